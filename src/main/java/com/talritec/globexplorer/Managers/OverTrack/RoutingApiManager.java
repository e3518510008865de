/*
 * Holds OverTrack's routing state in static fields that every caller shares: origin, destination,
 * intermediate points, the current, custom and pending routes, and the zone, profile and
 * point-selection choices. Callers set the end points or a route first. getHttpRequestStrings then
 * flattens the points into lngLatList, builds a Route from that list if none exists, and turns the
 * chosen route into OSRM request URLs, one per base URL that OsrmServicesManager gives for the
 * selected zone and profile. The two reRouteFrom variants rebuild the point list or the route so
 * that it starts at the explorer's current fix. init clears the points and routes but keeps the
 * selections and the pending route.
 */
package com.talritec.globexplorer.Managers.OverTrack;

import android.location.Location;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.OverTrack.OsrmServicesManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * RoutingApiManager
 * <p>Static holder of OverTrack's routing state and helpers</p>
 */
@SuppressWarnings("WeakerAccess")
public class RoutingApiManager {

    private static final String TAG = "RoutingApiManager";
    /**
     * Distance limit in metres, as returned by Location.distanceBetween, between the origin and
     * the first loaded track point.
     */
    public static final int MAX_DISTANCE_FIRST_POINTS = 50000;

    private static TrackList trackList;
    /**
     * Origin, then intermediate points, then destination, in that order. constructLngLatList
     * rebuilds it, and reRouteFrom(int, Route) replaces it.
     */
    private static List<LngLat> lngLatList = new ArrayList<>();
    private static List<LngLat> intermediatePoints = new ArrayList<>();
    private static LngLat originPoint = null;
    private static LngLat destinationPoint = null;
    private static Route currentRoute = null;
    private static Route pendingRoute = null;
    private static Route customRoute = null;
    private static boolean navigating = false;

    private static int currentZone = 2;
    private static int currentProfile;

    private static String currentServerPointed = RoutingApiManager.SERVER_POINTED_GEOSERVICES;

    private static long lastTimeProfileSet;

    private static int selectedZoneId;
    private static int selectedProfileId;
    /**
     * Holds ROUTING_POINT_SELECTION_ORIGIN or ROUTING_POINT_SELECTION_DESTINATION; its default of
     * 0 means origin.
     */
    private static int currentRoutingPointSelection;

    public static final int ROUTING_POINT_SELECTION_ORIGIN = 0;
    public static final int ROUTING_POINT_SELECTION_DESTINATION = 1;

    private final static String HTTP_HOST_SERVER_2 = "203.0.113.10";
    private final static String PORT_SERVER_2 = "81";
    private final static String HTTP_HOST_SERVER_4 = "203.0.113.20";
    private final static String PORT_SERVER_4 = "81";
    private static final String WEB_SCHEME_HTTP = "http://";
    private static final String BASE_URL_SERVER_2 = WEB_SCHEME_HTTP + HTTP_HOST_SERVER_2 + ':' + PORT_SERVER_2 + "/route/v1/";
    private static final String BASE_URL_SERVER_4 = WEB_SCHEME_HTTP + HTTP_HOST_SERVER_4 + ':' + PORT_SERVER_4 + "/route/v1/";

    private static final String OSRM_PARAM_OVERVIEW = "?overview=full&geometries=geojson";
    private static final String OSRM_OPTION_ALTERNATIVES = "&alternatives=3";

    public static final String SERVER_POINTED_DEBIAN = "1";
    public static final String SERVER_POINTED_GEOSERVICES = "2";

    /**
     * Resets the routing state to its default values
     */
    public static void init() {
        // pendingRoute, the zone and profile ids, currentRoutingPointSelection and
        // lastTimeProfileSet are not reset here. The two lists are replaced with new instances
        // rather than cleared.
        navigating = false;
        originPoint = null;
        destinationPoint = null;
        customRoute = null;
        currentRoute = null;
        trackList = null;
        lngLatList = new ArrayList<>();
        intermediatePoints = new ArrayList<>();
    }

