package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talritec.globexplorer.Activities.OverTrackAccountActivity;
import com.talritec.globexplorer.Activities.SupportContactActivity;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OdometerEditDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OsrmZoneDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackMenuDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackProfileSelectionDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerCreateLoadRouteDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerNavigationRouteSaveTypeDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PlaceDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PointProjectionDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.RerouteOptionsDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.UserCheckDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.InformationMenu;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.TopoDbDownloadListenableWorker;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Utils.NmeaLogger;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;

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
        OnDismissCallback,
        GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {

    private static final String TAG = MapViewActivity.class.getSimpleName();

    private XN3View xn3View;

    private SearchView searchView;

    private AlertDialog dialogResetOdoOne;

    private boolean openOverTrackPending = false;

    private boolean pendingOverTrackRequest = false;

    private boolean openOverTrackProfilePending = false;

    private MapViewViewModel viewModel;

    private InformationMenu informationMenu;

    private ViewGroup altitudeInfoView;

    private ViewGroup bottomEndLayout;

    private ViewGroup bottomStartLayout;

    private FloatingActionButton searchFab;

    private FloatingActionButton searchInfoFab;

    private FloatingActionButton pointProjectionFab;

    private FloatingActionButton pointCreateFab;

    private LinearLayout overTrackEyeLayout;

    private Button extraMenuLogNmeaBtnDebug;

    private RecyclerView searchResultsRecyclerView;

    private String outStateQuery;

    private boolean outStateRestoreSearch;

    private void toggleNmeaLogRecording(View view) {
        // The button label always names the next action, so it reads STOP while recording.
        if (NmeaLogger.getSingleInstance().isRecording()) {
            NmeaLogger.getSingleInstance().stopRecording(this);
            extraMenuLogNmeaBtnDebug.setText("START nmea log recording");
        } else {
            NmeaLogger.getSingleInstance().startRecording();
            extraMenuLogNmeaBtnDebug.setText("STOP nmea log recording");
        }
    }

    private void showPointProjectionDialog() {
        // The view model hears about the dialog before it appears. It is told of the dismissal in
        // onDismiss.
        viewModel.onScreenStateEvent(new MapViewScreenStateEvent.OnShowPointProjectionDialog());
        runOnUiThread(() -> new PointProjectionDialogFragment().show(getSupportFragmentManager(), PointProjectionDialogFragment.TAG));
    }

    @Override
    public void onDismiss(String dismissTag) {

        // Only these two tags are handled; any other tag is ignored. Only the advert dismissal
        // runs the popup check again.
        if (dismissTag.equals(PointProjectionDialogFragment.TAG)) {
            MapViewScreenStateEvent.OnDismissPointProjectionDialog event = new MapViewScreenStateEvent.OnDismissPointProjectionDialog();
            viewModel.onScreenStateEvent(event);
        } else if (dismissTag.equals(GlobeRemoteAdvertDialogFragment.TAG)) {
            MapViewScreenStateEvent.OnDismissGlobeRemoteAdvertDialog event = new MapViewScreenStateEvent.OnDismissGlobeRemoteAdvertDialog();
            viewModel.onScreenStateEvent(event);
            checkAndShowPopups();
        }
    }

    private void showDialogConfirmResetOdometerOne() {
        viewModel.onScreenStateEvent(new MapViewScreenStateEvent.OnShowOdometerOneDialog());
        runOnUiThread(() -> {
            // The dialog reference is kept so it can be reached while open. It is cleared in the
            // dismiss callback, which also sends the matching dismiss event to the view model.
            dialogResetOdoOne = AlertDialogUtils.showDialogConfirmResetOdometerOne(this,
                    () -> {
                        GlobeXplorerApplication.getOdometer1().reset();
                        // The information menu may not exist yet. In that case only the odometer
                        // and the toast reflect the reset.
                        if (informationMenu != null) {
                            informationMenu.onUpdateOdometerOne(0);
                        }
                        toastSuccess(getString(R.string.odometer1Reset));
                    },
                    () -> {
                        viewModel.onScreenStateEvent(new MapViewScreenStateEvent.OnDismissOdometerOneDialog());
                        dialogResetOdoOne = null;
                    });
        });
    }

    private void showDialogTopoInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.information));
        builder.setMessage(getString(R.string.topo_info_msg));
        builder.setPositiveButton(getString(R.string.ok), null);

        // The "shown" flag is saved only when the dialog is actually shown. If the activity is
        // finishing, the message comes back on the next search tap.
        if (!isFinishing()) {
            builder.show();
            // do not show again
            preferences.edit().putBoolean("did_show_topo_info_msg", true).apply();
        }
    }

    private void toggleSearch() {
        // With no toponym database, a tap offers the download instead of opening search. On the
        // first tap with a database, the info dialog is shown and search stays closed.
        if (GlobeXplorerApplication.getToponymeDatabase() == null) {
            showDialogDownloadTopoDatabase();
        } else {
            if (!preferences.getBoolean("did_show_topo_info_msg", false)) {
                showDialogTopoInfo();
            } else {
                // Any state other than GONE, including INVISIBLE, counts as open, so the tap
                // closes search.
                if (searchView.getVisibility() != View.GONE) {
                    searchView.setVisibility(View.GONE);
                    searchInfoFab.setVisibility(View.GONE);
                    searchResultsRecyclerView.setVisibility(View.GONE);

                    // The point FABs come back only if the user enabled them. Opening search hides
                    // them unconditionally.
                    if (preferences.getBoolean("point_projection_buttons_visible", false)) {
                        if (!pointProjectionFab.isShown()) {
                            pointProjectionFab.show();
                        }
                        if (!pointCreateFab.isShown()) {
                            pointCreateFab.show();
                        }
                    }

                    altitudeInfoView.setVisibility(View.VISIBLE);
                    Drawable searchDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_baseline_search_24);
                    if (searchDrawable != null) {
                        // mutate() gives this drawable its own state, so the white tint does not
                        // change other users of the same resource.
                        searchDrawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        searchFab.setImageDrawable(searchDrawable);
                    }

                    // The OverTrack eye is restored only while navigating, but opening search
                    // always hides it.
                    if (RoutingApiManager.isNavigating()) {
                        overTrackEyeLayout.setVisibility(View.VISIBLE);
                    }

                    bottomEndLayout.setVisibility(View.VISIBLE);
                    bottomStartLayout.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.VISIBLE);
                    searchInfoFab.setVisibility(View.VISIBLE);

                    // Focus is requested in a posted runnable so it runs after the visibility
                    // change has been applied.
                    searchView.post(() -> {
                        searchView.requestFocusFromTouch();
                    });

                    searchResultsRecyclerView.setVisibility(View.VISIBLE);
                    Drawable closeDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_baseline_close_32);
                    if (closeDrawable != null) {
                        closeDrawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        searchFab.setImageDrawable(closeDrawable);
                    }

                    if (pointProjectionFab.isShown()) {
                        pointProjectionFab.hide();
                    }

                    if (pointCreateFab.isShown()) {
                        pointCreateFab.hide();
                    }

                    altitudeInfoView.setVisibility(View.GONE);
                    overTrackEyeLayout.setVisibility(View.GONE);
                    bottomEndLayout.setVisibility(View.GONE);
                    bottomStartLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showDialogDownloadTopoDatabase() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.topo_db));
        builder.setMessage(getString(R.string.topo_db_install_info_msg, getString(R.string.topo_db)));
        builder.setNegativeButton(getString(R.string.later), null);
        builder.setPositiveButton(getString(R.string.download),
                (d, w) -> {
                    tryDownloadTopoDb();
                });

        if (!isFinishing()) {
            builder.show();
        }
    }

    protected void tryDownloadTopoDb() {
        // Checks run in this order: already installed, network, then mounted external storage. The
        // first one that fails ends the attempt with its own message.
        if (GlobeXplorerApplication.getToponymeDatabase() != null) {
            Toast.makeText(this, getString(R.string.topo_db_already_installed), Toast.LENGTH_SHORT).show();
        } else if (!HelperUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.noNetworkConnectionAvailable), Toast.LENGTH_SHORT).show();
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                downloadTopoDb();
            } else {
                showDialogExternalStorageNotWritable();
            }
        }
    }

    private void downloadTopoDb() {
        // display progress dialog while download is in progress
        showProgressDialog(getString(R.string.preparing_download));

        WorkManager mWorkManager = WorkManager.getInstance(getApplicationContext());
        OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(TopoDbDownloadListenableWorker.class)
                .build();
        // The observer is attached before enqueue so no state change is missed. It is bound to
        // this activity and stops when the activity is destroyed.
        mWorkManager.getWorkInfoByIdLiveData(downloadRequest.getId()).observe(this, workInfo -> {
            boolean downloadStarted = workInfo.getProgress().getBoolean("download_started", false);
            boolean unzipStarted = workInfo.getProgress().getBoolean("unzip_started", false);
            boolean installStarted = workInfo.getProgress().getBoolean("install_started", false);

            // Only one stage message is shown per update. If several flags are set, download wins
            // over unzip, and unzip wins over install.
            if (downloadStarted) {
                updateProgressDialog(getString(R.string.downloading));
            } else if (unzipStarted) {
                updateProgressDialog(getString(R.string.unzipping_file));
            } else if (installStarted) {
                updateProgressDialog(getString(R.string.installing));
            }

            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                Logger.info(TAG + " download SUCCEEDED for request " + downloadRequest.getId());

                dismissProgressDialog();
                Toast.makeText(this, getString(R.string.topo_db_install_success_msg), Toast.LENGTH_LONG).show();
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                Logger.error(TAG + " download FAILED for request " + downloadRequest.getId());

                dismissProgressDialog();

                // 0 is the default when the worker wrote no "error" key. It matches no case, so
                // the only visible result is the dismissed progress dialog.
                int errorCode = workInfo.getOutputData().getInt("error", 0);
                switch (errorCode) {
                    case -3:
                        Toast.makeText(this, getString(R.string.download_error), Toast.LENGTH_SHORT).show();
                        break;
                    case -4:
                        Toast.makeText(this, getString(R.string.unzip_error), Toast.LENGTH_SHORT).show();
                        break;
                    case -5:
                        Toast.makeText(this, getString(R.string.install_error), Toast.LENGTH_SHORT).show();
                        break;
                    // -1 and -2 both lead to the storage dialog rather than a toast.
                    case -2:
                    case -1:
                        showDialogExternalStorageNotWritable();
                        break;
                }
            }
        });

        mWorkManager.enqueue(downloadRequest);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // restore search state
        outStateRestoreSearch = savedInstanceState.getBoolean("restore_search", false);
        // The query is read only when the restore flag is set. Otherwise outStateQuery keeps its
        // current value. Both fields are set before super restores view state.
        if (outStateRestoreSearch) {
            outStateQuery = savedInstanceState.getString("search_query", null);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    public boolean checkCanUseOverTrack(boolean checkZoneId) {
        return checkCanUseOverTrack(checkZoneId, false);
    }

    /**
     * Entry point for every OverTrack feature. It returns true only when nothing has to be fetched
     * first: a server check was done less than 60 s ago, OSRM services are loaded, the latest
     * subscription is ongoing, a profile was set within the last 24 h (86400000 ms) and a zone id
     * is saved. Every other path returns false and instead shows a dialog or starts a web call, so
     * callers must act only on true.
     */
    public boolean checkCanUseOverTrack(boolean checkZoneId, boolean checkProfile) {
        if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
            // Written on every verified call, so a call with false clears a flag left by an
            // earlier call. The web API callbacks read these flags to reopen the requested menu.
            this.openOverTrackPending = checkZoneId;
            this.openOverTrackProfilePending = checkProfile;

            long timestampLastCheck = GlobeXplorerApplication.getPreferences().getLong("timestamp_last_check_ot_subs", -1);
            boolean performCheckOt = true;
            if (timestampLastCheck != -1) {
                long diff = System.currentTimeMillis() - timestampLastCheck;
                // The cached result is reused only if all three hold. For example, a check done
                // 61000 ms ago always goes back to the server.
                if (diff <= 60000
                        && GlobeXplorerApplication.didCheckOverTrackSubscriptions()
                        && OverTrackUser.getInstance().isCurrentDevicePrimary()) {
                    performCheckOt = false;
                }
            }

            if (performCheckOt) {
                // force to refresh OT users
                OverTrackUser.getInstance().unsetDevices();
                OverTrackUser.getInstance().unsetLatestOngoingOverTrackSubscription();
                GlobeXplorerApplication.setDidCheckOverTrackSubscription(false);
            }

            if (performCheckOt) {
                showProgressDialog(getString(R.string.pleaseWait));

                // The device must be primary before its subscription can be queried, so that call
                // comes first.
                if (!OverTrackUser.getInstance().isCurrentDevicePrimary()) {
                    // first make sure device is registered and primary
                    webApiGetPrimaryDevice(getUsername());
                } else {
                    webApiGetLatestOngoingOverTrackSubscription(getUsername());
                }
            } else {
                if (!OsrmServicesManager.isInit()) {
                    showProgressDialog(getString(R.string.pleaseWait));
                    webApiGetOsrmServices(true, false);
                } else {
                    if (OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription() != null
                            && OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription().isOngoing()) {

                        long profileSetTimestamp = preferences.getLong("profile_set_timestamp", -1);
                        // A missing timestamp (-1) also forces the zone prompt. The prompt cannot
                        // be cancelled, so the user has to pick a zone.
                        if ((profileSetTimestamp == -1)
                                || (System.currentTimeMillis() - profileSetTimestamp > 86400000)) {
                            // prompt user to switch profile/zone
                            OsrmZoneDialogFragment fragment = new OsrmZoneDialogFragment();
                            FragmentManager fm = getSupportFragmentManager();
                            fragment.setCancelable(false);
                            fragment.show(fm, OsrmZoneDialogFragment.TAG);
                        } else {
                            int ompZoneId = preferences.getInt("last_osrm_zone_id", -1);
                            if (ompZoneId != -1) {
                                RoutingApiManager.setSelectedZoneId(ompZoneId);

                                int selectedProfileId = preferences.getInt("selected_over_track_profile_id", -1);
                                // A saved profile is applied only if the user may still use it.
                                // Otherwise the routing manager keeps its current profile.
                                if (selectedProfileId != -1) {
                                    if (OverTrackUser.getInstance().canUseProfileWithId(selectedProfileId)) {
                                        RoutingApiManager.setSelectedProfileId(selectedProfileId);
                                    }
                                }
                                return true;
                            } else {
                                OsrmZoneDialogFragment fragment = new OsrmZoneDialogFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                fragment.setCancelable(false);
                                fragment.show(fm, OsrmZoneDialogFragment.TAG);
                            }
                        }
                    } else {
                        showDialogNoOngoingOverTrackSubscription();
                    }
                }
            }
        } else {
            // The unverified branch only ever sets this flag, so a flag set earlier stays set
            // until login.
            if (checkZoneId) {
                openOverTrackPending = true;
            }

            showDialogLoginSignUp();
        }

        return false;
    }

    public boolean checkCanUseOverTrack() {
        return checkCanUseOverTrack(false);
    }

    private void showOverTrackMenu() {
        // Cleared first. The check below sets it back to true in both branches, so a later
        // device-registration callback can reopen this menu.
        openOverTrackPending = false;

        if (checkCanUseOverTrack(true)) {
            OverTrackMenuDialogFragment fragment = new OverTrackMenuDialogFragment();
            Bundle args = new Bundle();
            args.putDouble("latitude", xn3View.getLatitude());
            args.putDouble("longitude", xn3View.getLongitude());
            args.putDouble("resolution", xn3View.getResolution());
            args.putString("ensemble", xn3View.getCurrentEnsemble());
            fragment.setArguments(args);
            if (!isFinishing()) {
                fragment.show(getSupportFragmentManager(), OverTrackMenuDialogFragment.TAG);
            }
        }
    }

    private void showOverTrackProfileMenu() {
        // The check below sets this back to true on a verified account and clears
        // openOverTrackPending. On an unverified account both flags stay false.
        openOverTrackProfilePending = false;

        if (checkCanUseOverTrack(false, true)) {
            OverTrackProfileSelectionDialogFragment f = new OverTrackProfileSelectionDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("confirm_starts_navigation", true);
            f.setArguments(args);
            f.show(getSupportFragmentManager(), OverTrackProfileSelectionDialogFragment.TAG);
        }
    }

    private void showDialogReminderSubscriptionEnd(OverTrackSubscription subscription, String preferenceKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle(getString(R.string.reminder));
        builder.setMessage(getString(R.string.x_y_subscription_end_reminder,
                subscription.getFormula().getDisplayName(),
                subscription.getDaysRemaining()));
        builder.setNeutralButton(getString(R.string.ok), null);
        builder.setPositiveButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MapViewActivity.this, OverTrackAccountActivity.class);
                startActivity(intent);
            }
        });

        if (!isFinishing()) {
            builder.show();
            // The reminder key is marked only once the dialog is shown, so a reminder skipped
            // while finishing is shown later.
            preferencesEditor.putBoolean(preferenceKey, true).apply();
        }
    }

    private void showDialogNoOngoingOverTrackSubscription() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.overtrack_subscription));
        builder.setMessage(getString(R.string.no_overtrack_subscription_msg));
        builder.setNeutralButton(getString(R.string.ok), null);
        builder.setPositiveButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MapViewActivity.this, OverTrackAccountActivity.class);
                startActivity(intent);
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    private void showDialogUpdatePrimaryDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle(getString(R.string.primary_device));
        builder.setMessage(getString(R.string.update_primary_device_msg));
        // This dialog cannot be cancelled. The user must either associate this device's Android id
        // as primary or decline.
        builder.setPositiveButton(getString(R.string.associate),
                (d, w) -> {
                    showProgressDialog(getString(R.string.pleaseWait));

                    webApiUpdatePrimaryDevice(getUsername(),
                            GlobeXplorerApplication.getAndroidId());
                });
        builder.setNegativeButton(getString(R.string.no_thanks), null);
        if (!isFinishing()) {
            builder.show();
        }
    }

    private void showDialogDeviceNotMatchUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setMessage(getString(R.string.x_cannot_primary_device_account_not_match,
                getUsername()));
        builder.setNeutralButton(getString(R.string.ok), null);
        builder.setPositiveButton(getString(R.string.contact_us), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The support screen needs a verified account; otherwise the login or sign-up
                // dialog is shown instead.
                if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                    startActivity(new Intent(MapViewActivity.this, SupportContactActivity.class));
                } else {
                    showDialogLoginSignUp();
                }
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void onWebApiRegisterDevice(int returnCode) {
        super.onWebApiRegisterDevice(returnCode);
        Logger.info("MapViewActivity.onWebApiRegisterDevice return code : " + returnCode);
        // 503 is handled like 200 here. At most one pending action runs, in this priority: zone
        // menu, then profile menu, then pending route.
        if (returnCode == 200
                || returnCode == 503) {
            if (openOverTrackPending) {
                showOverTrackMenu();
            } else if (openOverTrackProfilePending) {
                showOverTrackProfileMenu();
            } else if (pendingOverTrackRequest) {
                // Cleared before the route check, so a request with no pending route is dropped.
                // The route is cleared after use so it cannot start twice.
                pendingOverTrackRequest = false;
                if (RoutingApiManager.getPendingRoute() != null) {
                    navigateWithOverTrack(RoutingApiManager.getPendingRoute());
                    RoutingApiManager.setPendingRoute(null);
                }
            }
        } else {
            toastError(R.string.errorWhileRegisteringDevice);
        }
    }

}
