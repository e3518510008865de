package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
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

import com.talritec.globexplorer.Activities.Account.ConfirmUserActivity;
import com.talritec.globexplorer.Activities.Account.LoginActivity;
import com.talritec.globexplorer.Activities.Account.SignUpActivity;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Fragments.DialogFragments.MapViewOptionsDialogFragment;
import com.talritec.globexplorer.Activities.MapReroutingActivity;
import com.talritec.globexplorer.Fragments.DialogFragments.OsrmZoneDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackMenuDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.RerouteOptionsDialogFragment;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: OverTrack road routing behind its gate. */
@RunWith(RobolectricTestRunner.class)
public class MapOverTrackTest {

    private static final String PASSWORD = "Secret123";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the alert dialog shown last. */
    private static String message() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog) {
                return ((TextView) dialogs.get(i).findViewById(android.R.id.message)).getText().toString();
            }
        }
        return null;
    }

    private static EditText editText(View view) {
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

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A device has an ANDROID_ID from its first boot, which the app reads in its onCreate; Robolectric's has none.
     * Each test is another device: the stand-in keeps the devices registered by earlier tests.
     */
    static void giveTheDeviceAnAndroidId(String id) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        Field androidId = GlobeXplorerApplication.class.getDeclaredField("androidId");
        androidId.setAccessible(true);
        androidId.set(null, id);
    }

    /** The account screens the app's authenticator opens: sign up, confirm with the PIN, log in. */
    static void signUpAndLogIn(StandInServers servers, String email) throws Exception {
        Intent account = new Intent().putExtra("ACCOUNT_TYPE", "fr.globexplorer.auth.v1");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, account).setup().get();
        type(signUp, R.id.SIGNUP_username, email);
        type(signUp, R.id.SIGNUP_password, PASSWORD);
        type(signUp, R.id.SIGNUP_passwordConfirm, PASSWORD);
        type(signUp, R.id.SIGNUP_firstname, "Jean");
        type(signUp, R.id.SIGNUP_lastname, "Dupont");
        signUp.signUp(null);
        Host.run(1000);
        ConfirmUserActivity confirm = Robolectric.buildActivity(ConfirmUserActivity.class, account).setup().get();
        type(confirm, R.id.CONFIRMUSER_username, email);
        type(confirm, R.id.CONFIRMUSER_password, PASSWORD);
        type(confirm, R.id.CONFIRMUSER_pin, servers.getLicensingApi().getPin(email));
        confirm.findViewById(R.id.CONFIRMUSER_ok).performClick();
        Host.run(1000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, account).setup().get();
        type(login, R.id.LOGIN_username, email);
        type(login, R.id.LOGIN_password, PASSWORD);
        login.login(null);
        Host.run(1000);
    }

    @Test
    public void withoutAccountOrSubscriptionTheAppSaysSoAndStops() throws Exception {
        StandInServers servers = StandInServers.start();
        MapViewActivity map = Host.startToMap();
        map.findViewById(R.id.mapview_toolbar_over_track_menu_btn).performClick();
        assertEquals(map.getString(R.string.functionality_requires_account), message());
        assertNull(map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG));
        MapRouteEditTest.close(map);

        signUpAndLogIn(servers, "no.subscription@example.org");
        map = Host.startToMap();
        giveTheDeviceAnAndroidId("5e1f0c2a7b3d9e84");
        Host.run(2000);
        map.findViewById(R.id.mapview_toolbar_over_track_menu_btn).performClick();
        Host.run(2000);
        positive();
        Host.run(2000);
        positive();
        Host.run(2000);
        assertEquals(map.getString(R.string.no_overtrack_subscription_msg), message());
        assertNull(map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG));
        MapRouteEditTest.close(map);
    }

    @Test
    public void withASubscriptionTheRouteToAMapPointIsFetchedAndDrawn() throws Exception {
        StandInServers servers = StandInServers.start();
        Host.prepare();
        signUpAndLogIn(servers, "subscribed@example.org");
        servers.getLicensingApi().setSubscription("subscribed@example.org", 16);
        MapViewActivity map = Host.startToMap();
        giveTheDeviceAnAndroidId("7a3c5e9b1d2f4a60");
        XN3View xn3View = map.findViewById(R.id.xn3View);
        xn3View.getXN3Renderer().onSurfaceChanged(null, xn3View.getWidth(), xn3View.getHeight());
        Host.deliverFix(43.2965, 5.3698, 20, 0f, 0f);
        map.findViewById(R.id.mapview_toolbar_center_toggle_btn).performClick();
        Host.run(2000);

        MapRouteEditTest.longPress(map.findViewById(R.id.mapView), 250, 100);
        DialogFragment options = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(MapViewOptionsDialogFragment.TAG);
        MapRouteEditTest.choose(options.getDialog().getWindow().getDecorView(), map.getString(R.string.calculate_over_track));
        Host.run(2000);
        positive();
        Host.run(2000);
        positive();
        Host.run(2000);
        // The device is now this account's primary device; the user asks again.
        MapRouteEditTest.longPress(map.findViewById(R.id.mapView), 250, 100);
        options = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(MapViewOptionsDialogFragment.TAG);
        MapRouteEditTest.choose(options.getDialog().getWindow().getDecorView(), map.getString(R.string.calculate_over_track));
        Host.run(3000);
        DialogFragment zones = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OsrmZoneDialogFragment.TAG);
        ListView zoneList = zones.getDialog().findViewById(R.id.listView);
        zoneList.getAdapter().getView(0, null, zoneList).performClick();
        Host.run(3000);
        ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG)).dismiss();
        Host.deliverFix(43.2966, 5.3699, 20, 0f, 0f);
        MapRouteEditTest.longPress(map.findViewById(R.id.mapView), 250, 100);
        options = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(MapViewOptionsDialogFragment.TAG);
        MapRouteEditTest.choose(options.getDialog().getWindow().getDecorView(), map.getString(R.string.calculate_over_track));
        Host.run(3000);
        assertTrue(RoutingApiManager.isNavigating());
        Track route = RoutingApiManager.getTracks().at(0);
        assertEquals(43.2966, route.at(0).at(0).getLatitude(), 1e-4);

        // Reroute from the point of the route nearest to the position, through the OverTrack menu.
        map.findViewById(R.id.mapview_toolbar_over_track_menu_btn).performClick();
        Host.run(500);
        DialogFragment menu = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        menu.getDialog().findViewById(R.id.rerouteButton).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment reroute = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(RerouteOptionsDialogFragment.TAG);
        reroute.getDialog().findViewById(R.id.reroute_text_view).performClick();
        ShadowLooper.idleMainLooper();
        Intent rerouting = shadowOf(map).getNextStartedActivity();
        MapReroutingActivity reroutingActivity = Robolectric.buildActivity(MapReroutingActivity.class, rerouting).setup().get();
        reroutingActivity.findViewById(R.id.tb_confirm_btn).performClick();
        Host.run(3000);
        assertTrue(RoutingApiManager.isNavigating());
        assertNotSame(route, RoutingApiManager.getTracks().at(0));

        // The route saved under the name the user gives.
        map.findViewById(R.id.mapview_toolbar_over_track_menu_btn).performClick();
        Host.run(500);
        menu = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        menu.getDialog().findViewById(R.id.saveNavigationRouteBtn).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog name = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(name.getWindow().getDecorView()).setText("Vers le col");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(500);
        RouteList saved = GlobeXplorerApplication.getGlobeXplorerDatabase().getRoutes();
        assertEquals("Vers le col", saved.at(saved.size() - 1).getName());
        assertEquals(RoutingApiManager.getCurrentRoute().size(), saved.at(saved.size() - 1).size());
        MapRouteEditTest.close(map);
    }
}
