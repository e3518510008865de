/*
 * Tracks the user's progress toward a navigation target in one of four modes: a route followed
 * forward or backward, a single waypoint, a run through a shared waypoint list, or a track. A
 * caller starts a mode with one of the follow methods and then feeds positions to updatePosition.
 * That call compares the distance to the current waypoint against a threshold read from
 * preferences, moves to the next target and fires listener callbacks. In route mode a point also
 * counts as passed once the angle formed by the position, the current point and the next point
 * falls below a threshold cached per route index. stopNavigation clears the target state and
 * notifies listeners.
 */
package com.talritec.globexplorer.feature_navigation.domain.model;

import android.content.SharedPreferences;
import android.location.Location;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.feature_navigation.NavigatorUtils;
import com.talritec.globexplorer.feature_navigation.domain.usecase.CalculateAngleDegreesABC;
import com.talritec.globexplorer.feature_navigation.domain.usecase.GetAngleThresholdForNavigatorRouteMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one current target (wayPoint, or trackPoint in track mode) with its index into the active
 * list. The three listener lists receive every change to it.
 */
public class Navigator {

    /**
     * Mode values (0 to 4) and direction values (5 and 6) share one int space, but mode and
     * direction are kept in separate fields.
     */
    public static final int NAVIGATOR_STOPPED = 0;
    public static final int NAVIGATOR_ROUTE_MODE = 1;
    public static final int NAVIGATOR_SINGLE_WAYPOINT_MODE = 2;
    public static final int NAVIGATOR_MULTIPLE_WAYPOINTS_MODE = 3;
    public static final int NAVIGATOR_TRACK_MODE = 4;
    public static final int NAVIGATOR_FORWARD = 5;
    public static final int NAVIGATOR_BACKWARD = 6;

    /**
     * onRefreshButtonAndTarget fires each time the current target is set or advanced, as well as
     * on start.
     */
    public interface NavigationEventListener {
        void onNavigationStarted();
        void onNavigationEnded();
        void onRefreshButtonAndTarget();
    }
    /**
     * Fired only for the final target in the current direction (or the lone waypoint): enter when
     * the position comes within distanceThreshold, exit when it leaves.
     */
    public interface DestinationProximityTriggerListener {
        void onDestinationProximityTriggerEnter();
        void onDestinationProximityTriggerExit();
    }
    /**
     * Fired at most once per waypoint object, because the waypoint's proximityTriggered flag is
     * set first and is never cleared in this class.
     */
    public interface PointProximityTriggerListener {
        void onProximityTriggered();
    }

    // The latest position passed to updatePosition
    private GeoPoint position;

    /**
     * Gates updatePosition; the follow methods set it and stopNavigation clears it.
     */
    private boolean isInNavigation = false;

    private WayPointList wayPointList;
    private Route route;
    private Track track;

    /**
     * Null in track mode and after stopNavigation; getTargetText and computePointLocation
     * dereference it in the other modes.
     */
    private WayPoint wayPoint;
    private TrackPoint trackPoint;
    /**
     * The same instance is reused and returned by every call to computePointLocation, so a caller
     * holding it sees it change on the next call.
     */
    private Location pointLocation;

    // The index of wayPoint in wayPointList
    private int wayPointIndex = -1;
    // The index of wayPoint in route
    private int routeIndex = -1;

    // The threshold angle to cross a point in route
    private Map<Integer, Double> indexThresholdAngleMap;

    private int mode = NAVIGATOR_STOPPED;
    private int direction = NAVIGATOR_FORWARD;
    /**
     * Compared against WayPoint.distanceFrom, so it is in the same unit; 30 is the default until
     * refreshPreferences runs.
     */
    private float distanceThreshold = 30F;
    /**
     * Once set, this stays true even after the position leaves the area again; only stopNavigation
     * resets it.
     */
    private boolean didEnterLastNavPointProximity = false;

    /**
     * Each add method skips duplicates by contains, and each notify method skips null entries.
     */
    private final List<NavigationEventListener> navigationListeners = new ArrayList<>();
    private final List<PointProximityTriggerListener> pointProximityTriggerListeners = new ArrayList<>();
    private final List<DestinationProximityTriggerListener> destinationProximityTriggerListeners = new ArrayList<>();

