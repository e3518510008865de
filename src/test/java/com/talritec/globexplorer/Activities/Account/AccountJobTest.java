package com.talritec.globexplorer.Activities.Account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Activities.SupportContactActivity;
import com.talritec.globexplorer.Fragments.DialogFragments.UserCheckDialogFragment;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.List;

import static com.talritec.globexplorer.Host.PASSWORD;
import static com.talritec.globexplorer.Host.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account through the system account manager and the app's authenticator, from the
 * "this needs an account" prompt to the account screens and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    private static StandInServers servers;

    @Before
    public void setUp() throws Exception {
        servers = prepareSignedOut();
    }

    /** Host.prepareRequests(), with no account in the app's preferences; the stand-ins. */
    public static StandInServers prepareSignedOut() throws Exception {
        StandInServers started = Host.prepareRequests();
        // Cleared after Host.prepareRequests has returned, so anything it or an earlier test
        // stored in the preferences is gone and each test starts with no stored account. commit()
        // writes synchronously, before any screen is built.
        GlobeXplorerApplication.getPreferences().edit().clear().commit();
        return started;
    }

    @Test
    public void promptSignsUpThroughTheAuthenticatorAndTheWaitingRequestGoesOn() throws Exception {
        String email = "prompted@example.org";
        LoginSignUpMenuActivity menu = signUpFromPrompt(email);
        String accountType = menu.getIntent().getStringExtra("ACCOUNT_TYPE");
        // The menu started the confirm screen for result. The recorded intent builds that screen,
        // and the same intent later routes the screen's result back to the menu.
        ShadowActivity.IntentForResult confirmRequest = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1019, confirmRequest.requestCode);
        ConfirmUserActivity confirm = Robolectric.buildActivity(ConfirmUserActivity.class, confirmRequest.intent).setup().get();
        type(confirm, R.id.CONFIRMUSER_username, email);
        type(confirm, R.id.CONFIRMUSER_password, PASSWORD);
        // The username and password are typed before Resend. After the looper runs, the success
        // toast and an enabled PIN field are expected.
        ShadowView.clickOn(confirm.findViewById(R.id.CONFIRMUSER_resend));
        idle();
        assertEquals(confirm.getString(R.string.pinResentSuccessfully), toastText());
        assertTrue(confirm.findViewById(R.id.CONFIRMUSER_pin).isEnabled());
        type(confirm, R.id.CONFIRMUSER_pin, servers.getLicensingApi().getPin(email));
        ShadowView.clickOn(confirm.findViewById(R.id.CONFIRMUSER_ok));
        idle();
        // Robolectric does not pass results between activities on its own. The confirm screen's
        // code and intent are fed to the menu here, and the account is expected to exist
        // afterwards.
        shadowOf(menu).receiveResult(confirmRequest.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        idle();

        AccountManager accounts = AccountManager.get(menu);
        assertArrayEquals(new Account[]{new Account(email, accountType)}, accounts.getAccountsByType(accountType));
        // The auth token stored for the "Full access" type is expected to equal the email.
        assertEquals(email, accounts.peekAuthToken(new Account(email, accountType), "Full access"));
        // The prompt's request got the token, registered the device, and the form was sent.
        List<String> requests = servers.getLicensingApi().getRequests();
        // Only the last logged request is checked: the support form was sent after the account was
        // added, and its entry starts with the email and a slash.
        assertTrue(requests.get(requests.size() - 1).startsWith("sendEmailToSupport " + email + "/"));
    }

    @Test
    public void backFromTheConfirmScreenReopensItAndConfirmingThereAddsTheAccount() throws Exception {
        String email = "back@example.org";
        LoginSignUpMenuActivity menu = signUpFromPrompt(email);
        ShadowActivity.IntentForResult first = shadowOf(menu).getNextStartedActivityForResult();
        ConfirmUserActivity left = Robolectric.buildActivity(ConfirmUserActivity.class, first.intent).setup().get();
        // A back press is a key-down then a key-up event. Whatever result the screen sets for it
        // goes to the menu, which is then expected to start the confirm screen a second time.
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(menu).receiveResult(first.intent, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());

        ShadowActivity.IntentForResult again = shadowOf(menu).getNextStartedActivityForResult();
        // Host.confirmUser builds the confirm screen from the second request for this email, so
        // only OK is left to click.
        ConfirmUserActivity confirm = Host.confirmUser(again.intent, servers, email);
        ShadowView.clickOn(confirm.findViewById(R.id.CONFIRMUSER_ok));
        idle();
        shadowOf(menu).receiveResult(again.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        String accountType = menu.getIntent().getStringExtra("ACCOUNT_TYPE");
        // The array must hold exactly one account of the menu's type, so the confirm screen left
        // by the back press added none.
        assertArrayEquals(new Account[]{new Account(email, accountType)}, AccountManager.get(menu).getAccountsByType(accountType));
    }

    /**
     * The support form sent without an account: its prompt's OK, the login / sign-up menu that the authenticator
     * opens, and the sign-up there with the email; the menu, which has started the confirm screen.
     */
    private static LoginSignUpMenuActivity signUpFromPrompt(String email) throws Exception {
        SupportContactActivity contact = Robolectric.buildActivity(SupportContactActivity.class).setup().get();
        type(contact, R.id.last_name_edit_text, "Dupont");
        type(contact, R.id.first_name_edit_text, "Jean");
        type(contact, R.id.email_edit_text, email);
        type(contact, R.id.phone_number_edit_text, "0612345678");
        type(contact, R.id.message_edit_text, "The map does not show");
        // Called on the contact screen before Send. The account type it returns is the one the
        // authenticator intent is built with.
        String accountType = Host.playAccountService(contact);
        ShadowView.clickOn(contact.findViewById(R.id.toolbar_send_btn));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no account, Send shows a prompt. Its positive button is clicked, then the looper
        // runs before the authenticator is asked.
        ShadowView.clickOn(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        idle();

        // The system asks the authenticator, which opens the login / sign-up menu.
        LoginSignUpMenuActivity menu = Robolectric.buildActivity(LoginSignUpMenuActivity.class,
                Host.addAccountThroughAuthenticator(contact, accountType)).setup().get();
        // On a fresh menu, OK leads to sign-up, which is the request read next.
        ShadowView.clickOn(menu.findViewById(R.id.LOGINSIGNUPMENU_ok));
        ShadowActivity.IntentForResult signUpRequest = shadowOf(menu).getNextStartedActivityForResult();
        // Host.signUp builds the sign-up screen from that intent for this email. Its result goes
        // back to the menu, which then starts the confirm screen that callers read as the menu's
        // next request.
        SignUpActivity signUp = Host.signUp(signUpRequest.intent, email);
        idle();
        shadowOf(menu).receiveResult(signUpRequest.intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        return menu;
    }

    @Test
    public void invalidInputGetsTheCodesMessageAndNothingIsSent() {
        // Taken before anything is typed, so the closing comparison shows whether any of the three
        // screens reached the server.
        int asked = servers.getLicensingApi().getRequests().size();
        // The screens read the account type from the ACCOUNT_TYPE extra, so one intent serves all
        // three.
        Intent intent = new Intent().putExtra("ACCOUNT_TYPE", "fr.globexplorer.auth.v1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.LOGIN_username, "");
        // An empty username and "abc" are both expected to be refused on the device. By
        // Validation's rules, "abc" is three characters, fewer than six.
        type(login, R.id.LOGIN_password, "abc");
        ShadowView.clickOn(login.findViewById(R.id.LOGIN_ok));
        assertEquals(login.getString(R.string.invalidUsername), error(login, R.id.LOGIN_username));
        assertEquals(login.getString(R.string.invalidPassword), error(login, R.id.LOGIN_password));

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // "jean.dupont@example" has no dot and letter ending after the @, so Validation's email
        // pattern does not match it. The confirm field gets PASSWORD plus "4", so the two
        // passwords differ.
        type(signUp, R.id.SIGNUP_username, "jean.dupont@example");
        type(signUp, R.id.SIGNUP_password, PASSWORD);
        type(signUp, R.id.SIGNUP_passwordConfirm, PASSWORD + "4");
        // A single space trims to nothing, and the last name is never typed, so both fields are
        // expected to show the mandatory-field error.
        type(signUp, R.id.SIGNUP_firstname, " ");
        ShadowView.clickOn(signUp.findViewById(R.id.SIGNUP_ok));
        assertEquals(signUp.getString(R.string.invalidUsername), error(signUp, R.id.SIGNUP_username));
        assertEquals(signUp.getString(R.string.passwordMismatch), error(signUp, R.id.SIGNUP_passwordConfirm));
        assertEquals(signUp.getString(R.string.mandatoryField), error(signUp, R.id.SIGNUP_firstname));
        assertEquals(signUp.getString(R.string.mandatoryField), error(signUp, R.id.SIGNUP_lastname));

        ConfirmUserActivity confirm = Robolectric.buildActivity(ConfirmUserActivity.class, intent).setup().get();
        type(confirm, R.id.CONFIRMUSER_username, "jean@example.fr");
        type(confirm, R.id.CONFIRMUSER_password, PASSWORD);
        // "12a4" holds a letter, so it is not 4 to 8 digits.
        type(confirm, R.id.CONFIRMUSER_pin, "12a4");
        ShadowView.clickOn(confirm.findViewById(R.id.CONFIRMUSER_ok));
        assertEquals(confirm.getString(R.string.invalidPin), error(confirm, R.id.CONFIRMUSER_pin));
        // The looper runs before the count is compared, so any request queued by a click would
        // already be logged.
        idle();
        assertEquals(asked, servers.getLicensingApi().getRequests().size());
    }

    @Test
    public void accountScreensTellTheServersRefusalsAndLetTheUserRetry() throws Exception {
        String email = "refused@example.org";
        LicenceStepsTest.createConfirmedAccount(servers, email);
        Intent intent = new Intent().putExtra("ACCOUNT_TYPE", "fr.globexplorer.auth.v1");

        SignUpActivity signUp = Host.signUp(intent, email);
        idle();
        assertEquals(signUp.getString(R.string.usernameAlreadyExists), toastText());
        assertTrue(signUp.findViewById(R.id.SIGNUP_username).isEnabled());
        assertFalse(signUp.isFinishing());

        ConfirmUserActivity confirm = Robolectric.buildActivity(ConfirmUserActivity.class, intent).setup().get();
        // Each row holds a username, password, PIN and the name of the expected string resource.
        // "000000" is six digits and "Wrong123" is eight characters with no blank, so every try
        // passes the format checks and reaches the server.
        String[][] tries = {{email, PASSWORD, "000000", "incorrectPin"}, {email, "Wrong123", "000000", "incorrectPassword"},
                {"nobody@example.org", PASSWORD, "000000", "userNotFound"}};
        for (String[] attempt : tries) {
            type(confirm, R.id.CONFIRMUSER_username, attempt[0]);
            type(confirm, R.id.CONFIRMUSER_password, attempt[1]);
            type(confirm, R.id.CONFIRMUSER_pin, attempt[2]);
            ShadowView.clickOn(confirm.findViewById(R.id.CONFIRMUSER_ok));
            idle();
            // The resource is looked up by name at run time. The name is also the assertion
            // message, so a failure says which try it was.
            assertEquals(attempt[3], confirm.getString(confirm.getResources().getIdentifier(attempt[3], "string", confirm.getPackageName())), toastText());
            assertTrue(confirm.findViewById(R.id.CONFIRMUSER_pin).isEnabled());
        }
        type(confirm, R.id.CONFIRMUSER_username, email);
        type(confirm, R.id.CONFIRMUSER_password, "Wrong123");
        // Resend with a wrong password is refused too, and the confirm screen must stay open.
        ShadowView.clickOn(confirm.findViewById(R.id.CONFIRMUSER_resend));
        idle();
        assertEquals(confirm.getString(R.string.incorrectPassword), toastText());
        assertFalse(confirm.isFinishing());

        LoginActivity login = Host.logIn(intent, email, "Wrong123");
        idle();
        assertEquals(login.getString(R.string.loginFailed), toastText());
        assertTrue(login.findViewById(R.id.LOGIN_password).isEnabled());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordChecksTheAddressThenTellsWhatTheServerDid() throws Exception {
        String email = "forgot@example.org";
        LicenceStepsTest.createConfirmedAccount(servers, email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("ACCOUNT_TYPE", "fr.globexplorer.auth.v1")).setup().get();
        // Each row holds a typed address and the dialog message expected from the server. A null
        // message marks an address refused before sending: either an empty one, or
        // "forgot@example", whose part after the @ has no dot.
        String[][] tries = {{"", null}, {"forgot@example", null}, {email, login.getString(R.string.reset_password_email_sent, email)},
                {"nobody@example.org", login.getString(R.string.account_error_for_email, "nobody@example.org")}};
        for (String[] attempt : tries) {
            type(login, R.id.LOGIN_username, attempt[0]);
            ShadowView.clickOn(login.findViewById(R.id.reset_password_btn));
            idle();
            // Each click on reset first shows a confirmation from the framework's android.app
            // AlertDialog, not the androidx one the prompt uses. Its positive button goes on with
            // the request.
            android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            ShadowView.clickOn(ask.getButton(DialogInterface.BUTTON_POSITIVE));
            idle();
            if (attempt[1] == null) {
                // Refusals made on the device come as a toast read with getTextOfLatestToast
                // rather than toastText.
                assertEquals(login.getString(attempt[0].isEmpty() ? R.string.no_text_entered : R.string.invalidEmail),
                        ShadowToast.getTextOfLatestToast());
            } else {
                // waitForDialog runs the app until the server's answer shows. It is dismissed
                // before the next try.
                LicenceStepsTest.waitForDialog(attempt[1]).dismiss();
            }
        }
        // Only the known email's request is looked for in the log. The unknown address is checked
        // by its dialog alone.
        assertTrue(servers.getLicensingApi().getRequests().contains("requestPassword " + email));
    }

    @Test
    public void userCheckDialogOnTheMapChecksTheCredentialsWithTheServer() throws Exception {
        String email = "checked@example.org";
        LicenceStepsTest.createConfirmedAccount(servers, email);
        MapViewActivity map = Host.startToMap();
        // The test itself shows the dialog on the running map, under its TAG, so it can be found
        // now and checked gone at the end.
        new UserCheckDialogFragment().show(map.getSupportFragmentManager(), UserCheckDialogFragment.TAG);
        idle();
        Dialog dialog = ((UserCheckDialogFragment) map.getSupportFragmentManager().findFragmentByTag(UserCheckDialogFragment.TAG)).getDialog();
        EditText userName = dialog.findViewById(R.id.userNameEditText);
        EditText password = dialog.findViewById(R.id.passwordEditText);
        // "checked@" has nothing after the @, and "abc" is under six characters, so both fields
        // are expected to carry errors.
        userName.setText("checked@");
        password.setText("abc");
        ShadowView.clickOn(dialog.findViewById(R.id.confirm));
        assertEquals(map.getString(R.string.invalidUsername), userName.getError().toString());
        assertEquals(map.getString(R.string.invalidPassword), password.getError().toString());

        userName.setText(email);
        password.setText("Wrong123");
        ShadowView.clickOn(dialog.findViewById(R.id.confirm));
        // The check runs in the background beside the map's own work, so the test waits for it to end.
        Host.run(300);
        // Compared as a literal string, not as a string resource.
        assertEquals("Echec de la vérification de votre compte", toastText());
        // A refusal must leave prefs_accountVerified false (read with false as the default) and
        // keep the dialog open for another try.
        assertFalse(GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false));
        assertTrue(dialog.isShowing());
        // Cancel dismisses the fragment. Once the looper has run, it is no longer in the fragment
        // manager.
        ShadowView.clickOn(dialog.findViewById(R.id.cancel));
        idle();
        assertNull(map.getSupportFragmentManager().findFragmentByTag(UserCheckDialogFragment.TAG));
    }

    /**
     * Returns null when the field has no error, so a check against an expected message fails on
     * the value rather than with an exception.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The text of the app's latest toast (its own layout). */
    public static String toastText() {
        // The app's toasts use their own view, so the text comes from its R.id.toastText child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    private static void idle() {
        // Runs what is queued on the main looper now, so posted callbacks and results land before
        // the next assertion. Background work that must end first is waited for with Host.run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
