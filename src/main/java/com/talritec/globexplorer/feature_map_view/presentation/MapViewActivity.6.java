package com.talritec.globexplorer.feature_map_view.presentation;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OdometerEditDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackProfileSelectionDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerCreateLoadRouteDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerNavigationRouteSaveTypeDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PlaceDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PointProjectionDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.RerouteOptionsDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.UserCheckDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Device;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.LicensingApi.JsonApiResult;
import com.talritec.globexplorer.Models.LicensingApi.Notification;
import com.talritec.globexplorer.Models.OverTrack.OverTrackFormula;
import com.talritec.globexplorer.Models.OverTrack.OverTrackProfile;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * These handlers share one pattern: parse status and code, log them, stop when either is missing,
 * then switch on status and code.
 */
public class MapViewActivity extends GlobeRemoteBluetoothParentActivity implements
        PickerCreateLoadRouteDialogFragment.CreateLoadRouteOnClickListener,
        PickerNavigationRouteSaveTypeDialogFragment.SaveOptionsCallback,
        CreateWayPointDialogFragment.EventListener,
        UserCheckDialogFragment.Listener,
        FetchRouteAsync.EventListener3,
        RerouteOptionsDialogFragment.RerouteOptionClickedListener,
        SearchSuggestionCursorAdapter.SearchSuggestionItemClickListener,
        PlaceDialogFragment.ChoiceClickListener,
        OverTrackProfileSelectionDialogFragment.OverTrackProfileChangedListener,
        Explorer.FollowingListener,
        PointProjectionDialogFragment.PointProjectionCreatedListener,
        OdometerEditDialogFragment.OdometerValueChangedListener,
        OnDismissCallback, GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {

    /**
     * When set, the OverTrack menu opens once the primary device and subscription checks succeed.
     */
    private boolean openOverTrackPending = false;
    private boolean pendingOverTrackRequest = false;
    private boolean openOverTrackProfilePending = false;
    /**
     * Set for a subscription check that must not show login or no-subscription dialogs. It is
     * cleared when the response is handled.
     */
    private boolean isLaunchQuietSubCheck;
    /**
     * -1 means no notification sequence. The index points at the notification currently being
     * shown.
     */
    private int pendingNotificationIndex = -1;

    @Override
    public void onWebApiUpdatePrimaryDevice(JSONObject json) {
        super.onWebApiUpdatePrimaryDevice(json);
        dismissProgressDialog();

        // Handle api response
        try {
            // res stays -1 when RESPONSE is missing or not numeric. Parse failures are only
            // logged, and the check below then stops the method.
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

            String msg = null;
            if (json.has(JsonApiResult.MESSAGE)) {
                msg = json.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiUpdatePrimaryDevice : res = " + res + ", code = " + code + ", msg = " + msg);

            // Both a status and a code are required. Without them, no dialog or follow-up runs.
            // The progress dialog was already dismissed above.
            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }

            // Status or code values not listed here are ignored.
            switch (res) {
                case 200:

                    switch (code) {
                        case "Ok":

                            // getJSONObject throws if RESULTS is absent. The JSONException is
                            // caught below, so no pending action runs and the primary device is
                            // not updated.
                            JSONObject results = json.getJSONObject(JsonApiResult.RESULTS);
                            if (results.has("Device")) {
                                JSONObject deviceJson = results.getJSONObject("Device");
                                Device primaryDevice = new Device(deviceJson);
                                OverTrackUser.getInstance().setPrimaryDevice(primaryDevice);

                                // Only the first pending flag that is set is acted on, in the
                                // order menu, profile menu, pending route. Only
                                // pendingOverTrackRequest is cleared here, and it is cleared
                                // before navigating. The stored route is cleared after it is used.
                                if (openOverTrackPending) {
                                    showOverTrackMenu();
                                } else if (openOverTrackProfilePending) {
                                    showOverTrackProfileMenu();
                                } else if (pendingOverTrackRequest) {
                                    pendingOverTrackRequest = false;
                                    if (RoutingApiManager.getPendingRoute() != null) {
                                        navigateWithOverTrack(RoutingApiManager.getPendingRoute());
                                        RoutingApiManager.setPendingRoute(null);
                                    }
                                }
                            }

                            break;
                    }

                    break;

                case 400:

                    switch (code) {
                        case "MissingParameter":
                            // IllegalStateException is not a JSONException, so it is not caught
                            // below and propagates out of this callback.
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(24) + " was called with missing parameters");

                        case "UserNotFound":
                            showDialogLoginSignUp();
                            break;

                        // A verified account registers this device quietly. Otherwise the user is
                        // sent to log in or sign up.
                        case "DeviceNotExists":
                            if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                                webApiRegisterDeviceQuiet(getUsername(), GlobeXplorerApplication.getAndroidId(),
                                        Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
                            } else {
                                showDialogLoginSignUp();
                            }

                            break;

                        case "DeviceNotMatchUser":

                            showDialogDeviceNotMatchUser();

                            break;

                        // Treated like success, but the primary device is built from the local
                        // Android id instead of from the server's JSON.
                        case "DeviceAlreadyPrimary":
                            Device currentDevice = new Device(GlobeXplorerApplication.getAndroidId());
                            OverTrackUser.getInstance().setPrimaryDevice(currentDevice);

                            if (openOverTrackPending) {
                                showOverTrackMenu();
                            } else if (openOverTrackProfilePending) {
                                showOverTrackProfileMenu();
                            } else if (pendingOverTrackRequest) {
                                pendingOverTrackRequest = false;
                                if (RoutingApiManager.getPendingRoute() != null) {
                                    navigateWithOverTrack(RoutingApiManager.getPendingRoute());
                                    RoutingApiManager.setPendingRoute(null);
                                }
                            }

                            break;
                    }

                    break;

                case 500:

                    switch (code) {
                        case "InternalError":
                            AlertDialog.Builder builder = new AlertDialog.Builder(MapViewActivity.this);
                            builder.setMessage(getString(R.string.error_occurred_try_again));

                            builder.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retries the same request with the same username and Android
                                    // id.
                                    webApiUpdatePrimaryDevice(getUsername(), GlobeXplorerApplication.getAndroidId());
                                }
                            });

                            // A finishing activity cannot host a new dialog window, so the retry
                            // prompt is skipped in that case.
                            if (!isFinishing()) {
                                builder.show();
                            }

                            break;
                    }

                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the update handler, this does not dismiss the progress dialog up front. Only branches
     * that end the flow here dismiss it.
     */
    @Override
    public void onWebApiGetPrimaryDevice(JSONObject json) {
        // Handle api response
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

            String msg = null;
            if (json.has(JsonApiResult.MESSAGE)) {
                msg = json.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiGetPrimaryDevice : res = " + res + ", code = " + code + ", msg = " + msg);

            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }

            switch (res) {

                case 200:

                    if (json.has(JsonApiResult.RESULTS)) {

                        JSONObject results = json.getJSONObject(JsonApiResult.RESULTS);
                        if (results.has("Device")) {

                            JSONObject deviceJson = results.getJSONObject("Device");
                            Device primaryDevice = new Device(deviceJson);
                            OverTrackUser.getInstance().setPrimaryDevice(primaryDevice);

                            // Primary status is decided by comparing against the Android id. If
                            // that id is null, the method only logs the error.
                            String androidId = GlobeXplorerApplication.getAndroidId();
                            if (androidId != null) {
                                Device currentDevice = new Device(androidId);
                                OverTrackUser.getInstance().setCurrentDevice(currentDevice);

                                // When this device is not primary, the user is offered to update
                                // it. The update response resumes the pending action.
                                if (!OverTrackUser.getInstance().isCurrentDevicePrimary()) {
                                    dismissProgressDialog();
                                    showDialogUpdatePrimaryDevice();
                                } else {
                                    // Subscriptions are fetched before opening a menu if they have
                                    // not been checked yet. That response handler then performs
                                    // the pending action, so the progress dialog is left up for it
                                    // to dismiss.
                                    if (openOverTrackPending) {
                                        if (GlobeXplorerApplication.didCheckOverTrackSubscriptions()) {
                                            showOverTrackMenu();
                                        } else {
                                            webApiGetLatestOngoingOverTrackSubscription(getUsername());
                                        }
                                    } else if (openOverTrackProfilePending) {
                                        if (GlobeXplorerApplication.didCheckOverTrackSubscriptions()) {
                                            showOverTrackProfileMenu();
                                        } else {
                                            webApiGetLatestOngoingOverTrackSubscription(getUsername());
                                        }
                                    } else if (!GlobeXplorerApplication.didCheckOverTrackSubscriptions()) {
                                        webApiGetLatestOngoingOverTrackSubscription(getUsername());
                                    } else if (pendingOverTrackRequest) {
                                        pendingOverTrackRequest = false;
                                        if (RoutingApiManager.getPendingRoute() != null) {
                                            navigateWithOverTrack(RoutingApiManager.getPendingRoute());
                                            RoutingApiManager.setPendingRoute(null);
                                        }
                                    } else {
                                        dismissProgressDialog();
                                    }
                                }
                            } else {
                                Logger.error("Android id for this device is null, could not compare with server android id");
                            }
                        }
                    }

                    break;

                // error 400
                case 400:

                    switch (code) {
                        case "MissingParameter":
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(23) + " was called with missing parameters");

                        // UserPrimaryDeviceNotSet and DeviceNotExists are handled the same way: a
                        // verified account is offered the primary-device update, and otherwise the
                        // user must log in.
                        case "UserPrimaryDeviceNotSet":

                            dismissProgressDialog();

                            if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                                showDialogUpdatePrimaryDevice();
                            } else {
                                showDialogLoginSignUp();
                            }

                            break;

                        case "DeviceNotExists":
                            dismissProgressDialog();
                            if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                                showDialogUpdatePrimaryDevice();
                            } else {
                                showDialogLoginSignUp();
                            }
                            break;

                        case "UserNotFound":
                            dismissProgressDialog();
                            showDialogLoginSignUp();
                            break;

                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebApiGetNotifications(JSONObject json) {
        // Only unexpired, valid notifications are kept. A JSONException on any item aborts the
        // whole method before anything is shown.
        final List<Notification> notifications = new ArrayList<>();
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

            String msg = null;
            if (json.has(JsonApiResult.MESSAGE)) {
                msg = json.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiGetLatestNotification : res = " + res + ", code = " + code + ", msg = " + msg);

            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }

            switch (res) {
                case 200:

                    switch (code) {
                        case "Ok":
                            if (json.has(JsonApiResult.RESULTS)) {
                                JSONArray jsonArray = json.getJSONArray(JsonApiResult.RESULTS);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject.has("Notification")) {
                                        Notification notification = new Notification(jsonObject.getJSONObject("Notification"));
                                        if (!notification.isExpired() && notification.isValid()) {
                                            notifications.add(notification);
                                        }
                                    }
                                }

                                // Each new list restarts the sequence at index 0.
                                if (notifications.size() > 0) {
                                    // show dialog for first notification in list and wait for user dismissal
                                    pendingNotificationIndex = 0;
                                    showDialogsPendingNotifications(notifications);
                                }
                            }
                            break;
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show dialogs for each pending notification in list.
     * Dialogs appear one after the other, showing the next after each is dismissed by the user.
     * Gives the user ability to read details of one notification before the next is displayed
     * @param notifications - list of notifications to be displayed
     */
    private void showDialogsPendingNotifications(final List<Notification> notifications) {
        // The sequence stops once the index passes the end of the list.
        if (notifications.size() > pendingNotificationIndex) {
            Notification notification = notifications.get(pendingNotificationIndex);

            // The key is per notification id and stored in preferences, so each notification is
            // shown once across launches.
            final String prefsKey = "showed_licensing_notification_" + notification.getId();
            // An already-shown notification ends the sequence here, so any notifications after it
            // in the list are not shown in this pass.
            if (preferences.getBoolean(prefsKey, false)) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so only the OK button marks the notification as shown
            // and advances the sequence.
            builder.setCancelable(false);
            if (notification.hasTitle()) {
                builder.setTitle(notification.getTitle());
            }

            builder.setMessage(notification.getMessage());
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    preferencesEditor.putBoolean(prefsKey, true).apply();

                    // show next dialog once this one is dismissed
                    pendingNotificationIndex++;
                    // The 300 ms delay lets this dialog close before the next one opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialogsPendingNotifications(notifications);
                        }
                    }, 300);

                    dialog.dismiss();
                }
            });

            // If the activity is finishing, nothing is shown and the sequence ends. The key stays
            // unset, so the notification appears again next time.
            if (!isFinishing()) {
                builder.show();
            }
        }
    }

    @Override
    public void onWebApiGetLatestOngoingOverTrackSubscription(JSONObject json) {
        // Dismissed here because this response also ends flows chained from the primary-device
        // check.
        dismissProgressDialog();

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

            String msg = null;
            if (json.has(JsonApiResult.MESSAGE)) {
                msg = json.getString(JsonApiResult.MESSAGE);
            }

            Logger.info("onWebApiGetLatestOngoingOverTrackSubscription : res = " + res + ", code = " + code + ", msg = " + msg);

            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                // The early return skips the reset at the end of the method, so the quiet flag is
                // cleared here too.
                if (isLaunchQuietSubCheck) {
                    isLaunchQuietSubCheck = false;
                }
                return;
            }

            switch (res) {
                case 200:

                    switch (code) {

                        case "Ok":

                            // The check is recorded whenever RESULTS is present, even if the
                            // formula or profiles are missing and nothing is cached.
                            if (json.has(JsonApiResult.RESULTS)) {

                                JSONObject results = json.getJSONObject(JsonApiResult.RESULTS);
                                if (results.has("OvertrackFormula")) {

                                    JSONObject formulaJson = results.getJSONObject("OvertrackFormula");
                                    JSONArray profileJsonArr = null;
                                    // Without an OvertrackProfile array, no formula, profile
                                    // selection or subscription is set.
                                    if (results.has("OvertrackProfile")) {
                                        profileJsonArr = results.getJSONArray("OvertrackProfile");

                                        OverTrackFormula formula = new OverTrackFormula(formulaJson, profileJsonArr);

                                        // A profile is auto-selected only when no profile id is
                                        // stored yet, with -1 meaning unset. Because the
                                        // comparison is strict, ties keep the first profile found.
                                        // For example, levels [2, 1, 1] pick the id at index 1. If
                                        // every level equals Integer.MAX_VALUE, -1 is stored and
                                        // the selection stays unset.
                                        if (preferences.getInt("selected_over_track_profile_id", -1) == -1) {
                                            if (formula.getOverTrackProfiles() != null && formula.getOverTrackProfiles().size() > 0) {
                                                // if not yet set, set selected ot profile to the one with the lowest level
                                                int lowestLevel = Integer.MAX_VALUE;    // initializing lowest level as MAX value
                                                int lowLevelOverTrackyProfileId = -1;
                                                for (int i = 0; i < formula.getOverTrackProfiles().size(); i++) {
                                                    if (((OverTrackProfile) formula.getOverTrackProfiles().get(i)).getLevel() < lowestLevel) {
                                                        lowestLevel = ((OverTrackProfile) formula.getOverTrackProfiles().get(i)).getLevel();
                                                        lowLevelOverTrackyProfileId = ((OverTrackProfile) formula.getOverTrackProfiles().get(i)).getId();
                                                    }
                                                }

                                                preferences.edit().putInt("selected_over_track_profile_id", lowLevelOverTrackyProfileId).apply();
                                                RoutingApiManager.setSelectedProfileId(lowLevelOverTrackyProfileId);

                                                Logger.info("Selected OT profile id auto set to " + lowLevelOverTrackyProfileId);
                                            }
                                        }

                                        // Subscription
                                        if (results.has("OvertrackSubscription")) {
                                            JSONObject subscriptionJson = results.getJSONObject("OvertrackSubscription");
                                            OverTrackSubscription subscription = new OverTrackSubscription(subscriptionJson, formula);
                                            OverTrackUser.getInstance().setLatestOngoingOverTrackSubscription(subscription);

                                            // no end-of-subscription reminder for free formulas
                                            if (subscription.getFormula().getPriceEuros() != 0) {
                                                String daysRemainingPrefsKey = null;
                                                boolean showReminderSubEnd = false;
                                                int daysRemaining = subscription.getDaysRemaining();
                                                // Reminder buckets by days remaining: 7 or fewer
                                                // (including negative values), 8–14, 15–21, and
                                                // 22–28. More than 28 gives no reminder. Only the
                                                // last-week key includes the day count, so that
                                                // bucket can remind once per day, while the others
                                                // remind once per bucket per formula. For example,
                                                // 10 days uses the 14-day key and 5 days uses the
                                                // 7-day key ending in _5.
                                                if (daysRemaining <= 7) {
                                                    daysRemainingPrefsKey = "showed_ot_formula_end_7_days_prior_" + formula.getId() + "_" + daysRemaining;
                                                    showReminderSubEnd = !preferences.getBoolean(daysRemainingPrefsKey, false);
                                                } else if (daysRemaining <= 14) {
                                                    daysRemainingPrefsKey = "showed_ot_formula_end_14_days_prior_" + formula.getId();
                                                    showReminderSubEnd = !preferences.getBoolean(daysRemainingPrefsKey, false);
                                                } else if (daysRemaining <= 21) {
                                                    daysRemainingPrefsKey = "showed_ot_formula_end_21_days_prior_" + formula.getId();
                                                    showReminderSubEnd = !preferences.getBoolean(daysRemainingPrefsKey, false);
                                                } else if (daysRemaining <= 28) {
                                                    daysRemainingPrefsKey = "showed_ot_formula_end_28_days_prior_" + formula.getId();
                                                    showReminderSubEnd = !preferences.getBoolean(daysRemainingPrefsKey, false);
                                                }

                                                // The key is handed to the reminder dialog, and
                                                // nothing in this method writes it.
                                                if (showReminderSubEnd && daysRemainingPrefsKey != null) {
                                                    showDialogReminderSubscriptionEnd(subscription, daysRemainingPrefsKey);
                                                }
                                            }
                                        }
                                    }
                                }

                                // Record that subscriptions were checked
                                GlobeXplorerApplication.getPreferencesEditor().putLong("timestamp_last_check_ot_subs", System.currentTimeMillis()).apply();
                                // This in-session flag lets the primary-device handler skip
                                // fetching subscriptions again.
                                GlobeXplorerApplication.setDidCheckOverTrackSubscription(true);

                                // The check has finished, so the action the user asked for resumes
                                // here.
                                if (openOverTrackPending) {
                                    showOverTrackMenu();
                                } else if (openOverTrackProfilePending) {
                                    showOverTrackProfileMenu();
                                } else if (pendingOverTrackRequest) {
                                    pendingOverTrackRequest = false;
                                    if (RoutingApiManager.getPendingRoute() != null) {
                                        navigateWithOverTrack(RoutingApiManager.getPendingRoute());
                                        RoutingApiManager.setPendingRoute(null);
                                    }
                                }
                            }

                            break;
                    }

                    break;

                case 400:

                    switch (code) {
                        case "MissingParameter":
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(20) + " was called with missing parameters");

                        case "UserNotFound":
                            // A quiet launch check suppresses the user-facing dialogs for
                            // UserNotFound and SubscriptionNotFound.
                            if (!isLaunchQuietSubCheck) {
                                showDialogLoginSignUp();
                            }
                            break;

                        case "SubscriptionNotFound":
                            // remember when subscriptions were last checked
                            GlobeXplorerApplication.getPreferencesEditor().putLong("timestamp_last_check_ot_subs", System.currentTimeMillis()).apply();
                            GlobeXplorerApplication.setDidCheckOverTrackSubscription(true);

                            // This clears the cached subscription so an earlier one is not used.
                            OverTrackUser.getInstance().setLatestOngoingOverTrackSubscription(null);

                            if (!isLaunchQuietSubCheck) {
                                showDialogNoOngoingOverTrackSubscription();
                            }

                            break;
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One-shot flag: it is cleared after any response that reaches this point, including a
        // caught JSONException. The MissingParameter throw and the early return above skip this
        // line.
        if (isLaunchQuietSubCheck) {
            isLaunchQuietSubCheck = false;
        }
    }
}
