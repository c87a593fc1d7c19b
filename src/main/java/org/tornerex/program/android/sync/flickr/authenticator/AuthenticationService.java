/*
 * Creates one Authenticator when the service starts and returns its binder on every bind, which is
 * how the account framework reaches it.
 */
package org.tornerex.program.android.sync.flickr.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Android binds to reach the Flickr account type's authenticator.
 */
public class AuthenticationService extends Service {

	Authenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}

}
