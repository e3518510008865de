/*
 * Runs OverTrackAccountActivity and the profile selection dialog against StandInServers. With an
 * unpaid account it checks the formula list, the demo refusal and the checkout page; once a
 * subscription is set on the licensing API it checks the subscription details and which routing
 * profiles may be chosen. setUp resets the application-wide formula cache, the subscription-check
 * flag and the OverTrackUser singleton's subscriptions, which outlive a single test. signedIn must
 * run before any activity starts, because it creates the server account and writes the credentials
 * the screens read from preferences. waitFor polls through Host.run until a condition holds, and
 * the tests use it wherever a result arrives asynchronously.
 */
package com.talritec.globexplorer.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Activities.Account.LicenceStepsTest;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.OverTrackFormulasRecyclerAdapter;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackProfileSelectionDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackFormula;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.talritec.globexplorer.Host.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OverTrack account screen on the licensing stand-in, unpaid, then with a subscription the test set. */
@RunWith(RobolectricTestRunner.class)
public class OverTrackAccountTest {

    /**
     * Replaced in each setUp and shared with the helpers, which create accounts and read the
     * licensing API's request log through it.
     */
    private static StandInServers servers;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        servers = StandInServers.start();
        // Cleared so each test starts with no cached formulas and no remembered subscription
        // check; the singleton's subscription state is cleared next for the same reason.
        GlobeXplorerApplication.setOverTrackFormulas(null);
        GlobeXplorerApplication.setDidCheckOverTrackSubscription(false);
        OverTrackUser.getInstance().setOverTrackSubscriptions(null);
        OverTrackUser.getInstance().unsetLatestOngoingOverTrackSubscription();
    }

    @Test
    public void unpaidAccountListsTheFormulasIsRefusedTheDemoAndOpensThePurchasePage() throws Exception {
        String email = signedIn("unpaid@example.org");
        OverTrackAccountActivity account = Robolectric.buildActivity(OverTrackAccountActivity.class).setup().get();
        RecyclerView list = account.findViewById(R.id.formulas_recycler_view);
        // The test waits until the adapter exists and only then reads its formulas.
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (OverTrackFormula formula : ((OverTrackFormulasRecyclerAdapter) list.getAdapter()).getFormulas()) {
            names.add(formula.getDisplayName() + " " + formula.getPriceEuros());
        }
        // The adapter holds the formulas dearest first, down to the demo at 0.
        assertEquals(Arrays.asList("Premium 90", "Standard 35", "Basic 15", "Demo 0"), names);

        // The subscription tab's views are looked up with waitForView because they may not exist
        // right after the tab switch.
        ShadowView.clickOn(account.findViewById(R.id.subscription_tab));
        TextView status = waitForView(account, R.id.sub_status_text_view);
        waitFor(() -> account.getString(R.string.no_subscription).contentEquals(status.getText()));

        ShadowView.clickOn(account.findViewById(R.id.formulas_tab));
        RecyclerView formulas = waitForView(account, R.id.formulas_recycler_view);
        // Position 3 is Demo in the list asserted above. The confirmation is formatted with Demo
        // and 7, and accepting it brings the already-used message for Demo.
        subscribe(formulas, 3);
        android.app.AlertDialog confirm = (android.app.AlertDialog) LicenceStepsTest.waitForDialog(account.getString(R.string.x_y_confirm_demo_formula_activation, "Demo", 7));
        ShadowView.clickOn(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        LicenceStepsTest.waitForDialog(account.getString(R.string.x_already_used_formula, "Demo"));

        // Position 2 is Basic, a paid formula, so the tap starts WebViewFormulaActivity with a url
        // extra instead of a dialog.
        subscribe(formulas, 2);
        Intent page = LicenceStepsTest.nextScreen(WebViewFormulaActivity.class);
        String url = page.getStringExtra("url");
        // Only the prefix is compared, because the URL goes on after formula_id=14 with further
        // parameters; the licensing_username value is compared as it stands.
        assertTrue(url, url.startsWith(servers.getUrl() + "/themes/store/ajax/formula-checkout.php?licensing_username=dW5wYWlkQGV4YW1wbGUub3Jn&formula_id=14&"));
        WebViewFormulaActivity checkout = Robolectric.buildActivity(WebViewFormulaActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) checkout.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The licensing API must log an addOvertrackSubscriptionRequest for this account and
        // formula 14; waitFor allows for it being logged later.
        waitFor(() -> servers.getLicensingApi().getRequests().contains("addOvertrackSubscriptionRequest " + email + "/14"));
    }

    @Test
    public void subscriptionSetByTheTestShowsItsDetailsAndAllowsOnlyItsProfiles() throws Exception {
        String email = signedIn("subscribed@example.org");
        // The same id 14 that the checkout URL carried for Basic.
        servers.getLicensingApi().setSubscription(email, 14); // Basic: car and on foot
        MapViewActivity map = Host.startToMap();
        // Starting the map is followed by a wait until both the ongoing subscription and
        // OsrmServicesManager are ready, before the account screen opens.
        waitFor(() -> OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription() != null && OsrmServicesManager.isInit());

        OverTrackAccountActivity account = Robolectric.buildActivity(OverTrackAccountActivity.class).setup().get();
        ShadowView.clickOn(account.findViewById(R.id.subscription_tab));
        TextView status = waitForView(account, R.id.sub_status_text_view);
        waitFor(() -> account.getString(R.string.ongoing).contentEquals(status.getText()));
        // The end date is expected 30 days from today, formatted as day, short month and year, so
        // the assertion holds whatever day the test runs.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        assertEquals(new SimpleDateFormat("d MMM yyyy").format(end.getTime()),
                ((TextView) account.findViewById(R.id.sub_end_date_text_view)).getText().toString());
        // Two profile rows, matching the two profiles the comment on setSubscription gives for
        // Basic.
        assertEquals(2, ((ViewGroup) account.findViewById(R.id.my_active_profiles_layout)).getChildCount());
        // The subscribe button is hidden while this subscription is ongoing.
        assertFalse(account.findViewById(R.id.my_sub_layout).findViewById(R.id.subscribe_btn).isShown());

        new OverTrackProfileSelectionDialogFragment().show(map.getSupportFragmentManager(), OverTrackProfileSelectionDialogFragment.TAG);
        // Idling the main looper lets the fragment's dialog be created before ShadowDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog selection = ShadowDialog.getLatestDialog();
        ViewGroup profiles = selection.findViewById(R.id.profile_radio_group);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < profiles.getChildCount(); i++) {
            shown.add(((TextView) profiles.getChildAt(i).findViewById(R.id.toggle_btn)).getText().toString());
        }
        // All three profiles are listed, Motorbike included, although the subscription covers only
        // two; the refusal comes when it is tapped.
        assertEquals(Arrays.asList("Car", "On foot", "Motorbike"), shown);
        // Tapping Motorbike is answered with the not-available toast.
        ShadowView.clickOn(profiles.getChildAt(2).findViewById(R.id.toggle_btn));
        assertEquals(map.getString(R.string.profile_not_available_with_sub), ShadowToast.getTextOfLatestToast());
        ShadowView.clickOn(profiles.getChildAt(1).findViewById(R.id.toggle_btn));
        ShadowView.clickOn(selection.findViewById(R.id.confirm_button));
        shadowOf(Looper.getMainLooper()).idle();
        // 17 is On foot's profile id; confirming must both store it in preferences and set it on
        // RoutingApiManager.
        assertEquals(17, GlobeXplorerApplication.getPreferences().getInt("selected_over_track_profile_id", -1));
        assertEquals(17, RoutingApiManager.getSelectedProfileId());
    }

    /** An account made on the server and signed in on this device, with the names the purchase page needs. */
    private static String signedIn(String email) throws Exception {
        // The account is created and confirmed on the server first. The preferences are then
        // cleared so no earlier account lingers, and filled with the credentials, a first and last
        // name and the verified flag. commit() writes synchronously, so the values are in place
        // when the next activity starts.
        LicenceStepsTest.createConfirmedAccount(servers, email);
        GlobeXplorerApplication.getPreferences().edit().clear().putString("prefs_accountUsername", email)
                .putString("prefs_accountPassword", PASSWORD).putString("prefs_accountUserFirstName", "Jean").putString("prefs_accountUserLastName", "Dupont")
                .putBoolean("prefs_accountVerified", true).commit();
        return email;
    }

    private static void subscribe(RecyclerView formulas, int position) {
        // Measuring and laying out by hand in a tall 1080 by 8000 area makes the RecyclerView bind
        // a row for every formula, so findViewHolderForAdapterPosition finds a holder for the
        // position being tapped.
        formulas.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        formulas.layout(0, 0, 1080, 8000);
        ShadowView.clickOn(formulas.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.subscribe_btn));
    }

    private static <T extends View> T waitForView(android.app.Activity activity, int id) throws InterruptedException {
        // Waits until the view exists, then looks it up again to return it as the caller's type.
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Stops as soon as the condition holds, after at most 500 rounds of Host.run(20); the
        // final assertTrue fails the test if it never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Host.run(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
