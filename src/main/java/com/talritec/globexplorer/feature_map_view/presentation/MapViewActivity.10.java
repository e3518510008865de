package com.talritec.globexplorer.feature_map_view.presentation;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talritec.globexplorer.Activities.Account.RegisterProductActivity;
import com.talritec.globexplorer.Activities.LibraryActivity;
import com.talritec.globexplorer.Activities.MapsMenuActivity;
import com.talritec.globexplorer.Activities.OverTrackAccountActivity;
import com.talritec.globexplorer.Activities.TutorialActivity;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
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
import com.talritec.globexplorer.InformationMenu;
import com.talritec.globexplorer.Managers.DatabaseManager;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteMenuActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_map_view.domain.usecase.CreateWayPointFromExplorerPosition;
import com.talritec.globexplorer.feature_map_view.domain.usecase.CreateWayPointFromMapCenter;
import com.talritec.globexplorer.feature_map_view.domain.usecase.SetupSaveAndDispatchCreatedWayPoint;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.globexplorer.feature_navigation.presentation.NavigationMenuActivity;
import com.talritec.globexplorer.feature_settings.SettingsActivity;
import java.util.concurrent.Executors;

/**
 * Main map screen. It hosts the 2D map and the XN3 view, the bottom toolbar with its record and
 * extra menus, waypoint creation, and navigation stepping, and it serves as the listener for many
 * dialogs.
 */
