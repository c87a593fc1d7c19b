/*
 * An activity that shows a single WebView with JavaScript, zoom and no caching. It loads the "url"
 * intent extra, or about:blank when that is missing or empty. Each load goes through loadUrl,
 * which runs a WSWebViewUrlLoader on a new thread; the WSWebViewClient sends link navigations back
 * through that same method.
 */
package org.tornerex.android.component;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.tornerex.android.R;

public class WSWebView extends Activity {

  Thread loaderThread;

  /**
   * The web view.
   */
  WebView webView;

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
  }

  public void loadUrl(String url) {
    // If the previous loader thread is still running, the current load is stopped before a new
    // thread replaces it.
    if (loaderThread != null && loaderThread.isAlive()) {
      webView.stopLoading();
      loaderThread = null;
    }

    loaderThread = new Thread(new WSWebViewUrlLoader(webView, url));
    loaderThread.start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.wswebview);

    // Set up the web view
    webView = (WebView) findViewById(R.id.web_view);

    webView.setWebChromeClient(new WSWebChromeClient(this));

    webView.setWebViewClient(new WSWebViewClient(this));

    // Any failure while reading the display leaves the WebView's default scale.
    try {
      Display display = getWindowManager().getDefaultDisplay();
      int w = display.getWidth();

      int width = 1024;
      // This fits a 1024-pixel-wide page to the screen: a 480-pixel display gives 480/1024*100 =
      // 46.875, which is truncated to 46. The value is clamped to 1..100, so it never zooms in.
      int scale = (int) ((double) w / width * 100);
      if (scale <= 0) {
        scale = 1;
      }
      else if (scale > 100) {
        scale = 100;
      }

      webView.setInitialScale(scale);
    }
    catch (Throwable t) {
      // do nothing
    }

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);

    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

    // Ask the browser to fit the page into the width of the view
    settings.setLoadWithOverviewMode(true);

    String url = getIntent().getStringExtra("url");
    if (url == null || url.equals("")) {
      url = "about:blank";
    }

    loadUrl(url);
  }
}
