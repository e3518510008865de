/*
 * Drives the map screen under Robolectric through its buttons and gestures, then checks the
 * XN3View's resolution, centre, heading, view mode and map set after each step. The first test is
 * one long scenario on a single activity. Each step starts from the state the previous one left,
 * so it re-reads the resolution or latitude it compares against. The second test checks that
 * turning to landscape keeps both the activity and its advert dialog up.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talritec.globexplorer.Activities.MapsMenuActivity;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map in 2D and 3D, zoom, pan, pinch, rotate, double tap, scale and the map set. */
@RunWith(RobolectricTestRunner.class)
public class MapDisplayJobTest {

    @Test
    public void zoomPanPinchRotateAndChooseTheMapSet() throws Exception {
        MapViewActivity map = MapScreen.start(); // 320x414 px, 1111 m a pixel
        XN3View xn3View = map.findViewById(R.id.xn3View);
        MapView mapView = map.findViewById(R.id.mapView);
        assertEquals(3, xn3View.getViewMode());
        // res is in metres per pixel. A zoom-in click is expected to scale it by exactly 0.666,
        // e.g. 1111 to about 740.
        double res = xn3View.getResolution();

        ShadowView.clickOn(map.findViewById(R.id.zoom_in_button));
        assertEquals(0.666 * res, xn3View.getResolution(), 1e-9);
        ShadowView.clickOn(map.findViewById(R.id.zoom_out_button));
        // Re-read rather than assumed restored: nothing checks that the zoom-out factor undoes
        // 0.666 exactly.
        res = xn3View.getResolution();

        double lat = xn3View.getLatitude(), lon = xn3View.getLongitude();
        // The drag moves 50 px right and 60 px down. The expected latitude rises by 60 px worth of
        // degrees, about 60 × 1111 / 111142.5 ≈ 0.6 when res is near 1111. The longitude falls by
        // 50 px worth, widened by 1 / cos(latitude).
        MapScreen.drag(mapView, 100, 100, 150, 160);
        assertEquals(lat + 60 * res / 111142.5, xn3View.getLatitude(), 1e-9);
        // The cosine uses the latitude after the drag, and the tolerance is looser than for
        // latitude because of that division.
        assertEquals(lon - 50 * res / 111142.5 / Math.cos(Math.toRadians(xn3View.getLatitude())), xn3View.getLongitude(), 1e-6);

        // The two fingers move from 180 px apart (70 and 250) to 300 px apart (10 and 310) on one
        // row. That is a spread, so the resolution must drop.
        MapScreen.twoFingers(mapView, new float[]{70, 200}, new float[]{250, 200}, new float[]{10, 200}, new float[]{310, 200});
        assertTrue(xn3View.getResolution() < res);
        res = xn3View.getResolution();

        lat = xn3View.getLatitude();
        // a double tap 100 px above the centre halves the resolution and goes half way to the tapped point
        MapScreen.doubleTap(mapView, 160, 107);
        // The view is 414 px high, so its centre row is 207 and y 107 is 100 px up. Half of that,
        // 50 px at the old res, is the expected northward shift, while the resolution halves.
        assertEquals(res / 2, xn3View.getResolution(), 1e-6);
        assertEquals(lat + 50 * res / 111142.5, xn3View.getLatitude(), 1e-4);

        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        // Switches the view mode from 3 to 0 before trying the rotation gesture.
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_xn3_view_mode_toggle_button));
        assertEquals(0, xn3View.getViewMode());
        double heading = xn3View.getHeading();
        // The finger pair turns from horizontal (120 to 200 on row 200) to vertical (rows 160 to
        // 240 on column 160), a quarter turn. The heading must then differ from the old one by
        // more than the delta of 10.
        MapScreen.twoFingers(mapView, new float[]{120, 200}, new float[]{200, 200}, new float[]{160, 160}, new float[]{160, 240});
        assertNotEquals(heading, xn3View.getHeading(), 10);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        // Toggled again so the remaining steps run in mode 3, as at start.
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_xn3_view_mode_toggle_button));
        assertEquals(3, xn3View.getViewMode());

        // a long press on a zoom button asks for the next map set; the world map is the only one
        Intent[] broadcast = new Intent[1];
        // The receiver is registered before the long press so the broadcast is caught.
        // LocalBroadcastManager delivers through a main-looper handler, hence the idle after the
        // press.
        LocalBroadcastManager.getInstance(map).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent;
            }
        }, new IntentFilter("notify_no_scale"));
        Host.longPress(map.findViewById(R.id.zoom_in_button));
        ShadowLooper.idleMainLooper();
        // If no broadcast arrived, broadcast[0] is still null and this line fails with a
        // NullPointerException rather than an assertion message.
        assertEquals("GT0WORLD", broadcast[0].getStringExtra("ensemble"));

        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_select_map_btn));
        // The map starts the maps menu for a result. The same intent builds the menu activity so
        // that its result can be handed back against that request.
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        MapsMenuActivity menu = Robolectric.buildActivity(MapsMenuActivity.class, request).setup().get();
        ListView maps = menu.findViewById(R.id.mapsListView);
        Host.tapRow(maps, 0);
        ShadowView.clickOn(menu.findViewById(R.id.MAPSMENU_ok));
        Intent result = shadowOf(menu).getResultIntent();
        // Captured before the result is delivered, to check that switching the map set keeps the
        // centre latitude.
        lat = xn3View.getLatitude();
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("GT0WORLD", xn3View.getCurrentEnsemble());
        assertEquals(lat, xn3View.getLatitude(), 1e-9);
    }

    @Test
    public void turnedToLandscapeWithTheAdvertOpenTheMapStaysUp() throws Exception {
        MapViewActivity map = Host.startToMap();
        DialogFragment advert = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(GlobeRemoteAdvertDialogFragment.TAG);
        // The advert dialog fragment is expected to be showing as soon as the map is up.
        assertTrue(advert.getDialog().isShowing());

        Host.turnMapToLandscape();
        // The checks after the turn read the same advert reference, so the activity must survive
        // the turn rather than be recreated.
        assertFalse(map.isDestroyed());
        assertTrue(advert.getDialog().isShowing());
    }
}
