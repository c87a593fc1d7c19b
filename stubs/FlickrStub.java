/*
 * Stand-in for Flickr's web services, which can't be had here. It is not Flickr: it knows one API
 * key and secret (those FlickrAuthenticator holds), signs nobody in for real and keeps its frobs
 * and tokens in memory only.
 *
 * Run it as `java stubs/FlickrStub.java`; it listens on 127.0.0.1:80, and stubs/hosts
 * (-Djdk.net.hosts.file) points the Flickr host names at this machine.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FlickrStub {

  static final String API_KEY = "YOUR_FLICKR_API_KEY";

  static final String API_SECRET = "YOUR_FLICKR_API_SECRET";

  static final Set<String> frobs = ConcurrentHashMap.newKeySet();

  static final Set<String> tokens = ConcurrentHashMap.newKeySet();

  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    server.createContext("/services/auth/", FlickrStub::authenticate);
    server.createContext("/services/rest/", FlickrStub::rest);
    server.start();
    System.out.println("Flickr stand-in listening on 127.0.0.1:80");
  }

  /**
   * The sign-in page: a signed request is sent straight back to the app's callback with a new frob.
   */
  static void authenticate(HttpExchange exchange) throws IOException {
    Map<String, String> query = query(exchange);
    if (!signed(exchange, query)) {
      send(exchange, 403, "text/plain", "bad api_key or api_sig".getBytes(StandardCharsets.UTF_8));
      return;
    }
    String frob = UUID.randomUUID().toString();
    frobs.add(frob);
    exchange.getResponseHeaders().set("Location", "tornerex://callback?frob=" + frob);
    send(exchange, 302, "text/plain", new byte[0]);
  }

  static void rest(HttpExchange exchange) throws IOException {
    Map<String, String> query = query(exchange);
    String method = query.getOrDefault("method", "");
    if (!signed(exchange, query)) {
      fail(exchange, 403, "Invalid signature");
    }
    else if (method.equals("flickr.auth.getToken")) {
      // A frob is good once
      if (!frobs.remove(query.getOrDefault("frob", ""))) {
        fail(exchange, 401, "Invalid frob");
        return;
      }
      String token = UUID.randomUUID().toString();
      tokens.add(token);
      ok(exchange, "\"auth\":{\"token\":{\"_content\":\"" + token + "\"},\"perms\":{\"_content\":\"read\"}}");
    }
    else if (!tokens.contains(query.getOrDefault("auth_token", ""))) {
      fail(exchange, 401, "Invalid auth token");
    }
    else if (method.equals("flickr.test.login")) {
      ok(exchange, "\"user\":{\"id\":\"signed-in\"}");
    }
    else {
      fail(exchange, 404, "Method not found");
    }
  }

  /**
   * Checks api_key, and api_sig as FlickrAuthProtocol.signRequest makes it: the MD5 of the secret
   * followed by every other pair of the query as sent, sorted, with its "=" dropped.
   */
  static boolean signed(HttpExchange exchange, Map<String, String> query) throws IOException {
    String[] pairs = exchange.getRequestURI().getRawQuery().split("&");
    Arrays.sort(pairs);
    StringBuilder concat = new StringBuilder(API_SECRET);
    for (String pair : pairs) {
      if (!pair.startsWith("api_sig=")) {
        concat.append(pair.replace("=", ""));
      }
    }
    return API_KEY.equals(query.get("api_key")) && md5(concat.toString()).equals(query.get("api_sig"));
  }

  static String md5(String text) throws IOException {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    }
    catch (Exception e) {
      throw new IOException(e);
    }
  }

  static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> query = new HashMap<>();
    String raw = exchange.getRequestURI().getQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int equals = pair.indexOf('=');
      query.put(equals < 0 ? pair : pair.substring(0, equals), equals < 0 ? "" : pair.substring(equals + 1));
    }
    return query;
  }

  static void ok(HttpExchange exchange, String members) throws IOException {
    send(exchange, 200, "application/json", ("jsonFlickrApi({" + members + ",\"stat\":\"ok\"})").getBytes(StandardCharsets.UTF_8));
  }

  static void fail(HttpExchange exchange, int status, String message) throws IOException {
    send(exchange, status, "application/json", ("jsonFlickrApi({\"stat\":\"fail\",\"message\":\"" + message + "\"})").getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
