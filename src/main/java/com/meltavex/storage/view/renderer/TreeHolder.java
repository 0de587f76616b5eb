/*
 * View holder for one tree-list row. Its public fields hold the row's background, checkbox layout
 * and box, progress bar, state and tree-button images, child-margin frame and subtitle. getIcon
 * exposes the inherited icon view through IFileIconHolder.
 */
package com.meltavex.storage.view.renderer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TreeHolder extends Holder implements IFileIconHolder {

    public View bg;
    public LinearLayout checkbox_layout;
    public CheckBox box;
    public ProgressBar preLoader;
    public ImageView state;
    public ImageView tree_button;
    public FrameLayout child_margin;
    public TextView subTitle;

    /* interface IFileIconHolder */
    @Override
    public ImageView getIcon() {
        return icon;
    }
}
