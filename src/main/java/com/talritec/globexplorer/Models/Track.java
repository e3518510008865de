/*
 * Models a track as an ordered list of segments of track points. It derives length, average speed,
 * altitude range, ascent and descent, moving and stopped time, and the nearest point by walking
 * every point. ComputeNavByCycle spreads the search for the segment nearest a position over many
 * calls, keeping a cursor and a best-so-far in fields, and then hands navigation to that segment.
 * GetNavMode, GetNavDistance and getNavSegment read that choice. The Cursor constructor and
 * getContentValues map the same five columns, and computeTrail passes all points to XN3.
 */
package com.talritec.globexplorer.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.xn3.XN3;

import java.util.ArrayList;
import java.util.List;

public class Track {
    public static final int MIN_POINTS_VALID_TRACK = 2;

    @Deprecated
    public static final int colorTrackRecord = 0x2020A0;

    private boolean display = true;
    private boolean forceHide = false;
    private String name;
    private double length;
    private boolean selected = false;
    private double distance;
    private GeoPoint center = null;
    private int color = 0xFFFF0000;
    private int databaseId = -1;

    private boolean isFromOverTrack = false;
    private boolean secondary = false;

    /**
     * Segment examined by the latest ComputeNavByCycle step; -1 means the next step starts at
     * segment 0.
     */
    private int iComputeSegment = -1;
    /**
     * Nearest segment found so far in the pass under way, with its distance below; that distance
     * only counts while this index is not -1.
     */
    private int iNearestComputeSegment = -1;
    private double dDistanceNearestComputeSegment = -1.0f;

    /**
     * Segment chosen when the last full pass ended, which navigation queries are delegated to; -1
     * until a pass has completed.
     */
    private int iNavSegment = -1;

    private List<TrackSegment> segments = new ArrayList<TrackSegment>();

    public Track() {
        // distance starts at -1 in both constructors and changes only through setDistance.
        this.distance = -1.0;
    }

    /**
     * Flags are stored as integers where only 1 means true. getColumnIndex returns -1 for an
     * absent column, while is_overtrack uses getColumnIndexOrThrow and throws
     * IllegalArgumentException if that column is missing.
     */
    public Track(Cursor c) {
        this.distance = -1.0;

        int id = c.getInt(c.getColumnIndex("_id"));
        String name = c.getString(c.getColumnIndex("name"));
        boolean display = c.getInt(c.getColumnIndex("display")) == 1;
        boolean selected = c.getInt(c.getColumnIndex("selected")) == 1;
        int color = c.getInt(c.getColumnIndex("color"));
        boolean fromOverTrack = c.getInt(c.getColumnIndexOrThrow("is_overtrack")) == 1;

        setDatabaseId(id);
        setName(name);
        setDisplay(display);
        setSelected(selected);
        setColor(color);
        setFromOverTrack(fromOverTrack);
    }

    /**
     * Copies the segments through TrackSegment.copyFrom, plus name, display and length. color,
     * selected, databaseId and the navigation state keep the defaults of a new Track.
     */
    public static Track copyFrom(Track t) {
        Track track = new Track();

        for (int i = 0; i < t.segments.size(); i++) {
            track.appendSegment(TrackSegment.copyFrom(t.at(i)));
        }

        track.name = t.name;
        track.display = t.display;
        track.length = t.length;

        return track;
    }

    public void computeViewPositions(int nOuterHeight, int nInnerWidth) {
        int nSize = segments.size();

        if (nSize > 0) {

            for (int iSeg = 0; iSeg < nSize; iSeg++) {
                TrackSegment trackSegment = segments.get(iSeg);

                trackSegment.computeViewPositions(nOuterHeight, nInnerWidth);
            }
        }
    }

    public void computeCenter() {
    }

    /**
     * The next ComputeNavByCycle then starts a fresh pass with no chosen segment and returns false
     * until that pass completes.
     */
    public void resetComputeNavByCycle() {
        iNavSegment = -1;
        iComputeSegment = -1;
        iNearestComputeSegment = -1;
        dDistanceNearestComputeSegment = -1.0f;
    }

