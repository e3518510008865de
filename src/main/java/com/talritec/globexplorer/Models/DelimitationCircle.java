/*
 * Circle of a given radius in metres around a centre point; the radius must be positive.
 */
package com.talritec.globexplorer.Models;

public class DelimitationCircle {

    private int radiusM;
    private GeoPoint centerPoint;
    private GeoPoint highestPoint;

    public DelimitationCircle(int radiusM, GeoPoint centerPoint) {

        if (radiusM <= 0) {
            throw new IllegalArgumentException("DelimitationCircle radiusM cannot be less than or equal to 0");
        }

        this.radiusM = radiusM;
        this.centerPoint = centerPoint;
    }

    public GeoPoint getCenterPoint() {
        return centerPoint;
    }

    public GeoPoint getHighestPoint() {
        // Computed once on the first call and cached; a radius of 1000 moves the latitude about
        // 0.009 degrees north of the centre.
        if (highestPoint == null) {
            // about 111111 m per degree of latitude
            final double latitude = centerPoint.getLatitude() + radiusM / 111111.0F;
            highestPoint = new GeoPoint(latitude, centerPoint.getLongitude(), -9999.0F);
        }
        return highestPoint;
    }
}
