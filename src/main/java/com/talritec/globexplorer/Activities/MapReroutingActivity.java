/*
 * Lets the user choose the waypoint of the current routing route from which the route is
 * recomputed, starting on the waypoint nearest the last known position. It reuses the map, route
 * and buttons set up by MapRouteStepEditActivity, then swaps in the route held by
 * RoutingApiManager. The previous and next buttons move the route's selected index one step at a
 * time, and validate passes that index to RoutingApiManager.reRouteFrom. Validate and back both
 * send a local "reroute_executed" broadcast, where "on_back_pressed" tells listeners which path
 * closed the screen, and then finish.
 */
package com.talritec.globexplorer.Activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapReroutingActivity extends MapRouteStepEditActivity {

    /**
     * Cached after its first lookup, so later presses of the closest button reuse it even if the
     * position has changed since.
     */
    private WayPoint closestWayPoint;
    private Button centerClosestPointBtn;
    private Button centerPreviousPointBtn;
    private Button centerNextPointBtn;
    private Button cancelBtn;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        centerClosestPointBtn = findViewById(R.id.center_closest_point);
        centerPreviousPointBtn = findViewById(R.id.center_previous_point);
        centerNextPointBtn = findViewById(R.id.center_next_point);
        cancelBtn = findViewById(R.id.tb_cancel_btn);

        centerClosestPointBtn.setVisibility(View.VISIBLE);
        centerPreviousPointBtn.setVisibility(View.VISIBLE);
        centerNextPointBtn.setVisibility(View.VISIBLE);
        validateBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);

        cancelBtn.setOnClickListener((v) -> onBackPressed());

        ((Button)findViewById(R.id.center_position_btn)).setVisibility(View.GONE);
        ((Button)findViewById(R.id.MAPROUTEEDIT_emptyButton_01)).setVisibility(View.GONE);
        ((Button)findViewById(R.id.MAPROUTEEDIT_emptyButton_02)).setVisibility(View.GONE);
        ((Button)findViewById(R.id.MAPROUTEEDIT_emptyButton_03)).setVisibility(View.GONE);

        centerClosestPointBtn.setOnClickListener((v) -> centerClosestWayPoint());

        centerPreviousPointBtn.setOnClickListener((v) -> centerPreviousWayPoint());

        centerNextPointBtn.setOnClickListener((v) -> centerNextWayPoint());

        // An index of -1 counts as no selection: no reroute is requested and "success" is false.
        // The broadcast is sent either way, and the selection is cleared before finishing.
        validateBtn.setOnClickListener((v) -> {
            int index = route.getSelectedIndex();
            DLog.d("Routing", "Index of selected waypoint is : " + index);
            Intent intent = new Intent("reroute_executed");
            intent.putExtra("on_back_pressed", false);
            if(index == -1) {
                intent.putExtra("success", false);
                Toast.makeText(getApplicationContext(), "Une erreur est survenue.\nVeuillez recharger la route.", Toast.LENGTH_LONG).show();
            }
            else {
                intent.putExtra("success", true);
                RoutingApiManager.reRouteFrom(index);
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            route.deselectAll();
            finish();
        });

        mapView.setEditable(true);
        mapView.setDragWayPointEnabled(false);
        mapView.setShowRouteLabels(true);
        routeNameTextView.setText(getResources().getString(R.string.navigation_path));

        mapView.setForceHideCross(true);

        // Replaces whatever route the parent set up; every handler below reads this field.
        route = RoutingApiManager.getCurrentRoute();
        mapView.setRouteList(null);
        if (route == null) {
            Logger.error("MapReRoutingActivity : RoutingApi.getCurrentRoute() is null");
        }

        // Centering needs a position fix; without one the screen closes straight away.
        if(GlobeXplorerApplication.getExplorer().hasFixAvailable()) {
            centerClosestWayPoint();
        } else {
            toast(getString(R.string.position_required));
            finish();
        }

        mapView.invalidate();
    }

    private void centerClosestWayPoint() {
        if(closestWayPoint == null) {
            closestWayPoint = getClosestPointFromLocation(GlobeXplorerApplication.getExplorer().getLastLocation());
        }
        // Syncing the selected index to the nearest point lets previous, next and validate step
        // from it.
        route.setSelectedIndex(route.indexOf(closestWayPoint));

        xn3View.setNexGL(closestWayPoint.getLongitude(), closestWayPoint.getLatitude());

        mapView.setSelectedWayPoint(closestWayPoint);
        mapView.invalidateOnNextFrame();
    }

    private void centerPreviousWayPoint() {
        // If the selection is at 0, this gives -1 and the "first point" toast is shown instead.
        int index = route.getSelectedIndex() - 1;
        if(index < 0) {
            toast("Le point sélectionné est le premier de la route");
        } else {
            route.setSelectedIndex(index);
            WayPoint wp = route.at(index);
            xn3View.setNexGL(wp.getLongitude(), wp.getLatitude());
            mapView.setSelectedWayPoint(wp);
            mapView.invalidateOnNextFrame();
        }
    }

    private void centerNextWayPoint() {
        // If the selection is the last waypoint (size - 1), this gives size and the "last point"
        // toast is shown. An index of -1 gives 0 here, so the first waypoint is picked.
        int index = route.getSelectedIndex() + 1;
        if(index >= route.size()) {
            toast("Le point sélectionné est le dernier de la route");
        } else {
            route.setSelectedIndex(index);
            WayPoint wp = route.at(index);
            xn3View.setNexGL(wp.getLongitude(), wp.getLatitude());
            mapView.setSelectedWayPoint(wp);
            mapView.invalidateOnNextFrame();
        }
    }

    /**
     * Measures the distance in metres from the source to each waypoint, sorts a copy, then finds
     * the smallest value back in the unsorted list. indexOf returns the first match, so ties go to
     * the lower index: distances [120, 45, 45] give index 1. The route needs at least one
     * waypoint, or get(0) throws.
     */
    private WayPoint getClosestPointFromLocation(Location source) {
        float[] distances = new float[1];
        List<Float> distanceArray = new ArrayList<>();
        for (int i = 0; i < route.size(); i++) {
            // distanceBetween writes its result into distances[0], so one array serves every pass.
            Location.distanceBetween(source.getLatitude(), source.getLongitude(), route.at(i).getLatitude(), route.at(i).getLongitude(), distances);
            distanceArray.add(distances[0]);
        }
        List<Float> sortedDistances = new ArrayList<>(distanceArray);
        Collections.sort(sortedDistances);
        int index = distanceArray.indexOf(sortedDistances.get(0));
        return route.at(index);
    }

    /**
     * Sends the broadcast with on_back_pressed true and no "success" extra, so listeners can tell
     * a cancel from a validate.
     */
    @Override
    public void onBackPressed() {
        route.deselectAll();
        Intent intent = new Intent("reroute_executed");
        intent.putExtra("on_back_pressed", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onBackPressed();
        finish();
    }

}
