/*
 * Assigns the five view fields of a ListSelectHolder from a source through a ButterKnife Finder
 * and clears them again on unbind. Each lookup is required, so a layout missing one of the ids
 * fails at construction, with the quoted field name identifying which.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.meltavex.storage.R;

public class ListSelectHolder_ViewBinding<T extends ListSelectHolder> implements Unbinder {

    protected T target;

    /**
     * Convenience form for a plain View source, using Finder.VIEW.
     */
    public ListSelectHolder_ViewBinding(T target, View source) {
        this(target, Finder.VIEW, source);
    }

    public ListSelectHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.view = finder.findRequiredViewAsType(source, R.id.list_select_item__view__layout, "field 'view'", RelativeLayout.class);
        target.icon = finder.findRequiredViewAsType(source, R.id.list_select_item__icon__image_view, "field 'icon'", ImageView.class);
        target.title = finder.findRequiredViewAsType(source, R.id.list_select_item__title__text_view, "field 'title'", TextView.class);
        target.progressBar = finder.findRequiredViewAsType(source, R.id.list_select_item__progress_bar, "field 'progressBar'", ProgressBar.class);
        target.checkBox = finder.findRequiredViewAsType(source, R.id.list_select_item__check_box, "field 'checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run once per binding; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.view = null;
        target.icon = null;
        target.title = null;
        target.progressBar = null;
        target.checkBox = null;

        // Dropping the target reference is what marks the binding as cleared.
        this.target = null;
    }
}
