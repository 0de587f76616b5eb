package com.meltavex.storage2.presentation.view.fragment;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.common.ui.BackStackListener;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.presentation.item.DSharedNodeItem;

import java.util.List;

/**
 * View contract for the shared-to-me screen; it also receives back-stack callbacks through
 * BackStackListener.
 */
public interface ISharedToMeView extends MvpView, BackStackListener {

    void showLoading();

    void showFAB();

    void hideFAB();

    void updateActionMenu();

    /**
     * Replaces the displayed list; item is passed alongside the list to the view.
     */
    void showContent(List<DSharedNodeItem> list, DSharedNodeItem item);

    void onActionMenuAction(Event.ActionMenuEvent event);

    void onNodeAddEvent(DSharedNodeItem item);

    void onNodeUnqued(NodeDescriptor pendingNode);

    /**
     * @param node - a downloading node info
     */
    void onDownloadStart(NodeDescriptor node);

    /**
     * cacheId and set are passed through from the download result unchanged.
     */
    void onDownloadComplete(NodeDescriptor node, String cacheId, boolean set);

    void onNodeOnDevice(NodeDescriptor node);

    /**
     * @param nodeDescriptor object to delete
     */
    void onNodeDeleteEvent(NodeDescriptor nodeDescriptor);

    /**
     * @param sourceNodeDescriptor moved node
     * @param targetNodeDescriptor parent node
     */
    void onNodeMoveEvent(NodeDescriptor sourceNodeDescriptor, NodeDescriptor targetNodeDescriptor, String taskId);

    /**
     * @param sourceNodeDescriptor copied node
     * @param targetNodeDescriptor parent node
     */
    void onNodeCopyEvent(NodeDescriptor sourceNodeDescriptor, NodeDescriptor targetNodeDescriptor, String taskId);

    /**
     * @param oldNodeDescriptor    renamed node
     * @param renamedNode          renamed node entity
     */
    void onNodeRenameEvent(NodeDescriptor oldNodeDescriptor, NodeEntity renamedNode);

    /**
     * Called with the notification message of the task to stop.
     */
    void cancelTask(INotificationMessage message);

    void showError(Throwable throwable, String owner);
}
