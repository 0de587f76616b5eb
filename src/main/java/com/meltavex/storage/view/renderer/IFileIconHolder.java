package com.meltavex.storage.view.renderer;

import android.widget.ImageView;

/**
 * A holder that exposes the image view in which a file's icon is shown.
 */
public interface IFileIconHolder {
    ImageView getIcon();
}
