package com.meltavex.storage2.presentation.view.home;

import android.support.annotation.StringRes;

import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.Displayable;

import java.util.List;

/**
 * The add-to-list screen: the user's lists with check boxes, and the count of lists to add to.
 */
public interface IAddListView extends MvpLceView<List<Displayable>> {

    void showEmptyScreen(@StringRes int resId);

    void showAddToListNum(int count);

    void showToastInfo(@StringRes int resId);

    void onCreateNodeEvent(NodeDescriptor nodeDescriptor, NodeEntity nodeEntity);
}
