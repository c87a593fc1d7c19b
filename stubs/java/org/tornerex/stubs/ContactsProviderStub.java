/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks and which is not rebuilt here. It is not that provider: it keeps raw contacts, their data
 * rows and groups in an in-memory SQLite database, with no aggregation, lookup or other tables,
 * enough for the queries and batches the app runs. Tests register it with
 * Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY).
 */
package org.tornerex.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProviderStub extends ContentProvider {

  static final List<String> TABLES = Arrays.asList("raw_contacts", "data", "groups");

  SQLiteOpenHelper database;

  @Override
  public boolean onCreate() {
    database = new SQLiteOpenHelper(getContext(), null, null, 1) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, sourceid TEXT, account_type TEXT, account_name TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT");
        for (int i = 1; i <= 15; i++) {
          data.append(", data").append(i).append(" TEXT");
        }
        db.execSQL(data + ", data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT, title TEXT, notes TEXT, group_visible INTEGER, should_sync INTEGER)");
        // Data rows are read with their raw contact's account
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts.account_type, raw_contacts.account_name FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String table = table(uri);
    return database.getReadableDatabase().query(table.equals("data") ? "data_view" : table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    long id = database.getWritableDatabase().insertOrThrow(table(uri), null, values);
    return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // No row is marked dirty here, whereas the real provider flags an edited raw contact dirty
    // unless a sync adapter makes the change.
    return database.getWritableDatabase().update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
  }

  /**
   * A raw contact goes with its data rows, as a sync adapter's delete does on a device.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = database.getWritableDatabase();
    String table = table(uri);
    String where = where(uri, selection);
    String[] args = args(uri, selectionArgs);
    if (table.equals("raw_contacts")) {
      db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts" + (where == null ? "" : " WHERE " + where) + ")", args);
    }
    // Rows are removed outright for any caller, whereas on a device a caller that is not a sync
    // adapter only gets the raw contact flagged as deleted.
    return db.delete(table, where, args);
  }

  @Override
  public String getType(Uri uri) {
    // Always null, whereas the real provider returns a MIME type for each contacts URI.
    return null;
  }

  /**
   * The table of content://com.android.contacts/{table}[/{id}].
   */
  static String table(Uri uri) {
    String table = uri.getPathSegments().get(0);
    if (!TABLES.contains(table)) {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return table;
  }

  /**
   * The selection, narrowed to the row whose id the URI ends with.
   */
  static String where(Uri uri, String selection) {
    if (uri.getPathSegments().size() < 2) {
      return selection;
    }
    return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
  }

  static String[] args(Uri uri, String[] selectionArgs) {
    if (uri.getPathSegments().size() < 2) {
      return selectionArgs;
    }
    List<String> args = new ArrayList<>();
    args.add(String.valueOf(ContentUris.parseId(uri)));
    if (selectionArgs != null) {
      args.addAll(Arrays.asList(selectionArgs));
    }
    return args.toArray(new String[0]);
  }
}
