package com.talritec.globexplorer.Managers.OverTrack;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Managers.ToastManager;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.HelperUtils;

/**
 * OverTrackController
 * <p>Static helper for starting OverTrack navigation</p>
 */
public abstract class OverTrackController {


    /**
     * Generates a route to navigate
     * <p>
     * Resets any route already generated before fetching a new one
     *
     * @param context     current opened activity using this function (must implement FetchRouteAsync.EventListener3)
     * @param slat        start latitude
     * @param slng        start longitude
     * @param dlat        destination latitude
     * @param dlng        destination longitude
     * @param hasFixedPos whether the current position is fixed
     */
    public static void navigate(final AppCompatActivity context, double slat, double slng, double dlat, double dlng, boolean hasFixedPos) {

        // Without a fixed position nothing is fetched, and the routing state stays unchanged.
        if (!hasFixedPos) {
            ToastManager.toast(context, R.string.position_required, Toast.LENGTH_LONG);
        } else if (RoutingApiManager.getCurrentRoute() == null) {
            if (HelperUtils.isNetworkAvailable(context)) {
                RoutingApiManager.setOriginPoint(slat, slng);
                RoutingApiManager.setDestinationPoint(dlat, dlng);
                // The activity must implement FetchRouteAsync.EventListener3, otherwise this cast
                // throws ClassCastException.
                new FetchRouteAsync((FetchRouteAsync.EventListener3) context, RoutingApiManager.getHttpRequestStrings()).execute();
            } else {
                ToastManager.toast(context, R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
            }
        } else {
            if (HelperUtils.isNetworkAvailable(context)) {
                // Clearing first matters. getHttpRequestStrings rebuilds from the new points only
                // when currentRoute is null, and it prefers any custom route.
                RoutingApiManager.init();
                RoutingApiManager.setOriginPoint(slat, slng);
                RoutingApiManager.setDestinationPoint(dlat, dlng);
                new FetchRouteAsync((FetchRouteAsync.EventListener3) context, RoutingApiManager.getHttpRequestStrings()).execute();
            } else {
                ToastManager.toast(context, R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
            }
        }
    }

}
