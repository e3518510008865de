/*
 * Checks two rules directly on their owners: the toponym database's nearest-place search, and the
 * route editor's refusal to keep a route with fewer than two points. names maps search results to
 * their names in order, so whole ranked lists can be compared with equals.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.Intent;

import com.talritec.globexplorer.Activities.MapRouteStepEditActivity;
import com.talritec.globexplorer.Databases.ToponymeDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the map's place search and route editing rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapJobRulesTest {

    private static List<String> names(List<Place> places) {
        List<String> names = new ArrayList<>();
        for (Place place : places) {
            names.add(place.getName());
        }
        return names;
    }

    @Test
    public void placeSearchKeepsTheNearestMatchesNearestFirst() throws Exception {
        // The database is installed through MapPlaceSearchTest's helper and closed at the end of
        // the test.
        ToponymeDatabase places = MapPlaceSearchTest.installToponymeDatabase(RuntimeEnvironment.getApplication());
        // Near Nice, the two nearest of the three "Saint…" places, the nearest first.
        assertEquals(List.of("Saint-Martin-Vésubie", "Saint-Denis"), names(places.getNearestPlaces("Saint", 2, 43.7102, 7.2620)));
        // A short term matches the start of a name; a longer one matches anywhere, with or without dashes.
        assertEquals(List.of("Mont Blanc", "Montpellier", "Montreuil"), names(places.getNearestPlaces("Mont", 10, 43.7102, 7.2620)));
        // From a second position, the dashed term matches both the spaced name and the dashed one.
        assertEquals(List.of("Mont Blanc", "Chamonix-Mont-Blanc"), names(places.getNearestPlaces("mont-blanc", 10, 45.8326, 6.8652)));
        // A department number as the last word keeps that department's places only.
        assertEquals(List.of("Saint-Denis"), names(places.getNearestPlaces("saint 93", 10, 43.7102, 7.2620)));
        // Closed here, so a failing assert above leaves it open.
        places.close();
    }

    @Test
    public void aRouteOfFewerThanTwoPointsIsNotKept() throws Exception {
        MapViewActivity map = Host.startToMap();
        // A route with no points, added last to the shared route list so that its index is size −
        // 1.
        Route route = new Route();
        route.setName("Une étape");
        GlobeXplorerApplication.getRouteList().addRoute(route);
        int routeIndex = GlobeXplorerApplication.getRouteList().size() - 1;
        Intent edit = new Intent(map, MapRouteStepEditActivity.class).putExtra("ensemble", "GT0WORLD").putExtra("resolution", 1000.0)
                .putExtra("routeIndex", routeIndex).putExtra("mode", MapRouteStepEditActivity.MODE_GLOBAL_ROUTE_CREATION);
        MapRouteStepEditActivity editor = Robolectric.buildActivity(MapRouteStepEditActivity.class, edit).setup().get();
        Host.run(0);
        // One long press on the editor's map adds one point, leaving the route one short of the
        // two it needs.
        MapScreen.longPress(editor.findViewById(R.id.MAPROUTEEDIT_mapView), 100, 100);
        assertEquals(1, route.size());
        // Confirming with one point is expected to drop the route from the list (indexOf −1) and
        // leave no route selected (selection −1).
        ShadowView.clickOn(editor.findViewById(R.id.tb_confirm_btn));
        Host.run(500);
        assertEquals(-1, GlobeXplorerApplication.getRouteList().indexOf(route));
        assertEquals(-1, GlobeXplorerApplication.getRouteList().getSelection());
        MapScreen.close(map);
    }
}
