package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.ApplicationUI;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Databases.ToponymeDatabase;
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
import com.talritec.globexplorer.Managers.DatabaseManager;
import com.talritec.globexplorer.Managers.OverTrack.OverTrackController;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.globexplorer.feature_pos_prediction.ProjectPoint;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Main map screen. It receives the callbacks from the route, way point, place, OverTrack, odometer
 * and remote dialogs and turns them into changes on the map, the route and way point lists, and
 * the navigator.
 */
public class MapViewActivity extends GlobeRemoteBluetoothParentActivity
        implements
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

    private static final String TAG;
    private Explorer explorer;
    private XN3View xn3View;
    private Navigator navigator;
    private ToponymeDatabase toponymeDatabase;
    private boolean pendingOverTrackRequest = false;
    private MapView mapView;

    // display buttons
    private ToggleButton extraMenuXN3ViewViewModeToggleButton;
    private Button extraMenuGlobeRemoteMenuBtn;
    private Button extraMenuQuitAppBtn;
    private Button extraMenuOTAccountBtn;
    private Button extraMenuSaveMetricsBtnDebug;
    private Button extraMenuLogNmeaBtnDebug;
    private Button extraMenuCreateWayPointBtn;
    private Button extraMenuSelectMapBtn;
    private Button extraMenuOpenLibraryBtn;
    private Button extraMenuSettingsBtn;
    private Button extraMenuRegisterProductBtn;
    // record gpx buttons
    private Button startRecordButton;
    private Button pauseRecordButton;
    private Button stopRecordButton;

    @Override
    public void onRouteSaveSelected() {
        if (RoutingApiManager.getCustomRoute() == null) {
            toast( getString(R.string.error_occurred));
        } else {
            GlobeXplorerApplication.getRouteList().delete(RoutingApiManager.getCustomRoute());
            Route route = Route.copyFrom(RoutingApiManager.getCurrentRoute());
            route.setName(RoutingApiManager.getCustomRoute().getName());
            route.setColor(RoutingApiManager.getCustomRoute().getColor());
            route.setDisplay(false);
            GlobeXplorerApplication.getRouteList().addRoute(route);

            toastSuccess(RoutingApiManager.getCustomRoute().getName() + " " + getString(R.string.was_saved_successfully),
                    Gravity.BOTTOM);
        }
    }

    @Override
    public void onRouteSaveAsSelected() {
        final EditText taskEditText = new EditText(this);
        int inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        taskEditText.setInputType(inputType);
        // The empty positive handler only makes the OK button exist. Its real listener is set
        // after show(), because getButton returns a button only once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.nav_route_save_as_dialog_title))
                .setMessage(getString(R.string.nav_route_save_as_dialog_msg))
                .setView(taskEditText)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

        // Replacing the listener after show() stops the dialog from closing on every OK. It stays
        // open on an invalid or duplicate name and is dismissed only after a successful save.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String routeName = taskEditText.getText().toString();
            // A name with no letters at all counts as empty and is rejected before any route copy
            // or database access.
            if (HelperUtils.hasAtLeastOneAlpha(routeName)) {
                String validName = HelperUtils.removeInvalidXmlChars(routeName);
                taskEditText.setText(routeName);
                Route route = Route.copyFrom(RoutingApiManager.getCurrentRoute());
                route.setName(routeName);
                route.setDisplay(false);
                // The duplicate-name lookup and the insert run off the main thread. Each outcome
                // is posted back to the main looper, because toasts and dismiss() must run on the
                // UI thread.
                Executors.newSingleThreadExecutor().execute(() -> {
                    if (DatabaseManager.nameExistsInTable("routes", validName)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                toast(getString(R.string.route_with_name_exists_prompt), Toast.LENGTH_LONG);
                            }
                        });

                    } else {
                        GlobeXplorerApplication.getGlobeXplorerDatabase().addRoute(route);
                        GlobeXplorerApplication.getRouteList().addRoute(route);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            toastSuccess(validName + " " + getString(R.string.was_saved_successfully), Gravity.BOTTOM);
                            dialog.dismiss();
                        });
                    }
                });
            } else {
                toast( R.string.empty_name,  Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Handles click event for when user selects bypass obstacle.
     * Fetches an alternate route that leaves the current nav track on one side
     * (then on the other side if the first one fails) and rejoins the nav track
     * at its closest track point, then navigates that new route.
     */
    @Override
    public void onBypassObstacleSelected() {
        // The OverTrack menu is closed first, so it is gone even when one of the checks below ends
        // the method early.
        OverTrackMenuDialogFragment dialogFragment = (OverTrackMenuDialogFragment)
                getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        if ((RoutingApiManager.getTracks() == null) || (RoutingApiManager.getTracks().size() == 0)) {
            toast(getString(R.string.no_nav_track_found), Toast.LENGTH_LONG);
            return;
        }
        // Both a recent fix and a non-null last location are required, since every projection
        // below starts from the current position.
        if (!explorer.hasRecentFixAvailable()) {
            toast(getString(R.string.need_position_for_rerouting));
            return;
        }
        Location myLocation = explorer.getLastLocation();
        if (myLocation == null) {
            return;
        }

        // Points are projected on the left and right of the bearing towards
        // the closest point of the current nav track.
        TrackList navTracks = RoutingApiManager.getTracks();
        Track navCurrentTrack = navTracks.at(0); // we only work on the single nav track so far
        TrackPoint clTrackPoint = navCurrentTrack.getClosestTrackPointFrom(myLocation.getLatitude(), myLocation.getLongitude());
        // sanity check to prevent crash
        if (clTrackPoint == null) {
            return;
        }
        // index of the closest track point in the first segment of the nav track
        int cltpIndex = navCurrentTrack.at(0).indexOf(clTrackPoint);
        // now we can find facing bearing of that closest TrackPoint
        Location pointLocationFacing = new Location("");
        pointLocationFacing.setLatitude(clTrackPoint.getLatitude());
        pointLocationFacing.setLongitude(clTrackPoint.getLongitude());
        float facingBearing = myLocation.bearingTo(pointLocationFacing);

        // then, we set the two bearings perpendicular to the facing bearing
        float leftBearingRandomized = facingBearing - 90.0f;
        float rightBearingRandomized = facingBearing + 90.0f;
        if (leftBearingRandomized < -360.0f) {
            leftBearingRandomized = Math.abs(leftBearingRandomized + 360.0f);
        }
        if (rightBearingRandomized > 360.0f) {
            rightBearingRandomized = -1.0f * (rightBearingRandomized - 360.0f);
        }
        // and project a point 1000 m away on each side
        ProjectPoint.Result nwl = new ProjectPoint().execute(myLocation.getLatitude(),
                myLocation.getLongitude(), leftBearingRandomized, 1000.0f);
        ProjectPoint.Result nwr = new ProjectPoint().execute(myLocation.getLatitude(),
                myLocation.getLongitude(), rightBearingRandomized, 1000.0f);

        WayPoint nwlWayPt = new WayPoint(nwl.getLatitude(), nwl.getLongitude(),
                -9999.0f);
        WayPoint nwrWayPt = new WayPoint(nwr.getLatitude(), nwr.getLongitude(),
                -9999.0f);

        // Both candidate routes share the same start and rejoin way points and differ only in the
        // side point: position, side point, closest nav point.
        Route leftRoute = RoutingApiManager.createNavigationRoute();
        Route rightRoute = RoutingApiManager.createNavigationRoute();

        WayPoint myLocWayPt = new WayPoint(myLocation.getLatitude(), myLocation.getLongitude(), (float) myLocation.getAltitude());
        WayPoint clTrackPointWayPt = new WayPoint(clTrackPoint.getLatitude(), clTrackPoint.getLongitude(), clTrackPoint.getAltitude());
        leftRoute.appendWayPoint(myLocWayPt);
        leftRoute.appendWayPoint(nwlWayPt);
        leftRoute.appendWayPoint(clTrackPointWayPt);

        rightRoute.appendWayPoint(myLocWayPt);
        rightRoute.appendWayPoint(nwrWayPt);
        rightRoute.appendWayPoint(clTrackPointWayPt);

        // fetch the left route
        final int trkPtIndex = cltpIndex;
        final Location loc = myLocation;
        // The left route is tried first. An invalid result or an error of type 1 falls back to the
        // right route; any other error is reported without a retry.
        new FetchRouteAsync(new FetchRouteAsync.EventListener3() {
            @Override
            public void onTaskPreExecute() {
                MapViewActivity.this.onTaskPreExecute();
            }

            @Override
            public void onTaskPostExecute() {
                MapViewActivity.this.onTaskPostExecute();
            }

            @Override
            public void onTracksLoaded(TrackList allNewTracks) {
                if (RoutingApiManager.isValidLoadedTracks(allNewTracks, loc.getLatitude(), loc.getLongitude())) {
                    // recreate the track from the closest track point in the nav track
                    // over to the last track point in the initial nav track
                    if (trkPtIndex != -1) {
                        // The untouched rest of the nav track is appended to the first segment of
                        // every returned track, from the closest point to the end. For example,
                        // with 100 points and the closest at index 40, points 40 to 99 (60 points)
                        // are appended.
                        for (int itss = 0; itss < allNewTracks.size(); itss++) {
                            for (int itps = trkPtIndex; itps < navTracks.at(0).at(0).size(); itps++) {
                                TrackPoint ntp = navTracks.at(0).at(0).at(itps);
                                allNewTracks.at(itss).at(0).appendTrackPoint(ntp);
                            }
                        }
                    }
                    onTracksLoadedSuccess(allNewTracks);
                } else {
                    // try the right side
                    new FetchRouteAsync(new FetchRouteAsync.EventListener3() {
                        @Override
                        public void onTaskPreExecute() {
                            MapViewActivity.this.onTaskPreExecute();
                        }

                        @Override
                        public void onTaskPostExecute() {
                            MapViewActivity.this.onTaskPostExecute();
                        }

                        @Override
                        public void onTracksLoaded(TrackList navTracksR) {
                            if (RoutingApiManager.isValidLoadedTracks(navTracksR, loc.getLatitude(), loc.getLongitude())) {
                                // recreate the track from the closest track point in the nav track
                                // over to the last track point in the initial nav track
                                if (trkPtIndex != -1) {
                                    for (int itss = 0; itss < navTracksR.size(); itss++) {
                                        for (int itps = trkPtIndex; itps < navTracks.at(0).at(0).size(); itps++) {
                                            TrackPoint ntp = navTracks.at(0).at(0).at(itps);
                                            navTracksR.at(itss).at(0).appendTrackPoint(ntp);
                                        }
                                    }
                                }
                                onTracksLoadedSuccess(navTracksR);
                            } else {
                                // neither side gave a valid route
                                if ((navTracksR == null) || (navTracksR.size() == 0)) {
                                    Toast.makeText(MapViewActivity.this, getString(R.string.no_track_was_calculated), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                float[] resultsR = new float[1];
                                Location.distanceBetween(
                                        loc.getLatitude(),
                                        loc.getLongitude(),
                                        navTracksR.at(0).getSegments().get(0).at(0).getLatitude(),
                                        navTracksR.at(0).getSegments().get(0).at(0).getLongitude(),
                                        resultsR);
                                // A start more than 50 km (50000 m) from the position at the time
                                // of the request brings up the distance dialog instead.
                                if (resultsR[0] > 50000.0f) {
                                    // the new track starts too far from the current position
                                    showDialogTrackDistanceFromRouteTooBig();
                                }
                            }
                        }

                        @Override
                        public void onError(FetchRouteAsync.Error error) {
                            MapViewActivity.this.onError(error);
                        }
                    }, RoutingApiManager.getHttpRequestStringsCustomRoute(rightRoute)).execute();
                }
            }

            @Override
            public void onError(FetchRouteAsync.Error error) {
                // Type 1 errors retry on the right side, with the same validation and fallbacks as
                // the invalid-result path above.
                if (error.getType() == 1) {
                    // retry with an alternate nav track on the right side
                    new FetchRouteAsync(new FetchRouteAsync.EventListener3() {
                        @Override
                        public void onTaskPreExecute() {
                            MapViewActivity.this.onTaskPreExecute();
                        }

                        @Override
                        public void onTaskPostExecute() {
                            MapViewActivity.this.onTaskPostExecute();
                        }

                        @Override
                        public void onTracksLoaded(TrackList navTracksR) {

                            if (RoutingApiManager.isValidLoadedTracks(navTracksR, loc.getLatitude(), loc.getLongitude())) {
                                // recreate the track from the closest track point in the nav track
                                // over to the last track point in the initial nav track
                                if (trkPtIndex != -1) {
                                    for (int itss = 0; itss < navTracksR.size(); itss++) {
                                        for (int itps = trkPtIndex; itps < navTracks.at(0).at(0).size(); itps++) {
                                            TrackPoint ntp = navTracks.at(0).at(0).at(itps);
                                            navTracksR.at(itss).at(0).appendTrackPoint(ntp);
                                        }
                                    }
                                }
                                onTracksLoadedSuccess(navTracksR);
                            } else {
                                // neither side gave a valid route
                                if ((navTracksR == null) || (navTracksR.size() == 0)) {
                                    Toast.makeText(MapViewActivity.this, getString(R.string.no_track_was_calculated), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                float[] results = new float[1];
                                Location.distanceBetween(
                                        loc.getLatitude(),
                                        loc.getLongitude(),
                                        navTracksR.at(0).getSegments().get(0).at(0).getLatitude(),
                                        navTracksR.at(0).getSegments().get(0).at(0).getLongitude(),
                                        results);
                                if (results[0] > 50000.0f) {
                                    // the new track starts too far from the current position
                                    showDialogTrackDistanceFromRouteTooBig();
                                }
                            }
                        }

                        @Override
                        public void onError(FetchRouteAsync.Error error) {
                            MapViewActivity.this.onError(error);
                        }
                    }, RoutingApiManager.getHttpRequestStringsCustomRoute(rightRoute)).execute();
                } else {
                    // other error types
                    MapViewActivity.this.onError(error);
                }
            }
        }, RoutingApiManager.getHttpRequestStringsCustomRoute(leftRoute)).execute();

        // This redraw runs right away, before either fetch completes. Loaded tracks cause their
        // own redraw in onTracksLoadedSuccess.
        mapView.invalidate();
    }


    /**
     * Shared success path for either side. It shows a singular or plural message, stores the
     * tracks, switches to navigating, and redraws after 500 ms.
     */
    private void onTracksLoadedSuccess(TrackList tracks) {
        toastSuccess(tracks.size() > 1 ? getResources().getString(R.string.navigation_tracks_loaded) : getResources().getString(R.string.navigation_track_loaded), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        // The tracks are stored before the navigating flag is set, so they are already in place
        // once navigation is flagged on.
        RoutingApiManager.setTracks(tracks);
        RoutingApiManager.setNavigating(true);
        updateEyeToggleImageViewDisplay();
        mapView.postInvalidateDelayed(500);
    }

    /**
     * Handles click event for when user selects follow route.
     * Starts navigating along the first loaded nav track.
     */
    @Override
    public void onFollowTrackSelected() {
        // Closes the OverTrack menu and applies the same empty-track and recent-fix guards as
        // bypass.
        OverTrackMenuDialogFragment dialogFragment = (OverTrackMenuDialogFragment)
                getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        if ((RoutingApiManager.getTracks() == null) || (RoutingApiManager.getTracks().size() == 0)) {
            toast(getString(R.string.no_nav_track_found), Toast.LENGTH_LONG);
            return;
        }
        if (!explorer.hasRecentFixAvailable()) {
            toast(getString(R.string.need_position_for_rerouting));
            return;
        }

        // follow the first nav track
        Track navCurrentTrack = RoutingApiManager.getTracks().at(0);
        // The track's per-cycle state is reset before the renderer and navigator take it. The nav
        // point is then computed once, before any listener is told.
        navCurrentTrack.resetComputeNavByCycle();
        xn3View.getXN3Renderer().setNavTrack(navCurrentTrack);
        navigator.followTrack(navCurrentTrack);// current track
        navigator.computeNavTrackPoint();
        // The listener is registered before onNavigationStarted is called directly, so it receives
        // events from the very start.
        navigator.addNavigationEventListener(navigationEventListener);
        navigationEventListener.onNavigationStarted();
    }


    /**
     * Tints the extra-menu and recording button icons with the light theme icon color. The close
     * and account icons are tinted directly; the rest go through applyTempColorFilter.
     */
    private void applyIconFilterMutation() {
        Resources resources = getResources();
        Map<Drawable, Button> drawableTintMap = new HashMap<>();

        int color = resources.getColor(R.color.icon_color_theme_light);

        // close icon view
        Drawable drawable1 = AppCompatResources.getDrawable(this, R.drawable.ic_action_close_32);
        if (drawable1 != null) {
            DrawableCompat.setTint(drawable1, color);
            extraMenuQuitAppBtn.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        }

        // baseline account icon view
        Drawable drawable2 = AppCompatResources.getDrawable(this, R.drawable.ic_baseline_account_circle_32);
        if (drawable2 != null) {
            DrawableCompat.setTint(drawable2, color);
            extraMenuOTAccountBtn.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        }

        // Each getDrawable call gives its own Drawable object, so the repeated layers icon still
        // yields separate map keys and each button keeps its entry.
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_layers_32), extraMenuSaveMetricsBtnDebug);
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_layers_32), extraMenuLogNmeaBtnDebug);
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_point_32), extraMenuCreateWayPointBtn);
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_layers_32), extraMenuSelectMapBtn);
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_library_32), extraMenuOpenLibraryBtn);
        drawableTintMap.put(AppCompatResources.getDrawable(this, R.drawable.ic_settings_32), extraMenuSettingsBtn);
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_add_product_32), extraMenuRegisterProductBtn);
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_3d_32), extraMenuXN3ViewViewModeToggleButton);

        drawableTintMap.put(AppCompatResources.getDrawable(this, R.drawable.baseline_settings_remote_32), extraMenuGlobeRemoteMenuBtn);

        drawableTintMap.put(resources.getDrawable(R.drawable.sp_play_32), startRecordButton);
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_pause_32), pauseRecordButton);
        drawableTintMap.put(resources.getDrawable(R.drawable.sp_stop_32), stopRecordButton);

        ApplicationUI.applyTempColorFilter(drawableTintMap, color, 0);
    }

    /**
     * Callback triggered when user click on one of the proposed cursor items
     * from the search input dialog.
     *
     * @param rowId the row ID of the associated cursor to retrieve the toponyme in the db
     */
    @Override
    public void onPlaceCursorItemClicked(int rowId) {
        // disable keyboard in case it is on display
        HelperUtils.hideKeyboardFrom(this, getWindow().getDecorView());
        // The toponyme database handle is fetched lazily on the first search click and reused
        // after that.
        if (toponymeDatabase == null) {
            toponymeDatabase = GlobeXplorerApplication.getToponymeDatabase();
        }
        // The row id is passed as a selection argument, not concatenated into the query.
        Place where = toponymeDatabase.getPlaceWhere(BaseColumns._ID + "=?", new String[]{String.valueOf(rowId)});
        if (where == null) {
            Toast.makeText(this, "An error occurred while retrieving this place !", Toast.LENGTH_SHORT).show();
            return;
        }
        // set location and temporary toponyme
        xn3View.setNexGL(where.getLongitude(), where.getLatitude());
        mapView.setTempPlace(where); // also place marker
        // A short delayed redraw lets the temporary place marker appear under the dialog.
        mapView.postInvalidateDelayed(50);
        showPlaceDialog(rowId);
    }

    /**
     * Opens the place dialog for the given toponyme row id, passed under the "id" argument key.
     */
    public void showPlaceDialog(int id) {
        PlaceDialogFragment dialogFragment = new PlaceDialogFragment();
        // supply the place id as an argument
        Bundle args = new Bundle();
        args.putInt("id", id);
        dialogFragment.setArguments(args);
        // show dialog fragment
        getSupportFragmentManager().beginTransaction()
                .add(dialogFragment, PlaceDialogFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Callback for when user chooses to save a place as a way point.
     *
     * @param place the place object to be saved as a way point
     */
    @Override
    public void onClickSaveAsWayPoint(Place place) {

        // Clearing the temporary place removes its marker before the permanent way point is drawn.
        mapView.setTempPlace(null);// removes temporary place
        final WayPoint where = new WayPoint(place);
        // insert in the way point list and database
        GlobeXplorerApplication.getWayPointList().appendWayPoint(where);
        Executors.newSingleThreadExecutor().execute(() -> {
            long wayPointInsertId = GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(where);
            DLog.d(TAG, "wayPoint insert = " + wayPointInsertId);
        });
        mapView.invalidate();

        toastSuccess(place.getName() + " sauvegard\u00E9 en tant que waypoint");
    }

    /**
     * Callback for when user chooses to navigate with overtrack to the place.
     * When OverTrack is not ready yet, the route is kept as pending until
     * OverTrack can be used.
     *
     * @param place the place object to be navigated with OverTrack
     */
    @Override
    public void onClickNavigateWithOverTrack(Place place) {
        // check if we are ready to go with some nav
        if (OsrmServicesManager.isInit()) {
            // OverTrack is already initialised, so navigation starts straight from the explorer
            // position to the place.
            OverTrackController.navigate(this, explorer.getLatitude(), explorer.getLongitude(), place.getLatitude(), place.getLongitude(), explorer.hasRecentFixAvailable());
        } else {
            // keep a flag and a pending route so the navigation can start
            // once OverTrack is ready
            pendingOverTrackRequest = true;

            // The pending route and flag are stored before checkCanUseOverTrack, so they exist
            // whatever that check starts.
            showProgressDialog(getString(R.string.pleaseWait));
            Route route = RoutingApiManager.createNavigationRoute();
            // Start way point at the explorer position; the place becomes the destination.
            route.appendWayPoint(new WayPoint(explorer.getLatitude(), explorer.getLongitude(), -9999.0f));
            route.appendWayPoint(new WayPoint(place));
            RoutingApiManager.setPendingRoute(route);

            // When the check returns true, the pending state is cleared and navigation starts
            // immediately, the same as the initialised branch.
            if (checkCanUseOverTrack()) {
                // already ready to use OverTrack so we remove the pending route
                // and flag and navigate.
                RoutingApiManager.setPendingRoute(null);
                pendingOverTrackRequest = false;
                OverTrackController.navigate(this, explorer.getLatitude(), explorer.getLongitude(), place.getLatitude(), place.getLongitude(), explorer.hasRecentFixAvailable());
            }
        }
    }

    @Override
    public void onClickNavigateByBearing(Place place) {
        // navigate by bearing (compass like)
        WayPoint wayPoint = new WayPoint(place);
        if (explorer.hasRecentFixAvailable()) {
            navigator.followWayPoint(wayPoint);
            navigator.addNavigationEventListener(navigationEventListener);
            navigationEventListener.onNavigationStarted();
        } else {
            toast(getString(R.string.position_required), Toast.LENGTH_LONG);
        }
    }

}
