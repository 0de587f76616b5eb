/*
 * Butter Knife binding for FilesFragment. The constructor finds six views under the given root,
 * stores them in the fragment's fields and routes clicks on the floating action button to
 * onClickFab. unbind reverses this by clearing each field and the button's listener, and it may
 * run only once per binding.
 */
package com.meltavex.storage2.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class FilesFragment_ViewBinding implements Unbinder {
    private FilesFragment target;

    /**
     * Kept apart from target.mFab so that unbind can still remove the click listener after the
     * fragment's field has been cleared.
     */
    private View fabView;

    @UiThread
    public FilesFragment_ViewBinding(final FilesFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type, so the layout
        // must contain all six ids.
        target.mDataRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_files_data_recycler_view, "field 'mDataRecyclerView'", RecyclerView.class);
        target.mEmptyMessage = Utils.findRequiredViewAsType(source, R.id.manage_tab_fragment__empty_message__text_view, "field 'mEmptyMessage'", TextView.class);
        target.mEmptyRefresh = Utils.findRequiredViewAsType(source, R.id.manage_tab_fragment__empty__swipe_refresh_layout, "field 'mEmptyRefresh'", SwipeRefreshLayout.class);
        target.mListRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mListRefresh'", SwipeRefreshLayout.class);
        target.mEmptyBackground = Utils.findRequiredViewAsType(source, R.id.manage_tab_fragment__empty_background__image_view, "field 'mEmptyBackground'", ImageView.class);
        // The button is fetched first as a plain View because the same reference is both cast into
        // mFab and given the click listener.
        View view = Utils.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onClickFab'");
        target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", FloatingActionButton.class);
        fabView = view;
        // Butter Knife's debouncing listener ignores repeat clicks until the main thread has
        // handled the previous one, so a quick double tap calls onClickFab only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFab();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        FilesFragment target = this.target;
        // A second unbind finds target already null and throws, which is how a repeated unbind is
        // detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDataRecyclerView = null;
        target.mEmptyMessage = null;
        target.mEmptyRefresh = null;
        target.mListRefresh = null;
        target.mEmptyBackground = null;
        target.mFab = null;

        fabView.setOnClickListener(null);
        fabView = null;
    }
}