    /**
     * Compute cycled navigation query for a track. Algorithm traverses the track segments and finds the one whose
     * first or last point is nearest to supplied point. For performance reasons only about a thirtieth of the
     * segments is evaluated on each call, this way it is possible to use this method while position gets changed
     * frequently.
     */
    public boolean ComputeNavByCycle(double lat, double lon, double cycleFactor) {
        // With no segments all cursors are cleared, so segments added later start a clean pass.
        if (segments.size() == 0) {
            iComputeSegment = -1;
            iNearestComputeSegment = -1;
            iNavSegment = -1;
            return false;
        }

        // evaluate about a thirtieth of the segments, at least one
        int cycles = segments.size()/30;
        // For example, 90 segments give 3 steps per call, and 29 or fewer give 1.
        if (cycles == 0) cycles = 1;

        while (cycles-- != 0) {
            // next segment
            iComputeSegment++;

            // Stepping past the last segment closes a pass and uses up a step of its own. So 5
            // segments need 6 calls for a full pass and 90 segments need 31.
            if (iComputeSegment >= segments.size()) {
                if (iNearestComputeSegment != iNavSegment) {
                    // cycle is closed
                    iNavSegment = iNearestComputeSegment;
                    // The chosen segment restarts its own cycled computation only when the choice
                    // changes, so an unchanged choice keeps its progress.
                    at(iNavSegment).ResetComputeNavByCycle();
                }

                // reset
                iComputeSegment = -1;
                // The stored distance is not cleared here, because an index of -1 lets the next
                // evaluated segment win whatever its distance.
                iNearestComputeSegment = -1;
            } else {
                // next segment for evaluation
                double dDistanceBegin = 0.0f, dDistanceEnd = 0.0f;

                // Only end points are measured: a single-point segment uses its one point and a
                // longer one uses both ends. An empty segment fits neither branch below and so
                // never becomes nearest.
                int nPointCnt = at(iComputeSegment).size();

                if (nPointCnt == 1) dDistanceBegin = XN3.xnLibGetDistance(lat, lon, at(iComputeSegment).at(0).getLongitude(), at(iComputeSegment).at(0).getLatitude());
                if (nPointCnt > 1) {
                    dDistanceBegin = XN3.xnLibGetDistance(lat, lon, at(iComputeSegment).at(0).getLongitude(), at(iComputeSegment).at(0).getLatitude());
                    dDistanceEnd = XN3.xnLibGetDistance(lat, lon, at(iComputeSegment).at(nPointCnt-1).getLongitude(), at(iComputeSegment).at(nPointCnt-1).getLatitude());
                }

                // check if segment has nearer point
                if ((nPointCnt == 1) && ((iNearestComputeSegment == -1) || (dDistanceBegin < dDistanceNearestComputeSegment))) {
                    iNearestComputeSegment = iComputeSegment;
                    dDistanceNearestComputeSegment = dDistanceBegin;
                } else
                    if (nPointCnt > 1) {
                    // The stored distance becomes the nearer end: ends at 400 and 250 store 250,
                    // and a later segment must beat 250 at either of its ends.
                    if ((iNearestComputeSegment == -1) || (dDistanceBegin < dDistanceNearestComputeSegment) || (dDistanceEnd < dDistanceNearestComputeSegment)) {
                        iNearestComputeSegment = iComputeSegment;
                        dDistanceNearestComputeSegment = (dDistanceBegin < dDistanceEnd) ? dDistanceBegin : dDistanceEnd;
                    }
                }
            }
        }

        // Until the first pass completes there is no chosen segment, so the call reports false
        // without asking any segment.
        if (iNavSegment == -1) {
            return false;
        }

        return at(iNavSegment).ComputeNavByCycle(lat, lon, cycleFactor);
    }

    public int GetNavMode() {
        // -1 when no segment has been chosen yet.
        return (iNavSegment == -1) ? -1 : at(iNavSegment).GetNavMode();
    }

    public double GetNavDistance() {
        return (iNavSegment == -1) ? 0.0f : at(iNavSegment).GetNavDistance();
    }

    public TrackSegment getNavSegment() {
        return (iNavSegment == -1) ? null : at(iNavSegment);
    }

    /**
     * getLength calls this every time, so a value given to setLength is replaced on the next
     * getLength.
     */
    public void computeLength() {
        length = 0;
        if (size() > 0) {
            for (int i = 0; i < size(); i++) {
                length += at(i).getLength();
            }
        }
    }