    /**
     * Receives this navigator, and each call in this class comes after routeIndex and wayPoint
     * have been updated for the new target.
     */
    private final GetAngleThresholdForNavigatorRouteMode angleThresholdCalculator = new GetAngleThresholdForNavigatorRouteMode(this);

    public Navigator() {}

    /**
     * Must be called again for a changed preference to take effect; a missing key keeps the
     * default 30.
     */
    public void refreshPreferences() {
        SharedPreferences preferences = GlobeXplorerApplication.getPreferences();
        distanceThreshold = preferences.getFloat("proximity_trigger_distance", 30F);
    }

    /**
     * The position is stored even when not navigating, so getPosition stays current; in stopped
     * and track mode the switch does nothing more.
     */
    public void updatePosition(GeoPoint position) {
        this.position = position;
        if (!isInNavigation)
            return;
        switch (mode) {
            case NAVIGATOR_ROUTE_MODE:
                updatePositionRouteMode(position);
                break;

            case NAVIGATOR_SINGLE_WAYPOINT_MODE:
                updatePositionSingleWayPointMode(position);
                break;

            case NAVIGATOR_MULTIPLE_WAYPOINTS_MODE:
                updatePositionMultipleWayPointsMode(position);
                break;
        }
    }

    /**
     * Example, forward on a five-point route at routeIndex 2: a position within the threshold of
     * point 2 fires its trigger, moves to point 3 and caches a threshold for index 3, because 3 is
     * below the last index 4.
     */
    private void updatePositionRouteMode(GeoPoint position) {
        if (wayPoint == null || route == null)
            return;

        // Evaluated before wayPoint can change, so it describes the target held at the start of
        // this call.
        boolean isLastNavigationRoutePoint = NavigatorUtils.isLastNavigationRoutePoint(this);

        boolean isPointInDistance = wayPoint.distanceFrom(position) < distanceThreshold;

        // MARKER IS INSIDE WAYPOINT PROXIMITY AREA
        if (isPointInDistance) {
            if (!wayPoint.isProximityTriggered()) {
                wayPoint.setProximityTriggered(true);
                notifyProximityTriggered();
            }
            if (!wayPoint.isInProximity()) {
                wayPoint.setInProximity(true);
                // Returning here keeps the last point as the target, so the destination-enter
                // event fires on the entering call only.
                if (isLastNavigationRoutePoint) {
                    didEnterLastNavPointProximity = true;
                    notifyDestinationProximityTriggerEnter();
                    return;
                }
            }

            // On later calls while still inside the last point's area, nothing advances.
            if (isLastNavigationRoutePoint)
                return;

            // NAVIGATE FORWARD MODE
            if (direction == NAVIGATOR_FORWARD) {
                // The new target's own proximity is only checked on the next position update.
                wayPoint = route.at(++routeIndex);
                // A threshold is stored only when a following point exists, because the angle test
                // below reads route.at(routeIndex + 1).
                if (routeIndex < route.size() - 1) {
                    double threshold = angleThresholdCalculator.execute(false);
                    indexThresholdAngleMap.put(routeIndex, threshold);
                }
                notifyRefreshButtonAndTarget();
            }
            // NAVIGATE BACKWARD MODE
            else {
                wayPoint = route.at(--routeIndex);
                // In backward mode the angle test reads route.at(routeIndex - 1), so index 0 gets
                // no threshold.
                if (routeIndex > 0) {
                    double threshold = angleThresholdCalculator.execute(false);
                    indexThresholdAngleMap.put(routeIndex, threshold);
                }
                notifyRefreshButtonAndTarget();
            }
        }
        // MARKER IS NOT INSIDE WAYPOINT PROXIMITY AREA
        else {
            // Leaving the last point's area fires the exit event; leaving any other point only
            // clears its flag.
            if (wayPoint.isInProximity()) {
                wayPoint.setInProximity(false);
                if (isLastNavigationRoutePoint) {
                    notifyDestinationProximityTriggerExit();
                    return;
                }
            }
            if (isLastNavigationRoutePoint)
                return;
            // The index that ends the route in the current direction never gets an entry, so the
            // angle test is skipped there.
            if (!indexThresholdAngleMap.containsKey(routeIndex))
                return;
            Double threshold = indexThresholdAngleMap.get(routeIndex);
            if (threshold == null)
                return;

            // NAVIGATE FORWARD MODE
            if (direction == NAVIGATOR_FORWARD) {
                // Lets a point count as passed without entering its radius. For example, with a
                // cached threshold of 90 and a computed angle of 60, the target moves on.
                double angle = (new CalculateAngleDegreesABC(
                        position,
                        route.at(routeIndex),
                        route.at(routeIndex + 1)
                )).execute();
                if (angle < threshold) {
                    // Passing a point by angle still fires its one-time point trigger.
                    if (!wayPoint.isProximityTriggered()) {
                        wayPoint.setProximityTriggered(true);
                        notifyProximityTriggered();
                    }
                    wayPoint = route.at(++routeIndex);
                    notifyRefreshButtonAndTarget();
                    if (routeIndex < route.size() - 1) {
                        threshold = angleThresholdCalculator.execute(false);
                        indexThresholdAngleMap.put(routeIndex, threshold);
                    }
                }
            }
            // NAVIGATE BACKWARD MODE
            else {
                double angle = (new CalculateAngleDegreesABC(
                        position,
                        route.at(routeIndex),
                        route.at(routeIndex - 1)
                )).execute();
                if (angle < threshold) {
                    if (!wayPoint.isProximityTriggered()) {
                        wayPoint.setProximityTriggered(true);
                        notifyProximityTriggered();
                    }
                    wayPoint = route.at(--routeIndex);
                    notifyRefreshButtonAndTarget();
                    if (routeIndex > 0) {
                        threshold = angleThresholdCalculator.execute(false);
                        indexThresholdAngleMap.put(routeIndex, threshold);
                    }
                }
            }
        }
    }

