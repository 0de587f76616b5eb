package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.StringRes;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.List;

/**
 * The add-members screen: the new recipients, the node's current shares, and the share result.
 */
public interface IMembersAddFragment extends MvpView {

    void showLoading();

    void showError(Throwable e);

    void setMembers(List<DShareItem> members);

    void setShared(List<DShareItem> shared);

    void showToast(@StringRes int messageId);

    void close();
}
