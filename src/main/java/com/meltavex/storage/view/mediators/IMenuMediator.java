/*
 * Contract a mediator offers for long clicks, the selected list item and a stored action id.
 */
package com.meltavex.storage.view.mediators;

import com.meltavex.storage.view.adapters.items.AppItem;

public interface IMenuMediator {
    public void longClick(int position);

    public AppItem getSelectedListItem();

    public void setSelectedListItem(AppItem value);

    public int getLongClickActionId();

    public void setLongClickActionId(int value);
}
