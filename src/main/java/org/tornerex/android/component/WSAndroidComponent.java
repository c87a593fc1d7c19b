/*
 * Declares how a component exposes its extra info: single entries by key, or the whole WSExtraInfo
 * store, which can be read or replaced.
 */
package org.tornerex.android.component;

/**
 * A component that carries extra info: key/value pairs such as the custom attributes of its
 * layout.
 */
public interface WSAndroidComponent {

  void addExtraInfo(String key, Object value);

  WSExtraInfo getExtraInfo();

  Object getExtraInfo(String key);

  boolean hasExtraInfo(String key);

  void removeExtraInfo(String key);

  void setExtraInfo(WSExtraInfo extraInfo);

}
