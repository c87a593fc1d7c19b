/*
 * Implements Flickr's frob-and-token sign-in: it builds the authorization URL, exchanges the
 * returned frob for an auth token over HTTP, and signs requests with an MD5 of the secret plus the
 * sorted parameters. The consumer key and secret are set at construction. Code (the frob) and
 * accessToken are mutable: setCode and setAccessToken persist them to Settings, and
 * loadFromSettings reads them back under the same keys. Authenticated signing reads the current
 * token, so it must be set or loaded first.
 */
package org.tornerex.program.android.sync.flickr.security;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.tornerex.android.Settings;

public class FlickrAuthProtocol {

	String consumerKey = "";
	String consumerSecret = "";
	String callbackUrl = "tornerex://callback";
	
	String code = "";
	String accessToken = "";
	
    public FlickrAuthProtocol(String consumerKey, String consumerSecret, String callbackUrl) {
        
    	this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callbackUrl = callbackUrl;
        
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the text, or an empty string if hashing
     * throws.
     */
    public String calculateMD5(final String sourceText){
        String hashtext = "";
    	
        try {
        	// Create MD5 Hash
        	MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceText.getBytes());
            byte[] digest = md.digest();
            
            for (int i=0;i<digest.length;i++){
	            // Masking maps the signed byte into 0..255 so negative bytes don't sign-extend;
	            // for example byte -1 becomes 255, hex ff.
	            int intValue = digest[i] & 0xff;
	            String hexValue = Integer.toHexString(intValue);
	            
	            // Pads one-digit values, so 10 gives a and becomes 0a, keeping every byte two
	            // characters wide.
	            while (hexValue.length() < 2){
	                hexValue = "0"+hexValue;
	            }
	            hashtext = hashtext+hexValue;
	        }
        }
        catch (Throwable t){
        	hashtext = "";
        }
      	return hashtext;
    }
        
    public String getAccessToken(){
    	return accessToken;
    }
    
    /**
     * As a side effect, stores and persists the verifier as code before building the getToken URL.
     * That URL is signed without an auth token.
     */
    public String getAccessTokenUrl(String oauth_verifier) {
    	setCode(oauth_verifier);
        String tokenRef = "http://api.flickr.com/services/rest/?method=flickr.auth.getToken&format=json&api_key="+consumerKey+"&frob="+oauth_verifier;
       	return signRequest(tokenRef,false);
    }
    
    public String getAuthenticationUrl(){
        String authenticate_url = "http://flickr.com/services/auth/?api_key="+consumerKey+"&perms=read";
    	return signRequest(authenticate_url,false);
    }
    
    public String getCallbackUrl(){
    	return callbackUrl;
    }

    public String getCode(){
    	return code;
    }
    
    public String getConsumerKey(){
    	return consumerKey;
    }
    
    public String getConsumerSecret(){
    	return consumerSecret;
    }

    /**
     * Does nothing when Settings has no application, leaving the in-memory values untouched.
     */
    public void loadFromSettings(){
    	if (Settings.hasApplication()){
    		code = Settings.getString("OAuth2Code");
    		accessToken = Settings.getString("OAuth2AccessToken");
    	}
    }
    
