package com.talritec.globexplorer.Activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Activities.Account.LicenceStepsTest;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check the map screen makes, on the version the licensing stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @After
    public void latestVersionIsTheAppsAgain() throws Exception {
        StandInServers.start().getLicensingApi().setLatestVersion(Constants.VERSION, 21);
    }

    @Test
    public void newerVersionIsOfferedAndItsDownloadHandedToTheDownloadManager() throws Exception {
        StandInServers servers = StandInServers.start();
        servers.getLicensingApi().setLatestVersion("2.14.0.0", 21);
        MapViewActivity map = Host.startToMap();
        AlertDialog offer = (AlertDialog) LicenceStepsTest.waitForDialog(map.getString(R.string.updateAvailable));
        // The offer's positive button accepts the update.
        ShadowView.clickOn(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs what the click posted, so the download request exists before
        // DownloadManager is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) map.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request: accepting queued the APK once.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(servers.getUrl() + "/updates/latest/GlobeXplorer_2.14.0.0.apk", shadowOf(request).getUri().toString());
        // The file is saved under a fixed name, whatever the version.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/GlobeXplorer.apk"));
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        StandInServers servers = StandInServers.start();
        MapViewActivity map = Host.startToMap();
        for (int i = 0; i < 250 && !servers.getLicensingApi().getRequests().contains("getLatestApplicationVersion 49874132"); i++) {
            Host.run(20);
        }
        // Extra time after the request, so that a dialog the answer would open has had its chance
        // to appear before it is looked for.
        Host.run(300);
        assertTrue(servers.getLicensingApi().getRequests().contains("getLatestApplicationVersion 49874132"));
        assertFalse(showsDialog(map.getString(R.string.updateAvailable)));
    }

    @Test
    public void versionsAreComparedPartByPartAndAnUpdateTooNewForTheDeviceIsToldOnceUnlessAskedAgain() throws Exception {
        Host.prepare();
        // Starts from empty preferences so nothing stored earlier decides whether a dialog shows.
        GlobeXplorerApplication.getPreferences().edit().clear().commit();
        SupportContactActivity screen = Robolectric.buildActivity(SupportContactActivity.class).setup().get();
        for (String older : new String[]{"2.12.9.0", "1.20.0.0", "2.13.0.0"}) {
            screen.onWebApiGetLatestApplicationVersion(200, older, 21, true);
        }
        // A failed call, code -4 with no version, shows nothing either.
        screen.onWebApiGetLatestApplicationVersion(-4, null, 0, true);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        for (String newer : new String[]{"2.13.1.0", "2.14.0.0", "3.0.0.0"}) {
            screen.onWebApiGetLatestApplicationVersion(200, newer, 21, true);
            assertTrue(newer, showsDialog(screen.getString(R.string.updateAvailable)));
            // Reset so that each newer version is checked against its own dialog only.
            ShadowDialog.reset();
        }

        // An update asking for API 99, above the device's, turns the offer into the
        // incompatibility message, with the device as 15 (API 35) and the update's release
        // unknown.
        screen.onWebApiGetLatestApplicationVersion(200, "2.14.0.0", 99, true);
        AlertDialog tooNew = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.x_y_app_update_incompatible, "15 (API 35)", "? (API 99)"),
                ((TextView) tooNew.findViewById(android.R.id.message)).getText().toString());
        // The neutral button stops this notice: the same answer afterwards shows no dialog.
        ShadowView.clickOn(tooNew.getButton(DialogInterface.BUTTON_NEUTRAL));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
        screen.onWebApiGetLatestApplicationVersion(200, "2.14.0.0", 99, true);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    /**
     * True when a dialog still showing has this message; dialogs without a message view are
     * skipped, and contentEquals compares whatever CharSequence the view holds.
     */
    private static boolean showsDialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }
}
