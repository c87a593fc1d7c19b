/*
 * Adapts a WSViewClickableInterface to View.OnClickListener so it can be set on a view.
 */
package org.tornerex.android.event.listener;

import android.view.View;

import org.tornerex.android.event.WSViewClickableInterface;

/**
 * Hands each click of a view to the object given to the constructor.
 */
public class WSViewClickableListener implements View.OnClickListener {

  WSViewClickableInterface clickable;

  public WSViewClickableListener(WSViewClickableInterface clickable) {
    this.clickable = clickable;
  }

  @Override
  public void onClick(View v) {
    // The callback's handled flag is dropped; View.OnClickListener returns nothing.
    clickable.onClick(v);
  }

}
