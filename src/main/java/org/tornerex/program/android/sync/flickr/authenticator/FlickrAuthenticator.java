/*
 * Drives Flickr sign-in and turns its result into an Android account that syncs contacts. Every
 * method works through the one shared authClient. Its code and token are filled in one of two
 * ways: by retreiveAccessToken, after the user approves access in the WSWebView opened by
 * getAuthenticationIntent, or by credentialsKnown, which loads them from settings. The account
 * methods then copy whatever code and token the client holds onto a fixed account name and type,
 * so a token should be obtained first.
 */
package org.tornerex.program.android.sync.flickr.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.tornerex.android.component.WSWebView;
import org.tornerex.program.android.sync.flickr.security.FlickrAuthProtocol;
import org.tornerex.program.android.sync.flickr.sync.SyncIntervalWrapper;

public class FlickrAuthenticator {

	public static final FlickrAuthProtocol authClient = new FlickrAuthProtocol("YOUR_FLICKR_API_KEY","YOUR_FLICKR_API_SECRET","tornerex://callback");
	
	/**
	 * Returns true only when a token is known and Flickr's test login answers with HTTP 200 and a
	 * body whose stat is ok. Any exception, including a network failure, yields false.
	 */
	public static boolean confirmCredentials(){
		try {
			if (!credentialsKnown()){
				return false;
			}
			
			URL url = new URL(authClient.signRequest("http://api.flickr.com/services/rest/?method=flickr.test.login"));
	        
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
		        connection.connect();
		        
		        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK){
		        	return false;
		        }
		        // Flickr refuses a token with status 200 and "stat":"fail" in the JSONP body
		        String response = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		        // The \\A delimiter makes Scanner return the whole body as one token. The JSON
		        // starts after the first bracket of the JSONP wrapper; with no bracket, indexOf
		        // gives -1, so the whole body is parsed.
		        return new JSONObject(response.substring(response.indexOf('(') + 1)).optString("stat").equals("ok");
			}
			finally {
				connection.disconnect();
			}
		} 
		catch (Throwable t){
		}
		return false;
	}
	
	/**
	 * The name and type literals must stay identical to those in updateAccount, getAccountBundle
	 * and the lookups in SyncAdapter and SyncIntervalWrapper. The client's code becomes the
	 * password and its access token the auth token.
	 */
	public static Account createAccount(AccountManager am){
		Account newAccount = new Account("Flickr Account","org.tornerex.program.android.sync.flickr");
		am.addAccountExplicitly(newAccount, authClient.getCode(), null);
		am.setAuthToken(newAccount,"org.tornerex.program.android.sync.flickr",authClient.getAccessToken());
		
		// Enable sync of contact information and request an initial sync
		ContentResolver.setSyncAutomatically(newAccount, ContactsContract.AUTHORITY, true);
		Bundle extras = new Bundle();
		ContentResolver.requestSync(newAccount, ContactsContract.AUTHORITY, extras);
		return newAccount;
	}
	
	public static void createAccount(AccountManager am, AlarmManager alarmManager, Context context){
		createAccount(am);
		
		// Enable periodic sync of contact information
		SyncIntervalWrapper.addPeriodicSync(context, 3600);
	}
	
	/**
	 * Registers a periodic contacts sync every 3600 seconds through SyncIntervalWrapper's
	 * reflective call, which sets nothing where the platform lacks that method.
	 */
	public static void createAccount(AccountManager am, ContentResolver cr){
		Account newAccount = createAccount(am);
		
		// Enable periodic sync of contact information
		SyncIntervalWrapper.addPeriodicSync(cr, newAccount, ContactsContract.AUTHORITY, null, 3600);
	}
		
	/**
	 * Treats null and empty tokens alike. Settings are reloaded only when the in-memory token is
	 * missing, so the first call after a restart restores the saved login.
	 */
	public static boolean credentialsKnown(){
		String accessToken = authClient.getAccessToken();
		if (accessToken == null || accessToken.equals("")){
			authClient.loadFromSettings();
			accessToken = authClient.getAccessToken();
			if (accessToken == null || accessToken.equals("")){
				return false;
			}
		}
		return true;
	}
	
    public static String getAccessTokenUrl(String oauth_verifier) {
        return authClient.getAccessTokenUrl(oauth_verifier);
    }
    
    public static Bundle getAccountBundle(AccountManager am){
    
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, "Flickr Account");
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, "org.tornerex.program.android.sync.flickr");
		result.putString(AccountManager.KEY_AUTHTOKEN, authClient.getAccessToken());
		result.putString(AccountManager.KEY_PASSWORD, authClient.getCode());
		
		return result;
    }
    
    
    public static Intent getAccountIntent(AccountManager am){
    
		Intent result = new Intent();
		result.putExtra(AccountManager.KEY_ACCOUNT_NAME, "Flickr Account");
		result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "org.tornerex.program.android.sync.flickr");
		result.putExtra(AccountManager.KEY_AUTHTOKEN, authClient.getAccessToken());
		result.putExtra(AccountManager.KEY_PASSWORD, authClient.getCode());
		
		return result;
    }
    
    
    /**
     * The authorization URL is signed without an auth token, since none exists yet. Any failure
     * returns null, so callers must check.
     */
    public static Intent getAuthenticationIntent(Context context){
    	try {
	        String authenticate_url = authClient.getAuthenticationUrl();
	        
	        Intent result = new Intent(context, WSWebView.class);
	        result.putExtra("url", authenticate_url);
	        return result;
    	} 
	    catch (Throwable t){
        }
	    return null;
    }

    /**
     * The client stores the frob as its code and the resulting token as its own. Call
     * createAccount or updateAccount afterwards to copy them onto the account.
     */
    public static void retreiveAccessToken(String oauth_verifier) {
        authClient.retreiveAccessToken(oauth_verifier);
	}
	
	public static String signRequest(String url){
		return authClient.signRequest(url);
	}
	
	public static void updateAccount(AccountManager am){
		Account account = new Account("Flickr Account","org.tornerex.program.android.sync.flickr");
		am.setAuthToken(account, "org.tornerex.program.android.sync.flickr", authClient.getAccessToken());
		am.setPassword(account, authClient.getCode());
	}
	
}
