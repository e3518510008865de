/*
 * Signs an existing user in with email and password, and offers a password-reset request through
 * ResetPasswordDialogFragment. login validates the fields locally, disables them and calls
 * webApiAuthenticateUser. onWebApiAuthenticateUser then either saves the credentials, marks the
 * account verified and returns the account extras with RESULT_OK, or re-enables the fields. The
 * reset path keeps the entered address in emailPasswordReset so the JSON reply handler can name it
 * in its dialog.
 */
package com.talritec.globexplorer.Activities.Account;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Fragments.DialogFragments.ResetPasswordDialogFragment;
import com.talritec.globexplorer.Models.LicensingApi.JsonApiResult;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Validation;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends GlobeXplorerActivity implements ResetPasswordDialogFragment.ResetPasswordCallback
{
	private EditText username;
	private EditText password;
	/**
	 * Address last submitted for a reset; it is set before the request goes out so
	 * onWebApiRequestPassword can show it in either outcome dialog.
	 */
	private String emailPasswordReset;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login);
	
		username = findViewById(R.id.LOGIN_username);
		password = findViewById(R.id.LOGIN_password);
		View resetPasswordButton = findViewById(R.id.reset_password_btn);
    	resetPasswordButton.setOnClickListener(view -> resetPassword());
    	
		// The form is prefilled from saved preferences only when an account was verified on this
		// device before.
		if(preferences.getBoolean("prefs_accountVerified", false))
		{
			// if an account has already been verified and created on this device, fill in the saved username and password, e.g. from the Login/SignUp Menu Activity
			username.setText(preferences.getString("prefs_accountUsername", ""));
			password.setText(preferences.getString("prefs_accountPassword", ""));
		}
	}
	
	private void resetPassword()
	{
		// The dialog is seeded with the typed username, trimmed, so the user does not have to
		// retype it.
		ResetPasswordDialogFragment dialog = ResetPasswordDialogFragment.newInstance(username.getText().toString().trim());
		dialog.show(getSupportFragmentManager(), ResetPasswordDialogFragment.TAG);
	}
	
	public void login(View v)
	{
		boolean valid = true;
		
		String theUsername = username.getText().toString().trim();
		if(!Validation.isValidEmail(theUsername))
		{
			// not a valid email
			username.setError(getResources().getString(R.string.invalidUsername));
			valid = false;
		}
		
		if(!Validation.isValidPassword(password.getText().toString()))
		{
			password.setError(getResources().getString(R.string.invalidPassword));
			valid = false;
		}
		
		if(valid)
		{
			username.setEnabled(false);
			password.setEnabled(false);
			webApiAuthenticateUser(theUsername, password.getText().toString());
		}
	}
	
	@Override
	public void onResetPasswordConfirmClicked(String emailPasswordReset)
	{
		// The progress dialog shown here is dismissed first thing in onWebApiRequestPassword.
		showProgressDialog();
		this.emailPasswordReset = emailPasswordReset;
		webApiRequestPassword(emailPasswordReset);
	}
	
	@Override
	public void onWebApiRequestPassword(final JSONObject jsonObject)
	{
		dismissProgressDialog();
		try
		{
			final int res;
			// The response field arrives as a string and is parsed to an int. A missing field or a
			// non-numeric value both leave res at -1, e.g. "200" gives 200 but "OK" gives -1.
			if(jsonObject.has(JsonApiResult.RESPONSE))
			{
				int rs = -1;
				try
				{
					rs = Integer.parseInt(jsonObject.getString(JsonApiResult.RESPONSE));
				}
				catch(final NumberFormatException e)
				{
					e.printStackTrace();
				}
				
				res = rs;
			}
			else
			{
				res = -1;
			}
			final String code = jsonObject.has(JsonApiResult.CODE) ? jsonObject.getString(JsonApiResult.CODE) : null;
			Logger.info("onWebApiRequestPassword : res = " + res + ", code = " + code + ", msg = " + (jsonObject.has(JsonApiResult.MESSAGE) ? jsonObject.getString(JsonApiResult.MESSAGE) : null));
			// Without both a numeric response and a code the reply cannot be interpreted, so only
			// a generic account error is toasted.
			if(res == -1 || code == null)
			{
				Logger.error("Unable to parse web api JSONObject because res = " + res + " and code = " + code);
				toastError(R.string.account_error);
				return;
			}
			
			switch(res)
			{
				case 400:
				{
					// Only the codes listed are handled. Any other code under 400 or 200, and any
					// other response value, shows nothing. MissingParameter throws an
					// IllegalStateException that names the request method.
					switch(code)
					{
						case "UserNotFound":
						{
							final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
							alertDialogBuilder.setTitle(this.getString(R.string.account_error));
							alertDialogBuilder.setMessage(this.getString(R.string.account_error_for_email, emailPasswordReset));
							alertDialogBuilder.setPositiveButton(this.getString(R.string.ok), null);
							// The dialog is skipped when the activity is finishing, because the
							// reply may arrive after the user has left.
							if(!this.isFinishing())
								alertDialogBuilder.show();
							break;
						}
						case "MissingParameter":
						{
							throw new IllegalStateException("Api request " + Constants.getWebApiMethod(20) + " was called with missing parameters");
						}
					}
					break;
				}
				case 200:
				{
					switch(code)
					{
						case "Ok":
						{
							final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
							alertDialogBuilder.setTitle(this.getString(R.string.email_sent));
							alertDialogBuilder.setMessage(this.getString(R.string.reset_password_email_sent, emailPasswordReset));
							alertDialogBuilder.setPositiveButton(this.getString(R.string.ok), null);
							if(!this.isFinishing())
								alertDialogBuilder.show();
							break;
						}
					}
				}
			}
		}
		catch(final JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1018 is the request code LoginSignUpMenuActivity uses for sign-up. A RESULT_OK is passed
		// straight back to the caller with an empty Intent; any other result is only logged.
		if(requestCode == 1018)
		{
			if(resultCode == RESULT_OK)
			{
				setResult(RESULT_OK, new Intent());
				finish();
			}
			else
			{
				Logger.error("you fucking have to have an account");
			}
		}
	}
	
	@Override
	public void onWebApiAuthenticateUser(boolean result)
	{
		if(result)
		{
			// everything went ok
			String accountType = this.getIntent().getStringExtra("ACCOUNT_TYPE");
			
			String theUsername = username.getText().toString().trim();
			
			// The credentials are persisted and the account is marked verified; onCreate relies on
			// both to prefill the form next time.
			commitUsername(theUsername);
			commitPassword(password.getText().toString());
			
			toastSuccess(R.string.loginSuccessful);
			commitAccountVerified(true);
			final Intent intent = new Intent();
			Bundle extras = new Bundle();
	        extras.putString(AccountManager.KEY_ACCOUNT_NAME, theUsername);
	        extras.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
	        // As in ConfirmUserActivity, the username is returned as the auth token, and the
	        // password travels under the PASSWORD key for finishLogin.
	        extras.putString(AccountManager.KEY_AUTHTOKEN, theUsername);
	        extras.putString("PASSWORD", password.getText().toString());
	        intent.putExtras(extras);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			// either invalid username or password
			username.setEnabled(true);
			password.setEnabled(true);
			
			toastError(R.string.loginFailed);
		}
		
		Logger.debug("onUserAuthenticationRequested: " + result);
	}
}