    /**
     * Builds the routing request URLs; origin and destination (or a route)
     * must be set before calling this method
     */
    public static List<String> getHttpRequestStrings() throws IllegalStateException {

        // Passes if a current or custom route has at least two points, or if both end points are
        // set; otherwise this throws before any state changes.
        if (!isRoutingDataSet())
            throw new IllegalStateException("Routing data is not set. Either RoutingApi." +
                    "originPoint or RoutingApi.destinationPoint is null");

        // Rebuilds the list from the latest points, so the route built or compared next reflects
        // recent edits.
        constructLngLatList();

        // updateCurrentRouteFromLngLatList also stores the new route in currentRoute itself.
        if (currentRoute == null)
            currentRoute = updateCurrentRouteFromLngLatList();

        // A route that did not come from the routing API is compared with lngLatList and flagged
        // as modified if its coordinates differ.
        if (!currentRoute.wasGeneratedFromRoutingApi())
            checkRouteWasModified();

        // A custom route, when set, supplies the coordinates instead of the current route.
        return customRoute != null ? getRequestStrings(getHttpCoordinateStringFromRoute(customRoute)) : getRequestStrings(getHttpCoordinateStringFromRoute(currentRoute));
    }

    /**
     * Builds URLs straight from the given route; it does not check isRoutingDataSet and does not
     * change the stored state.
     */
    public static List<String> getHttpRequestStringsCustomRoute(Route route) {
        return getRequestStrings(getHttpCoordinateStringFromRoute(route));
    }

    private static List<String> getRequestStrings(String coordinates) {
        // A zone or profile id of -1 counts as unset. For example, a base URL followed by
        // "2.35,48.85;2.29,48.86", then the overview and geometry parameters, and
        // "&alternatives=3" if the user has alternatives enabled.
        if (selectedZoneId == -1 || selectedProfileId == -1)
            throw new IllegalStateException("Either selected zone or profile was not set");
        else if (!OsrmServicesManager.isInit())
            throw new IllegalStateException("OsrmServicesManager is not initialized");
        else {
            List<String> urls = new ArrayList<>();
            List<String> baseUrls = OsrmServicesManager.getBaseUrlsForZoneAndProfile(selectedZoneId, selectedProfileId);
            // One URL per base URL, in the order they are returned; if there are no base URLs the
            // result is an empty list.
            for (int i = 0; i < baseUrls.size(); i++) {
                String url = baseUrls.get(i);
                url = url.concat(coordinates).concat(OSRM_PARAM_OVERVIEW);
                if (OverTrackUser.getInstance().hasAlternativesEnabled())
                    url = url.concat(OSRM_OPTION_ALTERNATIVES);
                urls.add(url);
            }
            return urls;
        }
    }

    /**
     * Only the first point of the first segment of the first track is checked; a null or empty
     * list gives false. For example, an origin 1,000 m from that point gives 1000 <= 50000, so
     * true.
     */
    public static boolean isValidLoadedTracks(final TrackList tracks, final double origLat, final double origLng) {
        if (tracks != null && tracks.size() != 0) {

            float[] distance = new float[1];
            Location.distanceBetween(origLat, origLng, tracks.at(0).getSegments().get(0).at(0).getLatitude(),
                    tracks.at(0).getSegments().get(0).at(0).getLongitude(), distance);

            return distance[0] != -1 && distance[0] <= RoutingApiManager.MAX_DISTANCE_FIRST_POINTS;
        }
        return false;
    }

    private static String getHttpCoordinateStringFromRoute(final Route route) {
        String coordinates = "";
        // Longitude comes before latitude, with pairs joined by ';' and no trailing separator. For
        // example, (lat 48.85, lng 2.35) and (lat 48.86, lng 2.29) give "2.35,48.85;2.29,48.86";
        // an empty route gives "".
        for (int i = 0; i < route.size(); i++) {

            double longi = route.at(i).getLongitude();
            double lat = route.at(i).getLatitude();

            coordinates = coordinates
                    .concat(String.valueOf(longi))
                    .concat(",")
                    .concat(String.valueOf(lat));

            if (i != route.size() - 1)
                coordinates = coordinates.concat(";");
        }
        return coordinates;
    }

    public static boolean isRoutingDataSet() {
        // The first non-null route decides the result. A current route with fewer than two points
        // returns false even when both end points are set.
        if (currentRoute != null)
            return currentRoute.size() >= 2;
        else if (customRoute != null)
            return customRoute.size() >= 2;
        else
            return !(originPoint == null || destinationPoint == null);
    }

