/*
 * Finishes a newly created waypoint and spreads it to the in-memory list, the 3D view, the map and
 * the database, in that order. It names and colours the waypoint, appends it to the application's
 * list, and extends the view's list only in view mode 0. It then redraws the map and writes the
 * waypoint to the database off the calling thread.
 */
package com.talritec.globexplorer.feature_map_view.domain.usecase;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SetupSaveAndDispatchCreatedWayPoint {

    private final WayPoint wayPoint;
    private final MapView mapView;
    private final XN3View xn3View;

    public SetupSaveAndDispatchCreatedWayPoint(WayPoint wayPoint, MapView mapView, XN3View xn3View) {
        this.wayPoint = wayPoint;
        this.mapView = mapView;
        this.xn3View = xn3View;
    }

    public void execute() {
        String name = GlobeXplorerApplication.getWayPointList().nextWayPointName();
        // Without a stored colour, the default is opaque ARGB 0xFF009FE3.
        int color = GlobeXplorerApplication.getPreferences().getInt("prefs_pointsColor", 0xFF009FE3);

        wayPoint.setName(name);
        wayPoint.setColor(color);

        GlobeXplorerApplication.getWayPointList().appendWayPoint(wayPoint);

        if (xn3View != null && xn3View.getViewMode() == 0) {
            xn3View.extendGlobalWayPointList(wayPoint);
        }

        if (mapView != null) {
            mapView.invalidate();
        }

        // Each call creates its own executor. shutdown lets the queued write finish but accepts no
        // further tasks.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(wayPoint));
        executor.shutdown();
    }
}
