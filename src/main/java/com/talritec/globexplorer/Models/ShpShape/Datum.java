/*
 * Turns a datum name into an int code (WGS_84, LAMBERT_93 or UNKNOWN) and turns a code back into a
 * display label.
 */
package com.talritec.globexplorer.Models.ShpShape;

public class Datum {
    public static final String VALUE_DATUM_WGS_84 = "D_WGS_1984";
    public static final String VALUE_DATUM_LAMBERT_93 = "D_RGF-93";

    public static final int UNKNOWN = 0;
    public static final int WGS_84 = 1;
    public static final int LAMBERT_93 = 2;

    private int datum;

    public Datum(String datum){
        // Two spellings map to LAMBERT_93, any other name gives UNKNOWN, and a null name throws
        // NullPointerException.
        switch(datum) {
            case VALUE_DATUM_WGS_84:
                this.datum = WGS_84;
                break;
            case VALUE_DATUM_LAMBERT_93:
            case "D_RGF_1993":
                this.datum = LAMBERT_93;
                break;
            default:
                this.datum = UNKNOWN;
        }
    }

    public int getValue(){
        return datum;
    }

    public static String getStringValue(int datum) {
        switch (datum) {
            case WGS_84:
                return "WGS84 (D_WGS_1984)";
            case LAMBERT_93:
                return "Lambert 93 (D_RGF_1993)";
        }

        // Reached for UNKNOWN and any unlisted code.
        return "Inconnu";
    }
}
