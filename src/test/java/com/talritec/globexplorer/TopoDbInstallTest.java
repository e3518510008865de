package com.talritec.globexplorer;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The toponym (place-name) database: installed from a zip the user copied, or downloaded by the worker. */
@RunWith(RobolectricTestRunner.class)
public class TopoDbInstallTest {

    private static final String ZIP = "/tests/databases/toponymes_gps_globe.db.zip";

    @After
    public void removeTheDatabase() {
        // The app keeps the open database in a static; a new process starts without one.
        GlobeXplorerApplication.setToponymeDatabase(null);
        new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db.zip").delete();
        new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db").delete();
    }

    @Test
    public void zipCopiedIntoTheDatabasesFolderIsInstalledAtStartAndKeptOnTheNextStart() throws Exception {
        // The user copies the zip (here the download host's) into the app's databases folder.
        File zip = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db.zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(StandInServers.start().getUrl() + ZIP).openStream()) {
            Files.copy(in, zip.toPath());
        }
        Application app = Host.prepare();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AlertDialog prompt = null;
        for (int i = 0; i < 300 && prompt == null; i++) {
            Host.run(100);
            prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertEquals(app.getString(R.string.load), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent map = Host.runUntilStarted(30000);
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        try (Cursor paris = GlobeXplorerApplication.getToponymeDatabase().getFilteredPlaceCursor("Paris", 5)) {
            assertEquals(1, paris.getCount());
        }

        // The next start: a new process, whose Application deletes a database it finds not installed.
        app.onCreate();
        Host.run(500);
        assertTrue(app.getDatabasePath("toponymes_gps_globe.db").exists());
    }
}
