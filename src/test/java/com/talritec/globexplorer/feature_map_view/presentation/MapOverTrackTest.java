/*
 * Exercises OverTrack road routing from the map. First comes the gate, which needs an account, a
 * subscription and this device confirmed as the account's primary one. Then route fetching,
 * following, detours, rerouting, saving, and the zone and profile choices. Tests run against
 * StandInServers and drive the app only through its screens, dialogs and the Host and MapScreen
 * helpers. menuPastTheGate builds the common start, and routeToAMapPoint and rerouteOption build
 * on the menu it returns. Static state such as RoutingApiManager and the device's ANDROID_ID
 * outlives one activity, so it is reset or set within each test.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Activities.MapReroutingActivity;
import com.talritec.globexplorer.Fragments.DialogFragments.OsrmZoneDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackMenuDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.RerouteOptionsDialogFragment;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OverTrack road routing behind its gate. */
@RunWith(RobolectricTestRunner.class)
public class MapOverTrackTest {

    /** The message of the alert dialog shown last. */
    private static String message() {
        // Walks the shown dialogs from newest to oldest and returns the message of the first
        // androidx AlertDialog, or null if there is none. Platform android.app.AlertDialog
        // instances do not match the imported type and are skipped.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog) {
                return ((TextView) dialogs.get(i).findViewById(android.R.id.message)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText under view, children in index order. Returns null
     * when there is none; used to find the name field inside a dialog's decor view.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A device has an ANDROID_ID from its first boot, which the app reads in its onCreate; Robolectric's has none.
     * Each test is another device: the stand-in keeps the devices registered by earlier tests.
     */
    static void giveTheDeviceAnAndroidId(String id) throws Exception {
        // Both the setting and the application's static androidId field are written. The field
        // already holds the value read at start, so the setting alone would not reach it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        Field androidId = GlobeXplorerApplication.class.getDeclaredField("androidId");
        androidId.setAccessible(true);
        androidId.set(null, id);
    }

    /** The account screens the app's authenticator opens: sign up, confirm with the PIN, log in. */
    static void signUpAndLogIn(StandInServers servers, String email) throws Exception {
        // The account type extra is passed to all three account screens.
        Intent account = new Intent().putExtra("ACCOUNT_TYPE", "fr.globexplorer.auth.v1");
        Host.signUp(account, email);
        // Each step is followed by a second of main-thread time before the next screen is used.
        Host.run(1000);
        // The confirmation screen returned by confirmUser is confirmed through its OK button.
        ShadowView.clickOn(Host.confirmUser(account, servers, email).findViewById(R.id.CONFIRMUSER_ok));
        Host.run(1000);
        Host.logIn(account, email, Host.PASSWORD);
        Host.run(1000);
    }

    /**
     * An account signed in on this device, with a subscription the test set through the billing stand-in; the map
     * at a fix, its OverTrack menu opened from the toolbar past the gate: the device made the account's primary
     * one, then the zone chosen.
     */
    static OverTrackMenuDialogFragment menuPastTheGate(String email, String androidId) throws Exception {
        RoutingApiManager.init(); // a new process holds no routing data
        StandInServers servers = StandInServers.start();
        Host.prepare();
        signUpAndLogIn(servers, email);
        // The subscription is set on the licensing API for this email, after the account exists.
        servers.getLicensingApi().setSubscription(email, 16);
        MapViewActivity map = MapScreen.start();
        giveTheDeviceAnAndroidId(androidId);
        Host.deliverFix(43.2965, 5.3698, 20, 0f, 0f);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_center_toggle_btn));
        Host.run(2000);
        // The first press on the OverTrack button only meets the gate, answered by two
        // confirmations. The second press, after them, opens the zone list, and picking row 0
        // opens the OverTrack menu returned below.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_over_track_menu_btn));
        Host.run(2000);
        MapScreen.confirm();
        Host.run(2000);
        MapScreen.confirm();
        Host.run(2000);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_over_track_menu_btn));
        Host.run(3000);
        DialogFragment zones = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OsrmZoneDialogFragment.TAG);
        ListView zoneList = zones.getDialog().findViewById(R.id.listView);
        Host.tapRow(zoneList, 0);
        Host.run(1000);
        // Null if the menu did not open; callers use the result at once.
        return (OverTrackMenuDialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
    }

    /** Past the gate, the road route from the position to a point of the map, asked from the long-press options. */
    private static Track routeToAMapPoint(OverTrackMenuDialogFragment menu) throws Exception {
        MapViewActivity map = (MapViewActivity) menu.requireActivity();
        // The menu is dismissed before the long press on the map.
        menu.dismiss();
        // A new fix, a ten-thousandth of a degree from the first, which the route is expected to
        // start from.
        Host.deliverFix(43.2966, 5.3699, 20, 0f, 0f);
        // A long press at (250, 100) offers options, and calculate_over_track requests the route.
        // Three seconds of main-thread time are run for the request.
        MapScreen.longPress(map.findViewById(R.id.mapView), 250, 100);
        MapScreen.chooseOption(map, map.getString(R.string.calculate_over_track));
        Host.run(3000);
        assertTrue(RoutingApiManager.isNavigating());
        // The first fetched track is returned so callers can compare it by identity after a
        // reroute.
        return RoutingApiManager.getTracks().at(0);
    }

    /** At a new fix, the OverTrack menu's reroute, then the option with the given view id. */
    private static void rerouteOption(MapViewActivity map, int option) throws Exception {
        // Each reroute starts from a fresh fix before the OverTrack menu is reopened.
        Host.deliverFix(43.2966, 5.3699, 20, 0f, 0f);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_over_track_menu_btn));
        Host.run(500);
        DialogFragment menu = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.rerouteButton));
        // Idling the main looper lets the options fragment be added before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment reroute = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(RerouteOptionsDialogFragment.TAG);
        // option is the view id of one row in the reroute options dialog, e.g.
        // follow_track_text_view or bypass_obstacle_text_view.
        ShadowView.clickOn(reroute.getDialog().findViewById(option));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutAccountOrSubscriptionTheAppSaysSoAndStops() throws Exception {
        StandInServers servers = StandInServers.start();
        MapViewActivity map = Host.startToMap();
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_over_track_menu_btn));
        // message() reads the newest androidx AlertDialog, so the requires-account text must be
        // the last one shown, and no menu fragment may exist.
        assertEquals(map.getString(R.string.functionality_requires_account), message());
        assertNull(map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG));
        MapScreen.close(map);

        // Second half: a signed-in account with no subscription set on the licensing side.
        signUpAndLogIn(servers, "no.subscription@example.org");
        map = Host.startToMap();
        giveTheDeviceAnAndroidId("5e1f0c2a7b3d9e84");
        Host.run(2000);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_over_track_menu_btn));
        Host.run(2000);
        MapScreen.confirm();
        Host.run(2000);
        MapScreen.confirm();
        Host.run(2000);
        // Past both confirmations, the gate is expected to stop at the subscription check with its
        // message.
        assertEquals(map.getString(R.string.no_overtrack_subscription_msg), message());
        assertNull(map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG));
        MapScreen.close(map);
    }

    @Test
    public void withASubscriptionTheRouteToAMapPointIsFetchedAndDrawn() throws Exception {
        StandInServers servers = StandInServers.start();
        Host.prepare();
        signUpAndLogIn(servers, "subscribed@example.org");
        servers.getLicensingApi().setSubscription("subscribed@example.org", 16);
        MapViewActivity map = Host.startToMap();
        giveTheDeviceAnAndroidId("7a3c5e9b1d2f4a60");
        Host.deliverFix(43.2965, 5.3698, 20, 0f, 0f);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_center_toggle_btn));
        Host.run(2000);

        // The first route request from a long press meets the gate and its two confirmations
        // instead of routing.
        MapScreen.longPress(map.findViewById(R.id.mapView), 250, 100);
        MapScreen.chooseOption(map, map.getString(R.string.calculate_over_track));
        Host.run(2000);
        MapScreen.confirm();
        Host.run(2000);
        MapScreen.confirm();
        Host.run(2000);
        // The device is now this account's primary device; the user asks again.
        MapScreen.longPress(map.findViewById(R.id.mapView), 250, 100);
        MapScreen.chooseOption(map, map.getString(R.string.calculate_over_track));
        Host.run(3000);
        DialogFragment zones = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OsrmZoneDialogFragment.TAG);
        ListView zoneList = zones.getDialog().findViewById(R.id.listView);
        // Row 0 of the zone list is the zone another test expects to be shown as France.
        Host.tapRow(zoneList, 0);
        Host.run(3000);
        ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG)).dismiss();
        // The OverTrack menu that opened after the zone choice was dismissed; the third request
        // now routes from this fix.
        Host.deliverFix(43.2966, 5.3699, 20, 0f, 0f);
        MapScreen.longPress(map.findViewById(R.id.mapView), 250, 100);
        MapScreen.chooseOption(map, map.getString(R.string.calculate_over_track));
        Host.run(3000);
        assertTrue(RoutingApiManager.isNavigating());
        Track route = RoutingApiManager.getTracks().at(0);
        // The route starts at the latest fix, 43.2966, within 1e-4.
        assertEquals(43.2966, route.at(0).at(0).getLatitude(), 1e-4);

        // Reroute from the point of the route nearest to the position, through the OverTrack menu.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_over_track_menu_btn));
        Host.run(500);
        DialogFragment menu = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.rerouteButton));
        ShadowLooper.idleMainLooper();
        DialogFragment reroute = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(RerouteOptionsDialogFragment.TAG);
        ShadowView.clickOn(reroute.getDialog().findViewById(R.id.reroute_text_view));
        ShadowLooper.idleMainLooper();
        // The rerouting screen is started as a plain activity; the test builds it from that intent
        // and confirms.
        Intent rerouting = shadowOf(map).getNextStartedActivity();
        MapReroutingActivity reroutingActivity = Robolectric.buildActivity(MapReroutingActivity.class, rerouting).setup().get();
        ShadowView.clickOn(reroutingActivity.findViewById(R.id.tb_confirm_btn));
        Host.run(3000);
        assertTrue(RoutingApiManager.isNavigating());
        // A new Track object replaces the first one, compared by identity.
        assertNotSame(route, RoutingApiManager.getTracks().at(0));

        // The route saved under the name the user gives.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_over_track_menu_btn));
        Host.run(500);
        menu = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        // Saving asks for a name in a platform android.app.AlertDialog, hence the fully qualified
        // cast, unlike the androidx type message() looks for.
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.saveNavigationRouteBtn));
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog name = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(name.getWindow().getDecorView()).setText("Vers le col");
        ShadowView.clickOn(name.getButton(DialogInterface.BUTTON_POSITIVE));
        Host.run(500);
        // Read back from the database: the last saved route carries the given name and as many
        // points as the current route.
        RouteList saved = GlobeXplorerApplication.getGlobeXplorerDatabase().getRoutes();
        assertEquals("Vers le col", saved.at(saved.size() - 1).getName());
        assertEquals(RoutingApiManager.getCurrentRoute().size(), saved.at(saved.size() - 1).size());
        MapScreen.close(map);
    }

    @Test
    public void theFetchedRouteIsFollowed() throws Exception {
        OverTrackMenuDialogFragment menu = menuPastTheGate("follows@example.org", "2c6e8a0b4d1f3e57");
        MapViewActivity map = (MapViewActivity) menu.requireActivity();
        Track route = routeToAMapPoint(menu);
        // Following keeps the very same Track object as the navigator's track and starts
        // navigation.
        rerouteOption(map, R.id.follow_track_text_view);
        assertSame(route, GlobeXplorerApplication.getNavigator().getTrack());
        assertTrue(GlobeXplorerApplication.getNavigator().isInNavigation());
        MapScreen.close(map);
    }

    @Test
    public void anObstacleIsBypassedByADetourOfAKilometreThatRejoinsTheRoute() throws Exception {
        OverTrackMenuDialogFragment menu = menuPastTheGate("bypasses@example.org", "9d4b2e7a6c0f1835");
        MapViewActivity map = (MapViewActivity) menu.requireActivity();
        Track route = routeToAMapPoint(menu);
        // The route's last point, kept to check that the detour ends on that same object.
        TrackPoint end = route.at(0).at(route.at(0).size() - 1);
        rerouteOption(map, R.id.bypass_obstacle_text_view);
        Host.run(3000);
        Track detour = RoutingApiManager.getTracks().at(0);
        assertNotSame(route, detour);
        // The detour's second point must lie 1000 m ± 10 m from the position 43.2966, 5.3699, as
        // measured by Location.distanceBetween. Its last point must be the same TrackPoint the
        // route ended on.
        TrackPoint side = detour.at(0).at(1);
        float[] metres = new float[1];
        android.location.Location.distanceBetween(43.2966, 5.3699, side.getLatitude(), side.getLongitude(), metres);
        assertEquals(1000, metres[0], 10);
        assertSame(end, detour.at(0).at(detour.at(0).size() - 1));
        MapScreen.close(map);
    }

    @Test
    public void zoneAndProfileChosenFromTheMenuAreUsedAndShown() throws Exception {
        OverTrackMenuDialogFragment menu = menuPastTheGate("chooses@example.org", "3b8d2f6e0c4a9157");
        MapViewActivity map = (MapViewActivity) menu.requireActivity();
        // The timestamp is read before the change, then 10 ms of real time pass so a new write can
        // compare greater.
        long zoneSet = GlobeXplorerApplication.getPreferences().getLong("profile_set_timestamp", -1);
        Thread.sleep(10);
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.routing_zone_selection_layout));
        ShadowLooper.idleMainLooper();
        DialogFragment zones = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OsrmZoneDialogFragment.TAG);
        ListView zoneList = zones.getDialog().findViewById(R.id.listView);
        Host.tapRow(zoneList, 0);
        Host.run(500);
        assertTrue(GlobeXplorerApplication.getPreferences().getLong("profile_set_timestamp", -1) > zoneSet);
        assertEquals("France", ((TextView) menu.getDialog().findViewById(R.id.routing_zone_info_text_view)).getText().toString());

        ShadowView.clickOn(menu.getDialog().findViewById(R.id.routing_profile_layout));
        ShadowLooper.idleMainLooper();
        Dialog selection = ShadowDialog.getLatestDialog();
        // Picks the toggle in the third radio child. Profile id 18 and the label Motorbike are
        // expected after confirming.
        ShadowView.clickOn(((ViewGroup) selection.findViewById(R.id.profile_radio_group)).getChildAt(2).findViewById(R.id.toggle_btn));
        ShadowView.clickOn(selection.findViewById(R.id.confirm_button));
        ShadowLooper.idleMainLooper();
        assertEquals(18, RoutingApiManager.getSelectedProfileId());
        assertEquals("Motorbike", ((TextView) menu.getDialog().findViewById(R.id.routing_profile_text_view)).getText().toString());

        // After the turn, the fragment manager holds a different menu instance, and its dialog
        // must still be showing.
        Host.turnMapToLandscape();
        OverTrackMenuDialogFragment rebuilt = (OverTrackMenuDialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        assertNotSame(menu, rebuilt);
        assertTrue(rebuilt.getDialog().isShowing());
        MapScreen.close(map);
    }
}
