/*
 * Adapts a WSDialogClickableInterface to Android's DialogInterface.OnClickListener.
 */
package org.tornerex.android.event.listener;

import android.content.DialogInterface;

import org.tornerex.android.event.WSDialogClickableInterface;

/**
 * Hands each click in a dialog to the object given to the constructor.
 */
public class WSDialogClickableListener implements DialogInterface.OnClickListener {

  WSDialogClickableInterface clickable;

  public WSDialogClickableListener(WSDialogClickableInterface clickable) {
    this.clickable = clickable;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The callback's handled flag is dropped, since this onClick returns void.
    clickable.onClick(dialog, which);
  }

}
