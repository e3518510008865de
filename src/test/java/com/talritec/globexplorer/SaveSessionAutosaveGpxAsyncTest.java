/*
 * Fills the application's global odometer, next-waypoint index, route list and waypoint list, runs
 * SaveSessionAutosaveGpxAsync on a Bundle of camera values, and parses the written autosave file
 * with GPXContainer. The assertions read back both kinds of input: the odometer, index, route and
 * waypoint come from GlobeXplorerApplication's static state, while position, ensemble, resolution
 * and heading come from the Bundle.
 */
package com.talritec.globexplorer;

import android.os.Bundle;

import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The session autosave written when the map stops, read back the way the splash reads it. */
@RunWith(RobolectricTestRunner.class)
public class SaveSessionAutosaveGpxAsyncTest {

    @Test
    public void autosaveIsReadBackByGpxContainer() throws Exception {
        // The autosave is written under Constants.GPX_PATH, so the folder is made first; mkdirs
        // does nothing when it already exists.
        new File(Constants.GPX_PATH).mkdirs();
        GlobeXplorerApplication.getOdometer1().setValue(1234.5);
        GlobeXplorerApplication.setCurrentWaypointIndex(7);
        Route route = new Route();
        route.setName("Col du Galibier");
        route.appendWayPointRaw(new WayPoint(45.064, 6.408, 2642f));
        GlobeXplorerApplication.getRouteList().addRoute(route);
        WayPoint summit = new WayPoint(45.832, 6.865, 4805f);
        summit.setName("Mont Blanc");
        GlobeXplorerApplication.getWayPointList().appendWayPoint(summit);

        // Altitude and pitch are put in the Bundle but no assertion below reads them back.
        Bundle session = new Bundle();
        session.putDouble("latitude", 45.5);
        session.putDouble("longitude", 6.25);
        session.putDouble("altitude", 1500);
        session.putDouble("pitch", 30);
        session.putDouble("heading", 90);
        session.putDouble("resolution", 12.5);
        session.putString("ensemble", "GT0WORLD");
        // get() blocks until the background write has finished, so the file is complete before
        // GPXContainer opens it.
        new SaveSessionAutosaveGpxAsync().execute(session).get();

        GPXContainer container = new GPXContainer();
        // The parse is expected to return 0; every getter below reads what this call filled in.
        assertEquals(0, container.populateFromFilePath(Constants.GPX_PATH + Constants.AUTOSAVE_FILE_NAME));
        assertEquals(45.5, container.getLocation().getLatitude(), 1e-9);
        assertEquals(6.25, container.getLocation().getLongitude(), 1e-9);
        assertEquals("GT0WORLD", container.getEnsemble());
        assertEquals(12.5, container.getRes2D(), 1e-9);
        assertEquals(90, container.getHeading(), 1e-9);
        assertEquals(1234.5, container.getOdometer1Total(), 1e-9);
        assertEquals(7, container.getNextWptIndex());
        // containsRoutes returns an int, and 1 is expected for the single route added above.
        assertEquals(1, container.containsRoutes());
        assertEquals("Col du Galibier", container.getRouteList().at(0).getName());
        assertEquals(45.064, container.getRouteList().at(0).at(0).getLatitude(), 1e-6);
        assertEquals("Mont Blanc", container.getWayPointList().at(0).getName());
    }
}
