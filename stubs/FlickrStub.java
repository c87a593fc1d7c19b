/*
 * Stand-in for Flickr's web services, which can't be had here. It is not Flickr: it knows one API
 * key and secret (those FlickrAuthenticator holds), signs nobody in for real and keeps its frobs
 * and tokens in memory only.
 *
 * Run it as `java stubs/FlickrStub.java [contacts file]`; it listens on 127.0.0.1:80, and
 * stubs/hosts (-Djdk.net.hosts.file) points the Flickr host names at this machine. The signed-in
 * user's contacts come from the contacts file (stubs/flickr-contacts.tsv by default), read anew on
 * every request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class FlickrStub {

  static final String API_KEY = "YOUR_FLICKR_API_KEY";

  static final String API_SECRET = "YOUR_FLICKR_API_SECRET";

  static final Set<String> frobs = ConcurrentHashMap.newKeySet();

  static final Set<String> tokens = ConcurrentHashMap.newKeySet();

  static String contactsFile = "stubs/flickr-contacts.tsv";

  public static void main(String[] args) throws IOException {
    if (args.length > 0) {
      contactsFile = args[0];
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    server.createContext("/services/auth/", FlickrStub::authenticate);
    server.createContext("/services/rest/", FlickrStub::rest);
    server.createContext("/", FlickrStub::buddyIcon);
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
      fail(exchange, 96, "Invalid signature");
    }
    else if (method.equals("flickr.auth.getToken")) {
      // A frob is good once
      if (!frobs.remove(query.getOrDefault("frob", ""))) {
        fail(exchange, 108, "Invalid frob");
        return;
      }
      String token = UUID.randomUUID().toString();
      tokens.add(token);
      // Only the token and a fixed read permission come back here, whereas Flickr's getToken
      // answer also names the signed-in user and gives the permission the user actually granted.
      ok(exchange, "\"auth\":{\"token\":{\"_content\":\"" + token + "\"},\"perms\":{\"_content\":\"read\"}}");
    }
    else if (!tokens.contains(query.getOrDefault("auth_token", ""))) {
      fail(exchange, 98, "Invalid auth token");
    }
    else if (method.equals("flickr.test.login")) {
      // One fixed id stands for every token and no username is sent, whereas Flickr names the
      // account the token belongs to.
      ok(exchange, "\"user\":{\"id\":\"signed-in\"}");
    }
    else if (method.equals("flickr.contacts.getList")) {
      List<Map<String, String>> contacts = contacts();
      String list = contacts.stream().map(c -> "{\"nsid\":" + quote(c.get("nsid")) + ",\"username\":" + quote(c.get("username"))
          + ",\"realname\":" + quote(c.get("realname")) + ",\"friend\":" + quote(c.get("friend")) + ",\"family\":" + quote(c.get("family"))
          + ",\"iconserver\":" + quote(c.get("iconserver")) + ",\"iconfarm\":" + c.get("iconfarm") + ",\"ignored\":0}").collect(Collectors.joining(","));
      // Filter and paging arguments are ignored and every contact comes on a single page, whereas
      // Flickr pages long lists and can filter by friends or family.
      ok(exchange, "\"contacts\":{\"page\":1,\"pages\":1,\"total\":" + contacts.size() + ",\"contact\":[" + list + "]}");
    }
    else if (method.equals("flickr.people.getInfo")) {
      Map<String, String> person = contacts().stream().filter(c -> c.get("nsid").equals(query.get("user_id"))).findFirst().orElse(null);
      if (person == null) {
        fail(exchange, 1, "User not found");
        return;
      }
      // Flickr leaves out what a user has not filled in
      String members = "\"nsid\":" + quote(person.get("nsid")) + ",\"photos\":{\"count\":{\"_content\":" + person.get("photos") + "}}";
      for (String field : new String[] { "location", "gender" }) {
        if (!person.get(field).isEmpty()) {
          members += ",\"" + field + "\":{\"_content\":" + quote(person.get(field)) + "}";
        }
      }
      ok(exchange, "\"person\":{" + members + "}");
    }
    else {
      fail(exchange, 112, "Method not found");
    }
  }

  /**
   * A buddy icon, /{icon-server}/buddyicons/{nsid}.jpg or the default /images/buddyicon.jpg: a
   * 200 x 200 JPEG in a colour of its own.
   */
  static void buddyIcon(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    if (!path.matches("/[0-9]+/buddyicons/[^/]+\\.jpg") && !path.equals("/images/buddyicon.jpg")) {
      send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
      return;
    }
    BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    Graphics graphics = image.getGraphics();
    graphics.setColor(new Color(path.hashCode() & 0xffffff));
    graphics.fillRect(0, 0, 200, 200);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    ImageIO.write(image, "jpg", jpeg);
    send(exchange, 200, "image/jpeg", jpeg.toByteArray());
  }

  /**
   * The contacts file: a header line naming the columns, then a contact a line, tab-separated.
   */
  static List<Map<String, String>> contacts() throws IOException {
    List<String> lines = Files.readAllLines(Paths.get(contactsFile), StandardCharsets.UTF_8);
    String[] columns = lines.get(0).split("\t");
    return lines.stream().skip(1).filter(line -> !line.isBlank()).map(line -> {
      String[] values = line.split("\t", -1);
      Map<String, String> contact = new HashMap<>();
      for (int i = 0; i < columns.length; i++) {
        contact.put(columns[i], i < values.length ? values[i] : "");
      }
      return contact;
    }).collect(Collectors.toList());
  }

  static String quote(String text) {
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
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
    // Every answer is wrapped in the jsonFlickrApi callback whatever the format and nojsoncallback
    // arguments say, whereas Flickr answers in XML unless format=json is asked and leaves out the
    // wrapper for nojsoncallback=1.
    send(exchange, 200, "application/json", ("jsonFlickrApi({" + members + ",\"stat\":\"ok\"})").getBytes(StandardCharsets.UTF_8));
  }

  /**
   * A refused call: as on Flickr, the status is 200 and the body says "stat":"fail" with a code.
   */
  static void fail(HttpExchange exchange, int code, String message) throws IOException {
    send(exchange, 200, "application/json", ("jsonFlickrApi({\"stat\":\"fail\",\"code\":" + code + ",\"message\":\"" + message + "\"})").getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
