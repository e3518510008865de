/*
 * Full-screen map editor that creates or edits one route or one point, in a mode chosen by an
 * integer in the launching intent. onCreate reads position, ensemble, resolution, route index and
 * mode from the intent, links the XN3 rendering view to the map and scale views, then creates or
 * fetches the route and sets a mode-specific handler on the confirm button. The map view's
 * long-press callbacks open option dialogs for the edited route, and onResume and onPause attach
 * and detach rendering and the coordinate listener. Leaving through confirm or back broadcasts the
 * result locally, saves the route on a background thread, or deletes it from the shared route list
 * when it has fewer than two points.
 */
package com.talritec.globexplorer.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Fragments.DialogFragments.MapViewOptionsDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.DatabaseManager;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;
import com.talritec.xn3.XN3;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each case of the mode switch in onCreate sets the confirm handler and map behaviour, and
 * onBackPressed has a matching case, so a new mode needs code in both places.
 */
public class MapRouteStepEditActivity extends GlobeXplorerActivity {
    //  Class variables
    public static final int MODE_NONE = 0;
    /**
     * These values arrive through the "mode" intent extra and are compared in onCreate, onResume,
     * onBackPressed and the long-press listener.
     */
    public static final int MODE_NAVIGATION_ROUTE_CREATION = 1;
    public static final int MODE_NAVIGATION_POINT_CREATION = 2;
    public static final int MODE_GLOBAL_ROUTE_CREATION = 3;
    public static final int MODE_LIBRARY_ROUTE_EDIT = 4;

    private static final String TAG = MapRouteStepEditActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and keeps the value set by the most recently
     * created one; onCreate overwrites it from the intent, falling back to MODE_NONE.
     */
    public static int mode = MODE_NONE;


    //	View variables
    protected TextView routeNameTextView;
    protected TextView latitudeInfo;
    protected TextView longitudeInfo;
    protected TextView zoneInfo;
    protected XN3View xn3View;
    protected MapView mapView;
    protected ScaleView scaleView;
    protected Button validateBtn;
    protected Button quitMapRouteEditBtn;
    protected Button routePointInsertionNotificationButton;

    protected Drawable backgroundEnabled;
    protected Drawable backgroundDisabled;

    //	Other variables
    protected Explorer explorer;
    protected XN3View.XN3ViewListener xn3ViewListener;
    /**
     * Holds the view id returned by createViewAndSetRenderer; -1 before onCreate and again after
     * onDestroy deletes the view.
     */
    protected int iIDV = -1;
    protected double latitude;
    protected double longitude;
    /**
     * Default ensemble, replaced in onCreate by the "ensemble" intent extra before the view opens
     * it.
     */
    protected String ensemble = "GT0WORLD";
    protected double resolution;
    /**
     * Position of the edited route in the application's global route list; used only by the
     * global-creation and library-edit modes, defaults to -1.
     */
    protected int routeIndex;
    protected Route route;
    private String routeName;
    /**
     * Set in library-edit mode when the route was hidden on entry, so saving can hide it again
     * after it was shown for editing.
     */
    private boolean routeWasHidden = false;

