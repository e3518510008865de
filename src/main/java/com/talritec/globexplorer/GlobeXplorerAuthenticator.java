/*
 * Answers the system account manager for the app's account type. Adding an account returns an
 * intent to the login and sign-up screen instead of a result. Token requests are answered at once
 * from the cached token or the account name, with no screen shown. Features are reported as absent
 * and property editing is refused.
 */
package com.talritec.globexplorer;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talritec.globexplorer.Activities.Account.LoginSignUpMenuActivity;

/**
 * Account authenticator of the app's account type. Adding an account opens the login / sign-up
 * screens; the token handed out is the account's name, the user's email, which the screens store.
 */
public class GlobeXplorerAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to build the login intent and to reach the AccountManager that holds cached tokens.
     */
    private final Context context;

    public GlobeXplorerAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // The extras tell the screen which account type and token type to create and that it adds
        // a new account. The response is passed so the screen can report the outcome to the
        // caller.
        Intent intent = new Intent(context, LoginSignUpMenuActivity.class);
        intent.putExtra(Constants.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(Constants.ARG_AUTH_TYPE, authTokenType);
        intent.putExtra(Constants.ARG_IS_ADDING_NEW_ACCOUNT, true);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        // A bundle holding only KEY_INTENT makes the account manager start that screen for the
        // caller.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        String authToken = AccountManager.get(context).peekAuthToken(account, authTokenType);
        // With no cached token (null or empty), the account name becomes the token; e.g. an
        // account named "demo" gets the token "demo".
        if (TextUtils.isEmpty(authToken)) {
            authToken = account.name;
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        if (Constants.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            return Constants.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        } else if (Constants.AUTHTOKEN_TYPE_READ_ONLY.equals(authTokenType)) {
            return Constants.AUTHTOKEN_TYPE_READ_ONLY_LABEL;
        }
        // Unknown token types are shown by their own name.
        return authTokenType;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query answers false, whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }
}
