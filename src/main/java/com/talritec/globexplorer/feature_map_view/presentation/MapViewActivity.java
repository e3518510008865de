package com.talritec.globexplorer.feature_map_view.presentation;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.SearchResultAdapter;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Databases.ToponymeDatabase;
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
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.SearchQuery;
import com.talritec.globexplorer.Models.SearchResult;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Views.MapView.ScaleView;
import com.talritec.globexplorer.Views.NavigationCompass;
import com.talritec.globexplorer.Views.NavigationTextBox;
import com.talritec.globexplorer.Views.OdometerView;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.BluetoothConnectEventListener;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.GlobeRemoteLongClickEventListener;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.GlobeRemoteSingleClickEventListener;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main map screen. It extends GlobeRemoteBluetoothParentActivity so it receives Globe Remote
 * button events, and it acts as the callback target for the dialogs it implements listeners for.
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
     * Bundle keys for the search state. Saving and restoring must use the same key strings, or the
     * state is silently dropped on recreation.
     */
    private static final String OUT_STATE_RESTORE_SEARCH = "restore_search";
    private static final String OUT_STATE_SEARCH_QUERY = "search_query";
    private static final String TAG;
    /**
     * These two are static, so they are shared by every instance of this activity and outlive
     * recreation of a single instance.
     */
    private static int currentViewMode;
    private static boolean isAutoMapNeeded;
    private ViewGroup altitudeInfoView;
    private TextView altitudeTextView;
    private ViewGroup bottomEndLayout;
    private ViewGroup bottomStartLayout;
    private ViewGroup bottomToolbarLayout;
    private ViewGroup compassLayout;
    private SearchQuery currentSearchQuery;
    private TextView debugTextView;
    private String desiredEnsemble;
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
    private ToggleButton extraMenuXN3ViewViewModeToggleButton;
    private Drawable eyeClosedDrawable;
    private Drawable eyeOpenDrawable;
    private ImageView eyeToggleImageView;
    private ViewGroup[] hideableExtraMenuLayouts;
    private InformationMenu informationMenu;
    private boolean isLaunchQuietSubCheck;
    private int mapFocusMode;
    private MapView mapView;
    private ViewGroup mapViewCenteredAndLockedLayout;
    private ViewGroup mapViewUnlockedLayout;
    private ViewGroup mapsLoadingLayout;
    private ToggleButton[] menuToggleButtons;
    private NavigationCompass navigationCompass;
    private TextView navigationRouteDistanceTextView;
    private NavigationTextBox navigationTextBox;
    private Navigator navigator;
    private double newAltitude;
    private double newLatitude;
    private double newLongitude;
    private ViewGroup odometerLayout;
    private OdometerView odometerViewPrimary;
    private OdometerView odometerViewSecondary;
    private String outStateQuery;
    private boolean outStateRestoreSearch;
    private LinearLayout overTrackEyeLayout;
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
    private Button startRecordButton;
    private Button stopRecordButton;
    private ToggleButton toolbarCenterTB;
    private ToggleButton toolbarExtraMenuTB;
    private Button toolbarNavigationMenuBtn;
    private Button toolbarOverTrackMenuBtn;
    private ToggleButton toolbarTrackRecordTB;
    private ToponymeDatabase toponymeDatabase;
    private ViewGroup trackRecordMenu;
    private Tracker tracker;
    private View unlockMapViewBtn;
    private String userName;
    private MapViewViewModel viewModel;
    private XN3View xn3View;
    private LinearLayout xn3ViewLayout;
    private int iIDV = -1;
    private float marginPixelsBottomEndLayout = -1.0F;
    private float marginPixelsBottomStartLayout = -1.0F;
    private int toolbarHideDelayMillis = 0;
    private boolean toolbarHideActive = false;
    private boolean openOverTrackPending = false;
    private boolean pendingOverTrackRequest = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so slideDownRunnable runs on the UI thread.
     */
    private final Handler slideDownHandler = new Handler();
    // Hides the bottom toolbar and resets the layout margins
    private final Runnable slideDownRunnable = new Runnable() {
        @Override
        public void run() {
            bottomSlideDown(bottomToolbarLayout);
            updateLayoutMargins(false);
        }
    };
    private boolean mapPosChanged = false;
    private boolean openOverTrackProfilePending = false;
    /**
     * The list reference never changes. Results are replaced inside it, so any holder of this list
     * sees the new contents.
     */
    private final List<SearchResult> searchResults = new ArrayList<>();
    private long searchId = 0L;
    private int pendingNotificationIndex = -1;
    /**
     * Only a successful device connection leads to an action here. Every other Bluetooth or
     * connection outcome is ignored.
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
     * Remote button events are marshalled onto the UI thread with runOnUiThread before any view is
     * touched.
     */
    private final GlobeRemoteSingleClickEventListener globeRemoteSingleClickEventListener = new GlobeRemoteSingleClickEventListener() {
        @Override
        public void onSingleClickBtn1() {
            DLog.e("Globe-Remote-Click", "onSingleClickBtn1");
            // Zooming needs both views created and 3D rendering enabled. Otherwise the press is
            // dropped, not queued.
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

            // The view model decides the action before the UI work is posted. An action matching
            // neither branch does nothing.
            MapViewGlobeRemoteAction action = viewModel.getActionForSingleClickBtn3();
            runOnUiThread(() -> {
                if (action instanceof MapViewGlobeRemoteAction.ResetOdometerOne) {
                    // A direct reset makes any open reset confirmation obsolete. Clearing the
                    // field lets a later long press open a fresh one.
                    if (dialogResetOdoOne != null) {
                        dialogResetOdoOne.dismiss();
                        dialogResetOdoOne = null;
                    }

                    GlobeXplorerApplication.getOdometer1().reset();

                    if (informationMenu != null) {
                        // Pushes 0.0 straight to the menu so the display matches the reset counter
                        // at once. The menu may not exist yet, hence the null check.
                        informationMenu.onUpdateOdometerOne(0.0);

                    }

                    toastSuccess(getString(R.string.odometer1Reset));
                } else if (action instanceof MapViewGlobeRemoteAction.ResetOdometerTwo) {
                    // Odometer two has no confirmation dialog, so it is reset without dismissing
                    // anything.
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
            MapViewGlobeRemoteAction action = viewModel.getActionForSingleClickBtn4();
            runOnUiThread(() -> {
                if (action instanceof MapViewGlobeRemoteAction.ConfirmPointProjection) {
                    // Confirmation acts only on a projection dialog currently attached under its
                    // tag. Without one the press has no effect.
                    PointProjectionDialogFragment pointProjectionDialogFragment = (PointProjectionDialogFragment) getSupportFragmentManager().findFragmentByTag(PointProjectionDialogFragment.TAG);
                    if (pointProjectionDialogFragment != null) {
                        pointProjectionDialogFragment.confirmProjection(MapViewActivity.this);
                    }

                } else if (action instanceof MapViewGlobeRemoteAction.PreviousPointBearingNavigation) {
                    onClickPreviousStep();
                }
            });

        }

        @Override
        public void onSingleClickBtn5() {
            DLog.e("Globe-Remote-Click", "onSingleClickBtn5");
            // Button 5 always advances a step, without consulting the view model.
            runOnUiThread(() -> onClickNextStep());
        }
    };
    /**
     * Long presses fire a trigger event and later a release event. Only the trigger events act;
     * releases are just logged.
     */
    private final GlobeRemoteLongClickEventListener globeRemoteLongClickEventListener = new GlobeRemoteLongClickEventListener() {
        @Override
        public void onLongClickTriggerBtn1() {
            DLog.e("Globe-Remote-Click", "onLongClickTriggerBtn1");
            if (mapView != null && xn3View != null && xn3View.isRenderingEnabled()) {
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

            MapViewGlobeRemoteAction action = viewModel.getActionForLongClickTriggerBtn3();
            runOnUiThread(() -> {
                // The view model picks cancel or show, so the same long press toggles the
                // odometer-one reset dialog.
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
                if (action instanceof MapViewGlobeRemoteAction.ShowDialogPointProjection) {
                    showPointProjectionDialog();
                } else if (action instanceof MapViewGlobeRemoteAction.CancelDialogPointProjection) {
                    // Cancelling looks the dialog up by tag and does nothing if it is not shown.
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
            runOnUiThread(() -> createWayPoint());

        }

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
    private final Navigator.DestinationProximityTriggerListener navDestinationTriggerListener = new Navigator.DestinationProximityTriggerListener() {
        @Override
        public void onDestinationProximityTriggerEnter() {
            // Entering the destination zone shows the navigation button. Nothing here hides it
            // again when the zone is left.
            navigationTextBox.setNavigationButtonVisible(true);
        }

        @Override
        public void onDestinationProximityTriggerExit() {

        }
    };
    private final SearchResultAdapter.OnSearchResultItemClickedListener searchResultItemClickedListener = new SearchResultAdapter.OnSearchResultItemClickedListener() {
        @Override
        public void onSearchResultItemClicked(SearchResult searchResult) {
            // type 2: load more places around the search point, type 1: a single place
            if (searchResult.getType() == 2) {
                // Without a toponyme database, a type 2 click does nothing.
                if (GlobeXplorerApplication.getToponymeDatabase() != null) {

                    // The nearest-place lookup is a database query, so it runs off the main
                    // thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        List<Place> extendedPlaces = GlobeXplorerApplication.getToponymeDatabase().getNearestPlaces(searchResult.getSearchInput(), 30, searchResult.getSearchPoint().getLatitude(), searchResult.getSearchPoint().getLongitude());
                        // A null or empty result leaves the current results and list unchanged.
                        if (extendedPlaces != null && extendedPlaces.size() > 0) {
                            // The list and adapter are UI state, so the update is posted back to
                            // the main looper.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> {
                                // searchResults is modified in place, which is why the adapter is
                                // notified afterwards instead of being given a new list.
                                SearchResult.replacePlaces(searchResults, extendedPlaces, searchResult.getSearchPoint());
                                searchResultAdapter.notifyDataSetChanged();
                            });
                        }

                    });
                }
            } else if (searchResult.getType() == 1) {
                Place place = searchResult.getPlace();
                if (place != null) {

                    // The search UI is closed before the map moves, so the selected place is not
                    // hidden behind it.
                    toggleSearch();
                    HelperUtils.collapseActionView(MapViewActivity.this);

                    if (MapViewActivity.this.searchView != null) {
                        // false clears the text without submitting an empty query.
                        searchView.setQuery("", false);
                        searchView.setIconified(true);
                    }
                    // setNexGL takes longitude first, then latitude. Swapping them moves the view
                    // to the wrong point.
                    xn3View.setNexGL(place.getLongitude(), place.getLatitude());
                    mapView.setTempPlace(place);
                    // The redraw is scheduled through the view's message queue, 50 ms later,
                    // rather than drawn at once.
                    mapView.postInvalidateDelayed(50L);

                    // The dialog receives only the place id, not the Place object.
                    showPlaceDialog(place.getId());
                }
            }
        }
    };
}
