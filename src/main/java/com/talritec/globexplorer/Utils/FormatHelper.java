/*
 * Turns raw positions, distances, speeds, altitudes and angles into display text. Two settings
 * drive the output: coordFormat picks which XN3 text function formats a latitude or longitude, and
 * unitFormat picks the unit family (kilometres, miles or nautical miles) for distances and speeds.
 * The UTM getters call XN3.nvGetTextXYU and pick one space-separated piece of its text. Callers
 * share one instance through getSingleton, so a setter called on it changes the output of every
 * later call made through it. patchRegex is static, ignores both settings, and zero-pads the
 * degree digits of a typed coordinate.
 */
package com.talritec.globexplorer.Utils;

import com.talritec.xn3.XN3;

/**
 * Util class to easy navigate coordinates and other things that
 * needs to be formatted.
 * Singleton class
 *
 */
public class FormatHelper {
    /**
     * Coordinate style codes. COORD_U has no latitude or longitude text of its own: both
     * WithFormat methods give it degree text, and only getFormatExampleString labels it UTM.
     */
    public static final int COORD_D = 0;
    public static final int COORD_M = 1;
    public static final int COORD_S = 2;
    public static final int COORD_U = 3;

    /**
     * Unit family codes: km gives metres, kilometres and km/h; mi gives miles and mph; nm gives
     * nautical miles and kt.
     */
    public static final int UNIT_KM = 0;
    public static final int UNIT_MI = 1;
    public static final int UNIT_NM = 2;

    private int coordFormat = COORD_D;    //default format
    private int unitFormat = UNIT_KM;    // default unit

    /**
     * Public and non-final, so code outside this class can read or replace the shared instance;
     * getSingleton only fills it when it is null.
     */
    public static FormatHelper singleton;

    /**
     * Return singleton object
     *
     * @return FormatHelper the singleton instance
     */
    public static FormatHelper getSingleton() {
        // The instance is made on the first call, and every later call returns that same object
        // with its current settings.
        if (singleton == null) {
            singleton = new FormatHelper();
        }
        return singleton;
    }

    /**
     * Return a latitude formatted text.
     *
     * @param y    coordinate value
     * @return String of latitude in the format chosen
     */
    public String getLatitudeText(double y) {
        return getLatitudeTextWithFormat(y, coordFormat);
    }

    /**
     * Return a longitude formatted text.
     *
     * @param x    coordinate value
     * @return String of longitude in the format chosen
     */
    public String getLongitudeText(double x) {
        return getLongitudeTextWithFormat(x, coordFormat);
    }

    /**
     * Chooses the XN3 longitude text function for the given format. COORD_U and any unknown code
     * both use the degree variant, so the output never depends on an unknown code.
     */
    public String getLongitudeTextWithFormat(double x, int format) {
        String result = "";
        switch (format) {
            case COORD_D:
                result = XN3.nvGetTextLonD(x);
                break;
            case COORD_M:
                result = XN3.nvGetTextLonM(x);
                break;
            case COORD_S:
                result = XN3.nvGetTextLonS(x);
                break;
            case COORD_U:
                result = XN3.nvGetTextLonD(x);
                break;
            default:
                result = XN3.nvGetTextLonD(x);
                break;
        }
        return result;
    }

    /**
     * Mirrors getLongitudeTextWithFormat with the XN3 latitude functions and the same fallback to
     * degree text.
     */
    public String getLatitudeTextWithFormat(double y, int format) {
        String result = "";
        switch (format) {
            case COORD_D:
                result = XN3.nvGetTextLatD(y);
                break;
            case COORD_M:
                result = XN3.nvGetTextLatM(y);
                break;
            case COORD_S:
                result = XN3.nvGetTextLatS(y);
                break;
            case COORD_U:
                result = XN3.nvGetTextLatD(y);
                break;
            default:
                result = XN3.nvGetTextLatD(y);
                break;
        }
        return result;
    }


    /**
     * Return a x UTM format text.
     *
     * @param x longitude
     * @param y latitude
     * @return float value in meters of the particular input value
     */
    public String getXText(double x, double y) {
        // nvGetTextXYU is called with latitude first (y, x), the reverse of this method's
        // parameter order. Its text is split on single spaces and piece 1 is taken; if the text
        // has no space, the only piece is returned.
        String[] result = XN3.nvGetTextXYU(y, x).split(" ");
        if (result.length > 1) {
            return result[1];
        } else {
            return result[result.length - 1];
        }
    }

