package com.talritec.globexplorer.feature_map_view.presentation;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OdometerEditDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackMenuDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackProfileSelectionDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerCreateLoadRouteDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerNavigationRouteSaveTypeDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PlaceDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PointProjectionDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.RerouteOptionsDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.UserCheckDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.Views.NavigationCompass;
import com.talritec.globexplorer.Views.NavigationTextBox;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_map_view.domain.usecase.CalculateRoundedDistance;
import com.talritec.globexplorer.feature_map_view.domain.usecase.GetNavigatorDistanceText;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity_ON_HOLD;
import java.util.concurrent.Executors;

public class MapViewActivity extends GlobeRemoteBluetoothParentActivity implements PickerCreateLoadRouteDialogFragment.CreateLoadRouteOnClickListener,
        PickerNavigationRouteSaveTypeDialogFragment.SaveOptionsCallback,
        CreateWayPointDialogFragment.EventListener, UserCheckDialogFragment.Listener,
        FetchRouteAsync.EventListener3,
        RerouteOptionsDialogFragment.RerouteOptionClickedListener,
        SearchSuggestionCursorAdapter.SearchSuggestionItemClickListener, PlaceDialogFragment.ChoiceClickListener,
        OverTrackProfileSelectionDialogFragment.OverTrackProfileChangedListener, Explorer.FollowingListener,
        PointProjectionDialogFragment.PointProjectionCreatedListener, OdometerEditDialogFragment.OdometerValueChangedListener, OnDismissCallback, GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {

    private static final String TAG;
    private static int currentViewMode;

    private ToggleButton extraMenuXN3ViewViewModeToggleButton, toolbarCenterTB, toolbarExtraMenuTB;

    private XN3View xn3View;

    private ScaleView scaleView;
    private MapView mapView;
    private NavigationCompass navigationCompass;
    private NavigationTextBox navigationTextBox;
    private ViewGroup[] hideableExtraMenuLayouts;
    private ToggleButton[] menuToggleButtons;

    private Explorer explorer;
    private Tracker tracker;
    private Navigator navigator;

    private int mapFocusMode;
    private static boolean isAutoMapNeeded;

    // Hide toolbar
    private boolean toolbarHideActive;
    private int toolbarHideDelayMillis = 0; //ms
    private final Handler slideDownHandler = new Handler();
    /**
     * Slides the bottom toolbar away and recomputes the layout margins with false.
     */
    private final Runnable slideDownRunnable = new Runnable() {
        @Override
        public void run() {
            bottomSlideDown(bottomToolbarLayout);
            updateLayoutMargins(false);
        }
    };

    @Override
    public void onClickDeletePlace() {
        // The temporary place is cleared and the map redrawn to remove it.
        mapView.setTempPlace(null);
        mapView.invalidate();
    }

    private void initMapFocus() {
        switch (mapFocusMode) {
            default:
            // Unknown modes fall through to case 0 and do nothing.
            case 0:
                break;
            case 1: // selected tracks
                TrackList trackList = GlobeXplorerApplication.getTrackList();
                trackList = trackList.getSelectedTracks();
                xn3View.initFocusProcess(mapView, trackList);
                break;
            case 2: // selected routes
                RouteList routeList = GlobeXplorerApplication.getRouteList();
                routeList = routeList.getSelectedRoutes();
                xn3View.initFocusProcess(mapView, routeList);
                break;
            case 3: // selected way points
                WayPointList wayPointList = GlobeXplorerApplication.getWayPointList();
                wayPointList = wayPointList.getSelectedWayPoints();
                // The selection is read first and then cleared in both the list and the map, so
                // the focus still targets the way points that were selected when this was called.
                GlobeXplorerApplication.getWayPointList().deselectAll();
                mapView.deselectAll();
                xn3View.initFocusProcess(mapView, wayPointList);
                break;
            case 4: // selected points of the selected route
                WayPointList wayPointList2;
                int routeSelectionIndex = GlobeXplorerApplication.getRouteList().getSelection();
                // getSelection returns -1 when no route is selected, and in that case an error
                // toast is shown instead of focusing.
                if (routeSelectionIndex != -1) {
                    wayPointList2 = GlobeXplorerApplication.getRouteList().at(routeSelectionIndex).getSelectedWayPoints();
                    xn3View.initFocusProcess(mapView, wayPointList2);
                } else {
                    toastError(getString(R.string.error_occurred));
                }
                break;
        }
        // The focus request runs once. The mode is reset after every call, including unknown modes
        // and the error branch, so only a new result from request 999 sets it again.
        mapFocusMode = 0;
    }

    private void updateNavigatorCompassAndTextBox(boolean shouldUpdateDistanceTextBox) {
        if (navigator != null && explorer != null) {
            if (explorer.hasRecentFixAvailable()) {
                Location currentLocation = explorer.getLastLocation();
                Location targetLocation = navigator.computePointLocation();
                if (currentLocation != null && targetLocation != null) {
                    float currentBearing = explorer.getBearing();
                    // The target bearing from bearingTo is measured from north, so the current
                    // heading is subtracted to turn the arrow relative to the direction of travel.
                    // For example, a target at 90° while heading 30° gives an arrow at 60°. The
                    // value is not wrapped, so -170 - 90 reaches the compass as -260.
                    final float correctedTargetBearing = (currentLocation.bearingTo(targetLocation) - currentBearing);
                    final String bearing = FormatHelper.getSingleton().getAngle(currentBearing);

                    navigationCompass.updateArrowAngle(correctedTargetBearing);
                    navigationTextBox.updateStepViews(navigator);
                    navigationTextBox.updateNavigatorTargetText(navigator.getTargetText());
                    navigationTextBox.updateBearingText(bearing);

                    if (shouldUpdateDistanceTextBox) {
                        final float targetDistance = currentLocation.distanceTo(targetLocation);
                        // The rounding depends on the current speed as well as the distance.
                        final float roundedDistance = new CalculateRoundedDistance(targetDistance, explorer.getSpeed()).execute();
                        final String distanceText = FormatHelper.getSingleton().getMetric(roundedDistance);

                        navigationTextBox.updateDistanceText(distanceText);
                    }

                }
            }
        }

    }


    private void updateNavigatorDistanceTextBox(double distance, double targetTime) {
        final String distanceText = new GetNavigatorDistanceText(navigator, explorer.getSpeed(), distance, targetTime).execute();

        // A null text leaves the previous distance shown.
        if (distanceText != null) {
            navigationTextBox.updateDistanceText(distanceText);
        }
    }

    private void onClickPreviousStep() {
        if (navigator != null) {
            if (navigator.isInNavigation()) {
                navigator.prev();
                // The line from the explorer to the new way point is redrawn only in view mode 3.
                if (xn3View.getViewMode() == 3) {
                    mapView.refreshTrackLine(explorer.getLongitude(),
                            explorer.getLatitude(),
                            navigator.getWayPoint().getLongitude(),
                            navigator.getWayPoint().getLatitude());
                }
                updateNavigatorCompassAndTextBox(true);
            }
        }
    }

    private void onClickNextStep() {
        if (navigator != null) {
            if (navigator.isInNavigation()) {
                navigator.next();
                if (xn3View.getViewMode() == 3) {
                    mapView.refreshTrackLine(explorer.getLongitude(),
                            explorer.getLatitude(),
                            navigator.getWayPoint().getLongitude(),
                            navigator.getWayPoint().getLatitude());
                }
                updateNavigatorCompassAndTextBox(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (navigator.isInNavigation()) {
            updateNavigatorCompassAndTextBox(true);
        }

        // An open over-track menu is rebuilt from the current position, resolution and ensemble of
        // xn3View instead of being kept with its old arguments.
        final OverTrackMenuDialogFragment overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

        if (overTrackMenuDialogFragment != null) {
            // dismissAllowingStateLoss avoids the exception that dismiss throws once the activity
            // state has been saved.
            overTrackMenuDialogFragment.dismissAllowingStateLoss();

            final OverTrackMenuDialogFragment newOverTrackMenuDialogFragment = new OverTrackMenuDialogFragment();
            final Bundle bundle = new Bundle();
            bundle.putDouble("latitude", xn3View.getLatitude());
            bundle.putDouble("longitude", xn3View.getLongitude());
            bundle.putDouble("resolution", xn3View.getResolution());

            bundle.putString("ensemble", xn3View.getCurrentEnsemble());
            newOverTrackMenuDialogFragment.setArguments(bundle);
            if (!isFinishing()) {
                newOverTrackMenuDialogFragment.show(getSupportFragmentManager(), OverTrackMenuDialogFragment.TAG);
            }
        }
    }

    private boolean isAnyHideableMenuLayoutVisible() {
        boolean any = false;
        for (int i = 0; i < hideableExtraMenuLayouts.length; i++) {
            if (hideableExtraMenuLayouts[i].getVisibility() == View.VISIBLE) {
                any = true;
                break;
            }
        }
        return any;
    }

    public void quitApplication() {
        showDialogQuitApplication();
    }

    @Override
    public void onBackPressed() {
        // dismiss layouts or dialog
        if (isAnyHideableMenuLayoutVisible())
            dismissHideableLayouts();
        else showDialogQuitApplication();
    }

    private void dismissHideableLayouts() {
        // With toolbar hiding on, the slide-down is scheduled. A delay of 0 runs it on the next
        // pass of the message loop.
        if (toolbarHideActive)
            slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
        for (int i = 0; i < hideableExtraMenuLayouts.length; i++) {
            hideableExtraMenuLayouts[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < menuToggleButtons.length; i++) {
            // The center and view-mode toggles keep their state, and every other menu toggle is
            // unchecked to match the hidden layouts.
            if (!(menuToggleButtons[i].equals(toolbarCenterTB)) &&
                    !menuToggleButtons[i].equals(extraMenuXN3ViewViewModeToggleButton))
                menuToggleButtons[i].setChecked(false);
        }
    }

    private void showDialogQuitApplication() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(MapViewActivity.this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMessage(getString(R.string.confirmExit) + " " + getString(R.string.app_name) + " ?");
        dialog.setNegativeButton(getString(R.string.no), null);
        dialog.setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
            // Tracking is stopped and temp files and location updates are cleaned up only when the
            // tokens match. The activity finishes in either case.
            if (hasValidToken()) {
                if (!tracker.isStopped())
                    stopTrackRecord(null);
                final int deletedFiles = cleanTempFolder();
                DLog.d(TAG, deletedFiles + " temp files deleted");
                GlobeXplorerApplication.unsetAllLocationListeners();
                removeLocationUpdates();
            } else {
                Logger.error("APPLICATION AND ACTIVITY TOKENS ARE NOT EQUAL ! NOT SAVING GPX !");
            }
            finish();
        });
        // No dialog is shown on a window that is already finishing.
        if (!isFinishing())
            dialog.show();
    }

    public void toggleViewMode() {
        // When the toggle is checked, view mode 0 is used, and when it is unchecked, mode 3 is
        // used. The toast reads the same checked state.
        final int viewMode = extraMenuXN3ViewViewModeToggleButton.isChecked() ? 0 : 3;

        xn3View.setViewMode(viewMode, true);
        // The session write runs off the main thread, so its completion is not ordered with the UI
        // updates that follow.
        Executors.newSingleThreadExecutor().execute(() -> {

            final int updatedRow = GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue("view_mode", viewMode);
            DLog.d(TAG, "viewMode update = " + updatedRow);
        });
        currentViewMode = viewMode;
        mapView.invalidateOnNextFrame();
        updateExplorerSettings();
        scaleView.invalidate();
        toast(extraMenuXN3ViewViewModeToggleButton.isChecked() ? R.string.viewMode3D : R.string.viewMode2D);

        // The flag asks for an automatic ensemble choice. autoChangeEnsemble clears it again.
        isAutoMapNeeded = true;
        // The extra-menu button is unchecked before toggleExtraMenu runs, so that call acts on the
        // unchecked state.
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Handle result code
            switch (requestCode) {

                // When the activity asks for a restart, it hands over to the splash screen along
                // with the force_check_products flag. Otherwise it re-reads the preferences in
                // place.
                case 1012: {
                    if (data != null && data.getBooleanExtra("restart_app", false)) {

                        final boolean shouldCheckProducts = data.getBooleanExtra("force_check_products", false);
                        Intent intent = new Intent(this, SplashScreenActivity_ON_HOLD.class);
                        intent.putExtra("force_check_products", shouldCheckProducts);
                        startActivity(intent);

                        finish();

                    } else {
                        mapView.refreshPreferences();
                        xn3View.updateHeadingBarAndCircle();
                        updateExplorerSettings();
                    }
                    break;
                }
                case 1000: {
                    final String ensemble = data.getStringExtra("selectedMapEnsemble");
                    final boolean followLocation = data.getBooleanExtra("keepLocation", false);
                    xn3View.openEnsemble(ensemble, followLocation);
                    break;
                }
                case 999: {

                    final boolean wantsToNavigate = data.getBooleanExtra("isNavigate", false);
                    final boolean wantsToFocus = data.getBooleanExtra("isFocus", false);

                    if (wantsToNavigate) {
                        handleRequestCodeNavigate(data);
                    } else if (wantsToFocus) {
                        // -1 means no mode was sent, so any earlier pending focus mode is kept.
                        final int focusMode = data.getIntExtra("mode", -1);
                        if (focusMode != -1) {
                            mapFocusMode = focusMode;
                        }
                    }
                    break;
                }
                case 1023: {
                    if (data != null && data.getBooleanExtra("restart_app", false)) {
                        Intent restartIntent = new Intent(this, SplashScreenActivity_ON_HOLD.class);
                        startActivity(restartIntent);
                        finish();
                    }
                    break;
                }
                case 1001: {
                    final boolean shouldStopNavigation = data.getBooleanExtra("navigation_stopped", false);
                    if (shouldStopNavigation) {
                        // stopNavigation is posted to the main looper, so it runs only after this
                        // callback returns, which is after handleRequestCodeNavigate on the next
                        // line has already handled the same result.
                        new Handler(Looper.getMainLooper()).post(this::stopNavigation);
                    }
                    handleRequestCodeNavigate(data);

                    break;
                }
                default:
                    // Do nothing
            }
        }
    }

    private void handleRequestCodeNavigate(Intent data) {
        Logger.info("handleRequestCodeNavigate");

        // Navigation starts only with a recent fix. Without one, the user is asked to enable
        // location if it is off, or told there is no fix.
        if (explorer.hasRecentFixAvailable()) {
            final int navType = data.getIntExtra("navigationType", -1);
            final int navMode = data.getIntExtra("navigationMode", -1);
            final int wpIndex = data.getIntExtra("wayPointIndex", -1);
            Logger.info("MapViewActivity starting with result intent extras : navigationType = " + navType
                    + " ; navigationMode = " + navMode + " ; wayPointIndex = " + wpIndex
                    + " ; routeIndex = " + data.getIntExtra("routeIndex", -1)
                    + " ; routePointIndex = " + data.getIntExtra("routePointIndex", -1)
                    + " ; trackIndex = " + data.getIntExtra("trackIndex", -1)
            );

            int routeIndex, routePointIndex;

            switch (navType) {

                case 2000: { // way points
                    navigator.setWayPointList(GlobeXplorerApplication.getWayPointList());

                    if (navMode == 2005) {
                        // Following a single way point needs an explicit index. Without one, the
                        // method returns after the list has already been set on the navigator.
                        if (wpIndex == -1) return;
                        navigator.followWayPoint(GlobeXplorerApplication.getWayPointList().at(wpIndex));
                    } else if (navMode == 2003) {

                        // Forward multi-point navigation (mode 5) starts at the first way point
                        // when no index was given.
                        int pointIndex = wpIndex == -1 ? 0 : wpIndex;

                        navigator.followMultiWayPoint(GlobeXplorerApplication.getWayPointList().at(pointIndex), 5);
                    } else if (navMode == 2004) {
                        // Reverse multi-point navigation (mode 6) starts at the last way point
                        // when no index was given. With 4 points this is index 3, and with an
                        // empty list it is -1.
                        int pointIndex = wpIndex == -1 ? GlobeXplorerApplication.getWayPointList().size() - 1 : wpIndex;

                        navigator.followMultiWayPoint(GlobeXplorerApplication.getWayPointList().at(pointIndex), 6);
                    }
                    break;
                }
                case 2001: { // route
                    routeIndex = data.getIntExtra("routeIndex", -1);
                    routePointIndex = data.getIntExtra("routePointIndex", -1);
                    // Route navigation needs a route index. Only the point index has a default.
                    if (routeIndex == -1) return;

                    if (navMode == 2003) {
                        int pointIndex = routePointIndex != -1 ? routePointIndex : 0;
                        navigator.followRoute(GlobeXplorerApplication.getRouteList().at(routeIndex), pointIndex, 5);
                    } else if (navMode == 2004) {
                        // Reverse route navigation starts at the route's last point, for example
                        // index 9 for a route of 10 points.
                        int pointIndex = routePointIndex == -1 ? GlobeXplorerApplication.getRouteList().at(routeIndex).size() - 1 : routePointIndex;
                        navigator.followRoute(GlobeXplorerApplication.getRouteList().at(routeIndex), pointIndex, 6);
                    }
                    break;
                }
                case 2002: { // track
                    int trackIndex = data.getIntExtra("trackIndex", -1);
                    if (trackIndex != -1) {
                        Track track = GlobeXplorerApplication.getTrackList().at(trackIndex);

                        // The track's cycle state is reset before it is handed to the renderer and
                        // the navigator, and then the first navigation point is computed.
                        track.resetComputeNavByCycle();

                        xn3View.getXN3Renderer().setNavTrack(track);
                        navigator.followTrack(track);
                        navigator.computeNavTrackPoint();
                    }
                    break;
                }
                // An unknown navigation type is logged and no navigation is started.
                default:
                    Logger.error("Unexpected navigation request");
                    break;
            }
        } else {
            Logger.info("handleRequestCodeNavigate : NO fix");
            if (!GlobeXplorerApplication.isLocationEnabled()) {
                AlertDialogUtils.getSingleInstance().showDialogLocationActivation(this);
                GlobeXplorerApplication.setLocationActivationPrompted(true);
            } else {
                toast(R.string.noGPSFix);
            }
        }
    }

    public void autoChangeEnsemble(double x, double y) {
        // The map-check timer is reset even when no ensemble is open and nothing else happens.
        explorer.setTimeSinceLastMapCheck(0);
        if (xn3View.getCurrentEnsemble() == null)
            return;

        isAutoMapNeeded = false;
        String selectedEnsemble;

        // Scale and type come from the first data file of the open ensemble, so that ensemble must
        // have at least one file.
        int scale = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(xn3View.getCurrentEnsemble()).get(0).getScale();
        final int type = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(xn3View.getCurrentEnsemble()).get(0).getType();
        final String currentEnsemble = xn3View.getCurrentEnsemble();
        selectedEnsemble = currentEnsemble;

        // The position is passed as y, then x, both here and in the lookups below.
        if (!GlobeXplorerApplication.getXN3DataCollection().hasEnsembleAtPositionScaleAndType(scale, y, x, type)) {
            // Types 1 and 2 are swapped, and any other type maps to 1.
            final int otherMapType = type == 1 ? 2 : 1;

            selectedEnsemble = GlobeXplorerApplication.getXN3DataCollection()
                    .getEnsembleFromScalePositionType(scale, y, x, otherMapType); // same scale, other map type

            // Otherwise look at lower scales, with the same type first, then the other type
            while (selectedEnsemble == null && scale > 0) {
                // We have to decrease scale to go far
                scale--;
                selectedEnsemble = GlobeXplorerApplication.getXN3DataCollection()
                        .getEnsembleFromScalePositionType(scale, y, x, type);
                if (selectedEnsemble == null) {
                    selectedEnsemble = GlobeXplorerApplication.getXN3DataCollection()
                            .getEnsembleFromScalePositionType(scale, y, x, otherMapType);
                }
            }
            // A null here means no ensemble was found at the original scale with the other type,
            // or at any lower scale down to 0 with either type. If the scale was already 0, only
            // the other-type lookup was tried.
            if (selectedEnsemble == null) {
                toast(R.string.errorNoMapsUnderCursor);
            } else {
                xn3View.openEnsemble(selectedEnsemble, false);
                // Update in db
                final String ensembleToUse = selectedEnsemble;
                Executors.newSingleThreadExecutor().execute(() -> {

                    final int updatedRow = GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue("ensemble", ensembleToUse);
                    DLog.d(TAG, "ensemble update = " + updatedRow);
                });
            }
        }
        // Resolution is only adjusted when a different ensemble was picked and the view is in mode
        // 3. Here scale may already be lower than the one read from the current ensemble.
        if (selectedEnsemble != null && !selectedEnsemble.equals(currentEnsemble) && xn3View.getViewMode() == 3) {

            double resolution = xn3View.getResolution();

            // The cap is one sixteenth of the maximum 2D resolution for the scale. If getMaxRes2D
            // returned 160, a resolution of 25 would become 10, while 8 would stay 8.
            if (resolution >= XN3DataFile.getMaxRes2D(scale) / 16.0)
                resolution = XN3DataFile.getMaxRes2D(scale) / 16.0;

            xn3View.setNexRes2D(resolution);

            final double resolutionToUse = resolution;
            Executors.newSingleThreadExecutor().execute(() -> {

                final int updatedRow = GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue("resolution", resolutionToUse);
                DLog.d(TAG, "resolution update = " + updatedRow);
            });
        }
        // Pitch and distance are read from the ensemble that is open in xn3View now, so any
        // ensemble opened above is already reflected.
        float pitchUse = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(xn3View.getCurrentEnsemble()).get(0).getPitchUse();
        float dist = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(xn3View.getCurrentEnsemble()).get(0).getDistanceUse();
        xn3View.setCamPitch(pitchUse);
        GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue("resolution", pitchUse);
        xn3View.setCamDistance(dist);
        // The minimum camera distance is a tenth of the use distance, so 500 gives 50.
        xn3View.setCamMinDistance(dist / 10.0F);
    }

}
