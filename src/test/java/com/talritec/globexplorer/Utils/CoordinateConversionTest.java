/*
 * Converts WGS84 points north and south of the equator to UTM with CoordinateHelper.getUTM and
 * back with CoordinateConversion.utm2LatLon, checking zone, band letter, easting and northing to 1
 * cm and the round trip to 1e-7 degree; it then checks the unset value of a new UTM and the bounds
 * accepted by isValid.
 */
package com.talritec.globexplorer.Utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** UTM (WGS84) both ways, against points converted by PROJ. */
public class CoordinateConversionTest {

    @Test
    public void northernPointToUtmAndBack() {
        // Eiffel Tower: 31U 448250.577 5411951.588
        CoordinateHelper.UTM utm = CoordinateHelper.getUTM(48.858370, 2.294481);
        assertEquals(31, utm.getZoneNumber());
        assertEquals('U', utm.getLetterDesignator());
        assertEquals(448250.577, utm.getEasting(), 0.01);
        assertEquals(5411951.588, utm.getNorthing(), 0.01);
        // getEastingStr rounds to whole metres: 448250.577 gives "448251".
        assertEquals("448251", utm.getEastingStr());

        assertArrayEquals(new double[]{48.858370, 2.294481}, new CoordinateConversion().utm2LatLon(utm), 1e-7);
    }

    @Test
    public void southernPointToUtmAndBack() {
        // Christ the Redeemer, Rio: 23K 683476.509 7460687.308 (false northing of the south)
        CoordinateHelper.UTM utm = CoordinateHelper.getUTM(-22.9519, -43.2105);
        assertEquals(23, utm.getZoneNumber());
        assertEquals('K', utm.getLetterDesignator());
        assertEquals(683476.509, utm.getEasting(), 0.01);
        assertEquals(7460687.308, utm.getNorthing(), 0.01);

        // A UTM built field by field, as typed input would give, so the reverse conversion is
        // tested without going through getUTM.
        CoordinateHelper.UTM typed = new CoordinateHelper.UTM();
        typed.setZoneNumber(23);
        typed.setLetterDesignator('K');
        typed.setEasting(683476.509);
        typed.setNorthing(7460687.308);
        assertArrayEquals(new double[]{-22.9519, -43.2105}, new CoordinateConversion().utm2LatLon(typed), 1e-7);
    }

    @Test
    public void newUtmIsUnsetAndOnlyEarthCoordinatesAreValid() {
        // -999999 marks an easting or northing that has not been set.
        assertEquals(-999999D, new CoordinateHelper.UTM().getEasting(), 0);
        assertEquals(-999999D, new CoordinateHelper.UTM().getNorthing(), 0);
        // Both bounds are inclusive, since -90 and 180 pass, and NaN is refused.
        assertTrue(CoordinateConversion.isValid(-90, 180));
        assertFalse(CoordinateConversion.isValid(90.5, 0));
        assertFalse(CoordinateConversion.isValid(0, -180.5));
        assertFalse(CoordinateConversion.isValid(Double.NaN, 0));
    }
}
