/*
 * Parses a GPX time written with "T" or with a space to the same value and formats it back with
 * "T"; 0 formats as an empty string and unparsable text parses to 0.
 */
package com.talritec.globexplorer.feature_file_read_write;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GpxTimeConverterTest {

    @Test
    public void roundTripsGpxTimesAndTreatsZeroAsNoTime() {
        long time = GpxTimeConverter.getTime("2018-01-24T17:13:28");
        assertEquals("2018-01-24T17:13:28", GpxTimeConverter.getTimeString(time));
        assertEquals(time, GpxTimeConverter.getTime("2018-01-24 17:13:28"));
        assertEquals("", GpxTimeConverter.getTimeString(0));
        assertEquals(0, GpxTimeConverter.getTime("not a time"));
    }
}
