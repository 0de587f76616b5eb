/*
 * Contract between the files presenter and the screen that lists a folder's contents. It builds on
 * the Mosby loading, content and error states for a list of Displayable items. On top of those it
 * adds paged loading (setNextPage and showNextPageError for later pages), progress and empty-state
 * control, and popups and sheets the presenter can request. It also declares callbacks through
 * which node operations such as copy, move, rename, delete, share, download and trash restore are
 * reported back to the view.
 */
package com.meltavex.storage2.presentation.view;

import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.Displayable;

import java.util.List;

public interface FilesView extends MvpLceView<List<Displayable>> {

    void hideProgressBar();

    void showProgressBar();

    void setNextPage(List<Displayable> data);

    void showNextPageError(Throwable e);

    void showEmptyScreen(int id);

    /**
     * menuId is the menu resource whose actions the sheet lists.
     */
    void showMenuBottomSheet(NodeDescriptor descriptor, int screenType, boolean empty, boolean staredActivated, int menuId);

    void showGrantSdCardPermissionPopup();

    void showPinDialog(NodeDescriptor descriptor);

    /**
     * Copy and move both report the node, the destination folder and the id of the task carrying
     * out the operation.
     */
    void onNodeCopyEvent(NodeDescriptor node, NodeDescriptor destination, String taskId);

    void onNodeMoveEvent(NodeDescriptor node, NodeDescriptor destination, String taskId);

    void onNodeDeleteEvent(NodeDescriptor temporaryNode);

    void onListDeleteEvent(String id);

    void onNodeAddEvent(Displayable temporaryNode);

    void onNodeOnDevice(NodeDescriptor descriptor);

    void onNodeShareEvent(NodeDescriptor nodeDescriptor);

    void onNodeUnqued(NodeDescriptor nodeDescriptor);

    void showCreateFolderPopup();

    void stopRefreshing();

    void onURLLinkCreatedEvent(String url);

    void onNodeRenameEvent(NodeDescriptor oldNode, NodeEntity entity);

    void onDownloadStart(NodeDescriptor descriptor);

    void onCreateNodeEvent(NodeDescriptor descriptor, NodeEntity entity);

    void onDeleteFromTrashEvent(NodeDescriptor descriptor);

    void onRestoreFromTrashEvent(NodeDescriptor descriptor);

    void onDownloadComplete(NodeDescriptor descriptor, String path, boolean isOpenFile);

    void cancelTask(INotificationMessage message);
}
