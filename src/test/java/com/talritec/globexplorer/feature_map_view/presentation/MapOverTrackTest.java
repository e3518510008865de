package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Activities.Account.ConfirmUserActivity;
import com.talritec.globexplorer.Activities.Account.LoginActivity;
import com.talritec.globexplorer.Activities.Account.SignUpActivity;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackMenuDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 9: OverTrack road routing behind its gate. */
@RunWith(RobolectricTestRunner.class)
public class MapOverTrackTest {

    private static final String PASSWORD = "Secret123";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A device has an ANDROID_ID from its first boot, which the app reads in its onCreate; Robolectric's has none. */
    static void giveTheDeviceAnAndroidId() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a7b3d9e84");
        Field androidId = GlobeXplorerApplication.class.getDeclaredField("androidId");
        androidId.setAccessible(true);
        androidId.set(null, "5e1f0c2a7b3d9e84");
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
        giveTheDeviceAnAndroidId();
        MapViewActivity map = Host.startToMap();
        map.findViewById(R.id.mapview_toolbar_over_track_menu_btn).performClick();
        assertEquals(map.getString(R.string.functionality_requires_account), message());
        assertNull(map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG));
        map.finish();

        signUpAndLogIn(servers, "no.subscription@example.org");
        map = Host.startToMap();
        Host.run(2000);
        map.findViewById(R.id.mapview_toolbar_over_track_menu_btn).performClick();
        Host.run(2000);
        positive();
        Host.run(2000);
        positive();
        Host.run(2000);
        assertEquals(map.getString(R.string.no_overtrack_subscription_msg), message());
        assertNull(map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG));
    }
}