    /**
     * Never advances: the lone waypoint is always the destination, so each entry sets the flag and
     * fires the destination-enter event.
     */
    private void updatePositionSingleWayPointMode(GeoPoint position) {
        if (wayPoint == null)
            return;
        boolean isPointInDistance = wayPoint.distanceFrom(position) < distanceThreshold;
        if (isPointInDistance) {
            if (!wayPoint.isProximityTriggered()) {
                wayPoint.setProximityTriggered(true);
                notifyProximityTriggered();
            }
            if (!wayPoint.isInProximity()) {
                wayPoint.setInProximity(true);
                didEnterLastNavPointProximity = true;
                notifyDestinationProximityTriggerEnter();
            }
        } else {
            if (wayPoint.isInProximity()) {
                wayPoint.setInProximity(false);
                notifyDestinationProximityTriggerExit();
            }
        }
    }

    /**
     * Works like route mode without the angle test: the target moves one step through wayPointList
     * in the current direction once its area is entered.
     */
    private void updatePositionMultipleWayPointsMode(GeoPoint position) {
        if (wayPoint == null || wayPointList == null)
            return;

        boolean isLastNavigationWayPoint = NavigatorUtils.isLastNavigationWayPoint(this);

        boolean isPointInDistance = wayPoint.distanceFrom(position) < distanceThreshold;

        // MARKER IS INSIDE WAYPOINT PROXIMITY AREA
        if (isPointInDistance) {
            if (!wayPoint.isProximityTriggered()) {
                wayPoint.setProximityTriggered(true);
                notifyProximityTriggered();
            }
            if (!wayPoint.isInProximity()) {
                wayPoint.setInProximity(true);
                if (isLastNavigationWayPoint) {
                    didEnterLastNavPointProximity = true;
                    notifyDestinationProximityTriggerEnter();
                    return;
                }
            }

            if (isLastNavigationWayPoint)
                return;

            // NAVIGATE FORWARD MODE
            if (direction == NAVIGATOR_FORWARD) {
                ++wayPointIndex;
            }
            // NAVIGATE BACKWARD MODE
            else {
                --wayPointIndex;
            }

            // Uses the index changed just above, so wayPointIndex and wayPoint stay in step.
            wayPoint = wayPointList.at(wayPointIndex);
            notifyRefreshButtonAndTarget();
        }
        // MARKER IS NOT INSIDE WAYPOINT PROXIMITY AREA
        else {
            if (wayPoint.isInProximity()) {
                wayPoint.setInProximity(false);
                if (isLastNavigationWayPoint)
                    notifyDestinationProximityTriggerExit();
            }
        }
    }

