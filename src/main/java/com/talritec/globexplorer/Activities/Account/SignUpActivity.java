/*
 * Collects an email, a password with its confirmation, and a first and last name, checks them
 * locally, and calls webApiCreateUser. On code 200 it stores the four values through the commit
 * methods and returns RESULT_OK with its own launch extras; LoginSignUpMenuActivity answers that
 * by opening ConfirmUserActivity. Other codes re-enable the fields and show an error.
 */
package com.talritec.globexplorer.Activities.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talritec.globexplorer.Activities.GlobeXplorerActivity;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.Validation;

public class SignUpActivity extends GlobeXplorerActivity
{
	private EditText username;
	private EditText password;
	private EditText passwordConfirm;
	private EditText firstname;
	private EditText lastname;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.signup);
		
		username = (EditText)findViewById(R.id.SIGNUP_username);
		password = (EditText)findViewById(R.id.SIGNUP_password);
		passwordConfirm = (EditText)findViewById(R.id.SIGNUP_passwordConfirm);
		firstname = (EditText)findViewById(R.id.SIGNUP_firstname);
		lastname = (EditText)findViewById(R.id.SIGNUP_lastname);
	}
	
	public void signUp(View v)
	{
		// All five checks run even after earlier failures, so each bad field gets its error in one
		// pass.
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
		
		// The two passwords are compared untrimmed, so a trailing space in only one of them makes
		// them differ.
		if(!password.getText().toString().contentEquals(passwordConfirm.getText().toString()))
		{
			passwordConfirm.setError(getResources().getString(R.string.passwordMismatch));
			valid = false;
		}
		
		if(!Validation.isValidFirstname(firstname.getText().toString()))
		{
			firstname.setError(getResources().getString(R.string.mandatoryField));
			valid = false;
		}
		
		if(!Validation.isValidLastname(lastname.getText().toString()))
		{
			lastname.setError(getResources().getString(R.string.mandatoryField));
			valid = false;
		}
		
		if(valid)
		{
			// signup
			username.setEnabled(false);
			password.setEnabled(false);
			passwordConfirm.setEnabled(false);
			firstname.setEnabled(false);
			lastname.setEnabled(false);
			webApiCreateUser(theUsername, password.getText().toString(), firstname.getText().toString(), lastname.getText().toString());
		}
	}
	
	@Override
	public void onWebApiCreateUser(int result)
	{
		Logger.debug("onWebApiCreateUser: " + result);
		
		switch(result)
		{
			case 200:
				// The username is trimmed again to match what was sent, since the field still
				// holds the raw text.
				commitUsername(username.getText().toString().trim());
				commitPassword(password.getText().toString());
				commitFirstName(firstname.getText().toString());
				commitLastName(lastname.getText().toString());
				
				toastSuccess(R.string.accountCreatedSuccessfully);
				Intent intent = new Intent();
				// No account details are added to the result; both callers that use request code
				// 1018 act on the result code alone.
				intent.putExtras(getIntent().getExtras());
				setResult(RESULT_OK, intent);
				finish();
				break;
			// 502 means the username already exists and gets its own message; any other code gets
			// a generic retry message.
			case 502:
				// the username already exists
				username.setEnabled(true);
				password.setEnabled(true);
				passwordConfirm.setEnabled(true);
				firstname.setEnabled(true);
				lastname.setEnabled(true);
				
				toastError(R.string.usernameAlreadyExists);
				break;
			default:
				username.setEnabled(true);
				password.setEnabled(true);
				passwordConfirm.setEnabled(true);
				firstname.setEnabled(true);
				lastname.setEnabled(true);
				
				toastError(R.string.error_occurred_try_again);
				break;
		}
	}
}
