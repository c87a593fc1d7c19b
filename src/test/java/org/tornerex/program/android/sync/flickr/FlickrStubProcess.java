package org.tornerex.program.android.sync.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/FlickrStub.java in a process of its own, as Flickr would be, and waits for the app's
 * background work.
 */
public class FlickrStubProcess {

  static Process process;

  public static void start(String... args) throws Exception {
    // Any earlier stub is stopped first, so only one listens on port 80.
    stop();
    List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "stubs/FlickrStub.java"));
    command.addAll(Arrays.asList(args));
    Process started = new ProcessBuilder(command).inheritIO().start();
    process = started;
    // The hook destroys the stub if the JVM exits without stop having run.
    Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
    for (int i = 0; ; i++) {
      try (Socket socket = new Socket("127.0.0.1", 80)) {
        return;
      } catch (IOException e) {
        // Gives up when the stub has exited or after about 300 tries 100 ms apart, some 30
        // seconds, and rethrows the last connection error.
        if (!started.isAlive() || i > 300) {
          throw e;
        }
        Thread.sleep(100);
      }
    }
  }

  public static void stop() throws InterruptedException {
    if (process != null) {
      process.destroy();
      process.waitFor();
      process = null;
    }
  }

  /**
   * Opens Flickr's sign-in page, which answers a signed request with a redirect to the callback.
   */
  public static String redirect(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // Without this the connection would follow the redirect, and the 302 and its Location header
    // would be lost.
    connection.setInstanceFollowRedirects(false);
    assertEquals(302, connection.getResponseCode());
    return connection.getHeaderField("Location");
  }

  /**
   * Runs the main looper until the condition holds: work handed back from another thread.
   */
  public static void await(BooleanSupplier condition) throws InterruptedException {
    // Up to 2000 rounds of 10 ms, about 20 seconds. Each round idles the main looper, so runnables
    // that background threads posted to it, such as those from runOnUiThread, get to run.
    for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails the test if the condition still does not hold after the last round.
    assertTrue(condition.getAsBoolean());
  }
}
