/*
 * Holds an ordered list of TrackPoint objects for one stretch of track and uses the XN3 library to
 * project them to screen pixels, to sum their length and to guide navigation along them.
 * ComputeNavByCycle spreads a nearest-point search over successive calls, at most 75 steps each.
 * Once a full pass ends, it measures the position against the legs before and after that point,
 * and GetNavMode and GetNavDistance then read the result. The index fields persist between calls
 * until ResetComputeNavByCycle clears them for a fresh search.
 */
package com.talritec.globexplorer.Models;

import com.talritec.xn3.XN3;

import java.util.ArrayList;
import java.util.List;

public class TrackSegment {

    /**
     * Index of the nearest point from the last completed pass, -1 before any; none of the index
     * fields shift when points are inserted or deleted.
     */
    private int iNavPoint = -1;
    private double dNavDist = 0;
    /**
     * -1 means no result; 0 means a plain distance to the nearest point, at an end of the segment
     * or for a single point; 1 means a signed distance whose sign is then checked against the
     * heading.
     */
    private int iNavMode = -1;
    /**
     * Cursor of the pass in progress, followed by the best index and distance found in it so far.
     */
    private int iComputePoint = -1;
    private int iNearestComputePoint = -1;
    private double dDistanceNearestComputePoint = -1;

    private List<TrackPoint> trackPoints = new ArrayList<TrackPoint>();

    /**
     * Deep copy: each point is duplicated through TrackPoint.copyFrom, while the navigation fields
     * start at their defaults.
     */
    public static TrackSegment copyFrom(TrackSegment trackSegment) {
        TrackSegment copy = new TrackSegment();

        for (int i = 0; i < trackSegment.trackPoints.size(); ++i) {
            copy.appendTrackPoint(TrackPoint.copyFrom(trackSegment.at(i)));
        }

        return copy;
    }

    public void computeViewPositions(int currentViewHandle, int currentViewMode) {
        int nbPoints = this.trackPoints.size();
        if(nbPoints > 0)
        {
            // Convert the geo positions in map position
            float[] floatArray = new float[nbPoints * 3];
            // Positions are packed as longitude, latitude, altitude triplets; XN3 writes three
            // floats per point back into floatArray, and only the first two become X and Y.
            double[] doubleArray = new double[nbPoints * 3];
            for(int i = 0; i < nbPoints; ++i){
                doubleArray[i*3] = this.trackPoints.get(i).getLongitude();
                doubleArray[(i*3)+1] = this.trackPoints.get(i).getLatitude();
                doubleArray[i*3+2] = this.trackPoints.get(i).getAltitude();
            }
            XN3.xnViewGetCurPixFromPos(currentViewHandle, currentViewMode,
                    doubleArray, nbPoints, true,
                    floatArray, -1000.0f);

            for(int i = 0; i < nbPoints; ++i){
                this.trackPoints.get(i).setX(floatArray[i*3]);
                this.trackPoints.get(i).setY(floatArray[i*3+1]);
            }
        }
    }

    public TrackPoint getNavTrackPoint() {
        if (iNavPoint == -1) {
            return null;
        }

        return at(iNavPoint);
    }

    public void ResetComputeNavByCycle() {
        iNavPoint = -1;
        iComputePoint = -1;
        iNearestComputePoint = -1;
        dDistanceNearestComputePoint = -1;

    }

