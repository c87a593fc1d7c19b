package org.tornerex.program.android.sync.flickr;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.tornerex.android.Language;
import org.tornerex.program.android.sync.flickr.array.ArrayResizer;
import org.tornerex.program.android.sync.flickr.datatype.ContactTypeData;
import org.tornerex.program.android.sync.flickr.datatype.GenderData;
import org.tornerex.program.android.sync.flickr.datatype.PhotoCountData;
import org.tornerex.program.android.sync.flickr.datatype.UserIdData;

/**
 * Builds contact, group and data-row operations into a shared BatchOperation. Every method reuses
 * the single content map, so each clears it before filling it; values from one call must never
 * leak into the next row.
 */
public class ContactOperations {

  ContentProviderOperation.Builder operationBuilder;
  ContentValues                    content;
  boolean                          newContact                 = false;
  /**
   * Only the first operation queued through the instance methods allows a yield. Each of them sets
   * this to false afterwards, so later rows of the same contact stay in one yield step.
   */
  boolean                          yield                      = true;
  /**
   * Index, within the batch, of the raw contact insert that new data rows point back to.
   */
  int                              backReference              = 0;
  long                             rawContactId               = 0;
  Context                          context                    = null;
  BatchOperation                   batchOperation             = null;

  public ContactOperations(Context context, BatchOperation batchOp){
    this.context = context;
    this.content = new ContentValues();
    this.batchOperation = batchOp;
  }

  public ContactOperations(Context context, int userId, String accountName, BatchOperation batchOperation){
    this(context, batchOperation);
    // Read before the insert is added, so it equals that insert's index. With 5 operations already
    // queued, the raw contact goes in at 5 and every data row back-references result 5. Executing
    // or clearing the batch before this contact's rows are queued shifts the indices.
    this.backReference = batchOperation.size();
    this.newContact = true;
    this.content.put(RawContacts.SOURCE_ID, userId);
    this.content.put(RawContacts.ACCOUNT_TYPE, "org.tornerex.program.android.sync.flickr");
    this.content.put(RawContacts.ACCOUNT_NAME, accountName);
    this.operationBuilder = addInsertOperation(RawContacts.CONTENT_URI, true).withValues(this.content);
    batchOperation.add(this.operationBuilder.build());
  }

  /**
   * Prepares the operations for a new group
   * 
   * @param context
   * @param groupId
   * @param accountName
   * @param batchOperation
   */
  public ContactOperations(Context context, int groupId, String accountName, BatchOperation batchOperation, boolean group){
    // Queues nothing itself; the group row is only queued by addGroup.
    this(context, batchOperation);
    this.backReference = batchOperation.size();
    this.newContact = true;
  }

  public ContactOperations(Context context, long rawContactId, BatchOperation batchOperation){
    this(context, batchOperation);
    // For an existing contact, data rows carry rawContactId directly instead of a back reference.
    this.newContact = false;
    this.rawContactId = rawContactId;
  }

  public void addDeleteOperation(Uri uri){
    this.operationBuilder = ContactOperations.addDeleteOperation(uri, this.yield);
    this.yield = false;
    batchOperation.add(this.operationBuilder.build());
  }

  public ContactOperations addGroup(String name, String description){
    // Clear the content map
    this.content.clear();

    // Both name and description must be non-empty; otherwise no group is queued and the batch is
    // not executed.
    if (name != null && !name.equals("") && description != null && !description.equals("")){
      this.content.put(Groups.ACCOUNT_TYPE, "org.tornerex.program.android.sync.flickr");
      this.content.put(Groups.ACCOUNT_NAME, "Flickr Account");

      this.content.put(Groups.TITLE, name);
      this.content.put(Groups.NOTES, description);
      this.content.put(Groups.GROUP_VISIBLE, "1");
      this.content.put(Groups.SHOULD_SYNC, "1");
    }

    if (this.content.size() > 0){
      Uri groupURI = ContactOperations.addCallerIsSyncAdapterParameter(Groups.CONTENT_URI);

      // Add the operation to the operations list
      this.operationBuilder = ContactOperations.addInsertOperation(groupURI, this.yield);
      this.operationBuilder.withValues(this.content);
      this.yield = false;

      batchOperation.add(this.operationBuilder.build());
      // Applies the whole shared batch at once, including rows queued earlier by other instances,
      // so the group row exists before memberships point at it. Any new contact still waiting for
      // data rows loses its back-reference index here.
      batchOperation.execute();
    }
    return this;
  }

