/*
 * Callbacks fired when a contact item is opened or closed.
 */
package com.meltavex.storage.view.pages;

import com.meltavex.storage.view.adapters.items.ContactItem;

public interface IContactListener {
	void openContact(ContactItem item);
	void closeContact(ContactItem item);
}
