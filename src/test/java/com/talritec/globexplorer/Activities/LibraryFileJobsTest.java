/*
 * Drives the library's file jobs end to end under Robolectric. Test files are written into the
 * app's folders, and the library is opened from the map screen. Import goes through the folder
 * dialog, FileChooserDialog and FileReaderActivity, each built from the intent the one before
 * recorded and answered by handing its result back with receiveResult. Outcomes are read from
 * GlobeXplorerApplication's app-wide lists and database, and exported files are read back with
 * GPXContainer. Helpers keep one order: pick in a menu, confirm the latest dialog, let Host run so
 * posted work finishes, then check.
 */
package com.talritec.globexplorer.Activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Activities.ShpShape.MapShapeFocusActivity;
import com.talritec.globexplorer.Activities.ShpShape.ShapePropertiesActivity;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Libraries.FileChooser.FileChooserDialog;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.ShapeFileTest;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpPolygon;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's file jobs from the map screen: import through the file
 * chooser and FileReaderActivity, a file handed over by another app, export and share, and
 * shapefiles. Every file is written here.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFileJobsTest {

    /**
     * GPX 1.1 sample: two way points, one route of two points and one track of two points, the
     * first with a speed in Garmin's TrackPointExtension; the import tests count these.
     */
    private static final String GPX_11 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\""
            + " xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v2\">\n"
            + "<wpt lat=\"44.25\" lon=\"5.75\"><ele>300</ele><name>Spring</name><desc>water</desc></wpt>\n"
            + "<wpt lat=\"44.3\" lon=\"5.8\"><name>Hut</name></wpt>\n"
            + "<rte><name>Loop</name><rtept lat=\"44.0\" lon=\"5.0\"><name>A</name></rtept>"
            + "<rtept lat=\"44.1\" lon=\"5.1\"><name>B</name></rtept></rte>\n"
            + "<trk><name>Ride</name><trkseg>\n"
            + "<trkpt lat=\"44.0\" lon=\"5.0\"><ele>250</ele><time>2024-06-01T08:00:00Z</time>"
            + "<extensions><gpxtpx:TrackPointExtension><gpxtpx:speed>5.0</gpxtpx:speed></gpxtpx:TrackPointExtension></extensions></trkpt>\n"
            + "<trkpt lat=\"44.01\" lon=\"5.01\"><ele>260</ele><time>2024-06-01T08:05:00Z</time></trkpt>\n"
            + "</trkseg></trk></gpx>\n";

    /**
     * GPX 1.0 sample: one way point and a two-point track whose speeds are plain elements of each
     * point.
     */
    private static final String GPX_10 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.0\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/0\">\n"
            + "<wpt lat=\"45.5\" lon=\"6.25\"><ele>1200</ele><name>Col</name></wpt>\n"
            + "<trk><name>Walk</name><trkseg>\n"
            + "<trkpt lat=\"45.0\" lon=\"6.0\"><ele>1000</ele><time>2024-06-01T08:00:00Z</time><speed>2.5</speed></trkpt>\n"
            + "<trkpt lat=\"45.01\" lon=\"6.01\"><ele>1010</ele><time>2024-06-01T08:10:00Z</time><speed>2.0</speed></trkpt>\n"
            + "</trkseg></trk></gpx>\n";

    /** Altitudes are in feet, -777 when unknown. */
    private static final String WPT = "OziExplorer Waypoint File Version 1.1\r\nWGS 84\r\nReserved 2\r\nReserved 3\r\n"
            + "1,Summit,45.8325,6.865,45000.0,0,1,3,0,65535,Top,0,0,0,15771,6,0,17\r\n"
            + "2,Lake,45.9,6.9,45000.0,0,1,3,0,65535,,0,0,0,-777,6,0,17\r\n";
    /**
     * Ozi track: four header lines, the track line named Hike, the point count 3, then points as
     * latitude, longitude, break flag, altitude in feet and date. The flag 1 on the third point
     * starts a second segment, and 3281 ft × 0.3048 gives the 1000.05 m checked on import.
     */
    private static final String PLT = "OziExplorer Track Point File Version 2.1\r\nWGS 84\r\nAltitude is in Feet\r\nReserved 3\r\n"
            + "0,2,255,Hike,0,0,2,8421376\r\n3\r\n"
            + "45.1,6.1,0,3281,45000.0,01-Jun-24,08:00:00\r\n45.11,6.11,0,3290,45000.1,01-Jun-24,08:05:00\r\n"
            + "45.2,6.2,1,3300,45000.2,01-Jun-24,09:00:00\r\n";
    /**
     * Ozi routes: each R line opens a route and the W lines after it carry its points, so Valley
     * gets V1 and V2 and Ridge gets R1.
     */
    private static final String RTE = "OziExplorer Route File Version 1.0\r\nWGS 84\r\nReserved 1\r\nReserved 2\r\n"
            + "R,  1,Valley,,255\r\n"
            + "W,  1,  1,  1,V1,45.3,6.3,45000.0,0,1,3,0,65535,first,0,0\r\n"
            + "W,  1,  2,  2,V2,45.4,6.4,45000.0,0,1,3,0,65535,second,0,0\r\n"
            + "R,  2,Ridge,,255\r\n"
            + "W,  2,  1,  3,R1,45.5,6.5,45000.0,0,1,3,0,65535,,0,0\r\n";
    /**
     * Ozi CE route file: the H3 line names the route Pass, and each W line adds a point.
     */
    private static final String RT2 = "H1,OziExplorer CE Route2 File Version 1.0\r\nH2,WGS 84\r\nH3,Pass,,0\r\n"
            + "W,P1,45.6,6.6,0\r\nW,P2,45.7,6.7,0\r\n";

    @Test
    public void importsTheTickedItemsOfOneFile() throws Exception {
        LibraryActivity library = openLibrary();
        File gpx = write(Constants.GPX_PATH, "outing.gpx", GPX_11);

        // Folder 0 of the import dialog, with the GPX file ticked in the chooser.
        FileReaderActivity reader = pickInChooser(library, 0, gpx);
        // Gives the reader time to parse the file before its section headers are read.
        Host.run(500);
        View fragment = reader.findViewById(R.id.fragment_container);
        // Header counts come from the file's content: two way points and one route.
        assertEquals("(2)", headerCount(fragment, R.id.waypoints_layout));
        assertEquals("(1)", headerCount(fragment, R.id.routes_layout));
        // Untick the route: only way points and the track are imported.
        ShadowView.clickOn(((CheckBox) ((ViewGroup) fragment.findViewById(R.id.routes_layout)).getChildAt(0).findViewById(R.id.header_checkbox)));
        ShadowView.clickOn(fragment.findViewById(R.id.import_button));
        Host.run(500);
        returnResult(library, reader);

        WayPoint spring = wayPoint("Spring");
        assertEquals(44.25, spring.getLatitude(), 1e-9);
        assertEquals(5.75, spring.getLongitude(), 1e-9);
        // The GPX ele value is kept in metres as written.
        assertEquals(300, spring.getAltitude(), 1e-6);
        assertNotNull(wayPoint("Hut"));
        assertEquals(2, track("Ride").getTrackPointCount());
        // The unticked route is not in the library.
        assertNull(route("Loop"));
        // The default here is true, so the reader must have written imported_rt as false itself.
        assertFalse(shadowOf(reader).getResultIntent().getBooleanExtra("imported_rt", true));
    }

    @Test
    public void importsSeveralFilesOfEachFormatAtOnce() throws Exception {
        LibraryActivity library = openLibrary();
        // One file per format: GPX 1.0, Ozi way points, track, routes and CE routes.
        File[] files = {write(Constants.GPX_PATH, "old.gpx", GPX_10), write(Constants.GPX_PATH, "points.wpt", WPT),
                write(Constants.GPX_PATH, "hike.plt", PLT), write(Constants.GPX_PATH, "walks.rte", RTE),
                write(Constants.GPX_PATH, "pass.rt2", RT2)};

        FileReaderActivity reader = pickInChooser(library, 0, files);
        // Import all takes every item of every file, with no per-item ticks.
        ShadowView.clickOn(reader.findViewById(R.id.import_all_button));
        Host.run(500);
        // The summary dialog is dismissed before the result is handed back.
        assertEquals("Toutes les données ont été importées avec succès.", dialogMessage());
        clickOk();
        returnResult(library, reader);

        assertEquals(1200, wayPoint("Col").getAltitude(), 1e-6);
        assertEquals(2, track("Walk").getTrackPointCount());
        // Ozi altitudes: 15771 ft, and -777 for none.
        assertEquals(4807.0, wayPoint("Summit").getAltitude(), 0.1);
        assertEquals(6.865, wayPoint("Summit").getLongitude(), 1e-5);
        // Ozi's -777 for no altitude is stored as -9999.
        assertEquals(-9999, wayPoint("Lake").getAltitude(), 0.0);
        // Each break flag starts a segment.
        Track hike = track("hike");
        // Named after the file, hike, not the Hike of its track line, since track() compares names
        // exactly. The first two points form one segment and 45.2 opens the second.
        assertEquals(2, hike.size());
        assertEquals(1000.05, hike.at(0).at(0).getAltitude(), 0.01);
        assertEquals(45.2, hike.at(1).at(0).getLatitude(), 1e-5);
        // Valley keeps its two W lines, and Ridge its one.
        assertEquals(2, route("Valley").size());
        assertEquals("second", route("Valley").at(1).getDescription());
        assertEquals(6.5, route("Ridge").at(0).getLongitude(), 1e-5);
        // The CE route's second point, P2.
        assertEquals(45.7, route("Pass").at(1).getLatitude(), 1e-5);
    }

    @Test
    public void opensAFileHandedOverByAnotherApp() throws Exception {
        Host.keepExternalStorage();
        Host.startToMap();
        Uri uri = Uri.parse("content://com.example.files/document/42");
        // The provider answers the display name query; the bytes come from the stream registered
        // on the shadow resolver below.
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.example.files");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PLT.getBytes(StandardCharsets.UTF_8)));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/octet-stream");

        // Resolving through the package manager checks that the manifest routes this VIEW intent
        // to FileReaderActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(FileReaderActivity.class.getName(), handler.activityInfo.name);
        // The reader is built with the intent aimed at the resolved component, as the system would
        // start it.
        FileReaderActivity reader = Robolectric.buildActivity(FileReaderActivity.class,
                view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name)).setup().get();
        Host.run(500);
        ShadowView.clickOn(reader.findViewById(R.id.import_button));
        Host.run(500);

        // Default false, so the reader must report a track import.
        assertTrue(shadowOf(reader).getResultIntent().getBooleanExtra("imported_trk", false));
        // The track takes the provider's display name without its extension, Mont Blanc, and all
        // three points.
        assertEquals(3, track("Mont Blanc").getTrackPointCount());
    }

    @Test
    public void exportsAskingBeforeOverwritingAndShares() throws Exception {
        LibraryActivity library = openLibrary();
        // Gives two way points, three routes (Loop, Valley, Ridge) and one track (Ride).
        importAll(library, write(Constants.GPX_PATH, "outing.gpx", GPX_11), write(Constants.GPX_PATH, "walks.rte", RTE));
        LibraryItemsTest.pick(library, R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_wayPointsSelectAll);

        exportAs(library, "all points");
        File exported = new File(Constants.GPX_PATH, "all points.gpx");
        assertEquals(2, read(exported).getWayPointList().size());
        // Emptying the file keeps it present, so the second export meets an existing name.
        Files.write(exported.toPath(), new byte[0]);
        exportAs(library, "all points");
        // The overwrite question starts with the file's name.
        assertTrue(dialogMessage().startsWith("all points.gpx " + library.getString(R.string.already_exists_in_that_folder)));
        clickOk();
        Host.run(500);
        // Two way points again: OK rewrote the emptied file, and read checks it parses.
        assertEquals(2, read(exported).getWayPointList().size());

        // Three routes: one file each, sent together.
        ShadowView.clickOn(library.findViewById(R.id.LIBRARY_routesTab));
        LibraryItemsTest.pick(library, R.id.LIBRARY_routesExtraMenuToggleButton, R.id.LIBRARY_routesSelectAll);
        Intent send = share(library, R.id.LIBRARY_routesImportExportToggleButton);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Loop, Valley and Ridge, one file each.
        assertEquals(3, uris.size());
        for (Uri uri : uris) {
            // URIs carry the app's FileProvider authority; the file itself is found in TEMP_PATH
            // by the URI's last segment.
            assertEquals("com.talritec.globexplorer.fileprovider", uri.getAuthority());
            File file = new File(Constants.TEMP_PATH, uri.getLastPathSegment());
            // Each file is named after the one route it holds.
            assertEquals(file.getName(), read(file).getRouteList().at(0).getName() + ".gpx");
            assertEquals(1, read(file).getRouteList().size());
        }

        // One track: a single file, sent alone.
        ShadowView.clickOn(library.findViewById(R.id.LIBRARY_tracksTab));
        LibraryItemsTest.pick(library, R.id.LIBRARY_tracksExtraMenuToggleButton, R.id.LIBRARY_trackDetailSelectAll);
        send = share(library, R.id.LIBRARY_tracksImportExportToggleButton);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A single track goes by ACTION_SEND with one stream, named after the track.
        assertEquals("Ride.gpx", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void shapefilePickedForImportIsListedMeasuredAndFocusedOnTheMap() throws Exception {
        LibraryActivity library = openLibrary();
        // A file that is no shapefile is refused as unreadable, not as too large.
        assertNull(pickInChooser(library, 1, write(Constants.OTHER_FORMATS_PATH, "notes.shp", "not a shapefile")));
        Host.run(500);
        // The refusal ends with the unreadable-file message.
        assertTrue(dialogMessage().endsWith("Le fichier n'a pas pu être lu."));
        clickOk();
        // With a real shapefile, the dialog reports the datum read from parcel.prj.
        assertNull(pickInChooser(library, 1, parcel()));
        Host.run(500);
        assertTrue(dialogMessage().contains("Datum reconnu : "));
        ListView list = library.findViewById(R.id.LIBRARY_listView);
        assertEquals(1, list.getAdapter().getCount());
        // The row is titled with the file name without .shp.
        assertEquals("parcel", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.shpItemTitle)).getText().toString());

        // The user taps the file's row, then its shape's row.
        Host.tapRow(list, 0);
        // The first tap opens the file's shapes, so the same row index 0 is then its first shape.
        Host.tapRow(list, 0);
        IntentForResult started = shadowOf(library).getNextStartedActivityForResult();
        // The library opens ShapePropertiesActivity for a result with this request code.
        assertEquals(1027, started.requestCode);
        ShapePropertiesActivity properties = Robolectric.buildActivity(ShapePropertiesActivity.class, started.intent).setup().get();
        assertEquals(library.getString(R.string.polygon) + " N° 1", text(properties, R.id.shape_name));
        // The square's 4 × 1000 = 4000 m of projected coordinates is shown as 4003 m, and its 1
        // 000 000 m2 as about 1 001 900 m2; the regex takes either decimal separator.
        assertEquals(4003 + " m", text(properties, R.id.shape_perimeter));
        assertTrue(text(properties, R.id.shape_area).matches("1001900[.,]\\d\\d m2"));
        // Lambert 93 converted: the square's south side lies on the origin's latitude, 46°30'N.
        assertEquals(FormatHelper.getSingleton().getLatitudeText(46.5), text(properties, R.id.shape_latitude_value_1));

        // The button is found by its label text.
        clickButton(properties, library.getString(R.string.shape_show_on_map));
        MapShapeFocusActivity focus = Robolectric.buildActivity(MapShapeFocusActivity.class,
                shadowOf(properties).getNextStartedActivity()).setup().get();
        assertTrue(text(focus, R.id.informationMenuTitle).endsWith(library.getString(R.string.polygon)));
        // The expected latitude comes from the same shape's center, index 1, read from the
        // app-wide shapefile list.
        double[] center = ((ShpPolygon) GlobeXplorerApplication.getShpWrapperList().get(0).shapeAt(0)).getShapeCenter();
        assertEquals(FormatHelper.getSingleton().getLatitudeText(center[1]), text(focus, R.id.mapShapeLatitude));
    }

    @Test
    public void malformedGpxGivesTheLineOfTheError() throws Exception {
        LibraryActivity library = openLibrary();
        File bad = write(Constants.GPX_PATH, "bad.gpx", "<?xml version=\"1.0\"?>\n<gpx version=\"1.1\">\n<wpt lat=\"1\" lon=\"2\">\n<name>X</wpt>\n</gpx>\n");

        FileReaderActivity reader = pickInChooser(library, 0, bad);
        Host.run(500);
        // A single bad file shows the import error with its line number.
        assertEquals(library.getString(R.string.file_import_error) + "\n" + library.getString(R.string.error_at_line) + " 4", dialogMessage());

        // With import all, the bad file is listed in the summary and the good one still imports.
        reader = pickInChooser(library, 0, bad, write(Constants.GPX_PATH, "old.gpx", GPX_10));
        ShadowView.clickOn(reader.findViewById(R.id.import_all_button));
        Host.run(500);
        assertTrue(dialogMessage().endsWith("bad.gpx : erreur ligne 4\n"));
        assertNotNull(wayPoint("Col"));

        // An empty colour keeps the default one; every item of the file still reads.
        GPXContainer colours = read(write(Constants.GPX_PATH, "colours.gpx", GPX_11.replace("</name>", "</name><extensions><color></color></extensions>")));
        // Every </name> got an empty color extension, on each named item alike, and read still
        // returns 0.
        assertEquals(2, colours.getWayPointList().size());
        assertEquals(2, colours.getRouteList().at(0).size());
        assertEquals(1, colours.getTrackList().size());
    }

    @Test
    public void exportedItemsImportBackTheSame() throws Exception {
        LibraryActivity library = openLibrary();
        // Gives two way points, the route Loop and the tracks Ride and hike.
        importAll(library, write(Constants.GPX_PATH, "outing.gpx", GPX_11), write(Constants.GPX_PATH, "hike.plt", PLT));
        // One route: the name offered is the route's, which the file keeps on import.
        String[] names = {"way points", null, "tracks"};
        // The arrays line up by index: tab, actions menu and select-all for way points, routes and
        // tracks, with names[i] the export name.
        int[] tabIds = {R.id.LIBRARY_pointsTab, R.id.LIBRARY_routesTab, R.id.LIBRARY_tracksTab};
        int[] menuIds = {R.id.LIBRARY_wayPointsExtraMenuToggleButton, R.id.LIBRARY_routesExtraMenuToggleButton, R.id.LIBRARY_tracksExtraMenuToggleButton};
        int[] selectAllIds = {R.id.LIBRARY_wayPointsSelectAll, R.id.LIBRARY_routesSelectAll, R.id.LIBRARY_trackDetailSelectAll};
        for (int i = 0; i < 3; i++) {
            ShadowView.clickOn(library.findViewById(tabIds[i]));
            LibraryItemsTest.pick(library, menuIds[i], selectAllIds[i]);
            // Each tab's whole selection is exported to its own file.
            exportAs(library, names[i]);
        }
        GPXContainer points = read(new File(Constants.GPX_PATH, "way points.gpx"));
        GPXContainer routes = read(new File(Constants.GPX_PATH, "Loop.gpx"));
        GPXContainer tracks = read(new File(Constants.GPX_PATH, "tracks.gpx"));

        WayPointList wayPoints = GlobeXplorerApplication.getWayPointList();
        assertEquals(2, wayPoints.size());
        assertEquals(2, points.getWayPointList().size());
        // Way points are compared in list order: name, description, coordinates and altitude must
        // come back exactly equal.
        for (int i = 0; i < wayPoints.size(); i++) {
            WayPoint a = wayPoints.at(i), b = points.getWayPointList().at(i);
            assertArrayEquals(new Object[] {a.getName(), a.getDescription(), a.getLatitude(), a.getLongitude(), a.getAltitude()},
                    new Object[] {b.getName(), b.getDescription(), b.getLatitude(), b.getLongitude(), b.getAltitude()});
        }
        Route loop = routes.getRouteList().at(0);
        assertEquals("Loop", loop.getName());
        assertEquals(route("Loop").size(), loop.size());
        assertEquals(route("Loop").at(1).getLatitude(), loop.at(1).getLatitude(), 0.0);
        TrackList trackList = tracks.getTrackList();
        for (int i = 0; i < trackList.size(); i++) {
            // Each exported track is matched by name with the library's: same segment and point
            // counts, same first latitude of the last segment, same first altitude within 1e-3 and
            // same first time.
            Track a = track(trackList.at(i).getName()), b = trackList.at(i);
            assertEquals(a.size(), b.size());
            assertEquals(a.getTrackPointCount(), b.getTrackPointCount());
            assertEquals(a.at(a.size() - 1).at(0).getLatitude(), b.at(b.size() - 1).at(0).getLatitude(), 0.0);
            assertEquals(a.at(0).at(0).getAltitude(), b.at(0).at(0).getAltitude(), 1e-3);
            assertEquals(a.at(0).at(0).getTime(), b.at(0).at(0).getTime());
        }
        // Both Ride and hike were exported.
        assertEquals(2, trackList.size());
    }

    @Test
    public void aTrackAndAShapefileAreDeletedFromTheirMenus() throws Exception {
        LibraryActivity library = openLibrary();
        importAll(library, write(Constants.GPX_PATH, "outing.gpx", GPX_11), write(Constants.GPX_PATH, "old.gpx", GPX_10));
        ShadowView.clickOn(library.findViewById(R.id.LIBRARY_tracksTab));
        ListView list = library.findViewById(R.id.LIBRARY_listView);
        // The open track is deleted from its detail: the tracks list comes back with the other one.
        Host.tapRow(list, 0);
        // Row 0 opened a track's detail; its Actions menu offers delete there.
        ShadowView.clickOn(library.findViewById(R.id.LIBRARY_tracksExtraMenuToggleButton));
        LibraryItemsTest.clickText(library, library.getString(R.string.delete));
        clickOk();
        // Host.run gives the deletion time to reach the database before it is counted.
        Host.run(300);
        assertEquals(1, GlobeXplorerApplication.getTrackList().size());
        assertEquals(1, GlobeXplorerApplication.getGlobeXplorerDatabase().getTracks().size());
        // The detail closes and the list shows the remaining track.
        assertFalse(library.findViewById(R.id.LIBRARY_detailLayout).isShown());
        assertTrue(list.getChildAt(0).isShown());
        // One tap on Actions opens its menu again.
        LibraryItemsTest.click(library, R.id.LIBRARY_tracksExtraMenuToggleButton);
        // Delete with nothing ticked only shows a toast.
        LibraryItemsTest.click(library, R.id.LIBRARY_tracksDeleteButton);
        assertEquals(library.getString(R.string.no_tracks_selected), LibraryRulesTest.toast());
        // Ticks the remaining track by its row index.
        LibraryItemsTest.tick(library, 0);
        LibraryItemsTest.pick(library, R.id.LIBRARY_tracksExtraMenuToggleButton, R.id.LIBRARY_tracksDeleteButton);
        clickOk();
        // The app-wide list is empty as soon as OK is clicked; the database is counted after
        // Host.run.
        assertEquals(0, GlobeXplorerApplication.getTrackList().size());
        Host.run(300);
        assertEquals(0, GlobeXplorerApplication.getGlobeXplorerDatabase().getTracks().size());

        // pickInChooser goes through the way points' import menu, so the points tab comes back
        // first.
        ShadowView.clickOn(library.findViewById(R.id.LIBRARY_pointsTab));
        File parcel = parcel();
        File field = new File(parcel.getParent(), "field.shp");
        // field.shp and field.prj copy parcel's, giving two shapefiles of the same square.
        Files.copy(parcel.toPath(), field.toPath());
        Files.copy(new File(parcel.getParent(), "parcel.prj").toPath(), new File(parcel.getParent(), "field.prj").toPath());
        assertNull(pickInChooser(library, 1, parcel, field));
        Host.run(500);
        // Dismisses the import report.
        clickOk();
        // The list now shows the two shapefiles.
        assertEquals(2, list.getAdapter().getCount());
        // Tout sélectionner ticks every shapefile and closes the menu; Tout désélectionner unticks them.
        LibraryItemsTest.pick(library, R.id.LIBRARY_shapeWrapperExtraMenuToggleButton, R.id.LIBRARY_shapeWrapperSelectAll);
        assertFalse(library.findViewById(R.id.LIBRARY_shapeWrapperExtraMenuLayout).isShown());
        assertEquals("true true", ticks(list));
        LibraryItemsTest.pick(library, R.id.LIBRARY_shapeWrapperExtraMenuToggleButton, R.id.LIBRARY_shapeWrapperDeselectAll);
        assertEquals("false false", ticks(list));
        // Back closes the shapefile menu; one tap on Actions opens it again.
        ShadowView.clickOn(library.findViewById(R.id.LIBRARY_shapeWrapperExtraMenuToggleButton));
        // Both key events are sent, since a back press is handled when the key is released after
        // being pressed.
        library.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        library.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowView.clickOn(library.findViewById(R.id.LIBRARY_shapeWrapperExtraMenuToggleButton));
        LibraryItemsTest.click(library, R.id.LIBRARY_shapeWrapperSelectAll);
        LibraryItemsTest.pick(library, R.id.LIBRARY_shapeWrapperExtraMenuToggleButton, R.id.LIBRARY_shapeWrapperDeleteButton);
        clickOk();
        // Both shapefiles left the app-wide list and the shown list.
        assertEquals(0, GlobeXplorerApplication.getShpWrapperList().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The shown rows' check boxes, ticked or not. */
    private static String ticks(ListView list) throws InterruptedException {
        // Lets the list lay out its rows before the check boxes are read; only the first two rows
        // are read.
        Host.run(100);
        return ((CheckBox) list.getChildAt(0).findViewById(R.id.SHPLISTITEM_checkBox)).isChecked() + " "
                + ((CheckBox) list.getChildAt(1).findViewById(R.id.SHPLISTITEM_checkBox)).isChecked();
    }

    /** A document provider of another app: the display name of the file it serves. */
    public static class OtherAppFiles extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Whatever the URI or projection, returns one row with the display name Mont Blanc.plt,
         * which the reader uses as the file's name.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"Mont Blanc.plt"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        /**
         * Writes change nothing: insert returns null, delete and update 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the app, and the library from the map screen's menu. */
    private static LibraryActivity openLibrary() throws Exception {
        Host.keepExternalStorage();
        MapViewActivity map = Host.startToMap();
        // The library button is in the extra menu, which its toolbar toggle opens.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_open_library_btn));
        // The map starts the library for a result with request code 999.
        IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(999, started.requestCode);
        // Clearing the map's queue keeps this start from being read by a later
        // getNextStartedActivity on the map.
        shadowOf(map).clearNextStartedActivities();
        // Built from the recorded intent, so the library receives what the map passed.
        return Robolectric.buildActivity(LibraryActivity.class, started.intent).setup().get();
    }

    /**
     * Import: the folder choice, then the files ticked in the chooser. Returns the FileReaderActivity
     * the library starts with them, or null when it starts none.
     */
    private static FileReaderActivity pickInChooser(LibraryActivity library, int folder, File... files) {
        // Import is reached through the way points' import and export menu.
        LibraryItemsTest.pick(library, R.id.LIBRARY_wayPointsImportExportToggleButton, R.id.LIBRARY_import);
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        // Taps the folder's row in the folder dialog, then confirms.
        Host.tapRow(folders.getListView(), folder);
        ShadowView.clickOn(folders.getButton(AlertDialog.BUTTON_POSITIVE));
        IntentForResult started = shadowOf(library).getNextStartedActivityForResult();
        // The library starts the chooser for a result with request code 1120.
        assertEquals(1120, started.requestCode);
        FileChooserDialog chooser = Robolectric.buildActivity(FileChooserDialog.class, started.intent).setup().get();
        ListView list = chooser.findViewById(android.R.id.list);
        for (File file : files) {
            // Each wanted file is ticked by tapping the row whose adapter item equals it; a file
            // not listed is skipped without error.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (file.equals(list.getAdapter().getItem(i))) {
                    Host.tapRow(list, i);
                }
            }
        }
        ShadowView.clickOn(chooser.findViewById(R.id.fdButtonSelect));
        // The chooser's result is handed to the library by hand, since both are built as separate
        // activities.
        shadowOf(library).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        started = shadowOf(library).getNextStartedActivityForResult();
        // No further start means the library handled the files itself, as it does for shapefiles.
        if (started == null) return null;
        // Files for the reader are started with request code 1032.
        assertEquals(1032, started.requestCode);
        return Robolectric.buildActivity(FileReaderActivity.class, started.intent).setup().get();
    }

    /**
     * Import all of the given files from folder 0, then OK on the summary and the result back to
     * the library.
     */
    private static void importAll(LibraryActivity library, File... files) throws Exception {
        FileReaderActivity reader = pickInChooser(library, 0, files);
        ShadowView.clickOn(reader.findViewById(R.id.import_all_button));
        Host.run(500);
        clickOk();
        returnResult(library, reader);
    }

    private static void clickOk() {
        ShadowView.clickOn(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Runs what the OK click posted before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    private static void returnResult(LibraryActivity library, FileReaderActivity reader) {
        // The reader finishes once it has set its result.
        assertTrue(reader.isFinishing());
        // A fresh intent to FileReaderActivity is matched against the library's recorded start to
        // find the request code.
        shadowOf(library).receiveResult(new Intent(library, FileReaderActivity.class), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    /** Export of the selection of the current tab into the GPX folder under this name, or the one offered. */
    private static void exportAs(LibraryActivity library, String name) throws Exception {
        int[] toggles = {R.id.LIBRARY_wayPointsImportExportToggleButton, R.id.LIBRARY_routesImportExportToggleButton, R.id.LIBRARY_tracksImportExportToggleButton};
        // The export is picked from whichever of the three toggles is shown.
        for (int toggle : toggles) {
            if (library.findViewById(toggle).isShown()) LibraryItemsTest.pick(library, toggle, R.id.LIBRARY_export);
        }
        // The first dialog is confirmed as offered; the next one is the name prompt.
        ShadowView.clickOn(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null name keeps the name the prompt offers.
        if (name != null) editText(prompt.getWindow().getDecorView()).setText(name);
        ShadowView.clickOn(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        // Time for the file to be written before a test reads it.
        Host.run(500);
    }

    /** Share of the selection of the current tab: the intent handed to the chooser. */
    private static Intent share(LibraryActivity library, int importExportToggle) throws Exception {
        LibraryItemsTest.pick(library, importExportToggle, R.id.LIBRARY_share);
        Host.run(500);
        // The library starts a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A 1 km square in Lambert 93 from the projection's origin, with its .prj, in the other formats' folder. */
    private static File parcel() throws Exception {
        File folder = new File(Constants.OTHER_FORMATS_PATH);
        folder.mkdirs();
        // Shape type 5 is the shapefile polygon; its one part starts at point 0, and the ring
        // repeats its first corner to close. Corners are Lambert 93 metres, 1000 apart.
        File shp = ShapeFileTest.write(folder, "parcel.shp", 5, ShapeFileTest.parts(5, new int[] {0}, new double[][] {
                {700000, 6600000}, {700000, 6601000}, {701000, 6601000}, {701000, 6600000}, {700000, 6600000}}, false));
        // The .prj beside the .shp names the datum and the Lambert projection the import reports
        // and converts with.
        write(folder.getPath(), "parcel.prj", "PROJCS[\"RGF_1993_Lambert_93\",GEOGCS[\"GCS_RGF_1993\",DATUM[\"D_RGF_1993\","
                + "SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],"
                + "PROJECTION[\"Lambert_Conformal_Conic\"],UNIT[\"Meter\",1.0]]");
        return shp;
    }

    private static EditText editText(View view) {
        // Depth-first search of the view tree: the first EditText found is returned, or null when
        // there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickButton(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Views are matched on their text and the first match is clicked; with no match get(0)
        // throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ShadowView.clickOn(found.get(0));
    }

    private static String headerCount(View fragment, int sectionId) {
        // A section's first child is its header row, which holds the item count as "(n)".
        return ((TextView) ((ViewGroup) fragment.findViewById(sectionId)).getChildAt(0).findViewById(R.id.header_data_count_text_view)).getText().toString();
    }

    private static String dialogMessage() {
        // Message of the newest dialog shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File write(String folder, String name, String content) throws Exception {
        // Creates the folder if needed; an existing file of that name is overwritten.
        new File(folder).mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static GPXContainer read(File file) {
        GPXContainer container = new GPXContainer();
        // 0 from populateFromFilePath is taken as a good read; any other code fails the test.
        assertEquals(0, container.populateFromFilePath(file.getPath()));
        return container;
    }

    private static WayPoint wayPoint(String name) {
        WayPointList list = GlobeXplorerApplication.getWayPointList();
        // First way point with exactly that name, or null when none has it.
        for (int i = 0; i < list.size(); i++) if (name.equals(list.at(i).getName())) return list.at(i);
        return null;
    }

    private static Route route(String name) {
        RouteList list = GlobeXplorerApplication.getRouteList();
        // Same lookup over the routes.
        for (int i = 0; i < list.size(); i++) if (name.equals(list.at(i).getName())) return list.at(i);
        return null;
    }

    private static Track track(String name) {
        TrackList list = GlobeXplorerApplication.getTrackList();
        // Same lookup over the tracks.
        for (int i = 0; i < list.size(); i++) if (name.equals(list.at(i).getName())) return list.at(i);
        return null;
    }
}
