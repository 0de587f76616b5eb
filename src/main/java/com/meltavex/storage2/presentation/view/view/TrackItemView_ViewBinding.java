/*
 * Binds TrackItemView's three text views and its unknown-artist string. It wires the row layout to
 * the click and long-click handlers and the menu icon to the click handler. Both clickable views
 * are stored in fields so unbind can detach their listeners after clearing the target's text
 * views.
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

public class TrackItemView_ViewBinding implements Unbinder {
    private TrackItemView target;

    /**
     * The root layout, which carries both a click and a long-click listener.
     */
    private View view2131362980;
    /**
     * The menu icon, which carries only a click listener.
     */
    private View view2131362989;

    @UiThread
    public TrackItemView_ViewBinding(final TrackItemView target, View source) {
        this.target = target;

        View view;
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.view_track_item_title_text_view, "field 'mTitleTextView'", TextView.class);
        target.mArtistTextView = Utils.findRequiredViewAsType(source, R.id.view_track_item_artist_text_view, "field 'mArtistTextView'", TextView.class);
        target.mDurationTextView = Utils.findRequiredViewAsType(source, R.id.view_track_item_duration_text_view, "field 'mDurationTextView'", TextView.class);
        // The root layout gets both listeners here; the menu icon below gets only a click
        // listener.
        view = Utils.findRequiredView(source, R.id.view_root_layout, "method 'onLayoutClick' and method 'onLayoutLongClick'");
        view2131362980 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayoutClick(p0);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLayoutLongClick(p0);
            }
        });
        // The menu icon routes to onLayoutClick as well, so the row and the icon share one
        // handler.
        view = Utils.findRequiredView(source, R.id.view_track_item_menu_image_view, "method 'onLayoutClick'");
        view2131362989 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLayoutClick(p0);
            }
        });

        // The string is resolved through the source view's context, so it follows that context's
        // resources and locale.
        target.mUnknownArtistString = source.getContext().getResources().getString(R.string.unknown_artist);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackItemView target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTextView = null;
        target.mArtistTextView = null;
        target.mDurationTextView = null;


        // Both listeners on the root layout are removed, since each anonymous listener captured
        // the old target.
        view2131362980.setOnClickListener(null);
        view2131362980.setOnLongClickListener(null);
        view2131362980 = null;

        // The menu icon's click listener is removed for the same reason.
        view2131362989.setOnClickListener(null);
        view2131362989 = null;
    }
}
