/*
 * Drives LibraryActivity under Robolectric to check the rename and sort rules the library applies
 * to waypoints, routes and tracks loaded from inline GPX. Each test opens the library from the map
 * through the LibraryItemsTest helpers (open, load, click, pick) and acts through the activity's
 * views. It then reads the application-wide WayPointList, RouteList or TrackList to see the name
 * or order the action left. toast() lets refusals and missing-fix notices be matched against
 * string resources, and names() flattens a list into one space-joined string so a whole order is
 * checked in a single assertion.
 */
package com.talritec.globexplorer.Activities;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntFunction;

import static com.talritec.globexplorer.Activities.LibraryItemsTest.click;
import static com.talritec.globexplorer.Activities.LibraryItemsTest.gpx;
import static com.talritec.globexplorer.Activities.LibraryItemsTest.load;
import static com.talritec.globexplorer.Activities.LibraryItemsTest.open;
import static com.talritec.globexplorer.Activities.LibraryItemsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the library's rename and sort jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    /**
     * Types the name into the detail field and sends IME_ACTION_DONE, the editor action these
     * tests use to commit a rename. Host.run(500) lets the posted work and any toast finish before
     * the caller asserts. A detail row must already be open, because the field belongs to the
     * detail view.
     */
    private static void rename(LibraryActivity library, String name) throws InterruptedException {
        EditText detailName = library.findViewById(R.id.LIBRARY_detailName);
        detailName.setText(name);
        detailName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.run(500);
    }

    @Test
    public void aRenameIsRefusedOnlyForANameTakenInItsOwnTable() throws Exception {
        LibraryActivity library = open(Host.startToMap());
        load(gpx());
        ListView list = library.findViewById(R.id.LIBRARY_listView);
        click(library, R.id.LIBRARY_routesTab);
        Host.tapRow(list, 0);
        // Another route already has this name, so the route prompt is shown and the first route
        // keeps the name Road.
        rename(library, "Pass");
        assertEquals(library.getString(R.string.route_with_name_exists_prompt), toast());
        assertEquals("Road", GlobeXplorerApplication.getRouteList().at(0).getName());
        // A name of only digits and spaces is refused with the empty_name message, and the name
        // again stays unchanged.
        rename(library, "1 2 3");
        assertEquals(library.getString(R.string.empty_name), toast());
        assertEquals("Road", GlobeXplorerApplication.getRouteList().at(0).getName());

        // Back leaves the detail view so the tabs can be used again; the same ListView serves the
        // tracks tab.
        library.onBackPressed();
        click(library, R.id.LIBRARY_tracksTab);
        // Row 1 is the second track, the one read through at(1) below.
        Host.tapRow(list, 1);
        rename(library, "Ride");
        assertEquals(library.getString(R.string.track_with_name_exists_prompt), toast());
        assertEquals("Walk", GlobeXplorerApplication.getTrackList().at(1).getName());
        // Routes and tracks are named apart: a route's name is free for a track.
        rename(library, "Road");
        assertEquals("Road", GlobeXplorerApplication.getTrackList().at(1).getName());
    }

    @Test
    public void sortOrders() throws Exception {
        LibraryActivity library = open(Host.startToMap());
        // Four waypoints arrive as delta, Bravo, alpha, Charlie, in mixed case, at latitudes 45.3,
        // 45.1, 45.0 and 45.2 on one meridian, so distance from a fix depends on latitude alone.
        load("<gpx version=\"1.0\"><wpt lat=\"45.3\" lon=\"6\"><name>delta</name></wpt><wpt lat=\"45.1\" lon=\"6\"><name>Bravo</name></wpt>"
                + "<wpt lat=\"45.0\" lon=\"6\"><name>alpha</name></wpt><wpt lat=\"45.2\" lon=\"6\"><name>Charlie</name></wpt></gpx>");
        library.onResume();
        WayPointList points = GlobeXplorerApplication.getWayPointList();

        // Without a fix the proximity sort keeps the order and says why.
        pick(library, R.id.LIBRARY_wayPointsSortToggleButton, R.id.LIBRARY_sortByProximity);
        assertEquals(library.getString(R.string.noGPSFix), toast());
        assertEquals("delta Bravo alpha Charlie", names(points));
        // Names sort without regard to case.
        pick(library, R.id.LIBRARY_wayPointsSortToggleButton, R.id.LIBRARY_sortByName);
        assertEquals("alpha Bravo Charlie delta", names(points));
        // The natural order is the order the points came in, whatever was sorted or reversed since.
        pick(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_wayPointsReverse);
        pick(library, R.id.LIBRARY_wayPointsSortToggleButton, R.id.LIBRARY_sortByNaturalIndex);
        assertEquals("delta Bravo alpha Charlie", names(points));
        Host.deliverFix(45.12, 6, 0, 0, 0);
        pick(library, R.id.LIBRARY_wayPointsSortToggleButton, R.id.LIBRARY_sortByProximity);
        // From the fix at 45.12 the gaps are Bravo 0.02, Charlie 0.08, alpha 0.12 and delta 0.18
        // degrees, which gives this nearest-first order.
        assertEquals("Bravo Charlie alpha delta", names(points));
    }

    @Test
    public void routeAndTrackSortOrders() throws Exception {
        LibraryActivity library = open(Host.startToMap());
        // Three one-point routes at 45.3, 45.0 and 45.1 and two tracks, walk then Ride; the route
        // names again mix upper and lower case.
        load("<gpx version=\"1.0\"><rte><name>Grande traverse</name><rtept lat=\"45.3\" lon=\"6\"/></rte><rte><name>crete</name><rtept lat=\"45.0\" lon=\"6\"/></rte>"
                + "<rte><name>Vallon</name><rtept lat=\"45.1\" lon=\"6\"/></rte><trk><name>walk</name><trkseg><trkpt lat=\"45\" lon=\"6\"/></trkseg></trk>"
                + "<trk><name>Ride</name><trkseg><trkpt lat=\"45\" lon=\"6\"/></trkseg></trk></gpx>");
        library.onResume();
        click(library, R.id.LIBRARY_routesTab);
        RouteList routes = GlobeXplorerApplication.getRouteList();

        pick(library, R.id.LIBRARY_routesSortToggleButton, R.id.LIBRARY_sortByProximity);
        assertEquals(library.getString(R.string.noGPSFix), toast());
        assertEquals("Grande traverse crete Vallon", names(routes.size(), i -> routes.at(i).getName()));
        // Each sort closes the menu and releases its toggle, and the list shows the new order.
        pick(library, R.id.LIBRARY_routesSortToggleButton, R.id.LIBRARY_sortByName);
        // crete comes before Grande traverse although a plain code-point comparison would put
        // uppercase G first.
        assertEquals("crete Grande traverse Vallon", names(routes.size(), i -> routes.at(i).getName()));
        assertFalse(library.findViewById(R.id.LIBRARY_sortMenuLayout).isShown());
        assertFalse(((ToggleButton) library.findViewById(R.id.LIBRARY_routesSortToggleButton)).isChecked());
        Host.deliverFix(45.12, 6, 0, 0, 0);
        pick(library, R.id.LIBRARY_routesSortToggleButton, R.id.LIBRARY_sortByProximity);
        // From 45.12 each route sits at its single point: Vallon 0.02, crete 0.12, Grande traverse
        // 0.18.
        assertEquals("Vallon crete Grande traverse", names(routes.size(), i -> routes.at(i).getName()));
        ListView list = library.findViewById(R.id.LIBRARY_listView);
        Host.run(100);
        // Checks the shown row as well as the model, after Host.run gave the list time to redraw.
        assertEquals("Vallon", ((TextView) list.getChildAt(0).findViewById(R.id.routeItemName)).getText().toString());

        click(library, R.id.LIBRARY_tracksTab);
        TrackList tracks = GlobeXplorerApplication.getTrackList();
        pick(library, R.id.LIBRARY_tracksSortToggleButton, R.id.LIBRARY_sortByName);
        // Ride moves ahead of walk, the reverse of the load order, because case is ignored.
        assertEquals("Ride walk", names(tracks.size(), i -> tracks.at(i).getName()));
        assertFalse(library.findViewById(R.id.LIBRARY_sortMenuLayout).isShown());
    }

    /** The latest toast's text, from a plain toast or from the app's own toast layout. */
    static String toast() {
        // When getView() is null the toast is a plain one and its text comes from ShadowToast;
        // otherwise the text sits in the app layout's toastText view.
        View custom = ShadowToast.getLatestToast().getView();
        return custom == null ? ShadowToast.getTextOfLatestToast() : ((TextView) custom.findViewById(R.id.toastText)).getText().toString();
    }

    private static String names(WayPointList points) {
        return names(points.size(), i -> points.at(i).getName());
    }

    /**
     * Works by index, so any list with a size and a name per index goes through one joiner; single
     * spaces separate names with none leading, and a size of 0 gives an empty string.
     */
    private static String names(int size, IntFunction<String> name) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < size; i++) {
            s.append(i > 0 ? " " : "").append(name.apply(i));
        }
        return s.toString();
    }
}
