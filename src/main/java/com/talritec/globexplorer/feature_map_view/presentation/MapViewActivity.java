/*
 * Runs the main map screen. It passes location fixes from the shared Explorer into the XN3
 * renderer and the 2D MapView, drives way point, route and track navigation through the shared
 * Navigator, and requests routes through RoutingApiManager and FetchRouteAsync. Input arrives from
 * toolbar buttons, map touch and long-press delegates, the Globe Remote click listeners and the
 * local broadcasts that mReceiver handles. The onWebApi* callbacks chain account, device,
 * subscription and routing-service checks, and the flags openOverTrackPending,
 * openOverTrackProfilePending and pendingOverTrackRequest record which action to resume when the
 * chain completes. Listeners are attached in onStart and onResume and detached in onPause and
 * onStop, and the XN3 view id in iIDV is created in onCreate, restored on each resume and deleted
 * in onDestroy.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nineoldandroids.animation.ValueAnimator;
import com.talritec.globexplorer.Activities.Account.RegisterProductActivity;
import com.talritec.globexplorer.Activities.LibraryActivity;
import com.talritec.globexplorer.Activities.MapReroutingActivity;
import com.talritec.globexplorer.Activities.MapRouteStepEditActivity;
import com.talritec.globexplorer.Activities.MapsMenuActivity;
import com.talritec.globexplorer.Activities.OverTrackAccountActivity;
import com.talritec.globexplorer.Activities.SupportContactActivity;
import com.talritec.globexplorer.Activities.TutorialActivity;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.SearchResultAdapter;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.ApplicationUI;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Databases.ToponymeDatabase;
import com.talritec.globexplorer.Fragments.DialogFragments.ChangelogDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.MapViewOptionsDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OdometerEditDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OsrmZoneDialogFragment;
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
import com.talritec.globexplorer.Managers.DatabaseManager;
import com.talritec.globexplorer.Managers.OverTrack.OverTrackController;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Managers.ToastManager;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.Device;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.LicensingApi.JsonApiResult;
import com.talritec.globexplorer.Models.LicensingApi.Notification;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.Models.OverTrack.OsrmService;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackFormula;
import com.talritec.globexplorer.Models.OverTrack.OverTrackProfile;
import com.talritec.globexplorer.Models.OverTrack.OverTrackSubscription;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.SearchQuery;
import com.talritec.globexplorer.Models.SearchResult;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.SaveSessionAutosaveGpxAsync;
import com.talritec.globexplorer.TopoDbDownloadListenableWorker;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Utils.NmeaLogger;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.Views.NavigationCompass;
import com.talritec.globexplorer.Views.NavigationTextBox;
import com.talritec.globexplorer.Views.OdometerView;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.domain.GlobeRemoteMessageHandler;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.BluetoothConnectEventListener;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.GlobeRemoteLongClickEventListener;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.GlobeRemoteSingleClickEventListener;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteMenuActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_map_view.domain.NonProjectedLocationChangeAnimator;
import com.talritec.globexplorer.feature_map_view.domain.usecase.CalculateRoundedDistance;
import com.talritec.globexplorer.feature_map_view.domain.usecase.CreateWayPointFromExplorerPosition;
import com.talritec.globexplorer.feature_map_view.domain.usecase.CreateWayPointFromMapCenter;
import com.talritec.globexplorer.feature_map_view.domain.usecase.GetNavigatorDistanceText;
import com.talritec.globexplorer.feature_map_view.domain.usecase.SetupSaveAndDispatchCreatedWayPoint;
import com.talritec.globexplorer.feature_map_view.domain.usecase.UpdateSessionValues;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.globexplorer.feature_navigation.presentation.NavigationMenuActivity;
import com.talritec.globexplorer.feature_pos_prediction.GetProjectionCountNextSecond;
import com.talritec.globexplorer.feature_pos_prediction.PredictPositionsNextSecond;
import com.talritec.globexplorer.feature_pos_prediction.ProjectPoint;
import com.talritec.globexplorer.feature_settings.SettingsActivity;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;
import com.talritec.xn3.XN3;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main map screen. It extends GlobeRemoteBluetoothParentActivity so it receives Globe Remote
 * button events, and it acts as the callback target for the dialogs it implements listeners for.
 *
 * Map screen. It is the listener for many dialogs and handles routing broadcasts through
 * mReceiver.
 *
 * Map screen that ties location updates, navigation events and map gestures to the XN3 view, the
 * toolbars and the dialogs.
 *
 * Its onWebApi* handlers share one pattern: parse status and code, log them, stop when either
 * is missing, then switch on status and code.
 *
 * Main map screen. It receives the callbacks from the route, way point, place, OverTrack, odometer
 * and remote dialogs and turns them into changes on the map, the route and way point lists, and
 * the navigator.
 *
 * Main map screen. It hosts the 2D map and the XN3 view, the bottom toolbar with its record and
 * extra menus, waypoint creation, and navigation stepping, and it serves as the listener for many
 * dialogs.
 */
