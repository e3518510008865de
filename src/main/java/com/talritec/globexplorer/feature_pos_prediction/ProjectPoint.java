/*
 * Computes the point reached by travelling a given distance from a start point along an initial
 * bearing. It uses the great-circle destination formula on a sphere of radius 6378137 m. Result
 * returns the latitude and longitude in degrees.
 */
package com.talritec.globexplorer.feature_pos_prediction;

public class ProjectPoint {
    public static final double RAD_TO_DEGREE = 180.0 / Math.PI;
    public static final double EARTH_RADIUS_M = 6378137.0; // Spherical

    public Result execute(double lat1Deg, double lng1Deg, float bearingDeg, float advanceDistMeters) {

        double lat1Rad = lat1Deg * Math.PI / 180; // Latitude in radians
        double sinLat1Rad = Math.sin(lat1Rad);
        // This is the angular distance in radians, so 100 m gives about 1.57e-5 rad.
        double distDivEarthRadius = advanceDistMeters / EARTH_RADIUS_M;
        double bearingRad = bearingDeg * Math.PI / 180;

        // asin keeps the latitude within -90 to 90 degrees. A bearing of 0 raises the latitude and
        // a bearing of 180 lowers it.
        double lat2Deg = Math.asin(
                sinLat1Rad * Math.cos(distDivEarthRadius) +
                Math.cos(lat1Rad) * Math.sin(distDivEarthRadius) * Math.cos(bearingRad)
        ) * RAD_TO_DEGREE;

        // The longitude offset is added without wrapping, so a result near the antimeridian can
        // fall outside -180 to 180.
        double lng2Deg = lng1Deg + Math.atan2(
                Math.sin(bearingRad) * Math.sin(distDivEarthRadius) * Math.cos(lat1Rad),
                Math.cos(distDivEarthRadius) - sinLat1Rad * Math.sin(lat2Deg / RAD_TO_DEGREE)
        ) * RAD_TO_DEGREE;

        return new Result(lat2Deg, lng2Deg);
    }

    public static class Result {
        double latitude;
        double longitude;

        public Result(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