    /**
     * Callbacks from the map view while the edit is running; attached in onResume for every mode
     * except MODE_NONE.
     */
    private MapView.LongPressListener mapViewLongPressListener = new MapView.LongPressListener() {

        // Called for a long press that hits several way points; click types 2 and 3 open an
        // options dialog and any other type only shows a toast.
        @Override
        public void onLongPressDialogFragmentRequest(int clickType, WayPointList wayPointList, Map<WayPoint, Route> wayPointRouteMap) {
            FragmentManager fm = getSupportFragmentManager();

            if (clickType == 2) {
                MapViewOptionsDialogFragment dataDialog = new MapViewOptionsDialogFragment(mapView, clickType, wayPointList, wayPointRouteMap);
                fm.beginTransaction().add(dataDialog, MapViewOptionsDialogFragment.TAG).commitAllowingStateLoss();
            } else if (clickType == 3) {
                // Keep only the way points of toponym type 1
                WayPointList routePointList = new WayPointList();

                // Example: three points under the finger, one with toponym type 1, give a
                // one-element list and so the single-point branch below.
                for (int x=0; x < wayPointList.size(); x++) {
                    if (wayPointList.at(x).getToponymType() == 1) {
                        routePointList.appendWayPoint(wayPointList.at(x));
                    }
                }

                // With exactly one matching point the request is passed on to the single-point
                // overload as click type 2 with routeUnderEditIsFixed false, so the point's own
                // dialog opens instead of a list.
                if (routePointList.size() == 1) {
                    onLongPressDialogFragmentRequest(2, routePointList.at(0), wayPointRouteMap.get(routePointList.at(0)), false);
                } else {
                    MapViewOptionsDialogFragment dataDialog = new MapViewOptionsDialogFragment(mapView, clickType, routePointList, wayPointRouteMap);
                    fm.beginTransaction().add(dataDialog, MapViewOptionsDialogFragment.TAG).commitAllowingStateLoss();
                }
            } else {
                toast(getString(R.string.route_edit_only_active));
            }
        }
        // Single-point variant; click types 2 and 4 open the dialog, and in library-edit mode the
        // dialog is told so before it is added.
        @Override
        public void onLongPressDialogFragmentRequest(int clickType, WayPoint wayPoint, Route route, boolean routeUnderEditIsFixed) {
            if ((clickType == 2) || (clickType == 4)) {
                MapViewOptionsDialogFragment dataDialog = new MapViewOptionsDialogFragment(mapView, clickType, wayPoint, route, routeUnderEditIsFixed);
                if (mode == MODE_LIBRARY_ROUTE_EDIT) {
                    dataDialog.notifyIsLibraryRouteEdit();
                }
                getSupportFragmentManager().beginTransaction().add(dataDialog, MapViewOptionsDialogFragment.TAG).commitAllowingStateLoss();
            } else {
                toast(getString(R.string.route_edit_only_active));
            }
        }
        // The floating message layout, hidden in onCreate, is shown for the length of a route
        // point insertion; its button cancels the insertion.
        @Override
        public void onInsertRoutePointStarted() {
            findViewById(R.id.floating_message_layout).setVisibility(View.VISIBLE);
        }
        @Override
        public void onInsertRoutePointEnded() {
            findViewById(R.id.floating_message_layout).setVisibility(View.GONE);
        }
        // The remaining callbacks are left empty because this screen has no action for them.
        @Override
        public void onClickOptionsMenuStartOverTrack() {}

        @Override
        public void onClickOptionsMenuStartOverTrack(WayPoint wayPoint) {}

        @Override
        public void onNavigateByBearingRequested(WayPoint wayPoint) {}
    };
    //-----------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the intent, wires the views, prepares the route for the current mode and hands it
        // to the map view; everything after it assumes these fields are set.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.map_route_edit);

        // Retrieve parameters from the calling activity
        latitude = getIntent().getDoubleExtra("latitude", 0);
        // A missing extra gives 0 for latitude and longitude and 1.0 for resolution.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        ensemble = getIntent().getStringExtra("ensemble");
        resolution = getIntent().getDoubleExtra("resolution", 1.0);
        routeIndex = getIntent().getIntExtra("routeIndex", -1);
        boolean forceAllowMapMove = getIntent().getBooleanExtra("force_allow_map_move", false);

        mode = getIntent().getIntExtra("mode", MODE_NONE);

        //  Get references to the view items
        routeNameTextView = (TextView)findViewById(R.id.MAPROUTEEDIT_routeName);
        latitudeInfo = (TextView)findViewById(R.id.MAPROUTEEDIT_latitude);
        longitudeInfo = (TextView)findViewById(R.id.MAPROUTEEDIT_longitude);
        zoneInfo = (TextView)findViewById(R.id.MAPROUTEEDIT_zone);
        xn3View = (XN3View)findViewById(R.id.MAPROUTEEDIT_xn3View);
        mapView = (MapView)findViewById(R.id.MAPROUTEEDIT_mapView);
        scaleView = (ScaleView)findViewById(R.id.MAPROUTEEDIT_sclView);
        validateBtn = (Button)findViewById(R.id.tb_confirm_btn);
        routePointInsertionNotificationButton = findViewById(R.id.floating_message_button);

        // The insertion notice starts hidden and appears only through onInsertRoutePointStarted.
        findViewById(R.id.floating_message_layout).setVisibility(View.GONE);

        // The two backgrounds are swapped on the confirm button to show whether the route has
        // enough points to be valid.
        backgroundEnabled = AppCompatResources.getDrawable(this, R.drawable.sp_background_selector);
        backgroundDisabled = AppCompatResources.getDrawable(this, R.drawable.sp_background_grey_tile);

        // Map movement is always allowed here, whatever the "force_allow_map_move" extra held.
        mapView.setForceAllowMapMove(true);

