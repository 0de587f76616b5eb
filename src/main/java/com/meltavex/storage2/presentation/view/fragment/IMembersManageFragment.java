/*
 * View contract for managing a share's members: loading and content states, errors, updates for a
 * deleted or changed member, closing, toast messages and a per-member action menu.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.List;

public interface IMembersManageFragment extends MvpView {

    void showLoading();

    void showContent(List<DShareItem> shareItems);

    void showError(Throwable error);

    void onMemberDeleted(DShareItem item);

    void onMemberChanged(DShareItem item);

    void close();

    void showToast(int msgRes);

    void showActionBottomMenu(DShareItem item);
}
