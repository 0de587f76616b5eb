/*
 * Callback that receives the clicked view together with its position.
 */
package com.meltavex.storage.interfaces;

import android.view.View;

public interface OnClickViewListener {
	void onClickListener(View view, int position);
}
