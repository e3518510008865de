/*
 * Carries a geographic position with altitude, plus a screen position and colour used for drawing.
 * computeViewPosition fills x and y through XN3 projection, and the pixel-based isNear and
 * distanceFromXY then work from them, while the degree-based isNear and distanceFrom use latitude
 * and longitude. An altitude of -9999 means undefined.
 */
package com.talritec.globexplorer.Models;

import com.talritec.xn3.XN3;

public class GeoPoint {
    protected double latitude;
    protected double longitude;

    protected float altitude;

    private float x;
    private float y;

    protected int color;

    private int altitudeFilterType = GeoPoint.ALTITUDE_UNFILTERED;

    public static final int ALTITUDE_UNFILTERED = 0;
    public static final int ALTITUDE_FILTERED = 1;

    public static final float ALTITUDE_UNDEFINED = -9999;

    /**
     * Constructors without an altitude use -9999, the ALTITUDE_UNDEFINED value; screen coordinates
     * stay 0 until set or computed.
     */
    public GeoPoint() {
        latitude = 0.0;
        longitude = 0.0;
        altitude = -9999;
        x = 0;
        y = 0;
    }

    public GeoPoint(double lat, double lng, float alt) {
        latitude = lat;
        longitude = lng;
        altitude = alt;
        x = 0;
        y = 0;
    }

    public GeoPoint(double lat, double lng, float x, float y) {
        latitude = lat;
        longitude = lng;
        altitude = -9999;
        this.x = x;
        this.y = y;
    }

    public GeoPoint(double lat, double lng, float alt, float x, float y) {
        latitude = lat;
        longitude = lng;
        altitude = alt;
        this.x = x;
        this.y = y;
    }

    public GeoPoint(float x, float y) {
        latitude = 0.0;
        longitude = 0.0;
        altitude = -9999;
        this.x = x;
        this.y = y;
    }

    // create a new GeoPoint from an existing one
    public GeoPoint(GeoPoint another_geopoint) {
        // Only position and altitude are copied; x and y are reset to 0 and color keeps its
        // default.
        altitude = -9999;
        latitude = another_geopoint.getLatitude();
        longitude = another_geopoint.getLongitude();
        altitude = another_geopoint.getAltitude();
        x = 0;
        y = 0;
    }

    /**
     * Order is longitude, latitude, altitude, matching the array computeViewPosition builds.
     */
    public double[] getGLAArray() {
        double[] gla = {longitude, latitude, altitude};
        return gla;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double l) {
        latitude = l;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double l) {
        longitude = l;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float a) {
        altitude = a;
    }

    public void setGeoPosition(double laty, double lngx, float alt) {
        latitude = laty;
        longitude = lngx;
        altitude = alt;
    }

    public float getX() {
        return x;
    }

    public void setX(float x_value) {
        x = x_value;
    }

    public float getY() {
        return y;
    }

    public void setY(float y_value) {
        y = y_value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int col) {
        color = col;
    }

    /**
     * Tests an open square around x, y rather than a circle: with x=y=100 and size 10, (109, 95)
     * is near but (110, 100) is not. The & operators evaluate all four comparisons.
     */
    public boolean isNear(float other_x, float other_y, float neighbourhood_size) {
        return (other_x < (x + neighbourhood_size) &
                other_x > (x - neighbourhood_size) &
                other_y > (y - neighbourhood_size) &
                other_y < (y + neighbourhood_size));
    }

    /**
     * Works in degrees: the longitude difference is scaled by cos(latitude), so at latitude 60 a
     * 0.002 degree difference counts as 0.001; the Euclidean result is multiplied by a fixed
     * factor, divided by mapScale and must be strictly below dist.
     */
    public boolean isNear(double long_targ, double lat_targ, double mapScale, double dist) {

        double dy; //degrees latitude
        double dx; //degrees longitude
        double neighbourhoodSize = dist;

        dy = lat_targ - latitude;
        dx = (long_targ - longitude) * Math.cos(latitude * Math.PI / 180);

        double result_phone_pix = (Math.sqrt(dx * dx + dy * dy)) * 111111.45D;
        double result_map_pix = result_phone_pix / mapScale;

        return (neighbourhoodSize > result_map_pix);
    }

    public double distanceFrom(GeoPoint another_point) {
        // XN3 takes longitude before latitude for each point.
        return XN3.xnLibGetDistance(longitude, latitude, another_point.getLongitude(), another_point.getLatitude());
    }

    public float distanceFromXY(float other_x, float other_y) {
        float dx = x;
        float dy = y;

        dx -= other_x;
        dy -= other_y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Overwrites x and y with the first two values XN3 writes; the third is discarded.
     */
    public void computeViewPosition(int screenWidth, int screenHeight) {
        float[] screenc = {0f, 0f, 0f};

        double[] gp = {0, 0, 0};
        gp[0] = longitude;
        gp[1] = latitude;
        gp[2] = altitude;

        XN3.xnViewGetCurPixFromPos(screenWidth, screenHeight, gp, 1, true, screenc, -1000);

        x = screenc[0];
        y = screenc[1];
    }

    @Override
    public String toString() {
        return "GeoPoint [latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + ", x=" + x
                + ", y=" + y + "]";
    }


}
