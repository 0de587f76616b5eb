/*
 * Lets a view hold its list position and a listener to report clicks with.
 */
package com.meltavex.storage.interfaces;

public interface ItemClickView {

	void setPosition(int position);

	void setClickListener(OnClickViewListener listener);
}
