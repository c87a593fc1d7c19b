/*
 * Callback for a click on a view, returning whether it handled it.
 */
package org.tornerex.android.event;

import android.view.View;

public interface WSViewClickableInterface {

  /**
   * @return true when the click was handled.
   */
  boolean onClick(View v);

}
