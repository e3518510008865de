/*
 * Produces the formatted distance from a given position to the navigator's current target point,
 * or null when there is nothing to show.
 */
package com.talritec.globexplorer.feature_map_view.domain.usecase;

import android.location.Location;

import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;

public class GetNavigatorDistanceText {

    double fromLat;
    double fromLng;
    Navigator navigator;
    double currentSpeed;

    public GetNavigatorDistanceText(Navigator navigator, double currentSpeed, double fromLat, double fromLng) {
        this.navigator = navigator;
        this.currentSpeed = currentSpeed;
        this.fromLat = fromLat;
        this.fromLng = fromLng;
    }

    public String execute() {
        // Returns null when not navigating, or when the navigator yields no point location.
        if (navigator == null || !navigator.isInNavigation()) return null;

        Location location = navigator.computePointLocation();

        if (location == null) return null;

        float[] results = new float[1];
        // Location.distanceBetween writes the distance in metres into results[0].
        Location.distanceBetween(fromLat, fromLng, location.getLatitude(), location.getLongitude(), results);

        float distance = results[0];

        // The distance is rounded by speed before formatting; for example, 123 m becomes 125 at
        // speed 5 and 120 at speed 15.
        distance = new CalculateRoundedDistance(distance, currentSpeed).execute();

        return FormatHelper.getSingleton().getMetric(distance);
    }
}
