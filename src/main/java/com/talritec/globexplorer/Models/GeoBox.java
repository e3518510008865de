package com.talritec.globexplorer.Models;

/**
 * Latitude/longitude rectangle of a map dataset, built from an XN3 box area
 * {minLon, maxLon, minLat, maxLat} as GeoBox(area[2], area[0], area[3], area[1]).
 */
public class GeoBox {

    private final double minLatitude;
    private final double minLongitude;
    private final double maxLatitude;
    private final double maxLongitude;

    public GeoBox(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
    }

    /**
     * Edges are inclusive.
     */
    public boolean encloses(double lat, double lng) {
        return lat >= minLatitude && lat <= maxLatitude && lng >= minLongitude && lng <= maxLongitude;
    }
}
