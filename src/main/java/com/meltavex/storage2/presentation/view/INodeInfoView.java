package com.meltavex.storage2.presentation.view;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.storage2.domain.entity.NodeInfoEntity;

/**
 * The node info screen: the node's details and the name of its storage.
 */
public interface INodeInfoView extends MvpView {

    void showContent(NodeInfoEntity nodeInfoEntity);

    void showStorageName(String storageName);

    void showError(Throwable e);

    void showLoading();
}