    private static void constructLngLatList() {
        // Null end points are skipped, so the list may hold fewer than two entries.
        lngLatList.clear();
        //origin point
        if (originPoint != null)
            lngLatList.add(originPoint);

        //intermediate points
        for (int i = 0; i < intermediatePoints.size(); i++)
            lngLatList.add(intermediatePoints.get(i));

        //destination point
        if (destinationPoint != null)
            lngLatList.add(destinationPoint);
    }

    private static void updateOriginAndDestination() {
        // With fewer than two entries the end points stay as they were.
        if (lngLatList.size() >= 2) {
            originPoint = lngLatList.get(0);
            destinationPoint = lngLatList.get(lngLatList.size() - 1);
        }
    }

    /**
     * Intermediate points replace those stored. A one-point route sets only the origin.
     */
    public static void updateOriginDestinationIntermediatePoints(final Route route) {
        // For a four-point route, index 0 becomes the origin, index 3 the destination, and indices
        // 1 and 2 the intermediate points. An empty route only clears the intermediate points.
        intermediatePoints.clear();
        for (int i = 0; i < route.size(); i++) {

            WayPoint wayPoint = route.at(i);
            double lat = wayPoint.getLatitude();
            double lng = wayPoint.getLongitude();

            // LngLat takes longitude first.
            LngLat lngLat = new LngLat(lng, lat);

            if (i == 0)
                originPoint = lngLat;
            else if (i == route.size() - 1 && route.size() > 1)
                destinationPoint = lngLat;
            else
                intermediatePoints.add(lngLat);
        }
    }

    public static String getRoutingMenuInfoString(double lat, double lng, final String optionalName) {
        // Rounds to at most three decimals using the default locale. For example, lat 48.85661,
        // lng 2.35222 and the name "Home" give "(Home)  48.857 ; 2.352".
        DecimalFormat decimalFormat = new DecimalFormat("##.###");
        return optionalName != null ?
                "(" + optionalName + ")  " + decimalFormat.format(lat) + " ; " + decimalFormat.format(lng)
                : decimalFormat.format(lat) + " ; " + decimalFormat.format(lng);
    }

    public static void reRouteFrom(int fromIndex, final Route route) throws IllegalStateException {
        // The route argument is used only for its size check. With lngLatList A, B, C, D and
        // fromIndex 2, the list becomes [current position, C, D]; the origin becomes the current
        // position and the destination becomes D.
        if (fromIndex == -1)
            throw new IllegalStateException("WayPoint was not found in Route");
        else if (route.size() != lngLatList.size())
            throw new IllegalStateException("route was originally created from lngLatList. route.size() and lngLatList.size() should therefore be equal");
        else {
            Explorer explorer = GlobeXplorerApplication.getExplorer();
            // Without a fix, no state changes; only an error is logged.
            if (explorer.hasFixAvailable()) {
                List<LngLat> updatedLngLatList = new ArrayList<>();
                LngLat currentPosition = new LngLat(explorer.getLongitude(), explorer.getLatitude());
                updatedLngLatList.add(currentPosition);

                for (; fromIndex < lngLatList.size(); fromIndex++) {
                    updatedLngLatList.add(lngLatList.get(fromIndex));
                }
                lngLatList = updatedLngLatList;

                updateOriginAndDestination();
                DLog.d(TAG, "reRouteFrom() -> lngLatList updated successfully");
            } else
                DLog.e(TAG, "reRouteFrom() -> lngLatList NOT updated (reason : explorer position not fixed)");
        }

    }

