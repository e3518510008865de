package com.talritec.globexplorer.feature_map_view.presentation;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** How touches on the 2D map turn into positions. */
@RunWith(RobolectricTestRunner.class)
public class MapTouchRulesTest {

    private static final double METRES_PER_DEGREE = 111142.5;

    @Test
    public void aDragMovesTheMapByItsPixelsScaledByLatitudeAndTurnedByTheHeading() throws Exception {
        MapViewActivity map = MapScreen.start();
        XN3View xn3View = map.findViewById(R.id.xn3View);
        MapView mapView = map.findViewById(R.id.mapView);
        double res = xn3View.getResolution();

        // at 60 N a degree of longitude is half as long: the same pixels cover twice the degrees
        xn3View.setNexGL(10.0, 60.0);
        MapScreen.drag(mapView, 100, 200, 150, 250);
        double latitude = 60.0 + 50 * res / METRES_PER_DEGREE;
        assertEquals(latitude, xn3View.getLatitude(), 1e-9);
        assertEquals(10.0 - 50 * res / METRES_PER_DEGREE / Math.cos(Math.toRadians(latitude)), xn3View.getLongitude(), 1e-5);

        // with the map turned to head east, a drag to the right brings the map's north end nearer
        xn3View.setNexGL(10.0, 0.0);
        xn3View.setNexHeading(90);
        MapScreen.drag(mapView, 100, 200, 200, 200);
        assertEquals(100 * res / METRES_PER_DEGREE, xn3View.getLatitude(), 1e-6);
        assertEquals(10.0, xn3View.getLongitude(), 1e-6);
    }

    @Test
    public void aLongPressCatchesAWayPointWithin24PixelsOfIt() throws Exception {
        MapViewActivity map = MapScreen.start();
        MapView mapView = map.findViewById(R.id.mapView);
        MapScreen.longPress(mapView, 100, 100);
        MapScreen.chooseOption(map, map.getString(R.string.create_waypoint));

        // 20 px away the press falls on the way point: its own options
        MapScreen.longPress(mapView, 120, 100);
        MapScreen.chooseOption(map, map.getString(R.string.move));
        MapScreen.tap(mapView, 300, 50);

        // 30 px away the press is on the bare map again
        MapScreen.longPress(mapView, 130, 100);
        MapScreen.chooseOption(map, map.getString(R.string.create_waypoint));
    }
}
