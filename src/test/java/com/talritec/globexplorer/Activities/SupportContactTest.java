/*
 * Drives SupportContactActivity to check three outcomes: a valid form reaches the licensing API as
 * a sendEmailToSupport request and the screen closes after the sent dialog; a faulty form marks
 * one field with an error and sends nothing; an account the server does not know gets the
 * account-required prompt. setUp prepares the servers through AccountJobTest.prepareSignedOut, and
 * each test writes the username and verified flag into preferences itself. fill sets all five
 * checked fields in one call, and error reads back a field's error text or null.
 */
package com.talritec.globexplorer.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talritec.globexplorer.Activities.Account.AccountJobTest;
import com.talritec.globexplorer.Activities.Account.LicenceStepsTest;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_settings.SettingsActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.util.List;

import static com.talritec.globexplorer.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact support, the form's checks and the request the stand-in receives. */
@RunWith(RobolectricTestRunner.class)
public class SupportContactTest {

    /**
     * Replaced by each setUp; the tests read the licensing API's request log from it.
     */
    private static StandInServers servers;

    @Before
    public void setUp() throws Exception {
        servers = AccountJobTest.prepareSignedOut();
    }

    @Test
    public void messageFromSettingsReachesSupport() throws Exception {
        String email = "support@example.org";
        // Only this test creates its account on the server; the third test's username never
        // reaches it.
        LicenceStepsTest.createConfirmedAccount(servers, email);
        GlobeXplorerApplication.getPreferences().edit().putString("prefs_accountUsername", email)
                .putBoolean("prefs_accountVerified", true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowView.clickOn(settings.findViewById(R.id.settings_toolbar_contact_support_btn));
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The intent the settings button started is used to build the contact screen, so it starts
        // as it would from settings.
        SupportContactActivity contact = Robolectric.buildActivity(SupportContactActivity.class, next).setup().get();
        fill(contact, "Dupont", "Jean", "jean@example.fr", "+33 6 12 34 56 78", "No route in the Alps");
        // The seller is typed with spaces around it and arrives as Shop, so it is trimmed before
        // sending.
        type(contact, R.id.seller_edit_text, " Shop ");
        ShadowView.clickOn(contact.findViewById(R.id.toolbar_send_btn));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> requests = servers.getLicensingApi().getRequests();
        // Only the last logged request is checked, since creating the account added earlier ones.
        // The fields are joined with slashes, from the account and Host.ANDROID_ID through the
        // names, email, phone and message to the trimmed seller.
        assertEquals("sendEmailToSupport " + email + "/" + Host.ANDROID_ID + "/15 (API 35)/robolectric/2.13.0.0/Dupont/Jean/"
                + "amVhbkBleGFtcGxlLmZy/KzMzIDYgMTIgMzQgNTYgNzg=/No route in the Alps/Shop", requests.get(requests.size() - 1));
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(contact.getString(R.string.request_sent_msg), shadowOf(sent).getMessage().toString());
        // Accepting the sent dialog finishes the contact screen.
        ShadowView.clickOn(sent.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void formShowsTheFirstFaultyFieldAndSendsNothing() {
        // The request count before any send, so the end can show that no attempt reached the
        // server.
        int asked = servers.getLicensingApi().getRequests().size();
        GlobeXplorerApplication.getPreferences().edit().putString("prefs_accountUsername", "x@example.org")
                .putBoolean("prefs_accountVerified", true).commit();
        SupportContactActivity contact = Robolectric.buildActivity(SupportContactActivity.class).setup().get();
        // 101 characters, one over the message limit of 100 checked below.
        String hundredAndOne = new String(new char[101]).replace('\0', 'a');
        View send = contact.findViewById(R.id.toolbar_send_btn);

        // With every field empty, only the last name gets an error.
        ShadowView.clickOn(send);
        assertEquals(contact.getString(R.string.no_text_entered), error(contact, R.id.last_name_edit_text));
        // A single space counts as no text.
        fill(contact, "Dupont", " ", "jean@example.fr", "0612345678", "Hello");
        ShadowView.clickOn(send);
        assertEquals(contact.getString(R.string.no_text_entered), error(contact, R.id.first_name_edit_text));
        fill(contact, "Dupont", "Jean", "jean@example", "0612345678", "Hello");
        ShadowView.clickOn(send);
        assertEquals(contact.getString(R.string.invalidEmail), error(contact, R.id.email_edit_text));
        // The phone check refuses letters; as the first test shows, it accepts a leading + and
        // spaces.
        fill(contact, "Dupont", "Jean", "jean@example.fr", "06 12 ab", "Hello");
        ShadowView.clickOn(send);
        assertEquals(contact.getString(R.string.invalidPhoneNumber), error(contact, R.id.phone_number_edit_text));
        contact.findViewById(R.id.message_edit_text).requestFocus(); // the user is typing the message
        // A message of only spaces is refused as no text.
        fill(contact, "Dupont", "Jean", "jean@example.fr", "0612345678", "   ");
        ShadowView.clickOn(send);
        assertEquals(contact.getString(R.string.no_text_entered), error(contact, R.id.message_edit_text));
        fill(contact, "Dupont", "Jean", "jean@example.fr", "0612345678", hundredAndOne);
        ShadowView.clickOn(send);
        // The limit message takes 100 as its argument, and the counter shows 101/100 in red.
        assertEquals(contact.getString(R.string.x_message_limited_to_char_count, 100), error(contact, R.id.message_edit_text));
        TextView count = contact.findViewById(R.id.current_char_count_text_view);
        assertEquals("101/100", count.getText().toString());
        assertEquals(Color.RED, count.getCurrentTextColor());
        // None of the refused sends added a request.
        assertEquals(asked, servers.getLicensingApi().getRequests().size());

        // Leaving the phone field checks its length: 16 characters, a number the check accepts, get the limit's message.
        contact.findViewById(R.id.phone_number_edit_text).requestFocus();
        type(contact, R.id.phone_number_edit_text, "+33 612 345 6789");
        contact.findViewById(R.id.message_edit_text).requestFocus();
        // The error is set when focus moves away from the phone field, with no send pressed.
        assertEquals(contact.getString(R.string.x_phone_number_limited_to_char_count, 15), error(contact, R.id.phone_number_edit_text));
        type(contact, R.id.message_edit_text, "Hello");
        // Back under the limit, the counter turns white again.
        assertEquals(Color.WHITE, count.getCurrentTextColor());
    }

    @Test
    public void accountUnknownToTheServerAsksForAnAccount() {
        // This username is written only to preferences and never created on the server.
        GlobeXplorerApplication.getPreferences().edit().putString("prefs_accountUsername", "gone@example.org")
                .putBoolean("prefs_accountVerified", true).commit();
        SupportContactActivity contact = Robolectric.buildActivity(SupportContactActivity.class).setup().get();
        fill(contact, "Dupont", "Jean", "jean@example.fr", "0612345678", "Hello");
        ShadowView.clickOn(contact.findViewById(R.id.toolbar_send_btn));
        shadowOf(Looper.getMainLooper()).idle();

        // The prompt is an AndroidX AlertDialog, so its message is read from its message view,
        // unlike the framework dialog in the first test, which is read through shadowOf.
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(contact.getString(R.string.functionality_requires_account),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The send button is still enabled after the refusal, so the form can be sent again.
        assertTrue(contact.findViewById(R.id.toolbar_send_btn).isEnabled());
    }

    private static void fill(SupportContactActivity contact, String lastName, String firstName, String email, String phone, String message) {
        // All five fields are set on every call, so each step in the form test changes only the
        // field it means to test.
        type(contact, R.id.last_name_edit_text, lastName);
        type(contact, R.id.first_name_edit_text, firstName);
        type(contact, R.id.email_edit_text, email);
        type(contact, R.id.phone_number_edit_text, phone);
        type(contact, R.id.message_edit_text, message);
    }

    private static String error(SupportContactActivity contact, int id) {
        // getError is null while the field has no error, and that null is passed through so
        // assertEquals can compare it.
        CharSequence error = ((EditText) contact.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
