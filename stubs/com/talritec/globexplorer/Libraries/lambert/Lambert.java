/*
 * Stand-in for the vendored Lambert conversion library (com.talritec.globexplorer.Libraries.lambert),
 * which the first commit lacks. Written from its callers (Utils.ShapeConversionUtils).
 */
package com.talritec.globexplorer.Libraries.lambert;

/**
 * Inverse Lambert conic conformal projection to geographic degrees.
 */
public class Lambert {
    /** First eccentricity of the GRS80 ellipsoid. */
    private static final double E = 0.0818191910428158;

    /**
     * Converts projected metres to a point whose x is the longitude and y the latitude, in
     * degrees. RGF93 and WGS84 agree to a few centimetres, so no datum shift is applied.
     */
    public static LambertPoint convertToWGS84Deg(double x, double y, LambertZone zone) {
        double dx = x - zone.xs;
        double dy = zone.ys - y;
        double r = Math.sqrt(dx * dx + dy * dy);
        double gamma = Math.atan2(dx, dy);
        double lambda = zone.lambda0 + gamma / zone.n;
        // Isometric latitude, then the geodetic latitude by fixed-point iteration.
        double isometric = -Math.log(r / zone.c) / zone.n;
        double phi = 2.0 * Math.atan(Math.exp(isometric)) - Math.PI / 2.0;
        for (int i = 0; i < 20; i++) {
            double es = E * Math.sin(phi);
            double next = 2.0 * Math.atan(Math.pow((1.0 + es) / (1.0 - es), E / 2.0) * Math.exp(isometric)) - Math.PI / 2.0;
            if (Math.abs(next - phi) < 1e-12) {
                phi = next;
                break;
            }
            phi = next;
        }
        return new LambertPoint(Math.toDegrees(lambda), Math.toDegrees(phi));
    }
}