  public ContactOperations addGroupMembership(long groupId){
    // Clear the content map
    this.content.clear();

    // -1 means no group, so no membership row is queued.
    if (groupId != -1){
      this.content.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
      this.content.put(GroupMembership.GROUP_ROW_ID, groupId);
    }

    if (this.content.size() > 0){
      // Add the operation to the operations list
      addInsertOperation();
    }
    return this;
  }

  public ContactOperations addHomeCity(String homeCity){
    // Clear the content map
    this.content.clear();

    if (homeCity != null && !homeCity.equals("")){
      // Create the home city data row for the contact
      this.content.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
      this.content.put(StructuredPostal.DATA, homeCity);
      this.content.put(StructuredPostal.TYPE, StructuredPostal.TYPE_CUSTOM);
      this.content.put(StructuredPostal.LABEL, this.context.getString(R.string.label_homecity));
    }

    if (this.content.size() > 0){
      // Add the operation to the operations list
      addInsertOperation();
    }

    return this;
  }

  public void addInsertOperation(){
    // Existing contacts get their row id here; new contacts get it from the back reference below.
    if (!this.newContact){
      this.content.put(Data.RAW_CONTACT_ID, this.rawContactId);
    }
    Uri dataURI = ContactOperations.addCallerIsSyncAdapterParameter(Data.CONTENT_URI);

    // Add the operation to the operations list
    this.operationBuilder = ContactOperations.addInsertOperation(dataURI, this.yield);
    this.operationBuilder.withValues(this.content);

    // If the contact is new the we need to add the original backreference
    if (this.newContact){
      // Replaced at apply time by the id produced by the operation at index backReference.
      this.operationBuilder.withValueBackReference(Data.RAW_CONTACT_ID, this.backReference);
    }
    this.yield = false;

    batchOperation.add(this.operationBuilder.build());
  }

  public ContactOperations addPhotoCount(long photoCount){
    // Clear the content map
    this.content.clear();

    // A zero or negative count adds no row.
    if (photoCount > 0){
      // Create the photo count data row for the contact
      this.content.put(Data.DATA1, photoCount);
      this.content.put(Data.DATA14, this.context.getString(R.string.label_photoCount));
      this.content.put(Data.MIMETYPE, PhotoCountData.CONTENT_ITEM_TYPE);

      // Add the operation to the operations list
      addInsertOperation();
    }

    return this;
  }

  public ContactOperations addGender(String gender){
    // Clear the content map
    this.content.clear();

    if (gender != null && !gender.equals("")){
      // Create the gender data row for the contact
      this.content.put(Data.DATA1, gender);
      this.content.put(Data.DATA14, this.context.getString(R.string.label_gender));
      this.content.put(Data.MIMETYPE, GenderData.CONTENT_ITEM_TYPE);

      // Add the operation to the operations list
      addInsertOperation();
    }

    return this;
  }

  /**
   * Always queues a row, even when both flags are false. Both flags true gives the
   * friend-and-family label; neither gives the general one.
   */
  public ContactOperations addContactType(boolean friend, boolean family){
    String contactType;

    if (friend && family){
      contactType = Language.get(R.string.contact_type_friend_family);
    } 
    else if (friend){
      contactType = Language.get(R.string.contact_type_friend);
    } 
    else if (family){
      contactType = Language.get(R.string.contact_type_family);
    } 
    else{
      contactType = Language.get(R.string.contact_type_general);
    }

    // Clear the content map
    this.content.clear();

    // Create the contact type data row for the contact
    this.content.put(Data.DATA1, contactType);
    this.content.put(Data.DATA14, this.context.getString(R.string.label_contactType));
    this.content.put(Data.MIMETYPE, ContactTypeData.CONTENT_ITEM_TYPE);

    // Add the operation to the operations list
    addInsertOperation();

    return this;
  }

