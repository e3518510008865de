package com.talritec.globexplorer.Activities.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.Libraries.FileChooser.FileChooserDialog;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.feature_splash.presentation.SplashScreenActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.talritec.globexplorer.Host.PASSWORD;
import static com.talritec.globexplorer.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The licence steps, which the licensing stand-in always refuses; the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class LicenceStepsTest {

    @Test
    public void orphanDatasetActivationIsRefusedAndTheStartGoesOnWithoutIt() throws Exception {
        Host.keepExternalStorage();
        Host.prepare();
        String email = "orphans@example.org";
        StandInServers servers = StandInServers.start();
        createConfirmedAccount(servers, email);
        // A small XN3 text dataset labelled GT5TEST is written, with no .xnc certificate for it in
        // CERTS_PATH. GT5TEST is the name the activation request must carry.
        File dataset = new File(Constants.MAPS_PATH, "GT5TEST/GT5TEST.xn3");
        dataset.getParentFile().mkdirs();
        Files.write(dataset.toPath(), ("XN3 stand-in dataset 1\nlabel:GT5TEST\nname:GT5TEST|title:Test|scale:25000|group:Test\n"
                + "copyright:Test map|source:test|date:2026\ncenter:6.2 45.5\ntexres:0.0001 0.002\nbox:6 6.5 45.2 45.8\n")
                .getBytes(StandardCharsets.UTF_8));
        // The name matches Validation's product file pattern: one underscore between GT5TEST and
        // the serial, so 4712 is the serial expected in the isSerialRegistered request.
        File idu = new File(Constants.PRODUCTS_PATH, "GT5TEST_4712.idu");
        idu.getParentFile().mkdirs();
        idu.createNewFile();
        // The created files are removed in finally, so a failed assertion does not leave them for
        // later tests.
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            String accountType = Host.playAccountService(splash);
            // The start-up asks whether to activate the found dataset. Accepting it leads to the
            // authenticator's menu built just below.
            AlertDialog ask = (AlertDialog) waitForDialog(splash.getString(R.string.orphansDatasetsFoundProceedWithActivation));
            ShadowView.clickOn(ask.getButton(DialogInterface.BUTTON_POSITIVE));
            Host.run(200);

            LoginSignUpMenuActivity menu = Robolectric.buildActivity(LoginSignUpMenuActivity.class,
                    Host.addAccountThroughAuthenticator(splash, accountType)).setup().get();
            // This time the menu's login button is used, for the account already made.
            ShadowView.clickOn(menu.findViewById(R.id.LOGINSIGNUPMENU_login));
            ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
            type(login, R.id.LOGIN_username, email);
            type(login, R.id.LOGIN_password, PASSWORD);
            ShadowView.clickOn(login.findViewById(R.id.LOGIN_ok));
            // Up to 250 rounds of Host.run(20), stopping as soon as the login screen finishes,
            // before its result goes back to the menu.
            for (int i = 0; i < 250 && !login.isFinishing(); i++) {
                Host.run(20);
            }
            shadowOf(menu).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

            // nextScreen passes over any screens started before the map.
            assertEquals(MapViewActivity.class.getName(), nextScreen(MapViewActivity.class).getComponent().getClassName());
            assertTrue(servers.getLicensingApi().getRequests().contains("bulkDatasetActivationRequest " + email + "/" + Host.ANDROID_ID + "/GT5TEST"));
            // The start's product search asked about the serial of the product file found.
            assertTrue(servers.getLicensingApi().getRequests().contains("isSerialRegistered " + email + "/4712"));
            // The activation was refused, so the dataset stays in the orphans list. No certificate
            // file is written and no GT5TEST ensemble is loaded.
            assertTrue(GlobeXplorerApplication.getOrphansList().contains(dataset.getPath()));
            assertFalse(new File(Constants.CERTS_PATH, "GT5TEST.xnc").exists());
            assertFalse(GlobeXplorerApplication.getXN3DataCollection().ensembleExists("GT5TEST"));
        } finally {
            // The files go first, then the GT5TEST folder, which File.delete removes only once it
            // is empty.
            idu.delete();
            dataset.delete();
            dataset.getParentFile().delete();
        }
    }

    @Test
    public void productRegistrationIsRefusedForTheSearchedAndTheBrowsedFile() throws Exception {
        Host.prepare();
        StandInServers servers = StandInServers.start();
        String email = "products@example.org";
        createConfirmedAccount(servers, email);
        // The account name is written straight into preferences, and both external-storage keys
        // are removed, before the register screen is built.
        GlobeXplorerApplication.getPreferences().edit().putString("prefs_accountUsername", email)
                .remove("external_sd_path").remove("prefs_externalStorage").commit();
        // Serial 4711 is the value the search is expected to send to the server.
        File idu = new File(Constants.PRODUCTS_PATH, "GT5TEST_4711.idu");
        idu.getParentFile().mkdirs();
        idu.createNewFile();
        try {
            RegisterProductActivity register = Robolectric.buildActivity(RegisterProductActivity.class).setup().get();
            ShadowView.clickOn(register.findViewById(R.id.REGISTERPRODUCT_search));
            // The serial is unknown to the server: the search says it failed and offers to browse.
            waitForDialog(register.getString(R.string.auto_search_could_not_proceed_external)).dismiss();
            assertTrue(servers.getLicensingApi().getRequests().contains("getProductNameFromSerial " + email + "/4711"));
            assertEquals(register.getString(R.string.registerProductSearchFailed),
                    ((TextView) register.findViewById(R.id.REGISTERPRODUCT_message)).getText().toString());

            ShadowView.clickOn(register.findViewById(R.id.REGISTERPRODUCT_browse));
            // Browsing first asks for confirmation. Its positive button is what leads to the file
            // chooser started for result.
            ShadowView.clickOn(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            Host.run(100);
            ShadowActivity.IntentForResult browse = shadowOf(register).getNextStartedActivityForResult();
            FileChooserDialog chooser = Robolectric.buildActivity(FileChooserDialog.class, browse.intent).setup().get();
            ListView list = chooser.findViewById(android.R.id.list);
            // Tapping row 1 sets the chooser's result, which is handed to the register screen
            // below.
            Host.tapRow(list, 1);
            // Counted before the chosen file reaches the register screen. The loop waits for at
            // least two new requests, for up to 250 rounds, and the second of them must ask about
            // serial 4711 again.
            int asked = servers.getLicensingApi().getRequests().size();
            shadowOf(register).receiveResult(browse.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            for (int i = 0; i < 250 && servers.getLicensingApi().getRequests().size() < asked + 2; i++) {
                Host.run(20);
            }
            Host.run(200);
            assertEquals("getProductNameFromSerial " + email + "/4711", servers.getLicensingApi().getRequests().get(asked + 1));
            // With the serial refused, the register button stays hidden.
            assertEquals(View.GONE, register.findViewById(R.id.REGISTERPRODUCT_register).getVisibility());
        } finally {
            idu.delete();
        }
    }

    /** An account the user made earlier on the licensing server, confirmed with its PIN. */
    public static void createConfirmedAccount(StandInServers servers, String email) throws Exception {
        get(servers.getUrl() + "/licensing/api/createUser/" + email + "/" + PASSWORD + "/Jean/Dupont");
        get(servers.getUrl() + "/licensing/api/confirmUser/" + email + "/" + PASSWORD + "/" + servers.getLicensingApi().getPin(email));
    }

    private static void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    /** Runs the app until it starts the given screen (the screens started before it pass), or a while; that screen's intent. */
    public static Intent nextScreen(Class<? extends Activity> screen) throws InterruptedException {
        Intent next;
        do {
            // Each round calls Host.runUntilStarted(30000). A screen of another class is passed
            // over, and a null, meaning nothing was started, ends the loop and is returned.
            next = Host.runUntilStarted(30000);
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Runs the app until a dialog with the given message shows; that dialog. */
    public static Dialog waitForDialog(String message) throws InterruptedException {
        // At most 1500 rounds of Host.run(20). Each round checks every dialog shown so far, since
        // the wanted one may come after others.
        for (int i = 0; i < 1500; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(android.R.id.message);
                // Only a dialog still showing, with a standard message view whose text equals the
                // message, counts. contentEquals compares the characters whatever CharSequence
                // type the text has.
                if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                    return dialog;
                }
            }
            Host.run(20);
        }
        // Reached only when no matching dialog appeared within the rounds, and the message names
        // the one that was awaited.
        throw new AssertionError("no dialog: " + message);
    }
}
