/*
 * Drives the library screen end to end under Robolectric, acting as a user would. Each test starts
 * the map through Host and, in most cases, loads a GPX fixture into the app's in-memory lists and
 * its database with load. It then opens the library from the map's menu, clicks rows, menus and
 * dialogs, and checks the models, the stored copies and the text shown. Activities launched for a
 * result are started by hand with follow, and their answers are handed back with back. That step
 * relies on the shared static field last holding the intent of the launch being answered.
 */
package com.talritec.globexplorer.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.talritec.globexplorer.Databases.GlobeXplorerDatabase;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Fragments.DialogFragments.CoordinateInputDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.CreateWayPointDialogFragment;
import com.talritec.globexplorer.Fragments.DialogFragments.UtmCoordinateInputDialogFragment;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Views.AltitudeProfileView;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's way points, routes, tracks and shapes, from the map screen's way into the library. */
@RunWith(RobolectricTestRunner.class)
public class LibraryItemsTest {

    /** Three way points, a three-point route with altitudes and a timed 21-point track. */
    static String gpx() {
        // The way points are written out of name order (Bravo, Charlie, Alpha), so the natural
        // order, the name order and the proximity order all differ and the sort test can tell them
        // apart. Road climbs from 1000 m to 1200 m and falls to 1100 m over 0.02 degrees of
        // latitude, about 2.22 km. Pass has a single point and no altitude.
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
                + "<wpt lat=\"45.2\" lon=\"6.2\"><name>Bravo</name></wpt>\n"
                + "<wpt lat=\"45.0\" lon=\"6.0\"><name>Charlie</name></wpt>\n"
                + "<wpt lat=\"45.1\" lon=\"6.1\"><name>Alpha</name></wpt>\n"
                + "<rte><name>Road</name>"
                + "<rtept lat=\"45.0\" lon=\"6.0\"><ele>1000</ele><name>R1</name></rtept>"
                + "<rtept lat=\"45.01\" lon=\"6.0\"><ele>1200</ele><name>R2</name></rtept>"
                + "<rtept lat=\"45.02\" lon=\"6.0\"><ele>1100</ele><name>R3</name></rtept></rte>\n"
                + "<rte><name>Pass</name><rtept lat=\"45.5\" lon=\"6.5\"><name>P1</name></rtept></rte>\n"
                + "<trk><name>Ride</name><trkseg><trkpt lat=\"45.5\" lon=\"6.5\"></trkpt><trkpt lat=\"45.6\" lon=\"6.5\"></trkpt></trkseg></trk>\n"
                + "<trk><name>Walk</name><trkseg>\n");
        // Builds 21 points, 0.001 degree of latitude and one minute apart. Altitude rises 10 m per
        // point to 1100 m at i = 10, then follows 1200 - 5i: i = 11 gives 1145 m, the highest, and
        // i = 20 ends at 1100 m. Speed is 2 for i below 15 and 0 from 15 on. Locale.US keeps the
        // decimal separator a dot whatever the default locale is.
        for (int i = 0; i <= 20; i++) {
            s.append(String.format(java.util.Locale.US, "<trkpt lat=\"%.4f\" lon=\"6.0\"><ele>%d</ele><time>2024-05-01T10:%02d:00Z</time><speed>%d</speed></trkpt>\n",
                    45.0 + i * 0.001, i <= 10 ? 1000 + i * 10 : 1200 - i * 5, i, i < 15 ? 2 : 0));
        }
        return s.append("</trkseg></trk>\n</gpx>\n").toString();
    }

    /** Writes the GPX, reads it with the app's GPXContainer and stores its items as the import does. */
    static void load(String xml) throws Exception {
        // The parser reads from a path, so the text is first written to a file in the app's cache
        // directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "library.gpx");
        try (FileWriter w = new FileWriter(file)) {
            w.write(xml);
        }
        GPXContainer c = new GPXContainer();
        // The test stops here unless the container reports 0 for the read.
        assertEquals(0, c.populateFromFilePath(file.getPath()));
        GlobeXplorerDatabase db = GlobeXplorerApplication.getGlobeXplorerDatabase();
        // Each item goes into two places: the application's list, which the screens show, and the
        // database, which later assertions read back to prove that edits were saved.
        for (int i = 0; i < c.getWayPointList().size(); i++) {
            GlobeXplorerApplication.getWayPointList().appendWayPoint(c.getWayPointList().at(i));
            db.addWayPoint(c.getWayPointList().at(i));
        }
        for (int i = 0; i < c.getRouteList().size(); i++) {
            GlobeXplorerApplication.getRouteList().addRoute(c.getRouteList().at(i));
            db.addRoute(c.getRouteList().at(i));
        }
        for (int i = 0; i < c.getTracks().size(); i++) {
            GlobeXplorerApplication.getTrackList().addTrack(c.getTracks().at(i));
            db.addTrack(c.getTracks().at(i));
        }
    }

    /** Taps the map's library button and starts the library it asked for with request 999. */
    static LibraryActivity open(MapViewActivity map) {
        // The library button is in the extra menu, which its toolbar toggle opens.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_open_library_btn));
        // Robolectric only records the map's launch for a result. The recorded intent is kept in
        // last so that back can answer it, and the library is built from that same intent so it
        // sees the extras the map sent.
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(999, started.requestCode);
        last = started.intent;
        return Robolectric.buildActivity(LibraryActivity.class, started.intent).setup().get();
    }

    /** Starts the activity the given one asked for with the request code, as Android would. */
    static <T extends Activity> T follow(Activity from, int requestCode, Class<T> type) {
        // Checking the request code and the target class makes a wrong launch fail here, not in a
        // later assertion.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        last = started.intent;
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * Holds the intent of the most recent launch made by open or follow, and back passes it as the
     * request being answered. When a nested activity is followed, last is overwritten. A test must
     * therefore save the outer intent and put it back into last before answering the outer
     * activity, as editsAWayPoint does with toProperties.
     */
    static Intent last;

    /** Hands the finished activity's result back to the one that started it. */
    static void back(Activity from, Activity to) {
        // The result code and data come from the finishing activity's shadow, so that activity
        // must have set its result before this call.
        shadowOf(to).receiveResult(last, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Ticks the check box of a row, as the user does. */
    static void tick(LibraryActivity library, int position) {
        ListView list = library.findViewById(R.id.LIBRARY_listView);
        // Runs the main looper for 50 ms so the list has laid out its row views before one is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The list's children are only its visible rows, so the adapter position is shifted by the
        // first visible position. With the list scrolled to the top, position 2 is child 2.
        ShadowView.clickOn(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.check_box_layout));
    }

    static void click(Activity activity, int id) {
        ShadowView.clickOn(activity.findViewById(id));
    }

    /** Taps an item of a toolbar menu, opening the menu with its toggle first as the user does. */
    static void pick(Activity activity, int toggle, int item) {
        // The toggle is clicked at most twice. None is needed if the item is already shown, and a
        // second click reopens the menu if the first one closed it.
        for (int i = 0; i < 2 && !activity.findViewById(item).isShown(); i++) {
            click(activity, toggle);
        }
        click(activity, item);
    }

    /** Clicks the button that shows the text, for a button the layout gives no id. */
    static void clickText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The search walks the whole window and matches every view whose text contains the string.
        // The assertion fails if the text is missing or appears on more than one view.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        ShadowView.clickOn(found.get(0));
    }

    static AlertDialog dialog() {
        // Returns the dialog Robolectric saw shown last; the cast fails if that is not an androidx
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        // Reads the dialog's standard message view, so it only works for dialogs built with a
        // message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Lets the app finish its work, then the device time pass (what the work posted for later runs), and what that started finish. */
    static void idle(long millis) throws InterruptedException {
        Host.run(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Host.run(300);
    }

    static String text(Activity library, int id) {
        return ((TextView) library.findViewById(id)).getText().toString();
    }

    /**
     * The way points tab is shown first and lists the three way points.
     */
    @Test
    public void browsesTheTabsAndTheDetails() throws Exception {
        MapViewActivity map = Host.startToMap();
        load(gpx());
        LibraryActivity library = open(map);
        ListView list = library.findViewById(R.id.LIBRARY_listView);
        assertEquals(3, list.getAdapter().getCount());

        // On the routes tab, tapping Road switches the same list from the two routes to Road's
        // three points. The detail then shows its name, its point count and its 0.02 degree
        // length, 2.22 km.
        click(library, R.id.LIBRARY_routesTab);
        assertEquals(2, list.getAdapter().getCount());
        Host.tapRow(list, 0);
        idle(500);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Road", text(library, R.id.LIBRARY_detailName));
        assertEquals("3 pts", text(library, R.id.LIBRARY_detailPoints));
        assertEquals("2.22 km", text(library, R.id.LIBRARY_detailLength));
        // Road carries altitudes, so the altitude profile layout is visible.
        assertEquals(View.VISIBLE, library.findViewById(R.id.LIBRARY_altitudeProfileViewLayout).getVisibility());

        // Back leaves the route detail for the lists. On the tracks tab, row 0 is Ride and row 1
        // is Walk.
        library.onBackPressed();
        click(library, R.id.LIBRARY_tracksTab);
        Host.tapRow(list, 1);
        idle(500);
        // Walk's values follow from the fixture: 21 points and 0.02 degrees or 2.22 km. The
        // highest altitude is 1145 m at i = 11 and the lowest 1000 m at the start. Its 20
        // one-minute steps give 20:00 in total, split into 14:00 moving and 06:00 still. The last
        // entry is the top label of the altitude scale, which equals the highest altitude.
        String[] shown = {"Walk", "21 pts", "2.22 km", "1145 m", "1000 m", "5.1 km/h", "100 m", "0 m", "14:00", "06:00", "20:00", "1145 m"};
        int[] ids = {R.id.LIBRARY_detailName, R.id.LIBRARY_detailPoints, R.id.LIBRARY_detailLength, R.id.track_max_altitude, R.id.track_min_altitude,
                R.id.track_average_speed, R.id.track_ascent, R.id.track_descent, R.id.track_time_in_motion, R.id.track_time_still, R.id.track_time_total,
                R.id.altitudeProfileViewScaleAltitude_01};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(library, ids[i]));
        }
        // The profile is drawn from the track's start on the left, so the distance scale starts there at 0.
        ViewGroup distances = library.findViewById(R.id.altitudeProfileViewHorizontalScaleLayout);
        assertEquals("0 m", ((TextView) distances.getChildAt(0)).getText().toString());
        // The horizontal scale has labels from child 0 to child 5, the last one showing the full
        // length.
        assertEquals("2.22 km", ((TextView) distances.getChildAt(5)).getText().toString());
        // Only the leading day, month and year of the creation date are compared; whatever follows
        // is not checked.
        assertTrue(text(library, R.id.track_creation_date).startsWith("01/05/2024"));
        // The profile is drawn over the altitudes its scale shows, down to the track's first and lowest point.
        AltitudeProfileView profile = library.findViewById(R.id.LIBRARY_altitudeProfile);
        // The profile is drawn onto an offscreen 360 by 160 bitmap before its minimum is read. The
        // bottom scale label must equal that minimum rounded to whole metres.
        profile.draw(new Canvas(Bitmap.createBitmap(360, 160, Bitmap.Config.ARGB_8888)));
        assertEquals(text(library, R.id.altitudeProfileViewScaleAltitude_06), Math.round(profile.getMinAltitude()) + " m");
    }

    /**
     * Row 0 of the way points tab is Bravo, at 45.2, 6.2, and tapping it opens its properties for
     * request 1005.
     */
    @Test
    public void editsAWayPoint() throws Exception {
        MapViewActivity map = Host.startToMap();
        load(gpx());
        LibraryActivity library = open(map);
        Host.tapRow(library.findViewById(R.id.LIBRARY_listView), 0);
        WayPointPropertiesActivity properties = follow(library, 1005, WayPointPropertiesActivity.class);
        // Following the colour screen below overwrites last, so the intent that opened the
        // properties is kept for answering them later.
        Intent toProperties = last;
        ((EditText) properties.findViewById(R.id.wpt_properties_main_layout_wptNameEditText)).setText("Summit");
        ((EditText) properties.findViewById(R.id.wpt_properties_main_layout_wptDescriptionEditText)).setText("Top");

        click(properties, R.id.wpt_properties_main_layout_colorButton);
        ColorSelectorActivity colors = follow(properties, 1004, ColorSelectorActivity.class);
        // Walks from the content view through its first child and first row to the first cell, a
        // swatch the test expects to be 0xFFE53935.
        View first = ((ViewGroup) ((ViewGroup) ((ViewGroup) colors.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        ShadowView.clickOn(first);
        back(colors, properties);

        // The latitude input is a dialog fragment added once the looper runs, so idle comes before
        // the fragment lookup. Incrementing its first digit adds one degree: 45.2 becomes 46.2,
        // and the longitude stays 6.2.
        click(properties, R.id.wpt_properties_coordinates_default_layout);
        idle(100);
        DialogFragment latitude = (DialogFragment) properties.getSupportFragmentManager().findFragmentByTag(CoordinateInputDialogFragment.TAG);
        ShadowView.clickOn(latitude.getView().findViewById(R.id.increment_value_first));
        ShadowView.clickOn(latitude.getView().findViewById(R.id.confirm_button));
        click(properties, R.id.WPPROP_ok);
        // Restores the properties launch as last, so the library receives the answer to its
        // request 1005.
        last = toProperties;
        back(properties, library);
        Host.run(300);

        WayPoint edited = GlobeXplorerApplication.getWayPointList().at(0);
        assertEquals("Summit", edited.getName());
        assertEquals("Top", edited.getDescription());
        assertEquals(0xFFE53935, edited.getColor());
        assertEquals(46.2, edited.getLatitude(), 1e-6);
        assertEquals(6.2, edited.getLongitude(), 1e-6);
        // The database copy is checked too, after Host.run has let the storage work finish.
        WayPoint stored = GlobeXplorerApplication.getGlobeXplorerDatabase().getWayPointList().at(0);
        assertEquals("Summit", stored.getName());
        assertEquals(46.2, stored.getLatitude(), 1e-6);
    }

    /**
     * After the coordinate format is set, row 1 (Charlie, at 45.0, 6.0) shows UTM zone 32T. Zone
     * 32 spans 6 to 12 degrees east, and band T covers 40 to 48 degrees north.
     */
    @Test
    public void editsAWayPointInUtm() throws Exception {
        MapViewActivity map = Host.startToMap();
        load(gpx());
        FormatHelper.getSingleton().setCoordFormat(3);
        LibraryActivity library = open(map);
        Host.tapRow(library.findViewById(R.id.LIBRARY_listView), 1);
        WayPointPropertiesActivity properties = follow(library, 1005, WayPointPropertiesActivity.class);
        assertEquals("32T", text(properties, R.id.utm_zone_text_view));
        click(properties, R.id.wpt_properties_coordinates_default_layout);
        idle(100);
        DialogFragment utm = (DialogFragment) properties.getSupportFragmentManager().findFragmentByTag(UtmCoordinateInputDialogFragment.TAG);
        AlertDialog dialog = (AlertDialog) utm.getDialog();
        EditText easting = dialog.findViewById(R.id.utm_easting_text_input);
        // Adds 1000 m to the easting. At 45 degrees north, a degree of longitude is about 111320 ×
        // cos 45°, roughly 78715 m. The point should therefore move east by about 0.0127 degrees,
        // to about 6.0127, while its latitude stays within 0.001 of 45.0.
        easting.setText(String.valueOf(Double.parseDouble(easting.getText().toString()) + 1000));
        ShadowView.clickOn(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Runs what the positive button posted before OK reads the coordinates back.
        idle(0);
        click(properties, R.id.WPPROP_ok);
        WayPoint edited = GlobeXplorerApplication.getWayPointList().at(1);
        assertEquals(45.0, edited.getLatitude(), 1e-3);
        assertEquals(6.0 + 1000 / (111320 * Math.cos(Math.toRadians(45))), edited.getLongitude(), 1e-3);
    }

    /**
     * Tapping row 0 opens Road's detail, after which row 1 is its second point, R2, whose
     * properties open for request 1006.
     */
    @Test
    public void editsRoutesAndTracks() throws Exception {
        MapViewActivity map = Host.startToMap();
        load(gpx());
        LibraryActivity library = open(map);
        ListView list = library.findViewById(R.id.LIBRARY_listView);
        click(library, R.id.LIBRARY_routesTab);
        Host.tapRow(list, 0);
        Host.tapRow(list, 1);
        RoutePointPropertiesActivity point = follow(library, 1006, RoutePointPropertiesActivity.class);
        Intent toPoint = last;
        EditText name = point.findViewById(R.id.RPPROP_name);
        name.setText("Col");
        // The done action commits the typed name, as the keyboard's done key would.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(point, R.id.RPPROP_longitude_layout);
        idle(100);
        DialogFragment longitude = (DialogFragment) point.getSupportFragmentManager().findFragmentByTag(CoordinateInputDialogFragment.TAG);
        // Incrementing the first longitude digit moves R2 from 6.0 to 7.0 degrees.
        ShadowView.clickOn(longitude.getView().findViewById(R.id.increment_value_first));
        ShadowView.clickOn(longitude.getView().findViewById(R.id.confirm_button));
        click(point, R.id.RPPROP_ok);
        last = toPoint;
        back(point, library);
        Route road = GlobeXplorerApplication.getRouteList().at(0);
        assertEquals("Col", road.at(1).getName());
        assertEquals(7.0, road.at(1).getLongitude(), 1e-6);
        // The detail's length and the last row's running distance follow the moved point.
        String length = FormatHelper.getSingleton().getMetric(road.getLength());
        assertEquals(length, text(library, R.id.LIBRARY_detailLength));
        // Lets the list redraw before the third row, R3, is read; its running distance is the
        // whole route length.
        idle(0);
        assertEquals(length, ((TextView) list.getChildAt(2).findViewById(R.id.wayPointItemDistanceCumulation)).getText().toString());

        EditText detailName = library.findViewById(R.id.LIBRARY_detailName);
        detailName.setText("Valley road");
        detailName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.run(500);
        assertEquals("Valley road", road.getName());
        click(library, R.id.LIBRARY_color);
        ColorSelectorActivity colors = follow(library, 1004, ColorSelectorActivity.class);
        // Walks from the content view through its first child to the second row's third cell, a
        // swatch the test expects to be #1E88E5.
        ShadowView.clickOn(((ViewGroup) ((ViewGroup) ((ViewGroup) colors.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(2));
        back(colors, library);
        assertEquals(Color.parseColor("#1E88E5"), road.getColor());
        Host.run(300);
        com.talritec.globexplorer.Models.RouteList routes = GlobeXplorerApplication.getGlobeXplorerDatabase().getRoutes();
        // The database may list routes in a different order from the app's list, so the stored
        // Road is taken as whichever route is not named Pass.
        Route stored = routes.at(routes.at(0).getName().equals("Pass") ? 1 : 0);
        assertEquals("Valley road", stored.getName());
        assertEquals(Color.parseColor("#1E88E5"), stored.getColor());
        assertEquals("Col", stored.at(1).getName());

        // Back leaves the route detail. On the tracks tab, row 0 is Ride, the first track, which
        // is renamed through the same detail name field.
        library.onBackPressed();
        click(library, R.id.LIBRARY_tracksTab);
        Host.tapRow(list, 0);
        detailName.setText("Long ride");
        detailName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.run(500);
        assertEquals("Long ride", GlobeXplorerApplication.getTrackList().at(0).getName());
    }

    @Test
    public void createsDeletesHidesReversesAndSorts() throws Exception {
        MapViewActivity map = Host.startToMap();
        load(gpx());
        LibraryActivity library = open(map);
        ListView list = library.findViewById(R.id.LIBRARY_listView);
        WayPointList points = GlobeXplorerApplication.getWayPointList();

        // The create dialog, accepted with its defaults, adds a fourth way point that the list
        // shows at once.
        click(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton);
        clickText(library, library.getString(R.string.create_waypoint));
        idle(100);
        DialogFragment create = (DialogFragment) library.getSupportFragmentManager().findFragmentByTag(CreateWayPointDialogFragment.TAG);
        ShadowView.clickOn(create.getView().findViewById(R.id.waypoint_properties_buttonCreate));
        assertEquals(4, points.size());
        assertEquals(4, list.getAdapter().getCount());

        // Sorting by name puts Alpha first, and the natural order puts Bravo first again, as
        // written in the file. Sorting by proximity to the fix at 45.01, 6.01 puts Charlie, at
        // 45.0, 6.0, first. Reversing that order then puts Charlie last of the four.
        pick(library, R.id.LIBRARY_wayPointsSortToggleButton, R.id.LIBRARY_sortByName);
        assertEquals("Alpha", points.at(0).getName());
        pick(library, R.id.LIBRARY_wayPointsSortToggleButton, R.id.LIBRARY_sortByNaturalIndex);
        assertEquals("Bravo", points.at(0).getName());
        Host.deliverFix(45.01, 6.01, 0, 0, 0);
        pick(library, R.id.LIBRARY_wayPointsSortToggleButton, R.id.LIBRARY_sortByProximity);
        assertEquals("Charlie", points.at(0).getName());
        pick(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_wayPointsReverse);
        assertEquals("Charlie", points.at(3).getName());

        // Hide and show act on the ticked row 0, turning its display flag off and then on. Select
        // all ticks all four way points, and deselect all clears them.
        tick(library, 0);
        pick(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_wayPointsHide);
        assertFalse(points.at(0).getDisplay());
        pick(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_wayPointsShow);
        assertTrue(points.at(0).getDisplay());
        pick(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_wayPointsSelectAll);
        assertEquals(4, points.selectedCount());
        pick(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_wayPointsDeselectAll);
        assertEquals(0, points.selectedCount());
        tick(library, 0);
        // Delete asks for confirmation, and idle lets the removal run. The stored list is checked
        // after Host.run.
        pick(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_wayPointsDeleteButton);
        ShadowView.clickOn(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        idle(0);
        assertEquals(3, points.size());
        Host.run(300);
        assertEquals(3, GlobeXplorerApplication.getGlobeXplorerDatabase().getWayPointList().size());

        click(library, R.id.LIBRARY_routesTab);
        // On the routes tab, the create button appends an empty route at index 2, in the list and
        // in the database.
        click(library, R.id.LIBRARY_createButton);
        Host.run(500);
        assertEquals(3, GlobeXplorerApplication.getRouteList().size());
        assertEquals(0, GlobeXplorerApplication.getRouteList().at(2).size());
        assertEquals(3, GlobeXplorerApplication.getGlobeXplorerDatabase().getRoutes().size());
        Host.tapRow(list, 0);
        // Reversing Road puts R3 first. Its edit button then opens the step editor for request
        // 1007 with a mode extra of 4.
        pick(library, R.id.LIBRARY_routeDetailExtraMenuToggleButton, R.id.LIBRARY_routeDetailReverse);
        assertEquals("R3", GlobeXplorerApplication.getRouteList().at(0).at(0).getName());
        click(library, R.id.LIBRARY_routeDetailEditButton);
        MapRouteStepEditActivity edit = follow(library, 1007, MapRouteStepEditActivity.class);
        assertEquals(4, edit.getIntent().getIntExtra("mode", 0));
        View mapView = edit.findViewById(R.id.MAPROUTEEDIT_mapView);
        long t = android.os.SystemClock.uptimeMillis();
        // A touch held for 1500 ms at 50, 50 on the editor's map, with the looper advanced between
        // down and up, adds a fourth point, which the route names RP4.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        idle(1500);
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 50, 50, 0));
        // Back finishes the editor, and its result is handed to the library, whose detail then
        // reads 4 pts.
        edit.onBackPressed();
        back(edit, library);
        assertEquals("4 pts", text(library, R.id.LIBRARY_detailPoints));
        assertEquals("RP4", GlobeXplorerApplication.getRouteList().at(0).at(3).getName());
    }

    @Test
    public void wayPointCreatedWithoutDescriptionOffersItsOptionsInTheRouteEditor() throws Exception {
        // Nothing is loaded here, so the only way point is the one the create dialog makes, with
        // no description.
        MapViewActivity map = Host.startToMap();
        LibraryActivity library = open(map);
        click(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton);
        clickText(library, library.getString(R.string.create_waypoint));
        idle(100);
        DialogFragment create = (DialogFragment) library.getSupportFragmentManager().findFragmentByTag(CreateWayPointDialogFragment.TAG);
        ShadowView.clickOn(create.getView().findViewById(R.id.waypoint_properties_buttonCreate));

        // The point, made with no description, lies at 0,0, the map's centre: a new route edited there, the point long pressed.
        click(library, R.id.LIBRARY_routesTab);
        click(library, R.id.LIBRARY_createButton);
        Host.run(500);
        Host.tapRow(library.findViewById(R.id.LIBRARY_listView), 0);
        click(library, R.id.LIBRARY_routeDetailEditButton);
        MapRouteStepEditActivity edit = follow(library, 1007, MapRouteStepEditActivity.class);
        // Lets the editor's map finish laying out before its width and height are read to find its
        // centre.
        Host.run(0);
        View mapView = edit.findViewById(R.id.MAPROUTEEDIT_mapView);
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1500);
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y, 0));
        // The long press lands on the existing point and opens a choice dialog; its first option
        // is checked by its text.
        assertTrue(dialog().isShowing());
        assertEquals("Copier le point existant", dialog().getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void asksTheMapToNavigateOrFocus() throws Exception {
        MapViewActivity map = Host.startToMap();
        load(gpx());
        // A fix is delivered first because the map navigates only from a recent fix.
        Host.deliverFix(45.05, 6.05, 0, 0, 0);
        LibraryActivity library = open(map);
        // Row 2 of the way points tab is Alpha. The single go-to action finishes the library at
        // once, and handing its result to the map sets the navigator's target.
        tick(library, 2);
        pick(library, R.id.LIBRARY_wayPointGotoToggleButton, R.id.LIBRARY_goToSingle);
        assertTrue(library.isFinishing());
        back(library, map);
        assertEquals("Alpha", GlobeXplorerApplication.getNavigator().getWayPoint().getName());

        Host.deliverFix(45.05, 6.05, 0, 0, 0); // the GPS goes on: the map navigates from a recent fix only
        library = open(map);
        click(library, R.id.LIBRARY_routesTab);
        Host.tapRow(library.findViewById(R.id.LIBRARY_listView), 0);
        tick(library, 1);
        // On Road's detail, row 1 is R2. The reverse multi go-to returns routePointIndex 1, and
        // the map then navigates Road toward R2.
        pick(library, R.id.LIBRARY_routeDetailGotoToggleButton, R.id.LIBRARY_gotoMultiReverse);
        assertEquals(1, shadowOf(library).getResultIntent().getIntExtra("routePointIndex", -1));
        back(library, map);
        assertEquals("Road", GlobeXplorerApplication.getNavigator().getRoute().getName());
        assertEquals("R2", GlobeXplorerApplication.getNavigator().getWayPoint().getName());

        library = open(map);
        // Alpha is still ticked from the first step, so ticking row 0 adds Bravo before the map
        // focus is asked for.
        tick(library, 0);
        pick(library, R.id.LIBRARY_wayPointGotoToggleButton, R.id.LIBRARY_initMapFocus);
        // The map is paused and resumed around the result, the order Android uses when a result
        // returns. By the time it resumes, the selection has been cleared.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(map);
        back(library, map);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(map);
        Host.run(500);
        assertEquals(0, GlobeXplorerApplication.getWayPointList().selectedCount());
        // The map now centres on the two ticked way points, Alpha and Bravo.
        open(map);
        // The next launch carries the centre of the two points: (45.1 + 45.2) / 2 = 45.15 and (6.1
        // + 6.2) / 2 = 6.15.
        assertEquals(45.15, last.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(6.15, last.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void refusesToExportOrShareOverTrackTracks() throws Exception {
        MapViewActivity map = Host.startToMap();
        load(gpx());
        // Track 0, Ride, is flagged with setFromOverTrack. Sharing with only that track ticked is
        // refused with a message.
        Track fromOverTrack = GlobeXplorerApplication.getTrackList().at(0);
        fromOverTrack.setFromOverTrack(true);
        LibraryActivity library = open(map);
        click(library, R.id.LIBRARY_tracksTab);
        tick(library, 0);
        pick(library, R.id.LIBRARY_tracksImportExportToggleButton, R.id.LIBRARY_share);
        assertEquals(library.getString(R.string.all_selected_tracks_from_over_track), message(dialog()));
        dialog().dismiss();
        // Ticking row 1 adds Walk, so the export sees a mix of tracks. It warns that the flagged
        // track cannot be saved, and confirming lets it go on.
        tick(library, 1);
        pick(library, R.id.LIBRARY_tracksImportExportToggleButton, R.id.LIBRARY_export);
        AlertDialog dialog = dialog();
        assertEquals(library.getString(R.string.overtrack_selected_dialog_message_cannot_be_saved), message(dialog));
        ShadowView.clickOn(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        idle(0);
        // The export goes on with the other track alone: its folder choice is asked next.
        assertNotEquals(dialog, dialog());
        // Walk stays selected for the export, while Ride has been unticked.
        assertTrue(GlobeXplorerApplication.getTrackList().at(1).isSelected());
        assertFalse(fromOverTrack.isSelected());
    }
}
