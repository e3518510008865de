package com.talritec.globexplorer.feature_map_view.presentation;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.SearchResultAdapter;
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
import com.talritec.globexplorer.InformationMenu;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.SearchResult;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.Views.NavigationCompass;
import com.talritec.globexplorer.Views.NavigationTextBox;
import com.talritec.globexplorer.Views.OdometerView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import java.util.ArrayList;
import java.util.List;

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


    /**
     * Static, so the value is shared by every instance of this activity and outlives any single
     * one. It is reassigned from the view during each onCreate.
     */
    private static int currentViewMode;

    // ====================================
    // ==== WIDGETS
    // ====================================
    private XN3View xn3View;
    private LinearLayout xn3ViewLayout;
    private ViewGroup mapViewUnlockedLayout;
    private ViewGroup mapViewCenteredAndLockedLayout;
    private ToggleButton toolbarCenterTB;
    private ToggleButton toolbarTrackRecordTB;
    private Button toolbarNavigationMenuBtn;
    private Button toolbarOverTrackMenuBtn;
    private ToggleButton toolbarExtraMenuTB;
    private Button startRecordButton;
    private Button pauseRecordButton;
    private Button stopRecordButton;
    private ToggleButton extraMenuXN3ViewViewModeToggleButton;
    private Button extraMenuCreateWayPointBtn;
    private Button extraMenuSelectMapBtn;
    private Button extraMenuOpenLibraryBtn;
    private Button extraMenuOTAccountBtn;
    private Button extraMenuSettingsBtn;
    private Button extraMenuRegisterProductBtn;
    private Button extraMenuQuitAppBtn;
    private Button extraMenuGlobeRemoteMenuBtn;
    private Button extraMenuSaveMetricsBtnDebug;
    private Button extraMenuLogNmeaBtnDebug;
    private TextView routePointInsertionNotificationTextView;
    private Button routePointInsertionNotificationButton;
    private LinearLayout routePointInsertionLayout;
    private ViewGroup bottomToolbarLayout;
    private ViewGroup trackRecordMenu;
    private ViewGroup extraMenuLayout;
    private ViewGroup progressLayout;
    private ProgressBar progressBar;
    private MapView mapView;
    private ScaleView scaleView;
    private LinearLayout overTrackEyeLayout;
    private ImageView eyeToggleImageView;
    private Drawable eyeOpenDrawable;
    private Drawable eyeClosedDrawable;
    private TextView navigationRouteDistanceTextView;
    private TextView debugTextView;

    private ViewGroup bottomStartLayout;
    private ViewGroup bottomEndLayout;

    private ViewGroup odometerLayout;
    private OdometerView odometerViewPrimary;
    private OdometerView odometerViewSecondary;
    private NavigationTextBox navigationTextBox;
    private NavigationCompass navigationCompass;
    private ViewGroup compassLayout;


    private SearchView searchView;
    private FloatingActionButton searchFab;
    private FloatingActionButton searchInfoFab;
    private RecyclerView searchResultsRecyclerView;
    private View searchProgressLayout;
    private SearchResultAdapter searchResultAdapter;
    private FloatingActionButton pointProjectionFab;
    private FloatingActionButton pointCreateFab;
    private ViewGroup altitudeInfoView;
    private ViewGroup mapsLoadingLayout;
    private TextView altitudeTextView;
    private View unlockMapViewBtn;

    private MapViewViewModel viewModel;
    // ====================================

    // ====================================
    // ==== LISTS, ARRAYS & MAPS
    // ====================================
    private ToggleButton[] menuToggleButtons;
    private ViewGroup[] hideableExtraMenuLayouts;
    private final List<SearchResult> searchResults = new ArrayList<>();
    // ====================================

    // ====================================
    // ==== OTHER CLASS MEMBERS
    // ====================================
    private boolean isLaunchQuietSubCheck;
    private InformationMenu informationMenu;
    /**
     * Holds the value returned by createViewAndSetRenderer; stays -1 until onCreate reaches that
     * call.
     */
    private int iIDV = -1;
    private Explorer explorer;
    private Navigator navigator;
    private Tracker tracker;
    private String outStateQuery;
    private boolean outStateRestoreSearch;

    /**
     * The point projection preference is read each time the callback fires, not when this field is
     * created, so it reflects the value stored at that moment.
     */
    private final Odometer.VisibilityOnMapChangeRequested odometerVisibilityChangeListener = visible -> odometerVisibilityChanged(visible,
            preferences.getBoolean("point_projection_buttons_visible", false));

    // ====================================

    // ====================================
    // ==== ANDROID OVERRIDE METHODS
    // ====================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.warn("onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_view);
        // ViewModelProvider returns the same view model across configuration changes, so its state
        // survives the activity being recreated.
        viewModel = new ViewModelProvider(this).get(MapViewViewModel.class);


        // == initialize views
        xn3ViewLayout = findViewById(R.id.xn3ViewLayout);
        mapViewUnlockedLayout = findViewById(R.id.map_view_unlocked_layout);
        mapViewCenteredAndLockedLayout = findViewById(R.id.map_view_centered_and_locked_layout);
        unlockMapViewBtn = findViewById(R.id.unlock_map_view_btn);
        toolbarCenterTB = findViewById(R.id.mapview_toolbar_center_toggle_btn);
        toolbarTrackRecordTB = findViewById(R.id.mapview_toolbar_track_record_toggle_btn);
        toolbarNavigationMenuBtn = findViewById(R.id.mapview_toolbar_navigation_menu_btn);
        toolbarOverTrackMenuBtn = findViewById(R.id.mapview_toolbar_over_track_menu_btn);
        toolbarExtraMenuTB = findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn);
        startRecordButton = findViewById(R.id.startTrackRecordButton);
        pauseRecordButton = findViewById(R.id.pauseTrackRecordButton);
        stopRecordButton = findViewById(R.id.stopTrackRecordButton);

        extraMenuSaveMetricsBtnDebug = findViewById(R.id.extra_menu_mapview_save_metrics_btn_debug);
        extraMenuLogNmeaBtnDebug = findViewById(R.id.extra_menu_mapview_log_nmea_btn_debug);
        extraMenuXN3ViewViewModeToggleButton = findViewById(R.id.extra_menu_mapview_xn3_view_mode_toggle_button);
        extraMenuCreateWayPointBtn = findViewById(R.id.extra_menu_mapview_create_waypoint_btn);
        extraMenuSelectMapBtn = findViewById(R.id.extra_menu_mapview_select_map_btn);
        extraMenuOpenLibraryBtn = findViewById(R.id.extra_menu_mapview_open_library_btn);
        extraMenuOTAccountBtn = findViewById(R.id.extra_menu_mapview_ot_account_btn);
        extraMenuSettingsBtn = findViewById(R.id.extra_menu_mapview_settings_btn);
        extraMenuRegisterProductBtn = findViewById(R.id.extra_menu_mapview_register_product_btn);
        extraMenuQuitAppBtn = findViewById(R.id.extra_menu_mapview_quit_application_btn);
        extraMenuGlobeRemoteMenuBtn = findViewById(R.id.extra_menu_mapview_globe_remote_menu);

        routePointInsertionNotificationTextView = findViewById(R.id.floating_message_text_view);
        routePointInsertionNotificationButton = findViewById(R.id.floating_message_button);
        routePointInsertionLayout = findViewById(R.id.floating_message_layout);
        bottomToolbarLayout = findViewById(R.id.bottom_toolbar_main);
        trackRecordMenu = findViewById(R.id.trackRecordMenuLayout);
        extraMenuLayout = findViewById(R.id.extraMenuLayout);
        progressLayout = findViewById(R.id.MAPVIEW_progressLayout);
        progressBar = findViewById(R.id.MAPVIEW_progressIndicator);
        xn3View = findViewById(R.id.xn3View);
        mapView = findViewById(R.id.mapView);
        scaleView = findViewById(R.id.sclView);
        overTrackEyeLayout = findViewById(R.id.overtrack_eye_layout);
        eyeToggleImageView = findViewById(R.id.eye_toggle_image_view);
        navigationRouteDistanceTextView = findViewById(R.id.navigation_route_distance_text_view);
        debugTextView = findViewById(R.id.debug_text_view);

        bottomStartLayout = findViewById(R.id.MAPVIEW_bottom_start_layout);
        bottomEndLayout = findViewById(R.id.MAPVIEW_bottom_end_layout);
        odometerLayout = findViewById(R.id.odometer_layout);
        odometerViewPrimary = findViewById(R.id.odometer_primary);
        odometerViewSecondary = findViewById(R.id.odometer_secondary);
        navigationTextBox = findViewById(R.id.navigation_text_box);
        navigationCompass = findViewById(R.id.compass_view);
        compassLayout = findViewById(R.id.navigation_compass_layout);
        searchView = findViewById(R.id.search_layout_search_view);
        searchFab = findViewById(R.id.search_layout_search_fab);
        searchInfoFab = findViewById(R.id.search_layout_info_fab);
        searchResultsRecyclerView = findViewById(R.id.search_layout_search_results_recycler_view);
        searchProgressLayout = findViewById(R.id.search_layout_progress_layout);
        pointProjectionFab = findViewById(R.id.point_projection_fab);
        pointCreateFab = findViewById(R.id.point_creation_fab);
        altitudeInfoView = findViewById(R.id.altitude_info_view);
        mapsLoadingLayout = findViewById(R.id.maps_loading_layout);
        altitudeTextView = findViewById(R.id.altitude_value_text_view);
        // ======
        // == set event listeners
        toolbarCenterTB.setOnClickListener( v -> centerOnce() );
        toolbarTrackRecordTB.setOnClickListener( v -> toggleTrackRecordMenu() );
        toolbarNavigationMenuBtn.setOnClickListener( v -> startNavigationMenuActivity() );
        toolbarOverTrackMenuBtn.setOnClickListener( v -> showOverTrackMenu() );
        toolbarExtraMenuTB.setOnClickListener( v -> toggleExtraMenu() );


        extraMenuXN3ViewViewModeToggleButton.setOnClickListener( v -> toggleViewMode() );
        extraMenuCreateWayPointBtn.setOnClickListener( v -> createWayPoint() );
        extraMenuSelectMapBtn.setOnClickListener( v -> startMapMenuActivity() );
        extraMenuOpenLibraryBtn.setOnClickListener( v -> startLibraryActivity() );
        extraMenuOTAccountBtn.setOnClickListener( v -> startOverTrackAccountActivity() );
        extraMenuSettingsBtn.setOnClickListener( v -> startApplicationSettingsActivity() );
        extraMenuRegisterProductBtn.setOnClickListener( v -> startRegisterProductActivity() );
        extraMenuQuitAppBtn.setOnClickListener( v -> quitApplication() );
        extraMenuGlobeRemoteMenuBtn.setOnClickListener( v -> startGlobeRemoteMenuActivity() );

        // Only a long press unlocks the map. Following is turned off first so that the layout
        // refresh sees the new state. explorer is assigned later in onCreate, but the press can
        // only arrive after onCreate returns.
        unlockMapViewBtn.setOnLongClickListener(v -> {
            explorer.setFollowing(false);
            refreshLockedStateAndLayouts();
            return true;
        });

        pointCreateFab.setOnClickListener( v -> createWayPoint() );
        pointProjectionFab.setOnClickListener( v -> showPointProjectionDialog() );

        searchResultsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // == init search result RecyclerView
        searchResultAdapter = new SearchResultAdapter(searchResults, searchResultItemClickedListener);
        searchResultsRecyclerView.setAdapter(searchResultAdapter);
        // ===
        // == set event listeners
        searchView.setOnQueryTextListener(searchTextListener);
        // The keyboard request runs 200 ms after focus is gained and is not cancelled if focus is
        // lost meanwhile. toggleSoftInput flips the current state, so an already visible keyboard
        // would be hidden.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                v.postDelayed(() -> {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }, 200);
            }
        });
        // ===
        if (outStateRestoreSearch) {
            outStateRestoreSearch = false;
            searchView.setVisibility(View.VISIBLE);
            searchResultsRecyclerView.setVisibility(View.VISIBLE);
            // setIconified(false) expands the search view so the restored query is visible and
            // editable.
            searchView.setIconified(false);
            if (outStateQuery != null) {
                // Passing false restores the text without submitting it, so no new search is
                // started.
                searchView.setQuery(outStateQuery, false);
            }
        }
        searchFab.setOnClickListener( v -> toggleSearch() );
        searchInfoFab.setOnClickListener( v -> showDialogTopoInfo() );

        odometerViewPrimary.bindOdometer(GlobeXplorerApplication.getOdometer1(), Odometer.Type.Primary);
        odometerViewSecondary.bindOdometer(GlobeXplorerApplication.getOdometer2(), Odometer.Type.Secondary);
        // The odometer value is read at tap time, not at bind time, so the dialog opens with the
        // current reading.
        odometerViewPrimary.onRequestShowEditView(() -> {
            double odometerValue = GlobeXplorerApplication.getOdometer1().getValue();
            OdometerEditDialogFragment.newInstance(Odometer.Type.Primary, odometerValue)
                    .show(getSupportFragmentManager(), OdometerEditDialogFragment.TAG);
        });
        odometerViewSecondary.onRequestShowEditView(() -> {
            double odometerValue = GlobeXplorerApplication.getOdometer2().getValue();
            OdometerEditDialogFragment.newInstance(Odometer.Type.Secondary, odometerValue)
                    .show(getSupportFragmentManager(), OdometerEditDialogFragment.TAG);
        });

        // == initialize information menu class
        informationMenu = new InformationMenu(this);
        informationMenu.setOdometerVisibilityChangeListener(odometerVisibilityChangeListener);
        // == share views instance variable with MapView
        mapView.setActivity(this);
        // == hide all extra menu modules
        trackRecordMenu.setVisibility(View.GONE);
        // Both hideable menu layouts start hidden; menus open only through their toolbar toggles.
        extraMenuLayout.setVisibility(View.GONE);
        // == cancel route point insertion from the floating message
        routePointInsertionNotificationButton.setOnClickListener((view) -> {
                mapView.cancelRoutePointInsertion();
                toast(getString(R.string.route_point_insertion_cancelled));
        });

        debugTextView.setVisibility(View.GONE);
        // == hide debug buttons
        extraMenuLogNmeaBtnDebug.setVisibility(View.GONE);
        // Debug buttons are always hidden here, whatever the build.
        extraMenuSaveMetricsBtnDebug.setVisibility(View.GONE);

        // == register local broadcast receivers for actions
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("geo_correction_changed");
        intentFilter.addAction("way_point_selected");
        intentFilter.addAction("intermediate_route_created");
        intentFilter.addAction("route_point_created");
        intentFilter.addAction("reroute_executed");
        intentFilter.addAction("route_selected");
        intentFilter.addAction("routing_profile_selected");
        // Only broadcasts sent through LocalBroadcastManager in this process reach mReceiver;
        // global system broadcasts with the same action names are not delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        toolbarOverTrackMenuBtn.setVisibility(View.VISIBLE);
        overTrackEyeLayout.setVisibility(View.GONE);

        // -1 means no zone was ever stored. Zone 1 is then written back, so every later launch
        // reads 1 instead of hitting the sentinel again.
        int savedZoneId = preferences.getInt("last_osrm_zone_id", -1);
        if (savedZoneId == -1) {
            savedZoneId = 1;
            preferences.edit().putInt("last_osrm_zone_id", 1).apply();
        }
        RoutingApiManager.setSelectedZoneId(savedZoneId);

        eyeOpenDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_action_visibility_on_holo_light);
        eyeClosedDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_action_visibility_off_holo_light);

        eyeToggleImageView.setOnClickListener( view -> {
            Route route;
            // A custom route takes precedence over the current route. If neither exists, the tap
            // changes nothing and the icon is left as is.
            if (RoutingApiManager.getCustomRoute() != null) {
                route = RoutingApiManager.getCustomRoute();
            } else {
                route = RoutingApiManager.getCurrentRoute();
            }
            if (route != null) {
                route.setDisplay(!route.getDisplay());
                updateEyeToggleImageViewDisplay();
                mapView.invalidate();
            }
        });

        // Sets the icon to match the route state before the first tap.
        updateEyeToggleImageViewDisplay();


        // === SETUP MENU TOGGLE BUTTONS & LAYOUTS ARRAYS
        menuToggleButtons = new ToggleButton[] { toolbarCenterTB, toolbarTrackRecordTB,  extraMenuXN3ViewViewModeToggleButton, toolbarExtraMenuTB };

        hideableExtraMenuLayouts = new ViewGroup[] { trackRecordMenu, extraMenuLayout };

        // Returning true consumes the long press, so the ordinary click handler does not also run
        // for the same gesture.
        findViewById(R.id.zoom_in_button).setOnLongClickListener(view -> {
            mapView.zoomInChangeEnsemble();
            return true;
        });
        findViewById(R.id.zoom_out_button).setOnLongClickListener(view -> {
            mapView.zoomOutChangeEnsemble();
            return true;
        });

        applyIconFilterMutation();

        // == get explorer, navigator and tracker
        this.explorer = GlobeXplorerApplication.getExplorer();
        this.navigator = GlobeXplorerApplication.getNavigator();
        this.tracker = GlobeXplorerApplication.getTracker();

        // Rendering is disabled before the renderer is created and the font, shaders, explorer and
        // navigator are set.
        xn3View.disableRendering();
        this.iIDV = xn3View.createViewAndSetRenderer( GlobeXplorerApplication.getXN3() );
        // Font and shader paths are built from the external storage root plus the app directory
        // name, for example "<root>/<appDir>/shaders/GenericAndroid.vsh".
        xn3View.setFont(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/fonts/Roboto-Medium.ttf", "");
        xn3View.setShaders(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.vsh",
                Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.fsh");
        xn3View.setExplorer(explorer);
        xn3View.setNavigator(GlobeXplorerApplication.getNavigator());
        // Passes the screen density so topo drawing scales with it, for example 3.0 on an xxhdpi
        // screen.
        xn3View.setTopoDrawDensity(getResources().getDisplayMetrics().density);


        // The map view gets the XN3 view before the lists and the scale view are attached. The
        // scale view is also bound directly to the XN3 view.
        mapView.attachXN3View(xn3View);
        mapView.invalidateOnNextFrame();

        mapView.setWayPointList(GlobeXplorerApplication.getWayPointList());
        mapView.setRouteList(GlobeXplorerApplication.getRouteList());
        mapView.setTrackList(GlobeXplorerApplication.getTrackList());
        mapView.setExplorer(GlobeXplorerApplication.getExplorer());
        mapView.setNavigator(GlobeXplorerApplication.getNavigator());

        scaleView.attachXN3View(xn3View);

        mapView.attachScaleView(scaleView);

        // == restore the saved view state, if any
        if (savedInstanceState != null) {
            String ensemble = savedInstanceState.getString("ensemble");
            if (ensemble == null || ensemble.trim().isEmpty()) ensemble = "GT0WORLD";
            // The ensemble is opened before the position, mode and camera values are set, so those
            // values apply to the opened ensemble.
            xn3View.openEnsemble(ensemble, false);
            xn3View.setNexGL(savedInstanceState.getDouble("longitude"), savedInstanceState.getDouble("latitude"));
            xn3View.setViewMode(savedInstanceState.getInt("viewmode"), false);
            // Recorded right after the saved mode is applied; it is read again from the view after
            // both branches.
            currentViewMode = xn3View.getViewMode();
            xn3View.setNexRes2D(savedInstanceState.getDouble("resolution"));
            xn3View.setAltitude(savedInstanceState.getDouble("altitude"));
            xn3View.setPitch(savedInstanceState.getDouble("pitch"));
            xn3View.setHeading(savedInstanceState.getDouble("heading"));
        }
        // == otherwise take the position from the launching intent
        else {
            String ensemble = getIntent().getStringExtra("ensemble");
            if (ensemble == null || ensemble.trim().isEmpty()) ensemble = "GT0WORLD";
            xn3View.openEnsemble(ensemble, false);
            xn3View.setNexGL(getIntent().getDoubleExtra("longitude", 0.), getIntent().getDoubleExtra("latitude", 0.));

            // A resolution of 0 counts as absent, so the view keeps its own resolution. On this
            // path the view mode, altitude, pitch and heading are never set from the intent, and a
            // missing longitude or latitude falls back to 0.0.
            if (getIntent().getDoubleExtra("resolution", 0.) != 0) {
                xn3View.setNexRes2D(getIntent().getDoubleExtra("resolution", 0.));
            }
        }

        // Both branches end here, so the static view mode always matches what the view reports,
        // including when the intent path set no mode.
        currentViewMode = xn3View.getViewMode();

        xn3View.updateHeadingBarAndCircle();

        updateExplorerSettings();

        mapView.invalidate();

        // The progress overlay stays visible while the explorer has no fix.
        if ( explorer.hasFixAvailable() ) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        }

        // Odometer visibility is read from the application's preferences and point projection
        // visibility from this activity's preferences. Both default to hidden.
        odometerVisibilityChanged(GlobeXplorerApplication.getPreferences()
                        .getBoolean("map_odometers_visible", false),
                preferences.getBoolean("point_projection_buttons_visible", false));

        // The release check runs only when a network is available, no track is recording and the
        // map is not following the explorer.
        if ( isNetworkAvailable()
                && tracker.isStopped()
                && !explorer.isFollowing() ) {
            // == do quiet check for any new releases
            webApiGetLatestApplicationVersionQuiet("49874132");
        }
        // Subscription, device and routing service checks run only for an account marked verified.
        // Each of the three requests below is skipped if its state is already known.
        if ( isNetworkAvailable()
                && GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false) ) {
            // === do quiet checks only in case the user is verified
            isLaunchQuietSubCheck = true;
            if ( !GlobeXplorerApplication.didCheckOverTrackSubscriptions() ) {
                webApiGetLatestOngoingOverTrackSubscription( getUsername() );
            }
            if ( !OverTrackUser.getInstance().isCurrentDevicePrimary() ) {
                webApiGetPrimaryDevice( getUsername() );
            }
            if ( !OsrmServicesManager.isInit() ) {
                webApiGetOsrmServices(true, false);
            }
        }


        updateTrackRecordMenu();


        // Location listeners start only if fine location is already granted and they are not yet
        // running. Nothing here requests the permission.
        if ( GlobeXplorerApplication.isPermissionFineLocationGranted(getApplicationContext()) ) {
            if ( !GlobeXplorerApplication.isLocationServicesInitialized() )
                GlobeXplorerApplication.initAllLocationListeners();
        }

        // Runs after explorer is assigned and all layouts are bound. The unlock long-press calls
        // it again after changing the following state.
        refreshLockedStateAndLayouts();
        // The Globe Remote connection is attempted last, after the views and data it may touch are
        // set up.
        connectGlobeRemote(bluetoothConnectEventListener);
    }


}