    /**
     * Return a y UTM format text.
     *
     * @param x longitude
     * @param y latitude
     * @return float value in meters of the particular input value
     */
    public String getYText(double x, double y) {
        // Piece 2 is taken. If the text has only two pieces, the last piece is piece 1, so this
        // returns the same text as getXText.
        String[] result = XN3.nvGetTextXYU(y, x).split(" ");
        if (result.length > 2) {
            return result[2];
        } else {
            return result[result.length - 1];
        }
    }

    /**
     * Return the UTM zone text.
     *
     * @param x longitude
     * @param y latitude
     * @return the zone part of the UTM text
     */
    public String getZoneText(double x, double y) {
        // Piece 0 is returned even if the text has no space; splitting an empty string still gives
        // a one-element array, so the index is in range.
        String[] result = XN3.nvGetTextXYU(y, x).split(" ");
        return result[0];
    }

    /**
     * Formats distance, not more precise than meters
     *
     * @param distance Distance in meters rounded
     * @return String of formatted distance
     */
    public String getMetricDetailed(double distance) {
        String result = "";
        switch (unitFormat) {
            // unknown units fall back to kilometres
            default:
            case UNIT_KM:
                // -1 is the "no value" sentinel here. Because of the extra unitFormat test, an
                // unknown unit that reaches this branch through default skips the sentinel, so -1
                // is shown as "-1 m".
                if (distance == -1 && unitFormat == UNIT_KM) return "__ km";
                // The decimals depend on size. 850.4 gives "850 m", 1234 gives "1.234 km", 12345
                // gives "12.35 km", 123456 gives "123 km", and 2345678 gives "2345.7 km".
                // String.format uses the default locale, so the decimal mark may be a comma. The
                // last else is reached only by NaN, because every comparison with NaN is false.
                if (distance < 1000) {
                    result = String.format("%.0f m", distance);
                } else if ((distance >= 1000) & (distance < 10000)) {
                    result = String.format("%.3f km", distance / 1000);
                } else if ((distance >= 10000) & (distance < 100000)) {
                    result = String.format("%.2f km", distance / 1000);
                } else if ((distance >= 100000) & (distance < 1000000)) {
                    result = String.format("%.0f km", distance / 1000);
                } else if (distance >= 1000000) {
                    result = String.format("%.1f km", distance / 1000);
                } else {
                    result = String.format("%.0f km", distance / 1000);
                }

                break;
            case UNIT_MI:
                if (distance == -1) return "__ mi";
                // Dividing metres by 1.609344 gives thousandths of a mile, so the later division
                // by 1000 gives miles, and the size thresholds apply to thousandths. For example,
                // 1609.344 m becomes 1000, which prints as "1.000 mi".
                distance = distance / 1.609344;
                if (distance < 1000) {
                    result = String.format("%.3f mi", distance / 1000);
                } else if ((distance >= 1000) & (distance < 10000)) {
                    result = String.format("%.3f mi", distance / 1000);
                } else if ((distance >= 10000) & (distance < 100000)) {
                    result = String.format("%.2f mi", distance / 1000);
                } else if ((distance >= 100000) & (distance < 1000000)) {
                    result = String.format("%.0f mi", distance / 1000);
                } else if (distance >= 1000000) {
                    result = String.format("%.1f mi", distance / 1000);
                } else {
                    result = String.format("%.0f mi", distance / 1000);
                }
                break;
            case UNIT_NM:
                if (distance == -1) return "__ nm";
                // Dividing by 1.852 gives thousandths of a nautical mile. For example, 1852 m
                // becomes 1000, which prints as "1.000 nm".
                distance = distance / 1.852;
                if (distance < 1000) {
                    result = String.format("%.3f nm", distance / 1000);
                } else if ((distance >= 1000) & (distance < 10000)) {
                    result = String.format("%.3f nm", distance / 1000);
                } else if ((distance >= 10000) & (distance < 100000)) {
                    result = String.format("%.2f nm", distance / 1000);
                } else if ((distance >= 100000) & (distance < 1000000)) {
                    result = String.format("%.0f nm", distance / 1000);
                } else if (distance >= 1000000) {
                    result = String.format("%.1f nm", distance / 1000);
                } else {
                    result = String.format("%.0f nm", distance / 1000);
                }
                break;
        }


        return result;
    }


    /**
     * Formats distance
     *
     * @param distance Distance in meters rounded
     * @return String of formatted distance
     */
    public String getMetric(double distance) {
        // Uses the same unit rules as the two-argument form, without forcing kilometres below 1000
        // m.
        return getMetric(distance, false);
    }

