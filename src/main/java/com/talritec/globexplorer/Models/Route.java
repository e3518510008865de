/*
 * An ordered list of waypoints forming a route, built on WayPointList, that keeps one
 * RouteDisplaySegment for each pair of neighbouring points. Every override that changes order or
 * content calls the superclass first and then rebuilds all segments, and the ones that change the
 * size tell the RouteChangedListener the old and new sizes. Length, per-point distances, hit
 * testing on segments and the choice of an insertion index are computed with the XN3 distance and
 * track functions. computeTrail packs coordinates and per-point colours into arrays for a native
 * trail list. appendWayPointRaw skips the rebuild, so updateSegments must be called after a batch
 * of raw appends.
 */
package com.talritec.globexplorer.Models;

import android.graphics.Color;

import com.talritec.globexplorer.Models.File.OziFile;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.xn3.XN3;

import de.siegmar.fastcsv.reader.CsvRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Route extends WayPointList implements Comparable<Route> {

    /**
     * Two points are the fewest that give at least one segment.
     */
    public static final int MIN_POINTS_VALID_ROUTE = 2;

    private String name;
    private double length;

    private boolean generatedFromRoutingApi = false;
    private boolean modified = false;

    private boolean display = true;
    private boolean selected = false;
    /**
     * Opaque ARGB; reaches the waypoints only through applyWayPointsColor, and computeTrail reads
     * each point's own colour.
     */
    private int color = 0xFFE6007E; // ARGB

    private int databaseId = -1;

    /**
     * Holds size() - 1 segments after each rebuild, segment i joining points i and i + 1; empty
     * for fewer than two points.
     */
    private List<RouteDisplaySegment> segments = new ArrayList<>();

    private RouteChangedListener routeChangedListener;

    public void setRouteChangedListener(RouteChangedListener routeChangedListener) {
        this.routeChangedListener = routeChangedListener;
    }

    /**
     * Pushes the route colour onto every waypoint so that computeTrail, which takes colours per
     * point, draws the whole route in it.
     */
    public void applyWayPointsColor() {
        for (int i = 0; i < this.size(); i++) {
            this.at(i).setColor(color);
        }
    }

    /**
     * Discards and recreates every segment, each making its own native leg computation, so the
     * cost grows with route size on every edit; 5 points give 4 segments, 0 or 1 point give none.
     */
    public void updateSegments() {
        segments.clear();
        if (this.size() > 1) {
            for (int i = 0; i < this.size() - 1; i++) {
                RouteDisplaySegment segment = new RouteDisplaySegment();
                segment.setStart(this.at(i));
                segment.setEnd(this.at(i+1));
                segment.computeCoords();
                segments.add(segment);
            }
        }
    }

    /**
     * Recomputes segment index in place, for example after one of its end points moved; index
     * counts segments, not points.
     */
    public void updateSegment(int index) {
        segments.get(index).computeCoords();
    }

    /**
     * Appends a way point to the route without updating segments or notifying the listener.
     */
    public void appendWayPointRaw(WayPoint waypoint) {
        // append but do not trigger updateSegments
        super.appendWayPoint(waypoint);
    }

    @Override
    public void appendWayPoint(WayPoint waypoint) {
        // Every point added through this path gets toponym type 1 before it is stored.
        waypoint.setToponymType(1);
        super.appendWayPoint(waypoint);
        updateSegments();
        if (routeChangedListener != null) {
            // Reported as growth by one: for a route that now has 4 points the listener gets (3,
            // 4).
            routeChangedListener.onRouteSizeChanged(size() - 1, size());
        }
    }

    @Override
    public void insertWayPoint(WayPoint waypoint, int index) {
        waypoint.setToponymType(1);
        super.insertWayPoint(waypoint, index);
        updateSegments();
        if (routeChangedListener != null) {
            routeChangedListener.onRouteSizeChanged(size() - 1, size());
        }
    }

    @Override
    public void swap(int index, int index2) {
        // Size does not change, so the listener is not called.
        Collections.swap(wayPoints, index, index2);
        updateSegments();
    }

    /**
     * Removes every way point one by one, then notifies the listener once.
     */
    public void clear() {
        // Size is captured first and super.deleteAt is used so the per-item override neither
        // rebuilds nor notifies on each removal; the listener gets one call, e.g. (5, 0).
        int oldSize = size();
        for (int i = size() - 1; i >= 0; i--) {
            super.deleteAt(i);
        }
        updateSegments();
        if (routeChangedListener != null) {
            routeChangedListener.onRouteSizeChanged(oldSize, size());
        }
    }

    @Override
    public void deleteAt(int index) {
        int oldSize = size();
        super.deleteAt(index);
        updateSegments();
        if (routeChangedListener != null) {
            routeChangedListener.onRouteSizeChanged(oldSize, size());
        }
    }

    @Override
    public void replaceAt(int index, WayPoint waypoint) {
        // Size is unchanged, so only the segments are rebuilt and the listener is not called.
        waypoint.setToponymType(1);
        super.replaceAt(index, waypoint);
        updateSegments();
    }

    @Override
    public boolean delete(WayPoint waypoint) {
        boolean res = super.delete(waypoint);
        // Segments are rebuilt even when nothing was removed, but the listener hears only a real
        // removal, reported as one item less than before.
        updateSegments();
        if (res && routeChangedListener != null) {
            routeChangedListener.onRouteSizeChanged(size() + 1, size());
        }
        return res;
    }

    /**
     * Copies each waypoint through appendWayPoint, so segments are rebuilt after every append and
     * the copies get toponym type 1. Only display and name are carried over; colour, selection,
     * database id, flags and listener keep their defaults.
     */
    public static Route copyFrom(Route route) {

        Route dest = new Route();
        for (int i = 0; i < route.size(); i++) {
            dest.appendWayPoint(WayPoint.copyFrom(route.at(i)));
        }

        dest.setDisplay(route.getDisplay());
        dest.setName(route.getName());

        return dest;
    }

    /**
     * Compute a route trail
     */
    public void computeTrail(int panViewHandle, int liveDataHandle, int trailListHandle) {
        // With fewer than two points nothing is sent to the trail list.
        if (wayPoints.size() > 1) {
            // filling points table
            double[] lonlatTab = new double[wayPoints.size() * 2];
            int[] colorTab = new int[wayPoints.size() * 4];
            for (int i = 0; i < wayPoints.size(); i++) {
                // lonlatTab is interleaved as longitude, latitude per point, and colorTab holds
                // red, green, blue and alpha per point, with alpha fixed at 0xCF whatever the
                // waypoint's own alpha.
                lonlatTab[2 * i] = wayPoints.get(i).getLongitude();
                lonlatTab[2 * i + 1] = wayPoints.get(i).getLatitude();
                colorTab[4 * i] = Color.red(wayPoints.get(i).getColor());
                colorTab[4 * i + 1] = Color.green(wayPoints.get(i).getColor());
                colorTab[4 * i + 2] = Color.blue(wayPoints.get(i).getColor());
                colorTab[4 * i + 3] = 0xCF;
            }
            XN3.xnSetTrailListRoute(panViewHandle, liveDataHandle, trailListHandle, lonlatTab, colorTab, wayPoints.size());
        }
    }

    /**
     * Sums leg distances from point 0 up to index; the last index takes the full getLength. With
     * legs of 100 and 50, indexes 0, 1 and 2 give 0, 100 and 150. An index past the end, or a
     * route with fewer than two points, gives 0.
     */
    public double getPointDistanceFromStart(int index) {
        double length = 0.0;
        if (size() >= 2) {
            if (index < size() - 1) {
                for (int i = 0; i < index; i++) {
                    length += XN3.xnLibGetDistance(at(i).getLongitude(), at(i).getLatitude(), at(i+1).getLongitude(), at(i+1).getLatitude());
                }
            }
            else if (index == size() - 1) {
                length = getLength();
            }
        }
        return length;
    }

    @Override
    public void reverse() {
        Collections.reverse(wayPoints);
        updateSegments();
    }

    /**
     * Allows to get the index of the segment under the current x, y coords.
     */
    public int getSegmentIndexUnder(double x, double y) {
        if (size() > 1) {
            for (int i = 0; i < size() - 1; i++) {
                WayPoint tempStart = wayPoints.get(i);
                WayPoint tempEnd = wayPoints.get(i + 1);

                if (isInSegmentBox(x, y, tempStart, tempEnd)) {

                    Logger.log("SEGMENT BOX POSITIVE");

                    // computing from parent to start
                    double track1 = XN3.xnLibGetTrack(y, x, tempStart.getLongitude(), tempStart.getLatitude());
                    Logger.log("track1: " + track1);
                    // computing from parent to end
                    double track2 = XN3.xnLibGetTrack(y, x, tempEnd.getLongitude(), tempEnd.getLatitude());
                    Logger.log("track2: " + track2);

                    double trackDiff = Math.abs(DifHeading(track1, track2));
                    Logger.log("trackDiff = " + trackDiff);

                    if (trackDiff >= 160) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Maps a heading difference into the range -180 to 180: 350 - 10 = 340 becomes -20, and 10 -
     * 350 = -340 becomes 20.
     */
    public double DifHeading(double track1, double track2) {
        double result = track1 - track2;
        if (Math.abs(result) < 180) {
            return result;
        } else {
            if (result <= -180)
                return result + 360;
            else
                return result - 360;
        }
    }

    /**
     * Finds the nearest waypoint, then compares the tracks from (x, y) to it and to its neighbours
     * to decide whether a new point belongs before or after it; the result is an index for
     * insertWayPoint. Reading at(1) or at(index - 1) needs at least two points.
     */
    public int getWayPointInsertionIndex(double x, double y) {
        WayPoint nearest = nearest(x, y);
        int index = nearestIndex(x, y);

        if (index == 0) {
            // this is first item, we have to find if insertion between first and second item, or before fist item
            WayPoint second = at(1);
            // computing from nearest to parent
            double track1 = XN3.xnLibGetTrack(y, x, nearest.getLongitude(), nearest.getLatitude());
            // computing from nearest to child
            double track2 = XN3.xnLibGetTrack(y, x, second.getLongitude(), second.getLatitude());

            // More than 90 degrees between the tracks to the first and second points means the
            // position sits between them, so insert at 1; otherwise it lies beyond the first point
            // and goes in front of it.
            if (Math.abs(XN3.DifHeading(track1, track2)) > 90) {
                // insert after nearest item (index = 1)
                return 1;
            } else {
                // insert before nearest item (index = 0)
                return 0;
            }
        } else if (index == size() - 1) {
            // this is last item, we have to find if insertion between last - 1 and last, or after last item
            WayPoint almostLast = at(index - 1);
            // computing from parent to nearest
            double track1 = Math.abs(XN3.DifHeading(XN3.xnLibGetTrack(y, x, almostLast.getLongitude(), almostLast.getLatitude()), XN3.xnLibGetTrack(y, x, nearest.getLongitude(), nearest.getLatitude())));

            // Same test at the other end: a wide angle between the tracks to the last two points
            // places the new point between them, a narrow one places it after the last.
            if (track1 > 90) {
                // insert before last item (index = index)
                return size() - 1;
            } else {
                // insert after last item (index = index + 1)
                return size();
            }

        } else {
            WayPoint previous = at(index - 1);
            WayPoint next = at(index + 1);

            // computing from previous to nearest
            double track1 = Math.abs(XN3.DifHeading(XN3.xnLibGetTrack(y, x, previous.getLongitude(), previous.getLatitude()), XN3.xnLibGetTrack(y, x, nearest.getLongitude(), nearest.getLatitude())));
            // computing from nearest to next
            double track2 = Math.abs(XN3.DifHeading(XN3.xnLibGetTrack(y, x, nearest.getLongitude(), nearest.getLatitude()), XN3.xnLibGetTrack(y, x, next.getLongitude(), next.getLatitude())));

            // The neighbour pair that subtends the wider angle from (x, y) is the one the position
            // falls between, so the point goes on that side of the nearest item.
            if (track1 > track2) {
                // insert before nearest item inside waypointList (index)
                return index;
            } else {
                // insert after nearest item (index + 1)
                return index + 1;
            }
        }
    }

    @Override
    public double[] getBoundingBox() {
        double lonMin = Double.MAX_VALUE;
        double latMin = Double.MAX_VALUE;
        double lonMax = -Double.MAX_VALUE;
        double latMax = -Double.MAX_VALUE;
        for (int i = 0; i < size(); i++) {
            WayPoint tempWaypoint = at(i);
            double tempLat = tempWaypoint.getLatitude();
            double tempLon = tempWaypoint.getLongitude();
            if (tempLat < latMin)
                latMin = tempLat;
            if (tempLat > latMax)
                latMax = tempLat;
            if (tempLon < lonMin)
                lonMin = tempLon;
            if (tempLon > lonMax)
                lonMax = tempLon;
        }
        return (new double[]{lonMin, latMin, lonMax, latMax});

    }

    @Override
    public int compareTo(Route route) {
        int comp = name.compareToIgnoreCase(route.getName());
        if (comp < 0) {
            return -1;
        } else if (comp == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Builds an empty route from one OZI row: only an RTE row with more than two fields supplies a
     * name, taken from field 2; any other row yields an unnamed route. No waypoints are read here.
     */
    public static Route FromOziRow(CsvRow newLine, OziFile.SubType currentSubType) {
        Route route = new Route();
        String tempString = null;
        int tempIndex = 0;

        // this field has various uses depending upon the sub-type
        // (name, waypoint index, polygon index, trackpoint label)
        if ((OziFile.SubType.RTE == currentSubType) && newLine.getFieldCount() > 2) {
            tempIndex = 2;
            tempString = newLine.getField(tempIndex);
        }

        // if data is available for the processed field, it becomes the route name
        if (tempString != null) {
            route.setName(tempString);
        }

        return route;
    }

    @Override
    public void sortByNaturalIndex(int sortOrder) {
        super.sortByNaturalIndex(sortOrder);
        updateSegments();
    }

    @Override
    public void sortByDistance(int sortOrder) {
        super.sortByDistance(sortOrder);
        updateSegments();
    }

    @Override
    public void sortByName(int sortOrder) {
        super.sortByName(sortOrder);
        updateSegments();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    /**
     * Recomputed from the points on every call, one native distance per leg, and stored in the
     * length field as it goes.
     */
    public double getLength() {
        this.length = 0.0;
        if (size() >= 2) {
            for (int i = 0; i < size() - 1; i++) {
                this.length += XN3.xnLibGetDistance(at(i).getLongitude(), at(i).getLatitude(), at(i+1).getLongitude(), at(i+1).getLatitude());
            }
        }
        return length;
    }

    /**
     * Only altitudes above zero count, so a route whose points all sit at 0 or below reports no
     * altitude.
     */
    public boolean hasAltitude() {
        for (int i = 0; i < wayPoints.size(); i++) {
            if (wayPoints.get(i).getAltitude() > 0f) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first point gets 0 for both fields; each later point gets the leg from its predecessor
     * and the running total, so legs of 100 and 50 give cumulative values 0, 100 and 150.
     */
    public void updatePointDistances() {
        double distance;
        double distanceCumulated = 0.0;

        for (int i = 0; i < wayPoints.size(); i++) {
            if (i == 0) {
                wayPoints.get(i).setDistancePreviousPoint(0.0);
                wayPoints.get(i).setDistanceCumulated(0.0);
            } else {
                double lon1 = wayPoints.get(i).getLongitude();
                double lat1 = wayPoints.get(i).getLatitude();
                double lon2 = wayPoints.get(i - 1).getLongitude();
                double lat2 = wayPoints.get(i - 1).getLatitude();
                distance = XN3.xnLibGetDistance(lon1, lat1, lon2, lat2);
                distanceCumulated += distance;
                wayPoints.get(i).setDistancePreviousPoint(distance);
                wayPoints.get(i).setDistanceCumulated(distanceCumulated);
            }

        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<RouteDisplaySegment> getSegments() {
        return segments;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean wasGeneratedFromRoutingApi() {
        return this.generatedFromRoutingApi;
    }

    public void setWasGeneratedFromRoutingApi(boolean generatedFromRoutingApi) {
        this.generatedFromRoutingApi = generatedFromRoutingApi;
    }

    public void setWasModified(boolean modified) {
        this.modified = modified;
    }

    public boolean wasModified() {
        return this.modified;
    }

    /**
     * Compares point by point in order with exact double equality; names, colours and other point
     * fields are ignored, and a reversed copy is not identical.
     */
    public static boolean areCoordinatesIdentical(Route route1, Route route2) {
        if (route1.size() != route2.size()) {
            return false;
        }

        for (int i = 0; i < route1.size(); i++) {
            double lat1 = route1.at(i).getLatitude();
            double lon1 = route1.at(i).getLongitude();
            double lat2 = route2.at(i).getLatitude();
            double lon2 = route2.at(i).getLongitude();

            if (lat1 != lat2 || lon1 != lon2) {
                return false;
            }
        }

        return true;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public interface RouteChangedListener {

        void onRouteSizeChanged(int oldSize, int newSize);
    }

    /**
     * Accepts every point, so in getSegmentIndexUnder the heading test alone decides.
     */
    public boolean isInSegmentBox(double x, double y, WayPoint start, WayPoint end) {
        return true;
    }
}
