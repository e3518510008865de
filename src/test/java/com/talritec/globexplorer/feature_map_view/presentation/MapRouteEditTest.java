/*
 * Exercises route creation and editing on the map screen under Robolectric, along with OverTrack's
 * road routing. Helpers read saved routes back from the database by name and count names in a
 * route list. Others start the route editor from the intent the map recorded, find option rows by
 * text, and check that the first fetched track runs from the asked route's first point to its
 * last. The OverTrack tests enter the menu through MapOverTrackTest.menuPastTheGate, confirm in
 * the editor, then let Host.run advance time before RoutingApiManager's static state is read.
 * Routes are read from two places: the application's route list, which the editor changes in
 * place, and the database's list, which the tests check after a confirm or a save.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talritec.globexplorer.Activities.MapRouteStepEditActivity;
import com.talritec.globexplorer.Fragments.DialogFragments.MapViewOptionsDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.OverTrackMenuDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.PickerNavigationRouteSaveTypeDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.SelectRouteDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A route created on the map from the long-press options, then edited from the library; both saved. OverTrack's
 * navigation route and its destination drawn on the map, and a loaded route saved under another name.
 */
@RunWith(RobolectricTestRunner.class)
public class MapRouteEditTest {

    /**
     * Scans the database's routes and returns the first whose name equals the given one exactly,
     * or null. Reading the database rather than the application's list shows what was written.
     */
    private static Route saved(String name) {
        RouteList routes = GlobeXplorerApplication.getGlobeXplorerDatabase().getRoutes();
        for (int i = 0; i < routes.size(); i++) {
            if (routes.at(i).getName().equals(name)) {
                return routes.at(i);
            }
        }
        return null;
    }

    /** How many routes of the list have the name. */
    private static int named(RouteList routes, String name) {
        int count = 0;
        for (int i = 0; i < routes.size(); i++) {
            // Unlike saved, every match is counted, so a duplicate name shows as 2 or more.
            count += routes.at(i).getName().equals(name) ? 1 : 0;
        }
        return count;
    }

