/*
 * Binds ShareLinkItemView's two text views and actions icon, and attaches debounced click
 * listeners to the icon and to the row layout, both calling onActionsClick. Both clicked views are
 * kept in fields so unbind can remove their listeners after clearing the target's view fields.
 */
package com.meltavex.storage2.presentation.view.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class ShareLinkItemView_ViewBinding implements Unbinder {
    private ShareLinkItemView target;

    /**
     * The actions icon, the same view that is also stored as mActionsImageView.
     */
    private View view2131362982;
    /**
     * The row layout, used only as a click target and not bound to any field.
     */
    private View view2131362985;

    @UiThread
    public ShareLinkItemView_ViewBinding(final ShareLinkItemView target, View source) {
        this.target = target;

        View view;
        target.mPermissionsTextView = Utils.findRequiredViewAsType(source, R.id.view_share_link_permissions_text_view, "field 'mPermissionsTextView'", TextView.class);
        target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.view_share_link_description_text_view, "field 'mDescriptionTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_share_link_actions_image_view, "field 'mActionsImageView' and method 'onActionsClick'");
        // castView checks that the found view is an ImageView, failing at bind time otherwise.
        target.mActionsImageView = Utils.castView(view, R.id.view_share_link_actions_image_view, "field 'mActionsImageView'", ImageView.class);
        view2131362982 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionsClick(p0);
            }
        });
        // The row layout is looked up after the icon and gets its own listener to the same
        // handler, so taps on either report through onActionsClick with the tapped view.
        view = Utils.findRequiredView(source, R.id.view_share_link_layout, "method 'onActionsClick'");
        view2131362985 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionsClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareLinkItemView target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPermissionsTextView = null;
        target.mDescriptionTextView = null;
        target.mActionsImageView = null;


        // Clearing each listener frees the anonymous listener that captured the old target.
        view2131362982.setOnClickListener(null);
        view2131362982 = null;

        view2131362985.setOnClickListener(null);
        view2131362985 = null;
    }
}
