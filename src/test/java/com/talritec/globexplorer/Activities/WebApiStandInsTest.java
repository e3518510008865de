/*
 * Sends account, licensing and routing jobs to StandInServers: sign-up with PIN confirmation and
 * login, a refused application activation, a subscription check before and after the licensing API
 * is given one, and a routed track with its distance. signUpAndConfirm is every test's first step,
 * so each starts from a confirmed account. request sends one raw web-API call and hands back its
 * JSON. Each step idles the main looper before results are read. The routing test sets up the
 * chain by hand in order: subscription, device registration, primary and current device, services,
 * zone and profile, origin and destination, then FetchRouteAsync.
 */
package com.talritec.globexplorer.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Device;
import com.talritec.globexplorer.Models.OverTrack.OsrmService;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Activities.Account.ApplicationActivationActivity;
import com.talritec.globexplorer.Activities.Account.ConfirmUserActivity;
import com.talritec.globexplorer.Activities.Account.LoginActivity;
import com.talritec.globexplorer.Activities.Account.SignUpActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

import static com.talritec.globexplorer.Host.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server-backed jobs through the app's own request code (GlobeXplorerActivity's web-API task,
 * FetchRouteAsync) against the stand-ins in stubs/, which the setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public class WebApiStandInsTest {

    /**
     * Replaced in each setUp by Host.prepareRequests and read by signUpAndConfirm and the
     * subscription tests.
     */
    private static StandInServers servers;

    @Before
    public void runRequestsWhenStarted() throws Exception {
        servers = Host.prepareRequests();
        // The OverTrackUser singleton outlives a test, so its ongoing subscription is cleared; the
        // unpaid check depends on it starting null.
        OverTrackUser.getInstance().unsetLatestOngoingOverTrackSubscription();
    }

    @Test
    public void accountIsCreatedConfirmedWithTheLoggedPinAndLogsIn() {
        String email = "sign.in@example.org";
        // This intent, carrying the account type extra, goes to sign-up, confirmation and login
        // alike.
        Intent intent = new Intent().putExtra("ACCOUNT_TYPE", Constants.ACCOUNT_TYPE);
        signUpAndConfirm(email, intent);
        // The verified flag in preferences is true once confirmation has succeeded.
        assertTrue(GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false));

        LoginActivity login = Host.logIn(intent, email, PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_OK shows the login screen accepted the password it was given.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void applicationActivationIsRefused() {
        signUpAndConfirm("licence@example.org", new Intent().putExtra("ACCOUNT_TYPE", Constants.ACCOUNT_TYPE));
        ApplicationActivationActivity activation = Robolectric.buildActivity(ApplicationActivationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activation.getString(R.string.activationExplanationYouNeedToRegisterProduct),
                ((TextView) activation.findViewById(R.id.APPLICATIONACTIVATION_message)).getText().toString());
        // The activate button is gone while the screen asks for the product to be registered.
        assertEquals(View.GONE, activation.findViewById(R.id.APPLICATIONACTIVATION_activateApplication).getVisibility());
    }

    @Test
    public void subscriptionIsUnpaidUntilSetThenOngoing() {
        String email = "subscriber@example.org";
        signUpAndConfirm(email, new Intent().putExtra("ACCOUNT_TYPE", Constants.ACCOUNT_TYPE));
        OverTrackAccountActivity account = Robolectric.buildActivity(OverTrackAccountActivity.class).setup().get();
        // Called directly rather than through the screen; with no subscription set, the ongoing
        // subscription stays null.
        account.webApiGetLatestOngoingOverTrackSubscription(email);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription());

        // Once the licensing API holds formula 16 for the account, the same call yields a
        // subscription that reports itself ongoing.
        servers.getLicensingApi().setSubscription(email, 16);
        account.webApiGetLatestOngoingOverTrackSubscription(email);
        shadowOf(Looper.getMainLooper()).idle();
        OverTrackSubscription subscription = OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription();
        assertNotNull(subscription);
        assertTrue(subscription.isOngoing());
    }

    @Test
    public void routeBetweenTwoPointsComesWithItsDistance() throws Exception {
        String email = "driver@example.org";
        signUpAndConfirm(email, new Intent().putExtra("ACCOUNT_TYPE", Constants.ACCOUNT_TYPE));
        servers.getLicensingApi().setSubscription(email, 16);
        OverTrackAccountActivity account = Robolectric.buildActivity(OverTrackAccountActivity.class).setup().get();
        account.webApiGetLatestOngoingOverTrackSubscription(email);
        // The subscription is fetched into the singleton first, as in the test above, before the
        // device steps.
        shadowOf(Looper.getMainLooper()).idle();
        String androidId = GlobeXplorerApplication.getAndroidId();
        account.webApiRegisterDevice(email, androidId, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 24, with the account and device id, answers with the registered device
        // under results.Device; it becomes the primary device, and the current device is built
        // from this device's id.
        JSONObject device = request(account, 24, email, androidId);
        OverTrackUser.getInstance().setPrimaryDevice(new Device(device.getJSONObject("results").getJSONObject("Device")));
        OverTrackUser.getInstance().setCurrentDevice(new Device(androidId));
        // Request code 31 with 1 and 0 answers with an array under results, each element turned
        // into an OsrmService.
        JSONArray services = request(account, 31, "1", "0").getJSONArray("results");
        List<OsrmService> list = new ArrayList<>();
        for (int i = 0; i < services.length(); i++) {
            list.add(new OsrmService(services.getJSONObject(i)));
        }
        OsrmServicesManager.setServices(list);
        // Zones and profiles are set up from the service list, so both init calls come after
        // setServices.
        OsrmServicesManager.initAvailableZones();
        OsrmServicesManager.initAvailableProfiles();
        // Zone, profile, origin and destination are all set before getHttpRequestStrings builds
        // the task's requests below.
        RoutingApiManager.setSelectedZoneId(2);
        RoutingApiManager.setSelectedProfileId(19);
        RoutingApiManager.setOriginPoint(48.8566, 2.3522);      // Paris
        RoutingApiManager.setDestinationPoint(45.7640, 4.8357); // Lyon

        // A one-element array lets the anonymous listener hand the tracks out, since a captured
        // local must be effectively final.
        TrackList[] loaded = new TrackList[1];
        // Only onTracksLoaded keeps anything; on an error loaded[0] stays null and the final
        // assertion fails.
        new FetchRouteAsync(new FetchRouteAsync.EventListener3() {
            public void onTaskPreExecute() {}
            public void onTaskPostExecute() {}
            public void onTracksLoaded(TrackList tracks) { loaded[0] = tracks; }
            public void onError(FetchRouteAsync.Error error) {}
        }, RoutingApiManager.getHttpRequestStrings()).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The first track's distance must lie within 500 of 391500, that is between 391000 and
        // 392000.
        assertEquals(391500, loaded[0].at(0).getDistance(), 500);
    }

    /** Signs up and confirms the account with the PIN the stand-in logged, through the account screens. */
    private static void signUpAndConfirm(String email, Intent intent) {
        SignUpActivity signUp = Host.signUp(intent, email);
        shadowOf(Looper.getMainLooper()).idle();
        // Each step is idled and must end with RESULT_OK, so a bad server answer stops the test at
        // the step that got it.
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        ConfirmUserActivity confirm = Host.confirmUser(intent, servers, email);
        // Pressing OK sends the confirmation, after Host.confirmUser has been given the servers
        // for this email.
        ShadowView.clickOn(confirm.findViewById(R.id.CONFIRMUSER_ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    /** One JSON request through the web-API task, its reply as the task hands it on. */
    private static JSONObject request(GlobeXplorerActivity activity, int requestCode, String... params) {
        // The listener stores the reply in a one-element array; reply[0] is still null if the
        // listener has not been called once the looper is idle.
        JSONObject[] reply = new JSONObject[1];
        activity.new WebApiRequestAsyncTask().setRequestCode(requestCode).setQuiet(true).setIgnoreCallInProgress(true)
                .setApiRequestListener(json -> reply[0] = json).execute(params);
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }
}
