/*
 * Callback for a click in a dialog, with the dialog and which button or item was clicked.
 */
package org.tornerex.android.event;

import android.content.DialogInterface;

public interface WSDialogClickableInterface {

  /**
   * @return true when the click was handled.
   */
  boolean onClick(DialogInterface dialog, int which);

}
