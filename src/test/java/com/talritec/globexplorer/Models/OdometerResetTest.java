/*
 * Feeds an Odometer fixes due north of one point, all with an accuracy of 10, and checks getValue
 * after recording, resetting and pausing.
 */
package com.talritec.globexplorer.Models;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** How the odometers count and restart. */
@RunWith(RobolectricTestRunner.class)
public class OdometerResetTest {

    /** A point n metres north of 45 N 6 E (1 degree of latitude is 111132 m there). */
    private static GeoPoint north(double metres) {
        return new GeoPoint(45.0 + metres / 111132.0, 6.0, -9999f);
    }

    @Test
    public void movesShorterThanTheThresholdWaitUntilTheyAddUp() {
        Odometer odometer = new Odometer();
        odometer.setRecording(true);
        odometer.onLocationUpdate(north(0), 10);
        odometer.onLocationUpdate(north(6), 10);
        // The 6 m step alone is below the threshold, so nothing is counted yet.
        assertEquals(0, odometer.getValue(), 1e-9);
        odometer.onLocationUpdate(north(12), 10);
        // The fix at 12 m is measured from the one at 0 m, not from the one at 6 m, so the whole
        // 12 m counts at once.
        assertEquals(12, odometer.getValue(), 0.1);
    }

    @Test
    public void aResetStartsFromZeroAtTheNextFix() {
        Odometer odometer = new Odometer();
        odometer.setRecording(true);
        odometer.onLocationUpdate(north(0), 10);
        odometer.onLocationUpdate(north(500), 10);
        odometer.reset();
        assertEquals(0, odometer.getValue(), 1e-9);
        odometer.onLocationUpdate(north(1500), 10);
        // After the reset the fix at 1500 m is only a new start, so the 1000 m since the fix at
        // 500 m is not counted.
        assertEquals(0, odometer.getValue(), 1e-9);
        odometer.onLocationUpdate(north(1600), 10);
        assertEquals(100, odometer.getValue(), 0.1);
    }

    @Test
    public void aPausedOdometerSkipsTheWayDoneMeanwhile() {
        Odometer odometer = new Odometer();
        odometer.setRecording(true);
        odometer.onLocationUpdate(north(0), 10);
        odometer.onLocationUpdate(north(100), 10);
        odometer.setRecording(false);
        odometer.onLocationUpdate(north(900), 10);
        odometer.setRecording(true);
        odometer.onLocationUpdate(north(1000), 10);
        odometer.onLocationUpdate(north(1050), 10);
        // Only 0 to 100 m and 1000 to 1050 m count: 100 + 50 = 150, so neither the 800 m covered
        // during the pause nor the 100 m up to the first fix after it is added.
        assertEquals(150, odometer.getValue(), 0.1);
    }
}
