/*
 * ButterKnife binding that sets SearchContact's mSearchContact field to the
 * MultiAutoCompleteTextView found in the source view, and clears that field on unbind.
 */
package com.meltavex.storage2.presentation.view.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class SearchContact_ViewBinding implements Unbinder {
    private SearchContact target;

    @UiThread
    public SearchContact_ViewBinding(SearchContact target, View source) {
        this.target = target;

        // Throws if source has no view with this id or it is not a MultiAutoCompleteTextView; the
        // quoted field name is used in that error.
        target.mSearchContact = Utils.findRequiredViewAsType(source, R.id.search_contact__searcher__autocomplete_textview, "field 'mSearchContact'", MultiAutoCompleteTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchContact target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind fail with the exception above.
        this.target = null;

        target.mSearchContact = null;
    }
}
