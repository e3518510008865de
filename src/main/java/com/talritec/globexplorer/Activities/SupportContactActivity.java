/*
 * Collects a support request (last name, first name, email, phone, message and an optional seller)
 * and sends it to the web API once the account is verified. One text watcher per field copies its
 * text into a String field, and the focus listeners, onClickSend and the send call all read those
 * copies rather than the views. If the account is not verified, onClickSend sets sendBtnClicked
 * and shows the login/sign-up dialog, and a later successful onWebApiRegisterDevice replays the
 * send. The send button is disabled while a request is in flight and re-enabled by the response or
 * error callback.
 */
package com.talritec.globexplorer.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.LicensingApi.JsonApiResult;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Validation;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportContactActivity extends GlobeXplorerActivity {

    /**
     * Copies of the field texts written by the text watchers; each stays null until its field is
     * first edited, which is why every check below tests for null before trimming.
     */
    private String lastName, firstName, email, phoneNumber, message, seller;
    /**
     * Set when a send is blocked by an unverified account, so that onWebApiRegisterDevice can
     * replay the send once.
     */
    private boolean sendBtnClicked;
    private EditText lastNameEditText, firstNameEditText, emailEditText, phoneEditText, messageEditText, sellerEditText;
    private TextView messageMaxCharsTextView, messageCharCountTextView;
    private Button sendButton;

    /**
     * The message is capped at 100 characters by validation and by the counter colour, not by an
     * input filter, so longer text can be typed but not sent.
     */
    private static final int MAX_CHARS_MESSAGE = 100;
    private static final int MAX_CHARS_PHONE_NUMBER = 15;

    /**
     * Length of the message text captured in beforeTextChanged, so afterTextChanged can tell
     * whether an edit crossed the limit.
     */
    int msgLenBeforeChange = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_contact_activity);

        lastNameEditText = findViewById(R.id.last_name_edit_text);
        firstNameEditText = findViewById(R.id.first_name_edit_text);
        emailEditText = findViewById(R.id.email_edit_text);
        phoneEditText = findViewById(R.id.phone_number_edit_text);
        messageEditText = findViewById(R.id.message_edit_text);
        sellerEditText = findViewById(R.id.seller_edit_text);
        messageMaxCharsTextView = findViewById(R.id.max_chars_text_view);
        messageCharCountTextView = findViewById(R.id.current_char_count_text_view);
        sendButton = findViewById(R.id.toolbar_send_btn);

        ((TextView) findViewById(R.id.seller_title_text_view)).setText(getString(R.string.seller) + " (" + getString(R.string.optional).toLowerCase() + ")");
        messageCharCountTextView.setText("0/" + MAX_CHARS_MESSAGE);
        messageMaxCharsTextView.setText(getString(R.string.x_max_chars, MAX_CHARS_MESSAGE));

        Drawable closeIcon = AppCompatResources.getDrawable(this, R.drawable.ic_baseline_close_32);
        Drawable sendIcon = AppCompatResources.getDrawable(this, R.drawable.ic_baseline_send_32);
        ((Button) findViewById(R.id.toolbar_cancel_btn)).setCompoundDrawablesWithIntrinsicBounds(null, closeIcon, null, null);
        sendButton.setCompoundDrawablesWithIntrinsicBounds(null, sendIcon, null, null);

        lastNameEditText.requestFocus();

        // The focus listeners run on both gaining and losing focus and only clear or set errors
        // from the cached text; an empty name never gets an error here, only in onClickSend.
        lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(lastName != null && lastName.trim().length() > 0) {
                    lastNameEditText.setError(null);
                }
            }
        });

        firstNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(firstName != null && firstName.trim().length() > 0) {
                    firstNameEditText.setError(null);
                }
            }
        });

        // A non-empty email is rechecked on each focus change, so an error set in onClickSend is
        // cleared as soon as the address becomes valid.
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(email != null && email.trim().length() > 0) {
                    if(Validation.isValidEmail(email)) {
                        emailEditText.setError(null);
                    }
                    else {
                        emailEditText.setError(getString(R.string.invalidEmail));
                    }
                }
            }
        });

        // A valid phone number still gets an error when its trimmed length exceeds 15; onClickSend
        // does not repeat this length check.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (phoneNumber != null && phoneNumber.trim().length() > 0) {
                    if (Validation.isValidPhoneNumber(phoneNumber)) {
                        if (phoneNumber.trim().length() > MAX_CHARS_PHONE_NUMBER) {
                            phoneEditText.setError(getString(R.string.x_phone_number_limited_to_char_count, MAX_CHARS_PHONE_NUMBER));
                        }
                        else {
                            phoneEditText.setError(null);
                        }
                    }
                    else {
                        phoneEditText.setError(getString(R.string.invalidPhoneNumber));
                    }
                }
            }
        });

        // Unlike the other fields, the message length is not trimmed, so trailing spaces count
        // toward the 100-character limit.
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (message != null) {
                    if (message.length() <= MAX_CHARS_MESSAGE) {
                        messageEditText.setError(null);
                    } else {
                        messageEditText.setError(getString(R.string.x_message_limited_to_char_count, MAX_CHARS_MESSAGE));
                    }
                }
            }
        });

        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastName = s.toString();
            }
        });

        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                firstName = s.toString();
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                email = s.toString();
            }
        });

        sellerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                seller = s.toString();
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNumber = s.toString();
            }
        });

        // Keeps the counter text and its colour in step with the message, turning it red only when
        // an edit crosses above 100 characters and white when it drops back.
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                msgLenBeforeChange = s.toString().length();
                // count is the length of the span being replaced, so this only runs when exactly
                // 100 characters are replaced at once, for example selecting a full 100-character
                // text and pasting over it; after is the length of the replacement.
                if(count == MAX_CHARS_MESSAGE) {
                    if (after > MAX_CHARS_MESSAGE) {
                        messageCharCountTextView.setTextColor(Color.RED);
                    } else {
                        messageCharCountTextView.setTextColor(Color.WHITE);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                message = s.toString();
                // Example: a 100-character message gets one more character, so 100 <= 100 and 101
                // > 100 and the counter turns red, showing "101/100"; deleting back to 100 gives
                // 101 >= 100 and 100 <= 100, so it turns white.
                if (msgLenBeforeChange <= MAX_CHARS_MESSAGE && message.length() > MAX_CHARS_MESSAGE) {
                    messageCharCountTextView.setTextColor(Color.RED);
                } else if (msgLenBeforeChange >= MAX_CHARS_MESSAGE && message.length() <= MAX_CHARS_MESSAGE) {
                    messageCharCountTextView.setTextColor(Color.WHITE);
                }
                String numOfCharLeft = message.length() + "/" + MAX_CHARS_MESSAGE;
                messageCharCountTextView.setText(numOfCharLeft);
            }
        });
    }

    public void onClickSend(View view) {
        // Fields are checked top to bottom and the method stops at the first invalid one, putting
        // the error and focus on it, so only one error is raised per click.
        if(lastName == null || lastName.trim().length() == 0) {
            lastNameEditText.setError(getString(R.string.no_text_entered));
            lastNameEditText.requestFocus();
            return;
        }
        if(firstName == null || firstName.trim().length() == 0) {
            firstNameEditText.setError(getString(R.string.no_text_entered));
            firstNameEditText.requestFocus();
            return;
        }
        if(email == null || !Validation.isValidEmail(email.trim())) {
            emailEditText.setError(getString(R.string.invalidEmail));
            emailEditText.requestFocus();
            return;
        }
        if(phoneNumber == null || !Validation.isValidPhoneNumber(phoneNumber.trim())) {
            phoneEditText.setError(getString(R.string.invalidPhoneNumber));
            phoneEditText.requestFocus();
            return;
        }
        if(message == null || message.trim().length() == 0) {
            messageEditText.setError(getString(R.string.no_text_entered));
            messageEditText.requestFocus();
            return;
        } else if(message.length() > MAX_CHARS_MESSAGE) {
            messageEditText.setError(getString(R.string.x_message_limited_to_char_count, MAX_CHARS_MESSAGE));
            messageEditText.requestFocus();
            return;
        }
        // Without a verified account the request is not sent; the flag lets onWebApiRegisterDevice
        // resend after the user logs in or signs up.
        if(GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
            if(isNetworkAvailable()) {
                showProgressDialog(getString(R.string.progress_dialog_sending));

                // Base64 encode email and phone number
                String base64Email = new String(Base64.encodeToString(email.trim().getBytes(), Base64.NO_WRAP));
                // Base64.NO_WRAP adds no line break, while Base64.DEFAULT ends its output with
                // one; the checks below strip a single trailing newline from either.
                String base64Phone = new String(Base64.encodeToString(phoneNumber.trim().getBytes(), Base64.DEFAULT));
                if(base64Email.endsWith("\n")) {
                    base64Email = base64Email.substring(0, base64Email.length()-1);
                }
                if(base64Phone.endsWith("\n")) {
                    base64Phone = base64Phone.substring(0, base64Phone.length()-1);
                }

                // Retrieve device-related info
                String deviceId = GlobeXplorerApplication.getAndroidId();
                String androidVersion = HelperUtils.getAndroidVersionString(Build.VERSION.SDK_INT);
                String deviceModel = Build.MODEL;
                String applicationVersion = "2.13.0.0";
                // Seller is optional and may still be null here; it is trimmed only if the field
                // was edited.
                if(seller != null) {
                    seller = seller.trim();
                }

                // Disabling the button blocks duplicate requests until onWebApiSendEmailToSupport
                // or onWebApiError re-enables it.
                sendButton.setEnabled(false);
                sendButton.setClickable(false);
                webApiSendEmailToSupport(getUsername(), deviceId, androidVersion, deviceModel,
                    applicationVersion, lastName, firstName, base64Email, base64Phone, message, seller);
            }
            else {
                showDialogNoConnectivity();
            }
        }
        else {
            sendBtnClicked = true;
            showDialogLoginSignUp();
        }
    }

    public void onClickCancel(View view) {
        finish();
    }

    @Override
    public void onWebApiRegisterDevice(int res) {
        super.onWebApiRegisterDevice(res);
        Logger.info("SupportContactActivity.onWebApiRegisterDevice return code : " + res);
        // Both 200 and 503 count as success here; the flag is cleared before calling onClickSend,
        // so one registration replays the send at most once.
        if(res == 200 || res == 503) {
            if(sendBtnClicked) {
                sendBtnClicked = false;
                // The view argument is not read by onClickSend, so null is passed.
                onClickSend(null);
            }
        }
        else {
            toastError(R.string.errorWhileRegisteringDevice);
        }
    }

    @Override
    public void onWebApiSendEmailToSupport(JSONObject response) {
        dismissProgressDialog();
        try {
            // res stays -1 if the response field is missing or not an integer, which the check
            // below treats as malformed.
            int res = -1;
            if (response.has(JsonApiResult.RESPONSE)) {
                try {
                    res = Integer.parseInt(response.getString(JsonApiResult.RESPONSE));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String code = null;
            if (response.has(JsonApiResult.CODE)) {
                code = response.getString(JsonApiResult.CODE);
            }
            String msg = null;
            if(response.has(JsonApiResult.MESSAGE)) {
                msg = response.getString(JsonApiResult.MESSAGE);
            }
            Logger.info("onWebApiSendEmailToSupport : res = " + res + ", code = " + code + ", msg = " + msg);

            // Check for malformed response
            if(res == -1 || code == null) {
                Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
            }
            else {
                // Only 200 with code "Ok" shows the success dialog, and 400 with "UserNotFound"
                // shows the login dialog; every other status and code combination is only logged.
                switch(res) {
                    case 200:
                        switch(code) {
                            case "Ok":
                                // Display dialog to notify user
                                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                // Not cancelable, so the only way out is the OK button, which
                                // closes the activity.
                                dialog.setCancelable(false);
                                Drawable drawable = AppCompatResources.getDrawable(dialog.getContext(),
                                        R.drawable.ic_check_white_24dp);
                                if(drawable != null) {
                                    DrawableCompat.setTint(drawable, ContextCompat.getColor(dialog.getContext(),
                                            R.color.success_primary));
                                    dialog.setIcon(drawable);
                                }
                                dialog.setTitle(getString(R.string.request_sent));
                                dialog.setMessage(getString(R.string.request_sent_msg));
                                dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    } //end "ok" onClick
                                });
                                // Showing a dialog on an activity that is finishing fails on
                                // Android, so the dialog is skipped in that case.
                                if(!isFinishing()) {
                                    dialog.show();
                                }
                                break;
                        }
                        break;
                    case 400:
                        switch (code) {
                            case "MissingParameter":
                                // This exception is not a JSONException, so it propagates out of
                                // the method and the button re-enabling below is not reached.
                                throw new IllegalStateException("Api request " + Constants.getWebApiMethod(24)
                                    + " was called with missing parameters");
                            case "UserNotFound":
                                showDialogLoginSignUp();
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after any handled response, including malformed JSON, so the user can retry.
        sendButton.setEnabled(true);
        sendButton.setClickable(true);
    }

    @Override
    public void onWebApiError(int method, int res) {
        super.onWebApiError(method, res);
        // A failed request also re-enables the send button that onClickSend disabled.
        sendButton.setEnabled(true);
        sendButton.setClickable(true);
    }
}
