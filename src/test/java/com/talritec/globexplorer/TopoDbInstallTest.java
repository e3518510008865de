/*
 * Drives both ways the toponym database reaches the app: a zip already in Constants.DATABASES_PATH
 * that the splash screen offers to load, and a download that the map's search button offers and
 * TopoDbDownloadListenableWorker carries out. ShadowDownloadManager only records requests, so
 * completeDownload fetches the file itself from the host that StandInServers.start() returns and
 * sends ACTION_DOWNLOAD_COMPLETE. startDownloadFromSearch must run before completeDownload,
 * lastWork or progress, because it records the request id and the new work's id. The @After method
 * clears the static database and both files, so each test starts without a database.
 */
package com.talritec.globexplorer;

import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toponym (place-name) database: installed from a zip the user copied, or downloaded by the worker. */
@RunWith(RobolectricTestRunner.class)
public class TopoDbInstallTest {

    /**
     * Path of the database zip on the StandInServers host, appended to its base URL.
     */
    private static final String ZIP = "/tests/databases/toponymes_gps_globe.db.zip";

    /** The download work the test started last. */
    private UUID work;

    @After
    public void removeTheDatabase() {
        // The app keeps the open database in a static; a new process starts without one.
        GlobeXplorerApplication.setToponymeDatabase(null);
        // Both the zip and the unzipped file are deleted; delete only returns false when a file is
        // absent, so cleanup also works after a test that installed nothing.
        new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db.zip").delete();
        new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db").delete();
    }

    /**
     * The splash screen finds the copied zip and shows a prompt whose positive button reads
     * R.string.load; tapping it leads to MapViewActivity with a database that finds "Paris".
     */
    @Test
    public void zipCopiedIntoTheDatabasesFolderIsInstalledAtStartAndKeptOnTheNextStart() throws Exception {
        // The user copies the zip (here the download host's) into the app's databases folder.
        File zip = new File(Constants.DATABASES_PATH, "toponymes_gps_globe.db.zip");
        // Files.copy fails when the parent folder is missing, so the databases folder is created
        // first.
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(StandInServers.start().getUrl() + ZIP).openStream()) {
            // Without REPLACE_EXISTING this copy throws if the zip is already there, which the
            // @After deletion rules out between tests.
            Files.copy(in, zip.toPath());
        }
        Application app = Host.prepare();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // setup alone does not leave the prompt shown, so the loop runs until a dialog exists.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.load), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowView.clickOn(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // Returns the Intent of the next started activity, with a limit of 30000, which covers the
        // unzip and install.
        Intent map = Host.runUntilStarted(30000);
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        // The cursor is closed by try-with-resources; exactly one row must match "Paris" in the
        // installed database.
        try (Cursor paris = GlobeXplorerApplication.getToponymeDatabase().getFilteredPlaceCursor("Paris", 5)) {
            assertEquals(1, paris.getCount());
        }

