/*
 * View contract that ContactsPresenter drives: progress display, error reporting, showing the full
 * contact list and applying a single added or changed contact.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.item.DContactListItem;

import java.util.List;

public interface IContactsFragment extends MvpView {

    void showProgressBar(boolean show);

    void showError(Throwable e);

    void showContacts(List<DContactListItem> items);

    void onDataUpdated(DContactItem changedItem, boolean isAdd);
}
