/*
 * A HashMap from string keys to any objects, kept together with the view given at construction; as
 * ContextMenuInfo it can travel with that view's context menu.
 */
package org.tornerex.android.component;

import android.view.ContextMenu;
import android.view.View;

import java.util.HashMap;

/**
 * The key/value store of a view's extra info. It is also the view's context menu info.
 */
public class WSExtraInfo implements ContextMenu.ContextMenuInfo {

  View view;

  HashMap<String, Object> values = new HashMap<String, Object>();

  public WSExtraInfo(View view) {
    this.view = view;
  }

  public void add(String key, Object value) {
    values.put(key, value);
  }

  public Object get(String key) {
    return values.get(key);
  }

  /**
   * A key stored with a null value and a missing key both make get return null; has tells them
   * apart.
   */
  public boolean has(String key) {
    return values.containsKey(key);
  }

  public void remove(String key) {
    values.remove(key);
  }

}