    /**
     * Formats distance
     *
     * @param distance    Distance in meters rounded
     * @param forceKilometre True if looking to get a value in Km
     * @return String of formatted distance
     */
    public String getMetric(double distance, boolean forceKilometre) {
        String result = "";
        switch (unitFormat) {
            // unknown units fall back to kilometres
            default:
            case UNIT_KM:
                if (distance == -1 && unitFormat == UNIT_KM) return "__ km";
                if (distance < 1000) {
                    // Only the kilometre branch uses forceKilometre. Under 1000 m, a positive
                    // value shows as kilometres with two decimals (450 gives "0.45 km"), zero or a
                    // negative value shows as "0.00 km", and without the flag 450 gives "450 m".
                    result = forceKilometre
                            ? distance > 0
                            ? String.format("%.2f km", distance / 1000)
                            : String.format("%.2f km", 0f / 1000)
                            : String.format("%.0f m", distance);
                } else if ((distance >= 1000) & (distance < 10000)) {
                    // This is coarser than getMetricDetailed: 1234 gives "1.23 km", 12345 gives
                    // "12.3 km", and from 100000 up the value is whole kilometres.
                    result = String.format("%.2f km", distance / 1000);
                } else if ((distance >= 10000) & (distance < 100000)) {
                    result = String.format("%.1f km", distance / 1000);
                } else if ((distance >= 100000) & (distance < 1000000)) {
                    result = String.format("%.0f km", distance / 1000);
                } else if (distance >= 1000000) {
                    result = String.format("%.0f km", distance / 1000);
                } else {
                    result = String.format("%.0f km", distance / 1000);
                }

                break;
            case UNIT_MI:
                if (distance == -1) return "__ mi";
                // The conversion works as in getMetricDetailed, but with fewer decimals. 1609.344
                // m becomes 1000 thousandths, which is not below 1000, so it prints "1.00 mi".
                distance = distance / 1.609344;
                if (distance < 1000) {
                    result = String.format("%.3f mi", distance / 1000);
                } else if ((distance >= 1000) & (distance < 10000)) {
                    result = String.format("%.2f mi", distance / 1000);
                } else if ((distance >= 10000) & (distance < 100000)) {
                    result = String.format("%.1f mi", distance / 1000);
                } else if ((distance >= 100000) & (distance < 1000000)) {
                    result = String.format("%.0f mi", distance / 1000);
                } else if (distance >= 1000000) {
                    result = String.format("%.0f mi", distance / 1000);
                } else {
                    result = String.format("%.0f mi", distance / 1000);
                }
                break;
            case UNIT_NM:
                if (distance == -1) return "__ nm";
                distance = distance / 1.852;
                if (distance < 1000) {
                    result = String.format("%.3f nm", distance / 1000);
                } else if ((distance >= 1000) & (distance < 10000)) {
                    result = String.format("%.2f nm", distance / 1000);
                } else if ((distance >= 10000) & (distance < 100000)) {
                    result = String.format("%.1f nm", distance / 1000);
                } else if ((distance >= 100000) & (distance < 1000000)) {
                    result = String.format("%.0f nm", distance / 1000);
                } else if (distance >= 1000000) {
                    result = String.format("%.0f nm", distance / 1000);
                } else {
                    result = String.format("%.0f nm", distance / 1000);
                }
                break;
        }


        return result;
    }

    /**
     * Formats altitude, in meters
     *
     * @param altitude Altitude in meters
     * @return String of formatted altitude
     */
    public String getAltitudeMeters(double altitude) {
        // -9999 marks an unknown altitude. Otherwise Math.round rounds half up to a long, so 12.5
        // gives "13 m" and -0.5 gives "0 m".
        if (altitude == -9999) {
            return "__ m";
        } else {
            return String.valueOf(Math.round(altitude)) + " m";
        }
    }


