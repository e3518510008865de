/*
 * Stand-in for the vendored Lambert conversion library (com.talritec.globexplorer.Libraries.lambert),
 * which the first commit lacks. Written from its callers (Utils.ShapeConversionUtils).
 */
package com.talritec.globexplorer.Libraries.lambert;

/**
 * A converted position: x is the longitude and y the latitude, in degrees.
 */
public class LambertPoint {
    private final double x;
    private final double y;

    LambertPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