    public static void reRouteFrom(int fromIndex) {

        Explorer explorer = GlobeXplorerApplication.getExplorer();
        // For example, with a current route of five waypoints and fromIndex 3, the new route is
        // RP1 (the current position), RP2 (old index 3) and RP3 (old index 4). There is no -1
        // check here, unlike the other overload.
        if (explorer.hasFixAvailable() && currentRoute != null) {

            // Flags the route as generated by the routing API, so getHttpRequestStrings skips
            // checkRouteWasModified for it.
            Route updatedRoute = createNavigationRoute();
            int nextWayPointNumber = 1;
            int routeColor = updatedRoute.getColor();

            WayPoint currentPosition = new WayPoint(explorer.getLatitude(), explorer.getLongitude(),
                    (float) explorer.getAltitude());
            currentPosition.setName("RP" + nextWayPointNumber);
            updatedRoute.appendWayPoint(currentPosition);

            for (; fromIndex < currentRoute.size(); fromIndex++) {
                // The old WayPoint objects are reused, so they are renamed and recoloured in
                // place.
                WayPoint oldWayPoint = currentRoute.at(fromIndex);
                oldWayPoint.setColor(routeColor);
                nextWayPointNumber++;
                oldWayPoint.setName("RP" + nextWayPointNumber);
                updatedRoute.appendWayPoint(oldWayPoint);
            }
            currentRoute = updatedRoute;

            // Intermediate points are replaced by those of the new route.
            updateOriginDestinationIntermediatePoints(updatedRoute);
            DLog.d(TAG, "reRouteFrom() -> lngLatList updated successfully");
        } else
            DLog.e(TAG, "reRouteFrom() -> lngLatList NOT updated (reason : explorer position not fixed)");

    }

    public static void updateCurrentRoute() {
        // The list is rebuilt first so that the route includes the latest origin, intermediate and
        // destination points.
        constructLngLatList();
        currentRoute = updateCurrentRouteFromLngLatList();
    }

    public static Route createNavigationRoute(final String routeName) {
        // The route colour comes from the prefs_routeColor preference, with the literal given as
        // the default.
        int routeColor = GlobeXplorerApplication.getPreferences().getInt("prefs_routeColor", -1703810);
        Route newRoute = new Route();
        newRoute.setWasGeneratedFromRoutingApi(true);
        newRoute.setColor(routeColor);
        newRoute.setName(routeName);
        return newRoute;
    }

    public static Route createNavigationRoute() {
        return createNavigationRoute(HelperUtils.createRouteName());
    }

    public static Route updateCurrentRouteFromLngLatList() {
        // Waypoints are named RP1 to RPn in list order.
        int routeColor = GlobeXplorerApplication.getPreferences().getInt("prefs_routeColor", -1703810);
        Route newRoute = new Route();
        newRoute.setColor(routeColor);
        newRoute.setName(HelperUtils.createRouteName());

        for (int i = 0; i < lngLatList.size(); i++) {
            WayPoint wayPoint = new WayPoint(lngLatList.get(i).getLatitude(), lngLatList.get(i).getLongitude(),
                    -9999.0F);
            wayPoint.setName("RP" + (i + 1));
            wayPoint.setColor(routeColor);

            wayPoint.setSelected(false);
            newRoute.appendWayPoint(wayPoint);
        }

        // The modified flag is set on the old route object just before it is replaced, so only
        // references held elsewhere can see it.
        if (currentRoute != null && !currentRoute.wasGeneratedFromRoutingApi()) {
            if (!Route.areCoordinatesIdentical(currentRoute, newRoute))
                currentRoute.setWasModified(true);
        }
        currentRoute = newRoute;
        return newRoute;
    }

    private static void checkRouteWasModified() {
        // A temporary, unnamed route is built only to compare coordinates. The flag is set here
        // but never cleared.
        Route currentRouteFromLngLatList = new Route();
        for (int i = 0; i < lngLatList.size(); i++) {
            WayPoint wayPoint = new WayPoint(lngLatList.get(i).getLatitude(), lngLatList.get(i).getLongitude(),
                    -9999.0F);
            currentRouteFromLngLatList.appendWayPoint(wayPoint);
        }
        if (!Route.areCoordinatesIdentical(currentRoute, currentRouteFromLngLatList))
            currentRoute.setWasModified(true);
    }

    public static void updatePointFromSelectedWayPoint(WayPoint selectedWayPoint) {

        // Any value other than ORIGIN is treated as the destination. The point is replaced by a
        // new LngLat and then marked as not auto-set.
        if (currentRoutingPointSelection == ROUTING_POINT_SELECTION_ORIGIN) {
            setOriginPoint(selectedWayPoint.getLatitude(), selectedWayPoint.getLongitude());
            originPoint.setWasAutoSet(false);
            originPoint.setName(selectedWayPoint.getName());
        } else { // ROUTING_POINT_SELECTION_DESTINATION
            setDestinationPoint(selectedWayPoint.getLatitude(), selectedWayPoint.getLongitude());
            destinationPoint.setWasAutoSet(false);
            destinationPoint.setName(selectedWayPoint.getName());
        }
    }

