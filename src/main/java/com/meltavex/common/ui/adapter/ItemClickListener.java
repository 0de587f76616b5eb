/*
 * Receives taps and long presses on a row, together with the clicked view and the row's adapter
 * position.
 */
package com.meltavex.common.ui.adapter;

import android.support.annotation.NonNull;
import android.view.View;

public interface ItemClickListener {
	void onItemClick(@NonNull View v, int position);

	void onItemLongClick(@NonNull View v, int position);
}
