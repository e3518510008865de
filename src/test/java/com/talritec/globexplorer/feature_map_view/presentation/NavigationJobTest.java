package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.globexplorer.feature_navigation.presentation.NavigationMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation chosen in the navigation menu, its steps, its compass and text box, and its stop. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobTest {

    @Test
    public void navigateToPointsAlongARouteAndATrack() throws Exception {
        MapViewActivity map = MapScreen.start();
        Navigator navigator = GlobeXplorerApplication.getNavigator();
        // what the library holds: three way points, a route of three points and a track, all north of the position
        for (int i = 1; i <= 3; i++) {
            WayPoint point = new WayPoint(45.0 + 0.01 * i, 6.0, 1000f);
            point.setName("WP" + i);
            GlobeXplorerApplication.getWayPointList().appendWayPoint(point);
        }
        Route route = new Route();
        route.setName("Route");
        for (int i = 1; i <= 3; i++) route.appendWayPoint(new WayPoint(45.0 + 0.01 * i, 6.01, 1000f + 100 * i));
        GlobeXplorerApplication.getRouteList().addRoute(route);
        Track track = new Track();
        track.setName("Track");
        TrackSegment segment = new TrackSegment();
        for (int i = 1; i <= 3; i++) segment.appendTrackPoint(new TrackPoint(45.0 + 0.01 * i, 6.02, 1000f));
        track.appendSegment(segment);
        GlobeXplorerApplication.getTrackList().addTrack(track);
        for (int i = 0; i < 3; i++) {
            Host.deliverFix(45.0, 6.0, 1000, 5f, 0f);
            Host.run(200);
        }

        // to WP2
        NavigationMenuActivity menu = openMenu(map, R.id.navigationMenuPointsTab);
        clickItem(menu, 1);
        ShadowView.clickOn(menu.findViewById(R.id.NAVMENU_gotoButton));
        returnTo(map, menu);
        assertSame(GlobeXplorerApplication.getWayPointList().at(1), navigator.getWayPoint());
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigation_compass_layout).getVisibility());
        assertEquals("WP2", text(map, R.id.target_text_view).toString());
        assertEquals("2.23 km", text(map, R.id.distance_text_view).toString());
        assertEquals("0°", text(map, R.id.bearing_text_view).toString());

        // the route's details and altitude profile, then the route backwards from its third point
        menu = openMenu(map, R.id.navigationMenuRoutesTab);
        ShadowView.clickOn(menu.findViewById(R.id.NAVMENU_details));
        assertEquals("Route | 2.22 km | 3 pts", text(menu, R.id.routeDetailName) + " | " + text(menu, R.id.routeDetailLength)
                + " | " + text(menu, R.id.routeDetailPoints));
        ShadowView.clickOn(menu.findViewById(R.id.NAVMENU_toggleProfileViewButton));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.routeDetailAltitudeProfile).getVisibility());
        clickItem(menu, 2);
        ShadowView.clickOn(menu.findViewById(R.id.NAVMENU_followReverseButton));
        returnTo(map, menu);
        assertSame(route, navigator.getRoute());
        assertEquals(2, navigator.getRouteIndex());
        ShadowView.clickOn(map.findViewById(R.id.next_step_view));
        assertEquals(1, navigator.getRouteIndex());

        // the track, its first one preselected: the box shows its name and the way to its nearest point, which the map's
        // frames find from the fixes
        menu = openMenu(map, R.id.navigationMenuTracksTab);
        ShadowView.clickOn(menu.findViewById(R.id.NAVMENU_followButton));
        returnTo(map, menu);
        assertSame(track, navigator.getTrack());
        Host.deliverFix(45.0, 6.0, 1000, 5f, 0f);
        assertEquals("Track", text(map, R.id.target_text_view).toString());
        assertEquals("1.93 km", text(map, R.id.distance_text_view).toString());

        // stopped from the navigation menu's Stop, as the user does: the map's own stop button shows only near the last point
        menu = openMenu(map, R.id.navigationMenuTracksTab);
        ShadowView.clickOn(menu.findViewById(R.id.stop_navigation));
        menu.onBackPressed();
        returnTo(map, menu);
        Host.run(200);
        assertFalse(navigator.isInNavigation());
        assertEquals(View.GONE, map.findViewById(R.id.navigation_compass_layout).getVisibility());
    }

    private static Intent request;

    /** Opens the navigation menu on the tab; the GPS has just given a fix, as it does every second (the map navigates from a recent one). */
    private static NavigationMenuActivity openMenu(MapViewActivity map, int tab) throws Exception {
        Host.deliverFix(45.0, 6.0, 1000, 5f, 0f);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_navigation_menu_btn));
        request = shadowOf(map).getNextStartedActivityForResult().intent;
        MapScreen.cover(map);
        NavigationMenuActivity menu = Robolectric.buildActivity(NavigationMenuActivity.class, request).setup().get();
        ShadowView.clickOn(menu.findViewById(tab));
        return menu;
    }

    private static void clickItem(NavigationMenuActivity menu, int position) {
        RecyclerView list = menu.findViewById(R.id.navigation_menu_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        ShadowView.clickOn(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static void returnTo(MapViewActivity map, Activity menu) throws Exception {
        MapScreen.uncover(map, request, menu);
        Host.run(200);
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
