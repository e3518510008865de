/*
 * Holds a geoid height for an integer latitude/longitude pair, and finds one in a list.
 */
package com.talritec.globexplorer.Models;

import java.util.List;

public class GeoidHeightQueryResult {
    private int latitude;
    private int longitude;
    private double geoidHeight;

    public GeoidHeightQueryResult(int lat, int lng, double h) {
        latitude = lat;
        longitude = lng;
        geoidHeight = h;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getGeoidHeight() { return geoidHeight; }

    /**
     * Linear scan returning the first entry with both coordinates equal, or null when none match;
     * the int fields widened to double compare exactly with the int arguments.
     */
    public static GeoidHeightQueryResult getResult(List<GeoidHeightQueryResult> results, int lat, int lng) {

        int i = 0;

        while (i < results.size()) {
            if ((results.get(i).getLatitude() == lat) && (results.get(i).getLongitude() == lng)) {
                return results.get(i);
            }
            i++;
        }

        return null;
    }
}
