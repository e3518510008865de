/*
 * A GeoPoint built longitude-first, with an optional name marking it as taken from a waypoint and
 * a flag saying whether it was set automatically.
 */
package com.talritec.globexplorer.Models;

import android.location.Location;

import com.talritec.xn3.XN3;

public class LngLat extends GeoPoint {

    private String name = null;

    public LngLat(double long_targ, double lat_targ) {
        // Arguments come longitude first and are swapped for the GeoPoint constructor; altitude is
        // undefined (-9999).
        super(lat_targ, long_targ, -9999.0F);
    }

    /* computes the distance between this LngLat and another LngLat using Android Java builtin framework
     */
    public float distanceTo(LngLat another_lngLat) {

        float[] result = new float[1];

        // Result is in metres, from Android's Location.distanceBetween.
        Location.distanceBetween(latitude, longitude, another_lngLat.latitude, another_lngLat.longitude, result);

        return result[0];
    }

    /*
     * Returns the centered position between northwest, southwest, northeast, southeast
     */
    public static LngLat getCenteredLngLatFromBoundingBox(double[] extent) {

        // extent is read as [minLng, minLat, maxLng, maxLat]; for [10, 40, 12, 44] the center is
        // longitude 11, latitude 42.
        double minLongitude = extent[0];
        double maxLongitude = extent[2];

        double minLatitude = extent[1];
        double maxLatitude = extent[3];

        double centerLat = maxLatitude - ((maxLatitude - minLatitude) / 2.0D);
        double centerLng = minLongitude + ((maxLongitude - minLongitude) / 2.0D);

        return new LngLat(centerLng, centerLat);

    }

    /*
     * Transform this lnglat into a vector of viewport pixels
     */
    public void computeViewPositions(int screenWidth, int screenHeight) {
        float[] screenc = {0f, 0f, 0f};

        double[] gp = {0, 0, 0};
        gp[0] = getLongitude();
        gp[1] = getLatitude();
        // Altitude is always passed as -9999, whatever altitude is stored.
        gp[2] = -9999.0;

        XN3.xnViewGetCurPixFromPos(screenWidth, screenHeight, gp, 1, true, screenc, -1000);
        this.setX(screenc[0]);
        this.setY(screenc[1]);
    }

    public WayPoint toWayPoint(){
        // The waypoint keeps coordinates, screen position and name, but its altitude is -9999.
        WayPoint wpt = new WayPoint(this.latitude, this.longitude, -9999.0F);
        wpt.setX(this.getX());
        wpt.setY(this.getY());
        wpt.setName(name);
        return wpt;
    }

    public boolean isFromWayPoint(){
        return name != null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Defaults to true until setWasAutoSet changes it.
     */
    private boolean autoSet = true;

    public void setWasAutoSet(boolean autoSet){
        this.autoSet = autoSet;
    }

    public boolean wasAutoSet(){
        return autoSet;
    }
}
