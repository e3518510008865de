/*
 * Drives the settings screen under Robolectric the way a user would: views are tapped by id, the
 * latest dialog is answered, and any activity started for a result is built by the test and its
 * result is handed back with receiveResult. The first test follows a full round trip: map screen,
 * settings, colour selector, file chooser, then a restart through the splash screen, after which a
 * fresh settings screen must show every choice. The other tests open settings straight after
 * Host.prepare and check stored preferences, a simulated new process, a cancelled geoid change,
 * the automatic maps-folder search and the sensor and NMEA status lines. click and
 * clickDialogButton idle the main looper after each tap, so the next step sees what that tap
 * posted.
 */
package com.talritec.globexplorer.feature_settings;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talritec.globexplorer.Activities.ColorSelectorActivity;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Libraries.FileChooser.FileChooserDialog;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.FormatHelper;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (opened from the map screen): each page's choices, colours, maps folder, restart, values read back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void choicesMadeInSettingsAreReadBackAfterTheRestartTheyAskFor() throws Exception {
        MapViewActivity map = Host.startToMap();
        // The request is kept: its intent is needed again to hand the settings result back to the
        // map screen once settings finishes.
        IntentForResult settingsRequest = openSettings(map);
        // Settings is built from the intent the map screen asked for, so its result goes to the
        // same request.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsRequest.intent).setup().get();

        // Compass and crosshair are each tapped once; the read-back expects the compass checked
        // and the crosshair unchecked.
        click(settings, R.id.SETTINGS_2DCompass);
        click(settings, R.id.SETTINGS_2DCrosshairDisplay);
        // A tab is tapped before the controls of its page, in the order a user would take.
        click(settings, R.id.SETTINGS_3DTab);
        click(settings, R.id.SETTINGS_3DHeadingBar);
        click(settings, R.id.SETTINGS_generalTab);
        click(settings, R.id.SETTINGS_GeneralUnitsFormat2);
        click(settings, R.id.SETTINGS_GeneralCoordFormat3);
        click(settings, R.id.SETTINGS_frequency_low);
        // Turning geoid correction on opens a confirmation dialog; only the positive answer sets
        // the state to 1.
        click(settings, R.id.SETTINGS_geo_correction_on);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, GlobeXplorerApplication.getGeoidSeparationPrefState());
        // The unit format is already miles here, before any restart, because the shared
        // FormatHelper is updated as the choice is made.
        assertEquals(FormatHelper.UNIT_MI, FormatHelper.getSingleton().getUnitFormat());

        // Track colour, picked in the colour selector.
        click(settings, R.id.SETTINGS_GeneralTrackColor);
        // Tapping the track colour starts ColorSelectorActivity for a result; the test builds that
        // activity from the request's own intent.
        IntentForResult colorRequest = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ColorSelectorActivity.class.getName(), colorRequest.intent.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(ColorSelectorActivity.class, colorRequest.intent).setup().get();
        ViewGroup palette = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        // Taps the third swatch in the second row of the palette; the stored colour is checked at
        // the end of the test.
        ShadowView.clickOn(((ViewGroup) palette.getChildAt(1)).getChildAt(2));
        // The selector's result code and data are handed to settings as the system would on
        // return.
        shadowOf(settings).receiveResult(colorRequest.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // Maps folder, browsed to in the file chooser; the app then asks for a restart.
        File mapsFolder = new File(Environment.getExternalStorageDirectory(), "GpsGlobe/maps");
        // mkdirs returns false if the folder already exists, so this also proves the chooser is
        // shown a newly made folder.
        assertTrue(mapsFolder.mkdirs());
        click(settings, R.id.settings_browse_maps_path);
        IntentForResult browse = shadowOf(settings).getNextStartedActivityForResult();
        FileChooserDialog chooser = Robolectric.buildActivity(FileChooserDialog.class, browse.intent).setup().get();
        // Walks the chooser down from its start to the maps folder, one tapped row per level.
        browseTo(chooser, mapsFolder);
        ShadowView.clickOn(chooser.findViewById(R.id.fdButtonSelect));
        shadowOf(settings).receiveResult(browse.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // A new maps folder brings up a restart dialog; accepting it finishes settings with its
        // result set.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(settings.isFinishing());
        // Passing the settings result to the map screen makes it start the splash screen and
        // finish itself.
        shadowOf(map).receiveResult(settingsRequest.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Intent restart = shadowOf(map).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(map.isFinishing());
        // The screens started before the restart were followed above: the restarted app's own start is the one to follow.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Robolectric.buildActivity(SplashScreenActivity.class, restart).setup();
        // runUntilStarted waits, with a limit of 30000, for the splash screen to start its next
        // activity, and that intent builds the restarted map screen.
        MapViewActivity restarted = Robolectric.buildActivity(MapViewActivity.class, Host.runUntilStarted(30000)).setup().get();
        // A new settings screen opened from the restarted map must read its state from stored
        // preferences alone.
        SettingsActivity readBack = Robolectric.buildActivity(SettingsActivity.class, openSettings(restarted).intent).setup().get();

        assertTrue(checked(readBack, R.id.SETTINGS_2DCompass));
        assertFalse(checked(readBack, R.id.SETTINGS_2DCrosshairDisplay));
        assertTrue(checked(readBack, R.id.SETTINGS_3DHeadingBar));
        assertTrue(checked(readBack, R.id.SETTINGS_GeneralUnitsFormat2));
        assertTrue(checked(readBack, R.id.SETTINGS_GeneralCoordFormat3));
        assertTrue(checked(readBack, R.id.SETTINGS_frequency_low));
        assertTrue(checked(readBack, R.id.SETTINGS_geo_correction_on));
        // "#1E88E5" with its alpha lowered by one, as the app stores colours.
        assertEquals(0xFE1E88E5, GlobeXplorerApplication.getPreferences().getInt("prefs_trackColor", 0));
        // The maps path line shows the folder chosen in the file chooser, not just any stored
        // default.
        assertEquals(mapsFolder.getAbsolutePath(), ((TextView) readBack.findViewById(R.id.maps_path_text_view)).getText().toString());
    }

    @Test
    public void aNewProcessStartsWithTheFormatsAndGeoidCorrectionStoredInSettings() throws Exception {
        Host.prepare();
        // Built without an intent, as no map screen is needed to check what is stored.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.SETTINGS_generalTab);
        // Picks units format 3 and coordinate format 2; after the simulated restart they come back
        // as UNIT_NM and coordinate format 1.
        click(settings, R.id.SETTINGS_GeneralUnitsFormat3);
        click(settings, R.id.SETTINGS_GeneralCoordFormat2);
        click(settings, R.id.SETTINGS_geo_correction_on);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // A new process: the app's shared formats and correction state start afresh, then Android
        // runs the Application's onCreate.
        FormatHelper.singleton = null;
        // Setting the correction state to off first means a state of 1 afterwards can only come
        // from onCreate reading preferences.
        GlobeXplorerApplication.updateAltitudeCorrectionStatus(false);
        RuntimeEnvironment.getApplication().onCreate();

        // With the singleton cleared, getSingleton builds a new FormatHelper, whose formats must
        // come from preferences.
        assertEquals(FormatHelper.UNIT_NM, FormatHelper.getSingleton().getUnitFormat());
        assertEquals(1, FormatHelper.getSingleton().getCoordFormat());
        assertEquals(1, GlobeXplorerApplication.getGeoidSeparationPrefState());
    }

    @Test
    public void aCancelledGeoidChangeOrTheSameMapsFolderAgainChangesNothing() throws Exception {
        Host.prepare();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.SETTINGS_generalTab);
        click(settings, R.id.SETTINGS_geo_correction_on);
        // Cancelling must put the radio back to off and write no prefs_geo_correction key at all.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(checked(settings, R.id.SETTINGS_geo_correction_off));
        assertFalse(GlobeXplorerApplication.getPreferences().contains("prefs_geo_correction"));

        // This folder is never created: the chooser is skipped and its result is built by hand.
        String maps = new File(Environment.getExternalStorageDirectory(), "maps").getAbsolutePath();
        // RESULT_PATH and search_folder are the extras the settings screen reads from a chooser
        // result.
        Intent chosen = new Intent().putExtra("RESULT_PATH", maps).putExtra("search_folder", "maps");
        click(settings, R.id.settings_browse_maps_path);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        // The first choice of this folder differs from the stored one, so a restart dialog is
        // shown; it is dismissed without an answer.
        Dialog restart = ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        restart.dismiss();
        click(settings, R.id.settings_browse_maps_path);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        // Choosing the same folder again shows no new dialog: the latest one is still the
        // dismissed dialog, and the stored path stays the same.
        assertEquals(restart, ShadowDialog.getLatestDialog());
        assertEquals(maps, GlobeXplorerApplication.getPreferences().getString("prefs_externalStorage", null));
    }

    @Test
    public void autoSearchSavesTheMapsFolderOfTheSdCardOrSaysThereIsNoCard() throws Exception {
        Host.prepare();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.SETTINGS_generalTab);
        click(settings, R.id.settings_auto_search_maps_path);
        // Without removable storage the search shows a toast with a custom view, whose toastText
        // view holds the not-found message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastText);
        assertEquals(settings.getString(R.string.sd_card_path_not_found), toast.getText().toString());

        // The host inserts an SD card (the storage of the app's files) holding GpsGlobe/maps.
        File appFiles = settings.getExternalFilesDir(null);
        // Marks the storage holding the app's files as removable, so the search now treats it as
        // an SD card.
        ShadowEnvironment.setExternalStorageRemovable(appFiles, true);
        // The maps folder is made three levels above the app's files folder, where the search is
        // expected to find it.
        File maps = new File(appFiles.getParentFile().getParentFile().getParentFile(), "GpsGlobe/maps");
        assertTrue(maps.mkdirs());
        click(settings, R.id.settings_auto_search_maps_path);
        // The first positive answer confirms the folder found and stores its path.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(maps.getAbsolutePath(), GlobeXplorerApplication.getPreferences().getString("prefs_externalStorage", null));
        // The second positive answer accepts the restart, which sets restart_app in the result for
        // the map screen.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("restart_app", false));
    }

    @Test
    public void aDeviceWithAnAccelerometerAndNoNmeaIsShownSo() throws Exception {
        Application app = Host.prepare();
        // The accelerometer is added before settings is built, so the screen's setup already sees
        // it; no NMEA data is ever sent, hence no.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.yes), ((TextView) settings.findViewById(R.id.sensor_detected)).getText().toString());
        assertEquals(settings.getString(R.string.no), ((TextView) settings.findViewById(R.id.nmea_received)).getText().toString());
    }

    /** Taps the map screen's settings button; returns the request it makes. */
    static IntentForResult openSettings(MapViewActivity map) {
        // The settings button lives in the extra menu, which the toggle opens first.
        ShadowView.clickOn(map.findViewById(R.id.mapview_toolbar_extra_menu_toggle_btn));
        ShadowView.clickOn(map.findViewById(R.id.extra_menu_mapview_settings_btn));
        IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        // The map screen must start settings with request code 1012 for its result to be handled
        // as a settings result.
        assertEquals(1012, request.requestCode);
        return request;
    }

    static void click(Activity activity, int id) {
        ShadowView.clickOn(activity.findViewById(id));
        // Idling the main looper runs what the tap posted, such as dialogs, toasts or page
        // changes, before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialogs may come from AppCompat or from the platform; each class has its own getButton,
        // so the cast follows the actual type.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        ShadowView.clickOn(button);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the chooser's entries down from where it starts to the folder. */
    private static void browseTo(FileChooserDialog chooser, File folder) {
        List<File> path = new ArrayList<>();
        for (File f = folder; f != null; f = f.getParentFile()) path.add(0, f);
        ListView list = chooser.findViewById(android.R.id.list);
        for (File step : path) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (step.equals(list.getAdapter().getItem(i)) && i > 0) {
                    Host.tapRow(list, i);
                    break;
                }
            }
        }
    }
}
