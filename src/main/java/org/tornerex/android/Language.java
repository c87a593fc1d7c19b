/*
 * Reads string resources through a context that setApplication stores statically; get needs
 * setApplication to have run first in the process, or application is still null.
 */
package org.tornerex.android;

import android.content.Context;

/**
 * Reads the app's strings from the resources of the application that the program hands in when it
 * starts.
 */
public class Language {

  static Context application;

  public static String get(int id) {
    return application.getString(id);
  }

  public static void setApplication(Context application) {
    Language.application = application;
  }

}