    /** OverTrack menu, save the navigation route, "save as", the name typed and confirmed. */
    private static void saveAs(MapViewActivity map, String name) throws Exception {
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_over_track_menu_btn));
        // Host.run(500) lets the menu dialog appear before it is looked up by its tag.
        Host.run(500);
        OverTrackMenuDialogFragment menu = (OverTrackMenuDialogFragment) map.getSupportFragmentManager().findFragmentByTag(OverTrackMenuDialogFragment.TAG);
        View save = menu.getDialog().findViewById(R.id.saveNavigationRouteBtn);
        // The save button is asserted visible before it is clicked.
        assertEquals(View.VISIBLE, save.getVisibility());
        ShadowView.clickOn(save);
        ShadowLooper.idleMainLooper();
        DialogFragment saveType = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(PickerNavigationRouteSaveTypeDialogFragment.TAG);
        ShadowView.clickOn(saveType.getDialog().findViewById(R.id.save_as));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The naming prompt is the latest dialog; MapOverTrackTest.editText finds its text field
        // in the decor view.
        MapOverTrackTest.editText(dialog.getWindow().getDecorView()).setText(name);
        ShadowView.clickOn(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Host.run(500);
        // Dismissing the prompt after the save keeps it from lingering when a following call takes
        // the latest dialog.
        dialog.dismiss();
    }

    /** The route editor the map started, with its GL surface laid out and drawn. */
    private static MapRouteStepEditActivity editor(MapViewActivity map, int mode) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // activity the map started.
        Intent started = shadowOf(map).getNextStartedActivity();
        // -1 is the default, so an intent without a mode fails here rather than later.
        assertEquals(mode, started.getIntExtra("mode", -1));
        MapRouteStepEditActivity editor = Robolectric.buildActivity(MapRouteStepEditActivity.class, started).setup().get();
        Host.run(0);
        return editor;
    }

    /** The list of the long-press options dialog the editor shows. */
    private static ListView options(MapRouteStepEditActivity editor) {
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(MapViewOptionsDialogFragment.TAG);
        return dialog.getDialog().findViewById(R.id.customDialogItemListView);
    }

    /** The position of the first row of the list whose text contains the text, -1 if none. */
    private static int row(ListView list, String text) {
        // Each row is built fresh with getView(i, null, list), so labels are read from the adapter
        // whether or not the list has laid its rows out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.customDialogListItemTextView)).getText().toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The road route fetched runs from the first point to the last of the route asked. */
    private static void assertRoutedAlong(Route asked) {
        // Only the first segment of the first track is compared. The 1e-6 degree tolerance is
        // about 0.1 m of latitude (1e-6 × 111 km).
        assertTrue(RoutingApiManager.isNavigating());
        Track track = RoutingApiManager.getTracks().at(0);
        TrackPoint first = track.at(0).at(0);
        TrackPoint last = track.at(0).at(track.at(0).size() - 1);
        assertEquals(asked.at(0).getLatitude(), first.getLatitude(), 1e-6);
        assertEquals(asked.at(0).getLongitude(), first.getLongitude(), 1e-6);
        assertEquals(asked.at(asked.size() - 1).getLatitude(), last.getLatitude(), 1e-6);
        assertEquals(asked.at(asked.size() - 1).getLongitude(), last.getLongitude(), 1e-6);
    }

    @Test
    public void routeCreatedOnTheMapAndEditedFromTheLibraryIsSaved() throws Exception {
        MapViewActivity map = Host.startToMap();
        MapView mapView = map.findViewById(R.id.mapView);
        // A long press at (200, 150) opens the options dialog that chooseOption reads.
        MapScreen.longPress(mapView, 200, 150);
        MapScreen.chooseOption(map, map.getString(R.string.create_route));
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(MapRouteStepEditActivity.MODE_GLOBAL_ROUTE_CREATION, started.getIntExtra("mode", -1));

        // The editor is built from the recorded intent, so it edits the route at that intent's
        // routeIndex.
        MapRouteStepEditActivity editor = Robolectric.buildActivity(MapRouteStepEditActivity.class, started).setup().get();
        MapView editMap = editor.findViewById(R.id.MAPROUTEEDIT_mapView);
        Host.run(0);
        // The first point at (100, 100) is above and left of the second at (250, 300). It
        // therefore has the larger latitude and the smaller longitude, as the asserts below check.
        MapScreen.longPress(editMap, 100, 100);
        MapScreen.longPress(editMap, 250, 300);
        // This is the object in the application's list that the editor changes in place, so its
        // size reflects each long press.
        Route route = GlobeXplorerApplication.getRouteList().at(started.getIntExtra("routeIndex", -1));
        assertEquals(2, route.size());
        assertTrue(route.at(0).getLatitude() > route.at(1).getLatitude());
        assertTrue(route.at(0).getLongitude() < route.at(1).getLongitude());
        ShadowView.clickOn(editor.findViewById(R.id.tb_confirm_btn));
        Host.run(500);
        // The database copy also holds both points once the editor is confirmed.
        assertEquals(2, saved(route.getName()).size());

        // The same routeIndex with MODE_LIBRARY_ROUTE_EDIT makes this second editor open the route
        // just saved.
        Intent libraryEdit = new Intent(map, MapRouteStepEditActivity.class).putExtra("ensemble", "GT0WORLD")
                .putExtra("resolution", 1000.0).putExtra("routeIndex", started.getIntExtra("routeIndex", -1))
                .putExtra("mode", MapRouteStepEditActivity.MODE_LIBRARY_ROUTE_EDIT);
        editor = Robolectric.buildActivity(MapRouteStepEditActivity.class, libraryEdit).setup().get();
        MapView libraryMap = editor.findViewById(R.id.MAPROUTEEDIT_mapView);
        Host.run(0); // its surface laid out, the map is centred on the route's first point
        MapScreen.longPress(libraryMap, 50, 350);
        // The long press at (50, 350) adds a third point.
        assertEquals(3, route.size());

        // a long press on the first point copies it; a second one, over the point and its copy, asks which one
        MapScreen.longPress(libraryMap, libraryMap.getWidth() / 2f, libraryMap.getHeight() / 2f);
        MapScreen.longPress(libraryMap, libraryMap.getWidth() / 2f, libraryMap.getHeight() / 2f);
        // Row 1 of the chooser picks one of the two stacked points; the options dialog that
        // follows is then read afresh.
        Host.tapRow(options(editor), 1);
        ListView options = options(editor);
        // After the copy the route holds four points, the copy at index 3. Its option rows are
        // labelled with its name, " - ", then the action.
        String copy = route.at(3).getName() + " - ";
        // No hide option is offered for this point.
        assertEquals(-1, row(options, editor.getString(R.string.hide)));
        assertTrue(row(options, copy + editor.getString(R.string.edit)) >= 0);
        Host.tapRow(options, row(options, copy + editor.getString(R.string.delete)));
        // The delete asks for confirmation, which is accepted.
        MapScreen.confirm();
        // The count is back to 3 after the delete, and the database holds 3 once the editor is
        // confirmed.
        assertEquals(3, route.size());
        ShadowView.clickOn(editor.findViewById(R.id.tb_confirm_btn));
        Host.run(500);
        assertEquals(3, saved(route.getName()).size());
        MapScreen.close(map);
    }

    @Test
    public void navigationRouteDrawnOnTheMapIsFetched() throws Exception {
        OverTrackMenuDialogFragment menu = MapOverTrackTest.menuPastTheGate("draws.route@example.org", "4f0a6c2e8b1d3957");
        MapViewActivity map = (MapViewActivity) menu.requireActivity();
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.createRouteButton));
        // The editor helper also checks that the menu's create button started the editor in
        // navigation route creation mode.
        MapRouteStepEditActivity editor = editor(map, MapRouteStepEditActivity.MODE_NAVIGATION_ROUTE_CREATION);
        MapScreen.longPress(editor.findViewById(R.id.MAPROUTEEDIT_mapView), 100, 100);
        MapScreen.longPress(editor.findViewById(R.id.MAPROUTEEDIT_mapView), 250, 300);
        ShadowView.clickOn(editor.findViewById(R.id.tb_confirm_btn));
        // Host.run(3000) gives the routing fetch time to finish before the current route and
        // tracks are read.
        Host.run(3000);
        Route asked = RoutingApiManager.getCurrentRoute();
        assertEquals(2, asked.size());
        assertTrue(asked.at(0).getLatitude() > asked.at(1).getLatitude());
        assertRoutedAlong(asked);
        MapScreen.close(map);
    }

    @Test
    public void routeFromThePositionToADestinationPointedOnTheMapIsFetched() throws Exception {
        OverTrackMenuDialogFragment menu = MapOverTrackTest.menuPastTheGate("points.destination@example.org", "8e2c4a6f0b9d1735");
        MapViewActivity map = (MapViewActivity) menu.requireActivity();
        // This fix sets the position that the current-position origin then uses.
        Host.deliverFix(43.2966, 5.3699, 20, 0f, 0f);
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.mainMenuSelectOriginBtn));
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.subMenuCurrentPosBtn));
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.subMenuPointOnMapBtn));
        MapRouteStepEditActivity editor = editor(map, MapRouteStepEditActivity.MODE_NAVIGATION_POINT_CREATION);
        // A single long press places the destination; the origin comes from the fix.
        MapScreen.longPress(editor.findViewById(R.id.MAPROUTEEDIT_mapView), 250, 300);
        ShadowView.clickOn(editor.findViewById(R.id.tb_confirm_btn));
        Host.run(3000);
        Route asked = RoutingApiManager.getCurrentRoute();
        assertEquals(43.2966, asked.at(0).getLatitude(), 1e-6);
        // The asked route ends at RoutingApiManager's destination, whose latitude is asserted
        // south of the fix's 43.2966.
        assertEquals(RoutingApiManager.getDestinationLat(), asked.at(asked.size() - 1).getLatitude(), 1e-9);
        assertTrue(RoutingApiManager.getDestinationLat() < 43.2966);
        assertRoutedAlong(asked);
        MapScreen.close(map);
    }

    @Test
    public void loadedRouteIsFetchedAndSavedAsANewRoute() throws Exception {
        OverTrackMenuDialogFragment menu = MapOverTrackTest.menuPastTheGate("saves.as@example.org", "6a1e3c5b7d9f0248");
        MapViewActivity map = (MapViewActivity) menu.requireActivity();
        Route stored = new Route();
        stored.setName("Calanques");
        stored.appendWayPoint(new WayPoint(43.2965, 5.3698, 20f));
        stored.appendWayPoint(new WayPoint(43.2100, 5.4500, 20f));
        // Added last to the application's list, so the route is the last row of the selection list
        // tapped below.
        GlobeXplorerApplication.getRouteList().addRoute(stored);
        ShadowView.clickOn(menu.getDialog().findViewById(R.id.loadRouteButton));
        ShadowLooper.idleMainLooper();
        DialogFragment select = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag(SelectRouteDialogFragment.TAG);
        ListView routes = select.getDialog().findViewById(R.id.listView);
        Host.tapRow(routes, routes.getAdapter().getCount() - 1);
        Host.run(3000);
        assertRoutedAlong(stored);

        // the name cleaned of what XML can't hold, as checked for duplicates; the same name again is refused
        saveAs(map, "Calanques & Cap");
        saveAs(map, "Calanques & Cap");
        RouteList library = GlobeXplorerApplication.getRouteList();
        // "Calanques & Cap" loses its "&" and keeps both spaces, becoming "Calanques  Cap". The
        // second save under that name adds no second route, so the count stays 1.
        assertEquals(1, named(library, "Calanques  Cap"));
        // The database copy holds both way points of the loaded route.
        assertEquals(2, saved("Calanques  Cap").size());
        MapScreen.close(map);
    }
}
