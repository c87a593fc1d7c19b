/*
 * Schedules recurring contact syncs in two ways. One calls ContentResolver.addPeriodicSync through
 * reflection. The other sets a repeating alarm whose broadcast returns to this receiver, which
 * then requests a sync.
 */
package org.tornerex.program.android.sync.flickr.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.lang.reflect.Method;

public class SyncIntervalWrapper extends BroadcastReceiver {

	/**
	 * Looks up addPeriodicSync at run time. If the method is absent or the call fails, this
	 * returns quietly and no periodic sync is set. pollFrequency is in seconds.
	 */
	public static void addPeriodicSync(ContentResolver cr, Account account, String authority, Bundle extras, long pollFrequency){
		if (extras == null){
			extras = new Bundle();
		} 
		try {
		
			Method addPeriodicSync = ContentResolver.class.getMethod("addPeriodicSync", new Class[] { Account.class, String.class, Bundle.class, long.class });
			try {
				addPeriodicSync.invoke(cr, account, authority, extras, pollFrequency);
			}
			catch(Throwable t) {
				return;
			}
		} 
		catch (NoSuchMethodException e) {
		}
	}
	
	public static void addPeriodicSync(Context context, long pollFrequency){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent sIntent = new Intent(context, SyncIntervalWrapper.class);
		PendingIntent pSIntent = PendingIntent.getBroadcast(context,
			PendingIntent.FLAG_CANCEL_CURRENT, sIntent, 0);
		// The first alarm fires 5 s from now and then repeats every pollFrequency seconds in
		// milliseconds; for example, 3600 gives 3,600,000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP,
			System.currentTimeMillis() + 5000,
			pollFrequency *  1000L, pSIntent);
	}
	
		
    /**
     * Requests a contacts sync for the first account of the app's type, and does nothing when
     * there is no such account.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // invoked when the alarm goes off 
        // ie period equal to poll frequency
    	AccountManager am = AccountManager.get(context);  
    	Account[] accounts = am.getAccountsByType("org.tornerex.program.android.sync.flickr");
    	if(accounts == null || accounts.length < 1) {
    		return;
    	}
    	Account account = accounts[0];
    	
    	ContentResolver.requestSync(account, ContactsContract.AUTHORITY, new Bundle());
    	
    }
    
}
