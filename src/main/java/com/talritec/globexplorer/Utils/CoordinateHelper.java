package com.talritec.globexplorer.Utils;

import java.util.Locale;

/**
 * UTM coordinates on the WGS84 ellipsoid: the holder {@link UTM} and the conversion from latitude
 * and longitude (the way back is {@link CoordinateConversion#utm2LatLon}).
 */
public class CoordinateHelper {

    /** Latitude band letters, 8 degrees each from 80 S (X spans 72 N to 84 N). */
    public static final char[] utmZoneLetters = "CDEFGHJKLMNPQRSTUVWX".toCharArray();

    static final double A = 6378137.0;
    static final double F = 1 / 298.257223563;
    static final double E2 = F * (2 - F);
    static final double EP2 = E2 / (1 - E2);
    static final double K0 = 0.9996;

    /**
     * A UTM position. -999999 in easting or northing means "not set".
     */
    public static class UTM {
        private int zoneNumber;
        private char letterDesignator;
        private double easting = -999999D;
        private double northing = -999999D;

        public UTM() {
        }

        public int getZoneNumber() {
            return zoneNumber;
        }

        public void setZoneNumber(int zoneNumber) {
            this.zoneNumber = zoneNumber;
        }

        public char getLetterDesignator() {
            return letterDesignator;
        }

        public void setLetterDesignator(char letterDesignator) {
            this.letterDesignator = letterDesignator;
        }

        public double getEasting() {
            return easting;
        }

        public void setEasting(double easting) {
            this.easting = easting;
        }

        public double getNorthing() {
            return northing;
        }

        public void setNorthing(double northing) {
            this.northing = northing;
        }

        /** Easting in whole metres. */
        public String getEastingStr() {
            return String.format(Locale.US, "%.0f", easting);
        }

        /** Northing in whole metres. */
        public String getNorthingStr() {
            return String.format(Locale.US, "%.0f", northing);
        }
    }

    /**
     * @return the UTM zone, band, easting and northing of a WGS84 position (with the Norway and
     * Svalbard zone exceptions).
     */
    public static UTM getUTM(double lat, double lng) {
        int zone = (int) Math.floor((lng + 180) / 6) % 60 + 1;
        if (lat >= 56 && lat < 64 && lng >= 3 && lng < 12) zone = 32;
        if (lat >= 72 && lat < 84 && lng >= 0 && lng < 42) zone = lng < 9 ? 31 : lng < 21 ? 33 : lng < 33 ? 35 : 37;

        double phi = Math.toRadians(lat);
        double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
        double n = A / Math.sqrt(1 - E2 * sin * sin);
        double t = tan * tan;
        double c = EP2 * cos * cos;
        double a = cos * Math.toRadians(lng - centralMeridian(zone));
        double e4 = E2 * E2, e6 = e4 * E2;
        double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));

        UTM utm = new UTM();
        utm.setZoneNumber(zone);
        int band = (int) Math.floor((lat + 80) / 8);
        utm.setLetterDesignator(utmZoneLetters[Math.max(0, Math.min(utmZoneLetters.length - 1, band))]);
        utm.setEasting(500000 + K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120));
        double northing = K0 * (m + n * tan * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
        utm.setNorthing(lat < 0 ? northing + 10000000 : northing);
        return utm;
    }

    static double centralMeridian(int zone) {
        return zone * 6 - 183;
    }
}
