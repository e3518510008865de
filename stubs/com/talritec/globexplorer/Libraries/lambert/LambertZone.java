/*
 * Stand-in for the vendored Lambert conversion library (com.talritec.globexplorer.Libraries.lambert),
 * which the first commit lacks. Written from its callers (Utils.ShapeConversionUtils).
 */
package com.talritec.globexplorer.Libraries.lambert;

/**
 * Lambert conic conformal zones on the GRS80 ellipsoid (RGF93, taken equal to WGS84). Only the
 * Lambert 93 zone is used: its constants follow from the EPSG:2154 definition (standard parallels
 * 44°N and 49°N, origin 46°30'N 3°E at 700000 m / 6600000 m).
 */
public enum LambertZone {
    Lambert93(0.7256077650532670, 11754255.426096, 700000.0, 12655612.049876, Math.toRadians(3.0));

    /** Exponent of the projection, projection constant, pole coordinates and central meridian. */
    final double n;
    final double c;
    final double xs;
    final double ys;
    final double lambda0;

    LambertZone(double n, double c, double xs, double ys, double lambda0) {
        this.n = n;
        this.c = c;
        this.xs = xs;
        this.ys = ys;
        this.lambda0 = lambda0;
    }
}
