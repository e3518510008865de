package com.talritec.globexplorer;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GPS fixes from the location service reaching the map's information panel, with the geoid correction, and no longer once the map is closed; logs and crash files. */
@RunWith(RobolectricTestRunner.class)
public class InformationMenuTest {

    @Test
    public void fixesReachThePanelWithTheAltitudeCorrectedByTheGeoidHeight() throws Exception {
        // A new process has not started its location listeners yet; an earlier test's map may have.
        GlobeXplorerApplication.unsetAllLocationListeners();
        MapViewActivity map = Host.startToMap();
        // The panel's own switch: a long press on the altitude, then confirm.
        Host.longPress(map.findViewById(R.id.INFOMENU_altitude));
        ShadowView.clickOn(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Fixes in Paris, 150 m above the ellipsoid, where EGM96 puts the geoid 45.61 m above it; the
        // app takes a new altitude for the panel every fifth fix.
        for (int fix = 0; fix < 6; fix++) {
            Host.deliverFix(48.85, 2.35, 150, 10f, 90f);
        }
        // The geoid height is looked up in the background.
        for (int i = 0; i < 100 && text(map, R.id.informationMenuAltitude).startsWith("-"); i++) {
            Host.run(50);
        }

        assertEquals("104 m", text(map, R.id.informationMenuAltitude));
        assertEquals(FormatHelper.getSingleton().getLatitudeText(48.85), text(map, R.id.informationMenuLatitude));
        assertEquals(FormatHelper.getSingleton().getLongitudeText(2.35), text(map, R.id.informationMenuLongitude));
        assertEquals(FormatHelper.getSingleton().getSpeed(10), text(map, R.id.informationMenuSpeedNmea));
    }

    @Test
    public void aClosedMapsPanelNoLongerFollowsTheFixes() throws Exception {
        GlobeXplorerApplication.unsetAllLocationListeners();
        MapViewActivity map = Host.startToMap();
        Host.deliverFix(48.85, 2.35, 150, 10f, 90f);
        // Android destroys the map screen while the app's process, and its explorer, go on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(map);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(map);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(map);
        Host.deliverFix(45.0, 6.0, 150, 10f, 90f);
        assertEquals(FormatHelper.getSingleton().getLatitudeText(48.85), text(map, R.id.informationMenuLatitude));
    }

    @Test
    public void aStartWithTheGeoidCorrectionOnSaysSoInThePanel() throws Exception {
        GlobeXplorerApplication.unsetAllLocationListeners();
        GlobeXplorerApplication.getPreferences().edit().putInt("prefs_geo_correction", 1).commit();
        MapViewActivity map = Host.startToMap();
        assertEquals(map.getString(R.string.altitude_correction_on), text(map, R.id.correctionStatus));
    }

    @Test
    public void theSessionLogAndACrashReportAreWrittenInTheAppFolders() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> endedByPlatform = new ArrayList<>();
        // The platform's handler, which ends the process after a crash.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> endedByPlatform.add(e));
        try {
            // A new process: its first message, from the Application, comes before the splash makes the app's folders.
            Logger.singleton = null;
            Logger.info("first message of the session");
            Host.startToMap();
            File[] logs = new File(Environment.getExternalStorageDirectory(), Constants.getAppDirName() + "/logs").listFiles();
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("INFO   : first message of the session"));
            assertTrue(log.contains("INFO   : Finishing SplashScreenActivity"));

            // Constants' paths were fixed when the first test of this JVM loaded the class.
            new File(Constants.DEBUG_PATH).mkdirs();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash of the test");
            });
            crashing.start();
            crashing.join();
            File[] reports = new File(Constants.DEBUG_PATH).listFiles((dir, name) -> name.endsWith(".stacktrace"));
            assertEquals(1, reports.length);
            assertTrue(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: crash of the test"));
            assertEquals("crash of the test", endedByPlatform.get(0).getMessage());
            reports[0].delete();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    private static String text(MapViewActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }
}
