/*
 * Records a named track through the toolbar's record menu, feeding position fixes through the test
 * host between start, pause, resume and stop. It then checks the track stored in the database
 * against the one listed on the map, which splits at the pause. Last, the map is centred, zoomed
 * in and drawn to a bitmap to check that the track's colour lies under the pixel of a position on
 * its second segment. The fix helper runs the host after each fix, so each fix is handled in
 * order.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.Tracker;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A track recorded under a name, paused and stopped, kept in the database and drawn. */
@RunWith(RobolectricTestRunner.class)
public class TrackRecordJobTest {

    @Test
    public void recordPauseAndStopATrack() throws Exception {
        MapViewActivity map = MapScreen.start();
        MapView mapView = map.findViewById(R.id.mapView);
        Tracker tracker = GlobeXplorerApplication.getTracker();

        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_track_record_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.startTrackRecordButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's name field is found by walking its view tree, since it is not looked up by
        // id here.
        EditText name = (EditText) findEditText(dialog.getWindow().getDecorView()); // the name field the dialog holds
        name.setText("Col du Galibier");
        MapScreen.confirm();
        // Gives the recorder 500 ms to start before the test checks that it records.
        Host.run(500);
        assertTrue(tracker.isRecording());

        // heading north then east (each turn makes a track point), a pause, and more going south
        fix(45.00, 6.00, 0);
        fix(45.01, 6.00, 0);
        // The bearing turns from 0 to 90 here, so (45.01, 6.01) becomes the stored track's second
        // point, as checked below.
        fix(45.01, 6.01, 90);
        fix(45.01, 6.02, 90);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_track_record_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.pauseTrackRecordButton));
        assertTrue(tracker.isPaused());
        // Delivered while paused, far off the path driven before and after the pause.
        fix(45.30, 6.30, 90);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_track_record_toggle_btn));
        // The start button resumes the paused recording, and the map's list then shows a second
        // segment.
        ShadowView.clickOn(map.findViewById(R.id.startTrackRecordButton));
        fix(45.00, 6.02, 180);
        fix(44.99, 6.02, 180);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_track_record_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.stopTrackRecordButton));
        Host.run(500);
        assertTrue(tracker.isStopped());

        TrackList stored = GlobeXplorerApplication.getGlobeXplorerDatabase().getTracks();
        // The recorded track is taken as the last one the database returns.
        Track track = stored.at(stored.size() - 1);
        // the database keeps the points each turn made, the list on the map also each segment's last fix
        assertEquals("Col du Galibier", track.getName());
        assertEquals(3, track.getTrackPointCount());
        assertEquals(45.01, track.at(0).at(1).getLatitude(), 1e-9);
        assertEquals(6.01, track.at(0).at(1).getLongitude(), 1e-9);
        Track shown = GlobeXplorerApplication.getTrackList().at(GlobeXplorerApplication.getTrackList().size() - 1);
        // Two segments: the recording is split at the pause.
        assertEquals(2, shown.size());
        assertEquals(5, shown.getTrackPointCount());

        // drawn in its colour on the map, followed and zoomed in to 12.7 m a pixel
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_center_toggle_btn));
        for (int i = 0; i < 11; i++) ShadowView.clickOn(map.findViewById(R.id.zoom_in_button));
        XN3View xn3View = map.findViewById(R.id.xn3View);
        Host.run(1500);
        // Longitude comes first, then latitude; 44.999 lies between the last two fixes, 45.00 and
        // 44.99, on longitude 6.02.
        double[] pos = {6.02, 44.999, 0}; // on the second segment
        float[] pix = new float[3];
        xn3View.getCurPixFromPos(pos, 1, true, pix, -1000f);
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        // Masking with 0xffffff compares only the red, green and blue bytes and leaves alpha out.
        assertEquals(shown.getColor() & 0xffffff, bitmap.getPixel((int) pix[0], (int) pix[1]) & 0xffffff);
        // A new ARGB_8888 bitmap starts as all zero, so 0 here means nothing was drawn 60 px left
        // of the track.
        assertEquals(0, bitmap.getPixel((int) pix[0] - 60, (int) pix[1]));
    }

    /**
     * Runs the host for 200 ms after each fix, so the tracker handles it before the next one
     * arrives.
     */
    private static void fix(double latitude, double longitude, float bearing) throws Exception {
        Host.deliverFix(latitude, longitude, 2000, 20f, bearing);
        Host.run(200);
    }

    /**
     * Searches depth first and returns the first EditText in child order, or null when the tree
     * holds none.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