    /**
     * Formats speed, value received in meters/second
     *
     * @param speed Speed in meters/second
     * @return String of formatted speed
     */
    public String getSpeed(double speed) {
        String result = "";
        // Unlike the distance methods, the default case here is a separate branch with no -1
        // sentinel. The known units test for -1 and for exactly 0 before they convert anything.
        switch (unitFormat) {
            case UNIT_KM:
                if (speed == -1) return "__ km/h";
                if (speed == 0) {
                    result = "0 km/h";
                } else {
                    // Multiplying m/s by 3600 gives metres per hour, and the thresholds apply to
                    // that value. 10 m/s becomes 36000, which prints as "36.0 km/h". Anything
                    // under 1000 m/h shows no decimals, so 0.2 m/s (720) prints as "1 km/h".
                    speed = speed * 3600;
                    if (speed < 1000) {
                        result = String.format("%.0f km/h", speed / 1000);
                    } else if ((speed >= 1000) & (speed < 10000)) {
                        result = String.format("%.2f km/h", speed / 1000);
                    } else if ((speed >= 10000) & (speed < 100000)) {
                        result = String.format("%.1f km/h", speed / 1000);
                    } else if ((speed >= 100000) & (speed < 1000000)) {
                        result = String.format("%.0f km/h", speed / 1000);
                    } else if (speed >= 1000000) {
                        result = String.format("%.0f km/h", speed / 1000);
                    } else {
                        result = String.format("%.0f km/h", speed / 1000);
                    }
                }

                break;
            case UNIT_MI:
                if (speed == -1) return "__ mph";
                if (speed == 0) {
                    result = "0 mph";
                } else {
                    // Here the thresholds apply to thousandths of a mile per second, before the
                    // 3600 factor, so common speeds take the three-decimal path. 10 m/s becomes
                    // 6.2137, and 6.2137 × 3600 / 1000 prints as "22.369 mph".
                    speed = speed / 1.609344;
                    if (speed < 1000) {
                        result = String.format("%.3f mph", speed * 3600 / 1000);
                    } else if ((speed >= 1000) & (speed < 10000)) {
                        result = String.format("%.2f mph", speed * 3600 / 1000);
                    } else if ((speed >= 10000) & (speed < 100000)) {
                        result = String.format("%.1f mph", speed * 3600 / 1000);
                    } else if ((speed >= 100000) & (speed < 1000000)) {
                        result = String.format("%.0f mph", speed * 3600 / 1000);
                    } else if (speed >= 1000000) {
                        result = String.format("%.0f mph", speed * 3600 / 1000);
                    } else {
                        result = String.format("%.0f mph", speed * 3600 / 1000);
                    }
                }
                break;
            case UNIT_NM:
                if (speed == -1) return "__ kt";
                if (speed == 0) {
                    result = "0 kt";
                } else {
                    // The same scheme in nautical units: 10 m/s becomes 5.3996, which prints as
                    // "19.438 kt".
                    speed = speed / 1.852;
                    if (speed < 1000) {
                        result = String.format("%.3f kt", speed * 3600 / 1000);
                    } else if ((speed >= 1000) & (speed < 10000)) {
                        result = String.format("%.2f kt", speed * 3600 / 1000);
                    } else if ((speed >= 10000) & (speed < 100000)) {
                        result = String.format("%.1f kt", speed * 3600 / 1000);
                    } else if ((speed >= 100000) & (speed < 1000000)) {
                        result = String.format("%.0f kt", speed * 3600 / 1000);
                    } else if (speed >= 1000000) {
                        result = String.format("%.0f kt", speed * 3600 / 1000);
                    } else {
                        result = String.format("%.0f kt", speed * 3600 / 1000);
                    }
                }
                break;
            default:
                // Reached by unknown unit codes. The thresholds test the raw m/s value, and there
                // is no sentinel, so 10 m/s prints as "36 km/h" and -1 prints as "-4 km/h".
                if (speed == 0) {
                    result = "0 km/h";
                } else if (speed < 1000) {
                    result = String.format("%.0f km/h", speed * 3600 / 1000);
                } else if ((speed >= 1000) & (speed < 10000)) {
                    result = String.format("%.2f km/h", speed * 3600 / 1000);
                } else if ((speed >= 10000) & (speed < 100000)) {
                    result = String.format("%.1f km/h", speed * 3600 / 1000);
                } else if ((speed >= 100000) & (speed < 1000000)) {
                    result = String.format("%.0f km/h", speed * 3600 / 1000);
                } else if (speed >= 1000000) {
                    result = String.format("%.0f km/h", speed * 3600 / 1000);
                } else {
                    result = String.format("%.0f km/h", speed * 3600 / 1000);
                }
                break;
        }


        return result;
    }

    /**
     * Formats angle value from double to String with degree symbol
     *
     * @param angle Raw angle value
     * @return String of formatted angle
     */
    public String getAngle(double angle) {
        // -1 is the "no value" sentinel. Otherwise the angle is rounded and reduced modulo 360.
        // Java's % keeps the sign, so -90 gives "-90°", and 359.6 rounds to 360, which gives "0°".
        if (angle == -1) return "___" + '\u00B0';
        else {
            long rAngle = Math.round(angle);
            return rAngle % 360 + "" + '\u00B0';
        }
    }

    public int getCoordFormat() {
        return coordFormat;
    }

