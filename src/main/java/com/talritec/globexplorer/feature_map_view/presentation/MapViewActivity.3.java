package com.talritec.globexplorer.feature_map_view.presentation;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.fragment.app.FragmentManager;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.MapViewOptionsDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OdometerEditDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OsrmZoneDialogFragment;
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
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Views.NavigationTextBox;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_map_view.domain.NonProjectedLocationChangeAnimator;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.globexplorer.feature_pos_prediction.GetProjectionCountNextSecond;
import com.talritec.globexplorer.feature_pos_prediction.PredictPositionsNextSecond;
import com.nineoldandroids.animation.ValueAnimator;
import java.util.Map;

/**
 * Map screen that ties location updates, navigation events and map gestures to the XN3 view, the
 * toolbars and the dialogs.
 */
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
        OnDismissCallback, GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {

    private static final String TAG = "MapViewActivity";

    /**
     * A delay of 0 makes the slide-down run on the next pass of the main looper.
     */
    private int toolbarHideDelayMillis = 0;
    private boolean toolbarHideActive = false;

    private boolean pendingOverTrackRequest = false;
    /**
     * Static, so the flag is shared by every instance and outlives this activity.
     * onLocationExpired sets it, so the next followed fix runs autoChangeEnsemble without waiting
     * for the update counter.
     */
    private static boolean isAutoMapNeeded = false;

    private MapView mapView;
    private ToggleButton toolbarCenterTB;
    private LinearLayout routePointInsertionLayout;
    private ViewGroup compassLayout;
    private NavigationTextBox navigationTextBox;
    private ViewGroup odometerLayout;
    private ViewGroup progressLayout;
    private ViewGroup bottomToolbarLayout;
    private ProgressBar progressBar;
    private TextView altitudeTextView;

    private XN3View xn3View;
    private Explorer explorer;
    private Navigator navigator;

    private InformationMenu informationMenu;

    private final Handler slideDownHandler = new Handler();
    /**
     * Hides the bottom toolbar and then updates the margins for the hidden state. It runs on the
     * main thread through slideDownHandler.
     */
    private final Runnable slideDownRunnable = new Runnable() {
        @Override public void run() {
            bottomSlideDown(bottomToolbarLayout);
            updateLayoutMargins(false);
        }
    };

    private final NavigationTextBox.EventListener navBoxEventListener = new NavigationTextBox.EventListener() {
        @Override public void onClickPreviousStep() {
            MapViewActivity.this.onClickPreviousStep();
        }

        @Override public void onClickNextStep() {
            MapViewActivity.this.onClickNextStep();
        }

        @Override public void onClickStopNavigation() {
            // A stop request is ignored while there is no navigator.
            if (navigator == null)
                return;
            stopNavigation();
        }
    };

    private final Explorer.ExplorerLocationListener explorerLocationListener = new Explorer.ExplorerLocationListener() {
        @Override
        public void onLocationChanged() {
            // Distances and headings are refreshed before the toponym texts are invalidated, so
            // the redraw uses the new values.
            GlobeXplorerApplication.getWayPointList().updateDistanceAndHeading(explorer.getLatitude(), explorer.getLongitude());
            GlobeXplorerApplication.getRouteList().updateAllDistancesAndHeadings(explorer.getLatitude(), explorer.getLongitude());
            xn3View.invalidateAllToponymsTexts();

            // Restores the cursor colours that onLocationExpired switched off.
            xn3View.setCursorColorsOn();

            // These counters grow by one per location update, not per second. The auto map check
            // below compares the map-check counter against 15.
            explorer.setTimeSinceLastUpdate(explorer.getTimeSinceLastUpdate() + 1);
            explorer.setTimeSinceLastMapCheck(explorer.getTimeSinceLastMapCheck() + 1);

            // An altitude of -9999 means none is known, so the placeholder string is shown instead
            // of a formatted value.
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

            // Converts metres per second to km/h, e.g. 10 m/s gives 36 km/h.
            final float speedKmh = explorer.getSpeed() * 3.6f;
            // The number of predicted frames depends on map resolution and speed. A result of 0
            // skips prediction entirely, and the animator still receives the 0.
            int updatesNextSecond = new GetProjectionCountNextSecond(xn3View.getResolution(), speedKmh).execute();

            // The navigator gets the measured fix before any predicted point moves the display
            // location, so navigation state follows real positions only.
            navigator.updatePosition(explorer.getGeoPosition());
            updateNavigatorCompassAndTextBox(false);
            updateNavigatorTrackLine(explorer.getLatitude(), explorer.getLongitude());

            // Predict positions for the next second
            if (updatesNextSecond > 0) {
                new PredictPositionsNextSecond(new PredictPositionsNextSecond.PositionInfo(explorer), updatesNextSecond,
                        new PredictPositionsNextSecond.Callback() {
                    @Override public void onPositionPredicted(double latitude, double longitude) {
                        explorer.setDisplayLocation(latitude, longitude);
                        updateNavigatorTrackLine(latitude, longitude);
                        updateNavigatorDistanceTextBox(latitude, longitude);
                        // Odometers get predicted points only at 15 km/h or more. Below that, only
                        // measured fixes count. speedKmh is final so this callback can read the
                        // value captured when the fix arrived.
                        if (speedKmh >= 15f) {
                            // The predicted point carries -9999 as altitude because prediction
                            // yields only latitude and longitude.
                            GeoPoint predictedPoint = new GeoPoint(latitude, longitude, -9999);
                            GlobeXplorerApplication.getOdometer1().onPredictedLocationUpdate(predictedPoint);
                            GlobeXplorerApplication.getOdometer2().onPredictedLocationUpdate(predictedPoint);
                        }
                        // Redraws only while both views exist and XN3 rendering is enabled.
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

            // Visibility is checked first so views that are already hidden are not touched on
            // every fix.
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
            if (progressLayout.getVisibility() == View.VISIBLE)
                progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onLocationExpired() {
            mapView.invalidate();

            // Show the progress overlay until a new fix arrives
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);

            // Makes the next followed fix trigger an auto map change.
            isAutoMapNeeded = true;

            xn3View.setCursorColorsOff();
        }

        @Override
        public void onFirstFix() {
            // The progress overlay from onLocationExpired is hidden once the first fix arrives.
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
    };

    final Navigator.NavigationEventListener navigationEventListener = new Navigator.NavigationEventListener() {
        @Override
        public void onNavigationEnded() {
            navigationTextBox.setNavigationButtonVisible(false);
            compassLayout.setVisibility(View.GONE);

            // Only view mode 0 uses the XN3View track line, which matches enableTrackLine in
            // onNavigationStarted.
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

            // The compass is shown first, so it stays visible even when this returns early without
            // a recent fix.
            if (explorer == null || !explorer.hasRecentFixAvailable())
                return;

            // In navigator mode 4 the track line ends at the computed nav track point, and only in
            // view mode 3 when computeNavTrackPoint succeeds. Other modes aim at the followed
            // waypoint.
            if (navigator.getMode() == 4) {

                if (xn3View.getViewMode() == 3) {
                    if (navigator.computeNavTrackPoint()) {
                        mapView.refreshTrackLine(explorer.getLongitude(), explorer.getLatitude(),
                                navigator.getTrackPoint().getLongitude(), navigator.getTrackPoint().getLatitude());
                    }
                }
            } else {
                // View mode 0 draws the track line inside XN3View, while mode 3 draws it on the
                // MapView from the current position. Other view modes get no track line.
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

            // Passes true here, while each location update passes false.
            updateNavigatorCompassAndTextBox(true);
            xn3View.updateHeadingBarAndCircle();
        }

        @Override public void onRefreshButtonAndTarget() {
            updateNavigatorCompassAndTextBox(false);
        }
    };

    private final MapView.LongPressListener mapViewLongPressListener = new MapView.LongPressListener() {
        @Override public void onLongPressDialogFragmentRequest(int mode, WayPointList closeWayPoints, Map<WayPoint, Route> closeRouteHashMap) {
            new MapViewOptionsDialogFragment(MapViewActivity.this.mapView, mode, closeWayPoints, closeRouteHashMap).show(MapViewActivity.this.getSupportFragmentManager(), MapViewOptionsDialogFragment.TAG);
        }

        @Override public void onLongPressDialogFragmentRequest(int mode, WayPoint wayPoint, Route route, boolean pointInfoVisible) {
            new MapViewOptionsDialogFragment(MapViewActivity.this.mapView, mode, wayPoint, route, pointInfoVisible).show(MapViewActivity.this.getSupportFragmentManager(), MapViewOptionsDialogFragment.TAG);
        }

        @Override public void onInsertRoutePointStarted() {
            routePointInsertionLayout.setVisibility(View.VISIBLE);
        }

        @Override public void onInsertRoutePointEnded() {
            routePointInsertionLayout.setVisibility(View.GONE);
        }

        @Override public void onClickOptionsMenuStartOverTrack() {
            // Checks run in order: OverTrack availability, network, then routing data. Each later
            // failure shows its own toast, and a failed first check shows nothing here.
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
            // The route is built before the checks so it can be stored as pending when OverTrack
            // cannot be used yet.
            Route navigationRoute = RoutingApiManager.createNavigationRoute();
            // The origin point of the OverTrack navigation is the current position
            navigationRoute.appendWayPoint(new WayPoint(explorer.getLatitude(), explorer.getLongitude(), -9999));
            navigationRoute.appendWayPoint(WayPoint.copyFrom(wayPointToNavigateTo));

            if (checkCanUseOverTrack()) {
                // With current zone 0 only the zone dialog is shown, with was_prompted set, and
                // navigation does not start from here.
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
                // Keeps the route and raises the flag so the request can be resumed once OverTrack
                // becomes usable.
                RoutingApiManager.setPendingRoute(navigationRoute);
                pendingOverTrackRequest = true;
            }
        }

        @Override public void onNavigateByBearingRequested(WayPoint wptToNavigateTo) {
            if (explorer.hasRecentFixAvailable()) {
                navigator.followWayPoint(wptToNavigateTo);
                // The listener is added after followWayPoint. onNavigationStarted is then called
                // directly so the compass and track line appear at once.
                navigator.addNavigationEventListener(navigationEventListener);
                navigationEventListener.onNavigationStarted();
            } else {
                toast(getString(R.string.position_required), Toast.LENGTH_LONG);
            }
        }
    };

    private MapView.TouchEventDelegate mapViewTouchEventDelegate = new MapView.TouchEventDelegate() {
        @Override public void onMapSingleTapUp() {
            // While auto-hide is active, a tap shows the toolbar again and schedules the
            // slide-down after toolbarHideDelayMillis.
            if (toolbarHideActive) {
                bottomToolbarLayout.setVisibility(View.VISIBLE);
                updateLayoutMargins(true);
                slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
            }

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
            // Touching the map stops following unless centering is locked. The center toggle is
            // then unchecked and any pending toolbar slide-down is cancelled.
            if (explorer.isFollowing() && !explorer.isCenteringLocked()) {
                explorer.setFollowing(false);
                toast(R.string.positionLockDisabled);

                if (toolbarCenterTB.isChecked())
                    toolbarCenterTB.setChecked(false);
                if (toolbarHideActive)
                    cancelBottomToolBarSlideDown();
            }
            dismissHideableLayouts();
        }

        @Override public void onMapMove() {
            if (toolbarHideActive) {
                // Cancel the slide-down since the map moved
                cancelBottomToolBarSlideDown();
            }
        }

        @Override public void onMapMoveEnded() {
            if (toolbarHideActive) {
                // Restart the slide-down unless a hideable menu is open
                if (isAnyHideableMenuLayoutVisible())
                    slideDownHandler.removeCallbacks(slideDownRunnable);
                else
                    slideDownHandler.postDelayed(slideDownRunnable, toolbarHideDelayMillis);
            }
        }
    };

}
