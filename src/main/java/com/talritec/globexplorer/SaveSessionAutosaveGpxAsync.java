package com.talritec.globexplorer;

import android.os.AsyncTask;
import android.os.Bundle;

import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Odometer;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;

/**
 * Writes the session to GPX_PATH/autosave.gpx: the view in the Bundle (latitude, longitude,
 * altitude, pitch, heading, resolution, ensemble), the odometers, the next way point index and
 * the app's way points, routes and tracks. The splash reads it back until the database is set up.
 */
public class SaveSessionAutosaveGpxAsync extends AsyncTask<Bundle, Void, Void> {

    @Override
    protected Void doInBackground(Bundle... bundles) {
        Bundle session = bundles[0];
        GPXContainer container = new GPXContainer();
        container.setLocation(new GeoPoint(session.getDouble("latitude"), session.getDouble("longitude"), (float) session.getDouble("altitude")));
        container.setEnsemble(session.getString("ensemble"));
        container.setAltitude(session.getDouble("altitude"));
        container.setPitch(session.getDouble("pitch"));
        container.setHeading(session.getDouble("heading"));
        container.setRes2D(session.getDouble("resolution"));

        Odometer odometer1 = GlobeXplorerApplication.getOdometer1();
        Odometer odometer2 = GlobeXplorerApplication.getOdometer2();
        container.setOdometer1Total(odometer1.getValue());
        container.setOdometer1IsRunning(odometer1.isRecording());
        container.setOdometer1IsReversed(odometer1.isDecounting());
        container.setOdometer2Total(odometer2.getValue());
        container.setOdometer2IsRunning(odometer2.isRecording());
        container.setOdometer2IsReversed(odometer2.isDecounting());
        container.setNextWptIndex(GlobeXplorerApplication.getCurrentWayPointIndex());

        container.setWayPointList(GlobeXplorerApplication.getWayPointList());
        container.setRouteList(GlobeXplorerApplication.getRouteList());
        container.setTrackList(GlobeXplorerApplication.getTrackList());

        container.exportSessionToGPX(Constants.GPX_PATH + Constants.AUTOSAVE_FILE_NAME);
        return null;
    }
}
