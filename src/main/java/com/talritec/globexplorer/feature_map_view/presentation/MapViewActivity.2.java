package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.talritec.globexplorer.Adapters.RecyclerAdapters.SearchResultAdapter;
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
import com.talritec.globexplorer.InformationMenu;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.SearchQuery;
import com.talritec.globexplorer.Models.SearchResult;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.core.OnDismissCallback;
import com.talritec.globexplorer.feature_globe_remote.presentation.GlobeRemoteBluetoothParentActivity;
import com.talritec.globexplorer.feature_globe_remote.presentation.dialog.GlobeRemoteAdvertDialogFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Map screen. It is the listener for many dialogs and handles routing broadcasts through
 * mReceiver.
 */
public class MapViewActivity extends GlobeRemoteBluetoothParentActivity implements PickerCreateLoadRouteDialogFragment.CreateLoadRouteOnClickListener, PickerNavigationRouteSaveTypeDialogFragment.SaveOptionsCallback, CreateWayPointDialogFragment.EventListener, UserCheckDialogFragment.Listener, FetchRouteAsync.EventListener3, RerouteOptionsDialogFragment.RerouteOptionClickedListener, SearchSuggestionCursorAdapter.SearchSuggestionItemClickListener, PlaceDialogFragment.ChoiceClickListener, OverTrackProfileSelectionDialogFragment.OverTrackProfileChangedListener, Explorer.FollowingListener, PointProjectionDialogFragment.PointProjectionCreatedListener, OdometerEditDialogFragment.OdometerValueChangedListener, OnDismissCallback, GlobeRemoteAdvertDialogFragment.GlobeRemoteAdvertConfirmClickListener {
    private static final String TAG;

    private InformationMenu informationMenu;
    private View searchProgressLayout;
    private RecyclerView searchResultsRecyclerView;
    private ViewGroup bottomStartLayout;
    private ViewGroup bottomEndLayout;
    private final List<SearchResult> searchResults = new ArrayList<>();
    private SearchResultAdapter searchResultAdapter;
    private SearchQuery currentSearchQuery;
    /**
     * searchId is incremented for every search scheduled. Pending searches compare against it to
     * find out they are stale.
     */
    private long searchId = 0;
    private MapView mapView;
    private XN3View xn3View;
    private final SearchView.OnQueryTextListener searchTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false lets SearchView perform its default submit action. Searches are
            // driven only by text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {

            final String query = s.trim();