  public ContactOperations updateGender(String gender, String oldGender, Uri datauri){

    // check to see if the gender has changed, and only update it on the phone if it has
    if (gender != null && oldGender != null && !gender.equals(oldGender)){
      // Clear the content map
      this.content.clear();
      // Create the gender data row for the contact
      this.content.put(Data.DATA1, gender);
      // Add the operation to the operations list
      addUpdateOperation(datauri);
    }

    return this;
  }

  public ContactOperations updateContactType(boolean friend, boolean oldFriend, boolean family, boolean oldFamily, Uri datauri){

    // check to see if the contact type has changed, and only update it on the phone if it has
    if (friend != oldFriend || family != oldFamily){
      String contactType;

      if (friend && family){
        contactType = Language.get(R.string.contact_type_friend_family);
      } 
      else if (friend){
        contactType = Language.get(R.string.contact_type_friend);
      } 
      else if (family){
        contactType = Language.get(R.string.contact_type_family);
      } 
      else{
        contactType = Language.get(R.string.contact_type_general);
      }

      // Clear the content map
      this.content.clear();

      // Create the contact type data row for the contact
      this.content.put(Data.DATA1, contactType);

      // Add the operation to the operations list
      addUpdateOperation(datauri);
    }

    return this;
  }

  public ContactOperations addUsername(String username){
    // Clear the content map
    this.content.clear();

    if (username != null && !username.equals("")){
      // Create the Username data row for the contact
      this.content.put(Data.DATA1, username);
      this.content.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
      this.content.put(Nickname.TYPE, Nickname.TYPE_CUSTOM);
      this.content.put(Nickname.LABEL, Language.get(R.string.label_nickname));
    }

    if (this.content.size() > 0){
      // Add the operation to the operations list
      addInsertOperation();
    }

    return this;
  }

  /**
   * Adds a StructuredName row to the operations for adding a new Contact.
   */
  public ContactOperations addRealName(String realName){
    // Clear the content map
    this.content.clear();

    if (realName != null && !realName.equals("")){
      this.content.put(Data.DATA1, realName);
      this.content.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
    }

    if (this.content.size() > 0){
      // Add the operation to the operations list
      addInsertOperation();
    }

    return this;
  }

  public ContactOperations addPhoto(URL photoURL){
    // Clear the content map
    this.content.clear();

    if (photoURL != null && !photoURL.toString().equals("")){
      // Create the Photo data row for the contact
      // get the photo from the web address and download it
      byte[] photo = downloadPhoto(photoURL);

      // A null or empty download adds no row.
      if (photo != null && photo.length > 0){
        // Milliseconds since the epoch as a decimal string, stored in SYNC1 beside the photo.
        String currentTimestamp = "" + Calendar.getInstance().getTimeInMillis();

        this.content.put(Data.DATA15, photo);
        this.content.put(Data.SYNC1, currentTimestamp);
        this.content.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);

        // Add the operation to the operations list
        addInsertOperation();
      }
    }

