/*
 * Runs full syncs against a Flickr stub that reads a temporary contacts file, and against a stub
 * contacts provider. Before each test the stubs/flickr-contacts.tsv fixture is copied into that
 * file and ContactsProviderStub is installed; signIn gets a token and an account without the
 * screens, and sync binds SyncService and starts a sync through its binder as the system would.
 * contacts, photo and count read back what the sync wrote. The tests cover a first and a second
 * sync, a missing or refused token, a provider that refuses the batch, the alarm path and the
 * timestamp format.
 */
package org.tornerex.program.android.sync.flickr.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.tornerex.program.android.sync.flickr.BatchOperation;
import org.tornerex.program.android.sync.flickr.ContactOperations;
import org.tornerex.program.android.sync.flickr.FlickrStubProcess;
import org.tornerex.program.android.sync.flickr.authenticator.FlickrAuthenticator;
import org.tornerex.stubs.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

  static final String TYPE = "org.tornerex.program.android.sync.flickr";

  static final String AUTHORITY = ContactsContract.AUTHORITY;

  /**
   * Created once for the class and handed to the stub when it starts; tests edit it to change what
   * Flickr reports.
   */
  static Path contactsFile;

  Application app = RuntimeEnvironment.getApplication();

  ContentResolver cr = app.getContentResolver();

  AccountManager am = AccountManager.get(app);

  @BeforeClass
  public static void startFlickr() throws Exception {
    contactsFile = Files.createTempFile("flickr-contacts", ".tsv");
    FlickrStubProcess.start(contactsFile.toString());
  }

  @AfterClass
  public static void stopFlickr() throws Exception {
    FlickrStubProcess.stop();
    Files.delete(contactsFile);
  }

  @Before
  public void setUp() throws Exception {
    // The file is reset before each test, so edits made by one test do not reach the next.
    Files.copy(Paths.get("stubs/flickr-contacts.tsv"), contactsFile, StandardCopyOption.REPLACE_EXISTING);
    Robolectric.setupContentProvider(ContactsProviderStub.class, AUTHORITY);
  }

  @Test
  public void syncFillsThePhoneContactsAndASecondSyncUpdatesThem() throws Exception {
    Account account = signIn();
    sync(account);
    // The group id is kept to check later that a second sync reuses the same group.
    long group = SyncAdapter.getGroupID(cr);
    Map<String, Map<String, String>> contacts = contacts();
    assertEquals(3, contacts.size());
    Map<String, String> anna = contacts.get("10001@N01");
    assertEquals("anna_k", anna.get("vnd.android.cursor.item/nickname"));
    assertEquals("Anna Karlsen", anna.get("vnd.android.cursor.item/name"));
    assertEquals("Oslo, Norway", anna.get("vnd.android.cursor.item/postal-address_v2"));
    assertEquals("42", anna.get("org.tornerex.program.android.sync.data.photoCount"));
    assertEquals("Friend", anna.get("org.tornerex.program.android.sync.data.contactType"));
    assertEquals("Female", anna.get("org.tornerex.program.android.sync.data.gender"));
    assertEquals(String.valueOf(group), anna.get("vnd.android.cursor.item/group_membership"));
    // Nine rows: the seven kinds checked above, plus the userId row that keys the map and the
    // photo row read below.
    assertEquals(9, anna.size());
    Bitmap photo = photo("10001@N01");
    assertEquals(150, photo.getWidth());
    assertEquals(150, photo.getHeight());
    assertEquals("Friend and family", contacts.get("10002@N01").get("org.tornerex.program.android.sync.data.contactType"));
    // No home city, photos or gender on Flickr: no rows for them; the default buddy icon
    Map<String, String> cleo = contacts.get("10003@N01");
    assertEquals("Contact", cleo.get("org.tornerex.program.android.sync.data.contactType"));
    // Six rows, because there is no postal address, photo count or gender; the photo row still
    // exists, holding the default icon.
    assertEquals(6, cleo.size());

    // On Flickr Anna changes her name, moves, adds a photo and is now family; Dora is new
    Files.write(contactsFile, Files.readString(contactsFile)
        .replace("Anna Karlsen\t1\t0\t1234\t1\tOslo, Norway\t42", "Anna Berg\t0\t1\t1234\t1\tTromso, Norway\t43")
        .concat("10004@N01\tdora\tDora Lind\t1\t0\t99\t3\tBergen, Norway\t5\tF\n").getBytes());
    // The stub reads the edited file, so this sync sees the changes.
    sync(account);
    contacts = contacts();
    assertEquals(4, contacts.size());
    anna = contacts.get("10001@N01");
    assertEquals("Anna Berg", anna.get("vnd.android.cursor.item/name"));
    assertEquals("Tromso, Norway", anna.get("vnd.android.cursor.item/postal-address_v2"));
    assertEquals("43", anna.get("org.tornerex.program.android.sync.data.photoCount"));
    assertEquals("Family", anna.get("org.tornerex.program.android.sync.data.contactType"));
    // Still nine rows: the sync replaced Anna's values instead of adding second rows, which
    // contacts() would reject.
    assertEquals(9, anna.size());
    assertEquals(6, contacts.get("10003@N01").size());
    // Dora has every field, so nine rows like Anna.
    assertEquals(9, contacts.get("10004@N01").size());
    assertEquals(group, SyncAdapter.getGroupID(cr));
    // The second sync reused the group and created no other.
    assertEquals(1, count(Groups.CONTENT_URI));

    // deleteContact takes the contact with all its rows
    BatchOperation batch = new BatchOperation(app, cr);
    // getRawContactID finds Cleo's raw contact by Flickr user id; the delete is only queued in the
    // batch until execute runs.
    SyncAdapter.deleteContact(app, SyncAdapter.getRawContactID(cr, "10003@N01"), batch);
    batch.execute();
    assertEquals(3, contacts().size());
    // The raw contact row is gone too, not only its data rows.
    assertEquals(3, count(ContactsContract.RawContacts.CONTENT_URI));
  }

  @Test
  public void aSyncSignedOutOrRefusedWritesNothing() throws Exception {
    Account account = signIn();
    // The real token is saved so it can be restored later in the test.
    String token = FlickrAuthenticator.authClient.getAccessToken();
    FlickrAuthenticator.authClient.setAccessToken("");
    // With an empty token the sync ends as signed out, and no IO error is counted.
    assertEquals(0, sync(account).stats.numIoExceptions);

    FlickrAuthenticator.authClient.setAccessToken("a-token-flickr-never-issued");
    // The stub refuses a token it never issued, which counts one IO exception.
    assertEquals(1, sync(account).stats.numIoExceptions);
    assertEquals(0, count(Data.CONTENT_URI));
    // Neither sync wrote a data row or a group.
    assertEquals(0, count(Groups.CONTENT_URI));

    // Signed in, but the phone's contacts provider refuses the batch: the sync counts the error
    FlickrAuthenticator.authClient.setAccessToken(token);
    // Swaps in a provider whose applyBatch always throws.
    Robolectric.setupContentProvider(RefusingContactsProvider.class, AUTHORITY);
    assertEquals(1, sync(account).stats.numIoExceptions);
  }

  /**
   * A ContactsProviderStub that throws OperationApplicationException for every batch; Robolectric
   * builds it from the class, so it is public and static.
   */
  public static class RefusingContactsProvider extends ContactsProviderStub {
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
      throw new OperationApplicationException("refused");
    }
  }

  @Test
  public void theAlarmPathRequestsASyncOfTheAccount() throws Exception {
    // This createAccount overload takes the AlarmManager: it asks for one sync at once and sets a
    // repeating alarm.
    FlickrAuthenticator.createAccount(am, app.getSystemService(AlarmManager.class), app);
    Account account = am.getAccountsByType(TYPE)[0];
    assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);

    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    // The alarm repeats every 3600 seconds, given in milliseconds as 3,600,000.
    assertEquals(3600 * 1000L, alarm.getIntervalMs());
    // Sending the alarm's PendingIntent and idling the main looper lets what it triggers run,
    // which asks for a second sync.
    alarm.operation.send();
    shadowOf(app.getMainLooper()).idle();
    assertEquals(2, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);
  }

  @Test
  public void formatTimestampNamesTheDayAndMonth() {
    ContactOperations operations = new ContactOperations(app, new BatchOperation(app, cr));
    Calendar afternoon = Calendar.getInstance();
    // 13:05 must read 1:05pm, followed by the weekday and the day with an ordinal suffix.
    afternoon.set(2026, Calendar.DECEMBER, 22, 13, 5);
    assertEquals("1:05pm Tuesday 22nd December 2026", operations.formatTimestamp(afternoon));
    Calendar morning = Calendar.getInstance();
    // Hour 0 must read 12am, and day 1 takes the suffix st.
    morning.set(2026, Calendar.FEBRUARY, 1, 0, 7);
    assertEquals("12:07am Sunday 1st February 2026", operations.formatTimestamp(morning));
  }

  /**
   * Signs in as the sign-in activity does, without its screens.
   */
  Account signIn() throws Exception {
    // The url extra of the authentication intent is the signed sign-in page, and the stub
    // redirects it straight to the callback with a frob.
    String callback = FlickrStubProcess.redirect(FlickrAuthenticator.getAuthenticationIntent(app).getStringExtra("url"));
    // The exchange runs here on the test thread, since no screen is involved.
    FlickrAuthenticator.retreiveAccessToken(Uri.parse(callback).getQueryParameter("frob"));
    // This overload takes the content resolver, as the sign-in activity's call does.
    FlickrAuthenticator.createAccount(am, cr);
    return am.getAccountsByType(TYPE)[0];
  }

  /**
   * Binds the sync service and starts a sync through its binder, as Android does.
   */
  SyncResult sync(Account account) throws Exception {
    // onBind returns SyncAdapter's binder, and asInterface wraps it so that startSync goes through
    // the binder as the system's call would.
    ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.setupService(SyncService.class).onBind(new Intent("android.content.SyncAdapter")));
    BlockingQueue<SyncResult> finished = new LinkedBlockingQueue<>();
    // The system's sync manager is the caller
    ShadowBinder.setCallingUid(Process.SYSTEM_UID);
    // Heartbeats are ignored; onFinished hands the result to the queue from the sync's own thread.
    adapter.startSync(new ISyncContext.Stub() {
      @Override
      public void sendHeartbeat() {
      }

      @Override
      public void onFinished(SyncResult result) {
        finished.add(result);
      }
    }, AUTHORITY, account, new Bundle());
    // Waits up to 60 seconds; a sync that has not finished by then gives null, which fails the
    // assertion below.
    SyncResult result = finished.poll(60, TimeUnit.SECONDS);
    // A database error fails the test outright, so the tests only ever count IO errors.
    assertTrue(result != null && !result.databaseError);
    return result;
  }

  /**
   * Each contact's rows by its Flickr user id: mime type to DATA1. A second row of a kind fails.
   */
  Map<String, Map<String, String>> contacts() {
    // Rows are grouped by raw contact id first, because only the userId row tells which Flickr
    // user a raw contact belongs to.
    Map<Long, Map<String, String>> rows = new HashMap<>();
    try (Cursor c = cr.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1 }, null, null, null)) {
      while (c.moveToNext()) {
        // put returns the value already stored for that mime type, so a second row of one kind is
        // caught by the next assertion.
        String previous = rows.computeIfAbsent(c.getLong(0), id -> new HashMap<>()).put(c.getString(1), c.getString(2));
        assertNull("a second " + c.getString(1) + " row", previous);
      }
    }
    Map<String, Map<String, String>> contacts = new HashMap<>();
    for (Map<String, String> contact : rows.values()) {
      // A raw contact without a userId row would be stored under the null key.
      contacts.put(contact.get("org.tornerex.program.android.sync.data.userId"), contact);
    }
    return contacts;
  }

  Bitmap photo(String userId) {
    // For photo rows, DATA15 holds the image bytes.
    try (Cursor c = cr.query(Data.CONTENT_URI, new String[] { Data.DATA15 }, Data.MIMETYPE + " = ? AND " + Data.RAW_CONTACT_ID + " = ?",
        new String[] { "vnd.android.cursor.item/photo", String.valueOf(SyncAdapter.getRawContactID(cr, userId)) }, null)) {
      // Fails when the contact has no photo row.
      assertTrue(c.moveToFirst());
      byte[] jpeg = c.getBlob(0);
      return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
  }

  int count(Uri uri) {
    try (Cursor c = cr.query(uri, null, null, null, null)) {
      // With no projection and no selection, every row at the URI is counted.
      return c.getCount();
    }
  }
}
