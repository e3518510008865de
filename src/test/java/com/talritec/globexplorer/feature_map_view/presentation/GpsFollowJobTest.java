/*
 * Runs one long scenario on the map screen: fixes delivered through Host move the XN3View and feed
 * the odometers, the information panel shows the last fix, a touch stops following unless the
 * centring-lock preference is set, a long press toggles geoid correction of the altitude, and the
 * odometer edit and reset dialogs change the values. The steps share the global Explorer,
 * odometers and preferences, so their order matters; the lock preference is set back to false once
 * its part is done.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Fragments.DialogFragments.OdometerEditDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following the GPS position, the information panel and the two odometers. */
@RunWith(RobolectricTestRunner.class)
public class GpsFollowJobTest {

    @Test
    public void followTheFixesShowThemAndCountTheDistance() throws Exception {
        MapViewActivity map = MapScreen.start();
        XN3View xn3View = map.findViewById(R.id.xn3View);
        MapView mapView = map.findViewById(R.id.mapView);
        Explorer explorer = GlobeXplorerApplication.getExplorer();
        Odometer odometer1 = GlobeXplorerApplication.getOdometer1();
        Odometer odometer2 = GlobeXplorerApplication.getOdometer2();
        // The second odometer is reset so its value below counts only this test's fixes.
        odometer2.reset();

        // the odometers shown on the map from the information menu; the second one counts once tapped; the centre button follows the position
        ShadowView.clickOn(map.findViewById(R.id.info_odometer_toggle));
        ShadowView.clickOn(map.findViewById(R.id.odometer_secondary).findViewById(R.id.distanceLayout));
        assertTrue(odometer2.isRecording());
        // These five fixes come before following starts, but odometer2 is already recording them.
        fixes(45.0, 6);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_center_toggle_btn));
        assertTrue(explorer.isFollowing());
        fixes(45.01, 5);
        // The fixes from 45.01 end at 45.014, and the followed map is centred there.
        assertEquals(45.01 + 0.004, xn3View.getLatitude(), 1e-4);
        assertEquals(6.0, xn3View.getLongitude(), 1e-6);
        // The batches cover 45.000 to 45.004 and 45.010 to 45.014, and the 0.006 gap between them
        // is counted too, so the total is 0.014 degree, about 1556 m.
        assertEquals(0.014 * 111132, odometer2.getValue(), 5); // 1 degree of latitude is 111132 m at 45 N

        // The panel shows the last fix: 45.014 with five decimals, 10 m/s as 36.0 km/h, track 0
        // and 1000 m.
        assertEquals("N45.01400° | E006.00000° | 36.0 km/h | 0° | 1000 m | ", texts(map, R.id.informationMenuLatitude,
                R.id.informationMenuLongitude, R.id.informationMenuSpeedNmea, R.id.informationMenuTrack, R.id.informationMenuAltitude));

        // a touch stops following; with the centring locked in the settings it doesn't, until the unlock button
        MapScreen.drag(mapView, 100, 100, 120, 120);
        assertFalse(explorer.isFollowing());
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_settings_btn));
        // Robolectric only records the settings screen, so the preference is written directly and
        // RESULT_OK is handed back as if it had been changed there.
        Intent settings = shadowOf(map).getNextStartedActivityForResult().intent;
        GlobeXplorerApplication.getPreferences().edit().putBoolean("prefs_centeringLocked2D", true).commit();
        shadowOf(map).receiveResult(settings, Activity.RESULT_OK, new Intent());
        // Following is turned on again; with the lock set, the same drag leaves it on and shows
        // the locked layout.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_center_toggle_btn));
        MapScreen.drag(mapView, 100, 100, 120, 120);
        assertTrue(explorer.isFollowing());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_view_centered_and_locked_layout).getVisibility());
        Host.longPress(map.findViewById(R.id.unlock_map_view_btn));
        assertFalse(explorer.isFollowing());
        // Set back so the later steps run without the lock.
        GlobeXplorerApplication.getPreferences().edit().putBoolean("prefs_centeringLocked2D", false).commit();

        // geoid correction on: the altitude shown is the GPS altitude less the geoid height here
        Host.longPress(map.findViewById(R.id.INFOMENU_altitude));
        MapScreen.confirm();
        fixes(45.02, 5);
        // 1000 m GPS altitude less the 52.18 m geoid height gives 947.82, shown as 948 m in both
        // views.
        assertEquals(52.18, GlobeXplorerApplication.getGeoidCorrectionDatabase().getGeoidHeight(45.02, 6.0), 0.01);
        assertEquals("948 m | 948 m | ", texts(map, R.id.informationMenuAltitude, R.id.altitude_value_text_view));
        Host.longPress(map.findViewById(R.id.INFOMENU_altitude));
        MapScreen.confirm();
        // The second long press and confirmation turn the correction off, so the raw 1000 m shows
        // again.
        fixes(45.03, 5);
        assertEquals("1000 m | ", texts(map, R.id.informationMenuAltitude));

        // long press on the odometer: its edit dialog, 10 m more, confirmed
        double before = odometer2.getValue();
        Host.longPress(map.findViewById(R.id.odometer_secondary).findViewById(R.id.distanceLayout));
        // Host.run gives the dialog fragment time to be added before it is looked up by tag.
        Host.run(100);
        DialogFragment edit = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OdometerEditDialogFragment.TAG);
        ShadowView.clickOn(edit.getDialog().findViewById(R.id.incrementImageView));
        ShadowView.clickOn(edit.getDialog().findViewById(R.id.confirmImageView));
        assertEquals(before + 10, odometer2.getValue(), 1e-9);

        // the first odometer's reset asks first
        odometer1.setValue(1234);
        ShadowView.clickOn(map.findViewById(R.id.odometer_primary).findViewById(R.id.resetBtn));
        // Tapping reset alone leaves the value; it drops to 0 only after the confirmation.
        assertEquals(1234, odometer1.getValue(), 1e-9);
        MapScreen.confirm();
        assertEquals(0, odometer1.getValue(), 1e-9);
        TextView shown = map.findViewById(R.id.odometer_primary).findViewById(R.id.distanceTextView);
        // Shown with two decimals, so 0 reads "0.00".
        assertEquals("0.00", shown.getText().toString());
        // tapped, it counts the way of the fixes that follow, a second apart
        ShadowView.clickOn(map.findViewById(R.id.odometer_primary).findViewById(R.id.distanceLayout));
        assertTrue(odometer1.isRecording());
        fixes(45.04, 5);
        // Only the four steps between these fixes are expected, 0.004 degree or about 444.5 m; the
        // 0.006 from the earlier 45.034 is not counted, since recording started after that fix.
        assertEquals(0.004 * 111132, odometer1.getValue(), 5);
        assertEquals("0.45", shown.getText().toString());
    }

    /** Fixes 0.001 degree apart going north along 6 E at 1000 m and 10 m/s, one a second. */
    private static void fixes(double latitude, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Host.deliverFix(latitude + i * 0.001, 6.0, 1000, 10f, 0f);
            Host.run(200);
        }
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Each text is followed by " | ", so the expected strings end with that separator even
            // after the last view.
            text.append(((TextView) activity.findViewById(id)).getText()).append(" | ");
        }
        return text.toString();
    }
}
