/*
 * Stores a route and a track in the app database, then checks the name lookups and the next free
 * name built from what is stored.
 */
package com.talritec.globexplorer.Managers;

import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Names against the app database, as the library import and the route/track saves use them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void freeNameFollowsTheNamesAlreadyStored() {
        GlobeXplorerDatabase database = GlobeXplorerApplication.getGlobeXplorerDatabase();
        Route route = new Route();
        route.setName("Col du Galibier");
        assertTrue(database.addRoute(route));

        // A lower-case query finds the stored route, so the lookup ignores case.
        assertTrue(DatabaseManager.nameExistsInTable("routes", "col du galibier"));
        // The lookup is per table: the route's name is not found among tracks.
        assertFalse(DatabaseManager.nameExistsInTable("tracks", "Col du Galibier"));
        // A taken name gets "_1" appended.
        assertEquals("Col du Galibier_1", DatabaseManager.getAvailableRouteName(route));

        Route imported = new Route();
        imported.setName(DatabaseManager.getAvailableRouteName(route));
        assertTrue(database.addRoute(imported));
        // Once "_1" is stored, the next free name for the same base moves on to "_2".
        assertEquals("Col du Galibier_2", DatabaseManager.getAvailableRouteName(route));

        Track track = new Track();
        track.setName("Run");
        assertTrue(database.addTrack(track));
        // Tracks are numbered on their own, so this track starts at "_1".
        assertEquals("Run_1", DatabaseManager.getAvailableTrackName(track));
    }
}