    public static Route getPendingRoute() {
        return pendingRoute;
    }

    public static void setPendingRoute(Route pendingRoute) {
        RoutingApiManager.pendingRoute = pendingRoute;
    }

    public static void setOriginPoint(LngLat originPoint) {
        RoutingApiManager.originPoint = originPoint;
    }

    public static void setOriginPoint(double lat, double lng) {
        RoutingApiManager.originPoint = new LngLat(lng, lat);
    }

    public static void setDestinationPoint(LngLat destinationPoint) {
        RoutingApiManager.destinationPoint = destinationPoint;
    }

    public static void setDestinationPoint(double lat, double lng) {
        RoutingApiManager.destinationPoint = new LngLat(lng, lat);
    }


    public static double getOriginLat() {
        // Each of these four getters returns -9999 when the point is unset, so callers must check
        // for that value.
        if (originPoint != null)
            return originPoint.getLatitude();
        return -9999;
    }

    public static double getOriginLng() {
        if (originPoint != null)
            return originPoint.getLongitude();
        return -9999;
    }

    public static double getDestinationLat() {
        if (destinationPoint != null)
            return destinationPoint.getLatitude();
        return -9999;
    }

    public static double getDestinationLng() {
        if (destinationPoint != null)
            return destinationPoint.getLongitude();
        return -9999;
    }

    public static LngLat getOriginPoint() {
        return originPoint;
    }

    public static LngLat getDestinationPoint() {
        return destinationPoint;
    }

    public static boolean isNavigating() {
        return navigating;
    }

    public static void setNavigating(boolean navigating) {
        RoutingApiManager.navigating = navigating;
    }

    public static void setCurrentRoute(Route currentRoute) {
        RoutingApiManager.currentRoute = currentRoute;
    }

    public static Route getCurrentRoute() {
        return currentRoute;
    }

    public static Route getCustomRoute() {
        return customRoute;
    }

    public static int getCurrentZone() {
        return currentZone;
    }

    public static int getSelectedZoneId() {
        return selectedZoneId;
    }

    public static void setSelectedZoneId(int selectedZoneId) {
        RoutingApiManager.selectedZoneId = selectedZoneId;
    }

    public static int getSelectedProfileId() {
        return selectedProfileId;
    }

    public static void setSelectedProfileId(int selectedProfileId) {
        RoutingApiManager.selectedProfileId = selectedProfileId;
    }

    public static long getLastTimeProfileSet() {
        return lastTimeProfileSet;
    }

    public static void setLastTimeProfileSet(long lastTimeProfileSet) {
        RoutingApiManager.lastTimeProfileSet = lastTimeProfileSet;
    }

    public static void setCustomRoute(Route customRoute) {
        // The display flag is false while Route.copyFrom runs and true afterwards. The stored
        // custom route is the caller's own object.
        customRoute.setDisplay(false);
        RoutingApiManager.customRoute = customRoute;
        setCurrentRoute(Route.copyFrom(customRoute));
        customRoute.setDisplay(true);
    }

    public static void setCurrentRoutingPointSelection(int currentRoutingPointSelection) {
        RoutingApiManager.currentRoutingPointSelection = currentRoutingPointSelection;
    }

    public static int getCurrentRoutingPointSelection() {
        return currentRoutingPointSelection;
    }

    public static void toggleCurrentRoutingPointSelection() {
        // Any value other than ORIGIN becomes ORIGIN.
        if (currentRoutingPointSelection == ROUTING_POINT_SELECTION_ORIGIN)
            currentRoutingPointSelection = ROUTING_POINT_SELECTION_DESTINATION;
        else
            currentRoutingPointSelection = ROUTING_POINT_SELECTION_ORIGIN;
    }

    public static void setCurrentServerPointed(String serverNumber) {
        currentServerPointed = serverNumber;
    }

    public static void setTracks(final TrackList tracks) {
        trackList = tracks;
    }

    public static TrackList getTracks() {
        return trackList;
    }
}
