/*
 * Holds one item's views: state, border, device, icon2 and convert images, plus count and label
 * text.
 */
package com.meltavex.storage.view.renderer;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder extends Holder {

	public ImageView state;
	public ImageView border;
	public ImageView device;
	public ImageView icon2;
	public ImageView convert;

	public TextView count;
	public TextView label;

}
