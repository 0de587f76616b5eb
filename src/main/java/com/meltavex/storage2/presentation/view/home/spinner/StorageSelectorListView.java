/*
 * Contract the list presenter drives: setData gets the rows and the selected storage id, which may
 * be null.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.common.ui.adapter.ListItem;

import java.util.List;

public interface StorageSelectorListView extends MvpView {

    void setData(List<ListItem> items, String selectedStorageId);

    void showFakeDtaDialog();
}
