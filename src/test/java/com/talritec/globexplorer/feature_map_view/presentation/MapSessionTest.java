/*
 * Drives the map activity through a fix, a view-mode toggle from the extra menu and the centre
 * toggle, then reads the session values back from the database to check they follow the 3D view's
 * camera. It then pauses and stops the activity through Robolectric's instrumentation and checks
 * that position, resolution and ensemble were saved and that the autosave file was written.
 * Finally it resumes the activity and quits through the back button's confirmation dialog.
 */
package com.talritec.globexplorer.feature_map_view.presentation;

import android.content.DialogInterface;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Models.Database.GlobeXplorer.SessionValues;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.XN3.XN3View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The map's session is saved when the view mode changes and when the map pauses and stops; quit. */
@RunWith(RobolectricTestRunner.class)
public class MapSessionTest {

    @Test
    public void sessionIsSavedOnViewModeChangePauseAndStopThenQuit() throws Exception {
        MapViewActivity map = Host.startToMap();
        XN3View xn3View = map.findViewById(R.id.xn3View);
        Host.deliverFix(45.5, 6.25, 1500, 0f, 0f);
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(((ToggleButton) map.findViewById(R.id.extra_menu_mapview_xn3_view_mode_toggle_button)));
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_center_toggle_btn));
        // Lets the work posted by the clicks run for 500 ms before the session is read back.
        Host.run(500);
        SessionValues session = GlobeXplorerApplication.getGlobeXplorerDatabase().getSessionValues();
        assertEquals(0, session.getView_mode());
        assertEquals(xn3View.getCamPitch(), session.getPitch(), 1e-6);
        assertTrue(session.getResolution() != xn3View.getCamPitch());

        File autosave = new File(Constants.GPX_PATH + Constants.AUTOSAVE_FILE_NAME);
        // Deleted first, so a non-empty file afterwards can only come from the pause and stop.
        autosave.delete();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(map);
        Host.run(1000);
        session = GlobeXplorerApplication.getGlobeXplorerDatabase().getSessionValues();
        assertEquals(xn3View.getLatitude(), session.getLatitude(), 1e-9);
        // The view's resolution is cut to an int before it is compared with the stored value.
        assertEquals((int) xn3View.getResolution(), session.getResolution(), 1e-9);
        assertEquals(xn3View.getCurrentEnsemble(), session.getEnsemble());
        assertTrue(autosave.length() > 0);

        // Start then resume brings the activity back to the foreground, so the back press meets a
        // running screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(map);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(map);
        map.onBackPressed();
        // The back press opens a confirmation dialog, and its positive button quits.
        ShadowView.clickOn(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.run(100);
        assertTrue(map.isFinishing());
        MapScreen.close(map);
    }
}
