package com.talritec.globexplorer.feature_map_view.presentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.talritec.globexplorer.Activities.MapReroutingActivity;
import com.talritec.globexplorer.Activities.MapRouteStepEditActivity;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Fragments.DialogFragments.ChangelogDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OdometerEditDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackMenuDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackProfileSelectionDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerCreateLoadRouteDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerNavigationRouteSaveTypeDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PlaceDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PointProjectionDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.RerouteOptionsDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.SelectRouteDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.UserCheckDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.InformationMenu;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.LicensingApi.JsonApiResult;
import com.talritec.globexplorer.Models.OverTrack.OsrmService;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.SaveSessionAutosaveGpxAsync;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.NavigationTextBox;
import com.talritec.globexplorer.Views.OdometerView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.domain.GlobeRemoteMessageHandler;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_map_view.domain.usecase.UpdateSessionValues;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.xn3.XN3;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapViewActivity extends GlobeRemoteBluetoothParentActivity
        implements PickerCreateLoadRouteDialogFragment.CreateLoadRouteOnClickListener,
        PickerNavigationRouteSaveTypeDialogFragment.SaveOptionsCallback, CreateWayPointDialogFragment.EventListener, UserCheckDialogFragment.Listener,
        FetchRouteAsync.EventListener3, RerouteOptionsDialogFragment.RerouteOptionClickedListener,
        SearchSuggestionCursorAdapter.SearchSuggestionItemClickListener, PlaceDialogFragment.ChoiceClickListener,
        OverTrackProfileSelectionDialogFragment.OverTrackProfileChangedListener, Explorer.FollowingListener,
        PointProjectionDialogFragment.PointProjectionCreatedListener, OdometerEditDialogFragment.OdometerValueChangedListener,
        OnDismissCallback, GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {

    private XN3View xn3View;

    private SearchView searchView;

    private AlertDialog dialogResetOdoOne;

    /**
     * -1 means no XN3 view id is held. It is restored into xn3View on resume and reset after the
     * view is deleted in onDestroy.
     */
    private int iIDV = -1;

    private MapView mapView;

    private OdometerView odometerViewPrimary;
    private OdometerView odometerViewSecondary;

    private NavigationTextBox navigationTextBox;

    private ToggleButton toolbarTrackRecordTB;
    private ToggleButton toolbarCenterTB;

    private Tracker tracker;

    private Explorer explorer;

    private Navigator navigator;

    @Override
    public void onWebApiGetOsrmServices(JSONObject resp) {
        dismissProgressDialog();
        try {
            // -1 marks "no usable status". A missing or non-numeric RESPONSE leaves it at -1, and
            // the method then returns at the check below.
            int res = -1;
            if (resp.has(JsonApiResult.RESPONSE)) {
                try {
                    res = Integer.parseInt(resp.getString(JsonApiResult.RESPONSE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String code = null;
            if (resp.has(JsonApiResult.CODE)) {
                code = resp.getString(JsonApiResult.CODE);
            }
            String msg = null;
            if (resp.has(JsonApiResult.MESSAGE)) {
                msg = resp.getString(JsonApiResult.MESSAGE);
            }
            Logger.info("onWebApiGetOsrmServices : res = " + res + ", code = " + code + ", msg = " + msg);
            // Both a numeric status and a code are required. Without either, no service list is
            // touched and no pending OverTrack action runs.
            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }
            switch (res) {
                case 200:
                    switch (code) {
                        case "Ok":
                            // A 200/"Ok" reply without RESULTS leaves the services and all pending
                            // flags unchanged.
                            if (resp.has(JsonApiResult.RESULTS)) {
                                JSONArray results = resp.getJSONArray(JsonApiResult.RESULTS);
                                List<OsrmService> services = new ArrayList<>();
                                for (int i = 0; i < results.length(); i++) {
                                    services.add(new OsrmService(results.getJSONObject(i)));
                                }

                                // The services must be stored before the zones and profiles are
                                // initialised, since those two calls run after the list is set.
                                OsrmServicesManager.setServices(services);
                                OsrmServicesManager.initAvailableZones();
                                OsrmServicesManager.initAvailableProfiles();

                                // Only one pending action runs, in this order: open menu, open
                                // profile menu, then queued route. Only pendingOverTrackRequest is
                                // cleared here.
                                if (openOverTrackPending) {
                                    showOverTrackMenu();
                                } else if (openOverTrackProfilePending) {
                                    showOverTrackProfileMenu();
                                } else if (pendingOverTrackRequest) {
                                    pendingOverTrackRequest = false;
                                    // The pending route is cleared only after navigation starts
                                    // with it, so it is used once.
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
                            // This exception is not a JSONException, so the catch below does not
                            // stop it and it leaves this method. Other 400 codes and other
                            // statuses are ignored.
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(20) + " was called with missing parameters");
                    }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added here and removed in onStop, so the remote's clicks reach only a started activity.
        GlobeRemoteMessageHandler.getInstance().addSingleClickEventListener(globeRemoteSingleClickEventListener);
        GlobeRemoteMessageHandler.getInstance().addLongClickEventListener(globeRemoteLongClickEventListener);
    }

    @Override
    public void onResume() {
        Logger.warn("OnResume");
        super.onResume();

        // ADD LISTENERS
        mapView.attachLongPressListener(mapViewLongPressListener);
        mapView.attachTouchEventDelegate(mapViewTouchEventDelegate);

        resumeMapViewAndXN3View();

        refreshCrossDisplay();

        refreshTrackerToolBar();

        refreshNavigator();

        refreshMapsLoadingLayout();

        // The listeners added in onResume are removed in onPause. Keep the two lists in step, or a
        // paused activity keeps receiving events.
        navigator.addDestinationProximityTriggerListener(navDestinationTriggerListener);
        // Restores the navigation button after a resume. It is shown if the last nav point's
        // proximity was already entered.
        if (navigator.isInNavigation()) {
            navigationTextBox.setNavigationButtonVisible(navigator.didEnterLastNavPointProximity());
        }

        // Location listeners start only once, and only when fine location permission is granted.
        if (GlobeXplorerApplication.isPermissionFineLocationGranted(getApplicationContext())
                && !GlobeXplorerApplication.isLocationServicesInitialized()) {
            GlobeXplorerApplication.initAllLocationListeners();
        }

        // The activation prompt is shown at most once. The flag is set right after showing it, so
        // later resumes skip it.
        if (!GlobeXplorerApplication.isLocationEnabled() && !GlobeXplorerApplication.didPromptLocationActivation()) {
            AlertDialogUtils.getSingleInstance().showDialogLocationActivation(this);
            GlobeXplorerApplication.setLocationActivationPrompted(true);
        }

        explorer.addExplorerLocationListener(explorerLocationListener);
        explorer.addFollowingListener(this);

        if (mapFocusMode != 0) {
            initMapFocus();
        }

        checkAndShowPopups();

        informationMenu.updateCounterOneImage();
        informationMenu.updateCounterTwoImage();

        odometerViewPrimary.updateRecordingImageView(GlobeXplorerApplication.getOdometer1().isRecording());
        odometerViewSecondary.updateRecordingImageView(GlobeXplorerApplication.getOdometer2().isRecording());

        // This only checks the center toggle when following. It never unchecks it here.
        if (explorer.isFollowing() && !toolbarCenterTB.isChecked()) {
            toolbarCenterTB.setChecked(true);
        }

        refreshLockedStateAndLayouts();

        refreshToolBar();

        restoreOdometerResetDialogs();
        restorePointProjectionDialogState();
    }

    private void restoreOdometerResetDialogs() {
        if (viewModel.getScreenState().isShowingOdometerOneResetDialog()) {
            // The dialog is recreated only when no instance exists, so repeated resumes do not
            // stack copies.
            if (dialogResetOdoOne == null) {
                showDialogConfirmResetOdometerOne();
            }
        }
    }

    private void restorePointProjectionDialogState() {
        PointProjectionDialogFragment dialog = (PointProjectionDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(PointProjectionDialogFragment.TAG);

        viewModel.restorePointProjectionDialogShowingState(dialog);
    }

    /**
     * Hides the {@link MapViewActivity#mapsLoadingLayout}.
     */
    private void refreshMapsLoadingLayout() {
        mapsLoadingLayout.setVisibility(View.GONE);
    }

    private void resumeMapViewAndXN3View() {
        // The stored view id is restored before the map view is attached and rendering is enabled.
        xn3View.restoreViewIDV(iIDV);
        xn3View.setMapView(mapView);

        // Focus mode 3 keeps the current waypoint selection. Every other mode clears it on resume.
        if (mapFocusMode != 3) {
            GlobeXplorerApplication.getWayPointList().deselectAll();
            mapView.deselectAll();
        }

        mapView.refreshPreferences();
        xn3View.buildGlobalWayPointList();
        xn3View.enableRendering();

        // This is a one-shot move. The flag is cleared so the same position is not applied on the
        // next resume.
        if (mapPosChanged) {
            xn3View.setNexGLA(newLongitude, newLatitude, newAltitude);
            mapPosChanged = false;
        }

        // In view mode 3, when map orientation is off, rotation is unlocked and the heading is
        // reset to 0.
        if (xn3View.getViewMode() == 3 && !preferences.getBoolean("prefs_orientateMap2D", false)) {
            mapView.setRotationLocked(false);
            xn3View.setNexHeading(0.0);
        }

        MapViewActivity.isAutoMapNeeded = true;
        // The redraw is delayed by 50 ms.
        mapView.postInvalidateDelayed(50);
    }

    private void checkAndShowPopups() {
        // At most one popup per resume, in this order: remote advert, changelog, then server
        // notifications.
        if (viewModel.isShowGlobeRemoteAdvertDialog()) {
            new GlobeRemoteAdvertDialogFragment().show(getSupportFragmentManager(), GlobeRemoteAdvertDialogFragment.TAG);
        } else if (viewModel.isShowChangelogDialog()) {
            new ChangelogDialogFragment().show(getSupportFragmentManager(), ChangelogDialogFragment.TAG);
        } else if (viewModel.isCheckServerNotifications() && isNetworkAvailable()) {
            // The check is recorded before the request is sent. It is skipped entirely without a
            // network.
            viewModel.onScreenStateEvent(new MapViewScreenStateEvent.OnCheckServerNotifications());
            webApiGetNotifications();
        }
    }

    private void refreshNavigator() {
        navigator.refreshPreferences();

        if (navigator.isInNavigation()) {
            compassLayout.setVisibility(View.VISIBLE);
        } else {
            compassLayout.setVisibility(View.GONE);
        }

        navigationTextBox.setEventListener(navBoxEventListener);
        // Clearing all listeners before adding one keeps a single registration across resumes.
        // onNavigationStarted is called directly to restore the navigation UI.
        navigator.removeAllNavigationEventListeners();
        if (navigator.isInNavigation()) {
            navigator.addNavigationEventListener(navigationEventListener);
            navigationEventListener.onNavigationStarted();
        }
    }

    /**
     * Stops any navigation currently in progress and removes the navigation track
     * from the renderer. Should have no effect if there is currently no navigation.
     */
    private void stopNavigation() {
        // Safe to call with no navigator or no navigation. The nav track is cleared from the
        // renderer in every case.
        if (navigator != null && navigator.isInNavigation()) {
            navigator.stopNavigation();
        }

        xn3View.getXN3Renderer().setNavTrack(null);
    }


    /**
     * Refreshes {@link #toolbarHideDelayMillis} and {@link #toolbarHideActive}
     * from {@link android.content.SharedPreferences} and shows or hides the bottom toolbar accordingly.
     */
    private void refreshToolBar() {
        // make sure the toolbar isn't currently animating
        if (bottomToolbarLayout.getAnimation() != null) {
            bottomToolbarLayout.clearAnimation();
        }

        // This assigns toolbarHideActive as well as testing it.
        if ((toolbarHideActive = preferences.getBoolean("prefs_main_toolbar_auto_hide", false))) {
            // The preference is in seconds. For example, the default 3 gives 3000 ms.
            toolbarHideDelayMillis = (preferences.getInt("prefs_main_toolbar_hide_delay", 3) * 1000);

            // Hiding is posted to the map view's queue, so it runs after pending layout work
            // rather than immediately.
            mapView.post(() -> {
                bottomToolbarLayout.setVisibility(View.GONE);
                updateLayoutMargins(false);
            });
        } else {
            bottomToolbarLayout.setVisibility(View.VISIBLE);
            updateLayoutMargins(true);
        }
    }

    private void refreshTrackerToolBar() {
        // If the tracker is in none of these states, the current drawable is left as it is.
        if (tracker.isStopped()) {
            toolbarTrackRecordTB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_track_record_32, 0, 0);
        } else if (tracker.isRecording()) {
            toolbarTrackRecordTB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_track_record_active_32,
                    0, 0);
        } else if (tracker.isPaused()) {
            toolbarTrackRecordTB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_track_record_pause_32, 0, 0);
        }
    }

    /**
     * Toggles the visibility of the cross-hair display on the map view based on whether
     * its preference is enabled in settings and the explorer is not following.
     */
    private void refreshCrossDisplay() {
        boolean shouldDrawCrossHair = preferences.getBoolean("display_map_crosshair", true);
        boolean isCenteredAndLocked = explorer.isFollowing();
        // The crosshair is hidden while following, even when the preference enables it.
        mapView.setDrawCrossHair(shouldDrawCrossHair && !isCenteredAndLocked);
    }

    /**
     * Handles the toggling visibility of both the centered and locked
     * layout {@link #mapViewCenteredAndLockedLayout} and the unlocked layout
     * {@link #mapViewUnlockedLayout} respective of the {@link Explorer}'s
     * following and centering states.
     */
    private void refreshLockedStateAndLayouts() {
        // Exactly one of the two layouts is visible after this method.
        if (explorer.isFollowing() && explorer.isCenteringLocked()) {
            // If the centered and locked layout isn't already visible
            if (!(mapViewCenteredAndLockedLayout.getVisibility() == View.VISIBLE)) {
                mapViewCenteredAndLockedLayout.setVisibility(View.VISIBLE);
            }

            // Ensures the unlocked layout is invisible at the same time
            mapViewUnlockedLayout.setVisibility(View.GONE);

            updateLayoutMargins(false);
        } else {
            // If the unlocked layout isn't already visible
            if (!(mapViewUnlockedLayout.getVisibility() == View.VISIBLE)) {
                mapViewUnlockedLayout.setVisibility(View.VISIBLE);
            }

            // Ensures the centered and locked layout is invisible at the same time
            mapViewCenteredAndLockedLayout.setVisibility(View.GONE);

            // Only the unlocked branch refreshes the toolbar. onResume also calls refreshToolBar
            // right after this method.
            refreshToolBar();
        }
    }

    @Override
    public void onPause() {
        Logger.warn("OnPause");
        // Rendering stops before the listeners are removed and the session values are saved.
        xn3View.disableRendering();
        explorer.removeFollowingListener(this);
        explorer.removeExplorerLocationListener(explorerLocationListener);
        navigator.removeNavigationEventListener(navigationEventListener);
        navigator.removeDestinationProximityTriggerListener(navDestinationTriggerListener);

        // This runs before super.onPause, while xn3View still holds the current position.
        new UpdateSessionValues(xn3View).executeAsync();

        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.warn("OnStop");
        GlobeRemoteMessageHandler.getInstance().removeSingleClickEventListener(globeRemoteSingleClickEventListener);
        GlobeRemoteMessageHandler.getInstance().removeLongClickEventListener(globeRemoteLongClickEventListener);

        // Sets up the bundle extras
        Bundle sessionData = new Bundle();
        sessionData.putDouble("latitude", xn3View.getLatitude());
        sessionData.putDouble("longitude", xn3View.getLongitude());
        sessionData.putString("ensemble", xn3View.getCurrentEnsemble());
        sessionData.putDouble("altitude", xn3View.getAltitude());
        sessionData.putDouble("pitch", xn3View.getPitch());
        sessionData.putDouble("heading", xn3View.getHeading());
        sessionData.putDouble("resolution", xn3View.getResolution());

        // Launch the async task to save the session data
        new SaveSessionAutosaveGpxAsync().execute(sessionData);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.warn("OnDestroy");
        // The native view is deleted, and the id is then reset so it is not restored again.
        XN3.xnViewDelete(GlobeXplorerApplication.getXN3(), iIDV);
        iIDV = -1;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        removeBluetoothEventListener(bluetoothConnectEventListener);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("ensemble", xn3View.getCurrentEnsemble());
        outState.putDouble("latitude", xn3View.getLatitude());
        outState.putDouble("longitude", xn3View.getLongitude());
        outState.putInt("viewmode", xn3View.getViewMode());
        outState.putDouble("resolution", xn3View.getResolution());
        outState.putDouble("altitude", xn3View.getAltitude());
        outState.putDouble("pitch", xn3View.getPitch());
        outState.putDouble("heading", xn3View.getHeading());

        if (searchView != null) {
            // Search is restored only if it was expanded. The query is stored only when it is not
            // blank after trimming.
            if (!searchView.isIconified()) {
                outState.putBoolean("restore_search", true);
                if (searchView.getQuery() != null) {
                    String query = searchView.getQuery().toString().trim();
                    if (query.length() > 0) {
                        outState.putString("search_query", query);
                    }
                }
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateRouteSelected() {
        // Active routing navigation is reset before a new route is created, and the map is redrawn
        // to drop its display.
        if (RoutingApiManager.isNavigating()) {
            RoutingApiManager.init();
            mapView.invalidate();
        }
        Intent intent = new Intent(this, MapRouteStepEditActivity.class);
        intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
        intent.putExtra("latitude", xn3View.getLatitude());
        intent.putExtra("longitude", xn3View.getLongitude());
        intent.putExtra("resolution", xn3View.getResolution());
        intent.putExtra("force_allow_map_move", true);
        intent.putExtra("mode", 1);
        startActivity(intent);
    }

    @Override
    public void onLoadRouteSelected() {
        if (RoutingApiManager.isNavigating()) {
            RoutingApiManager.init();
            mapView.invalidate();
        }
        new SelectRouteDialogFragment().show(this.getSupportFragmentManager(), SelectRouteDialogFragment.TAG);
    }

    @Override
    public void onRerouteSelected() {
        // The OverTrack menu is dismissed even when rerouting cannot start.
        OverTrackMenuDialogFragment fragment = (OverTrackMenuDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(OverTrackMenuDialogFragment.TAG);

        if (fragment != null) {
            fragment.dismiss();
        }

        // Rerouting needs a recent position fix. Without one, only a toast is shown.
        if (explorer.hasRecentFixAvailable()) {
            Intent intent = new Intent(this, MapReroutingActivity.class);
            intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
            intent.putExtra("latitude", xn3View.getLatitude());
            intent.putExtra("longitude", xn3View.getLongitude());
            intent.putExtra("resolution", xn3View.getResolution());
            startActivity(intent);
        } else {
            toast(getString(R.string.need_position_for_rerouting));
        }
    }

    /**
     * Static, so the flag is shared by every instance of this activity. Each resume sets it to
     * true.
     */
    private static boolean isAutoMapNeeded = false;

    private final Navigator.DestinationProximityTriggerListener navDestinationTriggerListener = new Navigator.DestinationProximityTriggerListener() {
        @Override
        public void onDestinationProximityTriggerEnter() {
            navigationTextBox.setNavigationButtonVisible(true);
        }

        @Override
        public void onDestinationProximityTriggerExit() {
            // Do not hide button after it entered proximity trigger
        }
    };
    private MapViewViewModel viewModel;
    private ViewGroup compassLayout;
    private ViewGroup mapViewCenteredAndLockedLayout;
    private ViewGroup mapViewUnlockedLayout;
    private ViewGroup bottomToolbarLayout;
    private ViewGroup mapsLoadingLayout;
    private int toolbarHideDelayMillis = 0;
    private boolean toolbarHideActive = false;
    private InformationMenu informationMenu;
    private boolean openOverTrackPending = false;
    private boolean pendingOverTrackRequest = false;
    private boolean openOverTrackProfilePending = false;

    private int mapFocusMode;

    private boolean mapPosChanged = false;
    private double newLongitude;
    private double newLatitude;
    private double newAltitude;
}
