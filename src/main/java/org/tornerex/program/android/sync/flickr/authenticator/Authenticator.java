/*
 * Answers the account framework for the Flickr account type. Adding an account and updating
 * credentials both return an intent for AddAccountActivity, confirming credentials asks
 * FlickrAuthenticator, and a token request answers at once with the stored account bundle. The
 * context from the service is kept to build the intent and to reach the AccountManager.
 */
package org.tornerex.program.android.sync.flickr.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The account authenticator of the Flickr account type, which Android calls through
 * AuthenticationService.
 */
public class Authenticator extends AbstractAccountAuthenticator {

	Context context;

	public Authenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
		return signIn(response);
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		Bundle result = new Bundle();
		// Only FlickrAuthenticator's check decides the answer; the account argument is not
		// consulted.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, FlickrAuthenticator.confirmCredentials());
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		// The bundle is returned directly, not an intent, so a token request never shows the
		// sign-in screen.
		return FlickrAuthenticator.getAccountBundle(AccountManager.get(context));
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		Bundle result = new Bundle();
		// Every feature query is answered false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	/**
	 * Answers with the sign-in activity, which hands its result back through the response.
	 */
	Bundle signIn(AccountAuthenticatorResponse response) {
		Intent intent = new Intent(context, AddAccountActivity.class);
		// The response travels in the intent so that AddAccountActivity can answer the original
		// caller when it finishes.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle result = new Bundle();
		result.putParcelable(AccountManager.KEY_INTENT, intent);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		return signIn(response);
	}

}
