package com.talritec.globexplorer.Databases;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The geoid heights come from the database shipped in the assets (EGM96, integer-degree keys). */
@RunWith(RobolectricTestRunner.class)
public class GeoidCorrectionDatabaseTest {

    @Test
    public void geoidHeightInParisFromShippedDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        GeoidCorrectionDatabase database = new GeoidCorrectionDatabase(app);
        // Paris (48.85 N, 2.35 E) falls on the 48 N / 2 E key, where EGM96 puts the geoid 45.61 m
        // above the WGS84 ellipsoid.
        assertEquals(45.61, database.getGeoidHeight(48.85, 2.35), 0.01);
    }
}
