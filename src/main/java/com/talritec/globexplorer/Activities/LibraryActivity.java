/*
 * Runs the library screen, which lists way points, routes, tracks and loaded shapefile data from
 * the application's shared lists. From it the user can browse, select, rename, recolor, hide,
 * sort, delete, import, export and share those items, or send a chosen item back to the calling
 * activity. An int mode decides which list the single ListView shows and which toolbar is visible;
 * tapping a row moves from a list mode into its detail mode, and the back key returns. Popup menus
 * open from toggle buttons and close together on an outside tap, the back key or a mode change.
 * Database writes are queued on one single-thread executor while the in-memory lists and adapters
 * change at once on the main thread; file exports run in AsyncTasks, and child activity results
 * come back through onActivityResult by request code.
 */
package com.talritec.globexplorer.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talritec.globexplorer.Activities.ShpShape.MapShapeFocusActivity;
import com.talritec.globexplorer.Activities.ShpShape.ShapePropertiesActivity;
import com.talritec.globexplorer.Adapters.RouteListAdapter;
import com.talritec.globexplorer.Adapters.ShpWrapperListAdapter;
import com.talritec.globexplorer.Adapters.TrackListAdapter;
import com.talritec.globexplorer.Adapters.WayPointListAdapter;
import com.talritec.globexplorer.ApplicationUI;
import com.talritec.globexplorer.AsyncTasks.LoadShapeFileAsync;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Interfaces.DialogInterfaces;
import com.talritec.globexplorer.Libraries.FileChooser.CombinedCheck;
import com.talritec.globexplorer.Libraries.FileChooser.CombinedFileFilter;
import com.talritec.globexplorer.Libraries.FileChooser.FileChooserDialog;
import com.talritec.globexplorer.Libraries.FileChooser.FileChooserFileFilter;
import com.talritec.globexplorer.Libraries.FileChooser.FolderFileFilter;
import com.talritec.globexplorer.Libraries.FileChooser.SuffixFileFilter;
import com.talritec.globexplorer.Managers.DatabaseManager;
import com.talritec.globexplorer.Managers.FileManager;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.ShpShape.Datum;
import com.talritec.globexplorer.Models.ShpShape.ShpWrapper;
import com.talritec.globexplorer.Models.ShpShape.ShpWrapperList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Views.AltitudeProfileView;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements three listener interfaces so the GPX import, the way point creation dialog and the
 * shapefile loader can report back into this screen's lists.
 */
public class LibraryActivity extends GlobeXplorerActivity implements DialogInterfaces.GpxImportListener, CreateWayPointDialogFragment.EventListener, LoadShapeFileAsync.EventListener {

    /**
     * Log tag passed to DLog by this activity and by its export tasks.
     */
    public static final String TAG = "LibraryActivity";

    /**
     * Values for mode. Modes 0, 1, 3 and 5 show a whole list and match the tabs.
     * MODE_ROUTE_DETAIL, MODE_TRACK_DETAIL and MODE_SHAPES are entered by tapping a row in the
     * routes, tracks or shape wrapper list, and the back key maps each one back to its list mode.
     */
    public static final int MODE_WAY_POINTS      = 0;
    public static final int MODE_ROUTES          = 1;
    public static final int MODE_ROUTE_DETAIL    = 2;
    public static final int MODE_TRACKS          = 3;
    public static final int MODE_TRACK_DETAIL    = 4;
    public static final int MODE_SHAPE_WRAPPER   = 5;
    public static final int MODE_SHAPES          = 6;
    public static final int MODE_SHAPE_DETAIL    = 7;

    /**
     * Current screen state, read by the click handlers to decide what a button acts on. It is
     * saved under the key "mode" and restored in onCreate.
     */
    private int mode = MODE_WAY_POINTS;

    /**
     * The one list view reused by every mode; refreshVisuals, onCreate and the detail builders
     * swap its adapter.
     */
    private ListView listView;
    /**
     * Draws the altitude profile of the open route or track. Its sample mode tells
     * updateScaleTextViews whether to read the route or the track.
     */
    private AltitudeProfileView altitudeProfileView;
    private LinearLayout altitudeProfileViewMainLayout;
    private LinearLayout altitudeProfileViewScaleVerticalLayout;
    private LinearLayout altitudeProfileViewScaleHorizontalLayout;

    /**
     * Six distance labels along the profile and six altitude labels beside it. onCreate collects
     * them into arrays, and updateScaleTextViews fills those index by index.
     */
    private TextView altitudeProfileViewScaleHorizontal1;
    private TextView altitudeProfileViewScaleHorizontal2;
    private TextView altitudeProfileViewScaleHorizontal3;
    private TextView altitudeProfileViewScaleHorizontal4;
    private TextView altitudeProfileViewScaleHorizontal5;
    private TextView altitudeProfileViewScaleHorizontal6;
    private TextView altitudeProfileViewScaleVertical1;
    private TextView altitudeProfileViewScaleVertical2;
    private TextView altitudeProfileViewScaleVertical3;
    private TextView altitudeProfileViewScaleVertical4;
    private TextView altitudeProfileViewScaleVertical5;
    private TextView altitudeProfileViewScaleVertical6;
    /**
     * One toolbar per list or detail mode; setMenuLayoutsVisibilityGoneApartFromToolbar keeps
     * exactly one of them visible.
     */
    private RelativeLayout wayPointsToolbar;
    private RelativeLayout routesToolbar;
    private RelativeLayout routeDetailToolbar;
    private RelativeLayout tracksToolbar;
    private RelativeLayout shapesToolbar;
    private RelativeLayout shapeWrapperToolbar;
    /**
     * Popup menus opened by their toggle buttons and hidden by dispatchTouchEvent, onBackPressed
     * and mode changes.
     */
    private RelativeLayout wayPointsExtraMenu;
    private RelativeLayout routesExtraMenu;
    private RelativeLayout routeDetailExtraMenu;
    private RelativeLayout tracksExtraMenu;
    private RelativeLayout shapesExtraMenu;
    private RelativeLayout shapeWrapperExtraMenu;
    private RelativeLayout importExportMenu;
    private RelativeLayout sortMenu;
    private RelativeLayout goToMenuLayout;
    /**
     * Header with the open route or track's editable name, point count and length, shown only in
     * detail modes.
     */
    private LinearLayout detailLayout;
    private LinearLayout toggleProfileViewLayout;
    private Button toggleProfileViewButton;
    private EditText detailName;
    private TextView detailPoints;
    private TextView detailLength;
    /**
     * Toggle buttons that open the popups; most of them are gathered into toggleButtons so they
     * can be unchecked together.
     */
    private ToggleButton wayPointsExtraMenuToggleButton;
    private ToggleButton routesExtraMenuToggleButton;
    private ToggleButton routeDetailExtraMenuToggleButton;
    private ToggleButton tracksExtraMenuToggleButton;
    private ToggleButton shapesExtraMenuToggleButton;
    private ToggleButton shapeWrapperExtraMenuToggleButton;
    private ToggleButton importToggleButton;
    private ToggleButton wayPointsSortToggleButton;
    private ToggleButton routesSortToggleButton;
    private ToggleButton tracksSortToggleButton;
    private ToggleButton wayPointsImportExportToggleButton;
    private ToggleButton routesImportExportToggleButton;
    private ToggleButton routeDetailImportExportToggleButton;
    private ToggleButton tracksImportExportToggleButton;
    private ToggleButton shapesImportExportToggleButton;
    private ToggleButton wayPointGotoMenuToggleButton;
    private ToggleButton routeDetailGotoMenuToggleButton;
    private ToggleButton trackGotoMenuToggleButton;
    private ToggleButton routeGotoMenuToggleButton;
    /**
     * Buttons inside the go-to popup; toggleGoToMenu shows a different subset of them for each
     * list.
     */
    private Button goToSingleBtn;
    private Button goToMultiBtn;
    private Button goToMultiReverseBtn;
    private Button initMapFocusBtn;
    private Button colorBtn;
    /**
     * Labels of the track statistics panel, filled by updateTrackDetailUI.
     */
    private TextView trackDetailAltitudeMax;
    private TextView trackDetailAltitudeMin;
    private TextView trackDetailAverageSpeed;
    private TextView trackDetailCreationDate;
    private TextView trackDetailAscent;
    private TextView trackDetailDescent;
    private TextView trackDetailTimeInMotion;
    private TextView trackDetailTimeStill;
    private TextView trackDetailTimeTotal;
    private RelativeLayout trackMoreDetailLayout;

    /**
     * Indeterminate spinner shown while a save export runs; share exports leave it hidden.
     */
    private ProgressBar progressBar;

    /**
     * The lists returned by GlobeXplorerApplication. This screen edits these objects in place
     * instead of working on copies.
     */
    private WayPointList wayPointList;
    private RouteList routeList;
    private TrackList trackList;
    private ShpWrapperList shpWrapperList;

    /**
     * routeDetailAdapter is rebuilt around the open route each time updateRouteDetailUI runs; the
     * other adapters live for the whole activity.
     */
    private WayPointListAdapter wayPointListAdapter;
    private RouteListAdapter routeListAdapter;
    private TrackListAdapter trackListAdapter;
    private WayPointListAdapter routeDetailAdapter;
    private ShpWrapperListAdapter shpWrapperListAdapter;

    /**
     * Supplies the GPS fix used by sortByProximity.
     */
    private Explorer explorer;
    /**
     * These start as the intent extras and are overwritten by the last tapped way point or route
     * point; routeMapEdit passes them to MapRouteStepEditActivity.
     */
    private double latitude;
    private double longitude;
    /**
     * Passed through to the shape and map activities; it defaults to 1.0 when the extra is absent.
     */
    private double resolution;

    /**
     * Replaced in onCreate by the intent extra, which is null when the caller did not set it.
     */
    private String ensemble = "GT0WORLD";

    /**
     * Index into routeList, trackList or shpWrapperList of the open detail, or -1 when none is
     * open. Only the route and track indices survive a restart through onSaveInstanceState.
     */
    private int currentRouteIndex = -1;
    private int currentTrackIndex = -1;
    private int currentWrapperIndex = -1;

    /**
     * Set after a share export writes temp files. onResume deletes the listed files once and
     * clears the flag.
     */
    private boolean tempFilesCreated = false;
    private List<File> tempFiles = new ArrayList<File>();

    /**
     * Database writes of this screen run one after another on this executor. It is shut down in
     * onDestroy.
     */
    private final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();

    /**
     * Toggle buttons that are unchecked together when popups close or a tab changes.
     */
    private List<ToggleButton> toggleButtons;
    /**
     * The nine popup layouts: the six extra menus, then the import/export, sort and go-to menus.
     */
    private RelativeLayout[] popupMenus;
    /**
     * Groupings used to build toggleButtons and popupMenus and to uncheck the import/export
     * toggles after sharing.
     */
    private ToggleButton[] extraMenuToggleButtons;
    private RelativeLayout[] extraMenus;
    private RelativeLayout[] toolbars;
    private ToggleButton[] importExportToggleButtons;

    /**
     * Scale labels in order 1 to 6. Each array must have the same length as the range arrays from
     * HelperUtils.getRanges, or updateScaleTextViews throws.
     */
    private TextView[] altitudeProfileViewScaleAltitudeTextViews;
    private TextView[] altitudeProfileViewScaleDistanceTextViews;

