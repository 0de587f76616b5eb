/*
 * Exposes an ImageView along with calls to show or hide progress.
 */
package com.meltavex.storage.interfaces;

import android.widget.ImageView;

public interface ViewImageModel {
	ImageView getImageView();
	void showProgress();
	void hideProgress();
}
