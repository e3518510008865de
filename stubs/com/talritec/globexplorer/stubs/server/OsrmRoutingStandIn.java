/*
 * Stand-in for the OverTrack routing servers (OSRM-style
 * GET <base><lon,lat;lon,lat...>?overview=full&geometries=geojson[&alternatives=3]). It has no road
 * network: the route is the path through the requested coordinates, with its great-circle length
 * in metres, answered with the fields FetchRouteAsync reads (code, routes[].distance,
 * routes[].geometry.coordinates). Invalid input gets HTTP 400 with the OSRM error code.
 */
package com.talritec.globexplorer.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OsrmRoutingStandIn implements HttpHandler {

    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StandInServers.log("routing " + path);
        // /route/v1/<profile>/<coordinates>
        String[] parts = path.split("/");
        if (parts.length != 5) {
            error(exchange, "InvalidUrl");
            return;
        }
        List<Object> coordinates = new ArrayList<>();
        double distance = 0;
        double[] previous = null;
        for (String pair : parts[4].split(";")) {
            String[] lonLat = pair.split(",");
            double[] point;
            try {
                if (lonLat.length != 2) throw new NumberFormatException(pair);
                point = new double[]{Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1])};
            } catch (NumberFormatException e) {
                error(exchange, "InvalidQuery");
                return;
            }
            if (!(Math.abs(point[0]) <= 180 && Math.abs(point[1]) <= 90)) {
                error(exchange, "InvalidValue");
                return;
            }
            if (previous != null) {
                distance += greatCircleDistance(previous, point);
            }
            coordinates.add(List.of(point[0], point[1]));
            previous = point;
        }
        if (coordinates.size() < 2) {
            error(exchange, "InvalidOptions");
            return;
        }
        Object route = LicensingApiStandIn.obj("distance", distance,
                "geometry", LicensingApiStandIn.obj("type", "LineString", "coordinates", coordinates));
        StandInServers.reply(exchange, 200, "application/json",
                LicensingApiStandIn.json(LicensingApiStandIn.obj("code", "Ok", "routes", Collections.singletonList(route))));
    }

    /** Haversine distance in metres between two {longitude, latitude} points in degrees. */
    static double greatCircleDistance(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[1]), lat2 = Math.toRadians(to[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(to[0] - from[0]) / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    private static void error(HttpExchange exchange, String code) throws IOException {
        StandInServers.reply(exchange, 400, "application/json",
                LicensingApiStandIn.json(LicensingApiStandIn.obj("code", code, "message", code)));
    }
}
