/*
 * Chooses the route point index where navigation should start for an explorer position. It takes
 * the point nearest to the explorer by Location.distanceBetween, then moves it to the route end in
 * two direction cases. Routes with two or fewer points always start at 0.
 */
package com.talritec.globexplorer.feature_navigation.domain.usecase;

import android.location.Location;

import com.talritec.globexplorer.Models.Route;

public class GetDefaultNavigationRoutePointIndex {
    private final Route route;
    private final double explorerLat;
    private final double explorerLng;
    private final int navigatorDirection;

    public GetDefaultNavigationRoutePointIndex(Route route,
                                               double explorerLat,
                                               double explorerLng,
                                               int navigatorDirection) {
        this.route = route;
        this.explorerLat = explorerLat;
        this.explorerLng = explorerLng;
        this.navigatorDirection = navigatorDirection;
    }

    public int execute() {
        int returnValue = 0;

        if(route.size() <= 2) {
            return 0;
        }

        float[] results = new float[1];
        // -1 marks that no distance has been measured yet. Because the comparison is strict, an
        // equal distance keeps the earlier index.
        float distance = -1;
        for (int i = 0; i < route.size(); i++) {
            Location.distanceBetween(explorerLat, explorerLng,
                    route.at(i).getLatitude(), route.at(i).getLongitude(), results);
            float d = results[0];
            if (distance == -1 || d < distance) {
                distance = d;
                returnValue = i;
            }
        }

        // With direction 5 a nearest index of 1 becomes 0, and with direction 6 the second-to-last
        // index becomes the last. For example, with 10 points and direction 6, a nearest index of
        // 8 becomes 9.
        if (navigatorDirection == 5 && returnValue == 1) {
            returnValue = 0;
        } else if (navigatorDirection == 6 && returnValue == (route.size() - 2)) {
            returnValue = route.size()-1;
        }

        return returnValue;
    }
}
