/*
 * Intercepts each navigation in the WSWebView. A URL that starts with the callback prefix ends the
 * activity with RESULT_OK, handing the URL back both as the "url" extra and as intent data. Any
 * other URL is loaded again through the activity's threaded loadUrl.
 */
package org.tornerex.android.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WSWebViewClient extends WebViewClient {

  WSWebView webView;

  public WSWebViewClient(WSWebView activity) {
    this.webView = activity;
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // Refuse pages whose certificate could not be verified
    handler.cancel();
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith("tornerex://callback")) {
      Intent intent = webView.getIntent();
      intent.putExtra("url", url);
      intent.setData(Uri.parse(url));
      webView.setResult(Activity.RESULT_OK, intent);
      webView.finish();
    }
    else {
      webView.loadUrl(url);
    }
    // Returning true stops the WebView from loading the URL itself; loading stays with the
    // activity.
    return true;
  }
}
