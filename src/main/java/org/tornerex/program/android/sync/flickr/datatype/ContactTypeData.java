/*
 * Names the custom Data mimetype for a contact's friend/family label, stored in DATA1, with DATA14
 * as the label column.
 */
package org.tornerex.program.android.sync.flickr.datatype;

import android.provider.ContactsContract;

public interface ContactTypeData {

	static final String CONTENT_ITEM_TYPE = "org.tornerex.program.android.sync.data.contactType";

	static final String DATA = ContactsContract.Data.DATA1;

	static final String LABEL = ContactsContract.Data.DATA14;

}