            // The text is trimmed first, so "  a " counts as one character and takes the reset
            // branch.
            if (query.length() > 1) {

                // on réactualise l'id de la recherche courante
                searchId++;
                // Each change of two or more characters increments searchId. The delayed task and
                // the main-thread callback compare their copy against it, so only the latest
                // keystroke's search runs or shows results. For example, typing "ab" and then
                // "abc" within 300 ms makes the first task see 1 != 2 and stop.
                final long finalSearchId = searchId;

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
                // The explorer's position is used while it follows one; otherwise the map centre
                // is used. Results are ranked around this point.
                if (explorer.isFollowing()) {
                    geoPoint = explorer.getGeoPosition();
                } else if (mapView != null) {
                    geoPoint = mapView.getCenterPoint();
                } else {
                    geoPoint = null;
                }

                // si on a pas de géopoint, on n'effectue pas la recherche
                if (geoPoint == null) {
                    // Without a reference point no search is made, and the change is still
                    // reported as handled.
                    searchProgressLayout.setVisibility(View.GONE);
                    return true;
                }

                // The list is cleared as soon as a search is scheduled. The list view is hidden
                // meanwhile, and the adapter is notified once the new results arrive.
                searchResults.clear();

                // on enregistre la recherche courante
                currentSearchQuery = new SearchQuery(query, geoPoint, finalSearchId);

                // on attend la fin de la saisie
                Handler handler = new Handler();
                handler.postDelayed(() -> {

                    // on abandonne si une autre recherche a été lancée entre-temps
                    if (currentSearchQuery == null || finalSearchId != searchId || GlobeXplorerApplication.getToponymeDatabase() == null) {
                        // This runs 300 ms after the keystroke. It stops if a newer keystroke has
                        // changed searchId, if no query was recorded, or if the place database is
                        // not available.
                        return;
                    }

                    Executor executor = Executors.newSingleThreadExecutor();
                        executor.execute(() -> {

                            // This runs off the main thread and asks for at most 10 places
                            // matching the query, around the captured geoPoint.
                            final List<Place> placeList = GlobeXplorerApplication.getToponymeDatabase().getNearestPlaces(query, 10, geoPoint.getLatitude(), geoPoint.getLongitude());

                            // Views may only be changed on the main thread, so the results are
                            // posted back to the main looper.
                            Handler handler1 = new Handler(Looper.getMainLooper());
                            handler1.post(() -> {

                                // searchId is checked again because a newer keystroke may have
                                // arrived while the database query ran. Stale results are dropped
                                // without touching the views.
                                if (finalSearchId == searchId) {

                                    if (searchProgressLayout.getVisibility() != View.GONE) {
                                        searchProgressLayout.setVisibility(View.GONE);
                                    }

                                    if (searchResultsRecyclerView.getVisibility() != View.VISIBLE) {
                                        searchResultsRecyclerView.setVisibility(View.VISIBLE);
                                    }

                                    // With no places, the progress indicator is hidden and the
                                    // list is shown, but the list stays empty because it was
                                    // cleared earlier. Only the toast reports the miss.
                                    if (placeList == null || placeList.size() <= 0) {
                                        Toast.makeText(MapViewActivity.this, getString(R.string.no_result_for_x, query), Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The list was cleared when this search was scheduled, so one
                                    // entry built from the raw query text is added before the
                                    // places. sortSearchResults then decides where it ends up.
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
                }, 300);

                // Returning true tells SearchView the change is handled, so it does not show its
                // own suggestions for this text.
                return true;

            } else {

                // The reset branch empties and hides the results and brings back the bottom
                // layouts that were hidden while searching.
                searchResults.clear();
                searchResultAdapter.notifyDataSetChanged();
                searchResultsRecyclerView.setVisibility(View.GONE);
                bottomEndLayout.setVisibility(View.VISIBLE);
                bottomStartLayout.setVisibility(View.VISIBLE);
            }
            // Queries shorter than two characters return false, which leaves SearchView its
            // default behaviour.
            return false;
        }
    };
    private boolean pendingOverTrackRequest = false;
    private Explorer explorer;

    /**
     * The projection-buttons flag is read from preferences on every change and defaults to false.
     */
    private final Odometer.VisibilityOnMapChangeRequested odometerVisibilityChangeListener = visible ->
            odometerVisibilityChanged(visible, preferences.getBoolean("point_projection_buttons_visible", false));


    /**
     * This receiver handles routing broadcasts. It either moves the OverTrack menu between its
     * main menu and sub-menu, or closes it and starts a route fetch.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null) return;
            switch (action) {
                case "route_point_created":
                    boolean pointCreated = intent.getBooleanExtra("point_created", false);

                    // défini si on récupère l'origine de la nouvelle route ou sa destination
                    boolean isFetchingOriginPoint = RoutingApiManager.getCurrentRoutingPointSelection() == 0;

                    OverTrackMenuDialogFragment overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

                    if (pointCreated) {
                        // Missing coordinates fall back to -1, which is then used as a real
                        // position.
                        double lat = intent.getDoubleExtra("latitude", -1);
                        double lon = intent.getDoubleExtra("longitude", -1);
                        // LngLat takes longitude first.
                        LngLat lngLat = new LngLat(lon, lat);

                        // A routing point selection of 0 makes the new point the route origin. Any
                        // other value makes it the destination.
                        if (isFetchingOriginPoint) {
                            RoutingApiManager.setOriginPoint(lngLat);
                        } else {
                            RoutingApiManager.setDestinationPoint(lngLat);
                        }

                        // Mise à jour de la route de navigation
                        RoutingApiManager.updateCurrentRoute();
                        // updateCurrentRoute runs first, so the flag is set on the rebuilt current
                        // route.
                        RoutingApiManager.getCurrentRoute().setWasGeneratedFromRoutingApi(true);

                        // Once both ends are known, the menu is closed and the route is requested.
                        // Otherwise the selection switches to the other end and the sub-menu is
                        // shown so the user can pick it.
                        if (RoutingApiManager.isRoutingDataSet()) {
                            if (overTrackMenuDialogFragment != null) overTrackMenuDialogFragment.dismissAllowingStateLoss();

                            if (isNetworkAvailable()) {
                                FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStrings());
                                fetchRouteAsync.execute();
                            } else {
                                toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                            }
                        } else {
                            // Toggling here makes the next point broadcast fill the end that is
                            // still missing.
                            RoutingApiManager.toggleCurrentRoutingPointSelection();
                            if (overTrackMenuDialogFragment != null) {
                                overTrackMenuDialogFragment.showSubMenu();
                            } else {
                                overTrackMenuDialogFragment = new OverTrackMenuDialogFragment();
                                Bundle args = new Bundle();
                                // A new menu is seeded with the view's current latitude,
                                // longitude, resolution and ensemble.
                                args.putDouble("latitude", xn3View.getLatitude());
                                args.putDouble("longitude", xn3View.getLongitude());
                                args.putDouble("resolution", xn3View.getResolution());
                                args.putString("ensemble", xn3View.getCurrentEnsemble());
                                overTrackMenuDialogFragment.setArguments(args);

                                // No dialog is shown while the activity is finishing.
                                if (!isFinishing()) {
                                    overTrackMenuDialogFragment.show(getSupportFragmentManager(), OverTrackMenuDialogFragment.TAG);
                                    overTrackMenuDialogFragment.showSubMenu();
                                }
                            }
                        }

                    } else if (overTrackMenuDialogFragment != null) {
                        // When no point was created, the open menu returns to its main view.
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
                    // An index of -1 means none was sent, and the broadcast is ignored.
                    int routeIndex = intent.getIntExtra("route_index", -1);
                    if (routeIndex != -1) {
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
                                FetchRouteAsync fetchRouteAsync = new FetchRouteAsync(MapViewActivity.this, RoutingApiManager.getHttpRequestStringsCustomRoute(selectedRoute));
                                // The fetch is given the custom route in addition to the request
                                // strings built from it.
                                fetchRouteAsync.setCustomRoute(selectedRoute);
                                fetchRouteAsync.execute();
                            } else {
                                toast(R.string.noNetworkConnectionAvailable, Toast.LENGTH_LONG);
                            }
                        }
                    }
                    break;
                case "way_point_selected":
                    int index = intent.getIntExtra("index", -1);
                    if (index != -1) {
                        WayPoint selectedWayPoint = GlobeXplorerApplication.getWayPointList().at(index);

                        RoutingApiManager.updatePointFromSelectedWayPoint(selectedWayPoint);

                        // Mise à jour de la route de navigation
                        RoutingApiManager.updateCurrentRoute();
                        RoutingApiManager.getCurrentRoute().setWasGeneratedFromRoutingApi(true);

                        // Centrage sur les nouvelles coordonnées choisies
                        xn3View.setNexGL(selectedWayPoint.getLongitude(), selectedWayPoint.getLatitude());
                        // setNexGL takes longitude first, then latitude. The map is redrawn right
                        // after.
                        mapView.invalidate();

                        // The variable was declared in the "route_point_created" case. All cases
                        // of a switch share one scope, so this case and the later ones must assign
                        // it before use and cannot declare it again.
                        overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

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
                case "intermediate_route_created":
                    overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

                    boolean pointsSelected = intent.getBooleanExtra("route_created", false);

                    if (pointsSelected) {
                        Route selectedRoute = RoutingApiManager.getCurrentRoute();
                        // Selection is cleared before the origin, destination and intermediate
                        // points are taken from the route.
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
                    int selectedZoneId = intent.getIntExtra("selected_zone_id", -1);
                    boolean wasPrompted = intent.getBooleanExtra("was_prompted", false);
                    overTrackMenuDialogFragment = (OverTrackMenuDialogFragment) getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);

                    // A zone id of -1 means no zone was chosen, and nothing else happens.
                    if (selectedZoneId != -1) {
                        // The same timestamp goes to RoutingApiManager and to preferences under
                        // "profile_set_timestamp". The zone id is likewise stored as
                        // "last_osrm_zone_id".
                        long timestamp = System.currentTimeMillis();
                        RoutingApiManager.setLastTimeProfileSet(timestamp);
                        preferencesEditor.putLong("profile_set_timestamp", timestamp).apply();

                        preferencesEditor.putInt("last_osrm_zone_id", selectedZoneId).apply();
                        RoutingApiManager.setSelectedZoneId(selectedZoneId);

                        // A pending OverTrack request comes before a route rebuilt from routing
                        // points, which comes before a custom route. Each of these needs
                        // was_prompted; otherwise the menu is shown.
                        if (wasPrompted && pendingOverTrackRequest) {
                            // Traiter la demande OverTrack en attente
                            pendingOverTrackRequest = false;

                            // The pending flag is cleared even when no pending route is stored.
                            if (RoutingApiManager.getPendingRoute() != null) {
                                navigateWithOverTrack(RoutingApiManager.getPendingRoute());
                                // The pending route is cleared after use, so a later profile
                                // selection does not navigate it again.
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
                                    // The fragment is added with commitAllowingStateLoss instead
                                    // of show(), so the transaction does not throw if the activity
                                    // state was already saved.
                                    getSupportFragmentManager().beginTransaction().add(overTrackMenuDialogFragment, OverTrackMenuDialogFragment.TAG).commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                    break;
                case "geo_correction_changed":
                    // A missing extra counts as not corrected. The status updates both the
                    // application and the information menu.
                    boolean status = intent.getBooleanExtra("altitude_corrected", false);
                    GlobeXplorerApplication.updateAltitudeCorrectionStatus(status);
                    informationMenu.updateAltitudeCorrected(status);
                    break;
                case "reroute_executed":
                    // A missing extra counts as a back press, so nothing is fetched.
                    boolean onBackPressed = intent.getBooleanExtra("on_back_pressed", true);
                    if (onBackPressed) {
                        toast("Aucune modification n'a été effectuée aux données de navigation en cours", Toast.LENGTH_LONG);
                    } else {
                        // A "success" of false cancels the reroute with a toast.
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

}
