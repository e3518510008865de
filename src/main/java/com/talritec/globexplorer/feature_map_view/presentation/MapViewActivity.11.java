package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.talritec.globexplorer.Adapters.SearchSuggestionCursorAdapter;
import com.talritec.globexplorer.AsyncTasks.FetchRouteAsync;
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
import com.talritec.globexplorer.Fragments.DialogFragments.UserCheckDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Managers.ToastManager;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.AlertDialogUtils;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.globexplorer.feature_pos_prediction.ProjectPoint;

import java.net.SocketTimeoutException;
import java.util.concurrent.Executors;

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
        OnDismissCallback,
        GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {

    private static final String TAG;
    private static int currentViewMode;

    // -----------------------------------------------------------------------------------------
    // MapView UI
    // -----------------------------------------------------------------------------------------
    private MapView mapView;
    private XN3View xn3View;
    private LinearLayout xn3ViewLayout;
    private ViewGroup bottomToolbarLayout;
    private ToggleButton toolbarCenterTB;
    private ViewGroup bottomStartLayout;
    private ViewGroup bottomEndLayout;

    private ImageView eyeToggleImageView;
    private TextView navigationRouteDistanceTextView;
    private LinearLayout overTrackEyeLayout;

    private Drawable eyeOpenDrawable;
    private Drawable eyeClosedDrawable;

    // -----------------------------------------------------------------------------------------
    // User credentials (for web API authentication)
    // -----------------------------------------------------------------------------------------
    private String userName;
    private String password;

    // -----------------------------------------------------------------------------------------
    // Globe Explorer
    // -----------------------------------------------------------------------------------------
    private Explorer explorer;
    private Navigator navigator;

    // -----------------------------------------------------------------------------------------
    // Bottom toolbar slide down
    // -----------------------------------------------------------------------------------------
    private float marginPixelsBottomEndLayout = -1;
    private float marginPixelsBottomStartLayout = -1;
    private final Handler slideDownHandler = new Handler();
    /**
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

    private void navigateWithOverTrack(Route route) {
        // The checks run in a fixed order (OverTrack allowed, recent position fix, network), and
        // each failure other than the first shows its own toast.
        if (checkCanUseOverTrack()) {
            if (explorer.hasRecentFixAvailable()) {
                if (HelperUtils.isNetworkAvailable(this)) {
                    // The route is stored before the request is built, and onTracksLoaded later
                    // reads it back to compare the returned tracks with the first route point.
                    RoutingApiManager.setCurrentRoute(route);
                    new FetchRouteAsync(this, RoutingApiManager.getHttpRequestStrings()).execute();
                } else {
                    ToastManager.toast(this, R.string.noNetworkConnectionAvailable, 1);
                }
            } else {
                ToastManager.toast(this, R.string.position_required, 1);
            }
        }
    }


    private void updateLayoutMargins(boolean useMaxMargin) {
        int marginPixelsBottomStartLayout;
        int marginPixelsBottomEndLayout;

        // -1 marks a dimension not yet read. Both values are loaded once from resources in pixels
        // and then cached.
        if (this.marginPixelsBottomEndLayout == -1) {
            this.marginPixelsBottomEndLayout = getResources().getDimension(R.dimen.toolbarButtonHeight);
        }
        if (this.marginPixelsBottomStartLayout == -1) {
            this.marginPixelsBottomStartLayout = getResources().getDimension(R.dimen.scaleViewBottomMargin);
        }

        // When true, the toolbar is showing, so the map views are lifted by the toolbar height.
        // When false, the toolbar is hidden, so they drop to the bottom and the scale view keeps
        // only 10 dp.
        if (useMaxMargin) {
            marginPixelsBottomStartLayout = (int) this.marginPixelsBottomStartLayout;
            marginPixelsBottomEndLayout = (int) this.marginPixelsBottomEndLayout;
        } else {
            marginPixelsBottomStartLayout = (int) HelperUtils.getPixelsFromDip(getResources(), 10f);
            marginPixelsBottomEndLayout = 0;
        }

        ViewGroup.MarginLayoutParams xn3ViewLayoutParams = (ViewGroup.MarginLayoutParams) xn3ViewLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams mapViewLayoutParams = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        ViewGroup.MarginLayoutParams scaleViewLayoutParams = (ViewGroup.MarginLayoutParams) bottomStartLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams otherViewLayoutParams = (ViewGroup.MarginLayoutParams) bottomEndLayout.getLayoutParams();

        xn3ViewLayoutParams.setMargins(xn3ViewLayoutParams.leftMargin, xn3ViewLayoutParams.topMargin, xn3ViewLayoutParams.rightMargin, marginPixelsBottomEndLayout);
        mapViewLayoutParams.setMargins(mapViewLayoutParams.leftMargin, mapViewLayoutParams.topMargin, mapViewLayoutParams.rightMargin, marginPixelsBottomEndLayout);
        otherViewLayoutParams.setMargins(otherViewLayoutParams.leftMargin, otherViewLayoutParams.topMargin, otherViewLayoutParams.rightMargin, marginPixelsBottomEndLayout);
        scaleViewLayoutParams.setMargins(scaleViewLayoutParams.leftMargin, scaleViewLayoutParams.topMargin, scaleViewLayoutParams.rightMargin, marginPixelsBottomStartLayout);

        // Changing the margins moves the drawing area, so during navigation the compass and the
        // navigator text box are laid out again.
        if (navigator.isInNavigation()) {
            if (mapView.getCompass() != null) {
                mapView.resetCompass();
                mapView.invalidate();
            }
            updateNavigatorCompassAndTextBox(false);
        }
    }

    /**
     * This undoes a slide-down that has already run, or is running, and then removes the pending
     * runnable so the toolbar is not hidden again later.
     */
    private void cancelBottomToolBarSlideDown() {
        if (bottomToolbarLayout.getVisibility() != View.VISIBLE) {
            bottomToolbarLayout.setVisibility(View.VISIBLE);
            // A running slide-down animation is cleared so that it cannot finish and hide the
            // toolbar that was just made visible.
            if (bottomToolbarLayout.getAnimation() != null && bottomToolbarLayout.getAnimation().equals(bottomSlideDown))
                bottomToolbarLayout.clearAnimation();
            updateLayoutMargins(true);
        }

        slideDownHandler.removeCallbacks(slideDownRunnable);
    }



    @Override
    public void onWebApiAuthenticateUser(boolean result) {
        if (result) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag(UserCheckDialogFragment.TAG);
            if (frag instanceof UserCheckDialogFragment)
                ((UserCheckDialogFragment) frag).dismiss();

            // The credentials kept from onUserAuthenticationRequested are saved only after the
            // server accepts them. The route fetch that needed them is then started again.
            commitUsername(userName);
            commitPassword(password);
            commitAccountVerified(true);
            toastSuccess("Vérification du compte terminée", 1);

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
        // These are held until onWebApiAuthenticateUser reports the result, because only a
        // successful check saves them.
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
        // The OverTrack menu is closed while the progress dialog shows, so the two dialogs never
        // stack during the fetch.
        showProgressDialog(getString(R.string.calculating));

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

        if (tracks.size() == 0) {
            Toast.makeText(this, getString(R.string.no_track_was_calculated), Toast.LENGTH_SHORT).show();
        } else {
            double trackingRouteSquareDistance;
            double firstRouteLatitude = -9999;
            double firstRouteLongitude = -9999;

            // The current route is preferred over the custom route as the reference point, which
            // is the reverse of the order used for display in updateEyeToggleImageViewDisplay.
            if (RoutingApiManager.getCurrentRoute() != null && RoutingApiManager.getCurrentRoute().size() > 0) {
                firstRouteLatitude = RoutingApiManager.getCurrentRoute().at(0).getLatitude();
                firstRouteLongitude = RoutingApiManager.getCurrentRoute().at(0).getLongitude();
            } else if (RoutingApiManager.getCustomRoute() != null && RoutingApiManager.getCustomRoute().size() > 0) {
                firstRouteLatitude = RoutingApiManager.getCustomRoute().at(0).getLatitude();
                firstRouteLongitude = RoutingApiManager.getCustomRoute().at(0).getLongitude();
            }

            if (firstRouteLatitude == -9999 || firstRouteLongitude == -9999) {
                // Both coordinates stay at -9999 only when neither the current route nor the
                // custom route has a point, so the distance check below cannot run and the
                // callback fails loudly instead.
                throw new IllegalStateException("No valid route in RoutingApiManager, could not check distance between route and osrm returned tracks");
            }

            float[] results = new float[1];
            // This compares the first route point with the first point of the first segment of the
            // first track, so that track must have at least one segment holding at least one
            // point.
            Location.distanceBetween(
                    firstRouteLatitude,
                    firstRouteLongitude,
                    ((TrackSegment) tracks.at(0).getSegments().get(0)).at(0).getLatitude(),
                    ((TrackSegment) tracks.at(0).getSegments().get(0)).at(0).getLongitude(),
                    results);
            // This is the straight distance in metres from distanceBetween; it is not squared
            // despite the name.
            trackingRouteSquareDistance = results[0];


            if (trackingRouteSquareDistance == -1) {
                Logger.error(getString(R.string.distance_between_first_trackpoint_route_undetermined));
            }

            // A gap above 50000 m (50 km) means the tracks are treated as computed in the wrong
            // zone: they are not stored, navigation is not started, and the user is offered a zone
            // change instead.
            if (trackingRouteSquareDistance > 50000) {
                showDialogTrackDistanceFromRouteTooBig();
            } else {
                String toastText = tracks.size() > 1 ? getResources().getString(R.string.navigation_tracks_loaded) : getResources().getString(R.string.navigation_track_loaded);
                toastSuccess(toastText, Toast.LENGTH_SHORT, Gravity.BOTTOM);

                // Tracks are stored and the navigating flag is set before the eye toggle is
                // refreshed, because that refresh reads the tracks to show the distance of the
                // first one.
                RoutingApiManager.setTracks(tracks);
                RoutingApiManager.setNavigating(true);
                updateEyeToggleImageViewDisplay();
                mapView.postInvalidateDelayed(500);
            }
        }
    }

    @Override
    public void onError(FetchRouteAsync.Error error) {
        // A dialog cannot be shown once the activity is finishing, so errors reported after that
        // point are dropped.
        if (isFinishing())
            return;

        // Only these error types get a dialog. Any other type is ignored without a message.
        switch (error.getType()) {
            case 1:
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
                    // Any other OSRM code is shown by its enum name.
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.error_occurred) + " : " + error.getOsrmResponseCode().name())
                            .show();
                }

                break;

            case 2:
                AlertDialogUtils.showDialogFetchRouteErrorResCodeUnhandled(this, error.getConnectionResCode());
                break;

            case 3:
                if (error.getException() instanceof SocketTimeoutException) {
                    AlertDialogUtils.showDialogFetchRouteSocketTimeOutException(this);
                } else {
                    String msg = getString(R.string.error_occurred) + ". " + getString(R.string.try_again_later);
                    new AlertDialog.Builder(this).setMessage(msg).show();
                }
                break;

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

            case 7:
                showDialogUpdatePrimaryDevice();
                break;
        }
    }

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
                // This tells the zone dialog that it was opened from the distance prompt rather
                // than from a menu.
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

        // The order matters here. The selected point is updated, the route is rebuilt from it, and
        // only then is the rebuilt route flagged.
        RoutingApiManager.updatePointFromSelectedWayPoint(wayPoint);
        RoutingApiManager.updateCurrentRoute();
        RoutingApiManager.getCurrentRoute().setWasGeneratedFromRoutingApi(true);


        if (overTrackMenuDialogFragment != null)
            overTrackMenuDialogFragment.updateRoutingOriginDestinationTextViewsFromWayPoint(wayPoint.getName(), wayPoint.getLatitude(), wayPoint.getLongitude());

        // Once both routing points are set, the track is fetched right away. Otherwise the
        // selection moves to the other point and the menu reopens so the user can pick it.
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

        // setNexGL takes longitude before latitude.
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

    public void updateEyeToggleImageViewDisplay() {
        if (RoutingApiManager.getCurrentRoute() == null && RoutingApiManager.getCustomRoute() == null) {
            overTrackEyeLayout.setVisibility(View.GONE);
        } else {
            overTrackEyeLayout.setVisibility(View.VISIBLE);

            // A custom route takes precedence over the current route for the eye icon.
            Route route = RoutingApiManager.getCustomRoute() != null ?
                    RoutingApiManager.getCustomRoute() : RoutingApiManager.getCurrentRoute();

            if (route.getDisplay())
                eyeToggleImageView.setImageDrawable(eyeOpenDrawable);
            else
                eyeToggleImageView.setImageDrawable(eyeClosedDrawable);

            if (RoutingApiManager.getTracks() != null && RoutingApiManager.getTracks().size() > 0) {
                navigationRouteDistanceTextView.setVisibility(View.VISIBLE);

                double distance = RoutingApiManager.getTracks().at(0).getDistance();
                String distanceString;

                // A distance of -1 means unknown and is shown as a text label instead of a
                // formatted metric value.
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

    @Override
    public void onOverTrackProfileChanged(int profileIndex, boolean shouldStartNavigation) {
        OverTrackMenuDialogFragment overTrackMenuDialogFragment =
                (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

        MapViewOptionsDialogFragment mapViewOptionsDialogFragment =
                (MapViewOptionsDialogFragment) getSupportFragmentManager().findFragmentByTag(MapViewOptionsDialogFragment.TAG);


        // Either dialog, or both, may be open. Each one either starts navigation or only refreshes
        // its profile display, depending on shouldStartNavigation.
        if (mapViewOptionsDialogFragment != null) {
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
                overTrackMenuDialogFragment.onClickCalculateTrack();
            } else
                overTrackMenuDialogFragment.updateProfileSelectionLayout();
        }

    }

    @Override
    public void onExplorerFollowingStarted() {
        mapView.setRotationLocked(false);
        mapView.setDrawCrossHair(false);

        // The toggle is set only when it differs, so it mirrors the following state without being
        // set again needlessly.
        if (!toolbarCenterTB.isChecked())
            toolbarCenterTB.setChecked(true);

        // autoChangeEnsemble takes longitude first, while forceRenderXN3Center below takes
        // latitude first.
        autoChangeEnsemble(explorer.getLongitude(), explorer.getLatitude());

        forceRenderXN3Center(
                explorer.getDisplayLatitude(),
                explorer.getDisplayLongitude(),
                explorer.getDisplayAltitude(),
                explorer.getDisplayTrack());

        // In view mode 0 with map rotation on, the camera heading is set to -180 and the pitch
        // comes from the first data file of the current ensemble. The pitch is skipped when no
        // ensemble is loaded.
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
        // The crosshair is restored only when the preference allows it. A missing preference
        // counts as true.
        if (preferences.getBoolean("display_map_crosshair", true))
            mapView.setDrawCrossHair(true);

        if (toolbarCenterTB.isChecked())
            toolbarCenterTB.setChecked(false);

        toast(R.string.positionLockDisabled);

        // Rotation stays unlocked after following stops unless the heading is shown in front.
        if (explorer.isHeadingInFront())
            mapView.setRotationLocked(true);
    }

    public static int getCurrentViewMode() {
        return currentViewMode;
    }

    @Override
    public void onPointProjected(ProjectPoint.Result result, boolean navigate) {
        // The point is added to the in-memory list on the calling thread and written to the
        // database on a separate thread, so the list shows the point before the insert finishes.
        final WayPoint projectedPoint = new WayPoint(result.getLatitude(), result.getLongitude(), -9999F);
        projectedPoint.setName(GlobeXplorerApplication.getWayPointList().nextProjectedPointName());
        GlobeXplorerApplication.getWayPointList().appendWayPoint(projectedPoint);

        Executors.newSingleThreadExecutor()
                .execute(() ->{
                    long result2 = GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(projectedPoint);
                    DLog.d(TAG, "Projected point db insert = " + result2);
                });

        // Navigation starts only with a recent position fix. The success toast below is shown
        // either way, because the point has already been created.
        if (navigate) {
            if (explorer.hasRecentFixAvailable()) {
                navigator.followWayPoint(projectedPoint);
                // The listener is registered before onNavigationStarted is called by hand.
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
        // Only the primary and secondary types update a value. Any other type leaves both
        // odometers unchanged.
        if (type == Odometer.Type.Primary)
            GlobeXplorerApplication.getOdometer1().setValue(newValue, true);
        else if (type == Odometer.Type.Secondary)
            GlobeXplorerApplication.getOdometer2().setValue(newValue, true);
    }

    @Override
    public void onGlobeRemoteAdvertConfirmClicked() {
        HelperUtils.openGlobeRemoteShopUrl(this);
    }

}