    /**
     * wayPointList, wayPointIndex, direction and position are left unchanged. Listeners are
     * notified after the fields are cleared, so they observe the stopped state.
     */
    public void stopNavigation() {
        route = null;
        wayPoint = null;
        trackPoint = null;
        routeIndex = -1;
        track = null;
        isInNavigation = false;
        didEnterLastNavPointProximity = false;
        mode = NAVIGATOR_STOPPED;
        indexThresholdAngleMap = null;
        notifyNavigationEnded();
    }

    /**
     * Steps against the travel direction and clamps to the list bounds. Example, backward on a
     * five-point route at index 4: ++ gives 5, which is clamped back to 4. Single-waypoint and
     * track mode are ignored.
     */
    public void prev() {
        switch (mode) {
            case NAVIGATOR_ROUTE_MODE: {
                if (direction == NAVIGATOR_FORWARD) {
                    if (--routeIndex < 0)
                        routeIndex = 0;
                } else {
                    if (++routeIndex > route.size() - 1)
                        routeIndex = route.size() - 1;
                }

                wayPoint = route.at(routeIndex);
                // A manual jump replaces the cached threshold for the new index with one computed
                // by the calculator's true variant, the same variant followRoute uses.
                indexThresholdAngleMap.remove(routeIndex);
                indexThresholdAngleMap.put(routeIndex, angleThresholdCalculator.execute(true));
                notifyRefreshButtonAndTarget();
                break;
            }
            case NAVIGATOR_MULTIPLE_WAYPOINTS_MODE: {
                if (direction == NAVIGATOR_FORWARD) {
                    if (--wayPointIndex < 0)
                        wayPointIndex = 0;
                } else {
                    if (++wayPointIndex > wayPointList.size() - 1)
                        wayPointIndex = wayPointList.size() - 1;
                }

                wayPoint = wayPointList.at(wayPointIndex);
                notifyRefreshButtonAndTarget();
                break;
            }
        }
    }

    /**
     * Mirrors prev: steps in the travel direction, clamped to 0 and size - 1.
     */
    public void next() {
        switch (mode) {
            case NAVIGATOR_ROUTE_MODE: {
                if (direction == NAVIGATOR_FORWARD) {
                    if (++routeIndex > route.size() - 1)
                        routeIndex = route.size() - 1;
                } else {
                    if (--routeIndex < 0)
                        routeIndex = 0;
                }

                wayPoint = route.at(routeIndex);
                indexThresholdAngleMap.remove(routeIndex);
                indexThresholdAngleMap.put(routeIndex, angleThresholdCalculator.execute(true));
                notifyRefreshButtonAndTarget();
                break;
            }
            case NAVIGATOR_MULTIPLE_WAYPOINTS_MODE: {
                if (direction == NAVIGATOR_FORWARD) {
                    if (++wayPointIndex > wayPointList.size() - 1)
                        wayPointIndex = wayPointList.size() - 1;
                } else {
                    if (--wayPointIndex < 0)
                        wayPointIndex = 0;
                }

                wayPoint = wayPointList.at(wayPointIndex);
                notifyRefreshButtonAndTarget();
                break;
            }
        }
    }

    /**
     * If track or its navigation segment is null, the previous trackPoint is kept, so true can
     * reflect an earlier result.
     */
    public boolean computeNavTrackPoint() {
        if (track != null) {
            TrackSegment segment = track.getNavSegment();
            if (segment != null)
                trackPoint = segment.getNavTrackPoint();
        }
        return trackPoint != null;
    }

    public TrackPoint getTrackPoint() {
        return trackPoint;
    }

    /**
     * Returns null when stopped or when no track segment or point is available. Track mode calls
     * getTrack() and needs a non-null track; the other modes read wayPoint.
     */
    public Location computePointLocation() {
        if (pointLocation == null)
            pointLocation = new Location("");

        switch (mode) {
            case NAVIGATOR_STOPPED:
                return null;
            case NAVIGATOR_TRACK_MODE:
                TrackSegment segment = this.getTrack().getNavSegment();
                if (segment == null)
                    return null;
                this.trackPoint = segment.getNavTrackPoint();
                if (this.trackPoint == null)
                    return null;
                pointLocation.setLatitude(this.trackPoint.getLatitude());
                pointLocation.setLongitude(this.trackPoint.getLongitude());
                break;
            default:
                pointLocation.setLatitude(wayPoint.getLatitude());
                pointLocation.setLongitude(wayPoint.getLongitude());
                break;
        }

        return pointLocation;
    }

