/*
 * Shows the list of subscription formulas and handles taps on each row's details and subscribe
 * buttons. The list comes from the application-wide cache when it is filled; otherwise onResume
 * asks the parent activity to fetch it, first loading the user's subscriptions if needed. Web
 * calls go through the parent activity, and their JSON replies come back either through listener
 * callbacks or through the public methods onWebApiGetOvertrackFormulas and onWebApiGetUser. Every
 * reply handler reads the response, code and message fields the same way, treats a missing numeric
 * response or a missing code as a failure, and then branches on the response number. A free
 * formula leads to a demo-activation dialog. A paid formula opens a checkout page in a WebView
 * activity, with a credit for the unused part of the user's latest paid subscription. The fields
 * needsCheckOTSubs and pendingClickedFormula carry state between these asynchronous steps.
 */
package com.talritec.globexplorer.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Activities.WebViewFormulaActivity;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.OverTrackFormulasRecyclerAdapter;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackFormulaInfoDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.LicensingApi.JsonApiResult;
import com.talritec.globexplorer.Models.OverTrack.OverTrackFormula;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click listener so that both row buttons arrive here; each time a new
 * adapter is built, this fragment is registered on it again.
 */
public class OverTrackFormulasFragment extends Fragment implements OverTrackFormulasRecyclerAdapter.OnFormulaItemClickedListener {

    public static final String TAG = "OverTrackFormulasFragment";

    /**
     * Set in onAttach. Every web call, dialog and toast goes through it, so all methods assume the
     * fragment is attached to that activity.
     */
    private GlobeXplorerActivity parent;

    private RecyclerView recyclerView;
    /**
     * Stays null until formulas are available, either from the cache in onViewCreated or from the
     * formulas reply. The click handlers and the demo activation callback check for null before
     * using it.
     */
    private OverTrackFormulasRecyclerAdapter adapter;

    private LinearLayout progressLayout;

    /**
     * Starts true. It becomes false once subscriptions have been fetched in onResume or
     * openBrowser, or when onResume goes straight to loading formulas. While it is true,
     * openBrowser fetches subscriptions instead of opening checkout, so the first paid-formula tap
     * after a cached list only triggers that fetch.
     */
    boolean needsCheckOTSubs = true;

    /**
     * Holds the paid formula chosen while the user profile is being fetched for a first and last
     * name. onWebApiGetUser opens it, and openBrowser clears it after it starts checkout or
     * diverts to the subscription check.
     */
    private OverTrackFormula pendingClickedFormula;

    public OverTrackFormulasFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        // The cast is wrapped so that a host of the wrong type fails at attach time with a clear
        // message, not at the first web call.
        super.onAttach(context);

