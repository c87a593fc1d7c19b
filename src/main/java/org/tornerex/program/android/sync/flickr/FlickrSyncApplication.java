/*
 * Runs once in each process before any of its components and stores the application in Settings
 * and Language, so their static lookups work in that process.
 */
package org.tornerex.program.android.sync.flickr;

import android.app.Application;

import org.tornerex.android.Language;
import org.tornerex.android.Settings;

/**
 * The program's start: every process of the app, whichever activity, service or receiver it runs,
 * hands its application to Settings and Language first.
 */
public class FlickrSyncApplication extends Application {

  @Override
  public void onCreate(){
    super.onCreate();
    Settings.setApplication(this);
    Language.setApplication(this);
  }

}
