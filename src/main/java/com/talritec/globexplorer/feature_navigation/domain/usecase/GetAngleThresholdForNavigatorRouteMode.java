/*
 * Returns half the turn angle at the navigator's current route point, or -1 when no angle applies.
 * execute requires mode 1 and picks three points. A is the neighbouring point behind in the travel
 * direction, or the current position. B is the current route point, and C is the next point ahead.
 * It then passes them to CalculateAngleDegreesABC. The fromPosition field is set in execute before
 * getPointA reads it, so getPointA is only meaningful after that assignment.
 */
package com.talritec.globexplorer.feature_navigation.domain.usecase;

import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.feature_navigation.NavigatorUtils;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

public class GetAngleThresholdForNavigatorRouteMode {
    private final Navigator navigator;
    private boolean fromPosition;

    public GetAngleThresholdForNavigatorRouteMode(Navigator navigator) {
        this.navigator = navigator;
    }

    public double execute(boolean fromPosition) {
        if(navigator.getMode() != 1) {
            throw new IllegalStateException("This method should only be used when in NAVIGATOR_ROUTE_MODE");
        }

        // Measuring from the position needs a known position, so -1 is returned instead.
        if(fromPosition && navigator.getPosition() == null) {
            return -1.0;
        }

        this.fromPosition = fromPosition;
        if(NavigatorUtils.isLastNavigationRoutePoint(navigator)) {
            return -1;
        } else {
            GeoPoint ptA = getPointA();
            WayPoint ptB = navigator.getRoute().at(navigator.getRouteIndex());
            GeoPoint ptC = getPointC();

            // Halving turns the angle at B into a threshold, for example 90 degrees gives 45.
            return new CalculateAngleDegreesABC(ptA, ptB, ptC).execute() * 0.5;
        }

    }

    private GeoPoint getPointA() {
        // For direction 5, C is the point at index + 1, so A is the point at index - 1. The
        // current position replaces it when fromPosition is set or the index is 0. For other
        // directions the roles swap, and the position replaces A at the last index.
        if(navigator.getDirection() == 5) {
            return fromPosition || navigator.getRouteIndex() <= 0
                    ? navigator.getPosition() : navigator.getRoute().at(navigator.getRouteIndex() - 1);
        } else {
            return fromPosition || navigator.getRouteIndex() >= navigator.getRoute().size() - 1
                    ? navigator.getPosition() : navigator.getRoute().at(navigator.getRouteIndex() + 1);
        }
    }

    private GeoPoint getPointC() {
        return navigator.getDirection() == 5
                ? navigator.getRoute().at(navigator.getRouteIndex() + 1)
                : navigator.getRoute().at(navigator.getRouteIndex() - 1);

    }
}