    /**
     * Any int is stored. Codes other than the four COORD values give degree text in the two
     * WithFormat methods and an empty placeholder in getFormatExampleString.
     */
    public void setCoordFormat(int coordFormat) {
        this.coordFormat = coordFormat;
    }

    public int getUnitFormat() {
        return unitFormat;
    }

    /**
     * Any int is stored. With an unknown code, the distance methods use their kilometre branch and
     * getSpeed uses its default branch.
     */
    public void setUnitFormat(int unitFormat) {
        this.unitFormat = unitFormat;
    }




    /**
     * Zero-pads the degree digits that follow a leading hemisphere character, so a latitude has
     * two digits and a longitude has three. COORD_M text is split at the degree sign and COORD_D
     * text at the first dot; text in any other format is returned unchanged.
     */
    public static String patchRegex(int cordType, String coord, CoordinateType type) {
        if (cordType == COORD_M) { // .format indicating mm.mmmm' ( minutes ) value
            // The degree sign has no special regex meaning, so the split is literal.
            String p = "°"; // this is our regex pattern
            // a string containing '|' will be mistreated as an OR regex
            String[] splitted = coord.split(p);
            // The text must have at least two pieces and a non-empty first piece; otherwise it is
            // returned unchanged.
            if (splitted.length > 1 && splitted[0].length() > 0) {
                // The first character is removed and kept aside, so only the remaining digits are
                // measured.
                Character cordinates = splitted[0].charAt(0);
                splitted[0] = splitted[0].substring(1);
                // Text whose degree digits already have the full width is returned exactly as
                // given.
                if (type == CoordinateType.LONGITUDE && splitted[0].length() == 3) {
                    return coord;
                } else if (type == CoordinateType.LATITUDE && splitted[0].length() == 2) {
                    return coord;
                }
                // One digit becomes three digits for a longitude and two for a latitude; two
                // digits are padded only for a longitude. Other lengths, such as four digits, are
                // put back together without padding. For example, "E7.5" as a longitude gives
                // "E007.5", and "N5.25" as a latitude gives "N05.25".
                if (splitted[0].length() == 1) {
                    if (type == CoordinateType.LONGITUDE) {
                        splitted[0] = "00" + splitted[0];
                    } else {
                        splitted[0] = "0" + splitted[0];
                    }
                } else if (splitted[0].length() == 2 && type == CoordinateType.LONGITUDE) {
                    splitted[0] = "0" + splitted[0];
                }
                // Rebuilds the text from the kept character, the padded degrees, the separator and
                // the second piece.
                coord = cordinates + splitted[0] + "°" + splitted[1];
            }
        } else if (cordType == COORD_D) { // .format indicating dd.ddddd value
            // The dot is escaped because a plain "." in a regex matches any character, which would
            // split the text at every character.
            String p = "\\."; // this is our regex pattern
            // a string containing '|' will be mistreated as an OR regex
            String[] splitted = coord.split(p);
            if (splitted.length > 1 && splitted[0].length() > 0) {
                Character cordinates = splitted[0].charAt(0);
                splitted[0] = splitted[0].substring(1);
                if (type == CoordinateType.LONGITUDE && splitted[0].length() == 3) {
                    return coord;
                } else if (type == CoordinateType.LATITUDE && splitted[0].length() == 2) {
                    return coord;
                }
                if (splitted[0].length() == 1) {
                    if (type == CoordinateType.LONGITUDE) {
                        splitted[0] = "00" + splitted[0];
                    } else {
                        splitted[0] = "0" + splitted[0];
                    }
                } else if (splitted[0].length() == 2 && type == CoordinateType.LONGITUDE) {
                    splitted[0] = "0" + splitted[0];
                }
                coord = cordinates + splitted[0] + "." + splitted[1];
            }
        }

        return coord;
    }

    /**
     * Returns the input hint shown for each coordinate format; an unknown code returns an empty
     * string.
     */
    public String getFormatExampleString(int coordinateFormat) {
        String placeHolder = "";
        switch (coordinateFormat) {
            case FormatHelper.COORD_D:
                placeHolder = "dd.ddddd°";
                break;
            case FormatHelper.COORD_M:
                placeHolder = "dd°mm.mmm'";
                break;
            case FormatHelper.COORD_S:
                placeHolder = "dd°mm'ss.s\"";
                break;
            case FormatHelper.COORD_U:
                placeHolder = "UTM (m)";
                break;
            default:
                break;
        }
        return placeHolder;
    }

    /**
     * Used only by patchRegex, to choose a padded width of two digits for latitude or three for
     * longitude.
     */
    public enum CoordinateType {
        LATITUDE, LONGITUDE
    }
}
