/*
 * Checks where the map looks after a focus request. The requests are way points selected in the
 * shared list and sent back from the library, a one-record shapefile written to disk and loaded,
 * and one of two selected tracks picked from a dialog. The way-point tests share
 * focusFromTheLibrary, which fills the application's WayPointList, walks the extra menu to the
 * library and replays its result through pause and resume. The delayed zoom-out only happens in
 * frames, so draw renders them by hand. Every test reads the centre and resolution from an
 * XN3View, and the first also reads the map set.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.talritec.globexplorer.Activities.LibraryActivity;
import com.talritec.globexplorer.Activities.MapTrackFocusActivity;
import com.talritec.globexplorer.Activities.ShpShape.MapShapeFocusActivity;
import com.talritec.globexplorer.AsyncTasks.LoadShapeFileAsync;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.XN3.XN3DataFile;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map focuses on what the library selected, zooming out to fit far way points once it has settled, and on
 * the track picked among several; a shapefile's shape is shown centred.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFocusTest {

    @Test
    public void mapFocusesOnTheWayPointsSelectedInTheLibrary() throws Exception {
        MapViewActivity map = Host.startToMap();
        XN3View xn3View = map.findViewById(R.id.xn3View);
        // Two points one degree apart on each axis.
        WayPointList wayPoints = focusFromTheLibrary(map, new double[][]{{45.0, 6.0}, {46.0, 7.0}});

        // The centre is the midpoint: (45 + 46) / 2 = 45.5 and (6 + 7) / 2 = 6.5.
        assertEquals(45.5, xn3View.getLatitude(), 1e-9);
        assertEquals(6.5, xn3View.getLongitude(), 1e-9);
        assertEquals("GT0WORLD", xn3View.getCurrentEnsemble());
        // The resolution is the world map set's finest 2D level, getMinRes2D(0), not one chosen to
        // fit the points, which are close enough here.
        assertEquals(XN3DataFile.getMinRes2D(0), xn3View.getResolution(), 1e-9);
        // After focusing, the way points are expected to be deselected.
        assertTrue(wayPoints.getSelectedWayPoints().size() == 0);
        MapScreen.close(map);
    }

    @Test
    public void mapZoomsOutToFarWayPointsTwoSecondsAfterFocusing() throws Exception {
        MapViewActivity map = Host.startToMap();
        XN3View xn3View = map.findViewById(R.id.xn3View);
        MapView mapView = map.findViewById(R.id.mapView);
        // Points ten degrees of latitude and twenty of longitude apart, too far to fit at the
        // finest resolution.
        focusFromTheLibrary(map, new double[][]{{40.0, 0.0}, {50.0, 20.0}});

        // The first frames are drawn before the two seconds have passed: the map keeps its zoom.
        Host.run(100);
        draw(mapView);
        assertEquals(XN3DataFile.getMinRes2D(0), xn3View.getResolution(), 1e-9);
        // Advancing the main-looper clock two seconds passes the delay. The resolution is compared
        // only after the next frames, since the zoom-out is expected to happen while drawing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        draw(mapView);
        // A larger resolution means the map zoomed out to fit both points.
        assertTrue(xn3View.getResolution() > XN3DataFile.getMinRes2D(0));
        MapScreen.close(map);
    }

    @Test
    public void shapeFocusCentresTheMapOnTheShape() throws Exception {
        Host.prepare();
        new File(Constants.SHP_PATH).mkdirs();
        // A 128-byte shapefile holding one record. Its fields are written partly big-endian and
        // partly little-endian by switching the buffer's order between the two chains. The two
        // doubles 5.37 and 43.30 are what the centre is later compared with as longitude and
        // latitude.
        ByteBuffer shp = ByteBuffer.allocate(128);
        shp.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, 64).putInt(100, 1).putInt(104, 10);
        shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1).putInt(108, 1).putDouble(112, 5.37).putDouble(120, 43.30);
        // try-with-resources closes the file before the loader reads it.
        try (FileOutputStream out = new FileOutputStream(new File(Constants.SHP_PATH, "calanques.shp"))) {
            out.write(shp.array());
        }
        // The list size before loading is the index the new wrapper is expected to take; it is
        // passed on as current_shp_wrapper.
        int wrapperIndex = GlobeXplorerApplication.getShpWrapperList().size();
        // execute().get() blocks until the loading task finishes. Both listener methods are empty,
        // so a failed load only shows up in the later asserts.
        new LoadShapeFileAsync(new LoadShapeFileAsync.EventListener() {
            @Override
            public void onLoadShapeFileSuccess(int info, int datum) {
            }

            @Override
            public void onLoadShapeFileFailure(int errorType) {
            }
        }, "calanques.shp", "calanques").execute().get();
        Host.run(100);

        // Asks for record 0 of that wrapper, in the GT0WORLD map set at resolution 500.
        Intent focus = new Intent(RuntimeEnvironment.getApplication(), MapShapeFocusActivity.class)
                .putExtra("ensemble", "GT0WORLD").putExtra("resolution", 500.0)
                .putExtra("current_shp_wrapper", wrapperIndex).putExtra("position", 0)
                .putExtra("mode", MapShapeFocusActivity.MODE_SINGLE_SHAPE);
        MapShapeFocusActivity activity = Robolectric.buildActivity(MapShapeFocusActivity.class, focus).setup().get();
        // Idling 150 ms of main-looper time lets the activity centre its view before the checks.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        XN3View xn3View = activity.findViewById(R.id.xn3ViewMapShape);
        assertEquals(43.30, xn3View.getLatitude(), 1e-9);
        assertEquals(5.37, xn3View.getLongitude(), 1e-9);
        // The requested resolution is kept unchanged.
        assertEquals(500.0, xn3View.getResolution(), 1e-9);
        // Only checks that the latitude label is filled, not its text.
        assertTrue(((TextView) activity.findViewById(R.id.mapShapeLatitude)).getText().length() > 0);
    }

    @Test
    public void pickingOneOfTheTracksCentresTheMapOnIt() throws Exception {
        MapViewActivity map = Host.startToMap();
        // Deselecting first leaves only the two tracks added here selected for the multiple-track
        // mode.
        GlobeXplorerApplication.getTrackList().deselectAll();
        for (double[] start : new double[][]{{45.0, 6.0}, {46.0, 7.0}}) {
            Track track = new Track();
            track.setName("Track " + start[0]);
            TrackSegment segment = new TrackSegment();
            // Three points, each 0.01 degree north of the one before, starting at the given
            // position.
            for (int i = 0; i < 3; i++) segment.appendTrackPoint(new TrackPoint(start[0] + 0.01 * i, start[1], 1000f));
            track.appendSegment(segment);
            track.setSelected(true);
            GlobeXplorerApplication.getTrackList().addTrack(track);
        }

        Intent focus = new Intent(RuntimeEnvironment.getApplication(), MapTrackFocusActivity.class)
                .putExtra("ensemble", "GT0WORLD").putExtra("resolution", 500.0)
                .putExtra("mode", MapTrackFocusActivity.MODE_MUTLIPLE_TRACK);
        MapTrackFocusActivity activity = Robolectric.buildActivity(MapTrackFocusActivity.class, focus).setup().get();
        // With several tracks the centre button asks which one.
        ShadowView.clickOn(activity.findViewById(R.id.centerOnTrack));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 is the second track, which starts at 46.0, 7.0. The map is expected on that first
        // point, not on the track's middle, which would be at latitude 46.01.
        Host.tapRow(dialog.getListView(), 1);
        XN3View xn3View = activity.findViewById(R.id.xn3ViewMapTrack);
        assertEquals(46.0, xn3View.getLatitude(), 1e-9);
        assertEquals(7.0, xn3View.getLongitude(), 1e-9);
        // Choosing a row is expected to close the dialog.
        assertFalse(dialog.isShowing());
        MapScreen.close(map);
    }

    /**
     * Way points at the positions selected in the app's list; the user opens the library from the map and comes back
     * asking to focus on them. Returns the list.
     */
    private static WayPointList focusFromTheLibrary(MapViewActivity map, double[][] positions) {
        // The list is the application's shared one, so deselecting first keeps earlier selections
        // out of the focus.
        WayPointList wayPoints = GlobeXplorerApplication.getWayPointList();
        wayPoints.deselectAll();
        for (double[] position : positions) {
            WayPoint wayPoint = new WayPoint(position[0], position[1], 0f);
            wayPoint.setSelected(true);
            wayPoints.appendWayPoint(wayPoint);
        }

        // The library button is in the extra menu, which its toolbar toggle opens.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        // The library is started for a result, and the assert checks that the intent targets
        // LibraryActivity.
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_open_library_btn));
        Intent library = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(LibraryActivity.class.getName(), library.getComponent().getClassName());
        // Pause, then result, then resume: the order Android uses when an activity started for a
        // result returns to its caller.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
        // The reply carries isFocus true and the mode extra, with no way points in it; the map
        // works from the shared list filled above.
        shadowOf(map).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("isFocus", true).putExtra("mode", 3));
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(map);
        return wayPoints;
    }

    /** The map drawn as the screen draws it, again while it asks to be (Robolectric draws no view). */
    private static void draw(MapView mapView) {
        // An off-screen ARGB bitmap the size of the view, used only as a drawing target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws again while the view stays dirty, capped at 1000 frames so a view that keeps
        // invalidating itself cannot loop forever.
        for (int frame = 0; frame < 1000 && mapView.isDirty(); frame++) {
            mapView.draw(canvas);
        }
    }
}