    /**
     * An empty route returns false and leaves every field as it was. routeIndex is used as given,
     * and a fresh threshold map drops any cached angles from an earlier route. Listeners get the
     * refresh event before the started event.
     */
    public boolean followRoute(Route route, int routeIndex, int direction) {
        if (route.size() > 0) {
            this.direction = direction;
            this.route = route;
            this.routeIndex = routeIndex;
            wayPointIndex = -1;
            wayPoint = route.at(routeIndex);
            isInNavigation = true;
            mode = NAVIGATOR_ROUTE_MODE;
            indexThresholdAngleMap = new HashMap<>();
            indexThresholdAngleMap.put(this.routeIndex, angleThresholdCalculator.execute(true));
            notifyRefreshButtonAndTarget();
            notifyNavigationStarted();
            return true;
        }
        return false;
    }

    /**
     * direction and track are left unchanged. wayPointIndex is updated only when a list has been
     * set, and otherwise keeps its previous value.
     */
    public void followWayPoint(WayPoint wayPoint) {
        route = null;
        routeIndex = -1;
        if (wayPointList != null)
            wayPointIndex = wayPointList.indexOf(wayPoint);

        this.wayPoint = wayPoint;
        isInNavigation = true;
        mode = NAVIGATOR_SINGLE_WAYPOINT_MODE;
        notifyRefreshButtonAndTarget();
        notifyNavigationStarted();
    }

    /**
     * Calls wayPointList.indexOf, so setWayPointList must have been called first.
     */
    public void followMultiWayPoint(WayPoint wayPoint, int direction) {
        this.direction = direction;
        route = null;
        routeIndex = -1;
        wayPointIndex = wayPointList.indexOf(wayPoint);

        this.wayPoint = wayPoint;
        isInNavigation = true;
        mode = NAVIGATOR_MULTIPLE_WAYPOINTS_MODE;
        notifyRefreshButtonAndTarget();
        notifyNavigationStarted();
    }

    /**
     * wayPoint is cleared so that getTargetText and computePointLocation take the track branch.
     */
    public void followTrack(Track track) {
        route = null;
        routeIndex = -1;
        wayPointIndex = -1;
        wayPoint = null;
        this.track = track;
        isInNavigation = true;
        mode = NAVIGATOR_TRACK_MODE;
        notifyRefreshButtonAndTarget();
        notifyNavigationStarted();
    }

    /**
     * "Last" is relative to direction. Backward, index 0 is the last destination; forward, size -
     * 1 is. Modes without an index (single, track, stopped) report true.
     */
    public boolean isLastDestination() {
        if (direction == NAVIGATOR_FORWARD) {
            switch (mode) {
                case NAVIGATOR_MULTIPLE_WAYPOINTS_MODE:
                    return wayPointIndex >= wayPointList.size() - 1;
                case NAVIGATOR_ROUTE_MODE:
                    return routeIndex >= route.size() - 1;
            }
        } else {
            switch (mode) {
                case NAVIGATOR_MULTIPLE_WAYPOINTS_MODE:
                    return wayPointIndex <= 0;
                case NAVIGATOR_ROUTE_MODE:
                    return routeIndex <= 0;
            }
        }
        return true;
    }

    /**
     * Mirror of isLastDestination: forward, index 0 is first; backward, the highest index is.
     * Modes without an index report true.
     */
    public boolean isFirstDestination() {
        if (direction == NAVIGATOR_FORWARD) {
            switch (mode) {
                case NAVIGATOR_MULTIPLE_WAYPOINTS_MODE:
                    return wayPointIndex <= 0;
                case NAVIGATOR_ROUTE_MODE:
                    return routeIndex <= 0;
            }
        } else {
            switch (mode) {
                case NAVIGATOR_MULTIPLE_WAYPOINTS_MODE:
                    return wayPointIndex >= wayPointList.size() - 1;
                case NAVIGATOR_ROUTE_MODE:
                    return routeIndex >= route.size() - 1;
            }
        }
        return true;
    }

    public boolean didEnterLastNavPointProximity() {
        return didEnterLastNavPointProximity;
    }

    public GeoPoint getPosition() {
        return position;
    }