        try {
            parent = (GlobeXplorerActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent activity is not an instance of GlobeXplorerActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.over_track_formulas_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.formulas_recycler_view);
        progressLayout = view.findViewById(R.id.formulas_recycler_view_progress_layout);

        // The layout manager is set before any adapter, because the adapter may be attached later
        // from the formulas reply.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        List<OverTrackFormula> formulas = GlobeXplorerApplication.getOverTrackFormulas();
        // A null or empty cache leaves the recycler without an adapter. onResume then starts the
        // fetch, and onWebApiGetOvertrackFormulas builds the adapter from the reply.
        if (formulas != null && formulas.size() > 0) {
            adapter = new OverTrackFormulasRecyclerAdapter(GlobeXplorerApplication.getOverTrackFormulas(), 1);
            adapter.setShowButtonLayout(true);
            adapter.setOnFormulaItemClickedListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        List<OverTrackFormula> formulas = GlobeXplorerApplication.getOverTrackFormulas();
        if (formulas == null || formulas.size() == 0) { // if not loaded already, retrieves all latest GlobeXplorer formulas
            // Subscriptions are fetched first only when none are loaded and the stored preference
            // marks the account as verified. In every other case the code goes straight to the
            // formula request.
            if (OverTrackUser.getInstance().getOverTrackSubscriptions() == null && GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                // Subscriptions not loaded yet for a verified account: fetch them before the formulas
                parent.webApiGetOverTrackSubscriptions(parent.getUsername(), true, new GlobeXplorerActivity.OnWebApiRequestListener() {
                    @Override
                    public void onComplete(JSONObject response) {
                        needsCheckOTSubs = false; // no further check of OT subscriptions is required
                        // The boolean result is ignored, so the formulas are requested even if
                        // parsing the subscriptions failed.
                        onWebApiGetOverTrackSubscriptions(response);
                        parent.webApiGetOverTrackFormulas();
                    }
                });
            } else {
                needsCheckOTSubs = false;
                parent.webApiGetOverTrackFormulas();
            }
        } else {
            // The list is already shown from the cache in onViewCreated, so only the progress
            // indicator has to go.
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the reply to the formulas request. On success it replaces the cached list and the
     * adapter; on any failure it hides the progress layout and shows a generic error toast.
     */
    public void onWebApiGetOvertrackFormulas(JSONObject json) {

        try {
            int res = -1;
            if (json.has(JsonApiResult.RESPONSE)) {
                try {
                    // The response arrives as a string. For example, "200" parses to 200, while a
                    // non-numeric value throws NumberFormatException and leaves res at -1.
                    res = Integer.parseInt(json.getString(JsonApiResult.RESPONSE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String code = null;
            if (json.has(JsonApiResult.CODE)) {
                code = json.getString(JsonApiResult.CODE);
            }

            String message = null;
            if (json.has(JsonApiResult.MESSAGE)) {
                message = json.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiGetOvertrackFormulas : res = " + res + ", code = " + code + ", msg = " + message);

            // A missing code counts as a failure even when res is 200, because the 400 branch
            // below switches on code.
            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(parent, parent.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                return;
            }

            // Any path that does not return falls through to the shared error toast at the end.
            // That includes 200 without results, 400 with other codes, other statuses and a
            // JSONException.
            switch (res) {
                case 200:
                    if (json.has(JsonApiResult.RESULTS)) {
                        List<OverTrackFormula> overTrackFormulas = new ArrayList<>();
                        JSONArray results = json.getJSONArray(JsonApiResult.RESULTS);
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject subItem = results.getJSONObject(i);
                            // An entry is used only if it has both an OvertrackFormula object and
                            // an OvertrackProfile array. For example, three results where one
                            // lacks profiles give two formulas.
                            if (subItem.has("OvertrackFormula")) {
                                JSONObject subSubItem = subItem.getJSONObject("OvertrackFormula");
                                if (subItem.has("OvertrackProfile")) {
                                    JSONArray overtrackProfiles = subItem.getJSONArray("OvertrackProfile");
                                    overTrackFormulas.add(new OverTrackFormula(subSubItem, overtrackProfiles));
                                }
                            }
                        }

                        // The progress layout is hidden before sorting and binding, so a runtime
                        // exception from those steps would still leave it hidden.
                        progressLayout.setVisibility(View.GONE);
                        // Sort formulas by price
                        OverTrackFormula.sortByPrice(overTrackFormulas);
                        // The sorted list is cached so that later onViewCreated and onResume calls
                        // reuse it without another request.
                        GlobeXplorerApplication.setOverTrackFormulas(overTrackFormulas);

                        // Replaces any previous adapter. The listener and button layout are set
                        // again because they belong to the adapter instance.
                        adapter = new OverTrackFormulasRecyclerAdapter(overTrackFormulas, 1);
                        adapter.setShowButtonLayout(true);
                        adapter.setOnFormulaItemClickedListener(this);
                        recyclerView.setAdapter(adapter);
                        // The return skips the shared error toast below.
                        return;
                    }
                    break;
                case 400:
                    switch (code) {
                        case "MissingParameter":
                            // The IllegalStateException is not a JSONException, so it is not
                            // caught here and propagates to whoever delivered the reply.
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(20) + " was called with missing parameters");
                        default:
                            break;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for every unhandled status or parse error, so the user always gets feedback on a
        // failed load.
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(parent, parent.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
    }

    /**
     * The OK button has no listener, so it only dismisses. The isFinishing check avoids showing a
     * window on an activity that is going away.
     */
    private void showDialogDemoFormulaAlreadyUsed(OverTrackFormula demoFormula) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setMessage(getString(R.string.x_already_used_formula, demoFormula.getDisplayName()));
        builder.setPositiveButton(getString(R.string.ok), null);
        if (!parent.isFinishing()) {
            builder.show();
        }
    }

    /**
     * The Activate button shows a progress dialog and sends the activation request.
     * handleActivateOverTrackDemoFormula dismisses that dialog when the reply arrives, and the
     * adapter is then refreshed so rows can reflect the new subscription. Later simply dismisses.
     */
    private void showDialogConfirmActivateDemoFormula(final OverTrackFormula demoFormula) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.x_y_confirm_demo_formula_activation, demoFormula.getDisplayName(), demoFormula.getDayCount()));
        builder.setPositiveButton(getString(R.string.activate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                parent.showProgressDialog(getString(R.string.pleaseWait));
                parent.webApiActivateOverTrackDemoFormula(parent.getUsername(), true, new GlobeXplorerActivity.OnWebApiRequestListener() {
                    @Override
                    public void onComplete(JSONObject response) {
                        handleActivateOverTrackDemoFormula(response, demoFormula);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(getString(R.string.later), null);
        if (!parent.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Returns true when the subscriptions were stored or the server reports SubscriptionNotFound,
     * and false otherwise. It dismisses the progress dialog first on every path, including the
     * onResume path where none was shown.
     */
    private boolean onWebApiGetOverTrackSubscriptions(JSONObject json) {
        parent.dismissProgressDialog();

        try {
            int res = -1;
            if (json.has(JsonApiResult.RESPONSE)) {
                try {
                    res = Integer.parseInt(json.getString(JsonApiResult.RESPONSE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String code = null;
            if (json.has(JsonApiResult.CODE)) {
                code = json.getString(JsonApiResult.CODE);
            }

            String message = null;
            if (json.has(JsonApiResult.MESSAGE)) {
                message = json.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiGetOvertrackSubscriptions : res = " + res + ", code = " + code + ", msg = " + message);

            // Unlike the formulas handler, this shows no toast on a parse failure. The callers
            // decide, and the subscribe flow shows its own error toast.
            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return false;
            }

            switch (res) {
                case 200:
                    if (json.has(JsonApiResult.RESULTS)) {
                        List<OverTrackSubscription> overTrackSubscriptions = new ArrayList<>();

                        JSONArray results = json.getJSONArray(JsonApiResult.RESULTS);
                        // Each subscription is built with a formula object parsed from the sibling
                        // OvertrackFormula entry. Entries missing either key are skipped.
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject subItem = results.getJSONObject(i);
                            if (subItem.has("OvertrackFormula")) {
                                JSONObject subSubItem = subItem.getJSONObject("OvertrackFormula");
                                if (subItem.has("OvertrackSubscription")) {
                                    OverTrackSubscription overTrackSubscription = new OverTrackSubscription(subItem.getJSONObject("OvertrackSubscription"), new OverTrackFormula(subSubItem));
                                    overTrackSubscriptions.add(overTrackSubscription);
                                }
                            }
                        }

                        // Replaces the user's whole list. A 200 reply with an empty results array
                        // stores an empty, non-null list, so later null checks treat the
                        // subscriptions as loaded.
                        OverTrackUser.getInstance().setOverTrackSubscriptions(overTrackSubscriptions);
                        return true;
                    }
                    break;
                case 400:
                    switch (code) {
                        case "MissingParameter":
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(20) + " was called with missing parameters");
                        case "UserNotFound":
                            // Shows a toast and then falls through to return false, so the
                            // subscribe flow adds its own generic error toast after this one.
                            Toast.makeText(parent, getString(R.string.error_occurred) + "\n" + getString(R.string.user_not_found), Toast.LENGTH_SHORT).show();
                            break;
                        // Returns true without storing a list, so the user's subscriptions keep
                        // their previous value, which may still be null.
                        case "SubscriptionNotFound":
                            // this is not actually an error
                            return true;
                        default:
                            break;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true for any 200 reply, even one without results, and false otherwise. It dismisses
     * the progress dialog shown by the confirmation dialog before parsing.
     */
    private boolean handleActivateOverTrackDemoFormula(JSONObject json, OverTrackFormula demoFormula) {
        parent.dismissProgressDialog();

        try {
            int res = -1;
            if (json.has(JsonApiResult.RESPONSE)) {
                try {
                    res = Integer.parseInt(json.getString(JsonApiResult.RESPONSE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String code = null;
            if (json.has(JsonApiResult.CODE)) {
                code = json.getString(JsonApiResult.CODE);
            }

            String message = null;
            if (json.has(JsonApiResult.MESSAGE)) {
                message = json.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("handleActivateOverTrackDemoFormula : res = " + res + ", code = " + code + ", msg = " + message);

            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return false;
            }

            switch (res) {
                case 200:
                    if (json.has(JsonApiResult.RESULTS)) {
                        JSONObject results = json.getJSONObject(JsonApiResult.RESULTS);
                        if (results.has("OvertrackSubscription")) {
                            JSONObject subItem = results.getJSONObject("OvertrackSubscription");
                            // The subscription is paired with the formula the user clicked, not
                            // with a formula parsed from the reply.
                            OverTrackSubscription newDemoOverTrackSubscription = new OverTrackSubscription(subItem, demoFormula);
                            // The new demo subscription becomes the latest ongoing one and is
                            // appended to the user's list. This lets a later getDemoSubscription
                            // lookup in this session find it without a refetch.
                            OverTrackUser.getInstance().setLatestOngoingOverTrackSubscription(newDemoOverTrackSubscription); // latest from now
                            OverTrackUser.getInstance().addOverTrackSubscription(newDemoOverTrackSubscription);

                            AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                            // Not cancelable, so the success dialog can only be closed with OK.
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.activation_success));
                            builder.setMessage(getString(R.string.x_y_formula_activated_for_account, demoFormula.getDisplayName(), parent.getUsername()) + "\n" + getString(R.string.x_can_use_for_day_amount, demoFormula.getDayCount()));
                            builder.setPositiveButton(getString(R.string.ok), null);
                            if (!parent.isFinishing()) {
                                builder.show();
                            }
                        }

                        // The check timestamp and flag are recorded only for a 200 reply that
                        // carries results, whether or not it contained a subscription.
                        GlobeXplorerApplication.getPreferencesEditor().putLong("timestamp_last_check_ot_subs", System.currentTimeMillis()).apply();
                        GlobeXplorerApplication.setDidCheckOverTrackSubscription(true);
                    }
                    return true;
                case 400:
                    // The inner switch has no default, so other 400 codes return false without any
                    // user message.
                    switch (code) {
                        case "MissingParameter":
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(20) + " was called with missing parameters");
                        case "UserNotFound":
                            Toast.makeText(parent, getString(R.string.error_occurred) + "\n" + getString(R.string.user_not_found), Toast.LENGTH_SHORT).show();
                            break;
                        // Shows the same dialog as the local check in onSubscribeButtonClicked,
                        // for the case where the server knows of a demo use the cached list
                        // lacked.
                        case "DemoFormulaAlreadyUsed":
                            showDialogDemoFormulaAlreadyUsed(demoFormula);
                            break;
                    }
                    break;
                case 500:
                    // A 500 reply shows a generic toast and returns false.
                    Toast.makeText(parent, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onDetailsButtonClicked(int position) {
        // The position must fall inside the adapter's list; otherwise the tap is ignored.
        if (adapter != null && adapter.getFormulas() != null && adapter.getFormulas().size() > position) {
            OverTrackFormula formula = adapter.getFormulas().get(position);
            // Formulas whose id is -1 are ignored. The info dialog receives only the id, and it
            // opens only while the application-wide formula cache is non-null.
            if (formula.getId() != -1 && GlobeXplorerApplication.getOverTrackFormulas() != null) {
                OverTrackFormulaInfoDialogFragment.newInstance(formula.getId()).show(parent.getSupportFragmentManager(), OverTrackFormulaInfoDialogFragment.TAG);
            }
        }
    }

    @Override
    public void onSubscribeButtonClicked(int position) {
        // Unverified accounts are sent to the login or sign-up dialog before any formula handling.
        if (adapter != null && adapter.getFormulas() != null && adapter.getFormulas().size() > position) {
            if (!GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) { // account not verified
                parent.showDialogLoginSignUp();
                return;
            }

            final OverTrackFormula formula = adapter.getFormulas().get(position);
            if (formula.getId() != -1) {
                // A price of 0 selects the demo path. It needs the subscriptions loaded so it can
                // tell whether a demo was already used, and fetches them first when they are null.
                if (formula.getPriceEuros() == 0) { // free formula
                    if (OverTrackUser.getInstance().getOverTrackSubscriptions() == null) { // subscriptions not loaded yet
                        parent.showProgressDialog(getString(R.string.pleaseWait));
                        parent.webApiGetOverTrackSubscriptions(parent.getUsername(), true, new GlobeXplorerActivity.OnWebApiRequestListener() {
                            @Override
                            public void onComplete(JSONObject response) {
                                // A false result from the subscription handler ends in a generic
                                // error toast, shown in addition to any toast the handler already
                                // displayed.
                                if (onWebApiGetOverTrackSubscriptions(response)) {
                                    // check if there is a demo subscription already in the user account
                                    OverTrackSubscription demoOverTrackSubscription = OverTrackUser.getInstance().getDemoSubscription();
                                    if (demoOverTrackSubscription == null) { // not yet used, activate it !
                                        showDialogConfirmActivateDemoFormula(formula);
                                    } else { // demo formula was already used
                                        showDialogDemoFormulaAlreadyUsed(formula);
                                    }
                                } else {
                                    Toast.makeText(parent, parent.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    else {
                        // check if there is a demo subscription already in the user account
                        OverTrackSubscription demoOverTrackSubscription = OverTrackUser.getInstance().getDemoSubscription();
                        if (demoOverTrackSubscription == null) { // not yet used, activate it !
                            showDialogConfirmActivateDemoFormula(formula);
                        } else { // demo formula was already used
                            showDialogDemoFormulaAlreadyUsed(formula);
                        }
                    }
                } else {
                    // Checkout needs a first and last name. When they are missing, the user
                    // profile is fetched with the stored password, and onWebApiGetUser later opens
                    // the remembered formula.
                    if (parent.isUserFirstNameLastNameSet()) {
                        openBrowser(formula);
                    } else { // has requested to activate a formula, but didn't provide a first name / last name yet
                        String username = parent.getUsername();
                        // Without a username or a non-blank password, nothing happens on this
                        // branch except the request below.
                        if (username != null) {
                            String password = parent.getPassword();
                            if (password != null && password.trim().length() > 0) {
                                pendingClickedFormula = formula;
                                parent.webApiGetUser(username, password, false, null);
                            }
                        }
                    }
                }

                // Runs for every formula with a valid id, free or paid, right after the branch
                // above starts. It does not wait for that branch's dialogs or requests.
                Logger.info("Sending subscription request for user " + parent.getUsername() + " and formula with id " + formula.getId());
                parent.webApiAddOverTrackSubscriptionRequest(parent.getUsername(), formula.getId());
            }
        }
    }

    /**
     * Receives the outcome of the user fetch started in onSubscribeButtonClicked. It does not
     * check the names again before opening checkout, and it leaves pendingClickedFormula set when
     * the result is false.
     */
    public void onWebApiGetUser(boolean result) {
        if (result) {
            if (pendingClickedFormula != null) {
                openBrowser(pendingClickedFormula);
            }
        } else {
            Toast.makeText(parent, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    private void openBrowser(OverTrackFormula formula) {
        // Without network, only the no-connectivity dialog is shown.
        if (parent.isNetworkAvailable()) {
            String username = parent.getUsername();
            String firstName = parent.getFirstName();
            String lastName = parent.getLastName();

            // The first call only fetches subscriptions, or asks an unverified user to log in, and
            // then returns. The user has to tap again to reach checkout, and pendingClickedFormula
            // is dropped.
            if (needsCheckOTSubs) {
                if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                    parent.webApiGetOverTrackSubscriptions(parent.getUsername(), true, new GlobeXplorerActivity.OnWebApiRequestListener() {
                        @Override
                        public void onComplete(JSONObject response) {
                            needsCheckOTSubs = false;
                            onWebApiGetOverTrackSubscriptions(response);
                        }
                    });
                } else {
                    parent.showDialogLoginSignUp();
                }

                if (pendingClickedFormula != null) {
                    pendingClickedFormula = null;
                }

                return;
            }

            // OverTrackSubscriptions may still be null here; the upgrade check is then skipped

            int amountToSubtract = 0;
            if (OverTrackUser.getInstance().getOverTrackSubscriptions() != null) { // check only if we found the OT subscriptions before
                OverTrackSubscription userLastValidSubscription = null;
                // Picks the ongoing paid subscription whose formula level is not 0 and whose end
                // date is latest. On equal end dates the earlier one in the list wins, because
                // after() is strict.
                for (int i = 0; i < OverTrackUser.getInstance().getOverTrackSubscriptions().size(); i++) {
                    OverTrackSubscription subscription = OverTrackUser.getInstance().getOverTrackSubscriptions().get(i);
                    if (subscription.isOngoing()) { // currently ongoing subscription
                        if (subscription.getFormula().getPriceEuros() > 0) { // not free
                            if (subscription.getFormula().getLevel() != 0) { // ignore demo formula subscription here
                                if (userLastValidSubscription == null) {
                                    userLastValidSubscription = subscription;
                                } else if (subscription.getDateEnd().after(userLastValidSubscription.getDateEnd())) { // subscription has date end later than the current userLastValidSubscription
                                    userLastValidSubscription = subscription;
                                }
                            }
                        }
                    }
                }

                if (userLastValidSubscription != null) {
                    // A credit applies only when the chosen formula is an upgrade of that
                    // subscription and something was actually paid for it.
                    if (OverTrackFormula.isUpgrade(userLastValidSubscription.getFormula(), formula) && userLastValidSubscription.getPaidAmountTTC() > 0) {
                        Logger.info("Calculating amount to subtract for formula upgrade from " + userLastValidSubscription.getFormula().getDisplayName() + " to " + formula.getDisplayName());
                        int daysConsumed = userLastValidSubscription.getDaysConsumed();
                        if (daysConsumed > 0) {
                            // The amount paid is prorated over the days already used. For example,
                            // 100 paid over 30 days with 7 days consumed gives 23.33 consumed, so
                            // 76.67 remains.
                            double amountConsumed = (double) daysConsumed * (double) userLastValidSubscription.getPaidAmountTTC() / (double) userLastValidSubscription.getDaysTotal();
                            // Floor truncates the remaining value to whole units, so the 76.67
                            // from the example is sent as 76. With no consumed days the credit
                            // stays 0.
                            amountToSubtract = (int) Math.floor((userLastValidSubscription.getPaidAmountTTC() - amountConsumed));
                        }
                    }
                }
            }
            // Logged for every checkout, including the 0 case where no upgrade or no paid
            // subscription was found.
            Logger.info("Amount subtracted for formula upgrade (rounded to int) = " + amountToSubtract);

            // Encode parameters for URL
            String encodedUsername = Base64.encodeToString(username.getBytes(), Base64.NO_WRAP);
            // Names are sent as Base64 of their default-charset bytes. For example, "ab" becomes
            // "YWI=", and appendQueryParameter percent-encodes any '+', '/' or '='.
            String encodedFirstName = Base64.encodeToString(firstName.getBytes(), Base64.NO_WRAP);
            String encodedLastName = Base64.encodeToString(lastName.getBytes(), Base64.NO_WRAP);

            // With NO_WRAP the encoder adds no line terminator, so these checks trim only an
            // encoded value that ends in a newline.
            if (encodedUsername.endsWith("\n")) {
                // Replace newline character if it was provided when encoding
                encodedUsername = encodedUsername.substring(0, encodedUsername.length() - 1);
            }
            if (encodedFirstName.endsWith("\n")) {
                // Replace newline character if it was provided when encoding
                encodedFirstName = encodedFirstName.substring(0, encodedFirstName.length() - 1);
            }
            if (encodedLastName.endsWith("\n")) {
                // Replace newline character if it was provided when encoding
                encodedLastName = encodedLastName.substring(0, encodedLastName.length() - 1);
            }

            // Build Uri to open as URL in a WebView
            String stringURL = Constants.getServerUrl("https://www.formula-store.example/themes/store/ajax/formula-checkout.php");
            // Each parameter is appended in turn, and the credit is sent as a plain integer string
            // such as "76".
            Uri uri = Uri.parse(stringURL)
                    .buildUpon()
                    .appendQueryParameter("licensing_username", encodedUsername)
                    .appendQueryParameter("formula_id", String.valueOf(formula.getId()))
                    .appendQueryParameter("licensing_first_name", encodedFirstName)
                    .appendQueryParameter("licensing_last_name", encodedLastName)
                    .appendQueryParameter("subtracted_amount", String.valueOf(amountToSubtract))
                    .build();

            // The finished URL is passed to the WebView activity under the "url" extra.
            Intent intent = new Intent(parent, WebViewFormulaActivity.class);
            intent.putExtra("url", uri.toString());

            startActivity(intent);

            // Clearing the pending formula after checkout starts stops a later user-fetch reply
            // from opening the same checkout again.
            if (pendingClickedFormula != null) {
                pendingClickedFormula = null;
            }
        } else { // not connected to the internet
            // The pending formula is kept on this path, so a later successful user-fetch reply can
            // still try again.
            parent.showDialogNoConnectivity();
        }
    }

}
