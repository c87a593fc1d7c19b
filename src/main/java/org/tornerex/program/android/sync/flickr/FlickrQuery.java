/*
 * Builds the list of Flickr contacts. getFriends first checks that a token is known, fetches the
 * contact list, then for each contact makes a second request for that person's details. Every
 * request goes through call, which signs the URL with FlickrAuthenticator, reads the whole
 * response body and cuts off the jsonFlickrApi( wrapper before parsing. content pulls out the
 * nested _content string that Flickr uses for its text fields.
 */
package org.tornerex.program.android.sync.flickr;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tornerex.program.android.sync.flickr.authenticator.FlickrAuthenticator;

/**
 * Reads the signed-in user's contacts from Flickr's REST API, each request signed with the token.
 */
public class FlickrQuery {

  static final String REST_URL = "http://api.flickr.com/services/rest/?method=";

  /**
   * @return null when no user is signed in. A request that Flickr refuses throws.
   */
  public static FlickrFriend[] getFriends() throws IOException, JSONException{
    // A sync runs in a fresh process, so the token may only be known to the settings yet
    if (!FlickrAuthenticator.credentialsKnown()){
      return null;
    }

    // A response without contacts.contact throws JSONException. Since the loop below makes one
    // more request per contact, n contacts cost n + 1 requests.
    JSONArray contacts = call("flickr.contacts.getList").getJSONObject("contacts").getJSONArray("contact");
    FlickrFriend[] friends = new FlickrFriend[contacts.length()];
    for (int i = 0; i < contacts.length(); i++){
      JSONObject contact = contacts.getJSONObject(i);
      FlickrFriend friend = new FlickrFriend(contact);
      // optLong gives 0 where the contact has no iconserver or iconfarm.
      friend.setPhoto(contact.optLong("iconserver"), contact.optLong("iconfarm"));

      JSONObject person = call("flickr.people.getInfo&user_id=" + friend.getUserID()).getJSONObject("person");
      friend.setHomeCity(content(person, "location"));
      friend.setGender(content(person, "gender"));
      JSONObject photos = person.optJSONObject("photos");
      if (photos != null){
        // The count sits under photos.count._content; without a photos object the photo count is
        // left unset, but a photos object without count throws.
        friend.setPhotoCount(photos.getJSONObject("count").optLong("_content"));
      }
      friends[i] = friend;
    }
    return friends;
  }

  /**
   * Calls a REST method and returns the JSON inside the jsonFlickrApi(...) response.
   */
  static JSONObject call(String method) throws IOException, JSONException{
    URL url = new URL(FlickrAuthenticator.signRequest(REST_URL + method));
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    // Inside the try, the \\A delimiter matches only the start of input, so next returns the whole
    // body as one token.
    try{
      // getInputStream throws when the answer has an error status
      String response = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
      // indexOf gives -1 when the body has no '(', so the +1 starts at 0 and the whole body is
      // parsed.
      return new JSONObject(response.substring(response.indexOf('(') + 1));
    } finally{
      // disconnect runs whether reading succeeded or threw.
      connection.disconnect();
    }
  }

  /**
   * @return the "_content" of a field such as "location":{"_content":"Oslo"}, or null without one.
   */
  static String content(JSONObject parent, String name){
    JSONObject field = parent.optJSONObject(name);
    // Gives null both when the field is missing and when it has no _content.
    return field == null ? null : field.optString("_content", null);
  }

}
