/*
 * Checks WSRadioButtonDropdown under Robolectric. select fills parallel arrays of titles and
 * values and sets a value; openDialog clicks the arrow button and takes the latest AlertDialog.
 * The first test follows a choice made in the dialog through the stored value, the shown title and
 * the item-changed listener; the second uses a value that is not in the list.
 */
package org.tornerex.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.tornerex.android.R;
import org.tornerex.android.event.listener.WSViewClickableListener;

@RunWith(RobolectricTestRunner.class)
public class WSRadioButtonDropdownTest {

  Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  /**
   * The null attribute set builds the dropdown as from code, with no layout attributes.
   */
  WSRadioButtonDropdown dropdown = new WSRadioButtonDropdown(activity, null);

  TextView shown = dropdown.findViewById(R.id.wsradiobuttondropdown_tf_currentvalue);

  @Test
  public void choosingARowStoresItShowsItAndTellsTheListener() {
    List<String> seen = new ArrayList<>();
    // The listener records the selected value each time it fires, so the list shows which changes
    // reached it.
    dropdown.setItemChangedListener(new WSViewClickableListener(v -> seen.add(((WSRadioButtonDropdown) v).getSelectedValue())));
    select("3600");
    assertEquals("Hourly", shown.getText().toString());

    AlertDialog dialog = openDialog();
    assertEquals(activity.getString(R.string.dropdown_title), shadowOf(dialog).getTitle().toString());
    // 3600 is at index 1 of the values, so row 1, Hourly, is the checked row.
    assertEquals(1, dialog.getListView().getCheckedItemPosition());

    // Row 2 is Daily, paired by index with the value 86400.
    shadowOf(dialog).clickOnItem(2);
    assertEquals("86400", dropdown.getSelectedValue());
    assertEquals("Daily", shown.getText().toString());
    // Only the dialog pick was recorded, so setSelectedValue in select does not fire the listener.
    assertEquals(List.of("86400"), seen);
  }

  @Test
  public void aValueNotInTheListShowsNoTitleAndNoCheckedRow() {
    select("60");
    // 60 matches none of 900, 3600 or 86400, so the shown text is empty and no row is checked.
    assertEquals("", shown.getText().toString());
    assertEquals(ListView.INVALID_POSITION, openDialog().getListView().getCheckedItemPosition());
  }

  void select(String value) {
    dropdown.setTitles(new String[] { "Every 15 minutes", "Hourly", "Daily" });
    dropdown.setValues(new String[] { "900", "3600", "86400" });
    dropdown.setSelectedValue(value);
  }

  AlertDialog openDialog() {
    dropdown.findViewById(R.id.wsradiobuttondropdown_button_arrow).performClick();
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }
}
