/*
 * Feeds button codes to the remote's message handler, as its reader would, and checks how the map
 * reacts. The reactions covered are zoom, odometer resets, the point projection dialog, way points
 * taken at the fix, and stepping the navigator's target. The test then opens the remote's menu
 * from the map. press sends each code and runs 200 ms of main-thread time so its effects land
 * before the asserts. The handler is reached through a static getInstance, so the test clears its
 * stored instance before the map screen starts.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_globe_remote.domain.GlobeRemoteMessageHandler;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteMenuActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteUserManualFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PointProjectionDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;

import static com.talritec.globexplorer.feature_globe_remote.domain.GlobeRemoteConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth remote's buttons on the map, and the remote's menu. */
@RunWith(RobolectricTestRunner.class)
public class MapGlobeRemoteTest {

    /** A code as the remote's reader hands it on, on the main thread. */
    private static void press(int code) throws InterruptedException {
        GlobeRemoteMessageHandler.getInstance().handleMessage(code);
        Host.run(200);
    }

    @Test
    public void remoteButtonsDriveTheMap() throws Exception {
        // A new process: the remote's handler holds no listener of an earlier map screen.
        Field handler = GlobeRemoteMessageHandler.class.getDeclaredField("mInstance");
        handler.setAccessible(true);
        handler.set(null, null);
        MapViewActivity map = Host.startToMap();
        XN3View xn3View = map.findViewById(R.id.xn3View);
        // A fix is delivered and the centre toggle clicked before any button; the way points added
        // later take their positions from fixes.
        Host.deliverFix(43.6, 1.44, 150, 0f, 0f);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_center_toggle_btn));

        double resolution = xn3View.getResolution();
        // A single click on button 1 must lower the resolution (zoom in); button 2 must raise it
        // again.
        press(MSG_SINGLE_CLICK_BTN_1);
        double zoomed = xn3View.getResolution();
        assertTrue(zoomed < resolution);
        press(MSG_SINGLE_CLICK_BTN_2);
        assertTrue(xn3View.getResolution() > zoomed);

        GlobeXplorerApplication.getOdometer1().setValue(700);
        GlobeXplorerApplication.getOdometer2().setValue(500);
        // With odometer 1 at 700 and odometer 2 at 500, a single click on button 3 resets only
        // odometer 2 to 0. After a long click on button 3, the same single click resets odometer 1
        // instead.
        press(MSG_SINGLE_CLICK_BTN_3);
        assertEquals(0, GlobeXplorerApplication.getOdometer2().getValue(), 0);
        assertEquals(700, GlobeXplorerApplication.getOdometer1().getValue(), 0);
        press(MSG_LONG_CLICK_TRIGGER_BTN_3);
        press(MSG_SINGLE_CLICK_BTN_3);
        assertEquals(0, GlobeXplorerApplication.getOdometer1().getValue(), 0);

        // A long click on button 4 opens the point projection dialog; a second one removes it.
        press(MSG_LONG_CLICK_TRIGGER_BTN_4);
        assertNotNull(map.getSupportFragmentManager().findFragmentByTag(PointProjectionDialogFragment.TAG));
        press(MSG_LONG_CLICK_TRIGGER_BTN_4);
        assertNull(map.getSupportFragmentManager().findFragmentByTag(PointProjectionDialogFragment.TAG));

        WayPointList wayPoints = GlobeXplorerApplication.getWayPointList();
        int first = wayPoints.size();
        // Each long click on button 5 adds one way point. The second comes after a new fix at
        // 43.61 and is expected at that latitude, so way points take the latest fix.
        press(MSG_LONG_CLICK_TRIGGER_BTN_5);
        Host.deliverFix(43.61, 1.45, 150, 0f, 0f);
        press(MSG_LONG_CLICK_TRIGGER_BTN_5);
        assertEquals(first + 2, wayPoints.size());
        assertEquals(43.61, wayPoints.at(first + 1).getLatitude(), 1e-6);

        // onActivityResult is called directly with request code 1001 and these navigation extras,
        // making the way point at index first the navigator's target.
        Intent navigation = new Intent().putExtra("navigationType", 2000).putExtra("navigationMode", 2003).putExtra("wayPointIndex", first);
        map.onActivityResult(1001, Activity.RESULT_OK, navigation);
        assertSame(wayPoints.at(first), GlobeXplorerApplication.getNavigator().getWayPoint());
        // A single click on button 5 moves the target to the next way point, and button 4 moves it
        // back, both checked by identity.
        press(MSG_SINGLE_CLICK_BTN_5);
        assertSame(wayPoints.at(first + 1), GlobeXplorerApplication.getNavigator().getWayPoint());
        press(MSG_SINGLE_CLICK_BTN_4);
        assertSame(wayPoints.at(first), GlobeXplorerApplication.getNavigator().getWayPoint());

        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_globe_remote_menu));
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(GlobeRemoteMenuActivity.class.getName(), started.getComponent().getClassName());
        GlobeRemoteMenuActivity menu = Robolectric.buildActivity(GlobeRemoteMenuActivity.class, started).setup().get();
        CompoundButton connection = menu.findViewById(R.id.connection_switch);
        // The first click must store globe_remote_enabled as true in the preferences; the second
        // click toggles the switch again.
        ShadowView.clickOn(connection);
        assertTrue(GlobeXplorerApplication.getPreferences().getBoolean("globe_remote_enabled", false));
        ShadowView.clickOn(connection);
        ShadowView.clickOn(menu.findViewById(R.id.tab_user_manual));
        // 100 ms of main-thread time runs before checking which fragment fills the container.
        Host.run(100);
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GlobeRemoteUserManualFragment);
        MapScreen.close(map);
    }
}
