/*
 * Drives the sign-in flow against a Flickr stub started once for the class. signIn goes from the
 * authenticator's addAccount intent through AddAccountActivity, the WSWebView page and the stub's
 * redirect back to the activity; confirmed asks the authenticator whether Flickr still accepts the
 * token. The tests check the new account, its token, its sync settings and a repeated sign-in,
 * then a frob the stub never issued and results that carry no frob.
 */
package org.tornerex.program.android.sync.flickr.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.tornerex.android.Settings;
import org.tornerex.android.component.WSWebView;
import org.tornerex.program.android.sync.flickr.FlickrStubProcess;
import org.tornerex.program.android.sync.flickr.R;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

  static final String TYPE = "org.tornerex.program.android.sync.flickr";

  Application app = RuntimeEnvironment.getApplication();

  AccountManager am = AccountManager.get(app);

  Authenticator authenticator = new Authenticator(app);

  @BeforeClass
  public static void startFlickr() throws Exception {
    FlickrStubProcess.start();
  }

  @AfterClass
  public static void stopFlickr() throws Exception {
    FlickrStubProcess.stop();
  }

  @Test
  public void signInAddsTheSyncAccountAndAgainUpdatesIt() throws Exception {
    signIn();
    Account[] accounts = am.getAccountsByType(TYPE);
    assertEquals(1, accounts.length);
    Account account = accounts[0];
    assertEquals("Flickr Account", account.name);
    String token = am.peekAuthToken(account, TYPE);
    assertEquals(token, Settings.getString("OAuth2AccessToken"));
    // Creating the account turns on automatic contacts sync, asks for one sync at once and
    // schedules a periodic sync every 3600 seconds.
    assertTrue(ContentResolver.getSyncAutomatically(account, "com.android.contacts"));
    assertEquals(1, ShadowContentResolver.getStatus(account, "com.android.contacts").syncRequests);
    assertEquals(3600, ContentResolver.getPeriodicSyncs(account, "com.android.contacts").get(0).period);
    assertTrue(confirmed(account));

    // A second sign-in gets a new token for the same account
    signIn();
    assertEquals(1, am.getAccountsByType(TYPE).length);
    // The account stays the same, but the second sign-in must store a different token.
    assertFalse(token.equals(am.peekAuthToken(account, TYPE)));
    assertTrue(confirmed(account));

    // Flickr no longer knows the token
    FlickrStubProcess.start();
    // start stopped the running stub and launched a fresh one that holds none of the earlier
    // tokens, so the same token is now refused.
    assertFalse(confirmed(account));
  }

  @Test
  public void aFrobFlickrNeverIssuedAddsNoAccountAndShowsTheError() throws Exception {
    AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
    // onActivityResult is called directly with a callback carrying a frob the stub rejects,
    // skipping the web view.
    activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("tornerex://callback?frob=never-issued")));
    TextView message = activity.findViewById(R.id.message);
    // The token exchange runs on a background thread, so await idles the main looper until
    // signedIn has shown the error.
    FlickrStubProcess.await(() -> message.getText().toString().equals(app.getString(R.string.error_connection_failure)));
    assertEquals(0, am.getAccountsByType(TYPE).length);
    assertFalse(activity.isFinishing());
  }

  @Test
  public void aCancelledSignInOrOneWithoutFrobChangesNothing() throws Exception {
    AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
    TextView message = activity.findViewById(R.id.message);
    // A cancelled result is ignored even though its URL carries a frob.
    activity.onActivityResult(0, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("tornerex://callback?frob=f")));
    // An OK result whose URL has no frob is ignored as well.
    activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("tornerex://callback")));
    // The wait and the idle give any background thread time to post back before the test checks
    // that nothing changed.
    Thread.sleep(500);
    shadowOf(activity.getMainLooper()).idle();
    // The message still shows its initial label.
    assertEquals(app.getString(R.string.label_add_account_message), message.getText().toString());
    assertFalse(activity.isFinishing());
  }

  /**
   * Accounts > Add account: the sign-in activity, its button, Flickr's page in the web view and the
   * callback back to the activity.
   */
  void signIn() throws Exception {
    // A null response is passed, since only the intent in the result is used.
    Intent signIn = authenticator.addAccount(null, TYPE, null, null, null).getParcelable(AccountManager.KEY_INTENT);
    AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class, signIn).setup().get();
    // The click starts the sign-in page for a result, which the shadow records instead of
    // launching it.
    activity.findViewById(R.id.button_add_account).performClick();

    Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(WSWebView.class.getName(), page.getComponent().getClassName());
    // The recorded intent is copied and used to build the WSWebView activity by hand.
    WSWebView web = Robolectric.buildActivity(WSWebView.class, new Intent(page)).setup().get();
    WebView webView = web.findViewById(R.id.web_view);
    // The page loads asynchronously, so the looper is idled until the web view has recorded a URL.
    FlickrStubProcess.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
    // Full progress is reported by hand, and the progress text must then show the loaded string.
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
    assertEquals(app.getString(R.string.page_loaded), ((TextView) web.findViewById(R.id.web_view_progress)).getText().toString());

    // The stub answers the signed sign-in URL with a 302 to the callback URL, which carries the
    // frob.
    String callback = FlickrStubProcess.redirect(shadowOf(webView).getLastLoadedUrl());
    // Handing the callback to the web view client makes WSWebView finish with its result.
    shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
    assertTrue(web.isFinishing());

    // The web view's result code and intent are delivered to the sign-in activity as the answer to
    // the recorded request.
    shadowOf(activity).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    // Waits until the background exchange and signedIn have finished the activity.
    FlickrStubProcess.await(activity::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The result intent must carry an auth token.
    assertNotNull(shadowOf(activity).getResultIntent().getStringExtra(AccountManager.KEY_AUTHTOKEN));
  }

  boolean confirmed(Account account) {
    return authenticator.confirmCredentials(null, account, null).getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
  }
}
