/*
 * Binds a ListSelectHolder by creating a ListSelectHolder_ViewBinding, which fills its view fields
 * and whose returned Unbinder clears them.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ListSelectHolder_ViewBinder implements ViewBinder<ListSelectHolder> {

    @Override
    public Unbinder bind(Finder finder, ListSelectHolder target, Object source) {
        return new ListSelectHolder_ViewBinding<>(target, finder, source);
    }
}
