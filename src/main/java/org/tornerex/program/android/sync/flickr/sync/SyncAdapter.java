/*
 * Mirrors the user's Flickr contacts into the device address book under the app's account.
 * onPerformSync fetches the friend list and hands it to syncContacts. syncContacts looks up the
 * account's contact group, then handles each friend: it finds an existing raw contact through the
 * friend's stored user-ID row and either queues field updates via updateContact or creates a
 * contact via addContact. All writes go through one BatchOperation, flushed after each new
 * contact, whenever 50 operations are pending, and at the end. Custom rows are told apart by the
 * mimetypes in the datatype interfaces.
 */
package org.tornerex.program.android.sync.flickr.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.Calendar;

import org.tornerex.android.Language;
import org.tornerex.program.android.sync.flickr.BatchOperation;
import org.tornerex.program.android.sync.flickr.ContactOperations;
import org.tornerex.program.android.sync.flickr.FlickrFriend;
import org.tornerex.program.android.sync.flickr.FlickrQuery;
import org.tornerex.program.android.sync.flickr.R;
import org.tornerex.program.android.sync.flickr.datatype.ContactTypeData;
import org.tornerex.program.android.sync.flickr.datatype.GenderData;
import org.tornerex.program.android.sync.flickr.datatype.PhotoCountData;
import org.tornerex.program.android.sync.flickr.datatype.UserIdData;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
  
	/**
	 * Kept for resource strings and the content resolver during a sync.
	 */
	Context context;
    AccountManager accountManager;
  
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
        accountManager = AccountManager.get(context);
        
    }
    
    /**
     * The extras, authority and provider are ignored; only the account name is used. Any failure
     * is counted as an I/O error, so the framework sees the run as unsuccessful.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        try {
            // get the friends
            FlickrFriend[] friends = FlickrQuery.getFriends();
            
            // sync the contacts w/ device
            syncContacts(context, account.name, friends);
            
        } catch (Throwable t){
            syncResult.stats.numIoExceptions++;
        }
        
	}
      
  	
    /**
     * Queues, without executing, a new raw contact holding every Flickr field plus membership in
     * the given group. The caller executes the batch.
     */
    public static void addContact(Context context, String accountName, FlickrFriend friend, long rawGroupId, long rawStatusId, BatchOperation batchOperation) {
    	
    	int rawContactId = -1; // new contact
    	ContactOperations contactOp = ContactOperations.createNewContact(context, rawContactId,
                accountName, batchOperation);
        contactOp.addUserId(friend.getUserID());
        contactOp.addUsername(friend.getUsername());
        contactOp.addRealName(friend.getRealName());
        contactOp.addPhoto(friend.getPhoto());
        contactOp.addHomeCity(friend.getHomeCity());
        contactOp.addPhotoCount(friend.getPhotoCount());
        contactOp.addContactType(friend.isFriend(),friend.isFamily());
        contactOp.addGender(friend.getGender());
        contactOp.addGroupMembership(rawGroupId);
        
    }
  
	
    /**
     * Queues creation of the account's contact group with a localized title and notes. The group
     * exists only once the batch executes.
     */
    public static void addGroup(Context context, String accountName, BatchOperation batchOperation) {
    	
    	int rawGroupId = -1; // new group
    	ContactOperations groupOp = ContactOperations.createNewGroup(context, rawGroupId,
                accountName, batchOperation);
        String groupTitle = context.getString(R.string.contact_group_title);
        String groupNotes = context.getString(R.string.contact_group_notes);
        groupOp.addGroup(groupTitle,groupNotes);
    }
  
	
    /**
     * Queues a delete of the raw contact; nothing is removed until the batch executes.
     */
    public static void deleteContact(Context context, long rawContactId, BatchOperation batchOperation) {
    	
        batchOperation.add(ContactOperations.addDeleteOperation(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                true) // must set this to true or it will not delete
                .build());
        
    }
  
	/**
	 * Returns the _ID of the first group owned by the fixed account type and name. Returns -1 when
	 * there is none or the query returns no cursor. The cursor is closed in all cases.
	 */
	public static long getGroupID(ContentResolver cr){
    	String[] projection = new String[]{
    			ContactsContract.Groups._ID,// _ID is the raw group ID
    			};
    	String selection = ContactsContract.Groups.ACCOUNT_TYPE + "='org.tornerex.program.android.sync.flickr' AND " +
                ContactsContract.Groups.ACCOUNT_NAME + "='Flickr Account'";
       	Cursor c = cr.query(ContactsContract.Groups.CONTENT_URI, projection, selection, null, null);
        long rawGroupID = -1;
		try {
			if (c != null && c.moveToFirst()) {      			
		    	rawGroupID = c.getLong(0);   		 		
		    }
		}
		finally {
		    if (c != null) {
		        c.close();
		    }
        }
		return rawGroupID;
    }
  
    

    /**
     * Finds the raw contact owning a user-ID row whose DATA1 equals userID, passed as a bound
     * selection argument. Returns 0 when none is found, not -1 as getGroupID does, and
     * syncContacts tests for 0 accordingly.
     */
    public static long getRawContactID(ContentResolver cr, String userID) {
    	
    	String[] projection = new String[]{
    			Data.RAW_CONTACT_ID,
    			};
    	String selection = RawContacts.ACCOUNT_TYPE + "='org.tornerex.program.android.sync.flickr' AND " +
                ContactsContract.Data.MIMETYPE + "='" + UserIdData.CONTENT_ITEM_TYPE + "'" +
                " AND " + UserIdData.DATA + "=?";
    	String[] selectionArgs = new String[]{ String.valueOf(userID) };
    	
    	long rawContactID = 0;
    	Cursor c = cr.query(Data.CONTENT_URI, projection, selection, selectionArgs, null);
		try {
			if (c != null && c.moveToFirst()) { 
				rawContactID = c.getLong(0);
		    }
		}
		finally {
		    if (c != null) {
		        c.close();
		    }
        }
		
		return rawContactID;
    }
      
  
    /**
     * Synchronized on the class, so concurrent callers never interleave lookups and batch writes.
     * A null or empty friend list returns before touching the provider.
     */
    public static synchronized void syncContacts(Context context, String account, FlickrFriend[] friends) {

    	if (friends == null || friends.length <= 0){
    		return;
    	}
    	
    	long rawStatusId = -1;
        ContentResolver cr = context.getContentResolver();	
    	BatchOperation batchOperation = new BatchOperation(context, cr);
    	
    	// The group is resolved once before the loop, so every new or updated contact gets the
    	// same group ID.
    	long rawGroupId = getGroupID(cr);
    	if (rawGroupId == -1){
        	addGroup(context,account,batchOperation);
        	rawGroupId = getGroupID(cr); // get again
    	}
    	
    	
    	
    	int size = friends.length;
    	for(int i=0;i<size;i++){
    		FlickrFriend friend = friends[i];
    		String userID = friend.getUserID();
    		long rawContactId = getRawContactID(cr, userID);    		
    	
        	// Got the raw contact ID, update contact
        	if (rawContactId != 0){
            	
	        	updateContact(context, cr, account, friend, rawContactId, rawGroupId, rawStatusId, batchOperation);
        	
	        // Don't have the raw contact ID, create a new contact
        	} 
        	else {
        	
        		// need to do this here, so we can get the correct rawContactId immediately
        		addContact(context, account, friend, rawGroupId, rawStatusId, batchOperation);
            	batchOperation.execute();
            	rawContactId = getRawContactID(cr, userID);       			
        		        			
	        }
	        
        	// Flushes once 50 or more operations are pending, keeping each batch bounded. Updates
        	// can leave a batch just under the limit, which the final execute handles.
        	if(batchOperation.size() >= 50) {
        		batchOperation.execute();
	        }
    	}

    	// Writes whatever is still queued after the last flush.
    	batchOperation.execute();
    }
  
	
    /**
     * Compares the stored rows of one raw contact with the friend's current values. It queues an
     * update for each existing row and an add for each kind that has no row. The locals start at
     * sentinels (null, -1 or false) meaning no row was seen; the cursor loop overwrites them, and
     * the checks after it use them to decide what to add.
     */
    public static void updateContact(Context context, ContentResolver cr, String accountName, FlickrFriend friend, long rawContactId, long rawGroupId, long rawStatusId, BatchOperation batchOperation) {
    	
        long groupId = -1;
        boolean hasPhoto = false;
        
        String userID = null;
        String username = null;
        String realName = null;
        String gender = null;
        String homeCity = null;
        String contactType = null;
        
        long photoCount = -1; // no photo count row; a stored count may be 0
        boolean friendIndicator = false;
        boolean familyIndicator = false;
        
    	
    	ContactOperations contactOp = ContactOperations.updateExistingContact(context, rawContactId, batchOperation);
		
		// Query for the current data in the contact    	
    	long dataId;
    	String mimeType;

    	// The column order fixes the indexes used below: 0 is _ID, 1 is MIMETYPE, 2 is DATA1, 3 to
    	// 11 are DATA2 to DATA10, and 12 is SYNC1.
    	Cursor c = cr.query(ContactsContract.Data.CONTENT_URI,new String[]{
    			Data._ID, // dataID required to update values
    			Data.MIMETYPE,
    			
    			// NOTE: Each of the following fields can be used differently according to the MIMETYPE
    			Data.DATA1,  Data.DATA2,  Data.DATA3,  Data.DATA4,  Data.DATA5,
    			Data.DATA6,  Data.DATA7,  Data.DATA8,  Data.DATA9,  Data.DATA10,
    			Data.SYNC1
    			},
    			Data.RAW_CONTACT_ID+"="+rawContactId, null, null);
    	
		try {
		    while(c.moveToNext()){
		    	dataId = c.getLong(0);
		    	// URI required to update values
		        Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, dataId);
		        
		        mimeType = c.getString(1);
		        // Each custom and standard field handled here is read from DATA1, index 2.
		        if (mimeType.equals(UserIdData.CONTENT_ITEM_TYPE)){
		        	userID = c.getString(2);
		        	contactOp.updateUserId(friend.getUserID(), userID, uri);
		        } 
		        else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)){
		        	username = c.getString(2);
		        	contactOp.updateUsername(friend.getUsername(), username, uri);
		        } 
		        else if (mimeType.equals(GenderData.CONTENT_ITEM_TYPE)){
		        	gender = c.getString(2);
		        	contactOp.updateGender(friend.getGender(), gender, uri);
		        } 
		        else if (mimeType.equals(ContactTypeData.CONTENT_ITEM_TYPE)){
		        	// The row holds the label that ContactOperations.addContactType wrote
		        	contactType = c.getString(2);
		        	// Example: a label equal to contact_type_friend gives friendIndicator true and
		        	// familyIndicator false. The combined friend-and-family label sets both, and a
		        	// label matching none of the three sets both false.
		        	boolean both = contactType.equals(Language.get(R.string.contact_type_friend_family));
		        	friendIndicator = both || contactType.equals(Language.get(R.string.contact_type_friend));
		        	familyIndicator = both || contactType.equals(Language.get(R.string.contact_type_family));
		        	contactOp.updateContactType(friend.isFriend(), friendIndicator, friend.isFamily(), familyIndicator, uri);
		        } 
		        else if (mimeType.equals(PhotoCountData.CONTENT_ITEM_TYPE)){
		        	photoCount = c.getLong(2);
		        	contactOp.updatePhotoCount(friend.getPhotoCount(), photoCount, uri);
		        } 
		        else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
		        	homeCity = c.getString(2);
		        	contactOp.updateHomeCity(friend.getHomeCity(), homeCity, uri);
		        } 
		        else if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)){
		        	realName = c.getString(2);
		        	contactOp.updateRealName(friend.getRealName(), realName, uri);
		        } 
		        else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)){
		        	// Only recorded, never updated. A stored membership just prevents a second one
		        	// being added below.
		        	groupId = c.getLong(2);
		        } 
		        else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)){
		        	
		        	// check if the photo has timed out, which would require an update
		        	hasPhoto = true;
		        	boolean timeExpired = false;
		        	try {
			        	// SYNC1 holds the last photo sync time in milliseconds. A null or
			        	// non-numeric value throws NumberFormatException, which leaves timeExpired
			        	// false, so the photo is not refreshed.
			        	long oldSync = Long.parseLong(c.getString(12));	        	
			        	long currentSync = Calendar.getInstance().getTimeInMillis();
			        	
			        	// if more than 23 hours have passed
		        		if (currentSync - oldSync > 82800000){
			        		timeExpired = true;
			        	}
		        	} 
		        	catch (NumberFormatException NFe){ // string parsing failed - do nothing	        		
		        	}
		        	
		        	// if an update is required, request update
	        		if (timeExpired) {
	        			contactOp.updatePhoto(friend.getPhoto(), uri);
	        		}
		        }
		    }
		} 
		finally {
		    c.close();
		}
		
		// If this is a newly synced friend, need to add data
		if (userID == null){
			contactOp.addUserId(friend.getUserID());
		}
		if (username == null){
			contactOp.addUsername(friend.getUsername());
		}
		if (realName == null){
			contactOp.addRealName(friend.getRealName());
		}
		
		if (contactType == null){
			contactOp.addContactType(friend.isFriend(), friend.isFamily());
		}
		
		if (gender == null){
			contactOp.addGender(friend.getGender());
		}
		
		if (photoCount < 0){
			contactOp.addPhotoCount(friend.getPhotoCount());
		}
		if (homeCity == null){
			contactOp.addHomeCity(friend.getHomeCity());
		}
		
    	if(groupId == -1){
    		contactOp.addGroupMembership(rawGroupId);
    	}
    	// Any photo row, even an unexpired one, stops a second photo being added.
    	if(!hasPhoto){
    		contactOp.addPhoto(friend.getPhoto());
    	}
    }
	
  
}