    // Cycled navigation indicators computation
    public boolean ComputeNavByCycle(double longitude, double latitude, double heading) {

        // Each call advances at most 75 steps, and reaching the end of the list uses one step, so
        // a full pass over n points takes n+1 steps. With 10 points the first call scans indices
        // 0..9 and returns false, and the next call publishes the result; with 200 points the
        // result first appears on the third call.
        int iCycle = 75, iPoint, iPointsNum;
        double dDistance, dThreshold;

        iPointsNum = trackPoints.size();

        // Excursion cycle
        if (iPointsNum > iCycle)
            iPointsNum = iCycle;

        for (; (iPointsNum != 0); --iPointsNum) {
            iComputePoint += 1;
            if (iComputePoint >= trackPoints.size()) {
                // Nearest track point
                if (iNearestComputePoint != iNavPoint) {
                    // The nearest point of a pass becomes the navigation point only here, so the
                    // result stays fixed while a pass is in progress.
                    iNavPoint = iNearestComputePoint;
                }
                iComputePoint = -1;
                iNearestComputePoint = -1;
            }else{
                dDistance = XN3.xnLibGetDistance(longitude, latitude,
                        at(iComputePoint).getLongitude(),
                        at(iComputePoint).getLatitude());
                // At the start of a pass the stored distance still belongs to the previous pass,
                // so the -1 check makes the first point win outright.
                if ((iNearestComputePoint == -1) || (dDistance < dDistanceNearestComputePoint)) {
                    iNearestComputePoint = iComputePoint;
                    dDistanceNearestComputePoint = dDistance;
                }
            }
        }

        if (iNavPoint == -1) {
            iNavMode = -1;
            return false;
        }

        // iPoint is 1 when a following point exists and iPoint1 when a previous one exists; when
        // neither does, the segment has one point and the distance to that point is the answer.
        if (iNavPoint < (trackPoints.size() - 1)){
            iPoint = 1;
        }else {
            iPoint = 0;
        }
        int iPoint1 = -1, iPoint2 = -1;
        if (iNavPoint > 0) {
            iPoint1 = 1;
        } else {
            iPoint1 = 0;
        }

        if ((iPoint1 == 0) && (iPoint == 0)) {
            iNavMode = 0;
            dNavDist = XN3.xnLibGetDistance(longitude, latitude,
                    at(iNavPoint).getLongitude(),
                    at(iNavPoint).getLatitude());
            return true;
        }

        // Track used for the heading check; set from whichever leg exists
        double dNavTrack = 0;

        // Leg from the previous point to the nearest point
        double dNavMeters1 = 0, dNavTrack1 = 0;
        int iMode1 = -1;
        if (iPoint1 != 0) {
            double back2nlon, back2nlat, nlon, nlat;
            back2nlon = at(iNavPoint-1).getLongitude();
            back2nlat = at(iNavPoint-1).getLatitude();
            nlon = at(iNavPoint).getLongitude();
            nlat = at(iNavPoint).getLatitude();
            double a1 = XN3.xnLibGetDistance(longitude, latitude, nlon, nlat);
            double b1 = XN3.xnLibGetDistance(back2nlon, back2nlat, nlon, nlat);
            double ac1 = XN3.xnLibGetTrack(back2nlon, back2nlat, nlon, nlat);
            double ab1 = XN3.xnLibGetDistance(back2nlon, back2nlat, longitude, latitude);
            double ab = XN3.xnLibGetTrack(back2nlon, back2nlat, longitude, latitude);
            double abac = XN3.DifHeading(ab, ac1) * Math.PI / 180.0;
            double c12 = Math.cos(abac);
            dNavTrack1 = ac1;
            // ab1*cos(abac) is how far the position projects along the leg from the previous
            // point, and a projection beyond the leg length b1 means the position has passed the
            // nearest point, so the plain distance a1 is used. For example, with a 100 leg and a
            // position 80 away at 30 degrees off it, the projection is 69.3, which lies within the
            // leg, so the cross-track value of magnitude 40 is taken.
            if ((ab1 * c12) > b1) {
                iMode1 = 0;
                dNavMeters1 = a1;
            }else {
                iMode1 = 1;
                dNavMeters1 = ab1 * Math.sin(abac);
            }

            if (iPoint == 0) {
                iNavMode = iMode1;
                dNavDist = dNavMeters1;
                dNavTrack = dNavTrack1;
            }
        }

        // Leg from the nearest point to the next point
        double dNavMeters2 = 0, dNavTrack2 = 0;
        int iMode2 = -1;
        if (iPoint != 0) {
            double nlon, nlat, forw2nlon, forw2nlat;
            nlon = at(iNavPoint).getLongitude();
            nlat = at(iNavPoint).getLatitude();
            double a1 = XN3.xnLibGetDistance(longitude, latitude, nlon, nlat);

            forw2nlon = at(iNavPoint+1).getLongitude();
            forw2nlat = at(iNavPoint+1).getLatitude();
            XN3.xnLibGetDistance(nlon, nlat, forw2nlon, forw2nlat);
            double ac2 = XN3.xnLibGetTrack(nlon, nlat, forw2nlon, forw2nlat);
            double abn = XN3.xnLibGetDistance(nlon, nlat, longitude, latitude);
            double abtr = XN3.xnLibGetTrack(nlon, nlat, longitude, latitude);
            double abacn = XN3.DifHeading(abtr, ac2) * Math.PI / 180.0;
            double c12n = Math.cos(abacn);
            dNavTrack2 = ac2;
            // A negative projection on the next leg means the position lies behind the nearest
            // point, and the sign of the angle, kept in iPoint2, records which side it is on.
            if ((abn * c12n) < 0) {
                iPoint2 = (abacn > 0)?1:0;
                dNavMeters2 = a1;
                iMode2 = 0;
            }else {
                iMode2 = 1;
                iPoint2 = 1;
                dNavMeters2 = abn * Math.sin(abacn);
            }
            if (iPoint1 == 0) {
                iNavMode = iMode2;
                dNavDist = dNavMeters2;
                dNavTrack = dNavTrack2;
            }
        }

        // At an interior point the mode is always 1: between two cross-track values the one
        // smaller in magnitude wins, and when only one leg gives one, that leg is used.
        if ((iPoint != 0) && (iPoint1 != 0)) { // both intermediate
            iNavMode = 1;
            if ((iMode1 == 1) && (iMode2 == 1)) {
                if (Math.abs(dNavMeters2) < Math.abs(dNavMeters1)) {
                    dNavDist = dNavMeters2;
                    dNavTrack = dNavTrack2;
                }else {
                    dNavDist = dNavMeters1;
                    dNavTrack = dNavTrack1;
                }
            }else if ((iMode1 == 0) && (iMode2 == 0)) {
                // Past the first leg and short of the second, the distance to the corner point is
                // used and signed by side, and the track moves from the first leg's bearing by
                // half of DifHeading between the two legs.
                dNavDist = (iPoint2 == 0) ? -dNavMeters2 : dNavMeters2;
                dNavTrack = dNavTrack1 + XN3.DifHeading(dNavTrack2, dNavTrack1) / 2.0;
            }else if ((iMode1 == 1) && (iMode2 == 0)) {
                dNavDist = dNavMeters1;
                dNavTrack = dNavTrack1;
            }else { // (iMode1 == 0) && (iMode2 == 1)
                dNavDist = dNavMeters2;
                dNavTrack = dNavTrack2;
            }
        }

        if (iNavMode == 1) {
            // Folds the track into 0..360 with one wrap in each direction.
            if (dNavTrack >= 360){
                dNavTrack -= 360;
            }
            if (dNavTrack < 0) {
                dNavTrack += 360;
            }
            dThreshold = Math.abs(XN3.DifHeading(heading, dNavTrack));
            // A heading more than 90 degrees off the track flips the sign of the distance, so the
            // sign follows the direction of travel rather than the direction of the leg.
            if (dThreshold > 90) {
                dNavDist = -dNavDist;
            }
        }

        return true;
    }

