/*
 * Connects a SharedHolder's view fields to the views inside one inflated row, and later clears
 * them. The constructor looks up each view by id in the given source view and assigns it to the
 * holder. unbind nulls those same fields. The holder must be bound before any render call, and
 * unbind may run only once per binding.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class SharedNodeAdapter$SharedHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder until unbind; null afterwards marks the binding as cleared.
     */
    private SharedNodeAdapter.SharedHolder target;

    @UiThread
    public SharedNodeAdapter$SharedHolder_ViewBinding(SharedNodeAdapter.SharedHolder target, View source) {
        this.target = target;

        // Each lookup is required: ButterKnife throws if the id is absent from the row layout, and
        // the quoted field name appears in that error.
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.shared_node_item__icon__image_view, "field 'mIcon'", ImageView.class);
        target.mOnDeviceIcon = Utils.findRequiredViewAsType(source, R.id.queue_state, "field 'mOnDeviceIcon'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.shared_node_item__name__text_view, "field 'mName'", TextView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.shared_node_item__info__text_view, "field 'mInfo'", TextView.class);
        target.mMenu = Utils.findRequiredViewAsType(source, R.id.shared_node_item__more_menu__image_view, "field 'mMenu'", ImageView.class);
        target.mDivider = Utils.findRequiredView(source, R.id.shared_node_item__divider__view, "field 'mDivider'");
        target.mLock = Utils.findRequiredViewAsType(source, R.id.shared_node_item_lock_icon, "field 'mLock'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SharedNodeAdapter.SharedHolder target = this.target;
        // A second unbind call fails here instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mOnDeviceIcon = null;
        target.mName = null;
        target.mInfo = null;
        target.mMenu = null;
        target.mDivider = null;
        target.mLock = null;
    }
}
