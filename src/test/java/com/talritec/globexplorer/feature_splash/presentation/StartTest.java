/*
 * Follows the app's start as a user would see it: launcher, data install, datasets, restored
 * session and map screen. The first test writes an autosave file through
 * SaveSessionAutosaveGpxAsync, then empties the in-memory lists so the map screen can only get
 * them back by reading that file. The second test starts to the map screen, moves the view, stops
 * the screen so the session is saved, then starts again and reads the position from the intent
 * that opens the next map screen.
 */
package com.talritec.globexplorer.feature_splash.presentation;

import android.content.Intent;
import android.os.Bundle;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.SaveSessionAutosaveGpxAsync;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: launcher activity, data install, datasets, session, map screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensTheWorldMapAtTheAutosavedPosition() throws Exception {
        // The GPX folder must exist before the autosave file can be written into it.
        new File(Constants.GPX_PATH).mkdirs();
        Bundle session = new Bundle();
        session.putDouble("latitude", 45.5);
        session.putDouble("longitude", 6.25);
        session.putString("ensemble", "GT0WORLD");
        for (String name : new String[] {"Capitole Toulouse", "Pic du Midi"}) {
            WayPoint point = new WayPoint(43.6, 1.44, 150f);
            point.setName(name);
            GlobeXplorerApplication.getWayPointList().appendWayPoint(point);
        }
        Route loop = new Route();
        loop.setName("Boucle Aspin");
        loop.appendWayPointRaw(new WayPoint(42.94, 0.33, 1489f));
        GlobeXplorerApplication.getRouteList().addRoute(loop);
        // get blocks until the async save has finished, so the file is complete before the lists
        // are emptied.
        new SaveSessionAutosaveGpxAsync().execute(session).get();
        // A new start of the app holds none of them until it reads autosave.gpx.
        GlobeXplorerApplication.getWayPointList().deleteAll();
        GlobeXplorerApplication.getRouteList().deleteAll();

        MapViewActivity map = Host.startToMap();

        // GT0WORLD must be installed as a dataset, since the saved session names it as the
        // ensemble to show.
        assertTrue(GlobeXplorerApplication.getXN3DataCollection().ensembleExists("GT0WORLD"));
        XN3View xn3View = map.findViewById(R.id.xn3View);
        assertEquals("GT0WORLD", xn3View.getCurrentEnsemble());
        assertEquals(45.5, xn3View.getLatitude(), 1e-6);
        assertEquals(6.25, xn3View.getLongitude(), 1e-6);
        // Three items in the file: the route keeps its own name, not the file's.
        assertEquals("Boucle Aspin", GlobeXplorerApplication.getRouteList().at(0).getName());
    }

    @Test
    public void secondStartRestoresThePositionSavedByTheFirst() throws Exception {
        Host.prepare();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ActivityController<MapViewActivity> first = Robolectric.buildActivity(MapViewActivity.class, Host.runUntilStarted(30000)).setup();
        XN3View xn3View = first.get().findViewById(R.id.xn3View);
        // setNexGL takes longitude first: 2.35 east, 48.85 north.
        xn3View.setNexGL(2.35, 48.85);
        // Pausing and stopping the map screen saves the session; Host.run(500) gives that save
        // time to finish before the next start.
        first.pause().stop();
        Host.run(500);

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent second = Host.runUntilStarted(30000);
        // The second start passes the saved position as the latitude and longitude extras of the
        // map screen's intent.
        assertEquals(48.85, second.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(2.35, second.getDoubleExtra("longitude", 0), 1e-6);
    }
}
