package com.talritec.globexplorer.feature_navigation;

import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

public class NavigatorUtils {

    /**
     * Determines if the navigator is at the last point of a route.
     *
     * @param navigator The navigator object to check.
     * @return True if the navigator is at the last route point, false otherwise.
     */
    public static boolean isLastNavigationRoutePoint(Navigator navigator) {
        // Check if the navigator is in route navigation mode (mode 1).
        if (navigator.getMode() != 1) {
            return false; // Not in route mode.
        }

        // Initialize the condition to determine if this is the last route point.
        boolean isLastRoutePoint = false;

        // Ensure the route and current point are not null to avoid a NullPointerException.
        if (navigator.getRoute() != null && navigator.getWayPoint() != null) {
            // Any direction other than 5 counts as moving toward the start.
            if (navigator.getDirection() == 5) {
                // Moving towards the end: check if the current index is at or beyond the last point of the route.
                isLastRoutePoint = (navigator.getRouteIndex() >= navigator.getRoute().size() - 1);
            } else {
                // Moving towards the start: check if the current index has reached the first point of the route.
                isLastRoutePoint = (navigator.getRouteIndex() <= 0);
            }
        }

        return isLastRoutePoint;
    }

    /**
     * Determines if the navigator is at the last point of a waypoint list.
     *
     * @param navigator The navigator object to check.
     * @return True if the navigator is at the last waypoint, false otherwise.
     */
    public static boolean isLastNavigationWayPoint(Navigator navigator) {
        // Check if the navigator is in waypoint navigation mode (mode 3).
        if (navigator.getMode() != 3) {
            return false; // Not in waypoint mode.
        }

        // Initialize the condition to determine if this is the last waypoint.
        boolean isLastWayPoint = false;

        // Ensure the waypoint list and current point are not null to avoid a NullPointerException.
        if (navigator.getWayPointList() != null && navigator.getWayPoint() != null) {
            // Same rule as routes. With 5 waypoints, the end is index 4 going forward, or index 0
            // otherwise. An empty list makes every non-negative index last.
            if (navigator.getDirection() == 5) {
                // Moving towards the end: check if the current index is at or beyond the last waypoint in the list.
                isLastWayPoint = (navigator.getWayPointIndex() >= navigator.getWayPointList().size() - 1);
            } else {
                // Moving towards the start: check if the current index has reached the first waypoint in the list.
                isLastWayPoint = (navigator.getWayPointIndex() <= 0);
            }
        }

        return isLastWayPoint;
    }

}
