/*
 * Connects PhotoItemView's root layout to its click and long-click handlers. No fields are bound,
 * so binding succeeds whenever the layout has a view with the root layout id.
 */
package com.meltavex.storage2.presentation.view.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class PhotoItemView_ViewBinding implements Unbinder {
    private PhotoItemView target;

    /**
     * Kept so unbind can clear both listeners on this one view.
     */
    private View view2131362980;

    @UiThread
    public PhotoItemView_ViewBinding(final PhotoItemView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.view_root_layout, "method 'onLayoutClick' and method 'onLayoutLongClick'");
        view2131362980 = view;
        // The debounced click drops taps that follow another too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayoutClick(p0);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The handler's boolean is returned unchanged, so the long press counts as
                // consumed whenever onLayoutLongClick says so.
                return target.onLayoutLongClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        // Both listeners are removed, since each anonymous listener holds the old target.
        view2131362980.setOnClickListener(null);
        view2131362980.setOnLongClickListener(null);
        view2131362980 = null;

    }
}