    public int getWayPointIndex() {
        return wayPointIndex;
    }

    public int getDirection() {
        return direction;
    }

    public boolean isInNavigation() {
        return isInNavigation;
    }

    public Route getRoute() {
        return route;
    }

    public WayPoint getWayPoint() {
        return wayPoint;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    public int getMode() {
        return mode;
    }

    public WayPointList getWayPointList() {
        return wayPointList;
    }

    /**
     * Needed by followMultiWayPoint and read by followWayPoint; replacing it does not change
     * wayPointIndex or the current target.
     */
    public void setWayPointList(WayPointList wayPointList) {
        this.wayPointList = wayPointList;
    }

    /**
     * Returns the waypoint name in every mode except track, which uses the track name; not
     * navigating yields null.
     */
    public String getTargetText() {
        if (!isInNavigation)
            return null;

        switch (mode) {
            case NAVIGATOR_MULTIPLE_WAYPOINTS_MODE:
            case NAVIGATOR_SINGLE_WAYPOINT_MODE:
            case NAVIGATOR_ROUTE_MODE:
                return wayPoint.getName();
            case NAVIGATOR_TRACK_MODE:
                return track.getName();
        }

        return null;
    }

    public Track getTrack() {
        return track;
    }

    /**
     * Changes only the track; mode and isInNavigation stay as they are, unlike followTrack.
     */
    public void setTrack(Track track) {
        this.track = track;
    }

    /**
     * Duplicate detection uses contains, and so the listener's equals.
     */
    public void addPointProximityTriggerListener(PointProximityTriggerListener listener) {
        if (!pointProximityTriggerListeners.contains(listener)) {
            pointProximityTriggerListeners.add(listener);
        }
    }

    public void removePointProximityTriggerListener(PointProximityTriggerListener listener) {
        pointProximityTriggerListeners.remove(listener);
    }

    public void addDestinationProximityTriggerListener(DestinationProximityTriggerListener listener) {
        if (!destinationProximityTriggerListeners.contains(listener)) {
            destinationProximityTriggerListeners.add(listener);
        }
    }

    public void removeDestinationProximityTriggerListener(DestinationProximityTriggerListener listener) {
        destinationProximityTriggerListeners.remove(listener);
    }

    public void addNavigationEventListener(NavigationEventListener listener) {
        if (!navigationListeners.contains(listener)) {
            navigationListeners.add(listener);
        }
    }

    public void removeNavigationEventListener(NavigationEventListener listener) {
        navigationListeners.remove(listener);
    }

    /**
     * Clears only navigation listeners; both proximity listener lists keep their entries.
     */
    public void removeAllNavigationEventListeners(){
        navigationListeners.clear();
    }

    /**
     * These loops iterate the ArrayList directly, so a callback must not add or remove listeners
     * of the same kind, or the iterator throws ConcurrentModificationException.
     */
    private void notifyProximityTriggered() {
        for (PointProximityTriggerListener listener : pointProximityTriggerListeners) {
            if (listener != null) {
                listener.onProximityTriggered();
            }
        }
    }

    /**
     * Public, so other code can fire destination events outside updatePosition; this does not
     * change didEnterLastNavPointProximity.
     */
    public void notifyDestinationProximityTriggerEnter() {
        for (DestinationProximityTriggerListener listener : destinationProximityTriggerListeners) {
            if (listener != null) {
                listener.onDestinationProximityTriggerEnter();
            }
        }
    }

    public void notifyDestinationProximityTriggerExit() {
        for (DestinationProximityTriggerListener listener : destinationProximityTriggerListeners) {
            if (listener != null) {
                listener.onDestinationProximityTriggerExit();
            }
        }
    }

    public void notifyNavigationEnded() {
        for (NavigationEventListener listener : navigationListeners) {
            if (listener != null) {
                listener.onNavigationEnded();
            }
        }
    }

    public void notifyNavigationStarted() {
        for (NavigationEventListener listener : navigationListeners) {
            if (listener != null) {
                listener.onNavigationStarted();
            }
        }
    }

    /**
     * Fired after each change of the current target, so listeners can read the new target through
     * the getters.
     */
    public void notifyRefreshButtonAndTarget() {
        for (NavigationEventListener listener : navigationListeners) {
            if (listener != null) {
                listener.onRefreshButtonAndTarget();
            }
        }
    }

}
