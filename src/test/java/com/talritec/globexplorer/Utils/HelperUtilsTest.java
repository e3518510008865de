package com.talritec.globexplorer.Utils;

import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelperUtilsTest {

    @Test
    public void numbersFromTextGiveMinusOneOnBadInput() {
        assertEquals(3, HelperUtils.getIntFromString("3"));
        assertEquals(-1, HelperUtils.getIntFromString(""));
        assertEquals(-1, HelperUtils.getIntFromString(null));
        assertEquals(-1, HelperUtils.getIntFromString("2D"));
        assertEquals(-1, HelperUtils.getDoubleFromString("4,5"), 0);
        assertEquals(4807.038, HelperUtils.getDoubleFromString(" 4807.038 "), 0);
        // NMEA 48 deg 07.038 min, handed over as 4807.038 / 100
        assertEquals(48.1173, HelperUtils.getConvertedCoordinateFromNmeaFormat(48.07038), 1e-9);
    }

    @Test
    public void defaultNamesSkipNamesTakenIgnoringCase() {
        RouteList routes = new RouteList();
        assertEquals("Route 1", HelperUtils.createRouteName(routes));
        Route taken = new Route();
        taken.setName("route 1");
        routes.addRoute(taken);
        assertEquals("Route 2", HelperUtils.createRouteName(routes));

        TrackList tracks = new TrackList();
        Track track = new Track();
        track.setName("Trace 1");
        tracks.addTrack(track);
        assertEquals("Trace 2", HelperUtils.createTrackName(tracks));
    }

    @Test
    public void textRulesForAxesXmlAndFileNames() {
        // exactly n labels, from max down to min
        assertArrayEquals(new float[]{100, 88, 76, 64, 52, 40}, HelperUtils.getRanges(100, 40, 6), 1e-4f);
        assertEquals("Abc", HelperUtils.removeInvalidXmlChars("A<b>&c\u0001"));
        assertNull(HelperUtils.removeInvalidXmlChars(null));
        assertTrue(HelperUtils.getCurrentTimeString().matches("[0-9_-]+"));
    }
}
