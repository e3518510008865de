/*
 * Entry screen of the account authenticator: it launches LoginActivity with request 1017 or
 * SignUpActivity with request 1018, forwarding its own launch extras, and chains a successful
 * sign-up into ConfirmUserActivity with request 1019. When login or confirmation returns
 * RESULT_OK, finishLogin registers the result with AccountManager. It either adds a new account
 * with its auth token or updates the password of an existing one, then hands the extras back as
 * the authenticator result. A failed or cancelled confirmation reopens the confirmation screen.
 */
package com.talritec.globexplorer.Activities.Account;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;

public class LoginSignUpMenuActivity extends AccountAuthenticatorActivity
{
	private AccountManager mAccountManager;
	public static final String KEY_ERROR_MESSAGE = "ERR_MSG";
	private String mAuthTokenType;
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.login_signup_menu);
    	
    	mAccountManager = AccountManager.get(getBaseContext());
    	
    	String accountName = getIntent().getStringExtra("ACCOUNT_NAME");

    	// The auth token type defaults to "Full access" when the caller supplies none; it is used
    	// only when a new account is added.
    	mAuthTokenType = getIntent().getStringExtra("AUTH_TYPE");
    	if(mAuthTokenType == null)
    		mAuthTokenType = "Full access";
    	
        if(accountName != null)
        {
            Logger.debug("accountName:" + accountName);
        }
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch(requestCode)
		{
			// simple login
			case 1017:
			{
				if(resultCode == RESULT_OK)
				{
					finishLogin(intent);
					setResult(RESULT_OK, new Intent());
					finish();
				}
				break;
			}
			// sign up
			case 1018:
			{
				if(resultCode == RESULT_OK)
				{
					Intent confirmIntent = new Intent(this, ConfirmUserActivity.class);
					// The extras come from this activity's launch Intent, not from the sign-up
					// result, so ConfirmUserActivity receives the same ACCOUNT_TYPE.
					confirmIntent.putExtras(getIntent().getExtras());
					startActivityForResult(confirmIntent, 1019);
				}
				else
				{
					Logger.error("you fucking have to have an account");
				}
				break;
			}
			// account confirmation
			case 1019:
			{
				if(resultCode == RESULT_OK)
				{
					finishLogin(intent);
					Logger.debug("confirmOKKKKKK");
					setResult(RESULT_OK, new Intent());
					finish();
				}
				else
				{
					Logger.error("you fucking have to confirm your fucking account");
					// A non-OK result, including backing out, restarts confirmation with the
					// original extras.
					Intent confirmIntent = new Intent(this, ConfirmUserActivity.class);
					confirmIntent.putExtras(getIntent().getExtras());
					startActivityForResult(confirmIntent, 1019);
				}
				break;
			}
		}
	}
	
	private void finishLogin(Intent intent)
	{
		Logger.debug("finishLogin");
		
		// The result Intent comes from LoginActivity or ConfirmUserActivity, and both put the
		// name, type, token and password under these keys.
		String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		String accountPassword = intent.getStringExtra("PASSWORD");
		
		Logger.debug("--- accountName:" + intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
		Logger.debug("--- KEY-ACCOUNT-TYPE" + intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
		
		final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
    	
    	// IS_ADDING_ACCOUNT in the launch Intent chooses between creating the account and only
    	// updating the stored password of an existing one.
    	if(getIntent().getBooleanExtra("IS_ADDING_ACCOUNT", false))
    	{
    		Logger.debug("finishLogin: addAccountExplicitly");
    		
    		String authToken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
    		String authTokenType = mAuthTokenType;
    		
    		mAccountManager.addAccountExplicitly(account, accountPassword, null);
    		mAccountManager.setAuthToken(account, authTokenType, authToken);
    	}
    	else
    	{
    		Logger.debug("finishLogin: setPassword");
    		
    		mAccountManager.setPassword(account, accountPassword);
    	}
    	
    	// The extras are handed back as the authenticator result, to be delivered to the
    	// AccountManager request that opened this screen when it finishes.
    	setAccountAuthenticatorResult(intent.getExtras());
    	setResult(RESULT_OK, intent);
    	finish();
	}
	
	public void signup(View v)
	{
		Intent intent = new Intent(this, SignUpActivity.class);
		intent.putExtras(getIntent().getExtras());
		startActivityForResult(intent, 1018);
	}
	
	public void login(View v)
	{
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtras(getIntent().getExtras());
		startActivityForResult(intent, 1017);
	}
}
