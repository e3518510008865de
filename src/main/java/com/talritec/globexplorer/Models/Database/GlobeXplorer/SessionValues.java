/*
 * Holds one saved globe session: camera position and angles, the ensemble name, the view mode, two
 * odometers with their running and reversed flags, and a waypoint index. An instance is made in
 * one of two ways. It can be built empty with the field initializers, or filled from the current
 * row of a database cursor. getDefaultContentValues supplies a row of defaults for insertion whose
 * values match those initializers. Fields are read only through getters, and nothing here writes
 * back to the database.
 */
package com.talritec.globexplorer.Models.Database.GlobeXplorer;

import android.content.ContentValues;
import android.database.Cursor;

public class SessionValues {

    /**
     * These initial values equal the ones put by getDefaultContentValues, so an object from the
     * empty constructor agrees with a freshly defaulted row on those keys.
     */
    private double latitude = 0;
    private double longitude = 0;
    private double altitude = 0;
    private String ensemble = "GT0WORLD";
    private double pitch = 0;
    private double heading = 0;
    private double resolution = 0;
    private int view_mode = 3;

    private double odometer_1_value = 0;
    private boolean odometer_1_running = false;
    private boolean odometer_1_reversed = false;

    private double odometer_2_value = 0;
    private boolean odometer_2_running = false;
    private boolean odometer_2_reversed = false;

    private int waypoint_curr_index = 0;

    public SessionValues() {
    }

    /**
     * Reads whichever row the cursor currently points at, so the caller must move it onto a row
     * first. Each getColumnIndexOrThrow throws IllegalArgumentException if its column is absent.
     * The position, angle and odometer values are fetched as text and parsed, so a non-numeric
     * value throws NumberFormatException and a null one throws NullPointerException.
     */
    public SessionValues(Cursor dataBaseCursor) {

        latitude = Double.parseDouble(dataBaseCursor.getString(dataBaseCursor.getColumnIndexOrThrow("latitude")));
        longitude = Double.parseDouble(dataBaseCursor.getString(dataBaseCursor.getColumnIndexOrThrow("longitude")));
        altitude = Double.parseDouble(dataBaseCursor.getString(dataBaseCursor.getColumnIndexOrThrow("altitude")));
        ensemble = dataBaseCursor.getString(dataBaseCursor.getColumnIndexOrThrow("ensemble"));
        pitch = Double.parseDouble(dataBaseCursor.getString(dataBaseCursor.getColumnIndexOrThrow("pitch")));
        heading = Double.parseDouble(dataBaseCursor.getString(dataBaseCursor.getColumnIndexOrThrow("heading")));
        // resolution is read with getInt although the field is a double, so a stored fraction is
        // lost: a stored 2.75 becomes 2.0.
        resolution = dataBaseCursor.getInt(dataBaseCursor.getColumnIndexOrThrow("resolution"));
        view_mode = dataBaseCursor.getInt(dataBaseCursor.getColumnIndexOrThrow("view_mode"));
        odometer_1_value = Double.parseDouble(dataBaseCursor.getString(dataBaseCursor.getColumnIndexOrThrow("odometer_1_value")));
        // Flags are stored as integers and only values above zero read as true, so 0 and any
        // negative value give false.
        odometer_1_running = dataBaseCursor.getInt(dataBaseCursor.getColumnIndexOrThrow("odometer_1_running")) > 0;
        odometer_1_reversed = dataBaseCursor.getInt(dataBaseCursor.getColumnIndexOrThrow("odometer_1_reversed")) > 0;
        odometer_2_value = Double.parseDouble(dataBaseCursor.getString(dataBaseCursor.getColumnIndexOrThrow("odometer_2_value")));
        odometer_2_running = dataBaseCursor.getInt(dataBaseCursor.getColumnIndexOrThrow("odometer_2_running")) > 0;
        odometer_2_reversed = dataBaseCursor.getInt(dataBaseCursor.getColumnIndexOrThrow("odometer_2_reversed")) > 0;
        waypoint_curr_index = dataBaseCursor.getInt(dataBaseCursor.getColumnIndexOrThrow("waypoint_curr_index"));
    }

    /**
     * Builds content values for a new session row. Flags, odometer values, pitch and heading go in
     * as integer 0, which the cursor constructor still reads back as false or parses as 0.0.
     */
    public static ContentValues getDefaultContentValues() {

        ContentValues defaultSessionValues = new ContentValues();
        defaultSessionValues.put("ensemble", "GT0WORLD");
        defaultSessionValues.put("latitude", 0.0);
        defaultSessionValues.put("longitude", 0.0);
        defaultSessionValues.put("altitude", 0.0);
        defaultSessionValues.put("resolution", 0.0);
        defaultSessionValues.put("pitch", 0);
        defaultSessionValues.put("heading", 0);
        defaultSessionValues.put("view_mode", 3);

        defaultSessionValues.put("odometer_1_value", 0);
        defaultSessionValues.put("odometer_1_running", 0);
        defaultSessionValues.put("odometer_1_reversed", 0);
        defaultSessionValues.put("odometer_2_value", 0);
        defaultSessionValues.put("odometer_2_running", 0);
        defaultSessionValues.put("odometer_2_reversed", 0);
        return defaultSessionValues;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getEnsemble() {
        return ensemble;
    }

    public double getPitch() {
        return pitch;
    }

    public double getHeading() {
        return heading;
    }

    public double getResolution() {
        return resolution;
    }

    public int getView_mode() {
        return view_mode;
    }

    public double getOdometer_1_value() {
        return odometer_1_value;
    }

    public boolean isOdometer_1_running() {
        return odometer_1_running;
    }

    public boolean isOdometer_1_reversed() {
        return odometer_1_reversed;
    }

    public double getOdometer_2_value() {
        return odometer_2_value;
    }

    public boolean isOdometer_2_running() {
        return odometer_2_running;
    }

    public boolean isOdometer_2_reversed() {
        return odometer_2_reversed;
    }

    public int getWaypoint_curr_index() {
        return waypoint_curr_index;
    }

}
