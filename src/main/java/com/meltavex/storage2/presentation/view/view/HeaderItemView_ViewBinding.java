/*
 * Attaches HeaderItemView's three text views, sends clicks on the select link to
 * onSelectGroupClick, and detaches all of it in unbind. The select link is looked up once and
 * serves both as a field and as the click target. That view is also kept here so unbind can remove
 * its listener.
 */
package com.meltavex.storage2.presentation.view.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class HeaderItemView_ViewBinding implements Unbinder {
    private HeaderItemView target;

    /**
     * Holds the select link view so unbind can clear its click listener after the target's fields
     * are gone.
     */
    private View view2131362976;

    @UiThread
    public HeaderItemView_ViewBinding(final HeaderItemView target, View source) {
        this.target = target;

        View view;
        target.mCreatedTextView = Utils.findRequiredViewAsType(source, R.id.view_header_item_created_text_view, "field 'mCreatedTextView'", TextView.class);
        target.mFilesCountTextView = Utils.findRequiredViewAsType(source, R.id.view_header_item_files_count_text_view, "field 'mFilesCountTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_header_item_select_group_text_view, "field 'mSelectGroupTextView' and method 'onSelectGroupClick'");
        // castView checks that the found view is a TextView, failing at bind time if the layout
        // uses another type.
        target.mSelectGroupTextView = Utils.castView(view, R.id.view_header_item_select_group_text_view, "field 'mSelectGroupTextView'", TextView.class);
        view2131362976 = view;
        // The debouncing listener drops a click that comes too soon after the previous one, so a
        // quick double tap produces one onSelectGroupClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectGroupClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HeaderItemView target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCreatedTextView = null;
        target.mFilesCountTextView = null;
        target.mSelectGroupTextView = null;

        // Removing the listener stops the anonymous listener, which captured target, from keeping
        // the old header reachable through this view.
        view2131362976.setOnClickListener(null);
        view2131362976 = null;
    }
}
