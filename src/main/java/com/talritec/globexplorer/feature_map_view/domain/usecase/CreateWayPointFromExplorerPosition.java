/*
 * Builds a waypoint at the explorer's current position and hands it to the callback, optionally
 * lowering the altitude by a geoid correction that is queried asynchronously. When correction is
 * on, the callback runs inside the query's result handler; when it is off, it runs immediately
 * within execute.
 */
package com.talritec.globexplorer.feature_map_view.domain.usecase;

import com.talritec.globexplorer.AsyncTasks.QueryGeoidCorrectionAsync;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.WayPoint;

public class CreateWayPointFromExplorerPosition {

    private final Explorer explorer;
    private final boolean altitudeCorrection;
    private final Callback callback;

    public CreateWayPointFromExplorerPosition(Explorer explorer, boolean altitudeCorrection, Callback callback) {
        this.explorer = explorer;
        this.altitudeCorrection = altitudeCorrection;
        this.callback = callback;
    }

    public void execute() {
        double latitude = explorer.getLatitude();
        double longitude = explorer.getLongitude();
        // The filtered altitude is preferred; the raw altitude is used when the filtered one holds
        // the -9999.0 marker.
        double altitudeMSL = explorer.getAltitudeFiltered();

        // Invalid value
        if (altitudeMSL == -9999.0) {
            altitudeMSL = explorer.getAltitude();
        }

        // The lambda below needs an effectively final copy, because altitudeMSL may be reassigned
        // above.
        double finalAltitudeMSL = altitudeMSL;

        if (altitudeCorrection) {
            new QueryGeoidCorrectionAsync(latitude, longitude, geoidCorrection -> {
                // For example, an altitude of 500 with a correction of 48 is stored as 452, cast
                // to float.
                WayPoint wayPoint = new WayPoint(latitude, longitude, (float) (finalAltitudeMSL - geoidCorrection));

                callback.onDone(wayPoint);
            }).execute();
        } else {
            WayPoint wayPoint = new WayPoint(latitude, longitude, (float) finalAltitudeMSL);
            callback.onDone(wayPoint);
        }
    }

    public interface Callback {
        void onDone(WayPoint wayPoint);
    }
}
