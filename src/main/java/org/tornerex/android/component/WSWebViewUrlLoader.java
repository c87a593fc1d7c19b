/*
 * A Runnable that, run on any thread, posts a loadUrl call to the web view's own thread.
 */
package org.tornerex.android.component;

import android.webkit.WebView;

/**
 * Loads a URL into a web view. It runs on a thread of its own and hands the load to the view's UI
 * thread, where WebView calls belong.
 */
public class WSWebViewUrlLoader implements Runnable {

  WebView webView;

  String url;

  public WSWebViewUrlLoader(WebView webView, String url) {
    this.webView = webView;
    this.url = url;
  }

  @Override
  public void run() {
    // post queues the load on the view's thread instead of calling loadUrl from the runner's
    // thread.
    webView.post(new Runnable() {
      @Override
      public void run() {
        webView.loadUrl(url);
      }
    });
  }

}
