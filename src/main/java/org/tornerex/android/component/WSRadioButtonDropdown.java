/*
 * A dropdown view that shows the title of the current selection in a text field beside an arrow
 * button. Tapping either opens a single-choice dialog built from titlesArray, and the chosen
 * position is mapped back through the parallel valuesArray. The selection is stored as a value
 * string, and its index is found again by linear search whenever it is needed. Settings come from
 * XML attributes in a custom namespace, which are collected into extraInfo; after a choice, the
 * item-changed listener is called with this view.
 */
package org.tornerex.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.tornerex.android.R;
import org.tornerex.android.event.WSDialogClickableInterface;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSDialogClickableListener;
import org.tornerex.android.event.listener.WSViewClickableListener;

public class WSRadioButtonDropdown extends LinearLayout implements WSAndroidComponent, WSViewClickableInterface, WSDialogClickableInterface {

  /**
   * Parallel to valuesArray: the title at index i is shown for the value at index i.
   */
  String[] titlesArray = new String[0];

  String[] valuesArray = new String[0];

  String selectedValue = "";

  WSExtraInfo extraInfo;

  WSViewClickableListener itemChangedListener = null;

  public WSRadioButtonDropdown(Context context, AttributeSet attrs) {
    super(context, attrs);

    extraInfo = new WSExtraInfo(this);
    // This must run before the has() checks below, because it is what fills extraInfo from the XML
    // attributes.
    scanAttributes(attrs);

    Resources res = getResources();

    String namespace = null;
    if (extraInfo.has("namespace")) {
      namespace = (String) extraInfo.get("namespace");
    }

    if (extraInfo.has("titlesArray")) {
      // substring(1) drops the first character of the attribute value, so
      // "@array/settings_periodic_sync_titles" becomes "array/settings_periodic_sync_titles",
      // which getIdentifier resolves in the given package.
      titlesArray = res.getStringArray(res.getIdentifier(((String) extraInfo.get("titlesArray")).substring(1), null, namespace));
    }

    if (extraInfo.has("valuesArray")) {
      valuesArray = res.getStringArray(res.getIdentifier(((String) extraInfo.get("valuesArray")).substring(1), null, namespace));
    }

    if (extraInfo.has("selectedValue")) {
      selectedValue = (String) extraInfo.get("selectedValue");
    }

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout is inflated before any findViewById call; setSelectedValue below needs the text
    // field to exist already.
    inflater.inflate(R.layout.wsradiobuttondropdown, this);

    WSViewClickableListener listener = new WSViewClickableListener(this);
    TextView tf = (TextView) findViewById(R.id.wsradiobuttondropdown_tf_currentvalue);
    tf.setOnClickListener(listener);

    Button button = (Button) findViewById(R.id.wsradiobuttondropdown_button_arrow);
    button.setOnClickListener(listener);

    setSelectedValue(selectedValue);
  }

  @Override
  public void addExtraInfo(String key, Object value) {
    extraInfo.add(key, value);
  }

  /**
   * The listener receives this dropdown as the clicked view, so it can read the new selection from
   * it.
   */
  private void fireItemChangedEvent() {
    if (itemChangedListener != null) {
      itemChangedListener.onClick(this);
    }
  }

  @Override
  public ContextMenu.ContextMenuInfo getContextMenuInfo() {
    // The same extra-info object also serves as the context menu info.
    return extraInfo;
  }

  @Override
  public WSExtraInfo getExtraInfo() {
    return extraInfo;
  }

  @Override
  public Object getExtraInfo(String key) {
    return extraInfo.get(key);
  }

  /**
   * Returns -1 when no value matches, for example with empty arrays or the default empty
   * selection.
   */
  public int getSelectedIndex() {
    for (int i = 0, n = valuesArray.length; i < n; i++) {
      if (valuesArray[i].equals(selectedValue)) {
        return i;
      }
    }
    return -1;
  }

  public String getSelectedValue() {
    return selectedValue;
  }

  public String getSelectedValueTitle() {
    int selectedIndex = getSelectedIndex();
    // This relies on titlesArray being at least as long as valuesArray; a shorter titles array
    // throws here.
    return selectedIndex == -1 ? "" : titlesArray[selectedIndex];
  }

  @Override
  public boolean hasExtraInfo(String key) {
    return extraInfo.has(key);
  }

  @Override
  public boolean onClick(DialogInterface dialog, int which) {
    AlertDialog dlg = (AlertDialog) dialog;

    // The dialog lists titlesArray, so the checked position is used as an index into valuesArray.
    int position = dlg.getListView().getCheckedItemPosition();
    setSelectedValue(valuesArray[position]);
    dlg.dismiss();

    // The event fires only after the value is set and the dialog is dismissed, so the listener
    // sees the new selection.
    fireItemChangedEvent();

    return true;
  }

  @Override
  public boolean onClick(View v) {
    int viewId = v.getId();

    if (viewId == R.id.wsradiobuttondropdown_tf_currentvalue || viewId == R.id.wsradiobuttondropdown_button_arrow) {
      Resources res = getResources();
      // The title attribute is looked up without a type or package, so it must name both itself,
      // unlike the array attributes.
      String title = extraInfo.has("title") ? res.getString(res.getIdentifier((String) extraInfo.get("title"), null, null)) : res.getString(R.string.dropdown_title);

      int selectedIndex = getSelectedIndex();

      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setTitle(title);
      // When the selected index is -1, no item starts out checked.
      builder.setSingleChoiceItems(titlesArray, selectedIndex, new WSDialogClickableListener(this));

      AlertDialog alert = builder.create();
      alert.show();

      return true;
    }

    return false;
  }

  @Override
  public void removeExtraInfo(String key) {
    extraInfo.remove(key);
  }

  /**
   * Attributes are read only when attrs is an XmlResourceParser, and only those in this namespace;
   * any others are ignored.
   */
  public void scanAttributes(AttributeSet attrs) {
    if (attrs instanceof XmlResourceParser) {
      XmlResourceParser parser = (XmlResourceParser) attrs;
      String namespace = "http://www.tornerex.org/android/schema";

      for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
        String attrNamespace = parser.getAttributeNamespace(i);
        if (attrNamespace.equals(namespace)) {

          String key = parser.getAttributeName(i);
          String value = parser.getAttributeValue(i);
          extraInfo.add(key, value);

        }

      }

    }

  }

  @Override
  public void setExtraInfo(WSExtraInfo extraInfo) {
    // This replaces the whole store, so later has()/get() calls use the new object.
    this.extraInfo = extraInfo;
  }

  public void setItemChangedListener(WSViewClickableListener listener) {
    itemChangedListener = listener;
  }

  public void setSelectedValue(String selectedValue) {
    this.selectedValue = selectedValue;
    TextView tf = (TextView) findViewById(R.id.wsradiobuttondropdown_tf_currentvalue);
    // A value that matches no entry shows empty text.
    tf.setText(getSelectedValueTitle());
  }

  /**
   * This does not refresh the text field; call setSelectedValue afterwards to update the shown
   * title.
   */
  public void setTitles(String[] titlesArray) {
    this.titlesArray = titlesArray;
  }

  public void setValues(String[] valuesArray) {
    this.valuesArray = valuesArray;
  }

}
