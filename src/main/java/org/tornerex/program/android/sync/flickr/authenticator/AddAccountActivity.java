/*
 * Shows a button that opens FlickrAuthenticator's sign-in page for a result. The callback URL that
 * page returns gives a frob, which a background thread exchanges for a token before signedIn runs
 * back on the UI thread. signedIn either shows a connection failure or creates or updates the
 * account, gives its bundle to the account manager's response and finishes with the account
 * intent.
 */
package org.tornerex.program.android.sync.flickr.authenticator;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.tornerex.program.android.sync.flickr.R;

/**
 * Signs the user in on Flickr's page in the web view, then adds the sync account, or updates it
 * when it exists.
 */
public class AddAccountActivity extends AccountAuthenticatorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_account);

		findViewById(R.id.button_add_account).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(FlickrAuthenticator.getAuthenticationIntent(AddAccountActivity.this), 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The web view returns Flickr's callback URL, which carries the frob
		Uri callback = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
		final String frob = (callback == null) ? null : callback.getQueryParameter("frob");
		// A cancelled result, missing data or a callback URL without a frob parameter all stop
		// here with nothing changed.
		if (frob == null) {
			return;
		}

		// The token is fetched over the network, so off the UI thread
		new Thread(new Runnable() {
			public void run() {
				// The outcome of the exchange is not read here; signedIn learns it through
				// credentialsKnown.
				FlickrAuthenticator.retreiveAccessToken(frob);
				runOnUiThread(new Runnable() {
					public void run() {
						signedIn();
					}
				});
			}
		}).start();
	}

	void signedIn() {
		// Without a token after the exchange, the message view shows the error and the activity
		// stays open.
		if (!FlickrAuthenticator.credentialsKnown()) {
			((TextView) findViewById(R.id.message)).setText(R.string.error_connection_failure);
			return;
		}

		AccountManager am = AccountManager.get(this);
		// An existing account of this type is updated instead, so a second sign-in still leaves
		// one account.
		if (am.getAccountsByType("org.tornerex.program.android.sync.flickr").length > 0) {
			FlickrAuthenticator.updateAccount(am);
		}
		else {
			FlickrAuthenticator.createAccount(am, getContentResolver());
		}

		// AccountAuthenticatorActivity sends this bundle to the response from the launching intent
		// when the activity finishes.
		setAccountAuthenticatorResult(FlickrAuthenticator.getAccountBundle(am));
		setResult(RESULT_OK, FlickrAuthenticator.getAccountIntent(am));
		finish();
	}

}
