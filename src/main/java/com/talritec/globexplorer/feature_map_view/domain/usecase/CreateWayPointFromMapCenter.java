/*
 * Creates a waypoint at the map's center, optionally corrected by a geoid offset, and delivers
 * either it or an error through the callback. execute first runs hasError, which reports the first
 * failing precondition through onError and stops. Otherwise the center waypoint is passed on
 * directly, or after the asynchronous correction.
 */
package com.talritec.globexplorer.feature_map_view.domain.usecase;

import com.talritec.globexplorer.AsyncTasks.QueryGeoidCorrectionAsync;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;

public class CreateWayPointFromMapCenter {

    private final MapView mapView;
    private final boolean altitudeCorrection;
    private final Callback callback;

    public CreateWayPointFromMapCenter(MapView mapView, boolean altitudeCorrection, Callback callback) {
        this.mapView = mapView;
        this.altitudeCorrection = altitudeCorrection;
        this.callback = callback;
    }

    public void execute() {
        if (hasError()) {
            return;
        }

        WayPoint wayPoint = mapView.getMapCenter();

        if (altitudeCorrection) {
            // The correction is subtracted in place on the waypoint returned by getMapCenter, so
            // the callback receives that same object.
            new QueryGeoidCorrectionAsync(wayPoint.getLatitude(), wayPoint.getLongitude(), geoidCorrection -> {
                // the wayPoint is already constructed from the mapView.getMapCenter() function
                wayPoint.setAltitude((float) (wayPoint.getAltitude() - geoidCorrection));
                callback.onDone(wayPoint);
            }).execute();
        } else {
            callback.onDone(wayPoint);
        }
    }

    private boolean hasError() {
        // The checks run in this order because each later one dereferences what the earlier one
        // proved non-null. Only the first failure is reported, and onDone is then never called.
        if (mapView == null) {
            callback.onError(new IllegalStateException("Cannot get map center => MapView is null"));
            return true;
        }

        if (mapView.getXn3View() == null) {
            callback.onError(new IllegalStateException("Cannot get map center => XN3View is null"));
            return true;
        }

        if (!mapView.getXn3View().isRenderingEnabled()) {
            callback.onError(new IllegalStateException("Cannot get map center => XN3View rendering not enabled"));
            return true;
        }

        return false;
    }

    public interface Callback {
        void onDone(WayPoint wayPoint);

        void onError(Exception e);
    }
}
