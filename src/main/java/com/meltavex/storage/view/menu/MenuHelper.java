package com.meltavex.storage.view.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage2.data.entity.cloudstorage.ListStorageImpl;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.MembersActivity;
import com.meltavex.storage2.presentation.view.activity.ShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.dialog.CopyrightDialog;
import com.meltavex.storage2.presentation.view.dialog.EraseTrashDialog;
import com.meltavex.storage2.presentation.view.dialog.FileEditDialog;
import com.meltavex.storage2.presentation.view.dialog.FolderEditDialog;
import com.meltavex.storage2.presentation.view.dialog.ListDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.ListEditDialog;
import com.meltavex.storage2.presentation.view.dialog.NodeDeleteDialog;
import com.meltavex.storage2.presentation.view.fragment.ManageFilesFragment;
import com.meltavex.storage2.presentation.view.home.AddListActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

@SuppressWarnings("ConstantConditions")
public class MenuHelper {

    /**
     * Blocking lookup used by the asynchronous overload below. The media flags always come from
     * the node. The share and local flags are set only when a pin host exists for the node id, and
     * only one of them per host kind. If no host is found, or the host is neither kind, those two
     * fields keep the values the new item starts with.
     */
    public static ActionsMenu.ActionMenuItem getActionMenuItem(PinNodeVO node) {
        ActionsMenu.ActionMenuItem menuItem = new ActionsMenu.ActionMenuItem();

        menuItem.isFile  = node.isFile();
        menuItem.isAudio = node.isAudio();
        menuItem.isVideo = node.isVideo();

        // Looked up by node.id through the Controller singleton; a null result is allowed and
        // skips the host-specific flags.
        PinHostVO pinHostVO = Controller.getInstance().getPinHostByTackId(node.id);
        if (pinHostVO != null) {
            if (pinHostVO.isTacApp()) {
                menuItem.isShareActive = pinHostVO.folderMonitorEnabled;
            } else if (pinHostVO.isAndroidTackApp()) {
                menuItem.isInLocal = pinHostVO.isLocal();
            }
        }

        return menuItem;
    }

