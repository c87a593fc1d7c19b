package org.tornerex.program.android.sync.flickr;

import java.net.URL;

import org.json.JSONObject;
import org.tornerex.android.Language;

/**
 * Holds one Flickr contact's fields, read from the API and written to the phone contact.
 */
public class FlickrFriend {

  
  /** The photographer or contacts Flickr accounts nsid **/
  String userID = null;

  /** The photographer or users contact's Username **/
  String username = null;

  /** The photographer or users contact's Real Name **/
  String realName = null;

  /** Whether the user in this Contact is marked as a family member **/
  boolean family = false;

  /** Whether the user in this Contact is marked as a friend **/
  boolean friend = false;

  /** The URL to the photo which represents this contact **/
  URL photo = null;
  
  /** The home city for this Contact/User **/
  String homeCity = null;
  
  /** The photo count for this Contact/User **/
  long photoCount =  0;
  
  /** The gender for this Contact/User **/
  String gender =  null;


  public FlickrFriend(String userID, String username, String realName, boolean friend, boolean family){
    this.userID = userID;
    this.username = username;
    this.realName = realName;
    this.friend = friend;
    this.family = family;
  }

  public FlickrFriend(JSONObject user){
    this.toComponent(user);
  }

  /** 
   * @return gender
   */
  public String getGender(){
    return gender;
  }

  /** 
   * @return homeCity
   */
  public String getHomeCity(){
    return homeCity;
  }

  /**
   * @return photo.
   * @see #photo
   */
  public URL getPhoto(){
    return photo;
  }

  /**
   * @return photoCount.
   * @see #photoCount
   */
  public long getPhotoCount(){
    return photoCount;
  }

  /**
   * @return realName.
   * @see #realName
   */
  public String getRealName(){
    return realName;
  }

  /**
   * @return userID.
   * @see #userID
   */
  public String getUserID(){
    return userID;
  }

  /**
   * @return username.
   * @see #username
   */
  public String getUsername(){
    return username;
  }

  /**
   * @return family.
   * @see #family
   */
  public boolean isFamily(){
    return family;
  }

  /**
   * @return friend.
   * @see #friend
   */
  public boolean isFriend(){
    return friend;
  }

  /**
   * @param family
   *          : sets family.
   * @see #family
   */
  public void setFamily(boolean family){
    this.family = family;
  }

  /**
   * @param friend
   *          : sets the friend.
   * @see #friend
   */
  public void setFriend(boolean friend){
    this.friend = friend;
  }
  
  /**
   * @param gender: sets the gender
   */
  public void setGender(String gender){
    if (gender == null || gender.equals("")){
      this.gender = null;
      return;
    }
    
    // Only "M" and "F" map to localized labels; any other code leaves gender null.
    if (gender.equals("M")){
      this.gender = Language.get(R.string.gender_male);
    } else if (gender.equals("F")){
      this.gender = Language.get(R.string.gender_female);
    } else {
      this.gender = null;
    }
  }
  
  /**
   * @param homeCity: sets the homeCity
   */
  public void setHomeCity(String homeCity){
    // The literal text "null" is stored as null.
    if (homeCity != null && homeCity.equals("null")){
      homeCity = null;
    }
    this.homeCity = homeCity;
  }
  
  /**
   * @param iconServer
   *          : the icon server of the photo
   * @param iconFarm
   *          : the icon farm of the photo
   * @see #photo
   */
  public void setPhoto(long iconServer, long iconFarm){
    // http://farm{icon-farm_id}.static.flickr.com/{icon-server_id}/buddyicons/{user-id}.jpg
    try{
      // userID must be set before this call. With farm 3, server 42 and userID "abc", the path
      // becomes /42/buddyicons/abc.jpg on host farm3. Zero or negative ids, or no userID, fall
      // back to the default icon. If building the URL throws, photo keeps its previous value.
      if (iconServer > 0 && iconFarm > 0 && userID != null && !userID.equals("")){
        this.photo = new URL("http://farm"+iconFarm+".static.flickr.com/"+iconServer+"/buddyicons/"+userID+".jpg");
      } else {
        // this person doesnt have a photo, so just use the default
        this.photo = new URL("http://www.flickr.com/images/buddyicon.jpg");
      }
    } catch (Throwable t){
    }
  }
  
  /**
   * @param photo
   *          : sets the photo
   * @see #photo
   */
  public void setPhoto(URL photo){
    if (photo != null && photo.equals("null")){
      photo = null;
    }
    this.photo = photo;
  }
  
  /**
   * @param photoCount
   *          : sets the photoCount.
   * @see #photoCount
   */
  public void setPhotoCount(long photoCount){
    this.photoCount = photoCount;
  }

  /**
   * @param realName
   *          : sets the realName.
   * @see #realName
   */
  public void setRealName(String realName){
    this.realName = realName;
  }

  /**
   * @param userID
   *          : sets the userID.
   * @see #userID
   */
  public void setUserID(String userID){
    this.userID = userID;
  }

  /**
   * @param username
   *          : sets the username.
   * @see #username
   */
  public void setUsername(String username){
    this.username = username;
  }

  /**
   * Reads only nsid, username, realname, friend and family. Missing keys become empty strings, not
   * null. Photo, home city, photo count and gender are left to their setters.
   */
  public void toComponent(JSONObject user){
    try{
      this.setUserID(user.optString("nsid", ""));
      this.setUsername(user.optString("username", ""));
      this.setRealName(user.optString("realname", ""));
      // Only the string "1" counts as true; any other value, including a missing key, clears the
      // flag.
      if (user.optString("friend", "").equals("1")){
        this.setFriend(true);
      } else {
        this.setFriend(false);
      }
      if (user.optString("family", "").equals("1")){
        this.setFamily(true);
      } else {
        this.setFamily(false);
      }
    } catch (Throwable t){
      ;
    }
  }


}
