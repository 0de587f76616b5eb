package com.meltavex.storage.view.renderer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View references shared by every row holder: icon, lock icon, title and the row type.
 */
public class Holder {

    public ImageView icon;
    public ImageView lock;
    public TextView title;

    public int type;
}
