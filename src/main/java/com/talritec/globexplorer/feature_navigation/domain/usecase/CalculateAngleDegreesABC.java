/*
 * Computes the angle at B between the direction toward A and the direction toward C, in degrees
 * from 0 to 180. execute copies the three points into android Location objects so it can use
 * Location.bearingTo, then folds the difference of the two bearings into the smaller turn.
 */
package com.talritec.globexplorer.feature_navigation.domain.usecase;

import android.location.Location;

import com.talritec.globexplorer.Models.GeoPoint;

public class CalculateAngleDegreesABC {
    private final GeoPoint ptA;
    private final GeoPoint ptB;
    private final GeoPoint ptC;

    public CalculateAngleDegreesABC(GeoPoint ptA, GeoPoint ptB, GeoPoint ptC) {
        this.ptA = ptA;
        this.ptB = ptB;
        this.ptC = ptC;
    }

    /**
     * Only the smaller angle between the two bearings is returned, so swapping A and C gives the
     * same result.
     */
    public double execute() {
        Location locA = new Location("");
        Location locB = new Location("");
        Location locC = new Location("");
        locA.setLatitude(ptA.getLatitude());
        locA.setLongitude(ptA.getLongitude());
        locB.setLatitude(ptB.getLatitude());
        locB.setLongitude(ptB.getLongitude());
        locC.setLatitude(ptC.getLatitude());
        locC.setLongitude(ptC.getLongitude());
        double bear1 = locB.bearingTo(locA);
        double bear2 = locB.bearingTo(locC);
        double diff = Math.abs(bear1 - bear2);
        // A raw difference above 180 is replaced by its complement, so bearings of 170 and -170
        // differ by 340 and give 20.
        return diff > 180 ? 360 - diff : diff;
    }
}
