/*
 * Holds the drawn geometry of one route leg between two waypoints. computeCoords asks the XN3 leg
 * functions to define the leg from start to end, and the result may come back in several parts.
 * Points of part 0 go to points1 and points of part 1 to points2. computeViewPositions then
 * projects those stored points to pixels and writes x and y back into the same GeoPoint objects,
 * so it only has data after computeCoords has run and must be repeated whenever the view changes.
 */
package com.talritec.globexplorer.Models;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.xn3.XN3;

import java.util.ArrayList;
import java.util.List;

public class RouteDisplaySegment {
    private WayPoint start = null;
    private WayPoint end = null;
    /**
     * Number of parts reported for the leg by the last complete computeCoords.
     */
    private int parts = 0;
    private int totalPoints;
    private List<GeoPoint> points1 = new ArrayList<>();
    private List<GeoPoint> points2 = new ArrayList<>();

    public WayPoint getStart() {
        return start;
    }

    public void setStart(WayPoint start) {
        this.start = start;
    }

    public WayPoint getEnd() {
        return end;
    }

    public void setEnd(WayPoint end) {
        this.end = end;
    }

    public int getParts() {
        return parts;
    }

    public List<GeoPoint> getPoints1() {
        return points1;
    }

    public List<GeoPoint> getPoints2() {
        return points2;
    }

    public void computeCoords() {
        int gxHandle = GlobeXplorerApplication.getXN3();

        // Without both ends the method returns early, leaving any points from an earlier
        // computation in place.
        if (start == null) {
            return;
        }

        if (end == null) {
            return;
        }

        points1.clear();
        points2.clear();
        totalPoints = 0;

        // The part and point queries that follow take only the handle, so they read whatever leg
        // was last defined on it; the handle comes from the application and is shared.
        XN3.xnLegDefine(gxHandle, start.getLongitude(), start.getLatitude(), end.getLongitude(), end.getLatitude(), 5);
        parts = XN3.xnLegGetNbPart(gxHandle);

        // computing total number of points
        for (int i = 0; i < parts; i++) {
            int nbPoints = XN3.xnLegGetNbPoints(gxHandle, i);
            totalPoints += nbPoints;
        }

        for (int i = 0; i < parts; i++) {
            int nbPoints = XN3.xnLegGetNbPoints(gxHandle, i);
            if (nbPoints != 0) {
                // coords holds nbPoints pairs, and the odd element of each pair is passed to
                // GeoPoint first; altitude is set to 0.
                double[] coords = new double[nbPoints * 2];
                XN3.xnLegGetPoints(gxHandle, i, coords);
                for (int j = 0; j < nbPoints; j++) {
                    GeoPoint point = new GeoPoint(coords[(j << 1) + 1], coords[j << 1], 0.0f);
                    // Only parts 0 and 1 are kept; points of any later part are read but not
                    // stored.
                    if (i == 0) {
                        points1.add(point);
                    }
                    if (i == 1) {
                        points2.add(point);
                    }
                }
            }
        }
    }

    /**
     * Compute segment pixel coordinates for map view canvas drawing
     */
    public void computeViewPositions(int panViewHandle, int mode) {
        int ptsNb1 = points1.size();
        int ptsNb2 = points2.size();

        if (ptsNb1 > 0) {
            float[] tempPixelCoords = new float[ptsNb1 * 3];
            double[] llaArray = new double[ptsNb1 * 3];
            for (int i = 0; i < ptsNb1; i++) {
                llaArray[3*i] = points1.get(i).getLongitude();
                llaArray[3*i+1] = points1.get(i).getLatitude();
                llaArray[3*i+2] = points1.get(i).getAltitude();
            }
            XN3.xnViewGetCurPixFromPos(panViewHandle, mode, llaArray, ptsNb1, true, tempPixelCoords, -1000.f);
            for (int i = 0; i < ptsNb1; i++) {
                GeoPoint tempGeoPoint = points1.get(i);
                tempGeoPoint.setX(tempPixelCoords[3*i]);
                tempGeoPoint.setY(tempPixelCoords[3*i+1]);
            }
        }

        if (ptsNb2 > 0) {
            float[] tempPixelCoords = new float[ptsNb2 * 3];
            double[] llaArray = new double[ptsNb2 * 3];
            for (int i = 0; i < ptsNb2; i++) {
                llaArray[3*i] = points2.get(i).getLongitude();
                llaArray[3*i+1] = points2.get(i).getLatitude();
                llaArray[3*i+2] = points2.get(i).getAltitude();
            }
            XN3.xnViewGetCurPixFromPos(panViewHandle, mode, llaArray, ptsNb2, true, tempPixelCoords, -1000.f);
            for (int i = 0; i < ptsNb2; i++) {
                GeoPoint tempGeoPoint = points2.get(i);
                tempGeoPoint.setX(tempPixelCoords[3*i]);
                tempGeoPoint.setY(tempPixelCoords[3*i+1]);
            }
        }
    }
}
