package com.meltavex.storage2.presentation.view.component;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.List;

/**
 * The contact search field: shows the contacts and groups that match.
 */
public interface ISearchContact extends MvpView {

    void showData(List<DShareItem> item);
}
