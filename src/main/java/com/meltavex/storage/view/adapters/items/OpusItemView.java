/*
 * Holds one list row's title, icon, button, progress bar and queue-state icon widgets; all are
 * null until a caller assigns them.
 */
package com.meltavex.storage.view.adapters.items;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class OpusItemView {
    public TextView title;
    public ImageView icon;
    public Button long_touch_btn;
    public ProgressBar bar;
    public ImageView queueStateIcon;
}
