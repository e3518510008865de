/*
 * Drives the map screen under Robolectric through the place search. Helpers open the search, type
 * a partial name and find the matching row in the laid-out results list. They click that row and
 * return the place dialog that the fragment manager holds under its tag. The toponym database is
 * set on the application from a zipped copy fetched from the test server, and an @After step
 * clears it so each test starts with none installed. The tests use the returned dialog to save a
 * way point or to start navigation by bearing; a third deletes the pin and checks that a later tap
 * on the pin opens nothing.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Databases.ToponymeDatabase;
import com.talritec.globexplorer.Fragments.DialogFragments.PlaceDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The toponym database offered when none is installed; a place searched, pinned, saved as a way point,
 * navigated to; its pin removed.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPlaceSearchTest {

    /**
     * Depth-first search of the view tree in child order, returning the first TextView whose text
     * contains the given text, or null when none does. Matching on containment lets "Marseille
     * (Ville)" match a row whose text has more around it.
     */
    private static View rowShowing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The toponym database installed as the download would leave it: the download host's file unzipped in place. */
    static ToponymeDatabase installToponymeDatabase(Context context) throws Exception {
        // getDatabasePath gives the file the app opens under that name; mkdirs creates its
        // directory if the sandbox has none yet.
        File db = context.getDatabasePath(ToponymeDatabase.DATABASE_NAME);
        db.getParentFile().mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new URL(StandInServers.start().getUrl() + "/tests/databases/toponymes_gps_globe.db.zip").openStream())) {
            // getNextEntry positions the stream on the first entry, and Files.copy reads only
            // until that entry ends. REPLACE_EXISTING lets a second install in the same run
            // overwrite the file instead of throwing.
            zip.getNextEntry();
            Files.copy(zip, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The database object is built only after the file is in place, so it opens the copied
        // data.
        return new ToponymeDatabase(context);
    }

    /** The search opened past its first-time information, "Marseil" typed, and Marseille tapped in the results. */
    private static DialogFragment searchAndPin(MapViewActivity map) throws Exception {
        View searchFab = map.findViewById(R.id.search_layout_search_fab);
        ShadowView.clickOn(searchFab);
        // The first click shows the first-time information dialog instead of the search; it is
        // dismissed and the button clicked again.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowView.clickOn(searchFab);
        SearchView searchView = map.findViewById(R.id.search_layout_search_view);
        // The query is set without submitting it. The 300 ms looper idle and Host.run(500) then
        // let the results that follow the text change arrive before the list is read.
        searchView.setQuery("Marseil", false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Host.run(500);
        View results = map.findViewById(R.id.search_layout_search_results_recycler_view);
        // A RecyclerView creates its rows only in a layout pass, so the list is measured at 720
        // wide, up to 1280 high, and laid out; otherwise rowShowing would find no row.
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        results.layout(0, 0, results.getMeasuredWidth(), results.getMeasuredHeight());
        View row = rowShowing(results, "Marseille (Ville)");
        // The matching TextView sits inside the row, so the loop climbs parents until it reaches
        // the view that carries the click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        ShadowView.clickOn(row);
        ShadowLooper.idleMainLooper();
        // Null here means tapping the row showed no place dialog.
        return (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(PlaceDialogFragment.TAG);
    }

    /** The map with the toponym database installed, Marseille pinned and its dialog open. */
    private static DialogFragment pinnedOnTheMap() throws Exception {
        MapViewActivity map = MapScreen.start();
        // The database is installed only after the map starts, because installToponymeDatabase
        // needs a Context for the database path.
        GlobeXplorerApplication.setToponymeDatabase(installToponymeDatabase(map));
        return searchAndPin(map);
    }

    /** The map drawn, so that its pin is where the user sees it, then a tap on the pin at the map's centre. */
    private static void tapThePin(MapView mapView) {
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        // The tap lands 20 pixels above the centre; on a 720 by 1280 view that is (360, 620).
        MapScreen.tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 20);
    }

    @After
    public void removeTheDatabase() {
        // The database is held on the application and is shared across tests, so clearing it keeps
        // a later test from starting with one installed.
        GlobeXplorerApplication.setToponymeDatabase(null);
    }

    @Test
    public void placeFoundInTheToponymDatabaseIsPinnedAndSavedAsWayPoint() throws Exception {
        GlobeXplorerApplication.setToponymeDatabase(null);
        MapViewActivity map = Host.startToMap();
        View searchFab = map.findViewById(R.id.search_layout_search_fab);

        ShadowView.clickOn(searchFab);
        // With no database, the search button offers the download; the dialog is dismissed
        // unpressed and the file is installed directly instead.
        assertEquals(map.getString(R.string.download), ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        GlobeXplorerApplication.setToponymeDatabase(installToponymeDatabase(map));

        DialogFragment place = searchAndPin(map);
        XN3View xn3View = map.findViewById(R.id.xn3View);
        // Tapping the result moves the XN3 view to Marseille's latitude, 43.2965.
        assertEquals(43.2965, xn3View.getLatitude(), 1e-9);
        WayPointList wayPoints = GlobeXplorerApplication.getWayPointList();
        // The size before saving is the index the new way point must take, so the save has to
        // append it.
        int count = wayPoints.size();
        ShadowView.clickOn(place.getDialog().findViewById(R.id.place_save_waypoint));
        ShadowLooper.idleMainLooper();
        WayPoint saved = wayPoints.at(count);
        assertEquals("Marseille", saved.getName());
        assertEquals(5.3698, saved.getLongitude(), 1e-9);
        // Saving also closes the place dialog.
        assertNull(map.getSupportFragmentManager().findFragmentByTag(PlaceDialogFragment.TAG));
        MapScreen.close(map);
    }

    @Test
    public void pinnedPlaceIsNavigatedToByBearing() throws Exception {
        DialogFragment place = pinnedOnTheMap();
        // Three fixes at 43.35, 5.30, north-west of Marseille at 43.2965, 5.3698, each followed by
        // 200 ms of run time, come before navigation is started.
        for (int i = 0; i < 3; i++) {
            Host.deliverFix(43.35, 5.30, 20, 5f, 0f);
            Host.run(200);
        }
        MapViewActivity map = (MapViewActivity) place.requireActivity();
        ShadowView.clickOn(place.getDialog().findViewById(R.id.place_navigate_bearing));
        ShadowLooper.idleMainLooper();
        Navigator navigator = GlobeXplorerApplication.getNavigator();
        assertTrue(navigator.isInNavigation());
        assertEquals("Marseille", navigator.getWayPoint().getName());
        assertEquals(43.2965, navigator.getWayPoint().getLatitude(), 1e-9);
        assertEquals(View.VISIBLE, map.findViewById(R.id.navigation_compass_layout).getVisibility());
        MapScreen.close(map);
    }

    @Test
    public void removedPinNoLongerOpensThePlace() throws Exception {
        DialogFragment place = pinnedOnTheMap();
        MapViewActivity map = (MapViewActivity) place.requireActivity();
        MapView mapView = map.findViewById(R.id.mapView);
        // The dialog opened by the search is closed first, so a dialog found afterwards can only
        // come from the tap on the pin.
        place.dismiss();
        ShadowLooper.idleMainLooper();
        tapThePin(mapView);
        place = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(PlaceDialogFragment.TAG);
        ShadowView.clickOn(place.getDialog().findViewById(R.id.place_delete));
        ShadowLooper.idleMainLooper();
        tapThePin(mapView);
        // After the delete, the same tap at the same point finds no place dialog.
        assertNull(map.getSupportFragmentManager().findFragmentByTag(PlaceDialogFragment.TAG));
        MapScreen.close(map);
    }
}
