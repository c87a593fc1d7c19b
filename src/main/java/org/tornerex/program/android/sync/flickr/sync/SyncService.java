/*
 * Builds one SyncAdapter on the application context when the service is created and returns that
 * adapter's binder on every bind.
 */
package org.tornerex.program.android.sync.flickr.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Android binds to sync the Flickr account's contacts: it hands out SyncAdapter.
 */
public class SyncService extends Service {

    SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is kept in a field for the service's life and is given the application
        // context rather than the service.
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

}
