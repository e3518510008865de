/*
 * Lets a newly created user confirm the account with the PIN sent by email, or ask for the PIN to
 * be sent again. Both button handlers validate the fields locally and mark each bad field with an
 * error. Only when every check passes do they disable the inputs and start a web request; the
 * matching callback re-enables the inputs on failure. A successful confirmation records the
 * account as verified and returns RESULT_OK with an Intent carrying the account name, type, token
 * and password, which LoginSignUpMenuActivity reads in finishLogin.
 */
package com.talritec.globexplorer.Activities.Account;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Validation;

// Activated upon account creation. The new user needs to input the PIN which has been sent to his/hers email.
public class ConfirmUserActivity extends GlobeXplorerActivity
{
	private EditText username;
	private EditText password;
	private EditText pin;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.confirm_user);
	
		username = (EditText)findViewById(R.id.CONFIRMUSER_username);
		password = (EditText)findViewById(R.id.CONFIRMUSER_password);
		pin = (EditText)findViewById(R.id.CONFIRMUSER_pin);
	}

	public void confirm(View v)
	{
		// confirm the user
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
		if(!Validation.isValidPin(pin.getText().toString()))
		{
			pin.setError(getResources().getString(R.string.invalidPin));
			valid = false;
		}
		
		if(valid)
		{
			// The fields stay disabled while the request is out, which blocks editing and a second
			// submission until onWebApiConfirmUser re-enables them.
			username.setEnabled(false);
			password.setEnabled(false);
			pin.setEnabled(false);
			webApiConfirmUser(theUsername, password.getText().toString(), pin.getText().toString());
		}
	}
	
	public void resend(View v)
	{
		// Resending needs only the username and password, so the PIN is not validated here, though
		// its field is disabled along with the others.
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
			pin.setEnabled(false);
			webApiResendPin(theUsername, password.getText().toString());
		}
	}
	
	@Override
	public void onWebApiConfirmUser(int result)
	{
		switch(result)
		{
			case 200:
				// pin valid
				String accountType = this.getIntent().getStringExtra("ACCOUNT_TYPE");
				
				commitAccountVerified(true);
				toastSuccess(R.string.accountVerifiedSuccessfully);
				final Intent intent = new Intent();
				Bundle extras = new Bundle();
		        extras.putString(AccountManager.KEY_ACCOUNT_NAME, username.getText().toString().trim());
		        extras.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
		        // The username doubles as the auth token; finishLogin stores it with setAuthToken
		        // when a new account is being added.
		        extras.putString(AccountManager.KEY_AUTHTOKEN, username.getText().toString().trim());
		        extras.putString("PASSWORD", password.getText().toString());
		        intent.putExtras(extras);
				setResult(RESULT_OK, intent);
				finish();
				break;
			// Every failure case re-enables the three fields so the user can correct them and
			// retry; only the toast differs.
			case 503:
				// incorrect password
				username.setEnabled(true);
				password.setEnabled(true);
				pin.setEnabled(true);
				
				toastError(R.string.incorrectPassword);
				break;
			case 500:
				// username not found
				username.setEnabled(true);
				password.setEnabled(true);
				pin.setEnabled(true);
				
				toastError(R.string.userNotFound);
				break;
			case 502:
				// incorrect pin
				username.setEnabled(true);
				password.setEnabled(true);
				pin.setEnabled(true);
				
				toastError(R.string.incorrectPin);
				break;
			default:
				username.setEnabled(true);
				password.setEnabled(true);
				pin.setEnabled(true);
				toastError(R.string.error_occurred_try_again);
				break;
		}
		
		Logger.debug("onWebApiConfirmUser: " + result);
	}
	
	@Override
	public void onWebApiResendPin(int result)
	{
		switch(result)
		{
			case 200:
				// ok
				username.setEnabled(true);
				password.setEnabled(true);
				pin.setEnabled(true);
				
				toastSuccess(R.string.pinResentSuccessfully);
				break;
			case 503:
				// existing username, incorrect password
				username.setEnabled(true);
				password.setEnabled(true);
				pin.setEnabled(true);
				
				toastError(R.string.incorrectPassword);
				break;
			case 500:
				// username not found
				username.setEnabled(true);
				password.setEnabled(true);
				pin.setEnabled(true);
				
				toastError(R.string.userNotFound);
				break;
			// Any other code re-enables the fields without showing a message.
			default:
				username.setEnabled(true);
				password.setEnabled(true);
				pin.setEnabled(true);
				break;
		}
		
		Logger.debug("onWebApiResendPin: " + result);
	}
}
