package com.talritec.globexplorer.Utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class ShapeConversionUtilsTest {

    @Test
    public void convertsLambert93PointsToWgs84Degrees() {
        // The origin of Lambert 93 (EPSG:2154) is 3°E 46°30'N at 700000 m / 6600000 m by definition.
        // 44°N 1°W projects to 379312.4230 / 6330457.4087 (PROJ: cs2cs EPSG:4326 EPSG:2154).
        double[][] lambert = {{700000.0, 6600000.0, 12.0}, {379312.4230, 6330457.4087, 0.0}};
        double[][] wgs84 = ShapeConversionUtils.getConvertedShpXYZpoints(lambert, 2);
        assertArrayEquals(new double[] {3.0, 46.5, 12.0}, wgs84[0], 1e-8);
        assertArrayEquals(new double[] {-1.0, 44.0, 0.0}, wgs84[1], 1e-8);
    }
}
