package com.talritec.globexplorer.Activities.Account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Activities.SupportContactActivity;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.stubs.server.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the account through the system account manager and the app's authenticator, from the
 * "this needs an account" prompt to the account screens and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    private static final String PASSWORD = "Secret123";
    private static StandInServers servers;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        servers = StandInServers.start();
        // The web-API task's background work runs on execute(); its result then waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GlobeXplorerApplication.getPreferences().edit().clear().commit();
    }

    @Test
    public void promptSignsUpThroughTheAuthenticatorAndTheWaitingRequestGoesOn() throws Exception {
        String email = "prompted@example.org";
        SupportContactActivity contact = Robolectric.buildActivity(SupportContactActivity.class).setup().get();
        type(contact, R.id.last_name_edit_text, "Dupont");
        type(contact, R.id.first_name_edit_text, "Jean");
        type(contact, R.id.email_edit_text, email);
        type(contact, R.id.phone_number_edit_text, "0612345678");
        type(contact, R.id.message_edit_text, "The map does not show");
        String accountType = Host.playAccountService(contact);
        contact.findViewById(R.id.toolbar_send_btn).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The system asks the authenticator, which opens the login / sign-up menu.
        LoginSignUpMenuActivity menu = Robolectric.buildActivity(LoginSignUpMenuActivity.class,
                Host.addAccountThroughAuthenticator(contact, accountType)).setup().get();
        menu.findViewById(R.id.LOGINSIGNUPMENU_ok).performClick();
        ShadowActivity.IntentForResult signUpRequest = shadowOf(menu).getNextStartedActivityForResult();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpRequest.intent).setup().get();
        type(signUp, R.id.SIGNUP_username, email);
        type(signUp, R.id.SIGNUP_password, PASSWORD);
        type(signUp, R.id.SIGNUP_passwordConfirm, PASSWORD);
        type(signUp, R.id.SIGNUP_firstname, "Jean");
        type(signUp, R.id.SIGNUP_lastname, "Dupont");
        signUp.signUp(null);
        idle();
        shadowOf(menu).receiveResult(signUpRequest.intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());

        ShadowActivity.IntentForResult confirmRequest = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1019, confirmRequest.requestCode);
        ConfirmUserActivity confirm = Robolectric.buildActivity(ConfirmUserActivity.class, confirmRequest.intent).setup().get();
        type(confirm, R.id.CONFIRMUSER_username, email);
        type(confirm, R.id.CONFIRMUSER_password, PASSWORD);
        confirm.findViewById(R.id.CONFIRMUSER_resend).performClick();
        idle();
        assertEquals(confirm.getString(R.string.pinResentSuccessfully), toastText());
        type(confirm, R.id.CONFIRMUSER_pin, servers.getLicensingApi().getPin(email));
        confirm.findViewById(R.id.CONFIRMUSER_ok).performClick();
        idle();
        shadowOf(menu).receiveResult(confirmRequest.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        idle();

        AccountManager accounts = AccountManager.get(contact);
        assertArrayEquals(new Account[]{new Account(email, accountType)}, accounts.getAccountsByType(accountType));
        assertEquals(email, accounts.peekAuthToken(new Account(email, accountType), "Full access"));
        // The prompt's request got the token, registered the device, and the form was sent.
        List<String> requests = servers.getLicensingApi().getRequests();
        assertTrue(requests.get(requests.size() - 1).startsWith("sendEmailToSupport " + email + "/"));
    }

    /** The text of the app's latest toast (its own layout). */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
