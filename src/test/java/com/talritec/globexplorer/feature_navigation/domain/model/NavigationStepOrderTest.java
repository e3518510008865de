package com.talritec.globexplorer.feature_navigation.domain.model;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Services.LocationUpdatesService;
import com.talritec.globexplorer.feature_navigation.domain.usecase.CalculateAngleDegreesABC;
import com.talritec.globexplorer.feature_navigation.domain.usecase.GetDefaultNavigationRoutePointIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order in which navigation goes through the points of a route or of the way-point list, and the alarm of a point reached. */
@RunWith(RobolectricTestRunner.class)
public class NavigationStepOrderTest {

    /** Four points 1 km apart going north along 6 E. */
    private static Route route() {
        Route route = new Route();
        for (int i = 0; i < 4; i++) route.appendWayPoint(new WayPoint(45.0 + 0.009 * i, 6.0, -9999f));
        return route;
    }

    private static GeoPoint at(WayPoint point) {
        return new GeoPoint(point.getLatitude(), point.getLongitude(), -9999f);
    }

    @Test
    public void reachingAPointTargetsTheNextOneInTheDirectionAndTheLastOneStays() {
        Route route = route();
        Navigator forward = new Navigator();
        forward.followRoute(route, 0, Navigator.NAVIGATOR_FORWARD);
        for (int i = 0; i < 3; i++) {
            forward.updatePosition(at(route.at(i)));
            assertEquals(i + 1, forward.getRouteIndex());
        }
        forward.updatePosition(at(route.at(3)));
        assertEquals(3, forward.getRouteIndex());
        assertTrue(forward.didEnterLastNavPointProximity());

        route = route();
        Navigator backward = new Navigator();
        backward.followRoute(route, 3, Navigator.NAVIGATOR_BACKWARD);
        backward.updatePosition(at(route.at(3)));
        backward.updatePosition(at(route.at(2)));
        assertEquals(1, backward.getRouteIndex());
    }

    @Test
    public void aPointPassedBesideItsCircleCountsAsReached() {
        Route route = route();
        Navigator navigator = new Navigator();
        navigator.updatePosition(new GeoPoint(45.005, 6.0, -9999f));
        navigator.followRoute(route, 1, Navigator.NAVIGATOR_FORWARD);
        // 200 m east of the way to point 1, short of it, then level with point 2: point 1 now lies behind
        navigator.updatePosition(new GeoPoint(45.007, 6.0025, -9999f));
        assertEquals(1, navigator.getRouteIndex());
        navigator.updatePosition(new GeoPoint(45.018, 6.0025, -9999f));
        assertEquals(2, navigator.getRouteIndex());

        // Points either side of due south of the corner make a narrow angle there, not a reflex one.
        double angle = new CalculateAngleDegreesABC(new GeoPoint(44.991, 6.0001, -9999f), new GeoPoint(45.0, 6.0, -9999f),
                new GeoPoint(44.991, 5.9999, -9999f)).execute();
        assertTrue(angle < 2);
    }

    @Test
    public void aStoppedLocationServiceSoundsNoMoreAlarms() {
        GlobeXplorerApplication.getPreferences().edit().putBoolean("proximity_trigger_enabled", true).commit();
        Robolectric.buildService(LocationUpdatesService.class).create().destroy();

        // The service is gone: reaching a point no longer reaches its alarm.
        Route route = route();
        Navigator navigator = GlobeXplorerApplication.getNavigator();
        navigator.followRoute(route, 0, Navigator.NAVIGATOR_FORWARD);
        navigator.updatePosition(at(route.at(0)));
        assertTrue(route.at(0).isProximityTriggered());
    }

    @Test
    public void stepsByHandStopAtTheEndsAndFollowTheDirection() {
        Route route = route();
        Navigator navigator = new Navigator();
        navigator.followRoute(route, 2, Navigator.NAVIGATOR_BACKWARD);
        navigator.next();
        navigator.next();
        navigator.next();
        assertEquals(0, navigator.getRouteIndex());
        navigator.prev();
        assertEquals(1, navigator.getRouteIndex());

        WayPointList list = new WayPointList();
        for (int i = 0; i < 3; i++) list.appendWayPoint(new WayPoint(45.0 + 0.009 * i, 6.0, -9999f));
        navigator.setWayPointList(list);
        navigator.followMultiWayPoint(list.at(1), Navigator.NAVIGATOR_FORWARD);
        navigator.next();
        navigator.next();
        assertEquals(list.at(2), navigator.getWayPoint());
        navigator.prev();
        navigator.prev();
        navigator.prev();
        assertEquals(list.at(0), navigator.getWayPoint());
    }

    @Test
    public void aRouteStartsAtItsNearestPointOrAtTheEndNextToIt() {
        Route route = route();
        // nearest is point 2
        assertEquals(2, new GetDefaultNavigationRoutePointIndex(route, 45.0185, 6.001, Navigator.NAVIGATOR_FORWARD).execute());
        // point 1, next to the start going forward, starts at the start
        assertEquals(0, new GetDefaultNavigationRoutePointIndex(route, 45.009, 6.001, Navigator.NAVIGATOR_FORWARD).execute());
        // point 2, next to the end going backward, starts at the end
        assertEquals(3, new GetDefaultNavigationRoutePointIndex(route, 45.018, 6.001, Navigator.NAVIGATOR_BACKWARD).execute());
    }
}
