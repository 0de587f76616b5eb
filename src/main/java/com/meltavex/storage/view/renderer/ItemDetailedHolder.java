/*
 * Adds date and size text views and a long-touch button to the item holder's views.
 */
package com.meltavex.storage.view.renderer;

import android.widget.Button;
import android.widget.TextView;

public class ItemDetailedHolder extends ItemHolder {

	public TextView date;
	public TextView size;

	public Button longTouchButton;



}
