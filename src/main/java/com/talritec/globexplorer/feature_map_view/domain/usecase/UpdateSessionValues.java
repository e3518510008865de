/*
 * Saves the current camera state, both odometers and the current waypoint index as named session
 * values in the application database. executeAsync only queues the work. All instances share one
 * static single-thread executor, so saves from different callers run one at a time, in submission
 * order.
 */
package com.talritec.globexplorer.feature_map_view.domain.usecase;

import androidx.annotation.Nullable;

import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.XN3.XN3View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateSessionValues {

    /**
     * Static, so every instance shares this one worker thread and session writes never run in
     * parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final XN3View xn3View;

    public UpdateSessionValues(@Nullable XN3View xn3View) {
        this.xn3View = xn3View;
    }

    public void executeAsync() {
        // Each call queues a task on a shared single-thread executor. Values are read when the task runs on
        // that thread, not when executeAsync is called.
        EXECUTOR
                .execute(() -> {
                            GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();

                            // With no view, the eight camera values are not written, while the
                            // odometer and waypoint values still are.
                            if (xn3View != null) {
                                database.updateSessionValue("latitude", xn3View.getLatitude());
                                database.updateSessionValue("longitude", xn3View.getLongitude());
                                database.updateSessionValue("altitude", xn3View.getAltitude());
                                database.updateSessionValue("ensemble", xn3View.getCurrentEnsemble());
                                database.updateSessionValue("pitch", xn3View.getPitch());
                                database.updateSessionValue("heading", xn3View.getHeading());
                                database.updateSessionValue("resolution", xn3View.getResolution());
                                database.updateSessionValue("view_mode", xn3View.getViewMode());
                            }

                            database.updateSessionValue("odometer_1_value", GlobeXplorerApplication.getOdometer1().getValue());
                            // Boolean states are stored as 1 for true and 0 for false.
                            database.updateSessionValue("odometer_1_running", GlobeXplorerApplication.getOdometer1().isRecording() ? 1 : 0);
                            database.updateSessionValue("odometer_1_reversed", GlobeXplorerApplication.getOdometer1().isDecounting() ? 1 : 0);
                            database.updateSessionValue("odometer_2_value", GlobeXplorerApplication.getOdometer2().getValue());
                            database.updateSessionValue("odometer_2_running", GlobeXplorerApplication.getOdometer2().isRecording() ? 1 : 0);
                            database.updateSessionValue("odometer_2_reversed", GlobeXplorerApplication.getOdometer2().isDecounting() ? 1 : 0);

                            // Written last in the same task, after the camera and odometer values.
                            database.updateSessionValue("waypoint_curr_index", GlobeXplorerApplication.getCurrentWayPointIndex());
                        }
                );
    }
}
