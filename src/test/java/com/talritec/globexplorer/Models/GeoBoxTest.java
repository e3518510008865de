package com.talritec.globexplorer.Models;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GeoBoxTest {

    @Test
    public void enclosesItsEdgesAndNothingBeyond() {
        // built as XN3DataFile does from an area {minLon, maxLon, minLat, maxLat} = {-5, 10, 41, 51}
        double[] area = {-5, 10, 41, 51};
        GeoBox box = new GeoBox(area[2], area[0], area[3], area[1]);
        assertTrue(box.encloses(41, -5));
        assertTrue(box.encloses(51, 10));
        assertTrue(box.encloses(46, 2));
        assertFalse(box.encloses(40.999, 2));
        assertFalse(box.encloses(51.001, 2));
        assertFalse(box.encloses(46, -5.001));
        assertFalse(box.encloses(46, 10.001));
        // latitude and longitude are not swapped
        assertFalse(box.encloses(2, 46));
    }
}