    /**
     * Builds the pinned node's menu flags off the main thread and hands them to the listener on
     * the main thread.
     */
    public static void getActionMenuItem(Activity activity, final PinNodeVO node, final Listener listener) {
        // The lookup runs on the IO scheduler and the result is observed on the main thread, so
        // the listener runs on the main thread whenever it runs at all.
        Single.fromCallable(() -> getActionMenuItem(node))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    // The item is dropped if the activity is finishing when it arrives or no
                    // listener was given. On error only a log line is written and the listener is
                    // never called.
                    if (!activity.isFinishing() && listener != null) {
                        listener.onComplete(item);
                    }
                }, e -> Timber.e(e, "Pin node menu failed"));
    }

    /**
     * Callback for the asynchronous getActionMenuItem overload; it receives the built item on the
     * main thread.
     */
    public interface Listener{
        void onComplete(ActionsMenu.ActionMenuItem item);
    }

    /**
     * Toasts a copy confirmation. A count of 1 uses the single-item string, and any other count is
     * formatted into the plural string, so a count of 3 inserts "3". Within this class it is
     * called only with 1.
     */
    private static void onCopyItemSelected(int count,
                                           Context context) {
        if (count == 1) {
            ToastHelper.show(R.string.single_copy_success_hint);
        } else {
            ToastHelper.show(String.format(context.getString(R.string.multi_copy_success_hint), String.valueOf(count)));
        }
    }

    /**
     * Same shape as the copy toast, using the move strings.
     */
    private static void onMoveItemSelected(int count,
                                           Context context) {
        if (count == 1) {
            ToastHelper.show(R.string.single_move_success_hint);
        } else {
            ToastHelper.show(String.format(context.getString(R.string.multi_move_success_hint), String.valueOf(count)));
        }
    }

    public static boolean onMenuItemClick(Event.ActionMenuEvent menuEvent,
                                          Fragment fragment,
                                          PasteNodeHolder holder,
                                          NodeInteractor nodeInteractor,
                                          CloudStoragesInteractor interactor) {
        // The scope supplies the content category attached to each analytics event below.
        AnalyticsScope scope = AnalyticsScope.getInstance();
        NodeDescriptor parent = menuEvent.getParent();
        NodeDescriptor descriptor = menuEvent.getNode();
        menuEvent.getPermission();
        int itemId = menuEvent.getMenuId();
        // A menu id of 0 means the node itself was chosen, so it is opened
        if (itemId == 0) {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null && parentFragment instanceof ManageFilesFragment) {
                ((ManageFilesFragment) parentFragment).openNode(descriptor);
            }
        } else if (itemId == R.id.folder_action_delete) {
            // Folder and file deletes pass the parent node as well, while the list delete below
            // passes only the node.
            NodeDeleteDialog.showFolderDelete(fragment, parent, descriptor);
            AnalyticsHelper.logEvent("Delete", scope.getContentCategoryByScope());
        } else if (itemId == R.id.file_action_delete) {
            NodeDeleteDialog.showFileDelete(fragment, parent, descriptor);
            AnalyticsHelper.logEvent("Delete", scope.getContentCategoryByScope());
        } else if (itemId == R.id.list_action_delete) {
            ListDeleteDialog.show(fragment, descriptor);
            AnalyticsHelper.logEvent("Delete", scope.getContentCategoryByScope());
        } else if (itemId == R.id.folder_action_edit) {
            FolderEditDialog.show(fragment, descriptor);
            AnalyticsHelper.logEvent("Rename", scope.getContentCategoryByScope());
        } else if (itemId == R.id.file_action_edit) {
            FileEditDialog.show(fragment, descriptor);
            AnalyticsHelper.logEvent("Rename", scope.getContentCategoryByScope());
        } else if (itemId == R.id.list_action_edit) {
            ListEditDialog.show(fragment, descriptor);
            AnalyticsHelper.logEvent("Rename", scope.getContentCategoryByScope());
        } else if (itemId == R.id.file_action_copy || itemId == R.id.folder_action_copy) {
            // Copy and move only record the node in the paste holder, and nothing is copied or
            // moved here. The toast always reports a single item.
            holder.addCopyNode(descriptor);
            onCopyItemSelected(1, fragment.getContext());
            AnalyticsHelper.logEvent("Copy", scope.getContentCategoryByScope());
        } else if (itemId == R.id.file_action_move || itemId == R.id.folder_action_move) {
            holder.addMoveNode(descriptor);
            onMoveItemSelected(1, fragment.getContext());
            AnalyticsHelper.logEvent("Cut", scope.getContentCategoryByScope());
        } else if (itemId == R.id.file_action_share_link
                || itemId == R.id.folder_action_share_link
                || itemId == R.id.list_action_share_link) {
            AnalyticsHelper.logEvent("Share Link", scope.getContentCategoryByScope());
            if (!CopyrightNoticeHelper.getInstance().getCopyrightNotice()) {
                if (!DownloadHelper.isMobileNetworkAvailable(fragment.getContext(), true)) return false;
                CopyrightNoticeHelper.getCopyrightConfirmed()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(show -> {
                            if (show && fragment != null && fragment.isAdded()) {
                                ShareLinksMvpActivity.show(
                                        fragment.getActivity(),
                                        ParcelableNodeDescriptor.fromNode(descriptor));
                            } else if (fragment != null && fragment.isAdded()){
                                CopyrightDialog.show(fragment, descriptor);
                            }
                        }, throwable -> {
                            Timber.e("get copyright confirm info failed");
                        });
                // Returns at once, before the asynchronous confirmation resolves.
                return false;
            }

            // For nodes shared by contacts, when the no-argument network check reports false, this
            // returns true without opening the share screen.
            if (isNodeSharedByContacts(descriptor) && !DownloadHelper.isMobileNetworkAvailable()) {
                return true;
            }


            ShareLinksMvpActivity.show(fragment.getActivity(), ParcelableNodeDescriptor.fromNode(descriptor));

        } else if (itemId == R.id.add_members) {

            // Mirrors the share-link flow, but the "Add people" event is logged only once the
            // members screen is actually opened, on both the asynchronous and the direct path.
            if (!CopyrightNoticeHelper.getInstance().getCopyrightNotice()) {
                if (!DownloadHelper.isMobileNetworkAvailable(fragment.getContext(), true)) return false;
                CopyrightNoticeHelper.getCopyrightConfirmed()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(show -> {
                            if (show && fragment != null && fragment.isAdded()) {
                                MembersActivity.showMembersAddScreen(fragment.getActivity(),
                                        ParcelableNodeDescriptor.fromNode(descriptor));
                                AnalyticsHelper.logEvent("Add people",
                                        scope.getContentCategoryByScope());
                            } else if (fragment != null && fragment.isAdded()){
                                CopyrightDialog.show(fragment, descriptor);
                            }
                        }, throwable -> {
                            Timber.e("get copyright confirm info failed");
                        });
                return false;
            }

            if (isNodeSharedByContacts(descriptor) && !DownloadHelper.isMobileNetworkAvailable()) {
                return true;
            }

            MembersActivity.showMembersAddScreen(fragment.getActivity(),
                    ParcelableNodeDescriptor.fromNode(descriptor));
            AnalyticsHelper.logEvent("Add people",
                    scope.getContentCategoryByScope());
        } else if (itemId == R.id.action_restore_from_trash) {
            // Restore runs on the IO thread. Success shows a toast on the main thread, while
            // failure is only logged at debug level and the user sees no message.
            nodeInteractor.restoreFromTrash(descriptor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        Timber.d("Restore from trash success, id = %s", descriptor.getId());
                        ToastHelper.show(R.string.item_restored_successfully);
                    }, throwable -> {
                        Timber.d("Restore from trash failed, id = %s", descriptor.getId());
                    });
        } else if (itemId == R.id.action_delete_from_trash) {
            // Erasing from trash is confirmed through a dialog and, unlike the other delete
            // actions, logs no analytics event.
            EraseTrashDialog.show(fragment, descriptor);
        } else if (itemId == R.id.file_action_download) {
            // The download is handed to the interactor with the hosting activity, and the event is
            // logged right after without waiting for any result.
            nodeInteractor.download(fragment.getActivity(), descriptor);
            AnalyticsHelper.logEvent("Download to my device",
                    scope.getContentCategoryByScope());
        } else if (itemId == R.id.file_action_add_to_list
                || itemId == R.id.folder_action_add_to_list) {
            // No scheduler is set, so the callback runs on whatever thread the root-node Single
            // emits on. The lists root and the chosen node are both passed to AddListActivity,
            // under the keys "arg.root.node_descriptor" and "arg.node_descriptor".
            ListStorageImpl.getListStorage()
                    .getRootNode()
                    .subscribe(rootNodeDescriptor -> {
                        AnalyticsHelper.logEvent("Add to List",
                                scope.getContentCategoryByScope());
                        Intent intent = new Intent(fragment.getActivity(), AddListActivity.class);
                        intent.putExtra("arg.root.node_descriptor",
                                ParcelableNodeDescriptor.fromNode(rootNodeDescriptor));
                        intent.putExtra("arg.node_descriptor",
                                ParcelableNodeDescriptor.fromNode(descriptor));
                        fragment.getActivity().startActivity(intent);
                    }, throwable -> Timber.e(throwable, "Get lists root node failed"));

        }
        // Reached by every branch that did not return early, including ids handled by no branch.
        return true;
    }

    /**
     * True only for the five shared types: shared file, folder and list, and the two shared pinned
     * types. Every other type gives false.
     */
    private static boolean isNodeSharedByContacts(NodeDescriptor descriptor) {
        return descriptor.getType() == NodeDescriptor.Type.SHARED_FILE
                || descriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER
                || descriptor.getType() == NodeDescriptor.Type.SHARED_LIST
                || descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                || descriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER;
    }
}
