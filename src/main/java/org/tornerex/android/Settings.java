/*
 * Stores string settings in the default shared preferences of the context handed to
 * setApplication. Every read and write goes through the static preferences field, so
 * setApplication must run before getString or set, and hasApplication tells whether it has.
 */
package org.tornerex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps values in the application's shared preferences, so they survive a restart. The program
 * hands the application in when it starts.
 */
public class Settings {

  static SharedPreferences preferences;

  /**
   * @return null when the key was never set.
   */
  public static String getString(String key) {
    return preferences.getString(key, null);
  }

  public static boolean hasApplication() {
    return preferences != null;
  }

  public static void set(String key, String value) {
    // commit writes the change before returning, so the value is stored once set returns.
    preferences.edit().putString(key, value).commit();
  }

  public static void setApplication(Context application) {
    preferences = PreferenceManager.getDefaultSharedPreferences(application);
  }

}
