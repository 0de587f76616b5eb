package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.StringRes;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.List;

/**
 * The member picker: contacts and groups to share with.
 */
public interface IMembersSelectFragment extends MvpView {

    void showError(Throwable e);

    void showProgressBar(boolean isVisible);

    void showMembers(List<DShareItem> items);

    void showEmptyScreen(@StringRes int message);
}