    /**
     * Flattens all points segment by segment into one array, longitude then latitude for each, so
     * its length is twice totalSize(). nColor is split into its low three bytes: 0x00FF8040 passes
     * 255, 128 and 64. Nothing is sent when the track has no points.
     */
    public void computeTrail(int nAlpha, int nFade, int nInitAlpha, int nColor) {
        Logger.log("TOTALSIZE : " + totalSize());
        if (totalSize() > 0) {
            double[] tracePoints = new double[2 * totalSize()];
            int nPointCounter = 0;
            boolean nRet;

            for (int i = 0; i < size(); i++) {
                for (int j = 0; j < at(i).size(); j++) {
                    tracePoints[2 * nPointCounter] = at(i).at(j).getLongitude();
                    tracePoints[2 * nPointCounter + 1] = at(i).at(j).getLatitude();
                    nPointCounter++;
                }
            }

            nRet = XN3.xnSetTrailListTrace(nAlpha, nFade, nInitAlpha, tracePoints, totalSize(), (nColor >> 16) & 0xFF, (nColor >> 8) & 0xFF, (nColor) & 0xFF, 207);
            Logger.log("XN3.xnSetTrailListTrace : " + nRet);
        }
    }

    /**
     * Uses the same west, south, east, north order. A track without points returns {MAX_VALUE,
     * MAX_VALUE, -MAX_VALUE, -MAX_VALUE} because no extreme is ever replaced.
     */
    public double[] getBoundingBox() {
        double west = Double.MAX_VALUE;
        double east = -Double.MAX_VALUE;
        double north = -Double.MAX_VALUE;
        double south = Double.MAX_VALUE;

        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                TrackPoint p = ts.at(j);
                double lat = p.getLatitude();
                double lon = p.getLongitude();

                if (lat < south)
                    south = lat;

                if (lat > north)
                    north = lat;

                if (lon < west)
                    west = lon;

                if (lon > east)
                    east = lon;
            }
        }

        // wsen format
        return new double[]{west, south, east, north};
    }

    public void appendSegment(TrackSegment ts) {
        segments.add(ts);
    }

    public void insertSegment(TrackSegment ts, int position) {
        segments.add(position, ts);
    }

    public void deleteAt(int position) {
        segments.remove(position);
    }

    public void delete(TrackSegment obj) {
        segments.remove(obj);
    }

    public int size() {
        return segments.size();
    }

    public TrackSegment getLastSegment() {
        // Throws IndexOutOfBoundsException when there are no segments.
        return segments.get(size() - 1);
    }

    public int totalSize() {
        int count = 0;
        if (size() > 0) {
            for (int i = 0; i < size(); i++)
                count += at(i).size();
        }
        return count;
    }

    public TrackSegment at(int position) {
        return segments.get(position);
    }

    public int getTrackPointCount() {
        int count = 0;
        for (int i = 0; i < size(); i++)
            count += at(i).size();
        return count;
    }

    /**
     * Points whose speed is -1 are left out of both the sum and the count, so speeds 2, -1 and 4
     * average to 3. With no usable speed the result is 0.
     */
    public float getAverageSpeed() {
        float speedSum = 0;
        int count = 0;

        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                float sp = ts.at(j).getSpeed();
                if (sp != -1) {
                    speedSum += sp;
                    count++;
                }
            }
        }

        return (count > 0) ? speedSum / count : 0;
    }

    /**
     * -9999 marks a point without altitude and is skipped, and the same value is returned when no
     * point has an altitude.
     */
    public float getHighestAltitude() {
        float max = -Float.MAX_VALUE;

        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                float a = ts.at(j).getAltitude();
                if (a > max && a != -9999) max = a;
            }
        }

        return (max != -Float.MAX_VALUE) ? max : -9999;
    }

    /**
     * Follows the same -9999 rule as getHighestAltitude, and logs the elapsed nanoseconds of the
     * scan through DLog on every call.
     */
    public float getLowestAltitude() {
        long S = System.nanoTime();//DEBUG

        float min = Float.MAX_VALUE;
        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                float a = ts.at(j).getAltitude();
                if (a < min && a != -9999) min = a;
            }
        }

        DLog.d("Track", "Time of execution : " + (System.nanoTime() - S));//DEBUG

        return (min != Float.MAX_VALUE) ? min : -9999;
    }

    /**
     * Reads only the first point of the first segment, so an empty track or an empty first segment
     * gives 0 even if later segments hold points.
     */
    public Long getCreationTimeMillis() {
        Long time = 0l;

        if (segments.size() > 0) {
            TrackSegment ts = segments.get(0);
            if (ts.size() > 0) {
                time = ts.at(0).getTime();
            }
        }

        return time;
    }

    /**
     * Every point gets the same instant, read once before the loop.
     */
    public void setCreationTimeNow() {
        Long time = System.currentTimeMillis();
        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                ts.at(j).setTime(time);
            }
        }
    }

    public void setAllTrackPointsTimestampNow() {
        Long time = System.currentTimeMillis();
        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                ts.at(j).setTime(time);
            }
        }
    }

    /**
     * Differences run across segment boundaries and bridge points without altitude. descent adds
     * the falls as negative numbers, so it is zero or below: altitudes 100, 110, -9999, 105 give
     * ascent 10 and descent -5.
     */
    public float[] getAscentDescentExact() {
        float ascent = 0;
        float descent = 0;

        float prevAlt = -9999;

        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                float alt = ts.at(j).getAltitude();
                if (alt != -9999) {
                    if (prevAlt != -9999) {
                        float dif = alt - prevAlt;
                        if (dif > 0) {
                            ascent += dif;
                        } else {
                            descent += dif;
                        }
                    }

                    prevAlt = alt;
                }
            }
        }

        return new float[] { ascent, descent };
    }

    /**
     * Samples every increment-th point of each segment, restarting at index 0 in each, which hides
     * small ups and downs. With increment 2, altitudes 100, 120, 110, 130 sample 100 and 110 and
     * give ascent 10. An increment below 1 would never move the loop forward, hence the exception.
     */
    public float[] getAscentDescentRounded(int increment) {
        if (increment < 1) {
            throw new IllegalStateException("increment cannot be less than 1");
        }

        float ascent = 0;
        float descent = 0;

        float prevAlt = -9999;

        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j+=increment) {
                float alt = ts.at(j).getAltitude();
                if (alt != -9999) {
                    if (prevAlt != -9999) {
                        float dif = alt - prevAlt;
                        if (dif > 0) {
                            ascent += dif;
                        } else {
                            descent += dif;
                        }
                    }

                    prevAlt = alt;
                }
            }
        }

        return new float[] { ascent, descent };
    }

    /**
     * @return - returns array of 2 values : time spent while moving (speed > 0) and time spent standing (speed == 0)
     */
    public Long[] getTimeMovement() {
        // Each interval between two timed points is charged by the later point's speed, and points
        // with time 0 are skipped. Times 1000, 3000 and 4000, where the later speeds are 1.5 and
        // 0, give moving 2000 and stopped 1000. A speed of -1 counts as stopped.
        Long moving = 0l;
        Long stopped = 0l;

        Long prevTime = 0l;

        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                TrackPoint tp = ts.at(j);
                float sp = tp.getSpeed();
                Long time = tp.getTime();

                if (time != 0) {
                    if (prevTime != 0) {
                        Long dif = time - prevTime;
                        if (sp > 0) {
                            moving += dif;
                        } else {
                            stopped += dif;
                        }
                    }

                    prevTime = time;
                }
            }
        }

        return new Long[] { moving, stopped };
    }

    /**
     * @return trackpoint that is closest to given coordinates
     */
    public TrackPoint getClosestTrackPointFrom(double lat, double lon) {
        // Location.distanceBetween writes the distance in metres to results[0], and the array is
        // reused for every point. The method returns null when the track has no points.
        float smallestDistance = Float.MAX_VALUE;
        TrackPoint nearestPoint = null;
        float results[] = new float[3];

        for (int i = 0; i < segments.size(); i++) {
            TrackSegment ts = segments.get(i);
            for (int j = 0; j < ts.size(); j++) {
                TrackPoint tp = ts.at(j);
                Location.distanceBetween(lat, lon, tp.getLatitude(), tp.getLongitude(), results);
                if (smallestDistance > results[0] || nearestPoint == null) {
                    smallestDistance = results[0];
                    nearestPoint = tp;
                }
            }
        }

        return nearestPoint;
    }

    /**
     * Holds the columns the Cursor constructor reads apart from _id; segments and points are not
     * included.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", getName());
        values.put("display", getDisplay());
        values.put("selected", isSelected());
        values.put("color", getColor());
        values.put("is_overtrack", isFromOverTrack());

        return values;
    }

    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isForceHide() {
        return forceHide;
    }

    public void setForceHide(boolean forceHide) {
        this.forceHide = forceHide;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLength() {
        // Recomputed from the segments on every call.
        computeLength();
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public void setFromOverTrack(boolean isFromOverTrack) {
        this.isFromOverTrack = isFromOverTrack;
    }

    public boolean isFromOverTrack() {
        return isFromOverTrack;
    }

    /**
     * Returns the live list, so changes made through it change this track.
     */
    public List<TrackSegment> getSegments() {
        return segments;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public void setIsSecondary(boolean secondary) {
        this.secondary = secondary;
    }
}
