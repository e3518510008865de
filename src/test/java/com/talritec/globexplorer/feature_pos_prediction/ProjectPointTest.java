package com.talritec.globexplorer.feature_pos_prediction;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProjectPointTest {

    @Test
    public void projectsAlongTheBearingOnTheSphere() {
        ProjectPoint projector = new ProjectPoint();
        // 1 km due north from the equator: 1000 / 6378137 rad of latitude
        ProjectPoint.Result north = projector.execute(0, 10, 0f, 1000f);
        assertEquals(Math.toDegrees(1000 / ProjectPoint.EARTH_RADIUS_M), north.getLatitude(), 1e-9);
        assertEquals(10, north.getLongitude(), 1e-9);
        // 1 km due east at 60°N moves twice as far in longitude as at the equator
        ProjectPoint.Result east = projector.execute(60, 0, 90f, 1000f);
        assertEquals(2 * Math.toDegrees(1000 / ProjectPoint.EARTH_RADIUS_M), east.getLongitude(), 1e-6);
    }
}