    return this;
  }

  public void addUpdateOperation(Uri datauri){
    // Values go to whatever rows datauri names; the builder adds no selection.
    this.operationBuilder = ContactOperations.addUpdateOperation(datauri, this.yield).withValues(this.content);
    this.yield = false;

    batchOperation.add(this.operationBuilder.build());

  }

  public ContactOperations addUserId(String userId){
    // Clear the content map
    this.content.clear();

    if (userId != null && !userId.equals("")){
      // Create the User Id data row for the contact
      this.content.put(Data.DATA1, userId);
      this.content.put(Data.DATA14, this.context.getString(R.string.label_userId));
      this.content.put(Data.MIMETYPE, UserIdData.CONTENT_ITEM_TYPE);

      // Add the operation to the operations list
      addInsertOperation();
    }

    return this;
  }

  /**
   * Returns the image bytes, or null when the URL is empty, reading fails, or the bytes do not
   * decode as a bitmap.
   */
  public byte[] downloadPhoto(URL photofile){
    if (photofile == null || photofile.toString().equals("")){
      return null;
    }

    boolean success = true;

    // read the image data
    byte[] imageData = new byte[1000];
    InputStream myFileInputStream = null;
    try{
      myFileInputStream = photofile.openStream();
      int imagePart = 0;

      imagePart = myFileInputStream.read(imageData, 0, 1000);
      int totalImageSize = 0;
      // read returns -1 at end of stream, which ends the loop. A short read still adds only the
      // bytes it returned.
      while (imagePart > 0){
        totalImageSize += imagePart;

        // Sized so the next read of up to 1000 bytes fits at offset totalImageSize. After reads of
        // 1000 and 400 bytes, the buffer is 2400 long.
        imageData = ArrayResizer.resize(imageData, totalImageSize + 1000);
        imagePart = myFileInputStream.read(imageData, totalImageSize, 1000);
      }
      myFileInputStream.close();

      // Trims the spare tail so the array length equals the number of bytes read.
      imageData = ArrayResizer.resize(imageData, totalImageSize);

      Bitmap bitmapOrg = BitmapFactory.decodeByteArray(imageData, 0, totalImageSize);
      if (bitmapOrg != null){
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        int maxWidth = 150;
        int maxHeight = 150;

        // resize the bitmap if it is bigger than the max width or the max height
        if (width > maxWidth || height > maxHeight){
          width = maxWidth;
          height = maxHeight;

          // creates a scaled bitmap
          bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);

          // Writes the scaled bitmap to a stream as a JPEG image
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // Re-encoded as JPEG at quality 75.
          bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 75, baos);

          // gets a byte array from the stream
          imageData = baos.toByteArray();
        }
      } 
      else{
        success = false;
      }
    } 
    catch (Throwable t){
      success = false;
      // A failed read still releases the stream
      try{
        if (myFileInputStream != null){
          myFileInputStream.close();
        }
      } 
      catch (Throwable c){
      }
    }

    if (success){
      return imageData;
    } 
    else{
      // No photo available to be returned
      return null;
    }
  }

  /**
   * Builds "h:mm<am/pm> <weekday> <day><suffix> <month> <year>" from localized strings. Each part
   * is followed by a space except the year.
   */
  public String formatTimestamp(Calendar tCal){
    int hour = 0;
    int minute = 0;

    // HOUR runs 0 to 11; a 12-hour clock shows 0 as 12, so 12:05 and 00:05 both show as "12:05".
    // The am/pm choice comes from HOUR_OF_DAY below.
    hour = tCal.get(Calendar.HOUR);
    if (hour == 0){
      hour = 12;
    }
    minute = tCal.get(Calendar.MINUTE);

    String tTime = hour + ":";
    // Pads minutes, so 7 becomes "07".
    if (minute < 10){
      tTime += "0";
    }
    tTime += minute;
    if (tCal.get(Calendar.HOUR_OF_DAY) >= 12){
      tTime += this.context.getString(R.string.time_pm) + " ";
    } 
    else{
      tTime += this.context.getString(R.string.time_am) + " ";
    }

    int dayOfWeek = tCal.get(Calendar.DAY_OF_WEEK);
    if (dayOfWeek == Calendar.MONDAY){
      tTime += this.context.getString(R.string.day_monday) + " ";
    } 
    else if (dayOfWeek == Calendar.TUESDAY){
      tTime += this.context.getString(R.string.day_tuesday) + " ";
    } 
    else if (dayOfWeek == Calendar.WEDNESDAY){
      tTime += this.context.getString(R.string.day_wednesday) + " ";
    } 
    else if (dayOfWeek == Calendar.THURSDAY){
      tTime += this.context.getString(R.string.day_thursday) + " ";
    } 
    else if (dayOfWeek == Calendar.FRIDAY){
      tTime += this.context.getString(R.string.day_friday) + " ";
    } 
    else if (dayOfWeek == Calendar.SATURDAY){
      tTime += this.context.getString(R.string.day_saturday) + " ";
    } 
    else if (dayOfWeek == Calendar.SUNDAY){
      tTime += this.context.getString(R.string.day_sunday) + " ";
    }

    int day = tCal.get(Calendar.DAY_OF_MONTH);
    tTime += day;
    // Only 1, 21, 31, 2, 22, 3 and 23 get special suffixes, so 11, 12 and 13 fall through to the
    // "th" suffix.
    if (day == 1 || day == 21 || day == 31){
      tTime += this.context.getString(R.string.day_suffix_st) + " ";
    } 
    else if (day == 2 || day == 22){
      tTime += this.context.getString(R.string.day_suffix_nd) + " ";
    } 
    else if (day == 3 || day == 23){
      tTime += this.context.getString(R.string.day_suffix_rd) + " ";
    } 
    else{
      tTime += this.context.getString(R.string.day_suffix_th) + " ";
    }

    // Calendar.MONTH is zero-based: 0 is January and 11 is December.
    int month = tCal.get(Calendar.MONTH);
    if (month == 0){
      tTime += this.context.getString(R.string.month_january) + " ";
    } 
    else if (month == 1){
      tTime += this.context.getString(R.string.month_february) + " ";
    } 
    else if (month == 2){
      tTime += this.context.getString(R.string.month_march) + " ";
    } 
    else if (month == 3){
      tTime += this.context.getString(R.string.month_april) + " ";
    } 
    else if (month == 4){
      tTime += this.context.getString(R.string.month_may) + " ";
    } 
    else if (month == 5){
      tTime += this.context.getString(R.string.month_june) + " ";
    } 
    else if (month == 6){
      tTime += this.context.getString(R.string.month_july) + " ";
    } 
    else if (month == 7){
      tTime += this.context.getString(R.string.month_august) + " ";
    } 
    else if (month == 8){
      tTime += this.context.getString(R.string.month_september) + " ";
    } 
    else if (month == 9){
      tTime += this.context.getString(R.string.month_october) + " ";
    } 
    else if (month == 10){
      tTime += this.context.getString(R.string.month_november) + " ";
    } 
    else if (month == 11){
      tTime += this.context.getString(R.string.month_december) + " ";
    }

    tTime += tCal.get(Calendar.YEAR);
    return tTime;
  }

  public ContactOperations updateHomeCity(String homeCity, String oldHomeCity, Uri datauri){
    // Clear the content map
    this.content.clear();

    // No update when either value is null or the value is unchanged.
    if (homeCity != null && oldHomeCity != null && !homeCity.equals(oldHomeCity)){
      this.content.put(StructuredPostal.DATA, homeCity);
    }

    if (this.content.size() > 0){
      // Add the operation to the operations list
      addUpdateOperation(datauri);
    }

    return this;
  }

  public ContactOperations updatePhotoCount(long photoCount, long oldPhotoCount, Uri datauri){
    // Negative or unchanged counts queue nothing; a drop to zero is still written.
    if (photoCount < 0 || oldPhotoCount < 0 || photoCount == oldPhotoCount){
      return this;
    }
    // Clear the content map
    this.content.clear();

    // Create the photo count data row for the contact
    this.content.put(Data.DATA1, photoCount);

    // Add the operation to the operations list
    addUpdateOperation(datauri);

    return this;
  }

  public ContactOperations updateUsername(String username, String oldUsername, Uri datauri){

    // Clear the content map
    this.content.clear();

    if (username != null && oldUsername != null && !username.equals(oldUsername)){
      // Create the Username data row for the contact
      this.content.put(Data.DATA1, username);
    }

    if (this.content.size() > 0){
      // Add the operation to the operations list
      addUpdateOperation(datauri);
    }

    return this;
  }

  public ContactOperations updateRealName(String realName, String oldRealName, Uri datauri){
    // Clear the content map
    this.content.clear();

    if (realName != null && oldRealName != null && !realName.equals(oldRealName)){
      this.content.put(Data.DATA1, realName);
    }

    if (this.content.size() > 0){
      // Add the operation to the operations list
      addUpdateOperation(datauri);
    }

    return this;
  }

  /**
   * The new photo is not compared with the stored one, so every call with a URL downloads it and,
   * if it decodes, queues an update.
   */
  public ContactOperations updatePhoto(URL photofile, Uri datauri){
    if (photofile == null || photofile.toString().equals("")){
      return this;
    }

    // Clear the content map
    this.content.clear();

    byte[] photo = downloadPhoto(photofile);

    // Create the row for the contact
    if (photo != null && photo.length > 0){
      // Create the Photo data row for the contact
      this.content.put(Data.DATA15, photo);

      // Add the operation to the operations list
      addUpdateOperation(datauri);
    }

    return this;
  }

  public ContactOperations updateUserId(String userId, String oldUserId, Uri datauri){
    // Net effect: returns only when userId is null or empty. A non-empty userId is queued even
    // when it equals oldUserId or oldUserId is null.
    if ((userId == null || oldUserId == null || userId.equals("") || userId.equals(oldUserId)) && 
            (userId == null || userId.equals(""))){
      return this;
    }

    // Clear the content map
    this.content.clear();

    // Create the User Id data row for the contact
    this.content.put(Data.DATA1, userId);

    // Add the operation to the operations list
    addUpdateOperation(datauri);

    return this;
  }

  /**
   * Adds the caller is sync adapter parameter to the URI.
   * 
   * @param uri
   *          - URI supplied.
   * 
   * @return Uri - The same URI plus the flag indicating this is called from a
   *         sync adapter.
   */
  public static Uri addCallerIsSyncAdapterParameter(Uri uri){
    // Tells the contacts provider that the change comes from a sync adapter rather than a local
    // edit.
    return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
  }

  public static ContentProviderOperation.Builder addDeleteOperation(Uri uri, boolean yield){
    uri = ContactOperations.addCallerIsSyncAdapterParameter(uri);
    // Allowing a yield lets the provider end the current transaction step and let other work run
    // before this operation.
    return ContentProviderOperation.newDelete(uri).withYieldAllowed(yield);
  }

  public static ContentProviderOperation.Builder addInsertOperation(Uri uri, boolean yield){
    uri = ContactOperations.addCallerIsSyncAdapterParameter(uri);
    return ContentProviderOperation.newInsert(uri).withYieldAllowed(yield);
  }

  public static ContentProviderOperation.Builder addUpdateOperation(Uri uri, boolean yield){
    uri = ContactOperations.addCallerIsSyncAdapterParameter(uri);
    return ContentProviderOperation.newUpdate(uri).withYieldAllowed(yield);
  }

  /**
   * Create the operations for a new group.
   * 
   * @param context
   *          - the current context
   * @param groupId
   * @param accountName
   *          - the current account
   * @param batchOperations
   *          - used to perform the batch process
   * @return ContactOperations - for further simplifying operations
   */
  public static ContactOperations createNewGroup(Context context, int groupId, String accountName, BatchOperation batchOperations){
    // The last argument only selects the group constructor; its value is never read.
    return new ContactOperations(context, groupId, accountName, batchOperations, true);
  }

  /**
   * Create the operations for a new contact.
   * 
   * @param context
   *          - the current context
   * @param userId
   *          - the Flickr userId
   * @param accountName
   *          - the current account
   * @param batchOperations
   *          - used to perform the batch process
   * @return ContactOperations - for further simplifying operations
   */
  public static ContactOperations createNewContact(Context context, int userId, String accountName, BatchOperation batchOperations){
    return new ContactOperations(context, userId, accountName, batchOperations);
  }

  /**
   * Update an existing contact and return the ContactOperations
   * 
   * @param context
   *          - the Current context
   * @param rawContactId
   *          - row id for the raw contact to the updated
   * @param batchOperations
   *          - used to perform the batch process
   * @return ContactOperations - for further simplifying the operations
   */
  public static ContactOperations updateExistingContact(Context context, long rawContactId, BatchOperation batchOperations){
    return new ContactOperations(context, rawContactId, batchOperations);
  }
}
