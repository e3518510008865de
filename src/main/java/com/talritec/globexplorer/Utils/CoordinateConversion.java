/*
 * Inverts the transverse Mercator projection that UTM uses on WGS84. The northing gives a
 * footpoint latitude through a series in mu. Series in the scaled easting offset d then correct it
 * to the latitude and give the longitude offset from the zone's central meridian.
 */
package com.talritec.globexplorer.Utils;

import static com.talritec.globexplorer.Utils.CoordinateHelper.A;
import static com.talritec.globexplorer.Utils.CoordinateHelper.E2;
import static com.talritec.globexplorer.Utils.CoordinateHelper.EP2;
import static com.talritec.globexplorer.Utils.CoordinateHelper.K0;

/**
 * Converts UTM coordinates (WGS84) back to latitude and longitude.
 */
public class CoordinateConversion {

    /**
     * @return {latitude, longitude} in degrees. Bands N to X are north of the equator, C to M
     * south of it.
     */
    public double[] utm2LatLon(CoordinateHelper.UTM utm) {
        // Band letters below N are the southern ones, whose northings carry a 10,000,000 m offset
        // that the next line removes.
        boolean south = Character.toUpperCase(utm.getLetterDesignator()) < 'N';
        double m = (utm.getNorthing() - (south ? 10000000 : 0)) / K0;
        double e4 = E2 * E2, e6 = e4 * E2;
        double mu = m / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);

        double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
        double n1 = A / Math.sqrt(1 - E2 * sin * sin);
        double t1 = tan * tan;
        double c1 = EP2 * cos * cos;
        double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
        // Easting minus the 500,000 m false easting. E.g. easting 500000 in zone 31 gives d = 0,
        // so the longitude is the central meridian, 31*6-183 = 3 degrees.
        double d = (utm.getEasting() - 500000) / (n1 * K0);

        double lat = phi1 - (n1 * tan / r1) * (d * d / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lng = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
        return new double[]{Math.toDegrees(lat), CoordinateHelper.centralMeridian(utm.getZoneNumber()) + Math.toDegrees(lng)};
    }

    public static boolean isValid(double lat, double lng) {
        // Bounds are inclusive, so the poles and both sides of the antimeridian pass.
        return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
    }
}