    /**
     * Makes the tab RadioGroup behave as a single choice for its ToggleButton children by checking
     * only the child whose id matches. Every child is cast to ToggleButton, so any other kind of
     * child would throw ClassCastException.
     */
    private final RadioGroup.OnCheckedChangeListener tabsToggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the tab matching the checked id stays checked
            for (int i = 0; i < group.getChildCount(); i++) {
                ToggleButton toggleButton = (ToggleButton) group.getChildAt(i);
                toggleButton.setChecked(toggleButton.getId() == checkedId);
            }
        }
    };

    /**
     * Binds the views, builds the grouped arrays, creates the adapters and restores the mode. The
     * arrays must exist before setMenuLayoutsVisibilityGoneApartFromToolbar and onToggle run,
     * because both loop over them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library);

        // Defaults apply when the caller leaves an extra out: 0.0 for the coordinates and 1.0 for
        // resolution.
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        ensemble = getIntent().getStringExtra("ensemble");
        resolution = getIntent().getDoubleExtra("resolution", 1.0);

        // The explorer provides the position fix that proximity sorting needs.
        explorer = GlobeXplorerApplication.getExplorer();

        ((RadioGroup) findViewById(R.id.LIBRARY_tabs)).setOnCheckedChangeListener(tabsToggleListener);
        listView = findViewById(R.id.LIBRARY_listView);
        altitudeProfileView = findViewById(R.id.LIBRARY_altitudeProfile);
        altitudeProfileViewMainLayout = findViewById(R.id.LIBRARY_altitudeProfileViewLayout);
        altitudeProfileViewScaleVerticalLayout = findViewById(R.id.altitudeProfileViewVerticalScaleLayout);
        altitudeProfileViewScaleHorizontalLayout = findViewById(R.id.altitudeProfileViewHorizontalScaleLayout);
        // The profile area stays hidden until a route with altitude, or a track that is not from
        // over-track, is opened.
        altitudeProfileViewMainLayout.setVisibility(View.GONE);

        altitudeProfileViewScaleHorizontal1 = findViewById(R.id.altitudeProfileViewScaleDistance_01);
        altitudeProfileViewScaleHorizontal2 = findViewById(R.id.altitudeProfileViewScaleDistance_02);
        altitudeProfileViewScaleHorizontal3 = findViewById(R.id.altitudeProfileViewScaleDistance_03);
        altitudeProfileViewScaleHorizontal4 = findViewById(R.id.altitudeProfileViewScaleDistance_04);
        altitudeProfileViewScaleHorizontal5 = findViewById(R.id.altitudeProfileViewScaleDistance_05);
        altitudeProfileViewScaleHorizontal6 = findViewById(R.id.altitudeProfileViewScaleDistance_06);

        altitudeProfileViewScaleVertical1 = findViewById(R.id.altitudeProfileViewScaleAltitude_01);
        altitudeProfileViewScaleVertical2 = findViewById(R.id.altitudeProfileViewScaleAltitude_02);
        altitudeProfileViewScaleVertical3 = findViewById(R.id.altitudeProfileViewScaleAltitude_03);
        altitudeProfileViewScaleVertical4 = findViewById(R.id.altitudeProfileViewScaleAltitude_04);
        altitudeProfileViewScaleVertical5 = findViewById(R.id.altitudeProfileViewScaleAltitude_05);
        altitudeProfileViewScaleVertical6 = findViewById(R.id.altitudeProfileViewScaleAltitude_06);

        wayPointsToolbar = findViewById(R.id.LIBRARY_wayPointsToolbar);
        routesToolbar = findViewById(R.id.LIBRARY_routesToolbar);
        routeDetailToolbar = findViewById(R.id.LIBRARY_routeDetailToolbar);
        tracksToolbar = findViewById(R.id.LIBRARY_tracksToolbar);
        shapesToolbar = findViewById(R.id.LIBRARY_shapesToolbar);
        shapeWrapperToolbar = findViewById(R.id.LIBRARY_shapeWrapperToolbar);
        wayPointsExtraMenu = findViewById(R.id.LIBRARY_wayPointsExtraMenuLayout);
        routesExtraMenu = findViewById(R.id.LIBRARY_routesExtraMenuLayout);
        routeDetailExtraMenu = findViewById(R.id.LIBRARY_routeDetailExtraMenuLayout);
        tracksExtraMenu = findViewById(R.id.LIBRARY_tracksExtraMenuLayout);
        importExportMenu = findViewById(R.id.LIBRARY_importExportMenuLayout);
        goToMenuLayout = findViewById(R.id.LIBRARY_navigation_layout);
        sortMenu = findViewById(R.id.LIBRARY_sortMenuLayout);
        shapesExtraMenu = findViewById(R.id.LIBRARY_shapeExtraMenuLayout);
        shapeWrapperExtraMenu = findViewById(R.id.LIBRARY_shapeWrapperExtraMenuLayout);
        toggleProfileViewLayout = findViewById(R.id.LIBRARY_toggleProfileViewLayout);
        toggleProfileViewButton = findViewById(R.id.LIBRARY_toggleProfileViewButton);

        wayPointGotoMenuToggleButton = findViewById(R.id.LIBRARY_wayPointGotoToggleButton);
        routeGotoMenuToggleButton = findViewById(R.id.LIBRARY_routesGotoToggleButton);
        routeDetailGotoMenuToggleButton = findViewById(R.id.LIBRARY_routeDetailGotoToggleButton);
        trackGotoMenuToggleButton = findViewById(R.id.LIBRARY_tracksGotoToggleButton);
        goToSingleBtn = findViewById(R.id.LIBRARY_goToSingle);
        goToMultiBtn = findViewById(R.id.LIBRARY_gotoMulti);
        goToMultiReverseBtn = findViewById(R.id.LIBRARY_gotoMultiReverse);
        initMapFocusBtn = findViewById(R.id.LIBRARY_initMapFocus);

        wayPointsImportExportToggleButton = findViewById(R.id.LIBRARY_wayPointsImportExportToggleButton);
        routesImportExportToggleButton = findViewById(R.id.LIBRARY_routesImportExportToggleButton);
        routeDetailImportExportToggleButton = findViewById(R.id.LIBRARY_routeDetailImportExportToggleButton);
        tracksImportExportToggleButton = findViewById(R.id.LIBRARY_tracksImportExportToggleButton);
        shapesImportExportToggleButton = findViewById(R.id.LIBRARY_shapeWrapperImportExportToggleButton);
        wayPointsExtraMenuToggleButton = findViewById(R.id.LIBRARY_wayPointsExtraMenuToggleButton);
        routesExtraMenuToggleButton = findViewById(R.id.LIBRARY_routesExtraMenuToggleButton);
        routeDetailExtraMenuToggleButton = findViewById(R.id.LIBRARY_routeDetailExtraMenuToggleButton);
        tracksExtraMenuToggleButton = findViewById(R.id.LIBRARY_tracksExtraMenuToggleButton);
        wayPointsSortToggleButton = findViewById(R.id.LIBRARY_wayPointsSortToggleButton);
        routesSortToggleButton = findViewById(R.id.LIBRARY_routesSortToggleButton);
        tracksSortToggleButton = findViewById(R.id.LIBRARY_tracksSortToggleButton);
        shapesExtraMenuToggleButton = findViewById(R.id.LIBRARY_shapesExtraMenuToggleButton);
        shapeWrapperExtraMenuToggleButton = findViewById(R.id.LIBRARY_shapeWrapperExtraMenuToggleButton);
        importToggleButton = findViewById(R.id.LIBRARY_import);
        detailLayout = findViewById(R.id.LIBRARY_detailLayout);
        detailName = findViewById(R.id.LIBRARY_detailName);
        detailPoints = findViewById(R.id.LIBRARY_detailPoints);
        detailLength = findViewById(R.id.LIBRARY_detailLength);
        colorBtn = findViewById(R.id.LIBRARY_color);
        trackMoreDetailLayout = findViewById(R.id.LIBRARY_track_more_detail_layout);

        trackDetailAltitudeMax = findViewById(R.id.track_max_altitude);
        trackDetailAltitudeMin = findViewById(R.id.track_min_altitude);
        trackDetailAverageSpeed = findViewById(R.id.track_average_speed);
        trackDetailCreationDate = findViewById(R.id.track_creation_date);
        trackDetailAscent = findViewById(R.id.track_ascent);
        trackDetailDescent = findViewById(R.id.track_descent);
        trackDetailTimeInMotion = findViewById(R.id.track_time_in_motion);
        trackDetailTimeStill = findViewById(R.id.track_time_still);
        trackDetailTimeTotal = findViewById(R.id.track_time_total);

        progressBar = findViewById(R.id.LIBRARY_progressBarIndeterminate);

        // Array order must match the 1 to 6 label order, because updateScaleTextViews writes range
        // i into label i.
        altitudeProfileViewScaleAltitudeTextViews = new TextView[] { altitudeProfileViewScaleVertical1, altitudeProfileViewScaleVertical2, altitudeProfileViewScaleVertical3, altitudeProfileViewScaleVertical4, altitudeProfileViewScaleVertical5, altitudeProfileViewScaleVertical6 };
        altitudeProfileViewScaleDistanceTextViews = new TextView[] { altitudeProfileViewScaleHorizontal1, altitudeProfileViewScaleHorizontal2, altitudeProfileViewScaleHorizontal3, altitudeProfileViewScaleHorizontal4, altitudeProfileViewScaleHorizontal5, altitudeProfileViewScaleHorizontal6 };

        trackMoreDetailLayout.setVisibility(View.GONE);

        // SRC_IN tints the spinner white while keeping the drawable's own alpha, so only its
        // visible pixels change color.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        // extraMenus and toolbars list the modes in the same order: way points, routes, route
        // detail, tracks, shapes, shape wrappers.
        extraMenus = new RelativeLayout[] { wayPointsExtraMenu , routesExtraMenu, routeDetailExtraMenu, tracksExtraMenu, shapesExtraMenu, shapeWrapperExtraMenu };
        toolbars = new RelativeLayout[] { wayPointsToolbar, routesToolbar, routeDetailToolbar, tracksToolbar, shapesToolbar, shapeWrapperToolbar };
        importExportToggleButtons = new ToggleButton[] { wayPointsImportExportToggleButton, routesImportExportToggleButton, routeDetailImportExportToggleButton, tracksImportExportToggleButton, shapesImportExportToggleButton };
        extraMenuToggleButtons = new ToggleButton[] { wayPointsExtraMenuToggleButton, routesExtraMenuToggleButton, routeDetailExtraMenuToggleButton, tracksExtraMenuToggleButton, shapesExtraMenuToggleButton,  shapeWrapperExtraMenuToggleButton };

        // GATHERING ALL TOGGLE BUTTONS
        toggleButtons = new ArrayList<>();
        // Collects the five import/export toggles, the six extra-menu toggles, the import button
        // and the four go-to toggles. The sort toggles are not added to this list.
        Collections.addAll(toggleButtons, importExportToggleButtons);
        Collections.addAll(toggleButtons, extraMenuToggleButtons);
        toggleButtons.add(importToggleButton);
        toggleButtons.add(routeDetailExtraMenuToggleButton);
        toggleButtons.add(wayPointGotoMenuToggleButton);
        toggleButtons.add(routeGotoMenuToggleButton);
        toggleButtons.add(routeDetailGotoMenuToggleButton);
        toggleButtons.add(trackGotoMenuToggleButton);

        // GATHERING ALL POPUP MENUS
        List<RelativeLayout> tempMenuList = new ArrayList<>();
        // The six extra menus followed by the import/export, sort and go-to menus, nine layouts in
        // all.
        Collections.addAll(tempMenuList, extraMenus);
        tempMenuList.add(importExportMenu);
        tempMenuList.add(sortMenu);
        tempMenuList.add(goToMenuLayout);
        popupMenus = tempMenuList.toArray(new RelativeLayout[0]);

        // Starts with only the way points toolbar showing and every popup hidden, before the mode
        // switch below picks the real screen.
        setMenuLayoutsVisibilityGoneApartFromToolbar(wayPointsToolbar);
        // The shared lists are fetched after the layout is bound and before the adapters that wrap
        // them are built.
        wayPointList = GlobeXplorerApplication.getWayPointList();
        routeList = GlobeXplorerApplication.getRouteList();
        trackList = GlobeXplorerApplication.getTrackList();
        shpWrapperList = GlobeXplorerApplication.getShpWrapperList();

        wayPointListAdapter = new WayPointListAdapter(wayPointList, 2);
        routeListAdapter = new RouteListAdapter(routeList, 2);
        trackListAdapter = new TrackListAdapter(trackList, 2);
        // Shape wrappers use multiple choice and start by listing wrappers. notifyShapeModeChanged
        // later switches this same adapter to the shapes of one wrapper.
        shpWrapperListAdapter = new ShpWrapperListAdapter(shpWrapperList, ShpWrapperListAdapter.CHOICEMODE_MULTIPLE, ShpWrapperListAdapter.LIST_TYPE_WRAPPER);

        ((RadioGroup) findViewById(R.id.LIBRARY_tabs)).check(0);
        // The shapes tab is hidden, but onLoadShapeFileSuccess and a restored shape wrapper mode
        // still reach it through onToggle.
        findViewById(R.id.LIBRARY_shapesTab).setVisibility(View.GONE);

        // A fresh start opens the way point list. A restart reads back the keys written by
        // onSaveInstanceState, using -1 for an index that was not saved.
        if (savedInstanceState == null) {
            mode = MODE_WAY_POINTS;
        } else {
            mode = savedInstanceState.getInt("mode", MODE_WAY_POINTS);
            currentRouteIndex = savedInstanceState.getInt("current_route_index", -1);
            currentTrackIndex = savedInstanceState.getInt("current_track_index", -1);
        }

        // Rebuilds the screen for the restored mode. onToggle sets mode again from the tab id and
        // calls refreshVisuals, so the adapter set just before it is set a second time there.
        switch (mode) {
            case MODE_WAY_POINTS:
                listView.setAdapter(wayPointListAdapter);
                onToggle(findViewById(R.id.LIBRARY_pointsTab));
                break;
            case MODE_ROUTES:
                listView.setAdapter(routeListAdapter);
                onToggle(findViewById(R.id.LIBRARY_routesTab));
                break;
            case MODE_ROUTE_DETAIL: // If mode is route_detail and a valid route is found re-do the detail UI
                // Without a valid route index the route list is shown instead, and onToggle sets
                // mode back to MODE_ROUTES.
                if (currentRouteIndex != -1) {
                    updateRouteDetailUI(currentRouteIndex);
                } else {
                    listView.setAdapter(routeListAdapter);
                    onToggle(findViewById(R.id.LIBRARY_routesTab));
                }
                break;
            case MODE_TRACKS:
                listView.setAdapter(trackListAdapter);
                onToggle(findViewById(R.id.LIBRARY_tracksTab));
                break;
            // Track detail keeps the track list as its adapter: the detail view still lists
            // tracks, and tapping another row switches the detail to that track.
            case MODE_TRACK_DETAIL:
                listView.setAdapter(trackListAdapter);
                // Without a saved track index only the adapter is set, and mode stays
                // MODE_TRACK_DETAIL with no detail header shown.
                if (currentTrackIndex != -1) {
                    updateTrackDetailUI(currentTrackIndex);
                }
                break;
            case MODE_SHAPE_WRAPPER:
                listView.setAdapter(shpWrapperListAdapter);
                onToggle(findViewById(R.id.LIBRARY_shapesTab));
                break;
        }

        // What a tap does depends on mode. In a list with a detail view it opens that detail; a
        // point row opens a properties activity for a result; a shape row opens shape properties.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                if (mode == MODE_ROUTES) { // Clic sur une liste d'itineraires.

                    mode = MODE_ROUTE_DETAIL;
                    currentRouteIndex = position;
                    updateRouteDetailUI(currentRouteIndex);

                } else if (mode == MODE_WAY_POINTS) { // Clic sur un way point.

                    // Stores the tapped way point's position before its properties open. Request
                    // 1005 only refreshes the list when it returns.
                    latitude = wayPointList.at(position).getLatitude();
                    longitude = wayPointList.at(position).getLongitude();

                    Intent intent = new Intent(LibraryActivity.this, WayPointPropertiesActivity.class);
                    intent.putExtra("wayPointIndex", position);
                    LibraryActivity.this.startActivityForResult(intent, 1005);

                } else if (mode == MODE_ROUTE_DETAIL) { // Clic sur un detail d'itineraire.

                    // Opens the tapped route point's properties under request 1006, with the route
                    // and point indices as extras.
                    Intent intent = new Intent(LibraryActivity.this, RoutePointPropertiesActivity.class);
                    intent.putExtra("routeIndex", currentRouteIndex);
                    intent.putExtra("routePointIndex", position);
                    // ListView passes the row position, so the first branch is the usual path. A
                    // negative position falls back to the route's last point, and an empty route
                    // leaves the coordinates unchanged.
                    if (position >= 0) {
                        latitude = routeList.at(currentRouteIndex).at(position).getLatitude();
                        longitude = routeList.at(currentRouteIndex).at(position).getLongitude();
                    } else {
                        if (routeList.at(currentRouteIndex).size() > 0) {
                            int lastIndex = routeList.at(currentRouteIndex).size()-1;
                            latitude = routeList.at(currentRouteIndex).at(lastIndex).getLatitude();
                            longitude = routeList.at(currentRouteIndex).at(lastIndex).getLongitude();
                        }
                    }
                    LibraryActivity.this.startActivityForResult(intent,1006);

                } else if (mode == MODE_TRACKS || mode == MODE_TRACK_DETAIL) { // Clic sur une liste de traces.

                    // A second tap while already in track detail opens the newly tapped track.
                    mode = MODE_TRACK_DETAIL;
                    currentTrackIndex = position;
                    updateTrackDetailUI(currentTrackIndex);

                } else if ( mode == MODE_SHAPE_WRAPPER ) {

                    // Enters the shapes of one wrapper. The same adapter is told to list that
                    // wrapper's shapes, and showShapeOnMap and the shape select-all both rely on
                    // currentWrapperIndex.
                    mode = MODE_SHAPES;
                    currentWrapperIndex = position;

                    setMenuLayoutsVisibilityGoneApartFromToolbar(shapesToolbar);
                    shpWrapperList.setSelectedIndex(position);
                    shpWrapperListAdapter.notifyShapeModeChanged(MODE_SHAPES, currentWrapperIndex);

                } else if ( mode == MODE_SHAPES ){

                    // Shape properties receive the wrapper index, the tapped shape position and
                    // the map settings. Request 1027 only logs when it returns.
                    Intent intent = new Intent(LibraryActivity.this, ShapePropertiesActivity.class);
                    intent.putExtra("current_shp_wrapper", currentWrapperIndex);
                    intent.putExtra("position", position);
                    intent.putExtra("ensemble", ensemble);
                    intent.putExtra("resolution", resolution);

                    LibraryActivity.this.startActivityForResult(intent, 1027);

                }
            }
        });

        // Renames the open route or track when the keyboard's Done action fires; other editor
        // actions are ignored.
        detailName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The method returns false on every path, so the editor's default handling still
                // runs after the rename.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Hide the soft keyboard
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(detailName.getWindowToken(), 0);
                    detailName.clearFocus();

                    // The name must contain at least one letter both before and after invalid XML
                    // characters are stripped, and the cleaned text is written back into the field
                    // first. A name made only of digits fails the first check and shows the
                    // empty-name toast.
                    String oldName = detailName.getText().toString();

                    if(HelperUtils.hasAtLeastOneAlpha(oldName)) {

                        final String newName = HelperUtils.removeInvalidXmlChars(oldName);
                        detailName.setText(newName);

                        if(HelperUtils.hasAtLeastOneAlpha(newName)) {
                            // The name-exists check and the database update run on
                            // databaseExecutor. Toasts and list refreshes are posted back to the
                            // main looper, because views may only change on that thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            ExecutorService executorService = databaseExecutor;
                            final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();

                            // Track modes rename the track at currentTrackIndex, and every other
                            // mode renames the route at currentRouteIndex. The model object is
                            // looked up here, before the task is queued.
                            if (mode == MODE_TRACK_DETAIL || mode == MODE_TRACKS) {
                                final Track track = trackList.at(currentTrackIndex);

                                executorService.execute(() -> {

                                    // If the name is already used in the tracks table, only a
                                    // toast is shown. Otherwise the database row is updated first,
                                    // then the in-memory track, and the list refreshes on the main
                                    // thread.
                                    if (DatabaseManager.nameExistsInTable("tracks", newName)) {
                                        handler.post(() -> toastLib(getString(R.string.track_with_name_exists_prompt),android.widget.Toast.LENGTH_LONG));
                                    } else {
                                        database.updateTrackColumn(track, "name", newName);
                                        track.setName(newName);
                                        handler.post(() -> trackListAdapter.notifyDataSetChanged());
                                    }
                                });
                            } else {
                                final Route route = routeList.at(currentRouteIndex);

                                executorService.execute(() -> {
                                    // Same flow for routes, checked against the routes table.
                                    if (DatabaseManager.nameExistsInTable("routes", newName)) {
                                        handler.post(() -> toastLib(getString(R.string.route_with_name_exists_prompt),android.widget.Toast.LENGTH_LONG));
                                    } else {
                                        database.updateRouteColumn(route, "name", newName);
                                        route.setName(newName);
                                        handler.post(() -> routeListAdapter.notifyDataSetChanged());
                                    }
                                });
                            }

                        } else {
                            toast(R.string.empty_name);
                            return false;
                        }
                    } else {
                        toast(R.string.empty_name);
                        return false;
                    }
                    return false;
                }
                return false;
            }
        });

        // Runs last, after every icon button is bound, because it looks several of them up and
        // tints their drawables.
        applyTempColorFilterIcons();

    }

    /**
     * Closes popups when the user taps outside them. On ACTION_DOWN, each visible popup that
     * HelperUtils reports as not containing the touch point is hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean hideMenus = false;

            for (RelativeLayout menu : popupMenus) {
                if (menu.getVisibility() == View.VISIBLE && !HelperUtils.isMotionEventInBoundsOfView(event, menu)) {
                    menu.setVisibility(View.GONE);
                    hideMenus = true;
                }
            }

            // When a popup was closed, the toggles are unchecked and the event is consumed, so the
            // tap does not also click the view underneath. A tap inside a visible popup passes
            // through normally.
            if (hideMenus) {
                for (ToggleButton toggleButton : toggleButtons) {
                    toggleButton.setChecked(false);
                }
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Opens the route at index in detail. It shows the route detail toolbar, selects only this
     * route, fills the header, lists the route's points and shows the altitude profile when the
     * route has altitude data.
     */
    private void updateRouteDetailUI(int index) {

        setMenuLayoutsVisibilityGoneApartFromToolbar(routeDetailToolbar);
        // SELECTION OF ROUTE
        for (int i = 0; i < routeList.size(); i++) {
            if (i == index) {
                routeList.at(index).setSelected(true);
            } else {
                routeList.at(i).setSelected(false);
            }
        }

        // The header shows the name, a point count such as "12 pts" and the length formatted by
        // FormatHelper.getMetric.
        detailName.setText(routeList.at(index).getName());
        String pointsDetail = routeList.at(index).size() + " pts";
        detailPoints.setText(pointsDetail);
        detailLength.setText(FormatHelper.getSingleton().getMetric(routeList.at(index).getLength()));

        detailLayout.setVisibility(View.VISIBLE);

        // Adds an opaque alpha byte to the stored color, so a stored 0x00336699 gives the button
        // 0xFF336699.
        colorBtn.setBackgroundColor(routeList.at(index).getColor() + 0xFF000000);

        // Point distances are refreshed before the adapter is built on this route.
        routeList.at(index).updatePointDistances();

        // The new adapter wraps the route itself, so the list shows its points.
        routeDetailAdapter = new WayPointListAdapter(routeList.at(index), 2);

        listView.setAdapter(routeDetailAdapter);

        // Routes without altitude hide both the profile and its show/hide switch. Sample mode 0 is
        // the case that updateScaleTextViews reads as a route.
        if (routeList.at(index).hasAltitude()) {
            altitudeProfileViewMainLayout.setVisibility(View.VISIBLE);
            toggleProfileViewLayout.setVisibility(View.VISIBLE);
            altitudeProfileView.setRoute(routeList.at(index));
            altitudeProfileView.computeSamples(0);
        } else {
            altitudeProfileViewMainLayout.setVisibility(View.GONE);
            toggleProfileViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the track at index in detail. Over-track tracks get only the header; other tracks also
     * get the color button, the profile and the statistics panel. At the end this track is the
     * only selected one and its row is highlighted.
     */
    private void updateTrackDetailUI(int index) {
        setMenuLayoutsVisibilityGoneApartFromToolbar(tracksToolbar);
        detailName.setText(trackList.at(index).getName());
        String pointsDetail = trackList.at(index).totalSize() + " pts";
        detailPoints.setText(pointsDetail);

        detailLength.setText(FormatHelper.getSingleton().getMetric(trackList.at(index).getLength()));

        detailLayout.setVisibility(View.VISIBLE);

        // Over-track tracks hide the profile, the statistics and the color button. INVISIBLE keeps
        // the button's space in the layout, unlike GONE.
        if (trackList.at(index).isFromOverTrack()) {
            altitudeProfileViewMainLayout.setVisibility(View.GONE);
            toggleProfileViewLayout.setVisibility(View.GONE);
            trackMoreDetailLayout.setVisibility(View.GONE);
            colorBtn.setVisibility(View.INVISIBLE);
        } else {
            altitudeProfileViewMainLayout.setVisibility(View.VISIBLE);
            toggleProfileViewLayout.setVisibility(View.VISIBLE);
            trackMoreDetailLayout.setVisibility(View.VISIBLE);
            colorBtn.setVisibility(View.VISIBLE);
            colorBtn.setBackgroundColor(trackList.at(index).getColor() + 0xFF000000);

            altitudeProfileView.setTrack(trackList.at(index));
            // Sample mode 1 marks a track profile; samplesComputationEndedListener fills the scale
            // labels once the samples are ready.
            altitudeProfileView.computeSamples(1, this.samplesComputationEndedListener);


            float altitudeMax = trackList.at(index).getHighestAltitude();
            float altitudeMin = trackList.at(index).getLowestAltitude();
            String altitudeMaxString;
            String altitudeMinString;

            // -9999 is treated as having no altitude: if either extreme equals it, both labels
            // show the no-data text. Otherwise the values are rounded, so 152.6 shows as "153 m".
            if(altitudeMax != -9999.0f && altitudeMin != -9999.0f) {
                altitudeMaxString = Math.round(altitudeMax) + " m";
                altitudeMinString = Math.round(altitudeMin) + " m";
            } else {
                altitudeMaxString = this.getResources().getString(R.string.no_altitude_data);
                altitudeMinString = this.getResources().getString(R.string.no_altitude_data);
            }

            // Shows at most one decimal and no trailing zero, so 10.84 becomes "10.8" and 12.0
            // becomes "12".
            DecimalFormat decimalFormat = new DecimalFormat("##.#");

            String speedAverage = decimalFormat.format(HelperUtils.getKmPerHourFromMeterPerSecond(trackList.at(index).getAverageSpeed())) + " km/h";
            Long creationDateMillis = trackList.at(index).getCreationTimeMillis();
            String creationDate;
            // A creation time of 0 ms counts as unknown and shows the no-creation-date text.
            if(creationDateMillis != 0) {
                creationDate = HelperUtils.getTrackTimeString(creationDateMillis);
            } else {
                creationDate = this.getResources().getString(R.string.no_creation_date);
            }
            // Ascent and descent are shown without sign and truncated by the int cast, so -123.9
            // becomes "123 m".
            float[] ascentDescent = trackList.at(index).getAscentDescentRounded(10);
            String ascent = (int)Math.abs(ascentDescent[0]) + " m";
            String descent = (int)Math.abs(ascentDescent[1]) + " m";

            // The two times are read as milliseconds and divided into whole seconds for
            // formatElapsedTime. For example, 3,725,000 ms shows as "1:02:05", and the total is
            // the sum of both before the division.
            Long[] times = trackList.at(index).getTimeMovement();
            Long timeInMotion = times[0];
            Long timeStill = times[1];

            trackDetailAltitudeMax.setText(altitudeMaxString);
            trackDetailAltitudeMin.setText(altitudeMinString);
            trackDetailAverageSpeed.setText(speedAverage);
            trackDetailCreationDate.setText(creationDate);
            trackDetailAscent.setText(ascent);
            trackDetailDescent.setText(descent);
            trackDetailTimeInMotion.setText(DateUtils.formatElapsedTime(timeInMotion / 1000));
            trackDetailTimeStill.setText(DateUtils.formatElapsedTime(timeStill / 1000));
            trackDetailTimeTotal.setText(DateUtils.formatElapsedTime((timeInMotion + timeStill) / 1000));
        }
        // deselectAll follows mode. In both track modes it clears every track's selected flag,
        // queues a database write for each and closes the tracks extra menu, so the next line
        // leaves this track as the only selection.
        deselectAll(null);
        trackList.at(index).setSelected(true);
        trackListAdapter.setIndexOfSelected(index);
        trackListAdapter.notifyDataSetChanged();
    }

    /**
     * <p>
     *     Apply a temp color filter onto icons with the color {@link R.color#icon_color_theme_light}.
     * </p>
     */
    private void applyTempColorFilterIcons() {

        Resources resources = this.getResources();

        // The keys are Drawables, and each getDrawable call returns its own Drawable object.
        // Reusing a resource such as the hide icon for three buttons therefore still gives three
        // map entries.
        Map<Drawable, Button> icons = new HashMap<>();

        icons.put(
                resources.getDrawable(R.drawable.share_white),
                findViewById(R.id.LIBRARY_share)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_import_32),
                findViewById(R.id.LIBRARY_import)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_export_32),
                findViewById(R.id.LIBRARY_export)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_goto_32),
                goToSingleBtn
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_follow_32),
                goToMultiBtn
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_follow_reverse_32),
                goToMultiReverseBtn
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_track_32),
                initMapFocusBtn
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_reverse_32),
                findViewById(R.id.LIBRARY_wayPointsReverse)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_hide_32),
                findViewById(R.id.LIBRARY_wayPointsHide)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_show_32),
                findViewById(R.id.LIBRARY_wayPointsShow)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_hide_32),
                findViewById(R.id.LIBRARY_routesHide)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_show_32),
                findViewById(R.id.LIBRARY_routesShow)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_reverse_32),
                findViewById(R.id.LIBRARY_routeDetailReverse)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_hide_32),
                findViewById(R.id.LIBRARY_tracksHide)
        );

        icons.put(
                resources.getDrawable(R.drawable.sp_show_32),
                findViewById(R.id.LIBRARY_tracksShow)
        );

        // Tints every mapped icon with the light-theme icon color in a single call.
        ApplicationUI.applyTempColorFilter(
                icons,
                resources.getColor(R.color.icon_color_theme_light),
                0
        );

    }

    /**
     * Saves mode and the open route and track indices under the keys onCreate reads back.
     * currentWrapperIndex is not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mode", mode);
        outState.putInt("current_route_index", currentRouteIndex);
        outState.putInt("current_track_index", currentTrackIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the twelve profile scale labels. The sample mode picks the source: 0 uses the open
     * route's length and the profile's altitude extremes, and 1 uses the open track's length and
     * altitude extremes. Each axis is split by HelperUtils.getRanges into six values that must
     * match the six labels; a mismatch, or any other sample mode, throws IllegalStateException.
     */
    private void updateScaleTextViews() throws IllegalStateException {
        DecimalFormat df = new DecimalFormat("##.#");

        float[] scaleYRanges, scaleXRanges;

        switch (AltitudeProfileView.getSampleMode()) {
            case 0:
                double routeLength = routeList.at(currentRouteIndex).getLength();

                scaleYRanges = HelperUtils.getRanges(altitudeProfileView.getMaxAltitude(), altitudeProfileView.getMinAltitude(), 6);
                scaleXRanges = HelperUtils.getRanges((float) routeLength, 0, 6);

                if (scaleYRanges.length != altitudeProfileViewScaleAltitudeTextViews.length || scaleXRanges.length != altitudeProfileViewScaleDistanceTextViews.length) {
                    throw new IllegalStateException("The number of ranges is not equivalent to the number of TextViews !");
                }
                break;

            case 1:
                double trackLength = trackList.at(currentTrackIndex).getLength();

                scaleYRanges = HelperUtils.getRanges(trackList.at(currentTrackIndex).getHighestAltitude(), trackList.at(currentTrackIndex).getLowestAltitude(), 6);
                scaleXRanges = HelperUtils.getRanges((float) trackLength, 0, 6);

                if (scaleYRanges.length != altitudeProfileViewScaleAltitudeTextViews.length || scaleXRanges.length != altitudeProfileViewScaleDistanceTextViews.length) {
                    throw new IllegalStateException("The number of ranges is not equivalent to the number of TextViews !");
                }
                break;

            default:
                throw new IllegalStateException("AltitudeProfileView sampleMode not recognized");
        }

        // Altitudes get at most one decimal and no grouping, so 1234.56 shows as "1234.6 m" and
        // 800.0 as "800 m".
        for (int i = 0; i < altitudeProfileViewScaleAltitudeTextViews.length; i++) {
            String string = df.format(scaleYRanges[i]) + " m";
            altitudeProfileViewScaleAltitudeTextViews[i].setText(string);
        }

        // Distances use FormatHelper.getMetric, the same format as the length in the detail
        // header.
        for (int i = 0; i < altitudeProfileViewScaleDistanceTextViews.length; i++) {
            String string = FormatHelper.getSingleton().getMetric(scaleXRanges[i]);
            altitudeProfileViewScaleDistanceTextViews[i].setText(string);
        }
    }

    /**
     * Switches the profile between view mode 0, with both scales shown, and view mode 1, without
     * them. The button shows the on icon after switching to 1 and the off icon after switching to
     * 0, and the profile recalculates its height after each switch. Going back to 0 refreshes the
     * labels, which needs an open route or track for the current sample mode.
     */
    public void onToggleProfileViewVisibility(View view) {
        switch (altitudeProfileView.getViewMode()) {
            case 0:
                toggleProfileViewButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_toggle_on_white_18, 0);
                altitudeProfileView.setViewMode(1);
                altitudeProfileView.updateLayoutHeight();
                altitudeProfileViewScaleHorizontalLayout.setVisibility(View.GONE);
                altitudeProfileViewScaleVerticalLayout.setVisibility(View.GONE);
                break;
            case 1:
                toggleProfileViewButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_toggle_off_white_18, 0);
                altitudeProfileView.setViewMode(0);
                altitudeProfileView.updateLayoutHeight();
                altitudeProfileViewScaleHorizontalLayout.setVisibility(View.VISIBLE);
                altitudeProfileViewScaleVerticalLayout.setVisibility(View.VISIBLE);
                updateScaleTextViews();
                break;
        }
    }
    /**
     * Called by the profile when track sampling ends. In view mode 0 it shows both scales and
     * fills their labels 200 ms later, through a Handler bound to the calling thread's looper.
     */
    AltitudeProfileView.ComputationEndedListener samplesComputationEndedListener = new AltitudeProfileView.ComputationEndedListener() {
        @Override
        public void onSamplesComputationEnded() {
            if(altitudeProfileView.getViewMode() == 0) {
                altitudeProfileViewScaleHorizontalLayout.setVisibility(View.VISIBLE);
                altitudeProfileViewScaleVerticalLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateScaleTextViews();
                    }
                }, 200);
            }
        }
    };

    /**
     * Coming back to this screen, for example after the share chooser, deletes the temp files of
     * the last share export. The flag is cleared first, so each export's files are deleted once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (tempFilesCreated) {
            tempFilesCreated = false;
            deleteFiles(tempFiles);
        }
    }

    /**
     * shutdown lets already queued database writes finish but rejects any new task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        databaseExecutor.shutdown();
    }

    /**
     * True when at least one of the nine popups is visible.
     */
    private boolean isAnyPopupMenuVisible() {
        for (RelativeLayout menu : popupMenus) {
            if (menu.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }
    /**
     * Back closes any open popup first. Otherwise a detail mode steps back to its list mode and
     * any other mode finishes the activity; refreshVisuals then redraws for the resulting mode.
     */
    @Override
    public void onBackPressed() {
        if (isAnyPopupMenuVisible()) {
            for (ToggleButton toggleButton : toggleButtons) {
                toggleButton.setChecked(false);
            }
            for (RelativeLayout menu : popupMenus) {
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                }
            }
        } else {
            switch (mode) {
                case MODE_ROUTE_DETAIL:
                    mode = MODE_ROUTES;
                    break;

                case MODE_TRACK_DETAIL:
                    mode = MODE_TRACKS;
                    break;

                case MODE_SHAPES:
                    mode = MODE_SHAPE_WRAPPER;
                    break;

                default:
                    finish();
                    break;
            }
            refreshVisuals();
        }
    }

    /**
     * Tab handler. It unchecks the popup toggles, forces the RadioGroup to check the tapped tab
     * again, sets the list mode for that tab and redraws. The view's parent must be the tab
     * RadioGroup or the casts throw.
     */
    public void onToggle(View view) {
        for (int i = 0; i < toggleButtons.size(); i++) {
            toggleButtons.get(i).setChecked(false);
        }

        ((RadioGroup)view.getParent()).check(0);
        ((RadioGroup) view.getParent()).check(view.getId());

        // An unknown view id leaves mode unchanged before the redraw. Tapping the current tab
        // still sends a detail mode back to its list.
        switch (view.getId()) {
            case R.id.LIBRARY_pointsTab:
                mode = MODE_WAY_POINTS;
                break;
            case R.id.LIBRARY_tracksTab:
                mode = MODE_TRACKS;
                break;
            case R.id.LIBRARY_routesTab:
                mode = MODE_ROUTES;
                break;
            case R.id.LIBRARY_shapesTab:
                mode = MODE_SHAPE_WRAPPER;
                break;
        }
        refreshVisuals();
    }

    /**
     * Only a toast and a list refresh happen here; this method does not add the point to any list.
     */
    @Override
    public void onWayPointCreated(WayPoint wayPoint) {
        toastLib(wayPoint.getName() + " " + getString(R.string.was_created));
        wayPointListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWayPointCreationCancelled() { /* Nothing to do here */ }

    /**
     * Handles child results by request code: 1004 color picker, 1005 way point properties, 1006
     * route point properties, 1007 route map edit, 1027 shape properties, 1032 file reader and
     * 1120 file chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case 1004:
                if (resultCode == RESULT_OK) { // An new color was selected, set it to all necessary objects.

                    // When the way point creation dialog is open, the picked color belongs to it
                    // and nothing else changes.
                    final CreateWayPointDialogFragment fragment = (CreateWayPointDialogFragment) getSupportFragmentManager().findFragmentByTag(CreateWayPointDialogFragment.TAG);
                    if(fragment != null) {
                        fragment.notifyColorChanged(Color.parseColor(result.getStringExtra("color")));
                        break;
                    }

                    // Otherwise the color goes to the open route in route detail, or to the track
                    // at currentTrackIndex in either track mode. In any other mode it is dropped.
                    int newColor = Color.parseColor(result.getStringExtra("color"));

                    if (mode == MODE_ROUTE_DETAIL) {
                        routeList.at(currentRouteIndex).setColor(newColor);
                        colorBtn.setBackgroundColor(newColor + 0xFF000000);
                        final int col = newColor;
                        ExecutorService executorService = databaseExecutor;
                        // The task looks up routeList.at(currentRouteIndex) when it runs on the
                        // executor, not when it is queued.
                        executorService.execute(() -> {
                            final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
                            database.updateRouteColumn(routeList.at(currentRouteIndex), "color", String.valueOf(col));
                        });
                    } else if (mode == MODE_TRACK_DETAIL || mode == MODE_TRACKS) {

                        trackList.at(currentTrackIndex).setColor(newColor);
                        colorBtn.setBackgroundColor(newColor + 0xFF000000);
                        final int col = newColor;
                        ExecutorService executorService = databaseExecutor;
                        // Likewise, the track is looked up by currentTrackIndex only when the task
                        // runs.
                        executorService.execute(() -> {
                            final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
                            database.updateTrackColumn(trackList.at(currentTrackIndex), "color", String.valueOf(col));
                        });
                    }
                }
                break;

            case 1005:
                // Way point properties may have changed the point, so the list is redrawn whatever
                // the result code is.
                wayPointListAdapter.notifyDataSetChanged();
                break;

            case 1006:
                if (resultCode == RESULT_OK) { // Route point changes were saved.

                    // Segments are rebuilt before point distances; then the list, the length text
                    // and the whole stored route are updated.
                    routeList.at(currentRouteIndex).updateSegments();
                    routeList.at(currentRouteIndex).updatePointDistances();
                    routeDetailAdapter.notifyDataSetChanged();
                    detailLength.setText(FormatHelper.getSingleton().getMetric(routeList.at(currentRouteIndex).getLength()));

                    ExecutorService executorService = databaseExecutor;
                    executorService.execute(() -> {
                        final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
                        database.updateRoute(routeList.at(currentRouteIndex));
                    });
                }
                break;

            case 1007:
                // After the route map editor returns, whatever the result code, the route's points
                // are deselected and its count, length and profile are redrawn.
                runOnUiThread(() -> {
                    routeList.at(currentRouteIndex).deselectAll();
                    routeDetailAdapter.notifyDataSetChanged();
                    detailPoints.setText(routeList.at(currentRouteIndex).size() + " pts");
                    detailLength.setText(FormatHelper.getSingleton().getMetric(routeList.at(currentRouteIndex).getLength()));
                    altitudeProfileView.setRoute(routeList.at(currentRouteIndex));
                    altitudeProfileView.computeSamples(0);
                });
                break;

            case 1027:
                if (resultCode == RESULT_OK) {
                    // A shape properties result only writes the current state to the log.
                    DLog.d(TAG, "on result, mode is : " + mode);
                    DLog.d(TAG, "currentWrapperIndex is : " + currentWrapperIndex);
                }
                break;

            case 1032:
                if (resultCode == RESULT_OK) {

                    // The file reader reports which kinds it imported, and only those adapters are
                    // refreshed.
                    boolean importedWayPoints = result.getBooleanExtra("imported_wpt", false);
                    boolean importedRoutes = result.getBooleanExtra("imported_rt", false);
                    boolean importedTracks = result.getBooleanExtra("imported_trk", false);

                    if(importedWayPoints && wayPointListAdapter != null) {
                        runOnUiThread(()-> wayPointListAdapter.notifyDataSetChanged());
                    }
                    if(importedRoutes && routeListAdapter != null) {
                        runOnUiThread(()-> routeListAdapter.notifyDataSetChanged());
                    }
                    if(importedTracks && trackListAdapter != null) {
                        runOnUiThread(()-> trackListAdapter.notifyDataSetChanged());
                    }

                }
                break;

            case 1120:
                if (resultCode == RESULT_OK) {

                    // The paths chosen in the file chooser go to FileReaderActivity, whose result
                    // arrives as request 1032. Shapefiles are loaded into the shape wrapper list.
                    List<String> paths = new ArrayList<>();
                    // The extension test ignores case, so "roads.SHP" is loaded as a shapefile;
                    // every other picked path is collected for the file reader.
                    for (String path : result.getStringArrayExtra("RESULT_PATHS")) {
                        if (FilenameUtils.getExtension(path).equalsIgnoreCase("shp")) loadShapeFile(new File(path));
                        else paths.add(path);
                    }

                    // The file reader starts only when at least one picked path is not a
                    // shapefile.
                    if (paths.size() > 0) {
                        Intent filesIntent = new Intent(LibraryActivity.this, FileReaderActivity.class);
                        filesIntent.putExtra("file_paths", paths.toArray(new String[0]));
                        LibraryActivity.this.startActivityForResult(filesIntent,1032);
                    }

                }
                break;

        }
    }

    /**
     * LoadShapeFileAsync reads from the shapefile folder, so a shapefile picked elsewhere is copied
     * there first with its .prj. The wrapper is named after the file, made unique with "_N".
     */
    private void loadShapeFile(File shp) {
        // Compares File objects by path, so a shapefile already in the shape folder is not copied.
        // Copying overwrites a file of the same name that is already there.
        File shpFolder = new File(Constants.SHP_PATH);
        try {
            if (!shpFolder.equals(shp.getParentFile())) {
                FileUtils.copyFileToDirectory(shp, shpFolder);
                // The .prj companion shares the shapefile's base name and is copied only when it
                // exists next to it.
                File prj = new File(shp.getParent(), FilenameUtils.getBaseName(shp.getName()) + ".prj");
                if (prj.exists()) FileUtils.copyFileToDirectory(prj, shpFolder);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A copy failure shows an error toast, and nothing is loaded.
            toastLib(R.string.file_import_error);
            return;
        }
        String name = FilenameUtils.getBaseName(shp.getName());
        // For example, with "roads" and "roads_2" already loaded, the loop tries "roads_2" and
        // then settles on "roads_3".
        for (int n = 2; shpWrapperList.containsShpWrapperWithName(name); n++) name = FilenameUtils.getBaseName(shp.getName()) + "_" + n;
        // Only the file name is passed, so the loader finds the file inside the shape folder.
        new LoadShapeFileAsync(this, shp.getName(), name).execute();
    }

    /**
     * <p>
     *     Helper method for deleting a list of {@link File}.
     * </p>
     * @param files list of {@link File} to delete
     * @return true if all files were successfully deleted else false
     */
    private boolean deleteFiles(List<File> files) {

        // A file whose delete throws SecurityException adds no entry, so it does not count as a
        // failure. An empty list returns true.
        List<Boolean> successesList = new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {
            try {
                successesList.add(files.get(i).delete());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        return !successesList.contains(false);

    }

    /**
     * Shows the shapes tab, refreshes the wrapper list and reports the result by code. Going by
     * the messages, 0 means loaded with the datum named by Datum.getStringValue, 1 means loaded
     * without a .prj file, and 2 means loaded but the .prj could not be read; codes 1 and 2 say
     * the data is read as WGS84. Any other code shows no dialog.
     */
    @Override
    public void onLoadShapeFileSuccess(int success, int datum) {

        onToggle(findViewById(R.id.LIBRARY_shapesTab));
        shpWrapperListAdapter.notifyDataSetChanged();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        Drawable drawable;
        alertDialogBuilder.setTitle("Infos chargement \"shp\"");
        switch (success) {
            case 0:
                // The icon is tinted and set only when the drawable resolves; a null drawable just
                // leaves the dialog without an icon.
                drawable = AppCompatResources.getDrawable(alertDialogBuilder.getContext(), R.drawable.sp_selected_32);
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, getResources().getColor(R.color.success_primary));
                    alertDialogBuilder.setIcon(drawable);
                }
                alertDialogBuilder.setMessage("Le fichier \"shp\" a été chargé avec succés.\nDatum reconnu : " + Datum.getStringValue(datum) + "\n\nAttention : Actuellement seul les fichiers shp avec un datum WGS84 s'afficheront correctement !");
                alertDialogBuilder.setPositiveButton(getString(R.string.ok),null);
                alertDialogBuilder.show();
                break;
            case 2:
                drawable = AppCompatResources.getDrawable(alertDialogBuilder.getContext(), R.drawable.ic_warning_white_24dp);
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorWarning));
                    alertDialogBuilder.setIcon(drawable);
                }
                alertDialogBuilder.setMessage("Le fichier \"shp\" a été chargé avec succés.\nLa projection n'a pu être déterminée en raison d'une erreur de lecture du fichier \"prj\".\nLes données sont par conséquent interprétées par défaut en WGS84.");
                alertDialogBuilder.setPositiveButton(getString(R.string.ok),null);
                alertDialogBuilder.show();
                break;
            case 1:
                drawable = AppCompatResources.getDrawable(alertDialogBuilder.getContext(), R.drawable.ic_warning_white_24dp);
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorWarning));
                    alertDialogBuilder.setIcon(drawable);
                }
                alertDialogBuilder.setMessage("Le fichier \"shp\" a été chargé avec succés.\nLa projection n'a pu être déterminée car le fichier \"prj\" correspondant n'a pas été trouvé.\nLes données sont par conséquent interprétées par défaut en WGS84.");
                alertDialogBuilder.setPositiveButton(getString(R.string.ok),null);
                alertDialogBuilder.show();
                break;
        }

    }

    @Override
    public void onLoadShapeFileFailure(int error) {
        // Error dialog with a close icon tinted in the error color.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        Drawable drawable = AppCompatResources.getDrawable(alertDialogBuilder.getContext(), R.drawable.ic_action_close);
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorError));
            alertDialogBuilder.setIcon(drawable);
        }
        alertDialogBuilder.setTitle("Erreur chargement \"shp\"");
        // Code 0 is a file over the size limit, 1 a missing file, 2 an empty one and 3 one that
        // could not be read. Any other code shows nothing.
        switch (error) {
            case 0:
                alertDialogBuilder.setMessage("Le fichier \"shp\" n'a pas été chargé.\nLa taille du fichier excède le maximum de 50 mb.");
                alertDialogBuilder.setPositiveButton(getString(R.string.ok),null);
                alertDialogBuilder.show();
                break;
            case 1:
                alertDialogBuilder.setMessage("Le fichier \"shp\" n'a pas été chargé.\nLe fichier n'a pas été trouvé.");
                alertDialogBuilder.setPositiveButton(getString(R.string.ok),null);
                alertDialogBuilder.show();
                break;
            case 2:
                alertDialogBuilder.setMessage("Le fichier \"shp\" n'a pas été chargé.\nLe fichier est vide.");
                alertDialogBuilder.setPositiveButton(getString(R.string.ok),null);
                alertDialogBuilder.show();
                break;
            case 3:
                alertDialogBuilder.setMessage("Le fichier \"shp\" n'a pas été chargé.\nLe fichier n'a pas pu être lu.");
                alertDialogBuilder.setPositiveButton(getString(R.string.ok),null);
                alertDialogBuilder.show();
                break;
        }
    }

    /**
     * Adds GPX import results to this screen's lists at once and queues a database insert for each
     * item. It then builds one summary toast and changes tab when exactly one kind was imported.
     */
    @Override
    public void onGpxImportRequested(WayPointList wayPointsFromGPX, RouteList routesFromGPX, TrackList tracksFromGPX) {

        final GlobeXplorerDatabase globeXplorerDatabase = GlobeXplorerApplication.getGlobeXplorerDatabase();
        ExecutorService executorService = databaseExecutor;
        int dataImported = 0;

        String message = getString(R.string.import_success_of) + "\n";

        // WAY POINTS
        if(wayPointsFromGPX.size() > 0) {
            // Imported items are deselected before they join the lists.
            wayPointsFromGPX.deselectAll();
            for (int i = 0; i < wayPointsFromGPX.size(); i++) {
                final WayPoint wpt = wayPointsFromGPX.at(i);
                wayPointList.appendWayPoint(wpt);
                // Each way point is appended on the main thread and inserted into the database in
                // queue order.
                executorService.execute(() -> globeXplorerDatabase.addWayPoint(wpt));
            }
            wayPointListAdapter.notifyDataSetChanged();
            message += (wayPointsFromGPX.size() + " " + (wayPointsFromGPX.size() > 1 ? getString(R.string.waypoints) : getString(R.string.waypoint)));
            dataImported++;
        }

        // ROUTES
        if(routesFromGPX.size() > 0) {

            routesFromGPX.deselectAllRoutes();
            for (int i = 0; i < routesFromGPX.size(); i++) {
                final Route route = routesFromGPX.at(i);
                // Route names are checked against the database on the executor, and a clash
                // renames the route before it is inserted. The route is added to routeList right
                // away, so the list can show the old name until the task has run.
                executorService.execute(() -> {
                    if (DatabaseManager.nameExistsInTable("routes", route.getName())) {
                        route.setName(DatabaseManager.getAvailableRouteName(route));
                    }
                    globeXplorerDatabase.addRoute(route);
                });
                routeList.addRoute(route);
            }
            routeListAdapter.notifyDataSetChanged();

            // A line break is added only when an earlier kind already wrote a line, so 3 way
            // points and 1 route give the success text, then "3" with the way points text, then
            // "1" with the route text, each on its own line.
            if(dataImported > 0) {
                message += "\n";
            }
            message += (routesFromGPX.size() + " " + ((routesFromGPX.size() > 1) ? getString(R.string.routes) : getString(R.string.route)));
            dataImported++;
        }

        if(tracksFromGPX.size() > 0) {

            tracksFromGPX.deselectAll();
            for (int i = 0; i < tracksFromGPX.size(); i++) {
                final Track track = tracksFromGPX.at(i);
                // Tracks follow the same rename-then-insert order as routes.
                executorService.execute(() -> {
                    if (DatabaseManager.nameExistsInTable("tracks", track.getName())) {
                        track.setName(DatabaseManager.getAvailableTrackName(track));
                    }
                    globeXplorerDatabase.addTrack(track);
                });
                trackList.addTrack(tracksFromGPX.at(i));
            }
            trackListAdapter.notifyDataSetChanged();

            if(dataImported > 0) {
                message += "\n";
            }
            message += (tracksFromGPX.size() + " " + ((tracksFromGPX.size() > 1) ? getString(R.string.tracks) : getString(R.string.track)));
            dataImported++;
        }

        // With nothing imported, only a no-data toast appears. Otherwise the screen moves to the
        // imported kind's tab when exactly one kind was imported and the current mode does not
        // already show it.
        if(wayPointsFromGPX.size() == 0 && routesFromGPX.size() == 0 && tracksFromGPX.size() == 0) {
            toastLib(R.string.no_data_imported);
        } else {
            if(wayPointsFromGPX.size() > 0 && routesFromGPX.size() == 0 && tracksFromGPX.size() == 0) { // IF ALL WAY POINTS -> SHOW WAY POINTS LIST
                if(mode != MODE_WAY_POINTS) {
                    listView.setAdapter(wayPointListAdapter);
                    onToggle(findViewById(R.id.LIBRARY_pointsTab));
                }
            } else if(wayPointsFromGPX.size() == 0 && routesFromGPX.size() > 0 && tracksFromGPX.size() == 0) { // IF ALL ROUTES -> SHOW ROUTES LIST
                if(mode != MODE_ROUTES && mode != MODE_ROUTE_DETAIL) {
                    listView.setAdapter(routeListAdapter);
                    onToggle(findViewById(R.id.LIBRARY_routesTab));
                }
            } else if(wayPointsFromGPX.size() == 0 && routesFromGPX.size() == 0 && tracksFromGPX.size() > 0) { // IF ALL TRACKS -> SHOW TRACKS LIST
                if(mode != MODE_TRACKS && mode != MODE_TRACK_DETAIL) {
                    listView.setAdapter(trackListAdapter);
                    onToggle(findViewById(R.id.LIBRARY_tracksTab));
                }
            }
            toastLib(message,android.widget.Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onGpxInvalidOrEmpty() {
        toastLib(R.string.no_data_found);
    }

    /**
     * Opens the selected shapes of the open wrapper on the map. Several selected shapes are sent
     * as position -1 with mode 1; a single one is sent with its index and mode 0. Nothing happens
     * when no wrapper is open.
     */
    public void showShapeOnMap(View v) {
        if(currentWrapperIndex != -1) {
            boolean hasSelectedWrapper = shpWrapperList.get(currentWrapperIndex).hasSelectedShape();
            if (hasSelectedWrapper) {

                shpWrapperListAdapter.notifyDataSetChanged();

                // These locals hide the mode field and are used only for the intent extras.
                int pointer, mode;

                ShpWrapper currentWrapper = shpWrapperList.get(currentWrapperIndex);
                if (currentWrapper.hasMultipleShapesSelected()) {
                    pointer = -1;
                    mode = 1;

                    toastLib("Chargement des " + currentWrapper.getShapeTypeString(this));

                } else {
                    pointer = currentWrapper.indexOfShape(currentWrapper.getFirstSelectedShape());
                    mode = 0;

                    // The shape number in the toast is one-based, so the shape at index 4 is
                    // announced as N° 5.
                    toastLib("Chargement de : " + currentWrapper.getShapeTypeString(this) + " N° " + (pointer + 1) + "...");
                }

                Intent mapShapeFocusIntent = new Intent(this, MapShapeFocusActivity.class);
                mapShapeFocusIntent.putExtra("ensemble", ensemble);
                mapShapeFocusIntent.putExtra("resolution", resolution);
                mapShapeFocusIntent.putExtra("current_shp_wrapper", currentWrapperIndex);
                mapShapeFocusIntent.putExtra("position", pointer);
                mapShapeFocusIntent.putExtra("mode", mode);

                startActivity(mapShapeFocusIntent);

            } else {
                toastLib("Veuillez selectionner au moins un " + shpWrapperList.get(currentWrapperIndex).getShapeTypeString(this));
            }
        }
    }

    /**
     * Returns to the caller with isFocus and a numeric mode extra naming what to focus, then
     * finishes. Each mode needs a selection first; without one, a toast is shown and the activity
     * stays open.
     */
    public void initMapFocus(View v) {

        Intent intent = new Intent();
        intent.putExtra("isFocus", true);

        switch (mode) {
            case MODE_WAY_POINTS:
                if (wayPointList.hasSelection()) {
                    toastLib(getString(R.string.focusing_on_waypoint));
                    intent.putExtra("mode", 3);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toastLib(R.string.no_waypoints_selected);
                }
                break;

            case MODE_ROUTES:
                if (routeList.hasSelection()) {
                    toastLib(getString(R.string.focusing_on_route));
                    intent.putExtra("mode", 2);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toastLib(R.string.no_routes_selected);
                }
                break;

            case MODE_ROUTE_DETAIL:
                if (currentRouteIndex != -1) {
                    if (routeList.at(currentRouteIndex).hasSelection()) {
                        // Route detail also calls routeList.setSelection with the open route's
                        // index before returning.
                        routeList.setSelection(currentRouteIndex);
                        toastLib(getString(R.string.focusing_on_route_point));
                        intent.putExtra("mode", 4);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        toastLib(R.string.no_route_points_selected);
                    }
                } else {
                    toastLib(R.string.no_routes_selected);
                }
                break;

            case MODE_TRACKS:
                if (trackList.hasSelection()) {
                    toastLib(getString(R.string.focusing_on_track));
                    intent.putExtra("mode", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toastLib(R.string.no_tracks_selected);
                }
                break;

            case MODE_TRACK_DETAIL:
                if (currentTrackIndex != -1) {
                    // In track detail the open track was selected by updateTrackDetailUI, so this
                    // check passes unless the selection was cleared afterwards.
                    if (trackList.at(currentTrackIndex).isSelected()) {
                        toastLib(getString(R.string.focusing_on_track));
                        intent.putExtra("mode", 1);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        toastLib(R.string.no_tracks_selected);
                    }
                } else {
                    toastLib(R.string.no_tracks_selected);
                }
                break;
        }
    }

    /**
     * Shows the given toolbar and hides the other toolbars, every popup menu (unchecking their
     * toggles) and the track statistics panel. toolbar should be one of the toolbars array, or
     * every toolbar ends up hidden.
     */
    private void setMenuLayoutsVisibilityGoneApartFromToolbar(RelativeLayout toolbar) {
        // Views compare here by identity, because View does not override equals.
        for (int i = 0; i < toolbars.length; i++) {
            if (toolbars[i].equals(toolbar)) {
                toolbars[i].setVisibility(View.VISIBLE);
            } else {
                toolbars[i].setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < popupMenus.length; i++) {
            popupMenus[i].setVisibility(View.GONE);
        }
        // Passing null unchecks every toggle in toggleButtons.
        setAllToggleButtonsUncheckedApartFrom(null);
        trackMoreDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Redraws a list mode: its toolbar and its adapter, with the header and profile hidden. The
     * track and wrapper lists also forget the open item by resetting currentTrackIndex or
     * currentWrapperIndex and the highlight.
     */
    private void refreshVisuals() {
        switch (mode) {

            case MODE_WAY_POINTS:
                setMenuLayoutsVisibilityGoneApartFromToolbar(wayPointsToolbar);
                listView.setAdapter(wayPointListAdapter);
                listView.setVisibility(View.VISIBLE);
                break;

            case MODE_ROUTES:
                setMenuLayoutsVisibilityGoneApartFromToolbar(routesToolbar);
                listView.setAdapter(routeListAdapter);
                listView.setVisibility(View.VISIBLE);
                break;

            case MODE_TRACKS:
                setMenuLayoutsVisibilityGoneApartFromToolbar(tracksToolbar);
                listView.setAdapter(trackListAdapter);
                listView.setVisibility(View.VISIBLE);
                altitudeProfileViewMainLayout.setVisibility(View.GONE);
                toggleProfileViewLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
                // Leaving track detail clears the open track and the adapter's highlight, so no
                // stale index is kept.
                currentTrackIndex = -1;
                trackListAdapter.unsetSelection();
                break;

            case MODE_SHAPE_WRAPPER:
                setMenuLayoutsVisibilityGoneApartFromToolbar(shapeWrapperToolbar);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(shpWrapperListAdapter);
                // Resetting the wrapper index and telling the adapter to list wrappers undoes the
                // switch made when a wrapper row was tapped.
                currentWrapperIndex = -1;
                shpWrapperList.setSelectedIndex(-1);
                shpWrapperListAdapter.notifyShapeModeChanged(MODE_SHAPE_WRAPPER, currentWrapperIndex);
                break;
        }

        // The header and profile are hidden for every mode, including the track list whose case
        // already hid them.
        detailLayout.setVisibility(View.GONE);
        altitudeProfileViewMainLayout.setVisibility(View.GONE);
        toggleProfileViewLayout.setVisibility(View.GONE);

    }

    /**
     * Hides the selected way points and queues a database update for each one. In other modes only
     * the menu closes.
     */
    public void hideWayPoints(View v) {

        ExecutorService executorService = databaseExecutor;
        final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();

        if (mode == MODE_WAY_POINTS) {
            for (int i = 0; i < wayPointList.size(); i++) {
                final WayPoint wpt = wayPointList.at(i);
                if (wpt.isSelected()) {
                    wpt.setDisplay(false);
                    executorService.execute(() -> database.updateWayPoint(wpt));
                }
            }
            wayPointListAdapter.notifyDataSetChanged();
        }
        wayPointsExtraMenuToggleButton.setChecked(false);
        wayPointsExtraMenu.setVisibility(View.GONE);
    }

    /**
     * Shows the selected way points, with the same rules as hideWayPoints.
     */
    public void showWayPoints(View v) {
        ExecutorService executorService = databaseExecutor;
        final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
        if (mode == MODE_WAY_POINTS) {
            for (int i = 0; i < wayPointList.size(); i++) {
                final WayPoint wpt = wayPointList.at(i);
                if (wpt.isSelected()) {
                    wpt.setDisplay(true);
                    executorService.execute(() -> database.updateWayPoint(wpt));
                }
            }
            wayPointListAdapter.notifyDataSetChanged();
        }
        wayPointsExtraMenuToggleButton.setChecked(false);
        wayPointsExtraMenu.setVisibility(View.GONE);
    }

    /**
     * Route and track visibility is stored by updating only the display column, "0" to hide and
     * "1" to show.
     */
    public void hideRoutes(View v) {
        ExecutorService executorService = databaseExecutor;
        final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
        if (mode == MODE_ROUTES) {
            for (int i = 0; i < routeList.size(); i++) {
                final Route route = routeList.at(i);
                if (route.isSelected()) {
                    route.setDisplay(false);
                    executorService.execute(() -> database.updateRouteColumn(route, "display", "0"));
                }
            }
            routeListAdapter.notifyDataSetChanged();
        }
        routesExtraMenuToggleButton.setChecked(false);
        routesExtraMenu.setVisibility(View.GONE);
    }

    public void showRoutes(View v) {
        ExecutorService executorService = databaseExecutor;
        final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
        if (mode == MODE_ROUTES) {
            for (int i = 0; i < routeList.size(); i++) {
                final Route route = routeList.at(i);
                if (route.isSelected()) {
                    route.setDisplay(true);
                    executorService.execute(() -> database.updateRouteColumn(route, "display", "1"));
                }
            }
            routeListAdapter.notifyDataSetChanged();
        }
        routesExtraMenuToggleButton.setChecked(false);
        routesExtraMenu.setVisibility(View.GONE);
    }

    public void hideTracks(View v) {
        ExecutorService executorService = databaseExecutor;
        final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
        if (mode == MODE_TRACKS) {
            for (int i = 0; i < trackList.size(); i++) {
                final Track track = trackList.at(i);
                if (track.isSelected()) {
                    track.setDisplay(false);
                    // Over-track tracks are also force-hidden; showTracks clears that flag again.
                    if(track.isFromOverTrack()) {
                        track.setForceHide(true);
                    }
                    executorService.execute(() -> database.updateTrackColumn(track, "display", "0"));
                }
            }
            trackListAdapter.notifyDataSetChanged();
        }
        tracksExtraMenuToggleButton.setChecked(false);
        tracksExtraMenu.setVisibility(View.GONE);
    }

    public void showTracks(View v) {
        ExecutorService executorService = databaseExecutor;
        final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
        if (mode == MODE_TRACKS) {
            for (int i = 0; i < trackList.size(); i++) {
                final Track track = trackList.at(i);
                if (track.isSelected()) {
                    track.setDisplay(true);
                    if(track.isFromOverTrack()) {
                        track.setForceHide(false);
                    }
                    executorService.execute(() -> database.updateTrackColumn(track, "display", "1"));
                }
            }
            trackListAdapter.notifyDataSetChanged();
        }
        tracksExtraMenuToggleButton.setChecked(false);
        tracksExtraMenu.setVisibility(View.GONE);
    }

    /**
     * Confirmation dialog; only its OK button runs handleDeletion.
     */
    private void showDialogDeletion(String title) {
        AlertDialog.Builder builder = AlertDialogUtils.getSingleInstance().getBuilderDeletion(this, title);
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> handleDeletion());
        builder.show();
    }

    /**
     * Removes the selected items of the current mode from memory at once and queues their database
     * removal. Each queued task keeps its own reference to the removed item.
     */
    private void handleDeletion() {
        ExecutorService executorService = databaseExecutor;
        final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
        switch (mode) {
            case MODE_WAY_POINTS:
                // Iterator.remove drops items while the list is walked, without the index shift
                // that removing by position would cause.
                Iterator<WayPoint> it = wayPointList.iterator();
                while (it.hasNext()) {
                    final WayPoint waypoint = it.next();
                    if (waypoint.isSelected()) {
                        executorService.execute(() -> {
                            int success1 = database.removeWayPoint(waypoint);
                            DLog.e(TAG, "wpt " + waypoint.getName() + " rm = " + success1);
                        });
                        it.remove();
                    }
                }
                wayPointListAdapter.notifyDataSetChanged();
                break;
            case MODE_ROUTES:
                Iterator<Route> it2 = routeList.iterator();
                while (it2.hasNext()) {
                    final Route route = it2.next();
                    if (route.isSelected()) {
                        executorService.execute(() -> {
                            boolean success1 = database.removeRoute(route);
                            DLog.e(TAG, "route " + route.getName() + " rm = " + success1);
                        });
                        it2.remove();
                    }
                }
                routeListAdapter.notifyDataSetChanged();
                break;
            case MODE_ROUTE_DETAIL:
                // Only the selected points of the open route are removed, and only while
                // currentRouteIndex is still within routeList.
                if (routeList.size() > currentRouteIndex) {
                    Iterator<WayPoint> it3 = routeList.at(currentRouteIndex).iterator();
                    while (it3.hasNext()) {
                        final WayPoint wpt = it3.next();
                        if (wpt.isSelected()) {
                            executorService.execute(() -> {
                               int success1 = database.removeWayPoint(wpt);
                                DLog.e(TAG, "rp " + wpt.getName() + " rm = " + success1);
                            });
                            it3.remove();
                        }
                    }
                    routeDetailAdapter.notifyDataSetChanged();
                }

                break;

            case MODE_TRACKS:
                Iterator<Track> trackIterator = trackList.iterator();
                while (trackIterator.hasNext()) {
                    final Track track = trackIterator.next();
                    if (track.isSelected()) {
                        executorService.execute(() -> {
                            boolean success1 = database.removeTrack(track);
                            DLog.e(TAG, "track " + track.getName() + " rm = " + success1);
                        });
                        trackIterator.remove();
                    }
                }
                trackListAdapter.notifyDataSetChanged();
                // refreshVisuals clears currentTrackIndex and the highlight, so no index into the
                // shortened list is kept.
                refreshVisuals();
                break;

            case MODE_TRACK_DETAIL:
                // The track leaves the in-memory list and the UI is refreshed at once; the
                // database removal is then queued.
                final int trackIndex = currentTrackIndex;
                if(trackList.size() > trackIndex) {
                    final Track track = trackList.at(trackIndex);
                    trackList.deleteAt(trackIndex);
                    trackListAdapter.notifyDataSetChanged();
                    mode = MODE_TRACKS;
                    refreshVisuals();
                    executorService.execute(() -> {
                        boolean success1 = database.removeTrack(track);
                        DLog.e(TAG, "track " + track.getName() + " rm = " + success1);
                    });
                }
                break;

            case MODE_SHAPE_WRAPPER:
                // Shape wrappers are removed from memory only; no database call is made for them.
                Iterator<ShpWrapper> shpWrapperIterator = shpWrapperList.iterator();
                while (shpWrapperIterator.hasNext()) {
                    ShpWrapper shpWrapper = shpWrapperIterator.next();
                    if (shpWrapper.isSelected()) {
                        shpWrapperIterator.remove();
                    }
                }
                shpWrapperListAdapter.notifyDataSetChanged();
                refreshVisuals();
                break;
        }
    }

    /**
     * Checks the selection for the current mode and opens the confirmation. Its title is the
     * single item's name, or a count with the plural text such as "3 routes" for several items.
     * Empty lists and empty selections show a toast instead.
     */
    public void delete(View v) {
        Resources res = getResources();

        switch (mode) {
            case MODE_ROUTES:
                if (routeList.size() > 0) {
                    List<Integer> indexesToDelete = new ArrayList<>();
                    int count = 0;

                    for(int i = 0; i < routeList.size(); i++) {
                        if(routeList.at(i).isSelected()) {
                            indexesToDelete.add(i);
                            count++;
                        }
                    }

                    if(count > 0) {
                        String alertDialogTitle = count > 1 ? count + " " + res.getString(R.string.routes_lower_case) : routeList.at(indexesToDelete.get(0)).getName();
                        showDialogDeletion(alertDialogTitle);
                    } else {
                        toastLib(R.string.no_routes_selected);
                    }

                } else {
                    toastLib(R.string.no_routes);
                }

                break;

            case MODE_ROUTE_DETAIL:
                if (routeList.at(currentRouteIndex).size() > 0) {
                    List<Integer> indexesToDelete = new ArrayList<>();
                    int count = 0;

                    for(int i = 0; i < routeList.at(currentRouteIndex).size(); i++) {
                        if(routeList.at(currentRouteIndex).at(i).isSelected()) {
                            indexesToDelete.add(i);
                            count++;
                        }
                    }

                    if(count > 0) {
                        String alertDialogTitle = count > 1 ? count + " " + res.getString(R.string.route_points_lower_case) : routeList.at(currentRouteIndex).at(indexesToDelete.get(0)).getName();
                        showDialogDeletion(alertDialogTitle);
                    } else {
                        toastLib(R.string.no_route_points_selected);
                    }
                } else {
                    toastLib(R.string.no_route_points);
                }
                break;

            case MODE_WAY_POINTS:

                if (wayPointList.size() > 0) {

                    List<Integer> indexesToDelete = new ArrayList<>();
                    int count = 0;

                    for(int i = 0; i < wayPointList.size(); i++) {
                        if(wayPointList.at(i).isSelected()) {
                            indexesToDelete.add(i);
                            count++;
                        }
                    }

                    if(count > 0) {
                        String alertDialogTitle = count > 1 ? count + " " + res.getString(R.string.waypoints_lower_case) : wayPointList.at(indexesToDelete.get(0)).getName();
                        showDialogDeletion(alertDialogTitle);
                    } else {
                        toastLib(R.string.no_waypoints_selected);
                    }

                } else {
                    toastLib(R.string.no_waypoints);
                }

                break;

            case MODE_TRACKS:
                if (trackList.size() > 0) {

                    List<Integer> indexesToDelete = new ArrayList<>();
                    int count = 0;

                    for(int i = 0; i < trackList.size(); i++) {
                        if(trackList.at(i).isSelected()) {
                            indexesToDelete.add(i);
                            count++;
                        }
                    }

                    if(count > 0) {
                        String alertDialogTitle = count > 1 ? count + " " + res.getString(R.string.tracks_lower_case) : trackList.at(indexesToDelete.get(0)).getName();
                        showDialogDeletion(alertDialogTitle);
                    } else {
                        toastLib(R.string.no_tracks_selected);
                    }

                } else {
                    toastLib(R.string.no_tracks);
                }
                break;

            case MODE_TRACK_DETAIL:
                // Track detail asks to delete the open track without checking its selected flag.
                if (currentTrackIndex != -1 && trackList.size() > currentTrackIndex) {
                    showDialogDeletion(trackList.at(currentTrackIndex).getName());
                }
                break;

            case MODE_SHAPE_WRAPPER:
                if (shpWrapperList.size() > 0 ) {

                    List<Integer> indexesToDelete = new ArrayList<>();
                    int count = 0;

                    for (int i = 0; i < shpWrapperList.size(); i++) {
                        if(shpWrapperList.get(i).isSelected()) {
                            indexesToDelete.add(i);
                            count++;
                        }
                    }

                    if(count > 0) {
                        String alertDialogTitle = count > 1 ? count + " données shape" : shpWrapperList.get(indexesToDelete.get(0)).getName();
                        showDialogDeletion(alertDialogTitle);
                    } else {
                        toastLib("Aucune donnée shape n'a été sélectionnée");
                    }

                } else {
                    toastLib("Il n'y a pas de donnée shape");
                }
                break;

        }
    }

    /**
     * Shows the way point dialog; its result comes back through onWayPointCreated.
     */
    public void createWayPoint(View v) {
        new CreateWayPointDialogFragment().show(getSupportFragmentManager(), CreateWayPointDialogFragment.TAG);
    }

    /**
     * Works only in the routes list. The route is built and named here and stored off the main
     * thread; the list append, the list refresh and the toast are then posted back.
     */
    public void createRoute(View v) {
        if (mode == MODE_ROUTES) {
            ExecutorService executorService = databaseExecutor;
            final GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
            final Route route = new Route();
            final String routeName = HelperUtils.createRouteName(routeList);
            route.setName(routeName);
            // The color comes from the prefs_routeColor preference, or -1703810 when it is not
            // set.
            route.setColor(preferences.getInt("prefs_routeColor", -1703810));
            executorService.execute(() -> {
                if(DatabaseManager.nameExistsInTable("routes", routeName)) {
                    route.setName(DatabaseManager.getAvailableRouteName(route));
                }
                database.addRoute(route);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    routeList.addRoute(route);
                    routeListAdapter.notifyDataSetChanged();
                    toastLib(R.string.newRouteAdded);
                });
            });
        }
    }

    /**
     * Unchecks every toggle in toggleButtons except the given one; null unchecks them all.
     */
    private void setAllToggleButtonsUncheckedApartFrom(ToggleButton toggleButton) {
        for (int i = 0; i < toggleButtons.size(); i++) {
            if (!toggleButtons.get(i).equals(toggleButton)) {
                toggleButtons.get(i).setChecked(false);
            }
        }
    }

    /**
     * Shows the given popup and hides the other eight. A layout that is not in popupMenus leaves
     * all nine hidden.
     */
    private void setAllPopupLayoutsVisibilityGoneApartFrom(RelativeLayout showLayout) {
        for (int i = 0; i < popupMenus.length; i++) {
            if (!popupMenus[i].equals(showLayout)) {
                popupMenus[i].setVisibility(View.GONE);
            } else {
                popupMenus[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens or closes the shared go-to popup for the current list's toggle. Way points show the
     * single go-to and focus buttons; routes and route detail show forward follow, reverse follow
     * and focus; tracks show forward follow and focus.
     */
    public void toggleGoToMenu(View v) {
        switch (v.getId()) {
            case R.id.LIBRARY_wayPointGotoToggleButton:
                if (wayPointGotoMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(goToMenuLayout);
                    setAllToggleButtonsUncheckedApartFrom(wayPointGotoMenuToggleButton);
                    goToSingleBtn.setVisibility(View.VISIBLE);
                    goToMultiBtn.setVisibility(View.GONE);
                    goToMultiReverseBtn.setVisibility(View.GONE);
                    initMapFocusBtn.setVisibility(View.VISIBLE);
                } else {
                    goToMenuLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_routeDetailGotoToggleButton:
                if (routeDetailGotoMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(goToMenuLayout);
                    setAllToggleButtonsUncheckedApartFrom(routeDetailGotoMenuToggleButton);
                    goToSingleBtn.setVisibility(View.GONE);
                    goToMultiBtn.setVisibility(View.VISIBLE);
                    goToMultiReverseBtn.setVisibility(View.VISIBLE);
                    initMapFocusBtn.setVisibility(View.VISIBLE);
                } else {
                    goToMenuLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_tracksGotoToggleButton:
                if (trackGotoMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(goToMenuLayout);
                    setAllToggleButtonsUncheckedApartFrom(trackGotoMenuToggleButton);
                    goToSingleBtn.setVisibility(View.GONE);
                    goToMultiBtn.setVisibility(View.VISIBLE);
                    goToMultiReverseBtn.setVisibility(View.GONE);
                    initMapFocusBtn.setVisibility(View.VISIBLE);
                } else {
                    goToMenuLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_routesGotoToggleButton:
                if (routeGotoMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(goToMenuLayout);
                    setAllToggleButtonsUncheckedApartFrom(routeGotoMenuToggleButton);
                    goToSingleBtn.setVisibility(View.GONE);
                    goToMultiBtn.setVisibility(View.VISIBLE);
                    goToMultiReverseBtn.setVisibility(View.VISIBLE);
                    initMapFocusBtn.setVisibility(View.VISIBLE);
                } else {
                    goToMenuLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Every import/export toggle opens the same menu. Checking one hides every other popup and
     * unchecks the other toggles; unchecking it hides the menu.
     */
    public void toggleImportExportMenu(View v) {
        switch (v.getId()) {
            case R.id.LIBRARY_routeDetailImportExportToggleButton:
                if (routeDetailImportExportToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(importExportMenu);
                    setAllToggleButtonsUncheckedApartFrom(routeDetailImportExportToggleButton);
                } else {
                    importExportMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_routesImportExportToggleButton:
                if (routesImportExportToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(importExportMenu);
                    setAllToggleButtonsUncheckedApartFrom(routesImportExportToggleButton);
                } else {
                    importExportMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_wayPointsImportExportToggleButton:
                if (wayPointsImportExportToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(importExportMenu);
                    setAllToggleButtonsUncheckedApartFrom(wayPointsImportExportToggleButton);
                } else {
                    importExportMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_tracksImportExportToggleButton:
                if (tracksImportExportToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(importExportMenu);
                    setAllToggleButtonsUncheckedApartFrom(tracksImportExportToggleButton);
                } else {
                    importExportMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_shapeWrapperImportExportToggleButton:
                if (shapesImportExportToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(importExportMenu);
                    setAllToggleButtonsUncheckedApartFrom(shapesImportExportToggleButton);
                } else {
                    importExportMenu.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Moves the shared sort menu under the tapped toggle by setting its left margin to the
     * toggle's left edge within its parent, then opens or closes it. The margin changes before the
     * switch, so it also applies when closing.
     */
    public void toggleSortMenu(View v) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) sortMenu.getLayoutParams();
        marginLayoutParams.setMargins(v.getLeft(), marginLayoutParams.topMargin,  marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        sortMenu.setLayoutParams(marginLayoutParams);
        switch (v.getId()) {
            case R.id.LIBRARY_wayPointsSortToggleButton:
                if (wayPointsSortToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(sortMenu);
                    setAllToggleButtonsUncheckedApartFrom(wayPointsSortToggleButton);
                } else {
                    sortMenu.setVisibility(View.GONE);
                }
                break;

            case R.id.LIBRARY_routesSortToggleButton:
                if (routesSortToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(sortMenu);
                    setAllToggleButtonsUncheckedApartFrom(routesSortToggleButton);
                } else {
                    sortMenu.setVisibility(View.GONE);
                }
                break;

            case R.id.LIBRARY_tracksSortToggleButton:
                if (tracksSortToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(sortMenu);
                    setAllToggleButtonsUncheckedApartFrom(tracksSortToggleButton);
                } else {
                    sortMenu.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Each extra-menu toggle has its own menu; opening one hides every other popup and unchecks
     * the other toggles.
     */
    public void toggleExtraMenu(View v) {
        switch (v.getId()) {
            case R.id.LIBRARY_wayPointsExtraMenuToggleButton:
                if (wayPointsExtraMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(wayPointsExtraMenu);
                    setAllToggleButtonsUncheckedApartFrom(wayPointsExtraMenuToggleButton);
                } else {
                    wayPointsExtraMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_routesExtraMenuToggleButton:
                if (routesExtraMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(routesExtraMenu);
                    setAllToggleButtonsUncheckedApartFrom(routesExtraMenuToggleButton);
                } else {
                    routesExtraMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_routeDetailExtraMenuToggleButton:
                if (routeDetailExtraMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(routeDetailExtraMenu);
                    setAllToggleButtonsUncheckedApartFrom(routeDetailExtraMenuToggleButton);
                } else {
                    routeDetailExtraMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.LIBRARY_tracksExtraMenuToggleButton:
                if (tracksExtraMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(tracksExtraMenu);
                    setAllToggleButtonsUncheckedApartFrom(tracksExtraMenuToggleButton);
                } else {
                    tracksExtraMenu.setVisibility(View.GONE);
                }
                break;

            case R.id.LIBRARY_shapesExtraMenuToggleButton:
                if (shapesExtraMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(shapesExtraMenu);
                    setAllToggleButtonsUncheckedApartFrom(shapesExtraMenuToggleButton);
                } else {
                    shapesExtraMenu.setVisibility(View.GONE);
                }
                break;

            case R.id.LIBRARY_shapeWrapperExtraMenuToggleButton:
                if (shapeWrapperExtraMenuToggleButton.isChecked()) {
                    setAllPopupLayoutsVisibilityGoneApartFrom(shapeWrapperExtraMenu);
                    setAllToggleButtonsUncheckedApartFrom(shapeWrapperExtraMenuToggleButton);
                } else {
                    shapeWrapperExtraMenu.setVisibility(View.GONE);
                }

        }
    }

    /**
     * Opens the route map editor on the open route with the last tapped coordinates. Request 1007
     * redraws the detail when it returns; outside route detail nothing happens.
     */
    public void routeMapEdit(View v) {
        if (mode == MODE_ROUTE_DETAIL) {
            routeDetailAdapter.notifyDataSetInvalidated();
            Intent intent = new Intent(this, MapRouteStepEditActivity.class);
            intent.putExtra("ensemble", ensemble);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("resolution", resolution);
            intent.putExtra("routeIndex", currentRouteIndex);
            intent.putExtra("mode", 4);
            startActivityForResult(intent, 1007);
        }
    }

    /**
     * Looks for each selected way point's file by name, adding ".gpx" if missing, in the GPX
     * folder first and the temp folder otherwise. For example, "Summit" gives GPX_PATH/Summit.gpx
     * if that exists, else TEMP_PATH/Summit.gpx, and the returned file may not exist at all.
     */
    private List<File> getSelectedWayPointFiles() {
        List<File> files = new ArrayList<>();
        File gpxFolder = new File(Constants.GPX_PATH);
        File tempFolder = new File(Constants.TEMP_PATH);
        String fileName;
        for (int i = 0; i < wayPointList.size(); i++) {
            if (wayPointList.at(i).isSelected()) {
                fileName = wayPointList.at(i).getName();
                if (!fileName.endsWith(".gpx")) fileName += ".gpx";
                File file = new File(gpxFolder, fileName);
                if (!file.exists()) {
                    file = new File(tempFolder, fileName);
                }
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Builds a path only; nothing is written. The name gets ".gpx" if missing, and the GPX folder
     * wins over the temp folder when the file exists there.
     */
    private File createGpxFile(String fileName) {
        if (!fileName.endsWith(".gpx")) {
            fileName += ".gpx";
        }
        File file = new File(Constants.GPX_PATH, fileName);
        if (!file.exists()) {
            file = new File(Constants.TEMP_PATH, fileName);
        }
        return file;
    }

    /**
     * Files follow routeList order over the selected routes, the same order shareFile uses to
     * build selectedRoutes, so a missing-file index points to the same route in both lists.
     */
    private List<File> getSelectedRouteFiles() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < routeList.size(); i++) {
            if (routeList.at(i).isSelected()) {
                files.add(createGpxFile(routeList.at(i).getName()));
            }
        }
        return files;
    }

    /**
     * Over-track tracks are skipped here exactly as in shareFile's selectedTracks loop, which
     * keeps the indices of both lists aligned.
     */
    private List<File> getSelectedTrackFiles() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < trackList.size(); i++) {
            if (trackList.at(i).isSelected() && !trackList.at(i).isFromOverTrack()) {
                files.add(createGpxFile(trackList.at(i).getName()));
            }
        }
        return files;
    }

    /**
     * Returns a content URI through the FileProvider authority on API 24 and above, a file URI on
     * older versions, and null when the file does not exist.
     */
    private Uri getFileUri(File file) {
        // If file exists
        if (file.exists()) {
            Uri uri;
            // If system version is API 24 or newer
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getApplicationContext(), "com.talritec.globexplorer.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            return uri;
        } else {
            return null;
        }
    }

    /**
     * One URI per file, in order; a missing file adds a null entry.
     */
    private ArrayList<Uri> getFileUris(List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            uris.add(getFileUri(files.get(i)));
        }
        return uris;
    }

    /**
     * Asks for a share file name for the way points. The positive button's listener is replaced
     * after show, so invalid input keeps the dialog open. A valid name gets ".gpx", and the way
     * point list is exported to the temp folder for sharing.
     */
    public void showDialogWayPointGpxCreation() {
        final EditText editText = new EditText(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.typeFilename);
        builder.setMessage(R.string.file_share_message);
        builder.setView(editText);
        builder.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leave blank since its button is overwritten below to prevent dialog close.
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = editText.getText();
                // The name needs at least one letter; otherwise a toast is shown and the dialog
                // stays open.
                if (!HelperUtils.hasAtLeastOneAlpha(editable.toString())) {
                    toast(R.string.empty_name, 0);
                } else {
                    if (!editable.toString().endsWith(".gpx")) {
                        editable.append(".gpx");
                    }
                    new ExportWayPointsAsync(true, editable.toString()).execute(wayPointList);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shares GPX files of the current mode's selection. Existing files are sent at once. Missing
     * ones are first exported to the temp folder by a share task whose completion calls shareFile
     * again, and that second pass finds them there and sends them.
     */
    public void shareFile(View v) {

        for (ToggleButton toggleButton : importExportToggleButtons) {
            toggleButton.setChecked(false);
        }
        importExportMenu.setVisibility(View.GONE);

        File file;
        List<File> files;
        List<Integer> missingIndexes;

        switch (mode) {
            case MODE_WAY_POINTS:

                WayPointList selectedWayPoints = new WayPointList();
                for (int i = 0; i < wayPointList.size(); i++) {
                    if (wayPointList.at(i).isSelected()) {
                        selectedWayPoints.appendWayPoint(wayPointList.at(i));
                    }
                }

                // With exactly one way point, an existing file named after it is sent as it is;
                // otherwise, including with several points, a new file name is asked for.
                if (selectedWayPoints.size() == 0) {
                    toastLib(R.string.no_waypoints_selected);
                } else if (selectedWayPoints.size() == 1) { // Only one waypoint is selected -> look for gpx file with same name.
                    file = getSelectedWayPointFiles().get(0);
                    if (file.exists()) {
                        startEmailIntent(getFileUri(file));
                    } else {
                        showDialogWayPointGpxCreation();
                    }
                } else {
                    showDialogWayPointGpxCreation();
                }
                break;

            case MODE_ROUTES:

                RouteList selectedRoutes = new RouteList();
                for(int i = 0; i < routeList.size(); i++) {
                    if(routeList.at(i).isSelected()) {
                        selectedRoutes.addRoute(routeList.at(i));
                    }
                }

                if(selectedRoutes.size() > 0) {
                    missingIndexes = new ArrayList<>();
                    files = getSelectedRouteFiles();
                    for (int i = 0; i < files.size(); i++) {
                        if (!files.get(i).exists()) {
                            missingIndexes.add(i);
                        }
                    }
                    // Only routes with no file are exported, so the second pass has a file for
                    // every selected route.
                    if (missingIndexes.size() > 0) {
                        RouteList missingRoutes = new RouteList();
                        for (int i = 0; i < missingIndexes.size(); i++) {
                            missingRoutes.addRoute(selectedRoutes.at(missingIndexes.get(i)));
                        }
                        new ExportRoutesAsync(true).execute(missingRoutes);
                    } else {
                        startEmailIntent(getFileUris(files));
                    }
                } else {
                    toastLib(R.string.no_routes_selected);
                }
                break;

            case MODE_ROUTE_DETAIL:

                // In route detail the open route is shared whether or not it is selected.
                if ((currentRouteIndex != -1) && routeList.at(currentRouteIndex) != null) {
                    file = createGpxFile(routeList.at(currentRouteIndex).getName());
                    if (file.exists()) {
                        startEmailIntent(getFileUri(file));
                    } else {
                        RouteList routeList2 = new RouteList();
                        routeList2.addRoute(routeList.at(currentRouteIndex));
                        new ExportRoutesAsync(true).execute(routeList2);
                    }
                }
                break;

            case MODE_TRACKS:

                TrackList selectedTracks = new TrackList();
                int overTrackCount = 0;
                for (int i = 0; i < trackList.size(); i++) {
                    if (trackList.at(i).isSelected()) {
                        if(trackList.at(i).isFromOverTrack()) {
                            overTrackCount++;
                        } else {
                            selectedTracks.addTrack(trackList.at(i));
                        }
                    }
                }

                // Any selected over-track track stops the share and opens the dialog that offers
                // to leave those tracks out.
                if (overTrackCount > 0) {
                    showDialogOverTrackSelected(true);
                } else {
                    if (selectedTracks.size() > 0) {
                        missingIndexes = new ArrayList<>();
                        files = getSelectedTrackFiles();
                        for (int i = 0; i < files.size(); i++) {
                            if (!files.get(i).exists()) {
                                missingIndexes.add(i);
                            }
                        }
                        if (missingIndexes.size() > 0) {
                            TrackList missingTracks = new TrackList();
                            for (int i = 0; i < missingIndexes.size(); i++) {
                                missingTracks.addTrack(selectedTracks.at(missingIndexes.get(i)));
                            }
                            new ExportTracksAsync(true).execute(missingTracks);
                        } else {
                            startEmailIntent(getFileUris(files));
                        }
                    } else {
                        toastLib(R.string.no_tracks_selected);
                    }
                }
                break;

            case MODE_TRACK_DETAIL:

                // An over-track open track cannot be shared; the dialog explains why and the
                // method returns.
                if (currentTrackIndex != -1 && trackList.at(currentTrackIndex) != null) {

                    boolean overtrack = trackList.at(currentTrackIndex).isFromOverTrack();

                    if (overtrack) {
                        showDialogOverTrackSelected(true);
                        return;
                    }

                    file = createGpxFile(trackList.at(currentTrackIndex).getName());
                    if (file.exists()) {
                        startEmailIntent(getFileUri(file));
                    } else {
                        TrackList trackList2 = new TrackList();
                        trackList2.addTrack(trackList.at(currentTrackIndex));
                        new ExportTracksAsync(true).execute(trackList2);
                    }
                }
                break;
        }
    }

    /**
     * Wraps one URI in a list for the multi-URI sender.
     */
    private void startEmailIntent(Uri uri) {
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        uriArrayList.add(uri);
        startEmailIntent(uriArrayList);
    }

    /**
     * Sends one URI with ACTION_SEND and several with ACTION_SEND_MULTIPLE, using an email type
     * with a blank recipient and subject, through a chooser.
     */
    private void startEmailIntent(ArrayList<Uri> uris) {
        Intent sendIntent = new Intent();
        if (uris.size() > 1) {
            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        String[] recipients = new String[] { "" };
        sendIntent.setType("vnd.android.cursor.dir/email");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        if (Build.VERSION.SDK_INT >= 24) { // Allow other apps to read the attachment.
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.mail_chooser_title)));
    }

    /**
     * Closes the import/export menu before showing the folder choice.
     */
    public void onClickImportFile(View v) {
        for (int i = 0; i < importExportToggleButtons.length; i++) {
            importExportToggleButtons[i].setChecked(false);
        }
        importExportMenu.setVisibility(View.GONE);
        showDialogImportFile();

    }

    /**
     * Checks that the current mode has something to export before showing the folder choice. Route
     * detail always goes ahead, and track modes with a selected over-track track get the
     * over-track dialog instead. The import/export menu closes in every case.
     */
    public void onClickExportFile(View v) {
        boolean showDialog = false;
        switch (mode) {

            case MODE_WAY_POINTS:
                if (wayPointList.hasSelection()) {
                    showDialog = true;
                } else {
                    toastLib(R.string.no_waypoints_selected);
                }
                break;

            case MODE_ROUTES:
                if (routeList.hasSelection()) {
                    showDialog = true;
                } else{
                    toastLib(R.string.noSelectedRoute);
                }
                break;

            case MODE_ROUTE_DETAIL:
                showDialog = true;
                break;

            case MODE_TRACKS:
            case MODE_TRACK_DETAIL:

                boolean hasSelectedTrack = false;
                int overTrackCount = 0;

                for(int i = 0; i < trackList.size(); i++) {
                    if(trackList.at(i).isSelected()) {
                        hasSelectedTrack = true;
                        if(trackList.at(i).isFromOverTrack()) {
                            overTrackCount++;
                        }
                    }
                }

                if (hasSelectedTrack) {
                    if (overTrackCount > 0) {
                        showDialogOverTrackSelected(false);
                    } else {
                        showDialog = true;
                    }
                } else {
                    toastLib(R.string.noSelectedTrack);
                }
                break;
        }

        if(showDialog) {
            showDialogExportFile();
        }

        for (int i = 0; i < importExportToggleButtons.length; i++) {
            importExportToggleButtons[i].setChecked(false);
        }

        importExportMenu.setVisibility(View.GONE);
    }

    /**
     * Rows picked in the import and export folder dialogs; each dialog resets its own value to 0,
     * the preselected first row.
     */
    private int importChoice = -1, exportChoice = -1;

    /**
     * Asks which folder to browse, then opens the file chooser there. The open button's listener
     * is replaced after show, so the dialog closes only through that button or cancel.
     */
    private void showDialogImportFile() {

        importChoice = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(LibraryActivity.this);
        builder.setTitle(getString(R.string.open));

        String fromGpx = getString(R.string.from_gpx_folder);
        String fromOtherFormatsFolder = getString(R.string.from_other_formats_folder);
        String fromDownload = getString(R.string.from_download_folder);
        String fromShp = getString(R.string.from_shp_folder);

        CharSequence[] choices = new CharSequence[] { fromGpx, fromOtherFormatsFolder, fromDownload };

        builder.setSingleChoiceItems(choices, importChoice, (dialog, which) -> importChoice = which);

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.open), (dialog, which) -> {
            // Nothing here! This listener was just created in order to get the button and disable auto-dismissing on click.
        });

        AlertDialog dialog = builder.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {

            if (importChoice == -1) {
                toastLib(getString(R.string.no_element_selection));
            } else {
                Folder folder = null;
                // Row 0 maps to the GPX folder, 1 to other formats and 2 to downloads; the dialog
                // lists three rows.
                if (importChoice == 0) folder = Folder.gpx;
                else if (importChoice == 1) folder = Folder.other_formats;
                else if (importChoice == 2) folder = Folder.download;
                else if (importChoice == 3) folder = Folder.shp;
                if (folder != null) {

                    // The chooser shows folders and files with these extensions, and its picked
                    // paths come back as request 1120.
                    String[] filterExtensions = new String[] { "gpx", "shp", "rte", "rt2", "plt", "wpt" };

                    FileChooserFileFilter gpxFileFilter = new SuffixFileFilter(filterExtensions);
                    FileChooserFileFilter folderFileFilter = new FolderFileFilter();
                    CombinedFileFilter formatFilter = new CombinedFileFilter(new FileChooserFileFilter[] {gpxFileFilter, folderFileFilter}, CombinedCheck.OR);

                    // Maps the folder to its start path; anything unmatched falls back to the GPX
                    // folder.
                    String folderPath = folder == Folder.shp ? Constants.SHP_PATH : folder == Folder.other_formats ? Constants.OTHER_FORMATS_PATH : folder == Folder.download ? Constants.DOWNLOAD_PATH : Constants.GPX_PATH;
                    Intent intent = new Intent(getBaseContext(), FileChooserDialog.class);
                    intent.putExtra("START_PATH", folderPath);

                    intent.putExtra("SELECT_MODE_FILE_TYPE", 1);
                    intent.putExtra("VIEW_MODE", 4);
                    intent.putExtra("SELECTION_MODE", 1);

                    intent.putExtra("FILE_DRAWABLE", BitmapFactory.decodeResource(getResources(), R.drawable.file));
                    intent.putExtra("FOLDER_DRAWABLE", BitmapFactory.decodeResource(getResources(), R.drawable.folder));
                    intent.putExtra("UP_DRAWABLE", BitmapFactory.decodeResource(getResources(), R.drawable.folder));

                    intent.putExtra("FORMAT_FILTER", formatFilter);
                    intent.putExtra("filter_extensions", new ArrayList<String>(Arrays.asList(filterExtensions)));

                    LibraryActivity.this.startActivityForResult(intent, 1120);

                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Asks whether to save in the GPX folder or the download folder, then opens the name dialog
     * for the current mode's kind. The save button's listener is replaced after show.
     */
    private void showDialogExportFile() {

        exportChoice = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(LibraryActivity.this);
        builder.setTitle(getString(R.string.save));

        CharSequence[] choices = new CharSequence[] { getString(R.string.to_gpx_folder), getString(R.string.to_download_folder) };

        builder.setSingleChoiceItems(choices, exportChoice, (dialog, which) -> exportChoice = which);
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.save), (dialog, which) -> {/* Just so that this button doesn't automatically dismiss on touch. */});

        AlertDialog dialog = builder.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            if (exportChoice == -1) {
                toastLib(getString(R.string.no_element_selection));
            } else {
                Folder folder = null;
                if (exportChoice == 0) folder = Folder.gpx;
                else if (exportChoice == 1) folder = Folder.download;

                if (folder != null) {

                    switch (mode) {
                        case MODE_WAY_POINTS:
                            showDialogExportWayPoints(folder);
                            break;

                        case MODE_ROUTES:
                        case MODE_ROUTE_DETAIL:
                            showDialogExportRoutes(folder);
                            break;

                        case MODE_TRACKS:
                        case MODE_TRACK_DETAIL:
                            showDialogExportTracks(folder);
                            break;
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets the selected flag on every way point, queues a full update of each, then closes the
     * extra menu.
     */
    private void onClickExtraMenuSelectAllWayPoints(boolean selected) {
        final GlobeXplorerDatabase globeXplorerDatabase = GlobeXplorerApplication.getGlobeXplorerDatabase();
        ExecutorService executorService = databaseExecutor;
        for (int i = 0; i < wayPointList.size(); i++) {
            final WayPoint wpt = wayPointList.at(i);
            wpt.setSelected(selected);
            executorService.execute(() -> globeXplorerDatabase.updateWayPoint(wpt));
        }
        wayPointListAdapter.notifyDataSetChanged();
        wayPointsExtraMenuToggleButton.setChecked(false);
        wayPointsExtraMenu.setVisibility(View.GONE);
    }

    /**
     * Routes and tracks store the flag by updating only the selected column, to "1" or "0".
     */
    private void onClickExtraMenuSelectAllRoutes(boolean selected) {
        final GlobeXplorerDatabase globeXplorerDatabase = GlobeXplorerApplication.getGlobeXplorerDatabase();
        ExecutorService executorService = databaseExecutor;
        for (int i = 0; i < routeList.size(); i++) {
            final Route route = routeList.at(i);
            route.setSelected(selected);
            executorService.execute(() -> globeXplorerDatabase.updateRouteColumn(route, "selected", selected ? "1" : "0"));
        }
        routeListAdapter.notifyDataSetChanged();
        routesExtraMenuToggleButton.setChecked(false);
        routesExtraMenu.setVisibility(View.GONE);
    }

    /**
     * Acts on the points of the open route, so currentRouteIndex must be valid.
     */
    private void onClickExtraMenuSelectAllRoutePoints(boolean selected) {
        final GlobeXplorerDatabase globeXplorerDatabase = GlobeXplorerApplication.getGlobeXplorerDatabase();
        ExecutorService executorService = databaseExecutor;
        for (int i = 0; i < routeList.at(currentRouteIndex).size(); i++) {
            final WayPoint wpt = routeList.at(currentRouteIndex).at(i);
            wpt.setSelected(selected);
            executorService.execute(() -> globeXplorerDatabase.updateWayPoint(wpt));
        }
        routeDetailAdapter.notifyDataSetChanged();
        routeDetailExtraMenuToggleButton.setChecked(false);
        routeDetailExtraMenu.setVisibility(View.GONE);
    }

    private void onClickExtraMenuSelectAllTracks(boolean selected) {
        final GlobeXplorerDatabase globeXplorerDatabase = GlobeXplorerApplication.getGlobeXplorerDatabase();
        ExecutorService executorService = databaseExecutor;
        for (int i = 0; i < trackList.size(); i++) {
            final Track track = trackList.at(i);
            track.setSelected(selected);
            executorService.execute(() -> globeXplorerDatabase.updateTrackColumn(track, "selected", selected ? "1" : "0"));
        }
        trackListAdapter.notifyDataSetChanged();
        tracksExtraMenuToggleButton.setChecked(false);
        tracksExtraMenu.setVisibility(View.GONE);
    }

    /**
     * Selecting shapes also makes them visible, and deselecting hides them; nothing is stored in
     * the database. Nothing happens without an open wrapper.
     */
    private void onClickExtraMenuSelectAllShapes(boolean selected) {
        if (currentWrapperIndex == -1)
            return;

        shpWrapperList.get(currentWrapperIndex).setShapesSelected(selected);
        shpWrapperList.get(currentWrapperIndex).setShapesVisible(selected);

        shpWrapperListAdapter.notifyDataSetChanged();

        shapesExtraMenuToggleButton.setChecked(false);
        shapesExtraMenu.setVisibility(View.GONE);

    }

    /**
     * Wrapper selection is kept in memory only.
     */
    private void onClickExtraMenuSelectAllShapeWrappers(boolean selected) {
        for (int i = 0; i < shpWrapperList.size(); i++)
            shpWrapperList.get(i).setSelected(selected);

        shpWrapperListAdapter.notifyDataSetChanged();

        shapeWrapperExtraMenuToggleButton.setChecked(false);
        shapeWrapperExtraMenu.setVisibility(View.GONE);
    }

    /**
     * In the detail modes it applies to the open route's points, or to all tracks.
     */
    public void selectAll(View v) {


        switch (mode) {
            case MODE_WAY_POINTS:
                onClickExtraMenuSelectAllWayPoints(true);
                break;
            case MODE_ROUTES:
                onClickExtraMenuSelectAllRoutes(true);
                break;
            case MODE_ROUTE_DETAIL:
                onClickExtraMenuSelectAllRoutePoints(true);
                break;
            case MODE_TRACKS:
            case MODE_TRACK_DETAIL:
                onClickExtraMenuSelectAllTracks(true);
                break;
            case MODE_SHAPE_WRAPPER:
                onClickExtraMenuSelectAllShapeWrappers(true);
                break;
            case MODE_SHAPES:
                onClickExtraMenuSelectAllShapes(true);
                break;
        }
    }

    /**
     * Clears the selection for the current mode; updateTrackDetailUI also calls this with a null
     * view.
     */
    public void deselectAll(View v) {
        switch (mode) {
            case MODE_WAY_POINTS:
                onClickExtraMenuSelectAllWayPoints(false);
                break;
            case MODE_ROUTES:
                onClickExtraMenuSelectAllRoutes(false);
                break;
            case MODE_ROUTE_DETAIL:
                onClickExtraMenuSelectAllRoutePoints(false);
                break;
            case MODE_TRACKS:
            case MODE_TRACK_DETAIL:
                onClickExtraMenuSelectAllTracks(false);
                break;
            case MODE_SHAPE_WRAPPER:
                onClickExtraMenuSelectAllShapeWrappers(false);
                break;
            case MODE_SHAPES:
                onClickExtraMenuSelectAllShapes(false);
                break;
        }

    }

    /**
     * Reverses the in-memory order of the way point list; other modes only close the menu.
     */
    public void reverseWayPoints(View v) {
        if (mode == MODE_WAY_POINTS) {
            wayPointList.reverse();
            wayPointListAdapter.notifyDataSetChanged();
        }
        wayPointsExtraMenuToggleButton.setChecked(false);
        wayPointsExtraMenu.setVisibility(View.GONE);
    }

    /**
     * Reverses the open route's points and recomputes its profile as a route.
     */
    public void reverseRoute(View v) {
        if (mode == MODE_ROUTE_DETAIL) {
            routeList.at(currentRouteIndex).reverse();
            routeDetailAdapter.notifyDataSetChanged();
            altitudeProfileView.computeSamples(0);
        }
        routeDetailExtraMenuToggleButton.setChecked(false);
        routeDetailExtraMenu.setVisibility(View.GONE);
    }

    /**
     * The sort menu closes only when the sort ran, that is, in way point mode.
     */
    public void sortByNaturalIndex(View v) {
        if (mode == MODE_WAY_POINTS) {
            wayPointList.sortByNaturalIndex(0);
            wayPointListAdapter.notifyDataSetChanged();
            wayPointsSortToggleButton.setChecked(false);
            sortMenu.setVisibility(View.GONE);
        }
    }

    public void sortByName(View v) {
        if (mode == MODE_WAY_POINTS) {
            wayPointList.sortByName(0);
            wayPointListAdapter.notifyDataSetChanged();
            wayPointsSortToggleButton.setChecked(false);
            sortMenu.setVisibility(View.GONE);
        } else if (mode == MODE_ROUTES) {
            routeList.sortAlphabetically(RouteList.SORT_ASC);
            routeListAdapter.notifyDataSetChanged();
            routesSortToggleButton.setChecked(false);
            sortMenu.setVisibility(View.GONE);
        } else if (mode == MODE_TRACKS) {
            trackList.sortAlphabetically(TrackList.SORT_ASC);
            trackListAdapter.notifyDataSetChanged();
            tracksSortToggleButton.setChecked(false);
            sortMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a GPS fix. The list's distances and headings are first updated from the fix and then
     * used for sorting; routes use RouteList.sortByDistanceFromFirstPoint. The menu closes with or
     * without a fix.
     */
    public void sortByProximity(View v) {
        if (mode == MODE_WAY_POINTS) {
            if (explorer.hasFixAvailable()) {
                wayPointList.updateDistanceAndHeading(explorer.getLatitude(), explorer.getLongitude());
                wayPointList.sortByDistance(0);
                wayPointListAdapter.notifyDataSetChanged();
            } else {
                toastLib(R.string.noGPSFix);
            }
            wayPointsSortToggleButton.setChecked(false);
            sortMenu.setVisibility(View.GONE);
        } else if (mode == MODE_ROUTES) {
            if (explorer.hasFixAvailable()) {
                routeList.updateAllDistancesAndHeadings(explorer.getLatitude(), explorer.getLongitude());
                routeList.sortByDistanceFromFirstPoint();
                routeListAdapter.notifyDataSetChanged();
            } else {
                toastLib(R.string.noGPSFix);
            }
            routesSortToggleButton.setChecked(false);
            sortMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the color picker; its result comes back as request 1004.
     */
    public void selectColor(View v) {
        Intent intent = new Intent(LibraryActivity.this, ColorSelectorActivity.class);
        startActivityForResult(intent, 1004);
    }

    /**
     * Warns that the chosen file already exists, with that first sentence in bold. Replace exports
     * under the same name again, and cancel reopens the name dialog for the same folder. The
     * list's type picks the kind; anything other than the three list types throws
     * IllegalArgumentException.
     */
    private void notifyUserFileExists(String filename, Object list, Folder folder) throws IllegalArgumentException {

        int mode;
        if (list instanceof WayPointList) mode = 0;
        else if (list instanceof RouteList) mode = 1;
        else if (list instanceof TrackList) mode = 2;
        else throw new IllegalArgumentException("Object list MUST be instanceof WayPointList, RouteList or TrackList");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String s = filename + " " + getString(R.string.already_exists_in_that_folder);

        SpannableStringBuilder msg = new SpannableStringBuilder(
                s
                        + "\n\n" + getString(R.string.click_cancel_to_rename) + "\n\n"
                        + getString(R.string.will_be_replaced_if_continue));

        // The bold span covers exactly the "already exists" sentence, from 0 to its length.
        msg.setSpan(new StyleSpan(Typeface.BOLD),
                0,
                s.length(),
                0);

        builder.setTitle(getString(R.string.warning));
        builder.setMessage(msg);

        // Copied into an effectively final local so the lambdas can read it.
        int finalMode = mode;
        builder.setPositiveButton(getString(R.string.replace),(dialog, which) -> {
            switch (finalMode) {
                case 0:
                    new ExportWayPointsAsync(filename, folder).execute(wayPointList);
                    break;
                case 1:
                    new ExportRoutesAsync(filename, folder).execute(routeList);
                    break;
                case 2:
                    new ExportTracksAsync(filename, folder).execute(trackList);
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            switch (finalMode) {
                case 0:
                    showDialogExportWayPoints(folder);
                    break;
                case 1:
                    showDialogExportRoutes(folder);
                    break;
                case 2:
                    showDialogExportTracks(folder);
            }
        });
        builder.show();

    }

    /**
     * Name dialog for a way point export. With at most one selected point, the field starts with
     * that point's name and the cursor at its end. A name with a letter gets ".gpx" and then
     * either triggers the overwrite warning or exports straight away, closing the dialog in both
     * cases; a name without a letter shows a toast and keeps it open.
     */
    public void showDialogExportWayPoints(Folder folder) {
        final EditText editText = new EditText(this);
        if (wayPointList.hasMultipleSelected() == false) {
            WayPoint wayPoint = wayPointList.getFirstSelectedWayPoint();
            if (wayPoint != null) {
                editText.setText(wayPoint.getName());
            }
        }
        editText.setSelection(editText.getText().length());
        AlertDialog.Builder builder = AlertDialogUtils.getSingleInstance().getBuilderExport(this, editText);
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String input = editText.getText().toString();
            if (HelperUtils.hasAtLeastOneAlpha(input)) {
                if(!input.endsWith(".gpx")) {
                    input = input.concat(".gpx");
                }

                File dir = null;
                // Only the GPX and download folders resolve to a directory; any other folder
                // writes nothing but still closes the dialog.
                if (folder == Folder.gpx) {
                    dir = new File(Constants.GPX_PATH);
                } else if (folder == Folder.download) {
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                }

                if(dir != null) {
                    if(FileManager.fileExistsInDir(input, dir)) {
                        notifyUserFileExists(input, wayPointList, folder);
                    } else {
                        new ExportWayPointsAsync(input, folder).execute(wayPointList);
                    }
                }

                dialog.dismiss();

            } else {
                toast(R.string.empty_name);
            }
        });
    }

    /**
     * Same flow as the way point dialog, defaulting to the single selected route's name.
     */
    public void showDialogExportRoutes(Folder folder) {
        final EditText editText = new EditText(this);
        if (routeList.hasMultipleSelected() == false) {
            Route route = routeList.getFirstSelectedRoute();
            if (route != null) {
                editText.setText(route.getName());
            }
        }
        editText.setSelection(editText.getText().length());
        AlertDialog.Builder builder = AlertDialogUtils.getSingleInstance().getBuilderExport(this, editText);
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String input = editText.getText().toString();
            if (HelperUtils.hasAtLeastOneAlpha(input)) {
                if(!input.endsWith(".gpx")) {
                    input = input.concat(".gpx");
                }

                File dir = null;
                if (folder == Folder.gpx) {
                    dir = new File(Constants.GPX_PATH);
                } else if (folder == Folder.download) {
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                }

                if(dir != null) {
                    if(FileManager.fileExistsInDir(input, dir)) {
                        notifyUserFileExists(input, routeList, folder);
                    } else {
                        new ExportRoutesAsync(input, folder).execute(routeList);
                    }
                }

                dialog.dismiss();

            } else {
                toast(R.string.empty_name);
            }
        });
    }

    /**
     * Same flow for tracks, defaulting to the single selected track's name.
     */
    public void showDialogExportTracks(Folder folder) {
        final EditText editText = new EditText(this);
        if (trackList.hasMultipleSelected() == false) {
            Track track = trackList.getFirstSelectedTrack();
            if (track != null) {
                editText.setText(track.getName());
            }
        }
        editText.setSelection(editText.getText().length());
        AlertDialog.Builder builder = AlertDialogUtils.getSingleInstance().getBuilderExport(this, editText);
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String input = editText.getText().toString();
            if (HelperUtils.hasAtLeastOneAlpha(input)) {
                if(!input.endsWith(".gpx")) {
                    input = input.concat(".gpx");
                }

                File dir = null;
                if (folder == Folder.gpx) {
                    dir = new File(Constants.GPX_PATH);
                } else if (folder == Folder.download) {
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                }

                if(dir != null) {
                    if(FileManager.fileExistsInDir(input, dir)) {
                        notifyUserFileExists(input, trackList, folder);
                    } else {
                        new ExportTracksAsync(input, folder).execute(trackList);
                    }
                }

                dialog.dismiss();

            } else {
                toast(R.string.empty_name);
            }
        });
    }

    /**
     * Explains that over-track tracks cannot be shared or saved. When ordinary tracks are selected
     * too, continue deselects the over-track ones and retries the share or the export folder
     * choice; when only over-track tracks are selected, the dialog only offers OK.
     */
    private void showDialogOverTrackSelected(boolean shareIntent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.overtrack));
        int selectedCount = 0;
        int overTrackSelectedCount = 0;
        for (int i = 0; i < trackList.size(); i++) {
            if (trackList.at(i).isSelected()) {
                selectedCount++;
                if (trackList.at(i).isFromOverTrack()) {
                    overTrackSelectedCount++;
                }
            }
        }
        if (selectedCount > overTrackSelectedCount) {
            builder.setMessage(shareIntent ? getString(R.string.overtrack_selected_dialog_message_cannot_be_shared) : getString(R.string.overtrack_selected_dialog_message_cannot_be_saved));
            builder.setPositiveButton(getString(R.string.continue_str), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    for (int i2 = 0; i2 < trackList.size(); i2++) {
                        if (trackList.at(i2).isFromOverTrack() && trackList.at(i2).isSelected()) {
                            trackList.at(i2).setSelected(false);
                        }
                    }
                    trackListAdapter.notifyDataSetChanged();
                    if (shareIntent) {
                        shareFile(null);
                    } else {
                        showDialogExportFile();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
        } else {
            builder.setMessage(getString(R.string.all_selected_tracks_from_over_track));
            builder.setPositiveButton(getString(R.string.ok), null);
        }
        builder.show();
    }

    /**
     * Returns a File for filename in the temp folder, creating the folder if needed, or null when
     * the folder cannot be created. The file itself is not created.
     */
    private File createTempFile(String filename) {

        boolean success = true;

        File parentFolder = new File(Constants.TEMP_PATH);
        if (!parentFolder.exists()) {
            success = parentFolder.mkdirs();
        }

        File result = null;
        if (success) {
            result = new File(parentFolder, filename);
        }
        return result;
    }

    private void notifyTempFileCreated(File file) {
        List<File> list = new ArrayList<>();
        list.add(file);
        notifyTempFilesCreated(list);
    }

    /**
     * Replaces, rather than extends, the list onResume will delete and raises its flag. The export
     * tasks call this from doInBackground, off the main thread.
     */
    private void notifyTempFilesCreated(List<File> files) {
        tempFilesCreated = true;
        if (tempFiles == null) {
            tempFiles = new ArrayList<>();
         }
        tempFiles = files;
    }

    /**
     * Writes tracks to GPX off the main thread. The save constructor writes into the chosen folder
     * under one name. The share constructor writes to the temp folder, one file per track named
     * after it, and records those files for deletion in onResume.
     */
    private class ExportTracksAsync extends AsyncTask<TrackList, Void, Void> {

        private List<Boolean> success = new ArrayList<>();
        private boolean shareIntent = false;
        private String exportPath;
        private List<File> tempFiles = null;
        private String filename = null;

        public ExportTracksAsync(String filename, Folder folder) {
            if (folder == Folder.gpx) {
                this.exportPath = Constants.GPX_PATH;
            } else if (folder == Folder.download) {
                this.exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
            this.filename = filename;
        }

        public ExportTracksAsync(boolean share) {
            shareIntent = share;
            if (shareIntent) {
                tempFiles = new ArrayList<>();
                exportPath = Constants.TEMP_PATH;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Share runs keep the spinner hidden, although onPostExecute hides it in both cases.
            if (!shareIntent) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(TrackList... params) {
            // Creates the export folder if it is missing; the result is only logged.
            File dir = new File(exportPath);
            if (!dir.exists()) {
                boolean result = dir.mkdirs();
                if (result == true) {
                    DLog.d(TAG, "folder at : " + exportPath + " did not exist. Creation success => true");
                } else {
                    DLog.d(TAG, "folder at : " + exportPath + " did not exist. Creation success => false");
                }
            }
            TrackList trackList = params[0];
            // Over-track tracks are skipped. Without a fixed name, each pass writes one track to
            // its own file; with a fixed name, each pass writes the whole given list into that
            // same file.
            for (int i = 0; i < trackList.size(); i++) {
                if (!trackList.at(i).isFromOverTrack()) {
                    String filename = this.filename == null ? trackList.at(i).getName() : this.filename;
                    if (!filename.endsWith(".gpx")) {
                        filename += ".gpx";
                    }
                    GPXContainer gpxContainer = new GPXContainer();
                    // A shared file holds only the track it is named after.
                    TrackList oneTrack = new TrackList();
                    oneTrack.addTrack(trackList.at(i));
                    gpxContainer.setTrackList(this.filename == null ? oneTrack : trackList);
                    success.add(gpxContainer.exportTracksToGPX(exportPath + "/" + filename, true));
                    // Records the temp path of each written file so onResume can delete it after
                    // sharing.
                    if (shareIntent) tempFiles.add(createTempFile(filename));
                }
            }
            if (shareIntent) notifyTempFilesCreated(tempFiles);
            return null;
        }

        /**
         * Any failed write shows an error. Otherwise a share run calls shareFile again, which now
         * finds the files, and a save run shows a done toast. An empty list writes nothing and
         * counts as success; modes other than the two track modes show nothing.
         */
        @Override
        protected void onPostExecute(Void void1) {
            super.onPostExecute(void1);
            progressBar.setVisibility(View.GONE);
            if (success.contains(false)) {
                toastError(R.string.error_export);
            } else {
                switch (mode) {
                    case MODE_TRACKS:
                        if (shareIntent) {
                            shareFile(null);
                        } else {
                            toast(R.string.tracksExportDone);
                        }
                        break;

                    case MODE_TRACK_DETAIL:
                        if (shareIntent) {
                            shareFile(null);
                        } else {
                            toast(R.string.trackExportDone);
                        }
                        break;
                }
            }
        }

    }

    /**
     * Route version of ExportTracksAsync with the same two constructors; no route is skipped.
     */
    private class ExportRoutesAsync extends AsyncTask<RouteList, Void, Void> {

        private List<Boolean> success = new ArrayList<>();
        private boolean shareIntent = false;
        private String exportPath;
        private List<File> tempFiles = null;
        private String filename = null;

        public ExportRoutesAsync(String filename, Folder folder) {
            if (folder == Folder.gpx) {
                this.exportPath = Constants.GPX_PATH;
            } else if (folder == Folder.download) {
                this.exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
            this.filename = filename;
        }

        public ExportRoutesAsync(boolean share) {
            shareIntent = share;
            if (shareIntent) {
                tempFiles = new ArrayList<>();
                exportPath = Constants.TEMP_PATH;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!shareIntent) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(RouteList... params) {
            File dir = new File(exportPath);
            if (!dir.exists()) {
                boolean result = dir.mkdirs();
                if (result) {
                    DLog.d(TAG, "folder at : " + exportPath + " did not exist. Creation success => true");
                } else {
                    DLog.d(TAG, "folder at : " + exportPath + " did not exist. Creation success => false");
                }
            }
            // Each pass writes the route it is named after when no name is fixed, or the whole
            // list under the fixed name.
            RouteList routeList = params[0];
            for (int i = 0; i < routeList.size(); i++) {
                String filename = this.filename == null ? routeList.at(i).getName() : this.filename;
                if (!filename.endsWith(".gpx")) {
                    filename += ".gpx";
                }
                GPXContainer gpxContainer = new GPXContainer();
                // A shared file holds only the route it is named after.
                RouteList oneRoute = new RouteList();
                oneRoute.addRoute(routeList.at(i));
                gpxContainer.setRouteList(this.filename == null ? oneRoute : routeList);
                success.add(gpxContainer.exportRoutesToGpx(exportPath + "/" + filename, true));
                if (shareIntent) tempFiles.add(createTempFile(filename));
            }
            if (shareIntent) notifyTempFilesCreated(tempFiles);
            return null;
        }

        /**
         * Same reporting as the track task, keyed on the two route modes.
         */
        @Override
        protected void onPostExecute(Void void1) {
            super.onPostExecute(void1);
            progressBar.setVisibility(View.GONE);
            if (success.contains(false)) {
                toastError(R.string.error_export);
            } else {
                switch (mode) {
                    case MODE_ROUTES:
                        if (shareIntent) {
                            shareFile(null);
                        } else {
                            toast(R.string.routesExportDone);
                        }
                        break;

                    case MODE_ROUTE_DETAIL:
                        if (shareIntent) {
                            shareFile(null);
                        } else {
                            toast(R.string.routeExportDone);
                        }
                        break;
                }
            }
        }


    }

    /**
     * Writes one GPX file for the given way point list. The share constructor targets the temp
     * folder and onPostExecute sends that file; the save constructor targets the chosen folder.
     */
    private class ExportWayPointsAsync extends AsyncTask<WayPointList, Void, Void> {

        private boolean shareIntent = false;
        private List<Boolean> success = new ArrayList<>();
        private String filename;
        private String exportPath;

        public ExportWayPointsAsync(String filename, Folder folder) {
            this.filename = filename;
            if (folder == Folder.gpx) {
                exportPath = Constants.GPX_PATH;
            } else if (folder == Folder.download) {
                exportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        }

        public ExportWayPointsAsync(boolean share, String filename) {
            this.shareIntent = share;
            this.filename = filename;
            if (shareIntent) {
                exportPath = Constants.TEMP_PATH;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!shareIntent) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(WayPointList... params) {
            File dir = new File(exportPath);
            if (!dir.exists()) {
                boolean result = dir.mkdirs();
                if (result) {
                    DLog.d(TAG, "folder at : " + exportPath + " did not exist. Creation success => true");
                } else {
                    DLog.d(TAG, "folder at : " + exportPath + " did not exist. Creation success => false");
                }
            }
            WayPointList wayPointList = params[0];
            // A null name writes nothing, and onPostExecute then reports an error.
            if (filename != null) {
                if (!filename.endsWith(".gpx")) filename += ".gpx";
                GPXContainer gpxContainer = new GPXContainer();
                gpxContainer.setWayPointList(wayPointList);
                success.add(gpxContainer.exportWayPointsToGPX(exportPath + "/" + filename, true));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void void1) {
            super.onPostExecute(void1);
            progressBar.setVisibility(View.GONE);
            // createTempFile gives the path the export just wrote, which is registered for
            // deletion in onResume and then shared.
            if (success.contains(false) || filename == null) {
                toastError(R.string.error_export);
            } else {
                if (shareIntent) {
                    File file = createTempFile(filename);
                    if (file != null) {
                        notifyTempFileCreated(file);
                        final Uri uri = getFileUri(file);
                        startEmailIntent(uri);
                    }
                } else {
                    toast(R.string.wayPointsExportDone);
                }
            }
        }

    }

    /**
     * Folders chosen in the import and export dialogs; each use maps a value to a path constant.
     */
    enum Folder {
        gpx,
        download,
        shp,
        temp,
        other_formats,
    }

    /**
     * Returns the single selected way point's index to the caller with navigation extras, then
     * finishes. Several selected points, or none, show a toast instead; other modes do nothing.
     */
    public void gotoSingle(View v) {
        if(mode == MODE_WAY_POINTS) {
            if (wayPointList.hasMultipleSelected()) {
                toastLib(R.string.select_one_point_only);
            } else {
                WayPoint wayPoint = wayPointList.getFirstSelectedWayPoint();
                if (wayPoint != null) {
                    Intent wayPointIntent = new Intent();
                    wayPointIntent.putExtra("isNavigate", true);
                    wayPointIntent.putExtra("navigationType", 2000);
                    wayPointIntent.putExtra("navigationMode", 2005);
                    wayPointIntent.putExtra("wayPointIndex", wayPointList.indexOf(wayPoint));
                    setResult(RESULT_OK, wayPointIntent);
                    finish();
                } else {
                    toastLib(R.string.no_waypoints_selected);
                }
            }
        }
    }

    /**
     * Returns a route or track for forward navigation. The route list needs exactly one selected
     * route and starts at point 0. Route detail needs at least two points and at most one selected
     * point, starting there or at 0. The track list needs exactly one selected track.
     */
    public void gotoMulti(View v) {
        Intent routeIntent = new Intent();

        switch (mode) {
            case MODE_ROUTES:
                if (!routeList.hasSelection()) {
                    toastLib(getString(R.string.no_routes_selected));
                } else if (routeList.hasMultipleSelected()) {
                    toastLib(getString(R.string.select_one_route_only));
                } else {
                    routeIntent.putExtra("isNavigate", true);
                    routeIntent.putExtra("navigationType", 2001);
                    routeIntent.putExtra("navigationMode", 2003);
                    int routeIndex = routeList.indexOfFirstSelectedRoute();
                    routeIntent.putExtra("routeIndex", routeIndex);
                    routeIntent.putExtra("routePointIndex", 0);
                    setResult(RESULT_OK, routeIntent);
                    finish();
                }
                break;

            case MODE_ROUTE_DETAIL:
                if (currentRouteIndex != -1) {

                    Route route = routeList.at(currentRouteIndex);
                    if (route.size() < 2) {
                        toastLib(getString(R.string.invalid_route_min_points));
                    } else if (route.hasMultipleSelected()) {
                        toastLib(R.string.select_one_point_only);
                    } else {
                        int routePointIndex;
                        if (route.getFirstSelectedWayPoint() != null) {
                            routePointIndex = route.indexOf(route.getFirstSelectedWayPoint());
                        } else {
                            routePointIndex = 0;
                        }
                        routeIntent.putExtra("isNavigate", true);
                        routeIntent.putExtra("navigationType", 2001);
                        routeIntent.putExtra("navigationMode", 2003);
                        routeIntent.putExtra("routeIndex", currentRouteIndex);
                        routeIntent.putExtra("routePointIndex", routePointIndex);
                        setResult(RESULT_OK, routeIntent);
                        finish();
                    }
                }
                break;

            case MODE_TRACKS:
                if (trackList.hasMultipleSelected()) {
                    toastLib(R.string.select_one_track_only);
                    break;
                }
                Track track = trackList.getFirstSelectedTrack();
                if (track != null) {
                    routeIntent.putExtra("isNavigate", true);
                    routeIntent.putExtra("navigationType", 2002);
                    int trackIndex = trackList.indexOf(track);
                    routeIntent.putExtra("trackIndex", trackIndex);
                    setResult(RESULT_OK, routeIntent);
                    finish();
                } else {
                    toastLib(R.string.no_tracks_selected);
                }
                break;
        }
    }

    /**
     * Reverse version of gotoMulti for routes. From the route list it starts at the route's last
     * point; in route detail it starts at the selected point, or at the last one when none is
     * selected.
     */
    public void gotoMultiReverse(View v) {
        Intent routeIntent = new Intent();

        switch (mode) {
            case MODE_ROUTES:
                if (!routeList.hasSelection()) {
                    toastLib(getString(R.string.no_routes_selected));
                } else if (routeList.hasMultipleSelected()) {
                    toastLib(getString(R.string.select_one_route_only));
                } else {
                    int routeIndex = routeList.indexOfFirstSelectedRoute();
                    Route route = routeList.at(routeIndex);
                    routeIntent.putExtra("isNavigate", true);
                    routeIntent.putExtra("navigationType", 2001);
                    routeIntent.putExtra("navigationMode", 2004);
                    routeIntent.putExtra("routeIndex", routeIndex);
                    routeIntent.putExtra("routePointIndex", route.size() - 1);
                    setResult(RESULT_OK, routeIntent);
                    finish();
                }
                break;

            case MODE_ROUTE_DETAIL:

                Route route = routeList.at(currentRouteIndex);
                if (route.size() < 2) {
                    toastLib(getString(R.string.invalid_route_min_points));
                } else if (route.hasMultipleSelected()) {
                    toastLib(R.string.select_one_point_only);
                } else {
                    int routePointIndex;
                    if (routeList.at(currentRouteIndex).getFirstSelectedWayPoint() == null) {
                        routePointIndex = route.size() - 1;
                    } else {
                        routePointIndex = route.indexOf(route.getFirstSelectedWayPoint());
                    }
                    routeIntent.putExtra("isNavigate", true);
                    routeIntent.putExtra("navigationType", 2001);
                    routeIntent.putExtra("navigationMode", 2004);
                    routeIntent.putExtra("routeIndex", currentRouteIndex);
                    routeIntent.putExtra("routePointIndex", routePointIndex);
                    setResult(RESULT_OK, routeIntent);
                    finish();
                }
                break;
        }
    }

}