public class MapViewActivity extends GlobeRemoteBluetoothParentActivity
        implements PickerCreateLoadRouteDialogFragment.CreateLoadRouteOnClickListener,
        PickerNavigationRouteSaveTypeDialogFragment.SaveOptionsCallback,
        CreateWayPointDialogFragment.EventListener,
        UserCheckDialogFragment.Listener,
        FetchRouteAsync.EventListener3,
        RerouteOptionsDialogFragment.RerouteOptionClickedListener,
        SearchSuggestionCursorAdapter.SearchSuggestionItemClickListener,
        PlaceDialogFragment.ChoiceClickListener,
        OverTrackProfileSelectionDialogFragment.OverTrackProfileChangedListener, Explorer.FollowingListener,
        PointProjectionDialogFragment.PointProjectionCreatedListener,
        OdometerEditDialogFragment.OdometerValueChangedListener, OnDismissCallback, GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {
    /**
     * Bundle key for whether the search view was open. onSaveInstanceState and
     * onRestoreInstanceState write and read the same key as a literal string, so the constant and
     * those literals must keep the same text.
     */
    private static final String OUT_STATE_RESTORE_SEARCH = "restore_search";
    /**
     * Bundle key for the trimmed search text. onSaveInstanceState stores it only when the text is
     * not empty, and onCreate puts it back into the SearchView.
     */
    private static final String OUT_STATE_SEARCH_QUERY = "search_query";
    /**
     * Static single thread shared by every instance of this activity. Database work sent here
     * (session values, routes, tracks, way points) runs one task at a time in the order it was
     * submitted, which keeps writes to the same session value ordered.
     */
    private static final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();
    private static final String TAG = "MapViewActivity";
    /**
     * These two are static, so they are shared by every instance of this activity and outlive
     * recreation of a single instance.
     * Static, so the value is shared by every instance of this activity and outlives any single
     * one. It is reassigned from the view during each onCreate.
     */
    private static int currentViewMode;
    /**
     * Static, so the flag is shared by every instance and outlives this activity.
     * onLocationExpired sets it, so the next followed fix runs autoChangeEnsemble without waiting
     * for the update counter.
     * Static, so the flag is shared by every instance of this activity. Each resume sets it to
     * true.
     */
    private static boolean isAutoMapNeeded = false;
    private ViewGroup altitudeInfoView;
    private TextView altitudeTextView;
    private ViewGroup bottomEndLayout;
    private ViewGroup bottomStartLayout;
    private ViewGroup bottomToolbarLayout;
    private ViewGroup compassLayout;
    private SearchQuery currentSearchQuery;
    private TextView debugTextView;
    private String desiredEnsemble;
    /**
     * The open odometer-one reset confirmation, or null. The remote handlers dismiss it and set it
     * to null, and so does its own dismiss callback. restoreOdometerResetDialogs reads null as
     * "not shown" and shows it again when the view model says it should be open.
     */
    private AlertDialog dialogResetOdoOne;
    private Explorer explorer;
    private Button extraMenuCreateWayPointBtn;
    private Button extraMenuGlobeRemoteMenuBtn;
    private ViewGroup extraMenuLayout;
    private Button extraMenuLogNmeaBtnDebug;
    private Button extraMenuOTAccountBtn;
    private Button extraMenuOpenLibraryBtn;
    private Button extraMenuQuitAppBtn;
    private Button extraMenuRegisterProductBtn;
    private Button extraMenuSaveMetricsBtnDebug;
    private Button extraMenuSelectMapBtn;
    private Button extraMenuSettingsBtn;
    // display buttons
    private ToggleButton extraMenuXN3ViewViewModeToggleButton;
    private Drawable eyeClosedDrawable;
    private Drawable eyeOpenDrawable;
    private ImageView eyeToggleImageView;
    private ViewGroup[] hideableExtraMenuLayouts;
    private InformationMenu informationMenu;
    /**
     * True while the subscription check started from onCreate is running. The subscription
     * callback reads it to hold back the login and no-subscription dialogs during that quiet
     * check, and clears it before it returns.
     */
    private boolean isLaunchQuietSubCheck;
    /**
     * Set from the library result (request 999) and read on the next resume. Its values are 1 for
     * selected tracks, 2 for selected routes, 3 for selected way points and 4 for the selected
     * points of the selected route. initMapFocus puts it back to 0, and the value 3 also stops
     * resumeMapViewAndXN3View from clearing way point selections first.
     */
    private int mapFocusMode;
    // Layout
    private MapView mapView;
    private ViewGroup mapViewCenteredAndLockedLayout;
    private ViewGroup mapViewUnlockedLayout;
    private ViewGroup mapsLoadingLayout;
    /**
     * The toggle buttons that dismissHideableLayouts may uncheck. The center toggle and the
     * view-mode toggle are skipped there, because they reflect state and do not open a menu.
     */
    private ToggleButton[] menuToggleButtons;
    private NavigationCompass navigationCompass;
    private TextView navigationRouteDistanceTextView;
    private NavigationTextBox navigationTextBox;
    private Navigator navigator;
    /**
     * Camera target that resumeMapViewAndXN3View applies once, through setNexGLA, when
     * mapPosChanged is set.
     */
    private double newAltitude;
    private double newLatitude;
    private double newLongitude;
    private ViewGroup odometerLayout;
    private OdometerView odometerViewPrimary;
    private OdometerView odometerViewSecondary;
    /**
     * Search text read back from saved state. It is only applied in onCreate, before the text
     * listener is attached.
     */
    private String outStateQuery;
    /**
     * Whether onCreate should reopen the search view. onCreate clears it right after applying it.
     */
    private boolean outStateRestoreSearch;
    private LinearLayout overTrackEyeLayout;
    /**
     * Credentials kept from onUserAuthenticationRequested until onWebApiAuthenticateUser commits
     * them after a successful check.
     */
    private String password;
    private Button pauseRecordButton;
    private FloatingActionButton pointCreateFab;
    private FloatingActionButton pointProjectionFab;
    private ProgressBar progressBar;
    private ViewGroup progressLayout;
    private LinearLayout routePointInsertionLayout;
    private Button routePointInsertionNotificationButton;
    private TextView routePointInsertionNotificationTextView;
    private ScaleView scaleView;
    private FloatingActionButton searchFab;
    private FloatingActionButton searchInfoFab;
    private View searchProgressLayout;
    private SearchResultAdapter searchResultAdapter;
    private RecyclerView searchResultsRecyclerView;
    private SearchView searchView;
    // record gpx buttons
    private Button startRecordButton;
    private Button stopRecordButton;
    private ToggleButton toolbarCenterTB;
    private ToggleButton toolbarExtraMenuTB;
    private Button toolbarNavigationMenuBtn;
    private Button toolbarOverTrackMenuBtn;
    private ToggleButton toolbarTrackRecordTB;
    private ToponymeDatabase toponymeDatabase;
    private ViewGroup trackRecordMenu;
    // Domain Objects
    private Tracker tracker;
    private View unlockMapViewBtn;
    /**
     * Login name kept together with password, for the same purpose.
     */
    private String userName;
    private MapViewViewModel viewModel;
    private XN3View xn3View;
    private LinearLayout xn3ViewLayout;
    /**
     * Holds the value returned by createViewAndSetRenderer; stays -1 until onCreate reaches that
     * call.
     * -1 means no XN3 view id is held. It is restored into xn3View on resume and reset after the
     * view is deleted in onDestroy.
     */
    private int iIDV = -1;
    /**
     * Bottom margin in pixels used when the toolbar is shown. It is read from resources the first
     * time updateLayoutMargins runs; -1 means it has not been read yet.
     */
    private float marginPixelsBottomEndLayout = -1.0F;
    /**
     * Bottom margin for the scale layout when the toolbar is shown. It is loaded lazily in the
     * same way, with -1 meaning not loaded yet.
     */
    private float marginPixelsBottomStartLayout = -1.0F;
    // Various
    private int toolbarHideDelayMillis = 0; //ms
    // Hide toolbar
    private boolean toolbarHideActive = false;
    /**
     * Set by checkCanUseOverTrack(true) so that whichever web API callback finishes the checks
     * reopens the OverTrack menu. showOverTrackMenu clears it before checking again, and the check
     * sets it again only if more work is needed.
     */
    private boolean openOverTrackPending = false;
    /**
     * Set when an OverTrack navigation is waiting on checks; the route itself is parked in
     * RoutingApiManager.setPendingRoute. Each callback that finishes a check clears the flag and
     * passes the parked route to navigateWithOverTrack.
     */
    private boolean pendingOverTrackRequest = false;
    /**
     * Created while the activity is constructed, so it posts to the main looper. slideDownRunnable
     * is posted and removed through this handler by the menu, tap and map-move handlers, which use
     * removeCallbacks to cancel a pending hide.
     */
    private final Handler slideDownHandler = new Handler();
    // Hides the bottom toolbar and resets the layout margins
    /**
     * Hides the bottom toolbar and then updates the margins for the hidden state. It runs on the
     * main thread through slideDownHandler.
     * Slides the bottom toolbar away and recomputes the layout margins with false.
     * Slides the bottom toolbar away and recomputes margins for the hidden toolbar. It is posted
     * when a menu closes while toolbarHideActive is set.
     * This runs after a delay. It hides the toolbar first and then shrinks the margins, so the map
     * grows into the space the toolbar leaves.
     */
    private final Runnable slideDownRunnable = new Runnable() {
        @Override
        public void run() {
            bottomSlideDown(bottomToolbarLayout);
            updateLayoutMargins(false);
        }
    };
    /**
     * Makes resumeMapViewAndXN3View move the camera to newLongitude, newLatitude and newAltitude
     * once; it is cleared right after it is used.
     */
    private boolean mapPosChanged = false;
    /**
     * Like openOverTrackPending, but reopens the profile selection dialog. It is set by
     * checkCanUseOverTrack(false, true) and cleared by showOverTrackProfileMenu.
     */
    private boolean openOverTrackProfilePending = false;
    /**
     * Backing list of searchResultAdapter. It is changed only on the main thread, either directly
     * in the text listener or inside posts to the main looper, and each batch of changes ends with
     * notifyDataSetChanged.
     */
    private final List<SearchResult> searchResults = new ArrayList<>();
    /**
     * Generation counter for searches. Each query of two or more characters increments it, and the
     * delayed task and the background result compare their captured value with it to drop answers
     * from outdated queries.
     */
    private long searchId = 0L;
    /**
     * Index into the list of server notifications being shown one by one. It starts at 0 when
     * results arrive and advances on each OK click or on skipping an already-shown notification.
     */
    private int pendingNotificationIndex = -1;
    /**
     * Acts only on a successful device connection, by calling connectGlobeRemote again with
     * itself; every other Bluetooth event is ignored. It is first passed in at the end of onCreate
     * and removed in onDestroy.
     */
    private final BluetoothConnectEventListener bluetoothConnectEventListener = new BluetoothConnectEventListener() {
        @Override
        public void onBluetoothNotSupported() {
            //do nothing
        }

        @Override
        public void onBluetoothNotEnabled() {
            //do nothing
        }

        @Override
        public void onBluetoothPermissionNotGranted() {
            //do nothing
        }

        @Override
        public void onBluetoothDeviceDiscoveryStartFailed() {
            //do nothing
        }


        @Override
        public void onGlobeRemoteDeviceConnectionSuccess() {
            connectGlobeRemote(bluetoothConnectEventListener);
        }

        @Override
        public void onGlobeRemoteDeviceConnectionFailed() {
            //do nothing
        }

        @Override
        public void onGlobeRemoteDeviceDisconnected() {
            //do nothing
        }
    };
    /**
     * Single-click handlers for the remote. Each view change is posted with runOnUiThread. Buttons
     * 1 and 2 zoom, buttons 3 and 4 ask the view model which action fits the current screen state,
     * and button 5 steps forward.
     */
    private final GlobeRemoteSingleClickEventListener globeRemoteSingleClickEventListener = new GlobeRemoteSingleClickEventListener() {
        @Override
        public void onSingleClickBtn1() {
            DLog.e("Globe-Remote-Click", "onSingleClickBtn1");
            // Rendering is turned off in onPause and only turned on again on resume, so zoom
            // clicks are ignored while the map is not visible.
            if (mapView != null && xn3View != null && xn3View.isRenderingEnabled()) {
                runOnUiThread(() -> mapView.zoomIn());
            }
        }

        @Override
        public void onSingleClickBtn2() {
            DLog.e("Globe-Remote-Click", "onSingleClickBtn2");
            if (mapView != null && xn3View != null && xn3View.isRenderingEnabled()) {
                runOnUiThread(() -> mapView.zoomOut());
            }

        }

        @Override
        public void onSingleClickBtn3() {
            DLog.e("Globe-Remote-Click", "onSingleClickBtn3");

            // The action is chosen before posting, so it reflects screen state at click time, for
            // example whether the odometer-one reset dialog is on screen.
            MapViewGlobeRemoteAction action = viewModel.getActionForSingleClickBtn3();
            runOnUiThread(() -> {
                if (action instanceof MapViewGlobeRemoteAction.ResetOdometerOne) {
                    // A reset by the remote also closes any open confirmation for the same reset,
                    // so the dialog cannot reset the odometer a second time.
                    if (dialogResetOdoOne != null) {
                        dialogResetOdoOne.dismiss();
                        dialogResetOdoOne = null;
                    }

                    GlobeXplorerApplication.getOdometer1().reset();

                    if (informationMenu != null) {
                        informationMenu.onUpdateOdometerOne(0.0);

                    }

                    toastSuccess(getString(R.string.odometer1Reset));
                } else if (action instanceof MapViewGlobeRemoteAction.ResetOdometerTwo) {
                    GlobeXplorerApplication.getOdometer2().reset();
                    if (informationMenu != null) {
                        informationMenu.onUpdateOdometerTwo(0.0);
                    }

                    toastSuccess(getString(R.string.odometer2Reset));
                }
            });
        }

        @Override
        public void onSingleClickBtn4() {
            DLog.e("Globe-Remote-Click", "onSingleClickBtn4");
            // Button 4 either confirms an open point projection dialog or steps back one
            // navigation point, as the view model decides.
            MapViewGlobeRemoteAction action = viewModel.getActionForSingleClickBtn4();
            runOnUiThread(() -> {
                if (action instanceof MapViewGlobeRemoteAction.ConfirmPointProjection) {
                    // The dialog is found by its tag, which also works after recreation. If it is
                    // gone, the click does nothing.
                    PointProjectionDialogFragment pointProjectionDialogFragment = (PointProjectionDialogFragment) getSupportFragmentManager().findFragmentByTag(PointProjectionDialogFragment.TAG);
                    if (pointProjectionDialogFragment != null) {
                        pointProjectionDialogFragment.confirmProjection(MapViewActivity.this);
                    }

                } else if (action instanceof MapViewGlobeRemoteAction.PreviousPointBearingNavigation) {
                    // Does nothing unless the navigator is in navigation.
                    onClickPreviousStep();
                }
            });

        }

        @Override
        public void onSingleClickBtn5() {
            DLog.e("Globe-Remote-Click", "onSingleClickBtn5");
            // Steps forward one navigation point. The method itself checks that navigation is
            // running.
            runOnUiThread(() -> onClickNextStep());
        }
    };
    /**
     * Long-press handlers for the remote. Trigger events change the ensemble while zooming, open
     * or close the odometer-one and point projection dialogs, or create a way point. Release
     * events are only logged.
     */
    private final GlobeRemoteLongClickEventListener globeRemoteLongClickEventListener = new GlobeRemoteLongClickEventListener() {
        @Override
        public void onLongClickTriggerBtn1() {
            DLog.e("Globe-Remote-Click", "onLongClickTriggerBtn1");
            if (mapView != null && xn3View != null && xn3View.isRenderingEnabled()) {
                // Zooms and may switch to the ensemble for the new scale, the same action as a
                // long press on the on-screen zoom button.
                runOnUiThread(() -> mapView.zoomInChangeEnsemble());
            }
        }

        @Override
        public void onLongClickTriggerBtn2() {
            DLog.e("Globe-Remote-Click", "onLongClickTriggerBtn2");
            if (mapView != null && xn3View != null && xn3View.isRenderingEnabled()) {
                runOnUiThread(() -> mapView.zoomOutChangeEnsemble());
            }

        }

        @Override
        public void onLongClickTriggerBtn3() {
            DLog.e("Globe-Remote-Click", "onLongClickTriggerBtn3");

            // The view model decides between showing and cancelling the odometer-one confirmation,
            // so one long press on button 3 toggles the dialog.
            MapViewGlobeRemoteAction action = viewModel.getActionForLongClickTriggerBtn3();
            runOnUiThread(() -> {
                if (action instanceof MapViewGlobeRemoteAction.CancelDialogOdometerOneReset) {
                    if (dialogResetOdoOne != null) {
                        dialogResetOdoOne.dismiss();
                        dialogResetOdoOne = null;
                    }

                } else if (action instanceof MapViewGlobeRemoteAction.ShowDialogOdometerOneReset) {
                    showDialogConfirmResetOdometerOne();
                }
            });

        }

        @Override
        public void onLongClickTriggerBtn4() {
            DLog.e("Globe-Remote-Click", "onLongClickTriggerBtn4");

            MapViewGlobeRemoteAction action = viewModel.getActionForLongClickTriggerBtn4();
            runOnUiThread(() -> {
                // Showing the dialog also records it in the view model, so a later button 4 long
                // press cancels it and a button 4 single click confirms it.
                if (action instanceof MapViewGlobeRemoteAction.ShowDialogPointProjection) {
                    showPointProjectionDialog();
                } else if (action instanceof MapViewGlobeRemoteAction.CancelDialogPointProjection) {
                    PointProjectionDialogFragment pointProjectionDialogFragment = (PointProjectionDialogFragment) getSupportFragmentManager().findFragmentByTag(PointProjectionDialogFragment.TAG);
                    if (pointProjectionDialogFragment != null) {
                        pointProjectionDialogFragment.dismiss();
                    }
                }
            });
        }

        @Override
        public void onLongClickTriggerBtn5() {
            DLog.e("Globe-Remote-Click", "onLongClickTriggerBtn5");
            // Creates the point at the followed position or at the map center, as createWayPoint
            // decides.
            runOnUiThread(() -> createWayPoint());

        }

        // Releases are logged for tracing only; all remote actions fire on the trigger events.
        @Override
        public void onLongClickReleaseBtn1() {
            DLog.e("Globe-Remote-Click", "onLongClickReleaseBtn1");

        }

        @Override
        public void onLongClickReleaseBtn2() {
            DLog.e("Globe-Remote-Click", "onLongClickReleaseBtn2");

        }

        @Override
        public void onLongClickReleaseBtn3() {
            DLog.e("Globe-Remote-Click", "onLongClickReleaseBtn3");

        }

        @Override
        public void onLongClickReleaseBtn4() {
            DLog.e("Globe-Remote-Click", "onLongClickReleaseBtn4");

        }

        @Override
        public void onLongClickReleaseBtn5() {
            DLog.e("Globe-Remote-Click", "onLongClickReleaseBtn5");

        }
    };
    /**
     * Shows the navigation button once the destination proximity trigger fires. onNavigationEnded
     * is what hides it again, and onResume restores it from didEnterLastNavPointProximity.
     */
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
    /**
     * Handles taps on search results. Type 2 asks the database again for more places around the
     * original search point. Type 1 closes the search, moves the map to the place, marks it and
     * opens its dialog.
     */
    private final SearchResultAdapter.OnSearchResultItemClickedListener searchResultItemClickedListener = new SearchResultAdapter.OnSearchResultItemClickedListener() {
        @Override
        public void onSearchResultItemClicked(SearchResult searchResult) {
            // type 2: load more places around the search point, type 1: a single place
            if (searchResult.getType() == 2) {
                if (GlobeXplorerApplication.getToponymeDatabase() != null) {

                    // A new single-thread executor runs each lookup off the UI thread. Calling
                    // shutdown right after execute still lets the queued task finish, and the
                    // thread then ends.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        // Uses the original input and point, asking for up to 30 places where the
                        // first search asked for 10.
                        List<Place> extendedPlaces = GlobeXplorerApplication.getToponymeDatabase().getNearestPlaces(searchResult.getSearchInput(), 30, searchResult.getSearchPoint().getLatitude(), searchResult.getSearchPoint().getLongitude());
                        // A null or empty answer leaves the current list as it is.
                        if (extendedPlaces != null && extendedPlaces.size() > 0) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            // The list and its adapter are changed on the main looper, because the
                            // adapter backs a RecyclerView.
                            handler.post(() -> {
                                SearchResult.replacePlaces(searchResults, extendedPlaces, searchResult.getSearchPoint());
                                searchResultAdapter.notifyDataSetChanged();
                            });
                        }

                    });
                    executor.shutdown();
                }
            } else if (searchResult.getType() == 1) {
                Place place = searchResult.getPlace();
                if (place != null) {

                    // Closes the search panel before the map moves. When the topo info message has
                    // never been shown, toggleSearch shows that message instead.
                    toggleSearch();
                    HelperUtils.collapseActionView(MapViewActivity.this);

                    if (MapViewActivity.this.searchView != null) {
                        // Clearing the text fires onQueryTextChange with an empty string. That
                        // branch clears the results and shows the bottom layouts again.
                        searchView.setQuery("", false);
                        searchView.setIconified(true);
                    }
                    xn3View.setNexGL(place.getLongitude(), place.getLatitude());
                    mapView.setTempPlace(place);
                    // Redraws after 50 ms, after the XN3 view has taken the new center.
                    mapView.postInvalidateDelayed(50L);

                    // The dialog's choices come back through onClickSaveAsWayPoint,
                    // onClickNavigateWithOverTrack, onClickNavigateByBearing and
                    // onClickDeletePlace.
                    showPlaceDialog(place.getId());
                }
            }
        }
    };

    /**
     * Live place search. Each change of two or more characters starts a debounced database query
     * near the followed position or the map center.
     */
    private final SearchView.OnQueryTextListener searchTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false lets the SearchView handle submit itself. Results come only from
            // text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {

            // Leading and trailing spaces do not count. For example, " a " trims to "a" and is too
            // short to search.
            final String query = s.trim();

            // A query needs at least two characters. "a" clears the results, while "ab" starts a
            // search.
            if (query.length() > 1) {

                // on réactualise l'id de la recherche courante
                searchId++;
                final long finalSearchId = searchId;

                // While the search runs, the list is hidden, the spinner is shown and both bottom
                // layouts are removed so they do not cover the results.
                if (searchResultsRecyclerView.getVisibility() != View.GONE) {
                    searchResultsRecyclerView.setVisibility(View.GONE);
                }

                if (searchProgressLayout.getVisibility() != View.VISIBLE) {
                    searchProgressLayout.setVisibility(View.VISIBLE);
                }

                if (bottomEndLayout.getVisibility() != View.GONE) {
                    bottomEndLayout.setVisibility(View.GONE);
                }

                if (bottomStartLayout.getVisibility() != View.GONE) {
                    bottomStartLayout.setVisibility(View.GONE);
                }

                // on essaie d'obtenir la position explorée ou la position du curseur
                final GeoPoint geoPoint;
                // When following, the search is centered on the explorer position; otherwise on
                // the map center.
                if (explorer.isFollowing()) {
                    geoPoint = explorer.getGeoPosition();
                } else if (mapView != null) {
                    geoPoint = mapView.getCenterPoint();
                } else {
                    geoPoint = null;
                }

                // si on a pas de géopoint, on n'effectue pas la recherche
                if (geoPoint == null) {
                    // Without a point there is nothing to measure distance from, so the spinner is
                    // hidden and no search runs.
                    searchProgressLayout.setVisibility(View.GONE);
                    return true;
                }

                // Clearing here means the first answer of this query starts from an empty list and
                // adds its query entry.
                searchResults.clear();

                // on enregistre la recherche courante
                currentSearchQuery = new SearchQuery(query, geoPoint, finalSearchId);

                // on attend la fin de la saisie
                Handler handler = new Handler();
                // Debounce of 300 ms. Each keystroke posts its own task, and only a task whose
                // captured id still equals searchId goes on. For example, typing "pa", "par" and
                // "pari" within 300 ms leaves only the "pari" task to query.
                handler.postDelayed(() -> {

                    // on abandonne si une autre recherche a été lancée entre-temps
                    if (currentSearchQuery == null || finalSearchId != searchId || GlobeXplorerApplication.getToponymeDatabase() == null) {
                        return;
                    }

                    // Another short-lived executor keeps the database lookup off the main thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(() -> {

                            // Asks for up to 10 places matching the query, nearest to geoPoint.
                            final List<Place> placeList = GlobeXplorerApplication.getToponymeDatabase().getNearestPlaces(query, 10, geoPoint.getLatitude(), geoPoint.getLongitude());

                            Handler handler1 = new Handler(Looper.getMainLooper());
                            handler1.post(() -> {

                                // The id is checked again because a newer query may have started
                                // while the database was busy. An outdated answer is dropped
                                // without touching the UI.
                                if (finalSearchId == searchId) {

                                    if (searchProgressLayout.getVisibility() != View.GONE) {
                                        searchProgressLayout.setVisibility(View.GONE);
                                    }

                                    if (searchResultsRecyclerView.getVisibility() != View.VISIBLE) {
                                        searchResultsRecyclerView.setVisibility(View.VISIBLE);
                                    }

                                    // The result list is already visible, so a null or empty
                                    // answer ends with a toast naming the query.
                                    if (placeList == null || placeList.size() <= 0) {
                                        Toast.makeText(MapViewActivity.this, getString(R.string.no_result_for_x, query), Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The entry built from only the query and point is added when
                                    // the list is empty, so it appears once for each new query.
                                    if (searchResults.size() == 0) {
                                        SearchResult searchResult = new SearchResult(query, geoPoint);
                                        searchResults.add(searchResult);
                                    }

                                    for (int i = 0; i < placeList.size(); i++) {
                                        Place place = placeList.get(i);
                                        SearchResult searchResult = new SearchResult(place, geoPoint);
                                        searchResults.add(searchResult);
                                    }

                                    SearchResult.sortSearchResults(searchResults);
                                    searchResultAdapter.notifyDataSetChanged();
                                }
                            });
                        });
                        executor.shutdown();
                }, 300);

                // True tells the SearchView the change was handled.
                return true;

            } else {

                // Short or empty text resets the panel: results cleared, list hidden, bottom
                // layouts shown again.
                searchResults.clear();
                searchResultAdapter.notifyDataSetChanged();
                searchResultsRecyclerView.setVisibility(View.GONE);
                bottomEndLayout.setVisibility(View.VISIBLE);
                bottomStartLayout.setVisibility(View.VISIBLE);
            }
            return false;
        }
    };

    /**
     * The projection-buttons flag is read from preferences on every change and defaults to false.
     * The point projection preference is read each time the callback fires, not when this field is
     * created, so it reflects the value stored at that moment.
     */
    private final Odometer.VisibilityOnMapChangeRequested odometerVisibilityChangeListener = visible ->
            odometerVisibilityChanged(visible, preferences.getBoolean("point_projection_buttons_visible", false));


    /**
     * Handles the local broadcasts from the routing screens and dialogs, for the seven actions
     * registered in onCreate; it is unregistered in onDestroy. Most branches update
     * RoutingApiManager and then either fetch a route once origin and destination are both set, or
     * reopen the OverTrack menu so the user can pick the missing point.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if (action == null) return;
            switch (action) {
                case "route_point_created":
                    boolean pointCreated = intent.getBooleanExtra("point_created", false);

                    // défini si on récupère l'origine de la nouvelle route ou sa destination
                    boolean isFetchingOriginPoint = RoutingApiManager.getCurrentRoutingPointSelection() == 0;

                    // May be null if the menu was closed or never shown. Each branch below either
                    // reuses it or builds a new one.
                    OverTrackMenuDialogFragment overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

                    if (pointCreated) {
                        // Missing extras give -1 for both coordinates.
                        double lat = intent.getDoubleExtra("latitude", -1);
                        double lon = intent.getDoubleExtra("longitude", -1);
                        LngLat lngLat = new LngLat(lon, lat);

                        // Selection 0 stores the new point as the origin; any other value stores
                        // it as the destination.
                        if (isFetchingOriginPoint) {
                            RoutingApiManager.setOriginPoint(lngLat);
                        } else {
                            RoutingApiManager.setDestinationPoint(lngLat);
                        }

                        // Mise à jour de la route de navigation
                        RoutingApiManager.updateCurrentRoute();
                        // Marks the route as built by the routing API. updateCurrentRoute has just
                        // rebuilt it from the origin and destination points.
                        RoutingApiManager.getCurrentRoute().setWasGeneratedFromRoutingApi(true);

                        // With both ends set, the menu is closed and the route is fetched.
                        // Otherwise the selection switches to the other end and the submenu asks
                        // for it.
                        if (RoutingApiManager.isRoutingDataSet()) {
                            // dismissAllowingStateLoss does not throw if the activity has already
                            // saved its state.
                            if (overTrackMenuDialogFragment != null) overTrackMenuDialogFragment.dismissAllowingStateLoss();

                            if (isNetworkAvailable()) {
                                // The task reports back to this activity through onTaskPreExecute,
                                // onTracksLoaded, onError and onTaskPostExecute.
                                FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStrings());
                                fetchRouteAsync.execute();
                            } else {
                                toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                            }
                        } else {
                            // Switches between origin and destination so the next created point
                            // fills the end that is still missing.
                            RoutingApiManager.toggleCurrentRoutingPointSelection();
                            if (overTrackMenuDialogFragment != null) {
                                overTrackMenuDialogFragment.showSubMenu();
                            } else {
                                // The menu is built from the current map center, resolution and
                                // ensemble. These are the same four arguments used everywhere this
                                // menu is created.
                                overTrackMenuDialogFragment = new OverTrackMenuDialogFragment();
                                Bundle args = new Bundle();
                                args.putDouble("latitude", xn3View.getLatitude());
                                args.putDouble("longitude", xn3View.getLongitude());
                                args.putDouble("resolution", xn3View.getResolution());
                                args.putString("ensemble", xn3View.getCurrentEnsemble());
                                overTrackMenuDialogFragment.setArguments(args);

                                // Nothing is shown once the activity is finishing.
                                if (!isFinishing()) {
                                    overTrackMenuDialogFragment.show(getSupportFragmentManager(), OverTrackMenuDialogFragment.TAG);
                                    overTrackMenuDialogFragment.showSubMenu();
                                }
                            }
                        }

                    } else if (overTrackMenuDialogFragment != null) {
                        // point_created false returns to the main menu and refreshes its layouts
                        // instead of asking for a point.
                        overTrackMenuDialogFragment.showMainMenu();
                        overTrackMenuDialogFragment.updateMainMenuLayouts();
                    } else {
                        overTrackMenuDialogFragment = new OverTrackMenuDialogFragment();
                        Bundle args = new Bundle();
                        args.putDouble("latitude", xn3View.getLatitude());
                        args.putDouble("longitude", xn3View.getLongitude());
                        args.putDouble("resolution", xn3View.getResolution());
                        args.putString("ensemble", xn3View.getCurrentEnsemble());
                        overTrackMenuDialogFragment.setArguments(args);

                        if (!isFinishing()) {
                            overTrackMenuDialogFragment.show(getSupportFragmentManager(), OverTrackMenuDialogFragment.TAG);
                        }
                    }
                    break;
                case "route_selected":
                    // -1 means no route was chosen, and nothing happens.
                    int routeIndex = intent.getIntExtra("route_index", -1);
                    if (routeIndex != -1) {
                        // A null route (bad index) gives an error toast. A route needs at least 2
                        // points to be sent, so a one-point route only produces a toast.
                        Route selectedRoute = GlobeXplorerApplication.getRouteList().at(routeIndex);
                        if (selectedRoute == null) {
                            toastError("Une erreur est survenue");
                        } else if (selectedRoute.size() < 2) {
                            toast(selectedRoute.getName() + " n'est pas valide, elle contient moins de 2 points.");
                        } else {
                            // Mise à jour des coordonnées de départ et d'arrivée du routing
                            RoutingApiManager.setCustomRoute(selectedRoute);

                            // Mise à jour de la route de navigation
                            if (isNetworkAvailable()) {
                                // The custom route is sent with all its points and also passed to
                                // the task with setCustomRoute.
                                FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStringsCustomRoute(selectedRoute));
                                fetchRouteAsync.setCustomRoute(selectedRoute);
                                fetchRouteAsync.execute();
                            } else {
                                toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                            }
                        }
                    }
                    break;
                case "way_point_selected":
                    // Uses the chosen way point as the current origin or destination, as
                    // RoutingApiManager's point selection decides.
                    int index = intent.getIntExtra("index", -1);
                    if (index != -1) {
                        WayPoint selectedWayPoint = GlobeXplorerApplication.getWayPointList().at(index);

                        // Ends the same way as route_point_created: either fetch the route or ask
                        // for the other point.
                        RoutingApiManager.updatePointFromSelectedWayPoint(selectedWayPoint);

                        // Mise à jour de la route de navigation
                        RoutingApiManager.updateCurrentRoute();
                        RoutingApiManager.getCurrentRoute().setWasGeneratedFromRoutingApi(true);

                        // Centrage sur les nouvelles coordonnées choisies
                        xn3View.setNexGL(selectedWayPoint.getLongitude(), selectedWayPoint.getLatitude());
                        // invalidate redraws the 2D overlay at the new center.
                        mapView.invalidate();

                        overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

                        // Same decision as route_point_created. This branch also refreshes the
                        // main menu layouts when the menu is already shown.
                        if (RoutingApiManager.isRoutingDataSet()) {
                            if (overTrackMenuDialogFragment != null) overTrackMenuDialogFragment.dismissAllowingStateLoss();

                            if (isNetworkAvailable()) {
                                FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStrings());
                                fetchRouteAsync.execute();
                            } else {
                                toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                            }
                        } else {
                            RoutingApiManager.toggleCurrentRoutingPointSelection();
                            if (overTrackMenuDialogFragment != null) {
                                overTrackMenuDialogFragment.showSubMenu();
                                overTrackMenuDialogFragment.updateMainMenuLayouts();
                            } else {
                                overTrackMenuDialogFragment = new OverTrackMenuDialogFragment();
                                Bundle args = new Bundle();
                                args.putDouble("latitude", xn3View.getLatitude());
                                args.putDouble("longitude", xn3View.getLongitude());
                                args.putDouble("resolution", xn3View.getResolution());
                                args.putString("ensemble", xn3View.getCurrentEnsemble());
                                overTrackMenuDialogFragment.setArguments(args);

                                if (!isFinishing()) {
                                    overTrackMenuDialogFragment.show(getSupportFragmentManager(), OverTrackMenuDialogFragment.TAG);
                                    overTrackMenuDialogFragment.showSubMenu();
                                }
                            }
                        }
                    }
                    break;
                // Result of the intermediate points screen. route_created true means points were
                // selected on the current route.
                case "intermediate_route_created":
                    overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

                    boolean pointsSelected = intent.getBooleanExtra("route_created", false);

                    if (pointsSelected) {
                        Route selectedRoute = RoutingApiManager.getCurrentRoute();
                        // Selections are cleared before the route's points become origin,
                        // destination and intermediate points, so later selections start empty.
                        selectedRoute.deselectAll();

                        RoutingApiManager.updateOriginDestinationIntermediatePoints(selectedRoute);

                        if (overTrackMenuDialogFragment != null) overTrackMenuDialogFragment.dismissAllowingStateLoss();

                        // Mise à jour de la route de navigation
                        if (isNetworkAvailable()) {
                            FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStrings());
                            fetchRouteAsync.execute();
                        } else {
                            toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                        }

                    } else {
                        // Without a route the menu is refreshed, or rebuilt, so the user can try
                        // again.
                        toast("Aucune route de navigation n'a été crée");

                        if (overTrackMenuDialogFragment != null) {
                            overTrackMenuDialogFragment.updateMainMenuLayouts();
                        } else {
                            overTrackMenuDialogFragment = new OverTrackMenuDialogFragment();
                            Bundle args = new Bundle();
                            args.putDouble("latitude", xn3View.getLatitude());
                            args.putDouble("longitude", xn3View.getLongitude());
                            args.putDouble("resolution", xn3View.getResolution());
                            args.putString("ensemble", xn3View.getCurrentEnsemble());
                            overTrackMenuDialogFragment.setArguments(args);

                            if (!isFinishing()) {
                                overTrackMenuDialogFragment.show(getSupportFragmentManager(), OverTrackMenuDialogFragment.TAG);
                            }
                        }
                    }
                    break;
                case "routing_profile_selected":
                    // -1 means no zone was chosen, and then nothing happens.
                    int selectedZoneId = intent.getIntExtra("selected_zone_id", -1);
                    boolean wasPrompted = intent.getBooleanExtra("was_prompted", false);
                    overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

                    if (selectedZoneId != -1) {
                        // This time and the zone are saved. checkCanUseOverTrack compares the time
                        // with a 24-hour limit before it shows the zone dialog again.
                        long timestamp = System.currentTimeMillis();
                        RoutingApiManager.setLastTimeProfileSet(timestamp);
                        preferencesEditor.putLong("profile_set_timestamp", timestamp).apply();

                        preferencesEditor.putInt("last_osrm_zone_id", selectedZoneId).apply();
                        RoutingApiManager.setSelectedZoneId(selectedZoneId);

                        // was_prompted marks a zone dialog opened to unblock an action. The parked
                        // OverTrack route comes first, then an origin/destination route, then a
                        // custom route. Otherwise the menu is shown again.
                        if (wasPrompted && pendingOverTrackRequest) {
                            // Traiter la demande OverTrack en attente
                            pendingOverTrackRequest = false;

                            if (RoutingApiManager.getPendingRoute() != null) {
                                navigateWithOverTrack(RoutingApiManager.getPendingRoute());
                                RoutingApiManager.setPendingRoute(null);
                            }
                        } else if (wasPrompted && RoutingApiManager.isRoutingDataSet()) {
                            if (isNetworkAvailable()) {
                                FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStrings());
                                fetchRouteAsync.execute();
                            } else {
                                toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                            }
                        } else if (wasPrompted && RoutingApiManager.getCustomRoute() != null) {
                            if (isNetworkAvailable()) {
                                FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStringsCustomRoute(RoutingApiManager.getCustomRoute()));
                                fetchRouteAsync.setCustomRoute(RoutingApiManager.getCustomRoute());
                                fetchRouteAsync.execute();
                            } else {
                                toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                            }
                        } else {
                            if (overTrackMenuDialogFragment != null) {
                                overTrackMenuDialogFragment.showMainMenu();
                                overTrackMenuDialogFragment.updateMainMenuLayouts();
                            } else {
                                overTrackMenuDialogFragment = new OverTrackMenuDialogFragment();
                                Bundle args = new Bundle();
                                args.putDouble("latitude", xn3View.getLatitude());
                                args.putDouble("longitude", xn3View.getLongitude());
                                args.putDouble("resolution", xn3View.getResolution());
                                args.putString("ensemble", xn3View.getCurrentEnsemble());
                                overTrackMenuDialogFragment.setArguments(args);

                                if (!isFinishing()) {
                                    // Added with commitAllowingStateLoss instead of show, so this
                                    // path does not throw when the broadcast arrives after state
                                    // was saved.
                                    getSupportFragmentManager().beginTransaction().add(overTrackMenuDialogFragment, OverTrackMenuDialogFragment.TAG).commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                    break;
                case "geo_correction_changed":
                    // Updates the application's altitude correction flag first, then the
                    // information menu's display of it.
                    boolean status = intent.getBooleanExtra("altitude_corrected", false);
                    GlobeXplorerApplication.updateAltitudeCorrectionStatus(status);
                    informationMenu.updateAltitudeCorrected(status);
                    break;
                case "reroute_executed":
                    // The extra defaults to true, so a broadcast without it counts as a cancelled
                    // reroute.
                    boolean onBackPressed = intent.getBooleanExtra("on_back_pressed", true);
                    if (onBackPressed) {
                        toast("Aucune modification n'a été effectuée aux données de navigation en cours", Toast.LENGTH_LONG);
                    } else {
                        // success false means no points were picked, and the reroute is dropped
                        // with a toast.
                        boolean hasSelectedPoints = intent.getBooleanExtra("success", false);

                        if (hasSelectedPoints) {
                            OverTrackMenuDialogFragment dialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
                            if (dialogFragment != null) dialogFragment.dismissAllowingStateLoss();

                            if (isNetworkAvailable()) {
                                FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStrings());
                                fetchRouteAsync.execute();
                            } else {
                                toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                            }
                        } else {
                            toast("Aucun point n'a été sélectionné, rerouting annulé");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Receives the navigation box buttons. Previous and next go to the same step methods the
     * remote uses.
     */
    private final NavigationTextBox.EventListener navBoxEventListener = new NavigationTextBox.EventListener() {
        @Override public void onClickPreviousStep() {
            MapViewActivity.this.onClickPreviousStep();
        }

        @Override public void onClickNextStep() {
            MapViewActivity.this.onClickNextStep();
        }

        // Stop is ignored while no navigator is attached.
        @Override public void onClickStopNavigation() {
            if (navigator == null)
                return;
            stopNavigation();
        }
    };

    /**
     * Runs on each location update while resumed. It refreshes distances, the altitude label, the
     * auto map choice, the navigator and its views, predicted positions for the next second, and
     * the map animation. It is added in onResume and removed in onPause.
     */
    private final Explorer.ExplorerLocationListener explorerLocationListener = new Explorer.ExplorerLocationListener() {
        @Override
        public void onLocationChanged() {
            // Distances and headings in the way point and route lists are refreshed from the new
            // position before the toponym texts are redrawn.
            GlobeXplorerApplication.getWayPointList().updateDistanceAndHeading(explorer.getLatitude(), explorer.getLongitude());
            GlobeXplorerApplication.getRouteList().updateAllDistancesAndHeadings(explorer.getLatitude(), explorer.getLongitude());
            xn3View.invalidateAllToponymsTexts();

            // Cursor colors are switched back on here and switched off in onLocationExpired, so
            // they show whether the position is current.
            xn3View.setCursorColorsOn();

            // Both counters count location callbacks. autoChangeEnsemble resets the map-check
            // counter to 0.
            explorer.setTimeSinceLastUpdate(explorer.getTimeSinceLastUpdate() + 1);
            explorer.setTimeSinceLastMapCheck(explorer.getTimeSinceLastMapCheck() + 1);

            // -9999 marks an unknown altitude and shows the placeholder text. Any other value is
            // formatted in meters.
            String altitudeText = (informationMenu.getAltitude() == -9999) ?
                    getString(R.string.dummyAltitude) : FormatHelper.getSingleton().getAltitudeMeters(informationMenu.getAltitude());
            altitudeTextView.setText(altitudeText);

            // More than 15 updates since the last map check, or a pending request, triggers an auto map
            if (explorer.hasRecentFixAvailable() && explorer.isFollowing() &&
                    (explorer.getTimeSinceLastMapCheck() > 15 || isAutoMapNeeded))
                autoChangeEnsemble(explorer.getLongitude(), explorer.getLatitude());

            // ------------------------------------------- Position prediction --------------------------------------------

            // Vertical offset applied to the location change animation when the cursor is not centered
            double translatedLayoutHeight = explorer.isCursorUncentered() &&
                    odometerLayout.getVisibility() != View.VISIBLE ?
                    0.675 : .0;

            // Scaled by 3.6 before it is used for the projection count and the 15 odometer
            // threshold; for example, 10 becomes 36.
            final float speedKmh = explorer.getSpeed() * 3.6f;
            // 0 skips prediction. A larger count spreads that many predicted positions over the
            // next second, based on resolution and speed.
            int updatesNextSecond = new GetProjectionCountNextSecond(xn3View.getResolution(), speedKmh).execute();

            // The navigator gets the real fix first. The compass and text box follow without a
            // distance update, because predictions update distance below.
            navigator.updatePosition(explorer.getGeoPosition());
            updateNavigatorCompassAndTextBox(false);
            updateNavigatorTrackLine(explorer.getLatitude(), explorer.getLongitude());

            // Predict positions for the next second
            if (updatesNextSecond > 0) {
                // Each predicted point moves the displayed location, the track line and the
                // distance text, and redraws the 2D map while rendering is on.
                new PredictPositionsNextSecond(new PredictPositionsNextSecond.PositionInfo(explorer), updatesNextSecond,
                        new PredictPositionsNextSecond.Callback() {
                    @Override public void onPositionPredicted(double latitude, double longitude) {
                        explorer.setDisplayLocation(latitude, longitude);
                        updateNavigatorTrackLine(latitude, longitude);
                        updateNavigatorDistanceTextBox(latitude, longitude);
                        // Odometers take predicted points only when the scaled speed is 15 or
                        // more, for example 36 from a raw 10.
                        if (speedKmh >= 15f) {
                            // -9999 again marks an unknown altitude for the predicted point.
                            GeoPoint predictedPoint = new GeoPoint(latitude, longitude, -9999);
                            GlobeXplorerApplication.getOdometer1().onPredictedLocationUpdate(predictedPoint);
                            GlobeXplorerApplication.getOdometer2().onPredictedLocationUpdate(predictedPoint);
                        }
                        // While rendering is off (after onPause) no redraw is requested.
                        if (mapView != null && xn3View != null && xn3View.isRenderingEnabled())
                            mapView.invalidate();
                    }

                    @Override public void onDone() {

                    }
                }).execute();
            }

            // Animate the map to the new location
            new NonProjectedLocationChangeAnimator(mapView, xn3View, explorer, navigator, translatedLayoutHeight,
                    updatesNextSecond, new NonProjectedLocationChangeAnimator.Callback() {
                @Override public void onAnimationEnded() {}
            }).start();

            // ------------------------------------------------------------------------------------------------------------------

            xn3View.setCursor(true);

            // A live fix ends the waiting state, so the progress overlay shown by
            // onLocationExpired is hidden.
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
            if (progressLayout.getVisibility() == View.VISIBLE)
                progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onLocationExpired() {
            // Redraws so the map shows the loss of fix.
            mapView.invalidate();

            // Show the progress overlay until a new fix arrives
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);

            isAutoMapNeeded = true;

            // Cursor colors are turned off until the next onLocationChanged turns them on again.
            xn3View.setCursorColorsOff();
        }

        @Override
        public void onFirstFix() {
            // The first fix removes the overlay that onCreate shows when no fix exists yet.
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Listener added to the navigator each time navigation starts from this screen. Callers also
     * call onNavigationStarted on it directly right after adding it, so the compass and track line
     * appear at once. refreshNavigator and onPause remove it.
     */
    final Navigator.NavigationEventListener navigationEventListener = new Navigator.NavigationEventListener() {
        @Override
        public void onNavigationEnded() {
            // Hides the navigation button and the compass; both are shown again only when
            // navigation starts.
            navigationTextBox.setNavigationButtonVisible(false);
            compassLayout.setVisibility(View.GONE);

            // The 3D track line is used only in view mode 0. In 2D, MapView draws the line through
            // refreshTrackLine.
            if (xn3View.getViewMode() == 0)
                xn3View.disableTrackLine();
            xn3View.updateHeadingBarAndCircle();

            // Animate the heading bar offset back to zero
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(.0f, 1.0f);
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    xn3View.setHeadingBarYOffset((int) (1 - animation.getAnimatedFraction()));
                }
            });
            valueAnimator.start();
        }

        @Override
        public void onNavigationStarted() {
            Logger.debug("onNavigationStarted");

            // Show compass
            compassLayout.setVisibility(View.VISIBLE);

            // The compass is shown even without a recent fix, but the target line and the text
            // need a position, so they wait for one.
            if (explorer == null || !explorer.hasRecentFixAvailable())
                return;

            // Mode 4 aims at a track point from computeNavTrackPoint. In 2D the line is drawn only
            // when that point was found.
            if (navigator.getMode() == 4) {

                if (xn3View.getViewMode() == 3) {
                    if (navigator.computeNavTrackPoint()) {
                        mapView.refreshTrackLine(explorer.getLongitude(), explorer.getLatitude(),
                                navigator.getTrackPoint().getLongitude(), navigator.getTrackPoint().getLatitude());
                    }
                }
            } else {
                // The other modes aim at a way point: view mode 0 turns on the 3D track line, and
                // 3 draws the 2D line to it.
                switch (xn3View.getViewMode()) {
                    case 0:
                        xn3View.enableTrackLine();
                        break;
                    case 3:
                        mapView.refreshTrackLine(explorer.getLongitude(), explorer.getLatitude(),
                                navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
                        break;
                }
            }

            // true also fills in the distance text at start, because no prediction may have run
            // yet.
            updateNavigatorCompassAndTextBox(true);
            xn3View.updateHeadingBarAndCircle();
        }

        @Override public void onRefreshButtonAndTarget() {
            updateNavigatorCompassAndTextBox(false);
        }
    };

    /**
     * Receives MapView's long-press events. It opens the options dialog for the points under the
     * finger, shows the route point insertion banner, or starts OverTrack or bearing navigation.
     */
    private final MapView.LongPressListener mapViewLongPressListener = new MapView.LongPressListener() {
        @Override public void onLongPressDialogFragmentRequest(int mode, WayPointList closeWayPoints, Map<WayPoint, Route> closeRouteHashMap) {
            new MapViewOptionsDialogFragment(MapViewActivity.this.mapView, mode, closeWayPoints, closeRouteHashMap).show(MapViewActivity.this.getSupportFragmentManager(), MapViewOptionsDialogFragment.TAG);
        }

        @Override public void onLongPressDialogFragmentRequest(int mode, WayPoint wayPoint, Route route, boolean pointInfoVisible) {
            new MapViewOptionsDialogFragment(MapViewActivity.this.mapView, mode, wayPoint, route, pointInfoVisible).show(MapViewActivity.this.getSupportFragmentManager(), MapViewOptionsDialogFragment.TAG);
        }

        // The banner's button calls cancelRoutePointInsertion, which is set up in onCreate.
        @Override public void onInsertRoutePointStarted() {
            routePointInsertionLayout.setVisibility(View.VISIBLE);
        }

        @Override public void onInsertRoutePointEnded() {
            routePointInsertionLayout.setVisibility(View.GONE);
        }

        @Override public void onClickOptionsMenuStartOverTrack() {
            // Fetches only when checks pass, the network is up and both origin and destination are
            // set. Each missing condition gives its own toast, while checkCanUseOverTrack shows
            // its own dialogs.
            if (checkCanUseOverTrack()) {
                if (isNetworkAvailable()) {
                    if (RoutingApiManager.isRoutingDataSet()) {
                        new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStrings()).execute();
                    } else {
                        toast(R.string.missing_origin_dest_point, Toast.LENGTH_LONG);
                    }
                } else {
                    toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                }
            }
        }

        @Override public void onClickOptionsMenuStartOverTrack(WayPoint wayPointToNavigateTo) {
            // The route is built before the checks, so it can be parked as the pending route if
            // the checks are still running.
            Route navigationRoute = RoutingApiManager.createNavigationRoute();
            // The origin point of the OverTrack navigation is the current position
            navigationRoute.appendWayPoint(new WayPoint(explorer.getLatitude(), explorer.getLongitude(), -9999));
            navigationRoute.appendWayPoint(WayPoint.copyFrom(wayPointToNavigateTo));

            if (checkCanUseOverTrack()) {
                // Zone 0 means no zone has been chosen yet, so the zone dialog opens with
                // was_prompted set instead of navigating now.
                if (RoutingApiManager.getCurrentZone() == 0) {
                    OsrmZoneDialogFragment osrmZoneDialogFragment = new OsrmZoneDialogFragment();
                    FragmentManager fm = getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("was_prompted", true);
                    osrmZoneDialogFragment.setArguments(bundle);
                    osrmZoneDialogFragment.show(fm, OsrmZoneDialogFragment.TAG);
                } else {
                    navigateWithOverTrack(navigationRoute);
                }
            } else {
                // Parked route and flag. The callback that finishes the checks passes the route to
                // navigateWithOverTrack and clears both.
                RoutingApiManager.setPendingRoute(navigationRoute);
                pendingOverTrackRequest = true;
            }
        }

        // Bearing navigation needs a recent fix. The listener is added and notified right away, so
        // the compass appears.
        @Override public void onNavigateByBearingRequested(WayPoint wptToNavigateTo) {
            if (explorer.hasRecentFixAvailable()) {
                navigator.followWayPoint(wptToNavigateTo);
                navigator.addNavigationEventListener(navigationEventListener);
                navigationEventListener.onNavigationStarted();
            } else {
                toast(getString(R.string.position_required), Toast.LENGTH_LONG);
            }
        }
    };

    private MapView.TouchEventDelegate mapViewTouchEventDelegate = new MapView.TouchEventDelegate() {
        // With auto-hide on, a tap shows the toolbar, widens the margins and restarts the hide
        // timer. It also closes the menus and the information drawer.
        @Override public void onMapSingleTapUp() {
            if (toolbarHideActive) {
                bottomToolbarLayout.setVisibility(View.VISIBLE);
                updateLayoutMargins(true);
                slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
            }

            // Also restarts the hide timer when auto-hide is on, because dismissHideableLayouts
            // posts the slide-down again.
            dismissHideableLayouts();

            if (informationMenu.getDrawer() != null) {
                if (informationMenu.getDrawer().isOpened()) {
                    informationMenu.getDrawer().animateClose();
                }
            }
        }

        @Override public void onPlaceClicked(Place place) {
            showPlaceDialog(place.getId());
        }

        @Override public void onMapTouchDown() {
            // Touching the map stops following unless centering is locked, and unchecks the center
            // toggle to match.
            if (explorer.isFollowing() && !explorer.isCenteringLocked()) {
                explorer.setFollowing(false);
                toast(R.string.positionLockDisabled);

                if (toolbarCenterTB.isChecked())
                    toolbarCenterTB.setChecked(false);
                if (toolbarHideActive)
                    cancelBottomToolBarSlideDown();
            }
            // Menus close on any touch, whether or not following stopped.
            dismissHideableLayouts();
        }

        @Override public void onMapMove() {
            // Dragging keeps the toolbar shown. onMapMoveEnded decides whether to start the timer
            // again.
            if (toolbarHideActive) {
                // Cancel the slide-down since the map moved
                cancelBottomToolBarSlideDown();
            }
        }

        @Override public void onMapMoveEnded() {
            // After a drag, auto-hide resumes only when no menu is open.
            if (toolbarHideActive) {
                // Restart the slide-down unless a hideable menu is open
                if (isAnyHideableMenuLayoutVisible())
                    slideDownHandler.removeCallbacks(slideDownRunnable);
                else
                    slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
            }
        }
    };

    // ====================================

    // ====================================
    // ==== ANDROID OVERRIDE METHODS
    // ====================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: views, then listeners, then search restore, receivers and
        // preferences. The XN3 view is created and attached to MapView and ScaleView before an
        // ensemble is opened and the camera placed, and the explorer settings and web API checks
        // come last.
        Logger.warn("onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_view);
        // The view model survives configuration changes, so its dialog-showing state outlives
        // recreation and drives restoreOdometerResetDialogs and restorePointProjectionDialogState.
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


        // View mode follows the toggle's checked state: checked gives 0 and unchecked gives 3, as
        // toggleViewMode shows.
        extraMenuXN3ViewViewModeToggleButton.setOnClickListener( v -> toggleViewMode() );
        extraMenuCreateWayPointBtn.setOnClickListener( v -> createWayPoint() );
        extraMenuSelectMapBtn.setOnClickListener( v -> startMapMenuActivity() );
        extraMenuOpenLibraryBtn.setOnClickListener( v -> startLibraryActivity() );
        extraMenuOTAccountBtn.setOnClickListener( v -> startOverTrackAccountActivity() );
        extraMenuSettingsBtn.setOnClickListener( v -> startApplicationSettingsActivity() );
        extraMenuRegisterProductBtn.setOnClickListener( v -> startRegisterProductActivity() );
        extraMenuQuitAppBtn.setOnClickListener( v -> quitApplication() );
        extraMenuGlobeRemoteMenuBtn.setOnClickListener( v -> startGlobeRemoteMenuActivity() );

        // A long press is required to unlock, so a stray tap does not stop locked following.
        unlockMapViewBtn.setOnLongClickListener(v -> {
            explorer.setFollowing(false);
            refreshLockedStateAndLayouts();
            return true;
        });

        // The floating button and the remote's long press on button 5 both reach createWayPoint.
        pointCreateFab.setOnClickListener( v -> createWayPoint() );
        pointProjectionFab.setOnClickListener( v -> showPointProjectionDialog() );

        // The adapter wraps searchResults directly, so the list and the adapter must be changed
        // together on the main thread.
        searchResultsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // == init search result RecyclerView
        searchResultAdapter = new SearchResultAdapter(searchResults, searchResultItemClickedListener);
        searchResultsRecyclerView.setAdapter(searchResultAdapter);
        // ===
        if (savedInstanceState != null) {
            // Defaults are false and null when the keys are missing.
            outStateRestoreSearch = savedInstanceState.getBoolean(OUT_STATE_RESTORE_SEARCH, false);
            outStateQuery = savedInstanceState.getString(OUT_STATE_SEARCH_QUERY, null);
        }
        // The text is restored before the text listener is attached below, so restoring does not
        // start a new search.
        if (outStateRestoreSearch) {
            outStateRestoreSearch = false;
            searchView.setVisibility(View.VISIBLE);
            searchResultsRecyclerView.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
            if (outStateQuery != null) {
                searchView.setQuery(outStateQuery, false);
            }
        }
        // == set event listeners
        searchView.setOnQueryTextListener(searchTextListener);
        // The keyboard request runs 200 ms after focus is gained, for the view that then has the
        // focus.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                v.postDelayed(() -> {
                    // The input manager and the focused view are looked up when the delayed task
                    // runs, and it does nothing if either is missing.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View focused = v.findFocus();
                    if (imm != null && focused != null) {
                        imm.showSoftInput(focused, InputMethodManager.SHOW_FORCED);
                    }
                }, 200);
            }
        });
        // ===
        searchFab.setOnClickListener( v -> toggleSearch() );
        searchInfoFab.setOnClickListener( v -> showDialogTopoInfo() );

        // Each view is bound to one of the two shared application odometers, as primary or
        // secondary.
        odometerViewPrimary.bindOdometer(GlobeXplorerApplication.getOdometer1(), Odometer.Type.Primary);
        odometerViewSecondary.bindOdometer(GlobeXplorerApplication.getOdometer2(), Odometer.Type.Secondary);
        // The edit dialog starts with the current value. Its result comes back in
        // onOdometerValueChanged.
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
        // This listener reads the projection-button preference each time it fires.
        informationMenu.setOdometerVisibilityChangeListener(odometerVisibilityChangeListener);
        // == share views instance variable with MapView
        mapView.setActivity(this);
        // == hide all extra menu modules
        trackRecordMenu.setVisibility(View.GONE);
        // Both menus start hidden. They open only from their toolbar toggles.
        extraMenuLayout.setVisibility(View.GONE);
        // == cancel route point insertion from the floating message
        routePointInsertionNotificationButton.setOnClickListener((view) -> {
                // Cancelling insertion tells MapView, which then calls onInsertRoutePointEnded to
                // hide the banner.
                mapView.cancelRoutePointInsertion();
                toast(getString(R.string.route_point_insertion_cancelled));
        });

        // The debug text and the two debug buttons are hidden in normal use.
        debugTextView.setVisibility(View.GONE);
        // == hide debug buttons
        extraMenuLogNmeaBtnDebug.setVisibility(View.GONE);
        extraMenuSaveMetricsBtnDebug.setVisibility(View.GONE);

        // == register local broadcast receivers for actions
        IntentFilter intentFilter = new IntentFilter();
        // Only these seven actions reach mReceiver. A new action must be added here and handled in
        // its switch.
        intentFilter.addAction("geo_correction_changed");
        intentFilter.addAction("way_point_selected");
        intentFilter.addAction("intermediate_route_created");
        intentFilter.addAction("route_point_created");
        intentFilter.addAction("reroute_executed");
        intentFilter.addAction("route_selected");
        intentFilter.addAction("routing_profile_selected");
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // arrive. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        // The OverTrack menu button is shown. The eye layout stays hidden until
        // updateEyeToggleImageViewDisplay finds a route.
        toolbarOverTrackMenuBtn.setVisibility(View.VISIBLE);
        overTrackEyeLayout.setVisibility(View.GONE);

        // With no saved zone, 1 is saved and used, so RoutingApiManager starts with a zone.
        int savedZoneId = preferences.getInt("last_osrm_zone_id", -1);
        if (savedZoneId == -1) {
            savedZoneId = 1;
            preferences.edit().putInt("last_osrm_zone_id", 1).apply();
        }
        // The same zone id is written again by routing_profile_selected and read by
        // checkCanUseOverTrack.
        RoutingApiManager.setSelectedZoneId(savedZoneId);

        // Both icons are loaded once here and swapped by updateEyeToggleImageViewDisplay.
        eyeOpenDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_action_visibility_on_holo_light);
        eyeClosedDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_action_visibility_off_holo_light);

        // Toggles whether the routing route is drawn. A custom route is preferred over the current
        // route, as in updateEyeToggleImageViewDisplay.
        eyeToggleImageView.setOnClickListener( view -> {
            Route route;
            // With neither route set, the tap does nothing.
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

        // Sets the eye layout's initial visibility and icon from the current routing state.
        updateEyeToggleImageViewDisplay();


        // === SETUP MENU TOGGLE BUTTONS & LAYOUTS ARRAYS
        menuToggleButtons = new ToggleButton[] { toolbarCenterTB, toolbarTrackRecordTB,  extraMenuXN3ViewViewModeToggleButton, toolbarExtraMenuTB };

        // The two menus that dismissHideableLayouts closes and isAnyHideableMenuLayoutVisible
        // checks.
        hideableExtraMenuLayouts = new ViewGroup[] { trackRecordMenu, extraMenuLayout };

        // A long press on a zoom button also changes the ensemble. The plain click handlers are
        // zoomIn and zoomOut.
        findViewById(R.id.zoom_in_button).setOnLongClickListener(view -> {
            mapView.zoomInChangeEnsemble();
            return true;
        });
        findViewById(R.id.zoom_out_button).setOnLongClickListener(view -> {
            mapView.zoomOutChangeEnsemble();
            return true;
        });

        // Tints the menu and record button icons with the light theme icon color.
        applyIconFilterMutation();

        // == get explorer, navigator and tracker
        this.explorer = GlobeXplorerApplication.getExplorer();
        // Explorer, navigator and tracker are application-wide objects, so their state outlives
        // this activity.
        this.navigator = GlobeXplorerApplication.getNavigator();
        this.tracker = GlobeXplorerApplication.getTracker();

        // Rendering stays off until resumeMapViewAndXN3View turns it on, so the setup below
        // finishes before the first frame.
        xn3View.disableRendering();
        // The returned id is restored into the view on every resume and deleted in onDestroy.
        this.iIDV = xn3View.createViewAndSetRenderer( GlobeXplorerApplication.getXN3() );
        // The font and shaders are read from the app directory on external storage, so they must
        // be present there before rendering.
        xn3View.setFont(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/fonts/Roboto-Medium.ttf", "");
        xn3View.setShaders(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.vsh",
                Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/shaders/GenericAndroid.fsh");
        xn3View.setExplorer(explorer);
        xn3View.setNavigator(GlobeXplorerApplication.getNavigator());
        // Toponym text size scales with screen density.
        xn3View.setTopoDrawDensity(getResources().getDisplayMetrics().density);


        // MapView draws over the XN3 view and reads its camera, so it must be attached before the
        // ensemble and position are set.
        mapView.attachXN3View(xn3View);
        // Asks for a redraw on the next frame.
        mapView.invalidateOnNextFrame();

        // MapView draws the application's shared way point, route and track lists.
        mapView.setWayPointList(GlobeXplorerApplication.getWayPointList());
        mapView.setRouteList(GlobeXplorerApplication.getRouteList());
        mapView.setTrackList(GlobeXplorerApplication.getTrackList());
        mapView.setExplorer(GlobeXplorerApplication.getExplorer());
        mapView.setNavigator(GlobeXplorerApplication.getNavigator());

        // ScaleView reads the XN3 view's resolution to draw its scale.
        scaleView.attachXN3View(xn3View);

        // Attached to MapView so map changes can refresh the scale.
        mapView.attachScaleView(scaleView);

        // == restore the saved view state, if any
        if (savedInstanceState != null) {
            // The saved camera is restored from the keys onSaveInstanceState writes.
            String ensemble = savedInstanceState.getString("ensemble");
            // A missing or blank ensemble falls back to the GT0WORLD ensemble.
            if (ensemble == null || ensemble.trim().isEmpty()) ensemble = "GT0WORLD";
            // The second argument is the flag the map-menu result passes as keepLocation; false is
            // used here.
            xn3View.openEnsemble(ensemble, false);
            // setNexGL takes longitude first, then latitude.
            xn3View.setNexGL(savedInstanceState.getDouble("longitude"), savedInstanceState.getDouble("latitude"));
            // The saved view mode is restored before resolution, altitude, pitch and heading.
            xn3View.setViewMode(savedInstanceState.getInt("viewmode"), false);
            currentViewMode = xn3View.getViewMode();
            // Resolution, altitude, pitch and heading are applied after the view mode.
            xn3View.setNexRes2D(savedInstanceState.getDouble("resolution"));
            xn3View.setAltitude(savedInstanceState.getDouble("altitude"));
            xn3View.setPitch(savedInstanceState.getDouble("pitch"));
            xn3View.setHeading(savedInstanceState.getDouble("heading"));
        }
        // == otherwise take the position from the launching intent
        else {
            // On a fresh start the launching intent supplies the ensemble and position, with the
            // same fallback ensemble.
            String ensemble = getIntent().getStringExtra("ensemble");
            if (ensemble == null || ensemble.trim().isEmpty()) ensemble = "GT0WORLD";
            xn3View.openEnsemble(ensemble, false);
            // Missing coordinates default to 0, 0.
            xn3View.setNexGL(getIntent().getDoubleExtra("longitude", 0.), getIntent().getDoubleExtra("latitude", 0.));

            // A resolution of 0 keeps the view's own default.
            if (getIntent().getDoubleExtra("resolution", 0.) != 0) {
                xn3View.setNexRes2D(getIntent().getDoubleExtra("resolution", 0.));
            }
        }

        // Updates the static copy read by getCurrentViewMode for both branches.
        currentViewMode = xn3View.getViewMode();

        // Redraws the heading bar and circle for the view mode now set.
        xn3View.updateHeadingBarAndCircle();

        // Applies the preferences for the current view mode to the explorer; see
        // updateExplorerSettings.
        updateExplorerSettings();

        mapView.invalidate();

        // Uses hasFixAvailable, not the recent-fix test, so any fix hides the overlay.
        if ( explorer.hasFixAvailable() ) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        }

        // Odometer visibility comes from the application's preferences and the projection buttons
        // from this activity's preferences.
        odometerVisibilityChanged(GlobeXplorerApplication.getPreferences()
                        .getBoolean("map_odometers_visible", false),
                preferences.getBoolean("point_projection_buttons_visible", false));

        // The quiet release check runs only while no track is recording and the map is not
        // following the position.
        if ( isNetworkAvailable()
                && tracker.isStopped()
                && !explorer.isFollowing() ) {
            // == do quiet check for any new releases
            webApiGetLatestApplicationVersionQuiet("49874132");
        }
        // These quiet checks run only for verified accounts. Each one runs only if the shared
        // state shows it is still needed.
        if ( isNetworkAvailable()
                && GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false) ) {
            // === do quiet checks only in case the user is verified
            if ( !GlobeXplorerApplication.didCheckOverTrackSubscriptions() ) {
                // Marks the check as quiet so its callback does not show login or subscription
                // dialogs.
                isLaunchQuietSubCheck = true;
                webApiGetLatestOngoingOverTrackSubscription( getUsername() );
            }
            // Fetches the primary device unless this device is already known as primary.
            if ( !OverTrackUser.getInstance().isCurrentDevicePrimary() ) {
                webApiGetPrimaryDevice( getUsername() );
            }
            // Loads the routing services once per process, as OsrmServicesManager.isInit shows.
            // The first argument is true and the second false.
            if ( !OsrmServicesManager.isInit() ) {
                webApiGetOsrmServices(true, false);
            }
        }


        // The record menu's buttons and the toolbar icon follow the tracker state.
        updateTrackRecordMenu();


        // Location listeners start only when fine location permission is granted and they are not
        // running yet.
        if ( GlobeXplorerApplication.isPermissionFineLocationGranted(getApplicationContext()) ) {
            if ( !GlobeXplorerApplication.isLocationServicesInitialized() )
                GlobeXplorerApplication.initAllLocationListeners();
        }

        // Shows the locked or unlocked layout, and applies the toolbar or margins, to match the
        // explorer state.
        refreshLockedStateAndLayouts();
        // Starts the remote connection. A success calls connectGlobeRemote again through the
        // listener.
        connectGlobeRemote(bluetoothConnectEventListener);
    }

    /**
     * Starts or stops NMEA logging and sets the debug button label to the next action.
     */
    private void toggleNmeaLogRecording(View view) {
        if (NmeaLogger.getSingleInstance().isRecording()) {
            NmeaLogger.getSingleInstance().stopRecording(this);
            extraMenuLogNmeaBtnDebug.setText("START nmea log recording");
        } else {
            NmeaLogger.getSingleInstance().startRecording();
            extraMenuLogNmeaBtnDebug.setText("STOP nmea log recording");
        }
    }

    /**
     * Marks the dialog as shown in the view model before showing it, so the remote's button 4
     * confirms it and a long press cancels it.
     */
    private void showPointProjectionDialog() {
        viewModel.onScreenStateEvent(new MapViewScreenStateEvent.OnShowPointProjectionDialog());
        // Posted with runOnUiThread so remote handlers may call this method too.
        runOnUiThread(() -> new PointProjectionDialogFragment().show(getSupportFragmentManager(), PointProjectionDialogFragment.TAG));
    }

    @Override
    public void onDismiss(String dismissTag) {

        // Each tag has its own view model event, so the screen state forgets the dialog once it is
        // gone.
        if (dismissTag.equals(PointProjectionDialogFragment.TAG)) {
            MapViewScreenStateEvent.OnDismissPointProjectionDialog event = new MapViewScreenStateEvent.OnDismissPointProjectionDialog();
            viewModel.onScreenStateEvent(event);
        } else if (dismissTag.equals(GlobeRemoteAdvertDialogFragment.TAG)) {
            // After the advert closes, checkAndShowPopups goes on to the next popup, such as the
            // changelog.
            MapViewScreenStateEvent.OnDismissGlobeRemoteAdvertDialog event = new MapViewScreenStateEvent.OnDismissGlobeRemoteAdvertDialog();
            viewModel.onScreenStateEvent(event);
            // When the screen is torn down with the advert shown, its state is saved and no
            // popup can be shown; the next resume checks them again.
            if (!getSupportFragmentManager().isStateSaved())
                checkAndShowPopups();
        }
    }

    /**
     * Records the dialog in the view model and keeps its reference, so the remote can cancel it
     * and a resume after recreation can show it again.
     */
    private void showDialogConfirmResetOdometerOne() {
        viewModel.onScreenStateEvent(new MapViewScreenStateEvent.OnShowOdometerOneDialog());
        runOnUiThread(() -> {
            // The first callback resets the odometer and zeroes the information menu value. The
            // second runs on dismiss and clears the state and the reference.
            dialogResetOdoOne = AlertDialogUtils.showDialogConfirmResetOdometerOne(this,
                    () -> {
                        GlobeXplorerApplication.getOdometer1().reset();
                        if (informationMenu != null) {
                            informationMenu.onUpdateOdometerOne(0);
                        }
                        toastSuccess(getString(R.string.odometer1Reset));
                    },
                    () -> {
                        // Clears the view model flag and the field, so restoreOdometerResetDialogs
                        // does not show it again.
                        viewModel.onScreenStateEvent(new MapViewScreenStateEvent.OnDismissOdometerOneDialog());
                        dialogResetOdoOne = null;
                    });
        });
    }

    /**
     * Shown once. The flag is saved only when the dialog is actually shown, and toggleSearch reads
     * it to decide whether to show this message instead of opening search.
     */
    private void showDialogTopoInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.information));
        builder.setMessage(getString(R.string.topo_info_msg));
        builder.setPositiveButton(getString(R.string.ok), null);

        // While finishing, nothing is shown and the flag stays unset.
        if (!isFinishing()) {
            builder.show();
            // do not show again
            preferences.edit().putBoolean("did_show_topo_info_msg", true).apply();
        }
    }

    /**
     * Opens or closes the search panel. Without a topo database it offers a download, and the
     * first time it shows the info message instead of opening.
     */
    private void toggleSearch() {
        if (GlobeXplorerApplication.getToponymeDatabase() == null) {
            showDialogDownloadTopoDatabase();
        } else {
            // The first press only shows the info message; the next press opens search.
            if (!preferences.getBoolean("did_show_topo_info_msg", false)) {
                showDialogTopoInfo();
            } else {
                // Visibility decides the direction: a visible panel closes, a hidden one opens.
                if (searchView.getVisibility() != View.GONE) {
                    searchView.setVisibility(View.GONE);
                    searchInfoFab.setVisibility(View.GONE);
                    searchResultsRecyclerView.setVisibility(View.GONE);

                    // The projection buttons come back only if their preference is on, since
                    // opening search hid them.
                    if (preferences.getBoolean("point_projection_buttons_visible", false)) {
                        if (!pointProjectionFab.isShown()) {
                            pointProjectionFab.show();
                        }
                        if (!pointCreateFab.isShown()) {
                            pointCreateFab.show();
                        }
                    }

                    // Closing brings back the altitude box and the bottom layouts, and switches
                    // the button icon back to the search glass tinted white.
                    altitudeInfoView.setVisibility(View.VISIBLE);
                    Drawable searchDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_baseline_search_24);
                    if (searchDrawable != null) {
                        // mutate keeps the white tint from being shared with other uses of the
                        // same drawable.
                        searchDrawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        searchFab.setImageDrawable(searchDrawable);
                    }

                    // The eye layout comes back only while navigating with a routed track.
                    if (RoutingApiManager.isNavigating()) {
                        overTrackEyeLayout.setVisibility(View.VISIBLE);
                    }

                    bottomEndLayout.setVisibility(View.VISIBLE);
                    bottomStartLayout.setVisibility(View.VISIBLE);
                } else {
                    // Opening shows the input and the info button and hides the altitude box, the
                    // eye layout, the projection buttons and the bottom layouts so results have
                    // room.
                    searchView.setVisibility(View.VISIBLE);
                    searchInfoFab.setVisibility(View.VISIBLE);

                    // Focus is requested after layout, and the focus listener then opens the
                    // keyboard 200 ms later.
                    searchView.post(() -> {
                        searchView.requestFocusFromTouch();
                    });

                    searchResultsRecyclerView.setVisibility(View.VISIBLE);
                    Drawable closeDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_baseline_close_32);
                    if (closeDrawable != null) {
                        closeDrawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        searchFab.setImageDrawable(closeDrawable);
                    }

                    // isShown avoids animating buttons that are already hidden.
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

    /**
     * Asks before downloading. Later closes the dialog, and Download goes through
     * tryDownloadTopoDb's checks.
     */
    public void showDialogDownloadTopoDatabase() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.topo_db));
        builder.setMessage(getString(R.string.topo_db_install_info_msg, getString(R.string.topo_db)));
        builder.setNegativeButton(getString(R.string.later), null);
        // The download runs only on this explicit choice.
        builder.setPositiveButton(getString(R.string.download),
                (d, w) -> {
                    tryDownloadTopoDb();
                });

        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Downloads only when no database is installed, the network is up and external storage is
     * mounted. Each other case gives its own toast or dialog.
     */
    protected void tryDownloadTopoDb() {
        if (GlobeXplorerApplication.getToponymeDatabase() != null) {
            Toast.makeText(this, getString(R.string.topo_db_already_installed), Toast.LENGTH_SHORT).show();
        } else if (!HelperUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.noNetworkConnectionAvailable), Toast.LENGTH_SHORT).show();
        } else {
            // With storage not mounted, the storage dialog is shown instead of starting the work.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                downloadTopoDb();
            } else {
                showDialogExternalStorageNotWritable();
            }
        }
    }

    /**
     * Runs the download, unzip and install through WorkManager and shows progress from the
     * worker's progress flags. It observes by request id with this activity as lifecycle owner, so
     * updates stop when the activity is destroyed.
     */
    private void downloadTopoDb() {
        // display progress dialog while download is in progress
        showProgressDialog(getString(R.string.preparing_download));

        // Uses the application context, so the work does not hold on to this activity.
        WorkManager mWorkManager = WorkManager.getInstance(getApplicationContext());
        OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(TopoDbDownloadListenableWorker.class)
                .build();
        // The observer is registered before enqueue and receives every state the work reaches
        // while this activity is alive.
        mWorkManager.getWorkInfoByIdLiveData(downloadRequest.getId()).observe(this, workInfo -> {
            // The flags are checked in the order download, unzip, install, and the first true one
            // sets the dialog text.
            boolean downloadStarted = workInfo.getProgress().getBoolean("download_started", false);
            boolean unzipStarted = workInfo.getProgress().getBoolean("unzip_started", false);
            boolean installStarted = workInfo.getProgress().getBoolean("install_started", false);

            // A progress update with no flag set leaves the dialog text unchanged.
            if (downloadStarted) {
                updateProgressDialog(getString(R.string.downloading));
            } else if (unzipStarted) {
                updateProgressDialog(getString(R.string.unzipping_file));
            } else if (installStarted) {
                updateProgressDialog(getString(R.string.installing));
            }

            // Success and failure both close the dialog. Failure also reports the worker's error
            // code.
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                Logger.info(TAG + " download SUCCEEDED for request " + downloadRequest.getId());

                dismissProgressDialog();
                Toast.makeText(this, getString(R.string.topo_db_install_success_msg), Toast.LENGTH_LONG).show();
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                Logger.error(TAG + " download FAILED for request " + downloadRequest.getId());

                dismissProgressDialog();

                // Error codes: -3 download, -4 unzip, -5 install; -1 and -2 show the storage
                // dialog. A missing code reads 0 and shows nothing more.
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
                    case -2:
                    case -1:
                        showDialogExternalStorageNotWritable();
                        break;
                }
            }
        });

        // Enqueued after the observer is in place, so the first state update is not missed.
        mWorkManager.enqueue(downloadRequest);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // restore search state
        outStateRestoreSearch = savedInstanceState.getBoolean("restore_search", false);
        // Called after onStart when state was saved. It reloads the same search fields that
        // onCreate already read from the bundle.
        if (outStateRestoreSearch) {
            outStateQuery = savedInstanceState.getString("search_query", null);
        }

        // super then restores the saved view hierarchy state.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Checks without asking to reopen the profile dialog afterwards.
     */
    public boolean checkCanUseOverTrack(boolean checkZoneId) {
        return checkCanUseOverTrack(checkZoneId, false);
    }

    /**
     * Returns true only when the account is verified, a check ran in the last 60 seconds with this
     * device primary, the services are loaded, a subscription is ongoing, the zone was set in the
     * last 24 hours and a zone is saved. In every other case it starts a web API check or shows a
     * dialog, records what to reopen in the pending flags, and returns false.
     */
    public boolean checkCanUseOverTrack(boolean checkZoneId, boolean checkProfile) {
        // An unverified account skips the checks and goes straight to the login dialog.
        if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
            // Both flags are overwritten on every call, so a later call replaces what an earlier
            // one asked to reopen.
            this.openOverTrackPending = checkZoneId;
            this.openOverTrackProfilePending = checkProfile;

            // -1 means subscriptions have never been checked, which forces a new check.
            long timestampLastCheck = GlobeXplorerApplication.getPreferences().getLong("timestamp_last_check_ot_subs", -1);
            boolean performCheckOt = true;
            if (timestampLastCheck != -1) {
                // Time since the last check, in milliseconds.
                long diff = System.currentTimeMillis() - timestampLastCheck;
                // A check less than 60000 ms (one minute) old is reused only if it succeeded and
                // this device is primary. For example, 40 s ago with a primary device skips the
                // web calls.
                if (diff <= 60000
                        && GlobeXplorerApplication.didCheckOverTrackSubscriptions()
                        && OverTrackUser.getInstance().isCurrentDevicePrimary()) {
                    performCheckOt = false;
                }
            }

            // A new check first clears the cached devices, the cached subscription and the checked
            // flag, so the callbacks rebuild them.
            if (performCheckOt) {
                // force to refresh OT users
                OverTrackUser.getInstance().unsetDevices();
                OverTrackUser.getInstance().unsetLatestOngoingOverTrackSubscription();
                GlobeXplorerApplication.setDidCheckOverTrackSubscription(false);
            }

            // The chain starts with the primary device check unless this device is already
            // primary. Each callback then starts the next step.
            if (performCheckOt) {
                showProgressDialog(getString(R.string.pleaseWait));

                // The device check comes first, and onWebApiGetPrimaryDevice then goes on to the
                // subscription check.
                if (!OverTrackUser.getInstance().isCurrentDevicePrimary()) {
                    // first make sure device is registered and primary
                    webApiGetPrimaryDevice(getUsername());
                } else {
                    webApiGetLatestOngoingOverTrackSubscription(getUsername());
                }
            } else {
                // Recent checks still need the routing services. Their callback reopens whatever
                // the pending flags ask for.
                if (!OsrmServicesManager.isInit()) {
                    showProgressDialog(getString(R.string.pleaseWait));
                    webApiGetOsrmServices(true, false);
                } else {
                    // Only an ongoing subscription allows routing. Otherwise the subscribe dialog
                    // is shown.
                    if (OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription() != null
                            && OverTrackUser.getInstance().getLatestOngoingOverTrackSubscription().isOngoing()) {

                        // -1 means the zone was never chosen.
                        long profileSetTimestamp = preferences.getLong("profile_set_timestamp", -1);
                        // 86400000 ms is 24 hours. A zone set 25 hours ago brings back the zone
                        // dialog, and the check returns false.
                        if ((profileSetTimestamp == -1)
                                || (System.currentTimeMillis() - profileSetTimestamp > 86400000)) {
                            // prompt user to switch profile/zone
                            OsrmZoneDialogFragment fragment = new OsrmZoneDialogFragment();
                            FragmentManager fm = getSupportFragmentManager();
                            // Not cancelable, so the user must choose a zone. The choice arrives
                            // as the routing_profile_selected broadcast.
                            fragment.setCancelable(false);
                            fragment.show(fm, OsrmZoneDialogFragment.TAG);
                        } else {
                            // The saved zone and, if allowed, the saved profile are given to
                            // RoutingApiManager before returning true.
                            int ompZoneId = preferences.getInt("last_osrm_zone_id", -1);
                            if (ompZoneId != -1) {
                                RoutingApiManager.setSelectedZoneId(ompZoneId);

                                int selectedProfileId = preferences.getInt("selected_over_track_profile_id", -1);
                                if (selectedProfileId != -1) {
                                    // A saved profile the user can no longer use is ignored, and
                                    // RoutingApiManager keeps its current profile.
                                    if (OverTrackUser.getInstance().canUseProfileWithId(selectedProfileId)) {
                                        RoutingApiManager.setSelectedProfileId(selectedProfileId);
                                    }
                                }
                                // The only path that returns true.
                                return true;
                            } else {
                                OsrmZoneDialogFragment fragment = new OsrmZoneDialogFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                fragment.setCancelable(false);
                                fragment.show(fm, OsrmZoneDialogFragment.TAG);
                            }
                        }
                    } else {
                        // No ongoing subscription: the subscribe offer is shown and the check
                        // fails.
                        showDialogNoOngoingOverTrackSubscription();
                    }
                }
            }
        } else {
            // Remembered so the menu can reopen once the user has logged in.
            if (checkZoneId) {
                openOverTrackPending = true;
            }

            showDialogLoginSignUp();
        }

        // Every path that starts work or shows a dialog ends here with false.
        return false;
    }

    /**
     * Plain check: neither the menu nor the profile dialog is reopened afterwards.
     */
    public boolean checkCanUseOverTrack() {
        return checkCanUseOverTrack(false);
    }

    /**
     * Clears the flag first. checkCanUseOverTrack(true) sets it again, and the callback that
     * finishes the checks calls this method again.
     */
    private void showOverTrackMenu() {
        openOverTrackPending = false;

        // The menu opens only when every check has already passed.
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

    /**
     * Same pattern for the profile dialog. confirm_starts_navigation makes confirming the profile
     * start navigation through onOverTrackProfileChanged.
     */
    private void showOverTrackProfileMenu() {
        openOverTrackProfilePending = false;

        // checkProfile true sets openOverTrackProfilePending, so the callbacks come back to this
        // method.
        if (checkCanUseOverTrack(false, true)) {
            OverTrackProfileSelectionDialogFragment f = new OverTrackProfileSelectionDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("confirm_starts_navigation", true);
            f.setArguments(args);
            f.show(getSupportFragmentManager(), OverTrackProfileSelectionDialogFragment.TAG);
        }
    }

    /**
     * Shows the end-of-subscription reminder. The key is saved as shown at the moment the dialog
     * appears, so each reminder step shows once.
     */
    private void showDialogReminderSubscriptionEnd(OverTrackSubscription subscription, String preferenceKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Not cancelable, so one of the buttons must be pressed.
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
            // The key is saved only when the dialog is shown.
            preferencesEditor.putBoolean(preferenceKey, true).apply();
        }
    }

    /**
     * Offers the account screen when no subscription is ongoing; OK only closes the dialog.
     */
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

    /**
     * Asks to make this device primary. Associate sends the update, and
     * onWebApiUpdatePrimaryDevice handles the answer.
     */
    private void showDialogUpdatePrimaryDevice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle(getString(R.string.primary_device));
        builder.setMessage(getString(R.string.update_primary_device_msg));
        builder.setPositiveButton(getString(R.string.associate),
                (d, w) -> {
                    // The progress dialog stays until onWebApiUpdatePrimaryDevice closes it.
                    showProgressDialog(getString(R.string.pleaseWait));

                    webApiUpdatePrimaryDevice(getUsername(),
                            GlobeXplorerApplication.getAndroidId());
                });
        builder.setNegativeButton(getString(R.string.no_thanks), null);
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Shown when the device belongs to another account. Contact us opens support for verified
     * users and the login dialog otherwise.
     */
    private void showDialogDeviceNotMatchUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setMessage(getString(R.string.x_cannot_primary_device_account_not_match,
                getUsername()));
        builder.setNeutralButton(getString(R.string.ok), null);
        builder.setPositiveButton(getString(R.string.contact_us), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        // 200 and 503 both count as registered, and the same pending-action order follows: menu,
        // profile dialog, parked route.
        super.onWebApiRegisterDevice(returnCode);
        Logger.info("MapViewActivity.onWebApiRegisterDevice return code : " + returnCode);
        if (returnCode == 200
                || returnCode == 503) {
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
        } else {
            // Any other code reports the failure, and the pending flags stay set.
            toastError(R.string.errorWhileRegisteringDevice);
        }
    }

    @Override
    public void onWebApiUpdatePrimaryDevice(JSONObject json) {
        super.onWebApiUpdatePrimaryDevice(json);
        // The progress dialog from the associate button closes first, whatever the answer.
        dismissProgressDialog();

        // Handle api response
        try {
            // -1 marks a missing or non-numeric response; with a null code it stops handling
            // below.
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

            // Without both status and code nothing is handled, and the pending flags stay as they
            // are.
            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }

            switch (res) {
                case 200:

                    // Only Ok is handled for status 200. Other codes fall through without action.
                    switch (code) {
                        case "Ok":

                            // With Ok, the results hold the new primary device. It is cached
                            // before the pending action resumes.
                            JSONObject results = json.getJSONObject(JsonApiResult.RESULTS);
                            if (results.has("Device")) {
                                JSONObject deviceJson = results.getJSONObject("Device");
                                Device primaryDevice = new Device(deviceJson);
                                OverTrackUser.getInstance().setPrimaryDevice(primaryDevice);

                                // Pending actions resume in a fixed order: OverTrack menu, then
                                // profile dialog, then parked route.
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
                            // A MissingParameter answer throws IllegalStateException, which the
                            // JSONException catch does not handle.
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(24) + " was called with missing parameters");

                        // An unknown user must log in again.
                        case "UserNotFound":
                            showDialogLoginSignUp();
                            break;

                        // An unregistered device is registered quietly when the account is
                        // verified. onWebApiRegisterDevice then resumes the pending action.
                        case "DeviceNotExists":
                            if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                                // The manufacturer, model and product name from Build are sent
                                // with the registration.
                                webApiRegisterDeviceQuiet(getUsername(), GlobeXplorerApplication.getAndroidId(),
                                        Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
                            } else {
                                showDialogLoginSignUp();
                            }

                            break;

                        // The device belongs to another account, so the user is told and offered
                        // support.
                        case "DeviceNotMatchUser":

                            showDialogDeviceNotMatchUser();

                            break;

                        // The server says this device is already primary. It is cached as primary
                        // from the Android id, and the pending action resumes.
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

                    // An internal error offers a retry that sends the same update again.
                    switch (code) {
                        case "InternalError":
                            AlertDialog.Builder builder = new AlertDialog.Builder(MapViewActivity.this);
                            builder.setMessage(getString(R.string.error_occurred_try_again));

                            // The retry does not show the progress dialog again.
                            builder.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    webApiUpdatePrimaryDevice(getUsername(), GlobeXplorerApplication.getAndroidId());
                                }
                            });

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

    @Override
    public void onWebApiGetPrimaryDevice(JSONObject json) {
        // Handle api response
        try {
            // Same parsing as the other web API callbacks: status, code and message, with -1 and
            // null marking missing values.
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

                    // Status 200 is handled without looking at the code; only the Device entry
                    // matters.
                    if (json.has(JsonApiResult.RESULTS)) {

                        JSONObject results = json.getJSONObject(JsonApiResult.RESULTS);
                        if (results.has("Device")) {

                            JSONObject deviceJson = results.getJSONObject("Device");
                            Device primaryDevice = new Device(deviceJson);
                            OverTrackUser.getInstance().setPrimaryDevice(primaryDevice);

                            // The current device is compared with the server's primary device
                            // through isCurrentDevicePrimary.
                            String androidId = GlobeXplorerApplication.getAndroidId();
                            if (androidId != null) {
                                Device currentDevice = new Device(androidId);
                                OverTrackUser.getInstance().setCurrentDevice(currentDevice);

                                // A non-primary device offers to become primary and stops the
                                // chain.
                                if (!OverTrackUser.getInstance().isCurrentDevicePrimary()) {
                                    dismissProgressDialog();
                                    showDialogUpdatePrimaryDevice();
                                } else {
                                    // For a primary device, the menu or profile dialog opens only
                                    // after subscriptions were checked, and otherwise the
                                    // subscription check runs first.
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
                                        // With no pending UI, the subscription check still runs if
                                        // it has not run yet, as in the quiet launch checks.
                                        webApiGetLatestOngoingOverTrackSubscription(getUsername());
                                    } else if (pendingOverTrackRequest) {
                                        pendingOverTrackRequest = false;
                                        if (RoutingApiManager.getPendingRoute() != null) {
                                            navigateWithOverTrack(RoutingApiManager.getPendingRoute());
                                            RoutingApiManager.setPendingRoute(null);
                                        }
                                    } else {
                                        // Nothing else to do, so the progress dialog is closed.
                                        dismissProgressDialog();
                                    }
                                }
                            } else {
                                // Without an Android id no comparison is possible, and the
                                // progress dialog stays open.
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

                        // No primary device yet: a verified user is offered to make this one
                        // primary, anyone else must log in.
                        case "UserPrimaryDeviceNotSet":

                            dismissProgressDialog();

                            if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                                showDialogUpdatePrimaryDevice();
                            } else {
                                showDialogLoginSignUp();
                            }

                            break;

                        // Handled the same way as UserPrimaryDeviceNotSet.
                        case "DeviceNotExists":
                            dismissProgressDialog();
                            if (GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
                                showDialogUpdatePrimaryDevice();
                            } else {
                                showDialogLoginSignUp();
                            }
                            break;

                        // An unknown user must log in again.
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
        // Collects the notifications to show; it stays empty when parsing fails.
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

            // Same parsing and early stop as the other web API callbacks.
            Logger.info("onWebApiGetLatestNotification : res = " + res + ", code = " + code + ", msg = " + msg);

            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }

            // Only status 200 with code Ok is handled; any other answer is ignored.
            switch (res) {
                case 200:

                    switch (code) {
                        case "Ok":
                            if (json.has(JsonApiResult.RESULTS)) {
                                // Each array entry must wrap a Notification object. Other entries
                                // are skipped.
                                JSONArray jsonArray = json.getJSONArray(JsonApiResult.RESULTS);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject.has("Notification")) {
                                        Notification notification = new Notification(jsonObject.getJSONObject("Notification"));
                                        // Expired or invalid notifications are dropped before the
                                        // sequence starts.
                                        if (!notification.isExpired() && notification.isValid()) {
                                            notifications.add(notification);
                                        }
                                    }
                                }

                                // The sequence starts at index 0 only when something is left to
                                // show.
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
        // Stops when the index reaches the list size. For three notifications where the second was
        // already seen: the first is shown, OK skips the second, and the third is shown.
        if (notifications.size() > pendingNotificationIndex) {
            Notification notification = notifications.get(pendingNotificationIndex);

            // The seen key is built from the notification id, so each id is shown at most once
            // across launches.
            final String prefsKey = "showed_licensing_notification_" + notification.getId();
            // An already-shown notification is skipped, and the sequence moves on to the next one
            // in the list.
            if (preferences.getBoolean(prefsKey, false)) {
                pendingNotificationIndex++;
                showDialogsPendingNotifications(notifications);
                return;
            }

            // Not cancelable, so OK is the only way forward and always advances the sequence.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if (notification.hasTitle()) {
                builder.setTitle(notification.getTitle());
            }

            builder.setMessage(notification.getMessage());
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saved as seen before moving on, so a crash during the next dialog does not
                    // show this one again.
                    preferencesEditor.putBoolean(prefsKey, true).apply();

                    // show next dialog once this one is dismissed
                    pendingNotificationIndex++;
                    // The next dialog is posted 300 ms later, after this one has closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialogsPendingNotifications(notifications);
                        }
                    }, 300);

                    // The dialog is dismissed after the next step is posted.
                    dialog.dismiss();
                }
            });

            // While finishing, the sequence stops.
            if (!isFinishing()) {
                builder.show();
            }
        }
    }

    @Override
    public void onWebApiGetLatestOngoingOverTrackSubscription(JSONObject json) {
        // The progress dialog closes first for every answer, including parse failures.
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

            // A parse failure also ends the quiet launch state.
            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                if (isLaunchQuietSubCheck) {
                    isLaunchQuietSubCheck = false;
                }
                return;
            }

            // Only an Ok answer updates the cached subscription and the check time.
            switch (res) {
                case 200:

                    switch (code) {

                        case "Ok":

                            if (json.has(JsonApiResult.RESULTS)) {

                                JSONObject results = json.getJSONObject(JsonApiResult.RESULTS);
                                // The subscription is read only when both a formula and its
                                // profiles are present.
                                if (results.has("OvertrackFormula")) {

                                    JSONObject formulaJson = results.getJSONObject("OvertrackFormula");
                                    JSONArray profileJsonArr = null;
                                    if (results.has("OvertrackProfile")) {
                                        profileJsonArr = results.getJSONArray("OvertrackProfile");

                                        OverTrackFormula formula = new OverTrackFormula(formulaJson, profileJsonArr);

                                        // When no profile was ever chosen, the profile with the
                                        // lowest level is picked and saved. For levels 3, 1 and 2
                                        // the level-1 profile is chosen; with equal levels the
                                        // first one stays.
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

                                                // The choice is saved and given to
                                                // RoutingApiManager, so later checks read the same
                                                // profile.
                                                preferences.edit().putInt("selected_over_track_profile_id", lowLevelOverTrackyProfileId).apply();
                                                RoutingApiManager.setSelectedProfileId(lowLevelOverTrackyProfileId);

                                                Logger.info("Selected OT profile id auto set to " + lowLevelOverTrackyProfileId);
                                            }
                                        }

                                        // Subscription
                                        if (results.has("OvertrackSubscription")) {
                                            JSONObject subscriptionJson = results.getJSONObject("OvertrackSubscription");
                                            // The subscription is cached; checkCanUseOverTrack
                                            // reads it to decide whether routing is allowed.
                                            OverTrackSubscription subscription = new OverTrackSubscription(subscriptionJson, formula);
                                            OverTrackUser.getInstance().setLatestOngoingOverTrackSubscription(subscription);

                                            // no end-of-subscription reminder for free formulas
                                            if (subscription.getFormula().getPriceEuros() != 0) {
                                                // Prices of 0 (free formulas) get no reminder.
                                                String daysRemainingPrefsKey = null;
                                                boolean showReminderSubEnd = false;
                                                // Reminder steps: at 28, 21 and 14 days one key per
                                                // formula, and from 7 days down one key per day. For
                                                // example, 10 days gives the 14-day key, and 5 days
                                                // gives a key ending in _5.
                                                int daysRemaining = subscription.getDaysRemaining();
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

                                                // More than 28 days left gives no key and no
                                                // reminder.
                                                if (showReminderSubEnd && daysRemainingPrefsKey != null) {
                                                    showDialogReminderSubscriptionEnd(subscription, daysRemainingPrefsKey);
                                                }
                                            }
                                        }
                                    }
                                }

                                // Record that subscriptions were checked
                                GlobeXplorerApplication.getPreferencesEditor().putLong("timestamp_last_check_ot_subs", System.currentTimeMillis()).apply();
                                // Any Ok answer sets the check time and the checked flag, even
                                // with no formula in the results. checkCanUseOverTrack uses both
                                // to skip rechecks for 60 seconds.
                                GlobeXplorerApplication.setDidCheckOverTrackSubscription(true);

                                // Same resume order as the device callbacks: menu, profile dialog,
                                // parked route.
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
                            // The quiet launch check does not ask an unknown user to log in.
                            if (!isLaunchQuietSubCheck) {
                                showDialogLoginSignUp();
                            }
                            break;

                        case "SubscriptionNotFound":
                            // remember when subscriptions were last checked
                            GlobeXplorerApplication.getPreferencesEditor().putLong("timestamp_last_check_ot_subs", System.currentTimeMillis()).apply();
                            // Not found still counts as a completed check, so the time and flag
                            // are set.
                            GlobeXplorerApplication.setDidCheckOverTrackSubscription(true);

                            // Clearing the cached subscription makes checkCanUseOverTrack offer
                            // the subscribe dialog.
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

        // Ends the quiet launch state for every handled answer, so later checks show their
        // dialogs.
        if (isLaunchQuietSubCheck) {
            isLaunchQuietSubCheck = false;
        }
    }

    @Override
    public void onWebApiGetOsrmServices(JSONObject resp) {
        // The progress dialog from checkCanUseOverTrack closes before parsing.
        dismissProgressDialog();
        try {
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
            if (res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
                return;
            }
            switch (res) {
                case 200:
                    switch (code) {
                        case "Ok":
                            if (resp.has(JsonApiResult.RESULTS)) {
                                JSONArray results = resp.getJSONArray(JsonApiResult.RESULTS);
                                // Each element becomes one OsrmService; a malformed element throws
                                // JSONException and none of them are stored.
                                List<OsrmService> services = new ArrayList<>();
                                for (int i = 0; i < results.length(); i++) {
                                    services.add(new OsrmService(results.getJSONObject(i)));
                                }

                                // Services first, then zones and profiles, which are built from
                                // the stored services.
                                OsrmServicesManager.setServices(services);
                                OsrmServicesManager.initAvailableZones();
                                OsrmServicesManager.initAvailableProfiles();

                                // Once the services are loaded, the same pending-action order
                                // resumes.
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
                // Only MissingParameter is handled for 400, and it throws.
                case 400:
                    switch (code) {
                        case "MissingParameter":
                            throw new IllegalStateException("Api request " + Constants.getWebApiMethod(20) + " was called with missing parameters");
                    }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Remote listeners are added here and removed in onStop, so the remote controls this
        // screen only while it is started.
        super.onStart();
        GlobeRemoteMessageHandler.getInstance().addSingleClickEventListener(globeRemoteSingleClickEventListener);
        GlobeRemoteMessageHandler.getInstance().addLongClickEventListener(globeRemoteLongClickEventListener);
    }

    @Override
    public void onResume() {
        // Attaches the map listeners, restores the renderer, refreshes cursor, tracker, navigator
        // and toolbar state, re-adds the location listeners, runs a pending map focus and restores
        // dialogs. onPause undoes the listener parts.
        Logger.warn("OnResume");
        super.onResume();

        // ADD LISTENERS
        mapView.attachLongPressListener(mapViewLongPressListener);
        mapView.attachTouchEventDelegate(mapViewTouchEventDelegate);

        // Must run before initMapFocus below, because focus uses the restored view and mode 3
        // depends on the selections this call keeps.
        resumeMapViewAndXN3View();

        refreshCrossDisplay();

        refreshTrackerToolBar();

        // Re-attaches the navigation listener if navigation is running.
        refreshNavigator();

        // Hides the map loading layout.
        refreshMapsLoadingLayout();

        // onPause removes the proximity listener, so it is added again here.
        navigator.addDestinationProximityTriggerListener(navDestinationTriggerListener);
        // The button state is restored from the navigator in case the trigger fired while paused.
        if (navigator.isInNavigation()) {
            navigationTextBox.setNavigationButtonVisible(navigator.didEnterLastNavPointProximity());
        }

        // Location listeners may start here after the permission is granted while this screen was
        // in the background.
        if (GlobeXplorerApplication.isPermissionFineLocationGranted(getApplicationContext())
                && !GlobeXplorerApplication.isLocationServicesInitialized()) {
            GlobeXplorerApplication.initAllLocationListeners();
        }

        // The activation prompt is shown at most once, as the shared flag records.
        if (!GlobeXplorerApplication.isLocationEnabled() && !GlobeXplorerApplication.didPromptLocationActivation()) {
            AlertDialogUtils.getSingleInstance().showDialogLocationActivation(this);
            GlobeXplorerApplication.setLocationActivationPrompted(true);
        }

        // Added here and removed in onPause, so location work only runs while the screen is
        // visible.
        explorer.addExplorerLocationListener(explorerLocationListener);
        explorer.addFollowingListener(this);

        // A focus request from the library result is handled once.
        if (mapFocusMode != 0) {
            initMapFocus();
        }

        // At most one popup per call: advert, then changelog, then a server notification check.
        checkAndShowPopups();

        // Counter images may have changed while another screen was open.
        informationMenu.updateCounterOneImage();
        informationMenu.updateCounterTwoImage();

        // The recording icons show the odometers' current recording state.
        odometerViewPrimary.updateRecordingImageView(GlobeXplorerApplication.getOdometer1().isRecording());
        odometerViewSecondary.updateRecordingImageView(GlobeXplorerApplication.getOdometer2().isRecording());

        // Following may have been turned on elsewhere, so the toggle is updated to match.
        if (explorer.isFollowing() && !toolbarCenterTB.isChecked()) {
            toolbarCenterTB.setChecked(true);
        }

        // Also applies the toolbar auto-hide preference through refreshToolBar when unlocked.
        refreshLockedStateAndLayouts();

        // Runs even when locked, so a changed auto-hide preference applies at once.
        refreshToolBar();

        // Dialogs are restored last, after the views and listeners are in place.
        restoreOdometerResetDialogs();
        restorePointProjectionDialogState();
    }

    /**
     * After recreation the view model still says the dialog is open but the field is null, so the
     * dialog is rebuilt.
     */
    private void restoreOdometerResetDialogs() {
        if (viewModel.getScreenState().isShowingOdometerOneResetDialog()) {
            if (dialogResetOdoOne == null) {
                showDialogConfirmResetOdometerOne();
            }
        }
    }

    private void restorePointProjectionDialogState() {
        PointProjectionDialogFragment dialog = (PointProjectionDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(PointProjectionDialogFragment.TAG);

        // The view model compares its flag with the dialog actually found by tag.
        viewModel.restorePointProjectionDialogShowingState(dialog);
    }

    /**
     * Hides the {@link MapViewActivity#mapsLoadingLayout}.
     */
    private void refreshMapsLoadingLayout() {
        mapsLoadingLayout.setVisibility(View.GONE);
    }

    private void resumeMapViewAndXN3View() {
        // Restores the renderer view created in onCreate under its id.
        xn3View.restoreViewIDV(iIDV);
        // The XN3 view needs MapView to be set again on each resume.
        xn3View.setMapView(mapView);

        // Mode 3 keeps the way point selection so initMapFocus can read it; that method clears it
        // afterwards.
        if (mapFocusMode != 3) {
            GlobeXplorerApplication.getWayPointList().deselectAll();
            mapView.deselectAll();
        }

        // Settings may have changed while paused, so the map reloads its preferences and rebuilds
        // the global way point list.
        mapView.refreshPreferences();
        xn3View.buildGlobalWayPointList();
        // Rendering resumes only after the view and the lists are ready.
        xn3View.enableRendering();

        // A pending camera move is applied once and then cleared.
        if (mapPosChanged) {
            xn3View.setNexGLA(newLongitude, newLatitude, newAltitude);
            mapPosChanged = false;
        }

        // 2D without map orientation frees rotation and turns the map to heading 0.
        if (xn3View.getViewMode() == 3 && !preferences.getBoolean("prefs_orientateMap2D", false)) {
            mapView.setRotationLocked(false);
            xn3View.setNexHeading(0.0);
        }

        // The next followed location update runs autoChangeEnsemble at once.
        MapViewActivity.isAutoMapNeeded = true;
        mapView.postInvalidateDelayed(50);
    }

    /**
     * Shows at most one popup per call. The advert's dismissal calls this again, so the changelog
     * can follow it.
     */
    private void checkAndShowPopups() {
        if (viewModel.isShowGlobeRemoteAdvertDialog()) {
            new GlobeRemoteAdvertDialogFragment().show(getSupportFragmentManager(), GlobeRemoteAdvertDialogFragment.TAG);
        } else if (viewModel.isShowChangelogDialog()) {
            new ChangelogDialogFragment().show(getSupportFragmentManager(), ChangelogDialogFragment.TAG);
        } else if (viewModel.isCheckServerNotifications() && isNetworkAvailable()) {
            // The view model records the check before the request, so it does not run again on the
            // next resume.
            viewModel.onScreenStateEvent(new MapViewScreenStateEvent.OnCheckServerNotifications());
            webApiGetNotifications();
        }
    }

    private void refreshNavigator() {
        navigator.refreshPreferences();

        // The compass layout follows the navigator state.
        if (navigator.isInNavigation()) {
            compassLayout.setVisibility(View.VISIBLE);
        } else {
            compassLayout.setVisibility(View.GONE);
        }

        // The text box listener is set again on every resume.
        navigationTextBox.setEventListener(navBoxEventListener);
        // Removing every listener before adding one prevents duplicate callbacks after several
        // resumes.
        navigator.removeAllNavigationEventListeners();
        // The listener is notified at once so the compass and lines match the running navigation.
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
        if (navigator != null && navigator.isInNavigation()) {
            navigator.stopNavigation();
        }

        // The renderer's navigation track is cleared even when no navigation was running.
        xn3View.getXN3Renderer().setNavTrack(null);
    }


    /**
     * Refreshes {@link #toolbarHideDelayMillis} and {@link #toolbarHideActive}
     * from {@link android.content.SharedPreferences} and shows or hides the bottom toolbar accordingly.
     */
    private void refreshToolBar() {
        // make sure the toolbar isn't currently animating
        if (bottomToolbarLayout.getAnimation() != null) {
            // Clearing a running animation keeps it from fighting the visibility set below.
            bottomToolbarLayout.clearAnimation();
        }

        // The preference is also stored in toolbarHideActive. The delay is in seconds with default
        // 3, so 3 gives 3000 ms.
        if ((toolbarHideActive = preferences.getBoolean("prefs_main_toolbar_auto_hide", false))) {
            toolbarHideDelayMillis = (preferences.getInt("prefs_main_toolbar_hide_delay", 3) * 1000);

            // Hiding is posted to MapView, so it runs after the current layout pass.
            mapView.post(() -> {
                bottomToolbarLayout.setVisibility(View.GONE);
                updateLayoutMargins(false);
            });
        } else {
            // With auto-hide off the toolbar stays visible with full margins.
            bottomToolbarLayout.setVisibility(View.VISIBLE);
            updateLayoutMargins(true);
        }
    }

    /**
     * Icon only: stopped, recording and paused each have their own drawable; updateTrackRecordMenu
     * also changes the buttons.
     */
    private void refreshTrackerToolBar() {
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
        // Following hides the crosshair, since the cursor marks the position.
        boolean isCenteredAndLocked = explorer.isFollowing();
        mapView.setDrawCrossHair(shouldDrawCrossHair && !isCenteredAndLocked);
    }

    /**
     * Handles the toggling visibility of both the centered and locked
     * layout {@link #mapViewCenteredAndLockedLayout} and the unlocked layout
     * {@link #mapViewUnlockedLayout} respective of the {@link Explorer}'s
     * following and centering states.
     */
    private void refreshLockedStateAndLayouts() {
        // Locked following shows the locked layout and shrinks margins as if the toolbar were
        // hidden. Otherwise the unlocked layout shows and the toolbar preference is applied again.
        if (explorer.isFollowing() && explorer.isCenteringLocked()) {
            // If the centered and locked layout isn't already visible
            if (!(mapViewCenteredAndLockedLayout.getVisibility() == View.VISIBLE)) {
                mapViewCenteredAndLockedLayout.setVisibility(View.VISIBLE);
            }

            // Ensures the unlocked layout is invisible at the same time
            mapViewUnlockedLayout.setVisibility(View.GONE);

            // false selects the small margins: 10 dp for the scale layout and 0 for the map views.
            updateLayoutMargins(false);
        } else {
            // If the unlocked layout isn't already visible
            if (!(mapViewUnlockedLayout.getVisibility() == View.VISIBLE)) {
                mapViewUnlockedLayout.setVisibility(View.VISIBLE);
            }

            // Ensures the centered and locked layout is invisible at the same time
            mapViewCenteredAndLockedLayout.setVisibility(View.GONE);

            // Unlocking reapplies auto-hide and margins from preferences.
            refreshToolBar();
        }
    }

    @Override
    public void onPause() {
        Logger.warn("OnPause");
        // Rendering stops first, so no frame runs while listeners are removed.
        xn3View.disableRendering();
        // Removed here and added again in onResume, so location and navigation updates do not
        // reach a paused screen.
        explorer.removeFollowingListener(this);
        explorer.removeExplorerLocationListener(explorerLocationListener);
        navigator.removeNavigationEventListener(navigationEventListener);
        navigator.removeDestinationProximityTriggerListener(navDestinationTriggerListener);

        // The current camera values are saved to the session asynchronously.
        new UpdateSessionValues(xn3View).executeAsync();

        // super runs last, after the local teardown.
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.warn("OnStop");
        // The remote stops controlling this screen once it is not visible.
        GlobeRemoteMessageHandler.getInstance().removeSingleClickEventListener(globeRemoteSingleClickEventListener);
        GlobeRemoteMessageHandler.getInstance().removeLongClickEventListener(globeRemoteLongClickEventListener);

        // Sets up the bundle extras
        Bundle sessionData = new Bundle();
        // The camera state is bundled for the autosave task.
        sessionData.putDouble("latitude", xn3View.getLatitude());
        sessionData.putDouble("longitude", xn3View.getLongitude());
        sessionData.putString("ensemble", xn3View.getCurrentEnsemble());
        sessionData.putDouble("altitude", xn3View.getAltitude());
        sessionData.putDouble("pitch", xn3View.getPitch());
        sessionData.putDouble("heading", xn3View.getHeading());
        sessionData.putDouble("resolution", xn3View.getResolution());

        // Launch the async task to save the session data
        new SaveSessionAutosaveGpxAsync().execute(sessionData);

        // super is called after the autosave task is started.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.warn("OnDestroy");
        // Deletes the native view created in onCreate, then marks the id as unused.
        XN3.xnViewDelete(GlobeXplorerApplication.getXN3(), iIDV);
        iIDV = -1;
        // Unregisters the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // Stops remote connection events from reaching this destroyed instance.
        removeBluetoothEventListener(bluetoothConnectEventListener);
        if (informationMenu != null)
            informationMenu.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads when it restores the camera.
        outState.putString("ensemble", xn3View.getCurrentEnsemble());
        outState.putDouble("latitude", xn3View.getLatitude());
        outState.putDouble("longitude", xn3View.getLongitude());
        outState.putInt("viewmode", xn3View.getViewMode());
        outState.putDouble("resolution", xn3View.getResolution());
        outState.putDouble("altitude", xn3View.getAltitude());
        outState.putDouble("pitch", xn3View.getPitch());
        outState.putDouble("heading", xn3View.getHeading());

        // The search state is saved only when the view is expanded. The query is saved only when
        // it is not empty after trimming.
        if (searchView != null) {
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

        // super runs last, after the extra keys are added.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateRouteSelected() {
        // A running routed navigation is reset before editing starts, and the map redraws without
        // it.
        if (RoutingApiManager.isNavigating()) {
            RoutingApiManager.init();
            mapView.invalidate();
        }
        // The editor opens at the current map view. force_allow_map_move and mode 1 are passed as
        // extras.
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
        // Same reset as creating a route, before the route picker opens. The chosen route comes
        // back as the route_selected broadcast.
        if (RoutingApiManager.isNavigating()) {
            RoutingApiManager.init();
            mapView.invalidate();
        }
        new SelectRouteDialogFragment().show(this.getSupportFragmentManager(), SelectRouteDialogFragment.TAG);
    }

    @Override
    public void onRerouteSelected() {
        // The OverTrack menu closes before the reroute screen opens. Its result comes back as
        // reroute_executed.
        OverTrackMenuDialogFragment fragment = (OverTrackMenuDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(OverTrackMenuDialogFragment.TAG);

        if (fragment != null) {
            fragment.dismiss();
        }

        // Rerouting needs a recent fix. Without one only a toast is shown.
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

    @Override
    public void onRouteSaveSelected() {
        // Save needs a custom route to replace; without one an error toast is shown.
        if (RoutingApiManager.getCustomRoute() == null) {
            toast( getString(R.string.error_occurred));
        } else {
            // The old custom route is removed from the list and replaced by a copy of the routed
            // current route, with the same name and color, hidden.
            GlobeXplorerApplication.getRouteList().delete(RoutingApiManager.getCustomRoute());
            Route route = Route.copyFrom(RoutingApiManager.getCurrentRoute());
            route.setName(RoutingApiManager.getCustomRoute().getName());
            route.setColor(RoutingApiManager.getCustomRoute().getColor());
            // Saved routes start hidden until the user shows them.
            route.setDisplay(false);
            GlobeXplorerApplication.getRouteList().addRoute(route);

            toastSuccess(RoutingApiManager.getCustomRoute().getName() + " " + getString(R.string.was_saved_successfully),
                    Gravity.BOTTOM);
        }
    }

    @Override
    public void onRouteSaveAsSelected() {
        // The name field uses the visible-password input type, which keeps the keyboard from
        // suggesting words.
        final EditText taskEditText = new EditText(this);
        int inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        taskEditText.setInputType(inputType);
        // The positive button is given an empty listener here and replaced below. That way a bad
        // or duplicate name leaves the dialog open.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.nav_route_save_as_dialog_title))
                .setMessage(getString(R.string.nav_route_save_as_dialog_msg))
                .setView(taskEditText)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

        // Set after show, because the dialog's buttons exist only once it is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String routeName = taskEditText.getText().toString();
            // The name needs at least one letter; otherwise a toast is shown and the dialog stays
            // open.
            if (HelperUtils.hasAtLeastOneAlpha(routeName)) {
                // Characters invalid in XML are removed from the name that is stored.
                String validName = HelperUtils.removeInvalidXmlChars(routeName);
                taskEditText.setText(routeName);
                // A copy of the current routed route is stored under the new name, hidden.
                Route route = Route.copyFrom(RoutingApiManager.getCurrentRoute());
                route.setName(validName);
                route.setDisplay(false);
                // The name lookup and insert run on the database thread. Toasts and the dismiss go
                // back to the main looper.
                databaseExecutor.execute(() -> {
                    // A taken name gives a toast and leaves the dialog open for another name.
                    if (DatabaseManager.nameExistsInTable("routes", validName)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                toast(getString(R.string.route_with_name_exists_prompt), Toast.LENGTH_LONG);
                            }
                        });

                    } else {
                        // The route is inserted in the database, then added to the in-memory list,
                        // whatever the insert returned.
                        boolean inserted = GlobeXplorerApplication.getGlobeXplorerDatabase().addRoute(route);
                        GlobeXplorerApplication.getRouteList().addRoute(route);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (inserted)
                                toastSuccess(validName + " " + getString(R.string.was_saved_successfully), Gravity.BOTTOM);
                            else
                                toast(getString(R.string.no_route_created));
                            // The dialog closes only after a save attempt.
                            dialog.dismiss();
                        });
                    }
                });
            } else {
                // Empty or letterless names are refused with a toast.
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
        // Closes the menu first, since the work below fetches routes.
        OverTrackMenuDialogFragment dialogFragment = (OverTrackMenuDialogFragment)
                getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        // Without a loaded navigation track there is nothing to bypass.
        if ((RoutingApiManager.getTracks() == null) || (RoutingApiManager.getTracks().size() == 0)) {
            toast(getString(R.string.no_nav_track_found), Toast.LENGTH_LONG);
            return;
        }
        // The sides are projected from the current position, so a recent fix is needed.
        if (!explorer.hasRecentFixAvailable()) {
            toast(getString(R.string.need_position_for_rerouting));
            return;
        }
        // The last location may be null even with a recent fix flag; then nothing happens.
        Location myLocation = explorer.getLastLocation();
        if (myLocation == null) {
            return;
        }

        // Points are projected on the left and right of the bearing towards
        // the closest point of the current nav track.
        TrackList navTracks = RoutingApiManager.getTracks();
        // Only the first navigation track is used.
        Track navCurrentTrack = navTracks.at(0); // we only work on the single nav track so far
        // The closest point is where the detour rejoins the track; a null result ends the bypass
        // silently.
        TrackPoint clTrackPoint = navCurrentTrack.getClosestTrackPointFrom(myLocation.getLatitude(), myLocation.getLongitude());
        // sanity check to prevent crash
        if (clTrackPoint == null) {
            // Returns without a message.
            return;
        }
        // index of the closest track point in the first segment of the nav track
        int cltpIndex = navCurrentTrack.at(0).indexOf(clTrackPoint);
        // now we can find facing bearing of that closest TrackPoint
        Location pointLocationFacing = new Location("");
        // A Location is built for the closest point, so bearingTo can be used.
        pointLocationFacing.setLatitude(clTrackPoint.getLatitude());
        pointLocationFacing.setLongitude(clTrackPoint.getLongitude());
        // bearingTo gives degrees east of true north. The side bearings are this bearing minus and
        // plus 90, so for 30 the left is -60 and the right is 120.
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

        // -9999 marks an unknown altitude for the side points.
        WayPoint nwlWayPt = new WayPoint(nwl.getLatitude(), nwl.getLongitude(),
                -9999.0f);
        WayPoint nwrWayPt = new WayPoint(nwr.getLatitude(), nwr.getLongitude(),
                -9999.0f);

        // Each detour has three points: current position, side point, closest track point.
        Route leftRoute = RoutingApiManager.createNavigationRoute();
        Route rightRoute = RoutingApiManager.createNavigationRoute();

        // The fix altitude is cast to float for the way point.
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
        // Final copies for use inside the nested callbacks.
        final Location loc = myLocation;
        // The left detour is tried first. An invalid result, or a type 1 error, falls back to the
        // right detour. Progress and other errors go to this activity's handlers.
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
                // Validity is checked against the current position before any points are appended.
                if (RoutingApiManager.isValidLoadedTracks(allNewTracks, loc.getLatitude(), loc.getLongitude())) {
                    // recreate the track from the closest track point in the nav track
                    // over to the last track point in the initial nav track
                    if (trkPtIndex != -1) {
                        // The rest of the navigation track, from the closest point to its end, is
                        // appended to each new track's first segment. For a 100-point segment with
                        // the closest point at index 40, points 40 to 99 (60 points) are added.
                        for (int itss = 0; itss < allNewTracks.size(); itss++) {
                            for (int itps = trkPtIndex; itps < navTracks.at(0).at(0).size(); itps++) {
                                TrackPoint ntp = navTracks.at(0).at(0).at(itps);
                                allNewTracks.at(itss).at(0).appendTrackPoint(ntp);
                            }
                        }
                    }
                    // Success loads the tracks and starts routed navigation, without the 50 km
                    // check that onTracksLoaded makes.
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
                            // The right detour is validated the same way.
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
                                    // An empty answer from both sides ends with a toast.
                                    Toast.makeText(MapViewActivity.this, getString(R.string.no_track_was_calculated), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Otherwise the start of the new track is measured from the
                                // current position.
                                float[] resultsR = new float[1];
                                Location.distanceBetween(
                                        loc.getLatitude(),
                                        loc.getLongitude(),
                                        navTracksR.at(0).getSegments().get(0).at(0).getLatitude(),
                                        navTracksR.at(0).getSegments().get(0).at(0).getLongitude(),
                                        resultsR);
                                // 50000 m is 50 km; a farther start offers to change zone.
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
                // Type 1 (a routing service answer error) retries on the right side; every other
                // type goes to the shared error dialog.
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

                            // Same handling as the right-side fallback above.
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
                                // The same 50 km limit offers the zone change.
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

        // Redraws now; the fetched tracks redraw again once loaded.
        mapView.invalidate();
    }


    /**
     * Loads tracks without the distance check onTracksLoaded performs.
     */
    private void onTracksLoadedSuccess(TrackList tracks) {
        // The toast text is plural for more than one track.
        toastSuccess(tracks.size() > 1 ? getResources().getString(R.string.navigation_tracks_loaded) : getResources().getString(R.string.navigation_track_loaded), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        // Routed navigation starts by storing the tracks and setting the navigating flag.
        RoutingApiManager.setTracks(tracks);
        RoutingApiManager.setNavigating(true);
        updateEyeToggleImageViewDisplay();
        // Redraws after 500 ms.
        mapView.postInvalidateDelayed(500);
    }

    /**
     * Handles click event for when user selects follow route.
     * Starts navigating along the first loaded nav track.
     */
    @Override
    public void onFollowTrackSelected() {
        OverTrackMenuDialogFragment dialogFragment = (OverTrackMenuDialogFragment)
                getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        // The same preconditions as the bypass: a loaded track and a recent fix.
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
        // Reset before following, so navigation computes again from the start of the track.
        navCurrentTrack.resetComputeNavByCycle();
        // The renderer draws the track being followed.
        xn3View.getXN3Renderer().setNavTrack(navCurrentTrack);
        // followTrack puts the navigator in the track-point mode that onNavigationStarted and
        // updateNavigatorTrackLine test for.
        navigator.followTrack(navCurrentTrack);// current track
        // The first track point target is computed before the listener is notified.
        navigator.computeNavTrackPoint();
        // Added, then called directly, so the compass and line appear at once.
        navigator.addNavigationEventListener(navigationEventListener);
        navigationEventListener.onNavigationStarted();
    }


    private void applyIconFilterMutation() {
        Resources resources = getResources();
        // Maps each drawable to the button it is tinted for.
        Map<Drawable, Button> drawableTintMap = new HashMap<>();

        // The tint color comes from the light theme's icon color.
        int color = resources.getColor(R.color.icon_color_theme_light);

        // close icon view
        Drawable drawable1 = AppCompatResources.getDrawable(this, R.drawable.ic_action_close_32);
        // These two icons are tinted directly and set on their buttons.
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

        // Resources.getDrawable returns a new object on each call and Drawable keeps identity
        // equality, so the three layers icons stay three separate keys.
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

        // Applies the color to every mapped drawable.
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
        // The database reference is cached after the first use.
        if (toponymeDatabase == null) {
            toponymeDatabase = GlobeXplorerApplication.getToponymeDatabase();
        }
        // Looks up the place by its _ID row id. A null result shows an error toast.
        Place where = toponymeDatabase.getPlaceWhere(BaseColumns._ID + "=?", new String[]{String.valueOf(rowId)});
        if (where == null) {
            Toast.makeText(this, "An error occurred while retrieving this place !", Toast.LENGTH_SHORT).show();
            return;
        }
        // set location and temporary toponyme
        xn3View.setNexGL(where.getLongitude(), where.getLatitude());
        // setTempPlace marks the place until it is saved or deleted.
        mapView.setTempPlace(where); // also place marker
        mapView.postInvalidateDelayed(50);
        // The place dialog is opened with the same row id.
        showPlaceDialog(rowId);
    }

    public void showPlaceDialog(int id) {
        // The dialog reads the place id from its arguments.
        PlaceDialogFragment dialogFragment = new PlaceDialogFragment();
        // supply the place id as an argument
        Bundle args = new Bundle();
        // Added with commitAllowingStateLoss so callers that run after state was saved do not
        // throw.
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

        // The temporary marker is removed because the place becomes a saved way point.
        mapView.setTempPlace(null);// removes temporary place
        // The way point copies the place.
        final WayPoint where = new WayPoint(place);
        // insert in the way point list and database
        GlobeXplorerApplication.getWayPointList().appendWayPoint(where);
        // The way point is added to the in-memory list at once and written to the database on the
        // database thread.
        databaseExecutor.execute(() -> {
            long wayPointInsertId = GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(where);
            DLog.d(TAG, "wayPoint insert = " + wayPointInsertId);
        });
        // Redraws so the new way point appears.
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
            // When services are loaded, OverTrackController starts navigation at once with the
            // current fix state.
            OverTrackController.navigate(this, explorer.getLatitude(), explorer.getLongitude(), place.getLatitude(), place.getLongitude(), explorer.hasRecentFixAvailable());
        } else {
            // keep a flag and a pending route so the navigation can start
            // once OverTrack is ready
            pendingOverTrackRequest = true;

            // The progress dialog shows while checkCanUseOverTrack runs, and the web API callbacks
            // close it.
            showProgressDialog(getString(R.string.pleaseWait));
            // The parked route goes from the current position (altitude -9999, unknown) to the
            // place.
            Route route = RoutingApiManager.createNavigationRoute();
            route.appendWayPoint(new WayPoint(explorer.getLatitude(), explorer.getLongitude(), -9999.0f));
            route.appendWayPoint(new WayPoint(place));
            // Parked so that a completing check can pass it to navigateWithOverTrack.
            RoutingApiManager.setPendingRoute(route);

            // If every check already passes, the parked route and the flag are cleared and
            // navigation starts now.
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
        // Bearing navigation needs a recent fix; without one only a toast is shown.
        if (explorer.hasRecentFixAvailable()) {
            // The listener is added and notified at once so the compass appears.
            navigator.followWayPoint(wayPoint);
            navigator.addNavigationEventListener(navigationEventListener);
            navigationEventListener.onNavigationStarted();
        } else {
            toast(getString(R.string.position_required), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClickDeletePlace() {
        // Removes the temporary marker and redraws.
        mapView.setTempPlace(null);
        mapView.invalidate();
    }

    private void initMapFocus() {
        // Modes 1 to 4 start the XN3 view's focus on the selected items. Any other value, like 0,
        // does nothing.
        switch (mapFocusMode) {
            default:
            case 0:
                break;
            case 1: // selected tracks
                // getSelectedTracks returns the selected subset, which the focus then frames.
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
                // Mode 3 takes the selected way points first and then clears the selection, so the
                // list and map start clean.
                WayPointList wayPointList = GlobeXplorerApplication.getWayPointList();
                wayPointList = wayPointList.getSelectedWayPoints();
                GlobeXplorerApplication.getWayPointList().deselectAll();
                mapView.deselectAll();
                xn3View.initFocusProcess(mapView, wayPointList);
                break;
            case 4: // selected points of the selected route
                WayPointList wayPointList2;
                // -1 means no route is selected, and an error toast is shown.
                int routeSelectionIndex = GlobeXplorerApplication.getRouteList().getSelection();
                if (routeSelectionIndex != -1) {
                    wayPointList2 = GlobeXplorerApplication.getRouteList().at(routeSelectionIndex).getSelectedWayPoints();
                    xn3View.initFocusProcess(mapView, wayPointList2);
                } else {
                    toastError(getString(R.string.error_occurred));
                }
                break;
        }
        // The mode is used once, so the next resume does not focus again.
        mapFocusMode = 0;
    }

    /**
     * Updates the compass arrow, the step views, target text and bearing from the last location
     * and the navigator's target. Distance text is updated only when asked, since predictions
     * update it too.
     */
    private void updateNavigatorCompassAndTextBox(boolean shouldUpdateDistanceTextBox) {
        // Without navigator, explorer, recent fix, location or target, nothing changes.
        if (navigator != null && explorer != null) {
            if (explorer.hasRecentFixAvailable()) {
                Location currentLocation = explorer.getLastLocation();
                Location targetLocation = navigator.computePointLocation();
                if (currentLocation != null && targetLocation != null) {
                    float currentBearing = explorer.getBearing();
                    // The arrow angle is relative to the current heading. For a target at bearing
                    // 90 while heading 30, the arrow turns 60.
                    final float correctedTargetBearing = (currentLocation.bearingTo(targetLocation) - currentBearing);
                    // The bearing text shows the explorer's heading, not the target bearing.
                    final String bearing = FormatHelper.getSingleton().getAngle(currentBearing);

                    navigationCompass.updateArrowAngle(correctedTargetBearing);
                    navigationTextBox.updateStepViews(navigator);
                    navigationTextBox.updateNavigatorTargetText(navigator.getTargetText());
                    navigationTextBox.updateBearingText(bearing);

                    // Callers pass true when a step changes or navigation starts, and false on
                    // each location update.
                    if (shouldUpdateDistanceTextBox) {
                        // Straight-line distance in meters, rounded by CalculateRoundedDistance
                        // using the speed before formatting.
                        final float targetDistance = currentLocation.distanceTo(targetLocation);
                        final float roundedDistance = new CalculateRoundedDistance(targetDistance, explorer.getSpeed()).execute();
                        final String distanceText = FormatHelper.getSingleton().getMetric(roundedDistance);

                        navigationTextBox.updateDistanceText(distanceText);
                    }

                }
            }
        }

    }


    private void updateNavigatorDistanceTextBox(double distance, double targetTime) {
        // GetNavigatorDistanceText builds the text from the navigator, the speed and the two given
        // values. The prediction callback passes it the predicted latitude and longitude.
        final String distanceText = new GetNavigatorDistanceText(navigator, explorer.getSpeed(), distance, targetTime).execute();

        // A null text leaves the box unchanged.
        if (distanceText != null) {
            navigationTextBox.updateDistanceText(distanceText);
        }
    }

    /**
     * Used by the navigation box and the remote. It steps only during navigation and refreshes the
     * 2D line and the compass text with distance.
     */
    private void onClickPreviousStep() {
        if (navigator != null) {
            if (navigator.isInNavigation()) {
                navigator.prev();
                // Only 2D (view mode 3) redraws the line here. The 3D line updates on the next
                // location.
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

    /**
     * Forward counterpart of onClickPreviousStep, with the same checks and refresh.
     */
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

        // After rotation the compass and distance are refreshed for the new layout.
        if (navigator.isInNavigation()) {
            updateNavigatorCompassAndTextBox(true);
        }

        // An open OverTrack menu is replaced by a new one built with the current map values.
        final OverTrackMenuDialogFragment overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

        if (overTrackMenuDialogFragment != null) {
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

    /**
     * True when either the record menu or the extra menu is visible.
     */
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

    /**
     * Quitting always asks for confirmation first.
     */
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

    /**
     * Closes both menus and restarts the hide timer when auto-hide is on. Menu toggles are
     * unchecked, except the center and view-mode toggles, which reflect state.
     */
    private void dismissHideableLayouts() {
        if (toolbarHideActive)
            slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
        for (int i = 0; i < hideableExtraMenuLayouts.length; i++) {
            hideableExtraMenuLayouts[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < menuToggleButtons.length; i++) {
            if (!(menuToggleButtons[i].equals(toolbarCenterTB)) &&
                    !menuToggleButtons[i].equals(extraMenuXN3ViewViewModeToggleButton))
                menuToggleButtons[i].setChecked(false);
        }
    }

    /**
     * Asks before quitting. Yes stops recording, cleans temporary files and location services when
     * the token check passes, then finishes in every case.
     */
    private void showDialogQuitApplication() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(MapViewActivity.this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMessage(getString(R.string.confirmExit) + " " + getString(R.string.app_name) + " ?");
        dialog.setNegativeButton(getString(R.string.no), null);
        dialog.setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
            // The cleanup runs only when hasValidToken passes; otherwise an error is logged and
            // the activity still finishes.
            if (hasValidToken()) {
                // An active or paused recording is stopped so the track is closed before quitting.
                if (!tracker.isStopped())
                    stopTrackRecord(null);
                final int deletedFiles = cleanTempFolder();
                DLog.d(TAG, deletedFiles + " temp files deleted");
                // Location listeners are removed at application level, then at activity level.
                GlobeXplorerApplication.unsetAllLocationListeners();
                removeLocationUpdates();
            } else {
                Logger.error("APPLICATION AND ACTIVITY TOKENS ARE NOT EQUAL ! NOT SAVING GPX !");
            }
            // finish runs whatever the token check gave.
            finish();
        });
        if (!isFinishing())
            dialog.show();
    }

    public void toggleViewMode() {
        // The toggle's state is already flipped by the click, so checked selects 0 (3D) and
        // unchecked selects 3 (2D).
        final int viewMode = extraMenuXN3ViewViewModeToggleButton.isChecked() ? 0 : 3;

        // true is passed here, where restoring from saved state passes false.
        xn3View.setViewMode(viewMode, true);
        // The mode is saved to the session on the database thread.
        databaseExecutor.execute(() -> {

            final int updatedRow = GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue("view_mode", viewMode);
            DLog.d(TAG, "viewMode update = " + updatedRow);
        });
        // Keeps the static copy in step for getCurrentViewMode.
        currentViewMode = viewMode;
        mapView.invalidateOnNextFrame();
        // Each mode has its own rotation, centering and cursor settings.
        updateExplorerSettings();
        scaleView.invalidate();
        toast(extraMenuXN3ViewViewModeToggleButton.isChecked() ? R.string.viewMode3D : R.string.viewMode2D);

        // The next followed update picks an ensemble suited to the new mode.
        isAutoMapNeeded = true;
        // Unchecks and closes the extra menu.
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1012 settings, 1000 map menu, 999 library, 1023 product registration,
        // 1001 navigation menu. Only RESULT_OK results are handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Handle result code
            switch (requestCode) {

                case 1012: {
                    // Settings may ask for a restart through the splash screen, passing
                    // force_check_products on.
                    if (data != null && data.getBooleanExtra("restart_app", false)) {

                        final boolean shouldCheckProducts = data.getBooleanExtra("force_check_products", false);
                        Intent intent = new Intent(this, SplashScreenActivity.class);
                        intent.putExtra("force_check_products", shouldCheckProducts);
                        startActivity(intent);

                        finish();

                    } else {
                        // Without a restart, the map, heading bar and explorer settings reload the
                        // changed preferences.
                        mapView.refreshPreferences();
                        xn3View.updateHeadingBarAndCircle();
                        updateExplorerSettings();
                    }
                    break;
                }
                case 1000: {
                    // keepLocation is passed on as openEnsemble's second argument.
                    final String ensemble = data.getStringExtra("selectedMapEnsemble");
                    final boolean followLocation = data.getBooleanExtra("keepLocation", false);
                    xn3View.openEnsemble(ensemble, followLocation);
                    break;
                }
                case 999: {

                    // Navigation takes priority over focus.
                    final boolean wantsToNavigate = data.getBooleanExtra("isNavigate", false);
                    final boolean wantsToFocus = data.getBooleanExtra("isFocus", false);

                    if (wantsToNavigate) {
                        handleRequestCodeNavigate(data);
                    } else if (wantsToFocus) {
                        final int focusMode = data.getIntExtra("mode", -1);
                        // A valid focus mode is stored; onResume runs after this callback and
                        // applies it through initMapFocus.
                        if (focusMode != -1) {
                            mapFocusMode = focusMode;
                        }
                    }
                    break;
                }
                // Product registration may also ask for a restart through the splash screen.
                case 1023: {
                    if (data != null && data.getBooleanExtra("restart_app", false)) {
                        Intent restartIntent = new Intent(this, SplashScreenActivity.class);
                        startActivity(restartIntent);
                        finish();
                    }
                    break;
                }
                case 1001: {
                    // The stop is posted, so it runs after this method returns, after
                    // handleRequestCodeNavigate has finished.
                    final boolean shouldStopNavigation = data.getBooleanExtra("navigation_stopped", false);
                    if (shouldStopNavigation) {
                        new Handler(Looper.getMainLooper()).post(this::stopNavigation);
                    }
                    // handleRequestCodeNavigate also runs when navigation_stopped is set.
                    handleRequestCodeNavigate(data);

                    break;
                }
                default:
                    // Do nothing
            }
        }
    }

    /**
     * Starts navigation from the navigation menu or library result extras. The listener is not
     * added here; onResume runs after the result and refreshNavigator adds it if navigation is
     * running.
     */
    private void handleRequestCodeNavigate(Intent data) {
        Logger.info("handleRequestCodeNavigate");

        // Without a recent fix it prompts to turn on location, or warns that there is no fix.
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

            // navigationType: 2000 way points, 2001 route, 2002 track. Any other value is logged.
            switch (navType) {

                case 2000: { // way points
                    // The navigator is given the way point list before following in any way point
                    // mode.
                    navigator.setWayPointList(GlobeXplorerApplication.getWayPointList());

                    // navigationMode 2005 follows one way point and needs an index.
                    if (navMode == 2005) {
                        if (wpIndex == -1) return;
                        navigator.followWayPoint(GlobeXplorerApplication.getWayPointList().at(wpIndex));
                    } else if (navMode == 2003) {

                        // 2003 walks forward (argument 5) from the given index or from 0.
                        int pointIndex = wpIndex == -1 ? 0 : wpIndex;

                        navigator.followMultiWayPoint(GlobeXplorerApplication.getWayPointList().at(pointIndex), 5);
                    } else if (navMode == 2004) {
                        // 2004 walks backward (argument 6) from the given index or from the last
                        // point. With 8 way points and no index it starts at 7.
                        int pointIndex = wpIndex == -1 ? GlobeXplorerApplication.getWayPointList().size() - 1 : wpIndex;

                        navigator.followMultiWayPoint(GlobeXplorerApplication.getWayPointList().at(pointIndex), 6);
                    }
                    break;
                }
                case 2001: { // route
                    routeIndex = data.getIntExtra("routeIndex", -1);
                    routePointIndex = data.getIntExtra("routePointIndex", -1);
                    // A route needs an index; -1 stops without starting navigation.
                    if (routeIndex == -1) return;

                    if (navMode == 2003) {
                        // Same forward and backward rule as way points, applied to the route's
                        // points.
                        int pointIndex = routePointIndex != -1 ? routePointIndex : 0;
                        navigator.followRoute(GlobeXplorerApplication.getRouteList().at(routeIndex), pointIndex, 5);
                    } else if (navMode == 2004) {
                        int pointIndex = routePointIndex == -1 ? GlobeXplorerApplication.getRouteList().at(routeIndex).size() - 1 : routePointIndex;
                        navigator.followRoute(GlobeXplorerApplication.getRouteList().at(routeIndex), pointIndex, 6);
                    }
                    break;
                }
                case 2002: { // track
                    // -1 skips track navigation.
                    int trackIndex = data.getIntExtra("trackIndex", -1);
                    if (trackIndex != -1) {
                        Track track = GlobeXplorerApplication.getTrackList().at(trackIndex);

                        // The track's cycle state is reset and the renderer draws it, as in
                        // onFollowTrackSelected.
                        track.resetComputeNavByCycle();

                        xn3View.getXN3Renderer().setNavTrack(track);
                        navigator.followTrack(track);
                        navigator.computeNavTrackPoint();
                    }
                    break;
                }
                default:
                    Logger.error("Unexpected navigation request");
                    break;
            }
        } else {
            Logger.info("handleRequestCodeNavigate : NO fix");
            // With location turned off the activation prompt is shown; otherwise a no-fix toast.
            if (!GlobeXplorerApplication.isLocationEnabled()) {
                AlertDialogUtils.getSingleInstance().showDialogLocationActivation(this);
                GlobeXplorerApplication.setLocationActivationPrompted(true);
            } else {
                toast(R.string.noGPSFix);
            }
        }
    }

    /**
     * Picks an ensemble that covers the position x (longitude), y (latitude). The current ensemble
     * stays if it has data there; otherwise the search tries the other map type at the same scale,
     * then lower scales. In 2D, the resolution is capped, and camera pitch and distance come from
     * the resulting ensemble.
     */
    public void autoChangeEnsemble(double x, double y) {
        // The counter resets before the null check, so a missing ensemble still waits another 16
        // updates.
        explorer.setTimeSinceLastMapCheck(0);
        if (xn3View.getCurrentEnsemble() == null)
            return;

        // Clears the pending request set by expiry, resume or a view mode change.
        isAutoMapNeeded = false;
        String selectedEnsemble;

        // Scale and type come from the first data file of the current ensemble.
        int scale = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(xn3View.getCurrentEnsemble()).get(0).getScale();
        final int type = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(xn3View.getCurrentEnsemble()).get(0).getType();
        final String currentEnsemble = xn3View.getCurrentEnsemble();
        selectedEnsemble = currentEnsemble;

        // The search starts only when the current scale and type have no data at this position.
        if (!GlobeXplorerApplication.getXN3DataCollection().hasEnsembleAtPositionScaleAndType(scale, y, x, type)) {
            // Types 1 and 2 swap; any other type tries type 1.
            final int otherMapType = type == 1 ? 2 : 1;

            // For example, at scale 5 type 1 the order is 5/2, then 4/1, 4/2, 3/1 and so on down
            // to scale 0.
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
            // Nothing found at any scale leaves the ensemble unchanged and shows a toast.
            if (selectedEnsemble == null) {
                toast(R.string.errorNoMapsUnderCursor);
            } else {
                xn3View.openEnsemble(selectedEnsemble, false);
                // Update in db
                final String ensembleToUse = selectedEnsemble;
                // The new ensemble is saved to the session on the database thread.
                databaseExecutor.execute(() -> {

                    final int updatedRow = GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue("ensemble", ensembleToUse);
                    DLog.d(TAG, "ensemble update = " + updatedRow);
                });
            }
        }
        // Only a real ensemble change in 2D (mode 3) adjusts the resolution.
        if (selectedEnsemble != null && !selectedEnsemble.equals(currentEnsemble) && xn3View.getViewMode() == 3) {

            double resolution = xn3View.getResolution();

            // Resolution is capped at one sixteenth of the maximum 2D resolution for the scale
            // reached. For a maximum of 1600 the cap is 100.
            if (resolution >= XN3DataFile.getMaxRes2D(scale) / 16.0)
                resolution = XN3DataFile.getMaxRes2D(scale) / 16.0;

            xn3View.setNexRes2D(resolution);

            final double resolutionToUse = resolution;
            // The new resolution is saved to the session on the database thread.
            databaseExecutor.execute(() -> {

                final int updatedRow = GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue("resolution", resolutionToUse);
                DLog.d(TAG, "resolution update = " + updatedRow);
            });
        }
        // Pitch and distance come from the first data file of the ensemble now open.
        float pitchUse = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(xn3View.getCurrentEnsemble()).get(0).getPitchUse();
        float dist = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(xn3View.getCurrentEnsemble()).get(0).getDistanceUse();
        xn3View.setCamPitch(pitchUse);
        // This session write runs on the calling thread, while the writes above go to the database
        // thread.
        GlobeXplorerApplication.getGlobeXplorerDatabase().updateSessionValue("pitch", pitchUse);
        xn3View.setCamDistance(dist);
        // The minimum camera distance is one tenth of the use distance, e.g. 2000 gives 200.
        xn3View.setCamMinDistance(dist / 10.0F);
    }

    /**
     * Runs after the center toggle is clicked. Checked starts following and centers, unchecked
     * stops following. Both end by refreshing the locked layouts.
     */
    public void centerOnce() {
        if (toolbarCenterTB.isChecked()) {
            // Following needs a recent fix; otherwise the toggle is unchecked and following stops.
            if (explorer.hasRecentFixAvailable()) {
                explorer.setFollowing(true);
                // The ensemble is checked before centering, so the camera uses the right
                // ensemble's pitch.
                autoChangeEnsemble(explorer.getLongitude(), explorer.getLatitude());
                forceRenderXN3Center(explorer.getDisplayLatitude(), explorer.getDisplayLongitude(),
                        explorer.getDisplayAltitude(), explorer.getDisplayTrack());
                // View mode 0 is the 3D view
                if (xn3View.getViewMode() == 0 && explorer.isMapRotating()) {
                    // In 3D with map rotation, the camera is set behind the cursor and pitch comes
                    // from the ensemble.
                    xn3View.setCamRelHeading(-180.0d);
                    if (xn3View.getCurrentEnsemble() != null) {
                        xn3View.setCamPitch(
                                ((XN3DataFile) GlobeXplorerApplication.getXN3DataCollection()
                                        .getDataFilesFromEnsemble(xn3View.getCurrentEnsemble())
                                        .get(0)).getPitchUse());
                    }
                }
            } else {
                toolbarCenterTB.setChecked(false);
                if (explorer.isFollowing()) {
                    explorer.setFollowing(false);
                }
                toast(R.string.noGPSFix);
                // With location turned off, the activation prompt is shown as well.
                if (!GlobeXplorerApplication.isLocationEnabled())  {
                    AlertDialogUtils.getSingleInstance().showDialogLocationActivation(this);
                    GlobeXplorerApplication.setLocationActivationPrompted(true);
                }
            }
        } else {
            explorer.setFollowing(false);
            // With auto-follow on, its delay restarts so the map recenters later by itself.
            if (explorer.isAutoFollow()) {
                explorer.resetDelayAutoFollow();
            }
        }
        refreshLockedStateAndLayouts();
    }

    /**
     * Opens or closes the record menu as its toggle says, and always closes the extra menu.
     */
    public void toggleTrackRecordMenu() {
        if (toolbarTrackRecordTB.isChecked()) {
            // An open menu keeps the toolbar shown.
            if (toolbarHideActive) cancelBottomToolBarSlideDown();

            // The menu is aligned with the left edge of its toolbar button.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) trackRecordMenu
                    .getLayoutParams();
            params.setMargins(toolbarTrackRecordTB.getLeft(), params.topMargin, params.rightMargin,
                    params.bottomMargin);
            trackRecordMenu.setLayoutParams(params);
            trackRecordMenu.setVisibility(RelativeLayout.VISIBLE);
        } else {
            // Closing restarts the hide timer.
            if (toolbarHideActive) {
                slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
            }
            trackRecordMenu.setVisibility(RelativeLayout.GONE);
        }
        // The two menus never show together.
        toolbarExtraMenuTB.setChecked(false);
        extraMenuLayout.setVisibility(RelativeLayout.GONE);
    }

    public void startTrackRecord(View v) {
        // Recording needs location turned on; otherwise the activation prompt is shown.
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
            trackNameInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // A suggested name is generated from the current track list.
            trackNameInput.setText(HelperUtils.createTrackName(GlobeXplorerApplication.getTrackList()));
            new AlertDialog.Builder(this).setTitle(R.string.trackName)
                    .setMessage(R.string.enterTrackName).setView(trackNameInput)
                    .setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                        String userInput = trackNameInput.getText().toString();
                        // The name needs at least one letter; otherwise a toast is shown and no
                        // track starts.
                        if (!HelperUtils.hasAtLeastOneAlpha(userInput)) {
                            toast(R.string.empty_name);
                        } else {
                            // Characters invalid in XML are removed before the name is looked up.
                            String cleanedUp = HelperUtils.removeInvalidXmlChars(userInput);
                            databaseExecutor.execute(() -> {
                                String finalName;
                                // A taken name is replaced by an available name derived from it.
                                if (DatabaseManager.nameExistsInTable("tracks", cleanedUp)) {
                                    // Name is used, get an available one
                                    finalName = DatabaseManager.getAvailableTrackName(cleanedUp);
                                } else {
                                    finalName = cleanedUp;
                                }
                                // The track is created and inserted on the database thread. Adding
                                // it to the list and starting the recording happen on the main
                                // looper.
                                tracker.createNewTrack(finalName);
                                boolean trackInserted = GlobeXplorerApplication.getGlobeXplorerDatabase().addTrack(tracker.getTrack());
                                DLog.d(TAG, "track insert = " + trackInserted);
                                // Back to UI thread
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    GlobeXplorerApplication.getTrackList().addTrack(tracker.getTrack());
                                    tracker.startRecording();
                                    updateTrackRecordMenu();
                                });
                            });
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
            // The cursor is placed after the suggested name.
            trackNameInput.setSelection(trackNameInput.getText().length());
        }
        // The menu closes right away; the name dialog finishes the work later.
        toolbarTrackRecordTB.setChecked(false);
        toggleTrackRecordMenu();
    }

    /**
     * Pauses, updates the buttons and closes the record menu.
     */
    public void pauseTrackRecord(View v) {
        tracker.pauseRecording();
        updateTrackRecordMenu();
        toolbarTrackRecordTB.setChecked(false);
        toggleTrackRecordMenu();
    }

    /**
     * Stops, updates the buttons and closes the record menu; quitting also calls this.
     */
    public void stopTrackRecord(View v) {
        tracker.stopRecording();
        updateTrackRecordMenu();
        toolbarTrackRecordTB.setChecked(false);
        toggleTrackRecordMenu();
    }

    /**
     * Opens or closes the extra menu as its toggle says, and always closes the record menu.
     */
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
        // The two menus never show together.
        toolbarTrackRecordTB.setChecked(false);
        trackRecordMenu.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Closes the extra menu, then creates a way point at the followed position or at the map
     * center. geo correction applies when the preference equals 1.
     */
    private void createWayPoint() {
        // Unchecking before toggleExtraMenu is what closes the menu.
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();

        // Check if geo-correction is enabled
        boolean correctGeo = (preferences.getInt("prefs_geo_correction", 0) == 1);

        // Establish the way point location
        if (explorer.isFollowing()) {
            // Following needs a fix; otherwise a toast is shown and nothing is created.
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
                    // A failure at the map center is only logged.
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
        // A type 3 ensemble at the current scale and position is preferred; otherwise the current
        // ensemble is passed.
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
        // The chosen ensemble comes back as request 1000.
        startActivityForResult(intent, 1000);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    /**
     * The navigation choice comes back as request 1001.
     */
    public void startNavigationMenuActivity() {
        Intent intent = new Intent(this, NavigationMenuActivity.class);
        startActivityForResult(intent, 1001);
    }

    private void startTutorialActivity() {
        Intent intent = new Intent(this, TutorialActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the remote menu and closes the extra menu.
     */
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
        // Focus or navigation choices come back as request 999.
        startActivityForResult(intent, 999);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    public void startApplicationSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // Setting changes come back as request 1012.
        startActivityForResult(intent, 1012);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    public void startRegisterProductActivity() {
        final AccountManager accountManager = AccountManager.get(this);
        // Passing this activity lets the account manager show its own screens. A null handler runs
        // the callback on the main thread.
        accountManager.getAuthTokenByFeatures("fr.globexplorer.auth.v1",
                "Full access", null, this, null, null, (future) -> {
                    try {
                        // getResult throws if the request failed or was cancelled. The catch logs
                        // it, and the registration screen does not open.
                        Bundle bnd = future.getResult();
                        String authToken = bnd.getString("authtoken");
                        Logger.debug(authToken != null ? "SUCCESS!" : "FAIL");
                        Logger.debug("GetTokenForAccount Bundle keys are " + bnd.keySet());
                        // The returned token is saved with commitUsername.
                        commitUsername(authToken);
                        Intent intent = new Intent(this, RegisterProductActivity.class);
                        // Registration results come back as request 1023.
                        startActivityForResult(intent, 1023);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(e.getMessage());
                    }
                }, null);
        toolbarExtraMenuTB.setChecked(false);
        toggleExtraMenu();
    }

    /**
     * Button handler that steps back without checking for navigation and without updating the text
     * box.
     */
    public void previousStep(View v ) {
        if (navigator == null) return;
        navigator.prev();
        // When in 2D (view mode 3) update immediately here
        if (xn3View.getViewMode() == 3) {
            mapView.refreshTrackLine(explorer.getLongitude(), explorer.getLatitude(),
                    navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
        }
    }

    /**
     * Forward counterpart of previousStep, with the same limits.
     */
    public void nextStep(View v ) {
        if (navigator == null) return;
        navigator.next();
        // When in 2D (view mode 3) update immediately here
        if (xn3View.getViewMode() == 3) {
            mapView.refreshTrackLine(explorer.getLongitude(), explorer.getLatitude(),
                    navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
        }
    }

    /**
     * Plain zoom. The long press on the same button also changes the ensemble.
     */
    public void zoomIn(View v) {
        mapView.zoomIn();
    }

    public void zoomOut(View v) {
        mapView.zoomOut();
    }

    /**
     * Record menu states. Stopped shows only Start; recording shows Pause and Stop; paused shows
     * Resume and Stop.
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

    /**
     * Shows or hides the odometers and the projection buttons. Showing odometers while following
     * with an uncentered cursor centers it and saves that choice.
     */
    private void odometerVisibilityChanged(boolean newVisib, boolean pointProjectionVisib) {
        // The information menu's toggle text follows the new state.
        informationMenu.updateOdometersToggleText(newVisib);

        if (newVisib) {
            odometerLayout.setVisibility(RelativeLayout.VISIBLE);
            // Odometers and an uncentered cursor are not used together, so the cursor is centered
            // again.
            if (explorer.isFollowing() && explorer.isCursorUncentered()) {
                // Tell the user and center the cursor again
                Toast.makeText(this, getString(R.string.uncenterCursor), Toast.LENGTH_SHORT).show();
                // The 2D uncentered preference is turned off, so updateExplorerSettings keeps the
                // cursor centered.
                preferences.edit().putBoolean("prefs_uncenterCursor2D", false).apply();
                explorer.setCursorUncentered(false);
                // The camera is recentered at once on the centered cursor.
                forceRenderXN3Center(explorer.getDisplayLatitude(), explorer.getDisplayLongitude(),
                        explorer.getDisplayAltitude(), explorer.getDisplayTrack());
            }
        } else {
            odometerLayout.setVisibility(RelativeLayout.GONE);
        }
        // The projection and create buttons are shown or hidden together.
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
        // Visibility is read from this activity's preferences on each call.
        boolean odometersVisible = preferences.getBoolean("map_odometers_visible", false);
        boolean pointProjectionVisible = preferences.getBoolean("point_projection_buttons_visible", false);
        odometerVisibilityChanged(odometersVisible, pointProjectionVisible);

        // Mode 0 (3D) and mode 3 (2D) read different preference keys. Any other mode changes
        // nothing.
        int viewMode = xn3View.getViewMode();
        switch (viewMode) {
            case 0:
                // Map rotating in 3D: default true, otherwise set based on preference
                boolean mapRotating3D = preferences.getBoolean("prefs_orientateMap3D", true);
                // In 3D, rotation defaults to on, and heading-in-front follows it.
                explorer.setMapRotating(mapRotating3D);
                explorer.setHeadingInFront(mapRotating3D);
                // With rotation on while not following, the auto-follow runnable is prepared.
                if (mapRotating3D && !explorer.isFollowing()) {
                    explorer.initAutoFollowRunnable();
                }
                // In 3D the cursor defaults to uncentered.
                explorer.setCursorUncentered(preferences.getBoolean("prefs_uncenterCursor3D", true));
                break;
            case 3:
                // In 2D, locking, rotation and auto-recenter all default to off.
                boolean centeringLocked = preferences.getBoolean("prefs_centeringLocked2D", false);
                boolean mapRotating2D = preferences.getBoolean("prefs_orientateMap2D", false);
                boolean autoRecenter = preferences.getBoolean("prefs_autoCenter2D", false);

                // Locked centering keeps map touches from stopping following; see onMapTouchDown.
                explorer.setCenteringLocked(centeringLocked);
                // Auto-recenter applies only when centering is not locked.
                if (!centeringLocked && autoRecenter) {
                    explorer.setAutoFollow(true);
                    // The recenter delay is in seconds, default 5.
                    int secondsDelay = preferences.getInt("prefs_auto_center_hide_delay", 5);
                    explorer.setAutoCenterDelaySeconds(secondsDelay);
                    // The runnable is prepared only when not already following.
                    if (!explorer.isFollowing()) {
                        explorer.initAutoFollowRunnable();
                    }
                } else {
                    explorer.setAutoFollow(false);
                }
                // Rotation and heading-in-front follow the 2D orientation preference.
                explorer.setMapRotating(mapRotating2D);
                explorer.setHeadingInFront(mapRotating2D);
                // In 2D the cursor defaults to centered.
                explorer.setCursorUncentered(preferences.getBoolean("prefs_uncenterCursor2D", false));
                break;
        }
    }

    private void updateNavigatorTrackLine(double explorerLatitude, double explorerLongitude) {
        // Nothing is drawn outside navigation.
        if (navigator != null && navigator.isInNavigation()) {
            // Determine whether map or XN3 view should be updated
            boolean is2DMode = (xn3View.getViewMode() == 3);
            // Track mode in 2D draws to the computed track point. Other modes in 2D draw to the
            // way point, and 3D lets the XN3 view update its own line.
            if (navigator.getMode() == 4 && is2DMode) {
                if (navigator.computeNavTrackPoint()) {
                    mapView.refreshTrackLine(explorerLongitude, explorerLatitude,
                            navigator.getTrackPoint().getLongitude(), navigator.getTrackPoint().getLatitude());
                }
            } else if (is2DMode) {
                mapView.refreshTrackLine(explorerLongitude, explorerLatitude,
                        navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude());
            } else {
                // In 3D the XN3 view draws the line from the given position.
                xn3View.updateTrackLine(explorerLatitude, explorerLongitude);
            }
        }
    }

    /**
     * Force rendering of current XN3 center in the latest known camera parameters.
     */
    private void forceRenderXN3Center(double lat, double lon, double alt, double heading) {
        // While rendering is off, the camera is left as it is.
        if (!xn3View.isRenderingEnabled()) return;
        // View mode selected by the toggle button: 0 is 3D, 3 is 2D.
        int vm = extraMenuXN3ViewViewModeToggleButton.isChecked() ? 0 : 3;
        if (explorer.isFollowing()) {
            // When following, the camera is computed from the cursor position, bearing, distance
            // and pitch, and the cursor is set.
            double bearing = explorer.getLastKnownBearing();
            double rel_heading;
            // A rotating map uses a heading offset of 0. A fixed map subtracts the bearing, so
            // with bearing 45 in 2D the offset is -45 + -180 = -225.
            if (explorer.isMapRotating()) {
                rel_heading = 0.0 + (vm == 0 ? xn3View.getCamRelHeading() : -180.0);
            } else {
                rel_heading = -bearing + (vm == 0 ? xn3View.getCamRelHeading() : -180.0);
            }
            // 3D uses the camera distance; 2D uses the resolution as the distance.
            double distance;
            if (xn3View.getViewMode() == 0) {
                distance = xn3View.getCamDistance();
            } else {
                distance = xn3View.getResolution();
            }
            // Output slots, in the order they are used below: longitude, latitude, altitude,
            // heading, pitch.
            double[] out = {0.0, 0.0, 0.0, 0.0, 0.0};
            boolean odometersShown = odometerLayout.getVisibility() == RelativeLayout.VISIBLE;
            // 0.675 shifts the cursor off center, the same factor as the location listener. It
            // applies only when the cursor is uncentered and the odometers are hidden.
            double uncenterFactor = explorer.isCursorUncentered() && !odometersShown ? 0.675 : 0.0;
            // The pitch is passed negated.
            xn3View.computeCameraFromCursor(lon, lat, alt, bearing, distance, rel_heading, -xn3View.getCamPitch(), uncenterFactor, out);
            xn3View.setNexGLA(out[0], out[1], out[2]);
            xn3View.setNexHeading(out[3]);
            xn3View.setNexPitch(out[4]);
            xn3View.setCursorParams(lon, lat, alt, bearing);
        }
        // In 2D the heading bar turns only when a fix exists.
        if (vm == 3 && explorer.hasFixAvailable()) {
            // Heading bar only rotates when a GPS fix is available
            xn3View.setHeadingBarHeading(heading);
        }
        // The heading bar track and the circle track take the given heading in every mode.
        xn3View.setHeadingBarTrack(heading);
        xn3View.setHeadingCircleTrack(heading);

        // Redraw the map view
        synchronized (mapView) {
            mapView.invalidate();
        }
    }

    /**
     * Fetches a route for the given route only when checks pass, a recent fix exists and the
     * network is up. Each failure gives a toast, except the checks, which show their own dialogs.
     */
    private void navigateWithOverTrack(Route route) {
        if (checkCanUseOverTrack()) {
            if (explorer.hasRecentFixAvailable()) {
                if (HelperUtils.isNetworkAvailable(this)) {
                    // The route becomes RoutingApiManager's current route before its request
                    // strings are built.
                    RoutingApiManager.setCurrentRoute(route);
                    new FetchRouteAsync(this, RoutingApiManager.getHttpRequestStrings()).execute();
                } else {
                    // The 1 passed here is the same value the other toasts in this file use for
                    // long duration.
                    ToastManager.toast(this, R.string.noNetworkConnectionAvailable, 1);
                }
            } else {
                ToastManager.toast(this, R.string.position_required, 1);
            }
        }
    }


    /**
     * true gives the full margins from resources, false gives 10 dp for the scale layout and 0 for
     * the map views. The XN3 layout, the map and the end layout share one bottom margin.
     */
    private void updateLayoutMargins(boolean useMaxMargin) {
        int marginPixelsBottomStartLayout;
        int marginPixelsBottomEndLayout;

        // The dimensions are read once and cached in the float fields.
        if (this.marginPixelsBottomEndLayout == -1) {
            this.marginPixelsBottomEndLayout = getResources().getDimension(R.dimen.toolbarButtonHeight);
        }
        if (this.marginPixelsBottomStartLayout == -1) {
            this.marginPixelsBottomStartLayout = getResources().getDimension(R.dimen.scaleViewBottomMargin);
        }

        if (useMaxMargin) {
            marginPixelsBottomStartLayout = (int) this.marginPixelsBottomStartLayout;
            marginPixelsBottomEndLayout = (int) this.marginPixelsBottomEndLayout;
        } else {
            // With the toolbar hidden, the scale layout keeps a 10 dp margin so it is not flush
            // with the edge.
            marginPixelsBottomStartLayout = (int) HelperUtils.getPixelsFromDip(getResources(), 10f);
            marginPixelsBottomEndLayout = 0;
        }

        // Layout params are changed in place. The margins take effect at the next layout pass.
        ViewGroup.MarginLayoutParams xn3ViewLayoutParams = (ViewGroup.MarginLayoutParams) xn3ViewLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams mapViewLayoutParams = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        ViewGroup.MarginLayoutParams scaleViewLayoutParams = (ViewGroup.MarginLayoutParams) bottomStartLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams otherViewLayoutParams = (ViewGroup.MarginLayoutParams) bottomEndLayout.getLayoutParams();

        // The top, left and right margins are kept; only the bottom changes.
        xn3ViewLayoutParams.setMargins(xn3ViewLayoutParams.leftMargin, xn3ViewLayoutParams.topMargin, xn3ViewLayoutParams.rightMargin, marginPixelsBottomEndLayout);
        mapViewLayoutParams.setMargins(mapViewLayoutParams.leftMargin, mapViewLayoutParams.topMargin, mapViewLayoutParams.rightMargin, marginPixelsBottomEndLayout);
        otherViewLayoutParams.setMargins(otherViewLayoutParams.leftMargin, otherViewLayoutParams.topMargin, otherViewLayoutParams.rightMargin, marginPixelsBottomEndLayout);
        scaleViewLayoutParams.setMargins(scaleViewLayoutParams.leftMargin, scaleViewLayoutParams.topMargin, scaleViewLayoutParams.rightMargin, marginPixelsBottomStartLayout);

        // During navigation the compass is reset and the text refreshed, since the visible area
        // changed.
        if (navigator.isInNavigation()) {
            if (mapView.getCompass() != null) {
                mapView.resetCompass();
                mapView.invalidate();
            }
            updateNavigatorCompassAndTextBox(false);
        }
    }

    /**
     * Shows the toolbar again if it is hidden, stops its slide animation and restores the full
     * margins. The pending hide is removed in every case.
     */
    private void cancelBottomToolBarSlideDown() {
        if (bottomToolbarLayout.getVisibility() != View.VISIBLE) {
            bottomToolbarLayout.setVisibility(View.VISIBLE);
            // Only the slide-down animation is cleared; other animations keep running.
            if (bottomToolbarLayout.getAnimation() != null && bottomToolbarLayout.getAnimation().equals(bottomSlideDown))
                bottomToolbarLayout.clearAnimation();
            updateLayoutMargins(true);
        }

        // Removes any posted hide, even when the toolbar was already visible.
        slideDownHandler.removeCallbacks(slideDownRunnable);
    }

    @Override
    public void onWebApiAuthenticateUser(boolean result) {
        // On success, the login dialog closes, the credentials are stored and the route fetch runs
        // again.
        if (result) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag(UserCheckDialogFragment.TAG);
            if (frag instanceof UserCheckDialogFragment)
                ((UserCheckDialogFragment) frag).dismiss();

            // The name and password come from onUserAuthenticationRequested.
            commitUsername(userName);
            commitPassword(password);
            commitAccountVerified(true);
            toastSuccess("Vérification du compte terminée", 1);

            // The request strings are built from RoutingApiManager's current state.
            if (isNetworkAvailable())
                new FetchRouteAsync(this, RoutingApiManager.getHttpRequestStrings()).execute();
            else
                toast(R.string.noNetworkConnectionAvailable, 1);
        } else {
            toastError("Echec de la vérification de votre compte", 1);
        }
    }

    @Override
    public void onUserAuthenticationRequested(String userName, String password) {
        // Kept until the check answers, so they can be committed on success.
        this.userName = userName;
        this.password = password;
        webApiAuthenticateUser(userName, password);
    }

    @Override
    public void onUserAuthenticationCancelled() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(UserCheckDialogFragment.TAG);
        if (frag instanceof UserCheckDialogFragment)
            ((UserCheckDialogFragment) frag).dismiss();
    }

    @Override
    public void onTaskPreExecute() {
        // Every route fetch shows this dialog, and onTaskPostExecute closes it.
        showProgressDialog(getString(R.string.calculating));

        // An open OverTrack menu closes while the route is calculated.
        OverTrackMenuDialogFragment overTrackMenuDialogFragment =
                (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

        if (overTrackMenuDialogFragment != null)
            overTrackMenuDialogFragment.dismiss();
    }

    @Override
    public void onTaskPostExecute() {
        dismissProgressDialog();
    }

    @Override
    public void onTracksLoaded(TrackList tracks) {
        Logger.info(FetchRouteAsync.EventListener3.class.getSimpleName() + " onTracksLoaded");

        // An empty result gives a toast and nothing more.
        if (tracks.size() == 0) {
            Toast.makeText(this, getString(R.string.no_track_was_calculated), Toast.LENGTH_SHORT).show();
        } else {
            double trackingRouteSquareDistance;
            double firstRouteLatitude = -9999;
            double firstRouteLongitude = -9999;

            // The reference point is the first point of the current route, or of the custom route
            // when the current route is empty.
            if (RoutingApiManager.getCurrentRoute() != null && RoutingApiManager.getCurrentRoute().size() > 0) {
                firstRouteLatitude = RoutingApiManager.getCurrentRoute().at(0).getLatitude();
                firstRouteLongitude = RoutingApiManager.getCurrentRoute().at(0).getLongitude();
            } else if (RoutingApiManager.getCustomRoute() != null && RoutingApiManager.getCustomRoute().size() > 0) {
                firstRouteLatitude = RoutingApiManager.getCustomRoute().at(0).getLatitude();
                firstRouteLongitude = RoutingApiManager.getCustomRoute().at(0).getLongitude();
            }

            // With neither route available the method throws IllegalStateException.
            if (firstRouteLatitude == -9999 || firstRouteLongitude == -9999) {
                throw new IllegalStateException("No valid route in RoutingApiManager, could not check distance between route and osrm returned tracks");
            }

            // Distance in meters from the route start to the first point of the first returned
            // track.
            float[] results = new float[1];
            Location.distanceBetween(
                    firstRouteLatitude,
                    firstRouteLongitude,
                    tracks.at(0).getSegments().get(0).at(0).getLatitude(),
                    tracks.at(0).getSegments().get(0).at(0).getLongitude(),
                    results);
            trackingRouteSquareDistance = results[0];


            if (trackingRouteSquareDistance == -1) {
                Logger.error(getString(R.string.distance_between_first_trackpoint_route_undetermined));
            }

            // More than 50000 m (50 km) means the service likely routed in another zone, and the
            // user is offered a zone change. Otherwise the tracks are loaded and routed navigation
            // starts.
            if (trackingRouteSquareDistance > 50000) {
                showDialogTrackDistanceFromRouteTooBig();
            } else {
                String toastText = tracks.size() > 1 ? getResources().getString(R.string.navigation_tracks_loaded) : getResources().getString(R.string.navigation_track_loaded);
                toastSuccess(toastText, Toast.LENGTH_SHORT, Gravity.BOTTOM);

                // Storing the tracks and setting the navigating flag make MapView draw them and
                // the eye layout show the distance.
                RoutingApiManager.setTracks(tracks);
                RoutingApiManager.setNavigating(true);
                updateEyeToggleImageViewDisplay();
                mapView.postInvalidateDelayed(500);
            }
        }
    }

    @Override
    public void onError(FetchRouteAsync.Error error) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing())
            return;

        // Error types: 1 routing service answer, 2 unhandled HTTP code, 3 exception, 5 login
        // needed, 6 profile not in the subscription, 7 device not primary. Other types show
        // nothing.
        switch (error.getType()) {
            case 1:
                // Each known service answer code has its own message; any other code is shown by
                // name.
                if (FetchRouteAsync.OsrmResponseCode.NoSegment == error.getOsrmResponseCode()) {
                    new AlertDialog.Builder(this)
                            .setMessage("Un segment de la trace n'a pas pu être rattaché. Veuillez modifier la route d'origine et lancer le calcul à nouveau.")
                            .show();
                } else if (FetchRouteAsync.OsrmResponseCode.TooBig == error.getOsrmResponseCode()) {
                    new AlertDialog.Builder(this)
                            .setMessage("La route d'origine contient trop de points. La trace n'a pu être calculée.")
                            .show();
                } else if (FetchRouteAsync.OsrmResponseCode.NoRoute == error.getOsrmResponseCode()) {
                    new AlertDialog.Builder(this)
                            .setMessage("Aucun résultat de trace pour cette route.")
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.error_occurred) + " : " + error.getOsrmResponseCode().name())
                            .show();
                }

                break;

            case 2:
                AlertDialogUtils.showDialogFetchRouteErrorResCodeUnhandled(this, error.getConnectionResCode());
                break;

            case 3:
                // A socket timeout has its own dialog; other exceptions ask to try later.
                if (error.getException() instanceof SocketTimeoutException) {
                    AlertDialogUtils.showDialogFetchRouteSocketTimeOutException(this);
                } else {
                    String msg = getString(R.string.error_occurred) + ". " + getString(R.string.try_again_later);
                    new AlertDialog.Builder(this).setMessage(msg).show();
                }
                break;

            // The user must log in.
            case 5:
                showDialogLoginSignUp();
                break;

            case 6:
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(getString(R.string.overtrack_subscription));
                dialog.setMessage(getString(R.string.profile_not_available_with_sub));
                dialog.setPositiveButton(getString(R.string.ok), null);

                if (!isFinishing())
                    dialog.show();
                break;

            // The user is offered to make this device primary.
            case 7:
                showDialogUpdatePrimaryDevice();
                break;
        }
    }

    /**
     * Offers a zone change. The zone dialog opens with was_prompted, so choosing a zone refetches
     * through routing_profile_selected.
     */
    private void showDialogTrackDistanceFromRouteTooBig() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.change_zone));
        String msg = getString(R.string.distance_between_track_and_route_too_big) +
                ".\n" + getString(R.string.want_to_change_zone);
        dialog.setMessage(msg);
        dialog.setPositiveButton(getString(R.string.change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentManager fragMgr = getSupportFragmentManager();
                OsrmZoneDialogFragment osrmZoneDialog = new OsrmZoneDialogFragment();
                Bundle args = new Bundle();
                // was_prompted makes the zone callback refetch instead of only reopening the menu.
                args.putBoolean("was_prompted", true);
                osrmZoneDialog.setArguments(args);
                osrmZoneDialog.show(fragMgr, OsrmZoneDialogFragment.TAG);
            }
        });
        dialog.setNegativeButton(getString(R.string.no_thanks), null);

        if (!isFinishing())
            dialog.show();
    }

    @Override
    public void onWayPointCreated(WayPoint wayPoint) {
        OverTrackMenuDialogFragment overTrackMenuDialogFragment =
                (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

        // The created way point becomes origin or destination and the current route is rebuilt, as
        // in way_point_selected.
        RoutingApiManager.updatePointFromSelectedWayPoint(wayPoint);
        RoutingApiManager.updateCurrentRoute();
        RoutingApiManager.getCurrentRoute().setWasGeneratedFromRoutingApi(true);


        // The menu shows the new point's name and coordinates.
        if (overTrackMenuDialogFragment != null)
            overTrackMenuDialogFragment.updateRoutingOriginDestinationTextViewsFromWayPoint(wayPoint.getName(), wayPoint.getLatitude(), wayPoint.getLongitude());

        // Same choice as the broadcasts: fetch when both ends are set, or switch ends and show the
        // submenu.
        if (RoutingApiManager.isRoutingDataSet()) {
            if (overTrackMenuDialogFragment != null)
                overTrackMenuDialogFragment.dismiss();

            if (isNetworkAvailable())
                new FetchRouteAsync(this, RoutingApiManager.getHttpRequestStrings()).execute();
            else
                toast(R.string.noNetworkConnectionAvailable, 1);
        } else {
            RoutingApiManager.toggleCurrentRoutingPointSelection();
            if (overTrackMenuDialogFragment != null)
                overTrackMenuDialogFragment.showSubMenu();
        }

        // The map moves to the new point.
        xn3View.setNexGL(wayPoint.getLongitude(), wayPoint.getLatitude());
        mapView.invalidate();
    }

    @Override
    public void onWayPointCreationCancelled() {

    }

    public void invalidateMapView() {
        if (mapView != null)
            mapView.invalidate();
    }

    /**
     * Shows the eye layout when a custom or current route exists, sets its icon from the route's
     * display flag, and shows the first track's distance when tracks are loaded.
     */
    public void updateEyeToggleImageViewDisplay() {
        if (RoutingApiManager.getCurrentRoute() == null && RoutingApiManager.getCustomRoute() == null) {
            overTrackEyeLayout.setVisibility(View.GONE);
        } else {
            overTrackEyeLayout.setVisibility(View.VISIBLE);

            // The custom route wins over the current route, matching the eye click handler.
            Route route = RoutingApiManager.getCustomRoute() != null ?
                    RoutingApiManager.getCustomRoute() : RoutingApiManager.getCurrentRoute();

            if (route.getDisplay())
                eyeToggleImageView.setImageDrawable(eyeOpenDrawable);
            else
                eyeToggleImageView.setImageDrawable(eyeClosedDrawable);

            // The distance text shows only once tracks are loaded.
            if (RoutingApiManager.getTracks() != null && RoutingApiManager.getTracks().size() > 0) {
                navigationRouteDistanceTextView.setVisibility(View.VISIBLE);

                double distance = RoutingApiManager.getTracks().at(0).getDistance();
                String distanceString;

                // A distance of -1 shows the unknown text in parentheses.
                if (distance == -1)
                    distanceString = "(" + getString(R.string.unknown_feminin) + ")";
                else
                    distanceString = FormatHelper.getSingleton().getMetric(distance);

                navigationRouteDistanceTextView.setText(distanceString);
            } else {
                navigationRouteDistanceTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes a profile change to whichever dialogs are open. With start requested, the options
     * dialog closes and starts OverTrack navigation, and the menu calculates its track. Otherwise
     * both refresh their profile display.
     */
    @Override
    public void onOverTrackProfileChanged(int profileIndex, boolean shouldStartNavigation) {
        OverTrackMenuDialogFragment overTrackMenuDialogFragment =
                (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

        MapViewOptionsDialogFragment mapViewOptionsDialogFragment =
                (MapViewOptionsDialogFragment) getSupportFragmentManager().findFragmentByTag(MapViewOptionsDialogFragment.TAG);


        if (mapViewOptionsDialogFragment != null) {
            // The options item listener starts the navigation chosen in the closed dialog.
            if (shouldStartNavigation) {
                mapViewOptionsDialogFragment.dismiss();
                if (mapView != null
                        && mapView.getOptionsItemClickListener() != null) {
                    mapView.getOptionsItemClickListener().onNavigateWithOverTrackSelected();
                }
            } else {
                mapViewOptionsDialogFragment.notifyAdapterRoutingProfileChanged();
            }
        }

        if (overTrackMenuDialogFragment != null) {
            if (shouldStartNavigation) {
                // The menu calculates the track with the new profile.
                overTrackMenuDialogFragment.onClickCalculateTrack();
            } else
                overTrackMenuDialogFragment.updateProfileSelectionLayout();
        }

    }

    @Override
    public void onExplorerFollowingStarted() {
        // Following frees rotation and hides the crosshair, then checks the ensemble and centers
        // the camera.
        mapView.setRotationLocked(false);
        mapView.setDrawCrossHair(false);

        if (!toolbarCenterTB.isChecked())
            toolbarCenterTB.setChecked(true);

        // The ensemble is checked before centering, as in centerOnce.
        autoChangeEnsemble(explorer.getLongitude(), explorer.getLatitude());

        forceRenderXN3Center(
                explorer.getDisplayLatitude(),
                explorer.getDisplayLongitude(),
                explorer.getDisplayAltitude(),
                explorer.getDisplayTrack());

        // In 3D with map rotation, the camera sits behind the cursor with the ensemble's pitch.
        if (xn3View.getViewMode() == 0 && explorer.isMapRotating()) {
            xn3View.setCamRelHeading(-180.0);
            if (xn3View.getCurrentEnsemble() != null)
                xn3View.setCamPitch(((XN3DataFile) GlobeXplorerApplication.getXN3DataCollection()
                        .getDataFilesFromEnsemble(xn3View.getCurrentEnsemble())
                        .get(0)).getPitchUse());
        }

        toast(R.string.positionLockEnabled);
    }

    @Override
    public void onExplorerFollowingStopped() {
        // Stopping shows the crosshair again only if its preference is on.
        if (preferences.getBoolean("display_map_crosshair", true))
            mapView.setDrawCrossHair(true);

        if (toolbarCenterTB.isChecked())
            toolbarCenterTB.setChecked(false);

        toast(R.string.positionLockDisabled);

        // With heading in front, rotation is locked once following stops.
        if (explorer.isHeadingInFront())
            mapView.setRotationLocked(true);
    }

    /**
     * Returns the static mode shared by every instance. It is set in onCreate and in
     * toggleViewMode.
     */
    public static int getCurrentViewMode() {
        return currentViewMode;
    }

    @Override
    public void onPointProjected(ProjectPoint.Result result, boolean navigate) {
        // -9999 marks an unknown altitude for the projected point.
        final WayPoint projectedPoint = new WayPoint(result.getLatitude(), result.getLongitude(), -9999F);
        // The list supplies the next name for projected points.
        projectedPoint.setName(GlobeXplorerApplication.getWayPointList().nextProjectedPointName());
        GlobeXplorerApplication.getWayPointList().appendWayPoint(projectedPoint);

        // The point is added to the list at once and written to the database on the database
        // thread.
        databaseExecutor
                .execute(() ->{
                    long result2 = GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(projectedPoint);
                    DLog.d(TAG, "Projected point db insert = " + result2);
                });

        // With navigate set and a recent fix, bearing navigation starts toward the new point.
        if (navigate) {
            if (explorer.hasRecentFixAvailable()) {
                navigator.followWayPoint(projectedPoint);
                navigator.addNavigationEventListener(navigationEventListener);
                navigationEventListener.onNavigationStarted();
            } else {
                toast(getString(R.string.position_required), Toast.LENGTH_LONG);
            }
        }

        toastSuccess(getString(R.string.point_projected_success_toast));
        mapView.invalidate();
    }

    @Override
    public void onOdometerValueChanged(Odometer.Type type, double newValue) {
        // true is passed with the new value; the Type decides which shared odometer receives it.
        if (type == Odometer.Type.Primary)
            GlobeXplorerApplication.getOdometer1().setValue(newValue, true);
        else if (type == Odometer.Type.Secondary)
            GlobeXplorerApplication.getOdometer2().setValue(newValue, true);
    }

    @Override
    public void onGlobeRemoteAdvertConfirmClicked() {
        // Confirming the advert opens the shop link through HelperUtils.
        HelperUtils.openGlobeRemoteShopUrl(this);
    }
}