    /**
     * POSTs the signed getToken URL and reads auth.token._content from the JSONP reply, then
     * stores the result as the access token. A non-200 reply or bad JSON therefore replaces any
     * previous token with an empty string. A reply with no usable bracket returns empty without
     * storing anything.
     */
    public String retreiveAccessToken(String oauth_verifier) {
        
	    // Retreive the access token string from Flickr with the code    	
	    String retaccessString = "";
	    
	    String tokenUrl = getAccessTokenUrl(oauth_verifier);
        
	    // Now setup the connection and execute the post request
	    SchemeRegistry schemeRegistry = new SchemeRegistry();
	    schemeRegistry.register(
	            new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	    schemeRegistry.register(
	               new Scheme("https", new EasySSLSocketFactory(), 443));

	    HttpParams params = new BasicHttpParams();
	    // A fresh connection manager is made for each call and shut down on every return path
	    // below, so its connections are released.
	    ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
	    DefaultHttpClient httpclient = new DefaultHttpClient(cm, params);
	    
	    HttpPost httppost = new HttpPost(tokenUrl);
	    HttpResponse response = null;
	    
        try {
            response = httpclient.execute(httppost);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
		
        if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
        
            // Request failed, nothing to do here
            retaccessString = "";
        
	    } 
	    else {
	    
		    // The response is JSONP, so the JSON starts after the opening bracket
	        try {
	        
	        	String inputString = EntityUtils.toString(response.getEntity());

	        	// openBracket is one past the bracket. A value of 0 means there is no bracket, and
	        	// 1 means the bracket was the first character; both are rejected.
	        	int openBracket = inputString.indexOf('(')+1;
	        	if (openBracket <= 1 || inputString.length() < openBracket){
	        		cm.shutdown();
	        		return retaccessString;
	        	}
        		inputString = inputString.substring(openBracket);
        		JSONObject json = new JSONObject(inputString);
        		// A missing auth or token key raises JSONException, which leaves the result empty.
        		retaccessString = json.getJSONObject("auth").getJSONObject("token").getString("_content");
	        	
			} 
	        catch (ParseException pe) {
			} catch (IOException e) {
			} catch (JSONException e) {
			}
	    
	    }
        
        // Closes the connection, whether or not its answer was read
        cm.shutdown();
        setAccessToken(retaccessString);
	    return retaccessString;
    }
    
    public void setAccessToken(String accessToken){
    	this.accessToken = accessToken;
    	if (Settings.hasApplication()){
    		Settings.set("OAuth2AccessToken", accessToken);
    	}
    }
    
    public void setCallbackUrl(String callbackUrl){
    	this.callbackUrl = callbackUrl;
    }

    public void setCode(String code){
    	this.code = code;
    	if (Settings.hasApplication()){
    		Settings.set("OAuth2Code", code);
    	}
    }

    public void setConsumerKey(String consumerKey){
    	this.consumerKey = consumerKey;
    }

    public void setConsumerSecret(String consumerSecret){
    	this.consumerSecret = consumerSecret;
    }
    
    public String signRequest(String requestUrl){
    	return signRequest(requestUrl,true);
    }
    
    /**
     * Example without a token: method=x&api_key=k splits into two pairs, sorted to api_key=k and
     * method=x. These are concatenated as secret+api_keyk+methodx, hashed, and appended as
     * &api_sig=. With includeAccessToken, format, api_key and auth_token are added first and
     * signed too.
     */
    public String signRequest(String requestUrl, boolean includeAccessToken) {
    	int paramsBegin = requestUrl.indexOf('?');
    	if (includeAccessToken){
	    	if (paramsBegin > 0){
	    		// must also append
	    		requestUrl = requestUrl + "&";
	    	} 
	    	else {
	    		// must also append
	    		requestUrl = requestUrl + "?";
	    		// Re-read because the ? was just appended. The other branch keeps the old index,
	    		// since only text after it grew.
	    		paramsBegin = requestUrl.indexOf('?');
	    	}
	    	requestUrl = requestUrl + "format=json&api_key="+consumerKey+"&auth_token="+accessToken;
    	}
    	
    	String params = requestUrl.substring(paramsBegin+1);
    	String[] paramPairs = params.split("&");
    	
    	// Sorting whole key=value strings orders the pairs by key for the signature.
    	Arrays.sort(paramPairs);
    	
    	// concatenate in order of keys (no char to separate)
    	String concat = consumerSecret;
    	for (String pair : paramPairs){
    		// replace drops every =, including any inside a value.
    		concat = concat+ pair.replace("=","");
    	}
    	
    	concat = calculateMD5(concat);
    	
    	// append the hashed concat to the request string
		return (requestUrl + "&api_sig=" + concat);
    }
    
}
