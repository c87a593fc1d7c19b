/*
 * Turns each progress report from the web view into text in the WSWebView activity's progress
 * view.
 */
package org.tornerex.android.component;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import org.tornerex.android.R;

/**
 * Shows the page's loading progress in the web view activity's progress view.
 */
public class WSWebChromeClient extends WebChromeClient {

  WSWebView activity;

  public WSWebChromeClient(WSWebView activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(WebView view, int progress) {
    TextView progressView = (TextView) activity.findViewById(R.id.web_view_progress);
    // Below 100 the loading string is formatted with the percentage, so a report of 40 fills in
    // 40; at 100 the loaded string is shown instead.
    progressView.setText(progress < 100 ? activity.getString(R.string.page_loading, progress) : activity.getString(R.string.page_loaded));
  }

}
