/*
 * Saves a snapshot of the globe view's position and camera, both odometers and the current
 * waypoint index as string key/value session entries. onPreExecute reads every value into fields
 * on the UI thread. doInBackground then writes each one through updateSessionValue on a worker
 * thread, and onPostExecute logs how long the whole round trip took. AsyncTask runs these
 * callbacks in that order, so the fields are filled before the background step reads them. Like
 * any AsyncTask, an instance can execute only once, so each save needs a new task.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.os.AsyncTask;

import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.XN3.XN3View;

public class SaveSessionToDatabaseAsync extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "SaveSessionToDatabaseAsync";
    //================================================================================
    // ATTRIBUTES
    //================================================================================
    private XN3View xn3View;

    /**
     * Wall-clock milliseconds from the start of onPreExecute and from onPostExecute. Their
     * difference includes the wait for a worker thread, not only the database writes.
     */
    private long timeBefore, timeAfter;

    /**
     * Every value except ensemble passes through String.valueOf, so numbers and booleans are
     * stored in Java's text form, e.g. 45.5 or true.
     */
    private String latitude;
    private String longitude;
    private String altitude;
    private String ensemble;
    private String pitch;
    private String heading;
    private String resolution;
    private String view_mode;
    private String odometer_1_value;
    private String odometer_1_running;
    private String odometer_1_reversed;
    private String odometer_2_value;
    private String odometer_2_running;
    private String odometer_2_reversed;
    private String waypoint_curr_index;

    //================================================================================
    // CONSTRUCTORS
    //================================================================================

    public SaveSessionToDatabaseAsync(XN3View xn3View) {
        super();
        this.xn3View = xn3View;
    }

    //================================================================================
    // OVERRIDDED METHODS
    //================================================================================

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        timeBefore = System.currentTimeMillis();

        // Reading the values here keeps all access to the view on the UI thread, where
        // onPreExecute runs.
        latitude = String.valueOf(xn3View.getLatitude());
        longitude = String.valueOf(xn3View.getLongitude());
        altitude = String.valueOf(xn3View.getAltitude());
        ensemble = xn3View.getCurrentEnsemble();
        pitch = String.valueOf(xn3View.getPitch());
        heading = String.valueOf(xn3View.getHeading());
        resolution = String.valueOf(xn3View.getResolution());
        view_mode = String.valueOf(xn3View.getViewMode());

        // Each odometer contributes three separate keys: its value, its recording flag and its
        // counting-down flag.
        odometer_1_value = String.valueOf(GlobeXplorerApplication.getOdometer1().getValue());
        odometer_1_running = String.valueOf(GlobeXplorerApplication.getOdometer1().isRecording());
        odometer_1_reversed = String.valueOf(GlobeXplorerApplication.getOdometer1().isDecounting());

        odometer_2_value = String.valueOf(GlobeXplorerApplication.getOdometer2().getValue());
        odometer_2_running = String.valueOf(GlobeXplorerApplication.getOdometer2().isRecording());
        odometer_2_reversed = String.valueOf(GlobeXplorerApplication.getOdometer2().isDecounting());

        waypoint_curr_index = String.valueOf(GlobeXplorerApplication.getCurrentWayPointIndex());
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // The string keys name each stored value. Any code that reads the session back has to use
        // exactly the same spellings.
        GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();

        database.updateSessionValue("latitude", latitude);
        database.updateSessionValue("longitude", longitude);
        database.updateSessionValue("altitude", altitude);
        database.updateSessionValue("ensemble", ensemble);
        database.updateSessionValue("pitch", pitch);
        database.updateSessionValue("heading", heading);
        database.updateSessionValue("resolution", resolution);
        database.updateSessionValue("view_mode", view_mode);

        database.updateSessionValue("odometer_1_value", odometer_1_value);
        database.updateSessionValue("odometer_1_running", odometer_1_running);
        database.updateSessionValue("odometer_1_reversed", odometer_1_reversed);

        database.updateSessionValue("odometer_2_value", odometer_2_value);
        database.updateSessionValue("odometer_2_running", odometer_2_running);
        database.updateSessionValue("odometer_2_reversed", odometer_2_reversed);

        database.updateSessionValue("waypoint_curr_index", waypoint_curr_index);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        timeAfter = System.currentTimeMillis();
        DLog.d(TAG, "onPostExecute: time of insertion => " + (timeAfter - timeBefore));
    }

}