        // The next start: a new process, whose Application deletes a database it finds not installed.
        app.onCreate();
        // After onCreate replays a start, this run gives any deletion time to happen; the file
        // must still exist, so the first start's install counts as complete.
        Host.run(500);
        assertTrue(app.getDatabasePath("toponymes_gps_globe.db").exists());
    }

    /**
     * With no database, the search button offers a download; the work reports
     * PROGRESS_DOWNLOAD_STARTED, and after a successful completion a toast, a preference flag and
     * a working query all show the install.
     */
    @Test
    public void searchWithoutDatabaseOffersTheDownloadThatTheWorkerInstalls() throws Exception {
        StandInServers.start();
        MapViewActivity map = Host.startToMap();
        long id = startDownloadFromSearch(map);
        assertTrue(progress(map).getBoolean(TopoDbDownloadListenableWorker.PROGRESS_DOWNLOAD_STARTED, false));

        // A null path keeps the request's own URL, so the real zip is fetched into the request's
        // destination.
        completeDownload(map, id, null, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(map.getString(R.string.topo_db_install_success_msg), waitForToast());
        assertTrue(GlobeXplorerApplication.getPreferences().getBoolean("toponyme_db_install_success", false));
        try (Cursor paris = GlobeXplorerApplication.getToponymeDatabase().getFilteredPlaceCursor("Saint Den", 5)) {
            assertEquals(1, paris.getCount());
        }
    }

    /**
     * Runs two downloads: the first reports STATUS_FAILED and must end its work with
     * ERROR_DOWNLOAD, and the second succeeds but holds the host's answer for a missing path,
     * which must end its work with ERROR_INSTALL.
     */
    @Test
    public void aFailedDownloadOrAFileThatIsNoDatabaseEndsTheWorkWithItsErrorValue() throws Exception {
        StandInServers.start();
        MapViewActivity map = Host.startToMap();

        completeDownload(map, startDownloadFromSearch(map), null, DownloadManager.STATUS_FAILED);
        assertEquals(map.getString(R.string.download_error), waitForToast());
        assertEquals(TopoDbDownloadListenableWorker.ERROR_DOWNLOAD, lastWork(map).getOutputData().getInt(TopoDbDownloadListenableWorker.ERROR, 0));

        // The host answers with its "not found" page instead of the zip: nothing to unzip, nothing to install.
        ShadowToast.reset();
        // ShadowToast was reset just above, so waitForToast waits for this download's toast
        // instead of returning the first error's text at once.
        long id = startDownloadFromSearch(map);
        // The path is one the host does not serve; completeDownload copies its error body into the
        // destination in place of the zip.
        completeDownload(map, id, "/tests/databases/missing.zip", DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(map.getString(R.string.install_error), waitForToast());
        assertEquals(TopoDbDownloadListenableWorker.ERROR_INSTALL, lastWork(map).getOutputData().getInt(TopoDbDownloadListenableWorker.ERROR, 0));
    }

    /** Taps the search button of a map with no toponym database and accepts the download; returns its id. */
    private long startDownloadFromSearch(MapViewActivity map) throws Exception {
        // Ids of the works already known, so the work this tap starts can be picked out
        // afterwards.
        List<UUID> before = new ArrayList<>();
        for (WorkInfo earlier : works(map)) before.add(earlier.getId());
        ShadowView.clickOn(map.findViewById(R.id.search_layout_search_fab));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.download), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowDownloadManager downloads = shadowOf(map.getSystemService(DownloadManager.class));
        // The request count before the tap; the wait below ends once a new request has been
        // enqueued.
        int requests = downloads.getRequestCount();
        ShadowView.clickOn(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        Host.runUntil(() -> downloads.getRequestCount() > requests);
        // Scans ids 1 to 9999 and keeps the highest one that has a request, taken as the one just
        // enqueued; it stays 0 if none is found in that range.
        long id = 0;
        for (long i = 1; i < 10000; i++) {
            if (downloads.getRequest(i) != null) id = i;
        }
        // WorkManager, one per process, still lists the works of earlier tests.
        for (WorkInfo work : works(map)) {
            // The last work not listed before the tap becomes this.work, which lastWork and
            // progress read.
            if (!before.contains(work.getId())) this.work = work.getId();
        }
        // completeDownload later writes the file to this destination, so its name must be the
        // zip's.
        assertEquals("toponymes_gps_globe.db.zip", shadowOf(downloads.getRequest(id)).getDestination().getLastPathSegment());
        // Polls up to 50 times, running 100 between checks, for the worker to report that the
        // download started; it returns without failing if that never happens.
        for (int i = 0; i < 50 && !progress(map).getBoolean(TopoDbDownloadListenableWorker.PROGRESS_DOWNLOAD_STARTED, false); i++) {
            Host.run(100);
        }
        return id;
    }

    /**
     * Plays the DownloadManager: for a successful download, fetches the request's URL (or another
     * path of the same host) into the request's destination; then sets the status and tells the app.
     */
    private static void completeDownload(MapViewActivity map, long id, String otherPath, int status) throws Exception {
        // shadowOf is applied twice: first to the DownloadManager to look the request up by id,
        // then to the request for its URI, destination and status.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(map.getSystemService(DownloadManager.class)).getRequest(id));
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            String url = otherPath == null ? request.getUri().toString() : StandInServers.start().getUrl() + otherPath;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 answer is still copied, from the error stream, so a "not found" body
            // reaches the destination as if it were the download.
            try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream()) {
                // REPLACE_EXISTING lets a second download in the same test overwrite the file the
                // first one left.
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The status is set before the broadcast, so the app sees the final status when it reacts
        // to the completion.
        request.setStatus(status);
        map.getApplicationContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    private static List<WorkInfo> works(MapViewActivity map) throws Exception {
        // Works are found by the worker's class name used as tag, so the list also holds works
        // left by earlier tests.
        return WorkManager.getInstance(map).getWorkInfosByTag(TopoDbDownloadListenableWorker.class.getName()).get();
    }

    /**
     * Reads the work recorded by the last startDownloadFromSearch, which must have run first.
     */
    private WorkInfo lastWork(MapViewActivity map) throws Exception {
        return WorkManager.getInstance(map).getWorkInfoById(work).get();
    }

    private androidx.work.Data progress(MapViewActivity map) throws Exception {
        return lastWork(map).getProgress();
    }

    private static String waitForToast() throws InterruptedException {
        // Any toast ends the wait, which is why callers reset ShadowToast when an earlier toast is
        // still present.
        Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