    public int GetNavMode()
    {
        return iNavMode;
    }

    public double GetNavDistance()
    {
        return dNavDist;
    }

    public void appendTrackPoint(TrackPoint trackPoint){
        this.trackPoints.add(trackPoint);
    }

    public void insertTrackPoint(TrackPoint trackPoint, int offset) {
        this.trackPoints.add(offset, trackPoint);
    }

    public void deleteAt(int offset){ this.trackPoints.remove(offset); }

    public void delete(WayPoint wayPoint){
        this.trackPoints.remove(wayPoint);
    }

    public int size(){
        return this.trackPoints.size();
    }

    public TrackPoint at(int offset){
        return this.trackPoints.get(offset);
    }

    /**
     * Sums the XN3 distances between consecutive points; fewer than two points give 0.
     */
    public double getLength() {
        double length = 0f;

        if (size() > 1) {
            for (int i = 0; i < size() - 1; ++i)
                length += XN3.xnLibGetDistance(at(i).getLongitude(),
                        at(i).getLatitude(),
                        at(i+1).getLongitude(),
                        at(i+1).getLatitude());
        }

        return length;
    }

    public int indexOf(TrackPoint point) {
        // A null argument returns -1 without scanning; otherwise the first point equal by equals
        // is returned.
        if (point == null)
            return -1;
        for (int i = 0; i < this.trackPoints.size(); ++i){
            if(this.trackPoints.get(i).equals(point)) {
                return i;
            }
        }
        return -1;
    }
}
