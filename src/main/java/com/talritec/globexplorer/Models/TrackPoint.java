/*
 * Represents one recorded track point: a GeoPoint position plus GPS time, speed and a break flag.
 * A point can be built from coordinates, from an Ozi .plt CSV row or from a database cursor.
 * getContentValues writes the same six columns that the Cursor constructor reads by name
 * (latitude, longitude, altitude, color, speed and time), so the two share one column layout.
 */
package com.talritec.globexplorer.Models;

import android.content.ContentValues;
import android.database.Cursor;

import com.talritec.globexplorer.Utils.HelperUtils;

import de.siegmar.fastcsv.reader.CsvRow;

public class TrackPoint extends GeoPoint {

    private Long gpsTime;
    private float speed;
    private boolean isBreakPoint;   // True if this point marks a break in the track

    /**
     * Starts from the no-arg constructor and then overwrites position, altitude, color, speed and
     * time; every other field keeps the value that constructor gives it.
     */
    public static TrackPoint copyFrom(TrackPoint trackPoint) {
        TrackPoint copy = new TrackPoint();
        copy.latitude = trackPoint.latitude;
        copy.longitude = trackPoint.longitude;
        copy.altitude = trackPoint.altitude;
        copy.color = trackPoint.color;
        copy.speed = trackPoint.speed;
        copy.gpsTime = trackPoint.gpsTime;
        return copy;
    }

    public TrackPoint(){
        super();
        this.gpsTime = 0L;
        // Speed starts at -1 and time at 0 until setSpeed and setTime replace them.
        this.speed = -1;
    }

    public TrackPoint(double dLat, double dLon, float sAlt)
    {
        super(dLat, dLon, sAlt);
        this.gpsTime = 0L;
        this.speed = -1;
    }

    public TrackPoint(double fLat, double fLon, float sAlt, float nColor, float sDist)
    {
        super(fLat, fLon, sAlt, nColor, sDist);
        this.gpsTime = 0L;
        this.speed = -1;
    }

    public TrackPoint(float x, float y) {
        super(x, y);
        this.gpsTime = 0L;
        this.speed = -1;
    }

    /**
     *
     * @param row An OziRow representing a track point from a .plt File
     * @return the parsed point, or null if the latitude or longitude is missing
     */
    public static TrackPoint fromOziRow(CsvRow row) {

        // Fields are read by position: 0 is latitude, 1 longitude, 2 the break flag and 3
        // altitude; a short row just leaves the later ones unset.
        int numFieldsInRow = row.getFieldCount();

        // Get the latitude and longitude
        String stringLatitude   = null;
        String stringLongitude  = null;
        int stringIsBreakPointFlag    = 0;
        String stringAltitude   = null;

        if(numFieldsInRow > 0) {
            stringLatitude  = row.getField(0);
        }
        if(numFieldsInRow > 1) {
            stringLongitude = row.getField(1);
        }
        if(numFieldsInRow > 2) {
            try {
                // Only the value 1 marks a break; an unparsable flag is logged and counts as 0.
                stringIsBreakPointFlag = Integer.parseInt(row.getField(2));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if(numFieldsInRow > 3) {
            stringAltitude = row.getField(3);
        }

        // Whitespace-only coordinates count as missing, so the row yields null instead of a point
        // at 0,0.
        if (stringLatitude == null || stringLatitude.trim().isEmpty()
                || stringLongitude == null || stringLongitude.trim().isEmpty())
            return null;

        double longitude = 0, latitude = 0;
        float altitude = -9999;
        try {
            // Coordinates are parsed at double precision.
            latitude = Double.parseDouble(stringLatitude);
        } catch (NumberFormatException e) {
            // A latitude or longitude that is present but unparsable is only logged and stays 0,
            // so such a row still yields a point at that zero coordinate.
            e.printStackTrace();
        }
        try {
            longitude = Double.parseDouble(stringLongitude);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (stringAltitude != null) {
            try { // Parse the altitude if possible, if not then leave it as -9999
                // Ozi altitudes are in feet, -777 when unknown.
                float feet = Float.parseFloat(stringAltitude);
                // For example, 1000 ft becomes 304.8 m; -777, a missing field or an unparsable
                // field all keep -9999.
                if (feet != -777) altitude = feet * 0.3048f;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Create the track point
        TrackPoint point = new TrackPoint(latitude, longitude, altitude);
        point.setIsBreakPoint(stringIsBreakPointFlag == 1);

        return point;
    }

    public TrackPoint(Cursor cursor) {

        // Columns are found by name, so their order in the query does not matter; latitude,
        // longitude, altitude and speed are read as strings and converted by
        // HelperUtils.getDoubleFromString.
        double latitude = HelperUtils.getDoubleFromString(cursor.getString(cursor.getColumnIndex("latitude")));
        double longitude = HelperUtils.getDoubleFromString(cursor.getString(cursor.getColumnIndex("longitude")));
        float altitude = (float)HelperUtils.getDoubleFromString(cursor.getString(cursor.getColumnIndex("altitude")));
        int color = cursor.getInt(cursor.getColumnIndex("color"));
        float speed = (float)HelperUtils.getDoubleFromString(cursor.getString(cursor.getColumnIndex("speed")));
        // Long.valueOf throws NumberFormatException when the time column is null or not a whole
        // number, so such a row ends construction with an exception.
        Long time = Long.valueOf(cursor.getString(cursor.getColumnIndex("time")));

        setLatitude(latitude);
        setLongitude(longitude);
        setAltitude(altitude);
        setColor(color);
        setSpeed(speed);
        setTime(time);
    }

    /**
     * The break flag is not written, so a point rebuilt through the Cursor constructor has it
     * false.
     */
    public ContentValues getContentValues() {

        ContentValues contentValues = new ContentValues();
        contentValues.put("latitude", getLatitude());
        contentValues.put("longitude", getLongitude());
        contentValues.put("altitude", getAltitude());
        contentValues.put("color", getColor());
        contentValues.put("speed", getSpeed());
        contentValues.put("time", getTime());

        return contentValues;
    }

    public Long getTime() {
        return gpsTime;
    }

    public void setTime(Long time) {
        this.gpsTime = time;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setIsBreakPoint(boolean isBreakPoint) { this.isBreakPoint = isBreakPoint; }

    public boolean isBreakPoint() { return this.isBreakPoint; }

}
