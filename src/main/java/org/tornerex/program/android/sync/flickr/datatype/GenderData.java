/*
 * Names the custom Data mimetype holding a Flickr contact's gender in DATA1, with DATA14 as its
 * label column.
 */
package org.tornerex.program.android.sync.flickr.datatype;

import android.provider.ContactsContract;

public interface GenderData {

	static final String CONTENT_ITEM_TYPE = "org.tornerex.program.android.sync.data.gender";

	static final String DATA = ContactsContract.Data.DATA1;

	static final String LABEL = ContactsContract.Data.DATA14;

}