        Drawable left = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_left_white_32dp);
        Drawable right = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_right_white_32dp);
        Button previous = findViewById(R.id.center_previous_point);
        previous.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
        Button next = findViewById(R.id.center_next_point);
        next.setCompoundDrawablesWithIntrinsicBounds(null, right, null, null);

        //  Retrieve an instance to the Explorer object
        this.explorer = GlobeXplorerApplication.getExplorer();

        //  Create a new view in the currently set IDV
        this.iIDV = this.xn3View.createViewAndSetRenderer(GlobeXplorerApplication.getXN3());


        // Heading overlays are turned off here and again after the map view attaches the XN3 view,
        // and once more in onResume.
        this.xn3View.activeHeadingBarSimple(false);
        this.xn3View.activeHeadingCircleSimple(false);

        //  Set the font and shaders used by the view
        this.xn3View.setFont(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/fonts/Roboto-Medium.ttf","");

        this.xn3View.setShaders(
                Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.vsh",
                Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.fsh");

        // The view needs the shared explorer before the map view attaches to it.
        this.xn3View.setExplorer(this.explorer);

        this.mapView.attachXN3View(this.xn3View);
        this.xn3View.activeHeadingBarSimple(false);
        this.xn3View.activeHeadingCircleSimple(false);
        this.mapView.setExplorer(this.explorer);
        this.mapView.setEditable(true);
        // Map mode 4 is set here and again in onResume after the long-press listener is attached.
        this.mapView.setMode(4);

        this.scaleView.attachXN3View(this.xn3View);
        this.mapView.attachScaleView(this.scaleView);

        // Updates the coordinate labels when the view reports a new centre; it is added in
        // onResume and removed in onPause.
        this.xn3ViewListener = (latitude, longitude) -> {
            // Coordinate format 3 fills the labels with X, Y and zone text; every other format
            // writes latitude and longitude and clears the zone label.
            if(FormatHelper.getSingleton().getCoordFormat() != 3) {
                latitudeInfo.setText(FormatHelper.getSingleton().getLatitudeText(latitude));
                longitudeInfo.setText(FormatHelper.getSingleton().getLongitudeText(longitude));
                zoneInfo.setText("");
            } else {
                latitudeInfo.setText(FormatHelper.getSingleton().getXText(latitude, longitude));
                longitudeInfo.setText(FormatHelper.getSingleton().getYText(latitude, longitude));
                zoneInfo.setText(FormatHelper.getSingleton().getZoneText(latitude, longitude));
            }
        };

        // The ensemble is opened before the view is centred and its resolution set, so centring
        // applies to that ensemble.
        this.xn3View.openEnsemble(ensemble, false);
        this.xn3View.setNexGL(longitude, latitude);
        this.xn3View.setNexRes2D(resolution);

        // A tap zooms within the current ensemble, while a long press zooms and changes ensemble;
        // the long-click handlers return true to consume the event.
        Button zoomInButton = this.findViewById(R.id.mapRouteEditZoomInButton);
        Button zoomOutButton = this.findViewById(R.id.mapRouteEditZoomOutButton);

        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomIn();
            }
        });

        zoomInButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mapView.zoomInChangeEnsemble();
                return true;
            }
        });

        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomOut();
            }
        });

        zoomOutButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mapView.zoomOutChangeEnsemble();
                return true;
            }
        });

        // Cancels any pending route point insertion from the floating notice and tells the user.
        this.routePointInsertionNotificationButton.setOnClickListener(view -> {
            mapView.cancelRoutePointInsertion();
            toast(getString(R.string.route_point_insertion_cancelled));
        });

        //  Hide the zone label
        this.zoneInfo.setVisibility(View.GONE);

        //  Set the lat/lon information to the text labels
        this.latitudeInfo.setText(FormatHelper.getSingleton().getLatitudeText(latitude));
        // The labels start as plain latitude and longitude text until the view listener reports a
        // position.
        this.longitudeInfo.setText(FormatHelper.getSingleton().getLongitudeText(longitude));

        // Each case sets the route, the title text, the confirm handler and the map view's
        // route-creation mode; with MODE_NONE no case runs and route stays unset.
        switch (mode) {
            case MODE_NAVIGATION_ROUTE_CREATION : {
                // Navigation route creation starts from a fresh route, and the confirm button
                // stays disabled until it has two points.
                route = RoutingApiManager.createNavigationRoute();
                // The button background follows the route size: at two or more points a change of
                // type 1 enables it, and below two a change of type 2 disables it; e.g. adding the
                // second point with type 1 turns it enabled.
                route.setRouteChangedListener((modificationType, stepIndex) -> {
                    if(route.size() < 2) {
                        if(modificationType == 2) {
                            validateBtn.setBackground(backgroundDisabled);
                        }
                    }
                    else {
                        if(modificationType == 1) {
                            validateBtn.setBackground(backgroundEnabled);
                        }
                    }
                }
                );

                routeNameTextView.setText(route.getName());
                // Below two points an alert is shown, and only while the activity is not
                // finishing; otherwise the route is handed on through quitNavigationRouteCreation.
                validateBtn.setOnClickListener(view -> {
                    if(route.size() < 2) {
                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(MapRouteStepEditActivity.this);
                        dlgAlert.setMessage("La route n'est pas valide car elle contient moins de 2 points.");
                        dlgAlert.setPositiveButton(getString(R.string.ok), null);

                        if ( !isFinishing() ) {
                            dlgAlert.show();
                        }
                    }
                    else {
                        quitNavigationRouteCreation();
                    }
                });
                // The button starts disabled because the new route has no points yet.
                validateBtn.setBackground(backgroundDisabled);

                xn3View.setNexGL(longitude, latitude);
                mapView.setIsLongPressRouteCreation(true);
                mapView.setRouteCreationMode(1);
                mapView.setRouteUnderCreation(route);
                mapView.setSelectedRoute(route);
                mapView.setForceHideCross(true);
                break;
            }
            // Point creation uses a fresh route and reads only its first point as the chosen
            // location.
            case MODE_NAVIGATION_POINT_CREATION: {
                route = RoutingApiManager.createNavigationRoute();
                mapView.setNavigationPointEdit(true);
                mapView.setShowRouteLabels(false);
                // Routing selection 0 is labelled as the origin point, any other value as the
                // destination point.
                boolean isOriginPoint = RoutingApiManager.getCurrentRoutingPointSelection() == 0;
                String routePointType = isOriginPoint ? getResources().getString(R.string.origin_point) : getResources().getString(R.string.destination_point);
                routeNameTextView.setText(routePointType);
                // Confirm broadcasts "route_point_created" with the first point's coordinates and
                // closes; with no point yet it stays open and asks for one.
                validateBtn.setOnClickListener(view -> {
                    Intent intent = new Intent("route_point_created");
                    if (route.size() > 0) {
                        intent.putExtra("latitude", route.at(0).getLatitude());
                        intent.putExtra("longitude", route.at(0).getLongitude());
                        intent.putExtra("point_created", true);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        finish();
                    } else {
                        toast("Veuillez créer un point " + (isOriginPoint ? "d'origine" : "de destination"));
                    }
                });

                mapView.setIsLongPressRouteCreation(true);
                mapView.setRouteCreationMode(3);
                mapView.setRouteUnderCreation(route);
                mapView.setSelectedRoute(route);
                mapView.setForceHideCross(true);
                break;
            }
            // Global creation edits the route already placed in the global list at routeIndex;
            // confirm validates, saves or deletes it, then closes.
            case MODE_GLOBAL_ROUTE_CREATION: {
                route = GlobeXplorerApplication.getRouteList().at(routeIndex);

                routeNameTextView.setText(route.getName());
                validateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkIfValidRoute();
                        finish();
                    }
                });
                mapView.setIsLongPressRouteCreation(true);
                mapView.setRouteCreationMode(0);
                mapView.setRouteUnderCreation(route);
                mapView.setSelectedRoute(route);
                mapView.setForceHideCross(true);
                break;
            }
            // Library edit works on an existing route in the global list and writes the changes
            // back to the database on confirm.
            case MODE_LIBRARY_ROUTE_EDIT: {
                route = GlobeXplorerApplication.getRouteList().at(routeIndex);

                routeNameTextView.setText(route.getName());
                // The display flag is reset before the save so a hidden route is stored hidden.
                validateBtn.setOnClickListener(view -> {
                    if (routeWasHidden) {
                        route.setDisplay(false);
                    }
                    // The database update runs on a single-thread executor; shutdown lets the
                    // queued task finish while finish closes the screen without waiting for it.
                    ExecutorService routeEditExecutor = Executors.newSingleThreadExecutor();
                    routeEditExecutor.execute(() -> {
                        boolean updated = GlobeXplorerApplication.getGlobeXplorerDatabase().updateRoute(route);
                        DLog.d(TAG, "route update = "+updated);
                    });
                    routeEditExecutor.shutdown();

                    finish();
                });
                // A hidden route is shown for the edit and remembered in routeWasHidden so it can
                // be hidden again on leaving.
                if (!route.getDisplay()) {
                    routeWasHidden = true;
                    route.setDisplay(true);
                }
                mapView.setIsLongPressRouteCreation(true);
                mapView.setRouteCreationMode(2);
                mapView.setRouteUnderCreation(route);
                mapView.setSelectedRoute(route);
                mapView.setForceHideCross(true);
                // The view is centred on the route's first point, replacing the intent position,
                // only when the route has points.
                if (route.size() > 0) {
                    xn3View.setNexGL(route.at(0).getLongitude(), route.at(0).getLatitude());
                }
                break;
            }
        }

        // The map view gets a list holding only the route under edit, while way points and tracks
        // come from the shared application lists.
        RouteList routeList = new RouteList();
        routeList.addRoute(route);
        mapView.setRouteList(routeList);

        mapView.setWayPointList(GlobeXplorerApplication.getWayPointList());
        mapView.setTrackList(GlobeXplorerApplication.getTrackList());

        this.mapView.invalidateOnNextFrame();
    }
    //-----------------------------------------------------------------------------------
    @Override
    public void onPause(){
        // Stops rendering and detaches the coordinate listener while the screen is not visible;
        // onResume reverses both.
        this.xn3View.disableRendering();
        this.xn3View.removeListener(this.xn3ViewListener);
        super.onPause();
    }
    //-----------------------------------------------------------------------------------
    @Override
    public void onResume() {
        // Restores this screen's XN3 view by id, since the same renderer may have served another
        // view meanwhile.
        super.onResume();
        this.xn3View.restoreViewIDV(this.iIDV);
        this.xn3View.activeHeadingBarSimple(false);
        this.xn3View.activeHeadingCircleSimple(false);
        this.xn3View.enableRendering();
        this.xn3View.addListener(this.xn3ViewListener);
        // The long-press listener and route-edit state are set only for the four edit modes, so
        // MODE_NONE leaves the map without them.
        if(mode == MODE_GLOBAL_ROUTE_CREATION || mode == MODE_NAVIGATION_ROUTE_CREATION || mode == MODE_LIBRARY_ROUTE_EDIT || mode == MODE_NAVIGATION_POINT_CREATION) {
            mapView.attachLongPressListener(mapViewLongPressListener);
            mapView.setIsRouteEdit(true);
            mapView.setMode(4);
        }
    }
    //-----------------------------------------------------------------------------------
    @Override
    public void onDestroy(){
        // Frees the XN3 view created in onCreate and resets the id to -1.
        XN3.xnViewDelete(GlobeXplorerApplication.getXN3(), iIDV);
        this.iIDV = -1;
        super.onDestroy();
    }
    //-----------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Back follows the same exit rules as the confirm button of each mode, so a route is
        // saved, broadcast or removed either way.
        switch (mode) {
            case MODE_NAVIGATION_ROUTE_CREATION : {
                // With fewer than two points the user chooses between quitting, which broadcasts
                // route_created false, and staying.
                if (route.size() < 2) {
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
                    dlgAlert.setMessage("La route n'est pas valide car elle contient moins de 2 points. Si vous quittez, aucune route ne sera pas créée.");
                    dlgAlert.setPositiveButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quitNavigationRouteCreation();
                        }
                    });

                    dlgAlert.setNegativeButton(getString(R.string.stay), null);
                    if ( !isFinishing() ) {
                        dlgAlert.show();
                    }
                }
                else {
                    quitNavigationRouteCreation();
                }
                break;
            }
            // Unlike confirm, back always broadcasts and closes; point_created is false and a
            // toast is shown when no point exists, e.g. an empty route sends false with no
            // coordinates.
            case MODE_NAVIGATION_POINT_CREATION: {
                Intent intent = new Intent("route_point_created");
                if (route.size() > 0) {
                    intent.putExtra("latitude", route.at(0).getLatitude());
                    intent.putExtra("longitude", route.at(0).getLongitude());
                } else {
                    toast("Aucune modification n'a été prise en compte");
                }
                intent.putExtra("point_created", route.size() > 0);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                super.onBackPressed();
                break;
            }
            // Validation decides whether the route is saved or deleted from the global list before
            // the screen closes.
            case MODE_GLOBAL_ROUTE_CREATION: {
                checkIfValidRoute();
                super.onBackPressed();
                break;
            }
            // Same restore-and-save steps as the library-edit confirm handler, so back keeps the
            // edits too.
            case MODE_LIBRARY_ROUTE_EDIT: {
                if (routeWasHidden) {
                    route.setDisplay(false);
                }
                ExecutorService routeEditExecutor = Executors.newSingleThreadExecutor();
                routeEditExecutor.execute(() -> {
                    boolean updated = GlobeXplorerApplication.getGlobeXplorerDatabase().updateRoute(route);
                    DLog.d(TAG, "route update = "+updated);
                });
                routeEditExecutor.shutdown();
                super.onBackPressed();
                break;
            }
            default: {
                super.onBackPressed();
            }
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; it centres the map once on the GPS
     * position when a fix exists.
     */
    public void centerOnce(View view) {

        Explorer explorer = GlobeXplorerApplication.getExplorer();

        // Without a fix only a toast is shown and the map stays where it is.
        if (explorer.hasFixAvailable()) {

            this.xn3View.setLocation(explorer.getGeoPosition());
            this.xn3View.notifyListeners(1);
            this.mapView.invalidate();

            toast(R.string.positionLockEnabled);

            // After moving, the application's map data is checked at the new scale, position and
            // type, and a warning appears when no map covers it.
            if (!GlobeXplorerApplication.getXN3DataCollection()
                    .hasEnsembleAtPositionScaleAndType(
                            xn3View.getCurrentScale(),
                            xn3View.getLatitude(),
                            xn3View.getLongitude(),
                            xn3View.getCurrentType()
                    )
            ) {
                toast(R.string.errorNoMapsUnderCursor);
            }
        } else {
            toast(R.string.noGPSFix);
        }
    }
    //-----------------------------------------------------------------------------------
    private void quitNavigationRouteCreation(){
        // Only a route of two or more points is flagged as produced by the routing API and made
        // the current routing route.
        if (route.size() >= 2) {
            route.setWasGeneratedFromRoutingApi(true);
            RoutingApiManager.setCurrentRoute(this.route);
        }
        // The broadcast is sent whether or not a route was kept, with route_created telling the
        // receiver which case applies.
        Intent intent = new Intent("intermediate_route_created");
        // A valid route must have at least two waypoints
        intent.putExtra("route_created", route.size() >= 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
    /**
     * Decides the outcome of a global-creation route: under two points it is removed from the
     * global list, otherwise it is inserted into the database.
     */
    private void checkIfValidRoute() {
        if (route.size() < 2) {
            // One point gets a longer message naming the minimum point count; zero points get only
            // the short notice.
            if (route.size() > 0) {
                toast(getString(R.string.no_route_created) + " :\n" + getString(R.string.contained_less_than_min_points), Toast.LENGTH_LONG);
            } else {
                toast(getString(R.string.no_route_created));
            }
            // The selection is cleared before the route is deleted from the global list.
            GlobeXplorerApplication.getRouteList().setSelection(-1);
            GlobeXplorerApplication.getRouteList().delete(route);
        } else {
            // All points, the last point again, and the route itself are deselected before saving.
            this.route.deselectAll();
            route.at(route.size()-1).setSelected(false);
            route.setSelected(false);

            // Runs on a single-thread executor because the name check and insert use the database;
            // shutdown lets that task finish.
            ExecutorService routeInsertExecutor = Executors.newSingleThreadExecutor();
            routeInsertExecutor.execute (() ->  {
                // A name already present in the routes table is replaced by one from
                // getAvailableRouteName before the insert.
                if(DatabaseManager.nameExistsInTable("routes", route.getName())) {
                    route.setName(DatabaseManager.getAvailableRouteName(route));
                }
                boolean inserted = GlobeXplorerApplication.getGlobeXplorerDatabase().addRoute(route);
                DLog.d(TAG, "route insert = "+inserted);
                // The result toast is posted back to the main looper because a Toast must be
                // shown from a thread with a Looper; success is shown only when addRoute returned true.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (inserted) {
                            toastSuccess(route.getName() + " " + getString(R.string.created_successfully), Toast.LENGTH_SHORT);
                        } else {
                            toast(getString(R.string.no_route_created));
                        }
                    }
                });
            });
            routeInsertExecutor.shutdown();
        }
    }
}