public class MapViewActivity extends GlobeRemoteBluetoothParentActivity implements
        PickerCreateLoadRouteDialogFragment.CreateLoadRouteOnClickListener,
        PickerNavigationRouteSaveTypeDialogFragment.SaveOptionsCallback, CreateWayPointDialogFragment.EventListener,
        UserCheckDialogFragment.Listener, FetchRouteAsync.EventListener3,
        RerouteOptionsDialogFragment.RerouteOptionClickedListener,
        SearchSuggestionCursorAdapter.SearchSuggestionItemClickListener,
        PlaceDialogFragment.ChoiceClickListener, OverTrackProfileSelectionDialogFragment.OverTrackProfileChangedListener,
        Explorer.FollowingListener, PointProjectionDialogFragment.PointProjectionCreatedListener,
        OdometerEditDialogFragment.OdometerValueChangedListener, OnDismissCallback,
        GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {

    private static final String TAG;
    // Layout
    private MapView mapView;
    private Button startRecordButton;
    private Button pauseRecordButton;
    private Button stopRecordButton;
    private ToggleButton toolbarCenterTB;
    private ToggleButton toolbarTrackRecordTB;
    private ToggleButton toolbarExtraMenuTB;
    private ToggleButton extraMenuXN3ViewViewModeToggleButton;
    private ViewGroup trackRecordMenu;
    private ViewGroup extraMenuLayout;
    private FloatingActionButton pointProjectionFab;
    private FloatingActionButton pointCreateFab;
    private ViewGroup odometerLayout;
    private XN3View xn3View;
    private InformationMenu informationMenu;

    // Domain Objects
    private Tracker tracker;
    private Explorer explorer;
    private Navigator navigator;

    // Various
    private int toolbarHideDelayMillis = 0;
    private boolean toolbarHideActive = false;
    private final Handler slideDownHandler = new Handler();
    /**
     * Slides the bottom toolbar away and recomputes margins for the hidden toolbar. It is posted
     * when a menu closes while toolbarHideActive is set.
     */
    private final Runnable slideDownRunnable = new Runnable() {
        @Override
        public void run() {
            bottomSlideDown(bottomToolbarLayout);
            updateLayoutMargins(false);
        }
    };

    public void centerOnce() {
        if (toolbarCenterTB.isChecked()) {
            // Centering needs a recent fix, not just any fix.
            if (explorer.hasRecentFixAvailable()) {
                explorer.setFollowing(true);
                // autoChangeEnsemble takes longitude first, while forceRenderXN3Center takes
                // latitude first.
                autoChangeEnsemble(explorer.getLongitude(), explorer.getLatitude());
                forceRenderXN3Center(explorer.getDisplayLatitude(), explorer.getDisplayLongitude(),
                        explorer.getDisplayAltitude(), explorer.getDisplayTrack());
                // View mode 0 is the 3D view
                if (xn3View.getViewMode() == 0 && explorer.isMapRotating()) {
                    // In rotating 3D, the camera is reset behind the cursor. The pitch comes from
                    // the first data file of the current ensemble, and is left unchanged when
                    // there is no ensemble.
                    xn3View.setCamRelHeading(-180.0d);
                    if (xn3View.getCurrentEnsemble() != null) {
                        xn3View.setCamPitch(
                                ((XN3DataFile) GlobeXplorerApplication.getXN3DataCollection()
                                        .getDataFilesFromEnsemble(xn3View.getCurrentEnsemble())
                                        .get(0)).getPitchUse());
                    }
                }
            } else {
                // The toggle is reverted so it never shows as centered without a fix.
                toolbarCenterTB.setChecked(false);
                if (explorer.isFollowing()) {
                    explorer.setFollowing(false);
                }
                toast(R.string.noGPSFix);
                // The activation dialog appears only when location services are off. With them on,
                // the toast alone explains the missing fix.
                if (!GlobeXplorerApplication.isLocationEnabled())  {
                    AlertDialogUtils.getSingleInstance().showDialogLocationActivation(this);
                    GlobeXplorerApplication.setLocationActivationPrompted(true);
                }
            }
        } else {
            // Unchecking always stops following. With auto-follow on, its delay restarts from now.
            explorer.setFollowing(false);
            if (explorer.isAutoFollow()) {
                explorer.resetDelayAutoFollow();
            }
        }
        // This runs on every path so the lock state and layouts match the new following state.
        refreshLockedStateAndLayouts();
    }

    public void toggleTrackRecordMenu() {
        if (toolbarTrackRecordTB.isChecked()) {
            // The toolbar must not slide away while a menu above it is open.
            if (toolbarHideActive) cancelBottomToolBarSlideDown();

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) trackRecordMenu
                    .getLayoutParams();
            // The menu's left margin is aligned with the toggle button's left edge, so it opens
            // above that button.
            params.setMargins(toolbarTrackRecordTB.getLeft(), params.topMargin, params.rightMargin,
                    params.bottomMargin);
            trackRecordMenu.setLayoutParams(params);
            trackRecordMenu.setVisibility(RelativeLayout.VISIBLE);
        } else {
            if (toolbarHideActive) {
                // Closing the menu rearms the auto-hide after toolbarHideDelayMillis.
                slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
            }
            trackRecordMenu.setVisibility(RelativeLayout.GONE);
        }
        // The record menu and the extra menu are never open together. Opening one closes the
        // other.
        toolbarExtraMenuTB.setChecked(false);
        extraMenuLayout.setVisibility(RelativeLayout.GONE);
    }

    public void startTrackRecord(View v) {
        // When location is off, the user is only prompted, and no recording starts.
        if (!GlobeXplorerApplication.isLocationEnabled()) {
            AlertDialogUtils.getSingleInstance().showDialogLocationActivation(this);
            GlobeXplorerApplication.setLocationActivationPrompted(true);
        } else if (tracker.isPaused()) {
            tracker.startRecording();
            updateTrackRecordMenu();
        } else {
            // A new track is started after input of a name. This must be done in a separate thread,
            // because track name lookup includes a database operation, which must not be performed
            // on the UI thread.
            final EditText trackNameInput = new EditText(this);
            // The visible-password variation keeps the keyboard from offering suggestions or
            // autocorrecting the proposed name.
            trackNameInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            trackNameInput.setText(HelperUtils.createTrackName(GlobeXplorerApplication.getTrackList()));
            new AlertDialog.Builder(this).setTitle(R.string.trackName)
                    .setMessage(R.string.enterTrackName).setView(trackNameInput)
                    .setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                        String userInput = trackNameInput.getText().toString();
                        // A name needs at least one letter. Otherwise the dialog closes with only
                        // a toast, and no track is created.
                        if (!HelperUtils.hasAtLeastOneAlpha(userInput)) {
                            toast(R.string.empty_name);
                        } else {
                            // Invalid XML characters are removed before the name is checked for
                            // duplicates, so the duplicate check sees the stored form.
                            String cleanedUp = HelperUtils.removeInvalidXmlChars(userInput);
                            // Looking up the name and inserting the track run on a background
                            // thread so the database work stays off the UI thread. The track list
                            // update and the start of recording are posted back to the main
                            // looper, so recording starts only after the insert has been
                            // attempted.
                            Executors.newSingleThreadExecutor().execute(() -> {
                                String finalName;
                                // A clash with an existing name in "tracks" is resolved by asking
                                // for an available variant. An unused name is kept exactly as
                                // cleaned.
                                if (DatabaseManager.nameExistsInTable("tracks", cleanedUp)) {
                                    // Name is used, get an available one
                                    finalName = DatabaseManager.getAvailableTrackName(cleanedUp);
                                } else {
                                    finalName = cleanedUp;
                                }
                                tracker.createNewTrack(finalName);
                                boolean trackInserted = GlobeXplorerApplication.getGlobeXplorerDatabase().addTrack(tracker.getTrack());
                                DLog.d(TAG, "track insert = " + trackInserted);
                                // Back to UI thread
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // The order matters here. The track joins the in-memory list
                                    // first, then recording starts, then the menu reflects the
                                    // recording state. The list add runs even when the insert
                                    // returned false.
                                    GlobeXplorerApplication.getTrackList().addTrack(tracker.getTrack());
                                    tracker.startRecording();
                                    updateTrackRecordMenu();
                                });
                            });
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
            // The cursor is placed after the prefilled name once the dialog is shown. Typing then
            // appends instead of replacing.
            trackNameInput.setSelection(trackNameInput.getText().length());
        }
        // This runs as soon as the dialog is shown, not after it is answered. The record menu
        // closes, and with auto-hide on, the toolbar slide-down is rearmed.
        toolbarTrackRecordTB.setChecked(false);
        toggleTrackRecordMenu();
    }

    public void pauseTrackRecord(View v) {
        tracker.pauseRecording();
        updateTrackRecordMenu();
        toolbarTrackRecordTB.setChecked(false);
        toggleTrackRecordMenu();
    }

    public void stopTrackRecord(View v) {
        tracker.stopRecording();
        updateTrackRecordMenu();
        toolbarTrackRecordTB.setChecked(false);
        toggleTrackRecordMenu();
    }

    public void toggleExtraMenu() {
        if (toolbarExtraMenuTB.isChecked()) {
            extraMenuLayout.setVisibility(RelativeLayout.VISIBLE);
            if (toolbarHideActive) cancelBottomToolBarSlideDown();
        } else {
            extraMenuLayout.setVisibility(RelativeLayout.GONE);
            if (toolbarHideActive) {
                slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
            }
        }
        toolbarTrackRecordTB.setChecked(false);
        trackRecordMenu.setVisibility(RelativeLayout.GONE);
    }

    private void createWayPoint() {
        // The extra menu is closed first, which also rearms the toolbar auto-hide.
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();

        // Check if geo-correction is enabled
        boolean correctGeo = (preferences.getInt("prefs_geo_correction", 0) == 1);

        // Establish the way point location
        if (explorer.isFollowing()) {
            // When following, a waypoint needs a fix, so nothing is created without one.
            if (!explorer.hasFixAvailable()) {
                toast(R.string.noGPSFix);
                return;
            }
            // the waypoint gets created at explorer/cursor position
            new CreateWayPointFromExplorerPosition(explorer, correctGeo, waypoint -> {
                SetupSaveAndDispatchCreatedWayPoint setupSaveAndDispatchCreatedWayPoint =
                        new SetupSaveAndDispatchCreatedWayPoint(waypoint, mapView, xn3View);
                setupSaveAndDispatchCreatedWayPoint.execute();

                toastSuccess(getString(R.string.waypoint_created));
            }).execute();
        } else {
            //the waypoint gets created at map center position
            new CreateWayPointFromMapCenter(mapView, correctGeo, new CreateWayPointFromMapCenter.Callback() {
                @Override
                public void onDone(WayPoint wayPoint) {
                    SetupSaveAndDispatchCreatedWayPoint setupSaveAndDispatchCreatedWayPoint =
                            new SetupSaveAndDispatchCreatedWayPoint(wayPoint, mapView, xn3View);
                    setupSaveAndDispatchCreatedWayPoint.execute();

                    toastSuccess(getString(R.string.waypoint_created));
                }

                @Override
                public void onError(Exception e) {
                    // A failure is only logged, and the user sees no message.
                    Logger.error(e.getMessage());
                }
            }).execute();
        }
    }

    public void startOverTrackAccountActivity() {
        Intent intent = new Intent(this, OverTrackAccountActivity.class);
        startActivity(intent);
    }

    public void startMapMenuActivity() {
        Intent intent = new Intent(this, MapsMenuActivity.class);
        // An ensemble of type 3 at the current scale and position is preferred. Otherwise the
        // current ensemble is passed.
        if (GlobeXplorerApplication.getXN3DataCollection().hasEnsembleAtPositionScaleAndType(
                xn3View.getCurrentScale(), xn3View.getLatitude(), xn3View.getLongitude(),
                3)) {
            intent.putExtra("ensemble", GlobeXplorerApplication.getXN3DataCollection()
                    .getEnsembleFromScalePositionType(xn3View.getCurrentScale(), xn3View.getLatitude(), xn3View.getLongitude(),
                            3));
        } else {
            intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
        }
        intent.putExtra("latitude", xn3View.getLatitude());
        intent.putExtra("longitude", xn3View.getLongitude());
        startActivityForResult(intent, 1000);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    public void startNavigationMenuActivity() {
        Intent intent = new Intent(this, NavigationMenuActivity.class);
        startActivityForResult(intent, 1001);
    }

    private void startTutorialActivity() {
        Intent intent = new Intent(this, TutorialActivity.class);
        startActivity(intent);
    }

    private void startGlobeRemoteMenuActivity() {
        Intent intent = new Intent(this, GlobeRemoteMenuActivity.class);
        startActivity(intent);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    public void startLibraryActivity() {
        Intent intent = new Intent(this, LibraryActivity.class);
        intent.putExtra("ensemble", xn3View.getCurrentEnsemble());
        intent.putExtra("latitude", xn3View.getLatitude());
        intent.putExtra("longitude", xn3View.getLongitude());
        intent.putExtra("resolution", xn3View.getResolution());
        startActivityForResult(intent, 999);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    public void startApplicationSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivityForResult(intent, 1012);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    public void startRegisterProductActivity() {
        final AccountManager accountManager = AccountManager.get(this);
        // The callback runs later, after the menu has already closed below. Only an exception from
        // getResult keeps the registration activity from opening. A null token is still passed to
        // commitUsername.
        accountManager.getAuthTokenByFeatures("fr.globexplorer.auth.v1",
                "Full access", null, this, null, null, (future) -> {
                    try {
                        Bundle bnd = future.getResult();
                        String authToken = bnd.getString("authtoken");
                        Logger.debug(authToken != null ? "SUCCESS!" : "FAIL");
                        Logger.debug("GetTokenForAccount Bundle keys are " + bnd.keySet());
                        commitUsername(authToken);
                        Intent intent = new Intent(this, RegisterProductActivity.class);
                        startActivityForResult(intent, 1023);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(e.getMessage());
                    }
                }, null);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    public void previousStep(View v ) {
        // With no navigator, stepping does nothing.
        if (navigator == null) return;
        navigator.prev();
        // When in 2D (view mode 3) update immediately here
        if (xn3View.getViewMode() == 3) {
            // In the 2D view the line runs from the explorer to the new waypoint, and takes
            // longitude first.
            mapView.refreshTrackLine(explorer.getLongitude(), explorer.getLatitude(),
                    navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
        }
    }

    public void nextStep(View v ) {
        if (navigator == null) return;
        navigator.next();
        // When in 2D (view mode 3) update immediately here
        if (xn3View.getViewMode() == 3) {
            mapView.refreshTrackLine(explorer.getLongitude(), explorer.getLatitude(),
                    navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
        }
    }

    public void zoomIn(View v) {
        mapView.zoomIn();
    }

    public void zoomOut(View v) {
        mapView.zoomOut();
    }

    /**
     * Exactly one of the three states is expected. If none matches, the buttons keep their
     * previous state.
     */
    private void updateTrackRecordMenu() {
        if (tracker.isStopped()) {
            toolbarTrackRecordTB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_track_record_32, 0, 0);
            startRecordButton.setVisibility(RelativeLayout.VISIBLE);
            startRecordButton.setText(getString(R.string.startRecord));
            pauseRecordButton.setVisibility(RelativeLayout.GONE);
            stopRecordButton.setVisibility(RelativeLayout.GONE);
        } else if (tracker.isRecording()) {
            toolbarTrackRecordTB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_track_record_active_32, 0, 0);
            startRecordButton.setVisibility(RelativeLayout.GONE);
            pauseRecordButton.setVisibility(RelativeLayout.VISIBLE);
            stopRecordButton.setVisibility(RelativeLayout.VISIBLE);
        } else if (tracker.isPaused()) {
            toolbarTrackRecordTB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sp_track_record_pause_32, 0, 0);
            startRecordButton.setVisibility(RelativeLayout.VISIBLE);
            startRecordButton.setText(getString(R.string.resumeRecording));
            pauseRecordButton.setVisibility(RelativeLayout.GONE);
            stopRecordButton.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    private void odometerVisibilityChanged(boolean newVisib, boolean pointProjectionVisib) {
        informationMenu.updateOdometersToggleText(newVisib);

        if (newVisib) {
            odometerLayout.setVisibility(RelativeLayout.VISIBLE);
            // While following, the odometers and an uncentered cursor are kept exclusive. Showing
            // the odometers turns off the 2D uncenter preference and recenters the cursor.
            if (explorer.isFollowing() && explorer.isCursorUncentered()) {
                // Tell the user and center the cursor again
                Toast.makeText(this, getString(R.string.uncenterCursor), Toast.LENGTH_SHORT).show();
                preferences.edit().putBoolean("prefs_uncenterCursor2D", false).apply();
                explorer.setCursorUncentered(false);
                forceRenderXN3Center(explorer.getDisplayLatitude(), explorer.getDisplayLongitude(),
                        explorer.getDisplayAltitude(), explorer.getDisplayTrack());
            }
        } else {
            odometerLayout.setVisibility(RelativeLayout.GONE);
        }
        // The projection and create buttons are always shown or hidden together.
        if (pointProjectionVisib) {
            pointProjectionFab.show();
            pointCreateFab.show();
        } else {
            pointProjectionFab.hide();
            pointCreateFab.hide();
        }
    }

    /**
     * Centralized update of Explorer settings from the preferences.
     */
    private void updateExplorerSettings() {
        // Both panels default to hidden when no preference is stored.
        boolean odometersVisible = preferences.getBoolean("map_odometers_visible", false);
        boolean pointProjectionVisible = preferences.getBoolean("point_projection_buttons_visible", false);
        odometerVisibilityChanged(odometersVisible, pointProjectionVisible);

        int viewMode = xn3View.getViewMode();
        // Only view modes 0 and 3 update the explorer. Any other mode leaves its settings as they
        // were.
        switch (viewMode) {
            case 0:
                // Map rotating in 3D: default true, otherwise set based on preference
                boolean mapRotating3D = preferences.getBoolean("prefs_orientateMap3D", true);
                explorer.setMapRotating(mapRotating3D);
                // The heading is put in front exactly when the map rotates.
                explorer.setHeadingInFront(mapRotating3D);
                // The auto-follow runnable is armed only for a rotating map that is not already
                // following.
                if (mapRotating3D && !explorer.isFollowing()) {
                    explorer.initAutoFollowRunnable();
                }
                // The cursor is uncentered by default in 3D but centered by default in 2D.
                explorer.setCursorUncentered(preferences.getBoolean("prefs_uncenterCursor3D", true));
                break;
            case 3:
                boolean centeringLocked = preferences.getBoolean("prefs_centeringLocked2D", false);
                boolean mapRotating2D = preferences.getBoolean("prefs_orientateMap2D", false);
                boolean autoRecenter = preferences.getBoolean("prefs_autoCenter2D", false);

                explorer.setCenteringLocked(centeringLocked);
                // Auto-follow applies only when centering is unlocked and auto-recenter is on. Its
                // delay defaults to 5 seconds.
                if (!centeringLocked && autoRecenter) {
                    explorer.setAutoFollow(true);
                    int secondsDelay = preferences.getInt("prefs_auto_center_hide_delay", 5);
                    explorer.setAutoCenterDelaySeconds(secondsDelay);
                    if (!explorer.isFollowing()) {
                        explorer.initAutoFollowRunnable();
                    }
                } else {
                    explorer.setAutoFollow(false);
                }
                explorer.setMapRotating(mapRotating2D);
                explorer.setHeadingInFront(mapRotating2D);
                explorer.setCursorUncentered(preferences.getBoolean("prefs_uncenterCursor2D", false));
                break;
        }
    }

    private void updateNavigatorTrackLine(double explorerLatitude, double explorerLongitude) {
        if (navigator != null && navigator.isInNavigation()) {
            // Determine whether map or XN3 view should be updated
            boolean is2DMode = (xn3View.getViewMode() == 3);
            // In navigation mode 4 on the 2D map, the line targets the computed track point. When
            // that point cannot be computed, the line is not refreshed.
            if (navigator.getMode() == 4 && is2DMode) {
                if (navigator.computeNavTrackPoint()) {
                    mapView.refreshTrackLine(explorerLongitude, explorerLatitude,
                            navigator.getTrackPoint().getLongitude(), navigator.getTrackPoint().getLatitude());
                }
            } else if (is2DMode) {
                mapView.refreshTrackLine(explorerLongitude, explorerLatitude,
                        navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
            } else {
                // Outside the 2D map, the XN3 view draws its own track line from the explorer
                // position.
                xn3View.updateTrackLine(explorerLatitude, explorerLongitude);
            }
        }
    }

    /**
     * Force rendering of current XN3 center in the latest known camera parameters.
     */
    private void forceRenderXN3Center(double lat, double lon, double alt, double heading) {
        // With rendering disabled, nothing is updated, not even the map redraw.
        if (!xn3View.isRenderingEnabled()) return;
        // View mode selected by the toggle button: 0 is 3D, 3 is 2D.
        int vm = extraMenuXN3ViewViewModeToggleButton.isChecked() ? 0 : 3;
        if (explorer.isFollowing()) {
            double bearing = explorer.getLastKnownBearing();
            double rel_heading;
            if (explorer.isMapRotating()) {
                // With a rotating map the base heading is 0, otherwise it is minus the bearing. In
                // 2D, -180 is added. For example, a bearing of 90 on a fixed 2D map gives -90 +
                // -180 = -270.
                rel_heading = 0.0 + (vm == 0 ? xn3View.getCamRelHeading() : -180.0);
            } else {
                rel_heading = -bearing + (vm == 0 ? xn3View.getCamRelHeading() : -180.0);
            }
            double distance;
            // The camera distance follows the view's actual mode, while the heading offset above
            // follows the toggle button.
            if (xn3View.getViewMode() == 0) {
                distance = xn3View.getCamDistance();
            } else {
                distance = xn3View.getResolution();
            }
            // Receives the camera result: out[0..2] for setNexGLA, out[3] the heading, out[4] the
            // pitch.
            double[] out = {0.0, 0.0, 0.0, 0.0, 0.0};
            boolean odometersShown = odometerLayout.getVisibility() == RelativeLayout.VISIBLE;
            // The 0.675 offset applies only to an uncentered cursor with the odometers hidden.
            // Otherwise the cursor stays centered.
            double uncenterFactor = explorer.isCursorUncentered() && !odometersShown ? 0.675 : 0.0;
            // The pitch is passed negated.
            xn3View.computeCameraFromCursor(lon, lat, alt, bearing, distance, rel_heading, -xn3View.getCamPitch(), uncenterFactor, out);
            xn3View.setNexGLA(out[0], out[1], out[2]);
            xn3View.setNexHeading(out[3]);
            xn3View.setNexPitch(out[4]);
            xn3View.setCursorParams(lon, lat, alt, bearing);
        }
        if (vm == 3 && explorer.hasFixAvailable()) {
            // Heading bar only rotates when a GPS fix is available
            xn3View.setHeadingBarHeading(heading);
        }
        // The track is set on every render, with or without a fix.
        xn3View.setHeadingBarTrack(heading);
        xn3View.setHeadingCircleTrack(heading);

        // Redraw the map view
        synchronized (mapView) {
            // The redraw is done holding the mapView monitor, so it is serialized with other code
            // that synchronizes on mapView.
            mapView.invalidate();
        }
    }

}
