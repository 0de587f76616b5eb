/*
 * Fills one node of a folder tree with its children on a background thread, then runs an optional
 * callback on the UI thread. doInBackground first loads child folders according to the parent's
 * kind. That kind can be a local storage folder, a host or folder node, or the root or a folder of
 * a Dropbox or Google Drive account. When files are requested, files of a local folder are then
 * appended, either all of them or only images, depending on the request type. The Espresso idling
 * counter is raised before the work and lowered after the callback.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.utils.EspressoIdlingResource;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.dialogs.OpusTreeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class InitTreeDataAsyncTask extends AsyncTask<Void, Void, Void> {

    private Controller controller;
    private TreeItem parent;
    private ICallback callback;
    private int requestType = 0;
    private boolean showFile = false;

    public InitTreeDataAsyncTask(TreeItem parent, int requestType, boolean showFile, ICallback callback) {
        controller = Controller.getInstance();
        this.parent = parent;
        this.requestType = requestType;
        this.callback = callback;
        this.showFile = showFile;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Paired with the decrement in onPostExecute, so the counter stays raised while the tree
        // is loading.
        EspressoIdlingResource.increment();
    }

    @Override
    protected Void doInBackground(Void... params) {
        initTreeFolderItem(parent);

        if (showFile) {
            // Runs after the folder pass because that pass replaces parent.children, which would
            // discard any files added earlier.
            initTreeFileItem(parent);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (callback != null)
            callback.execute();
        EspressoIdlingResource.decrement();
    }

    /**
     * Appends the files of a local folder after its subfolders, each one level deeper than the
     * parent and flagged as searched. A parent without a folder object gets nothing.
     */
    protected void initTreeFileItem(TreeItem parent) {
        if (parent.folder == null)
            return;
        int level = parent.level;
        ArrayList<FileVO> files = controller.getFiles(parent.id);
        ArrayList<TreeItem> items = new ArrayList();

        for (FileVO fileVO : files) {
            TreeItem item = new TreeItem(fileVO);
            item.level = level + 1;
            item.isFolder = false;
            item.isSearched = true;
            // the dog-tag request takes every file, other requests only images
            if (requestType == OpusTreeListView.REQUEST_TYPE_DOG_TAG) {
                items.add(item);
            } else {
                String pathExt;
                // Extensions are compared in lower case, so "JPG" matches "jpg". A file with no
                // extension is never added here.
                if (fileVO != null && fileVO.ext != null) {
                    pathExt = fileVO.ext.toLowerCase();
                    if ("png".equals(pathExt) ||
                            "gif".equals(pathExt) ||
                            "jpg".equals(pathExt) ||
                            "jpeg".equals(pathExt) ||
                            "bmp".equals(pathExt)) {
                        items.add(item);
                    }
                }
            }
        }

        parent.children.addAll(items);
    }

    /**
     * Builds the child folder list for the parent's kind, each child one level deeper than the
     * parent. It then replaces the parent's children and marks the parent searched. A parent that
     * matches no kind ends with an empty list.
     */
    private void initTreeFolderItem(TreeItem parent) {
        int level = parent.level;
        ArrayList<TreeItem> items = new ArrayList<>();
        if (parent.isFolder) {
            ArrayList<FolderVO> folders = controller.getFolders(parent.id, false);
            for (FolderVO folderVO : folders) {
                TreeItem item = new TreeItem(folderVO);

                // Whether a local child can expand is checked in the database, passing !showFile
                // so the answer depends on whether files are displayed.
                item.hasChildren = controller.folderHasChildren(folderVO.dbid, !showFile);
                item.level = level + 1;

                items.add(item);
            }

            // An empty local folder is marked as having no children, while a non-empty one keeps
            // its existing flag.
            if (folders.size() == 0)
                parent.hasChildren = false;

        } else if (parent.isHost) {
            // A null listing leaves the list empty, and non-folder nodes are skipped. Each folder
            // child is marked as having children without checking its contents.
            ArrayList<PinNodeVO> folders = controller.loadPinNodeFolders(parent.host.getPath());
            if (folders != null) {
                for (PinNodeVO node : folders) {
                    if (!node.isFolder())
                        continue;
                    TreeItem item = new TreeItem(node);
                    item.hasChildren = true;
                    item.level = level + 1;

                    items.add(item);
                }
            }
        } else if (parent.isNode && parent.node.isFolder()) {
            ArrayList<PinNodeVO> folders = controller.loadPinNodeFolders(parent.node.id);
            if (folders != null) {
                for (PinNodeVO node : folders) {
                    if (!node.isFolder())
                        continue;
                    TreeItem item = new TreeItem(node);
                    item.hasChildren = true;
                    item.level = level + 1;

                    items.add(item);
                }
            }
        } else if (parent.isDropboxAccount) {
            FileStorage storage = DropboxHelper.getStorage(parent.dropboxAccount);
            // blockingSubscribe holds this background thread until the listing finishes, so items
            // is complete before it is assigned to the parent. An error is only logged and leaves
            // the list empty.
            storage.getRootFolder()
                    .flatMap(storage::listFiles)
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .toObservable()
                    .blockingSubscribe(nodes -> {
                        for (FileStorage.Node node : nodes) {
                            if (!node.isFolder())
                                continue;
                            TreeItem item = new TreeItem(node, parent.dropboxAccount);
                            item.hasChildren = true;
                            item.level = level + 1;

                            items.add(item);
                        }
                        // Cloud folder names are sorted, while local and pin node listings keep
                        // the order in which they were returned.
                        Collections.sort(items, new SortByName());
                    },
                            e -> Timber.e(e, "Error ")
                    );
        } else if (parent.isDropboxNode) {
            FileStorage storage = DropboxHelper.getStorage(parent.dropboxAccount);
            // Same as the account root case, but this lists the chosen Dropbox folder instead of
            // the root.
            storage.listFiles(parent.dropboxNode)
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .toObservable()
                    .blockingSubscribe(nodes -> {
                        for (FileStorage.Node node : nodes) {
                            if (!node.isFolder())
                                continue;
                            TreeItem item = new TreeItem(node, parent.dropboxAccount);
                            item.hasChildren = true;
                            item.level = level + 1;

                            items.add(item);
                        }
                        Collections.sort(items, new SortByName());
                    },
                            e -> Timber.e(e, "Error ")
                    );
        }

        else if (parent.isGoogleDriveAccount) {
            FileStorage storage = GoogleDriveHelper.getStorage(parent.googleDriveAccount, parent.googleServerConfig);
            // Google Drive storage is built from both the account and the server config, and each
            // child item is created with both as well.
            storage.getRootFolder()
                    .flatMap(storage::listFiles)
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .toObservable()
                    .blockingSubscribe(nodes -> {
                        for (FileStorage.Node node : nodes) {
                            if (!node.isFolder())
                                continue;
                            TreeItem item = new TreeItem(node, parent.googleDriveAccount, parent.googleServerConfig);
                            item.hasChildren = true;
                            item.level = level + 1;

                            items.add(item);
                        }
                        Collections.sort(items, new SortByName());
                    },
                            e -> Timber.e(e, "Error ")
                    );
        } else if (parent.isGoogleDriveNode) {
            FileStorage storage = GoogleDriveHelper.getStorage(parent.googleDriveAccount, parent.googleServerConfig);
            // Lists the chosen Drive folder rather than the root, and is otherwise handled as
            // above.
            storage.listFiles(parent.googleDriveNode)
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .toObservable()
                    .blockingSubscribe(nodes -> {
                        for (FileStorage.Node node : nodes) {
                            if (!node.isFolder())
                                continue;
                            TreeItem item = new TreeItem(node, parent.googleDriveAccount, parent.googleServerConfig);
                            item.hasChildren = true;
                            item.level = level + 1;

                            items.add(item);
                        }
                        Collections.sort(items, new SortByName());
                    },
                            e -> Timber.e(e, "Error ")
                    );
        }

        // A new list is assigned rather than appended to, so calling this again replaces the
        // previous children.
        parent.children = items;
        parent.isSearched = true;
    }

    /**
     * Orders items by name ignoring case, multiplied by the sort direction preference, so a
     * negative value reverses the order. Null items or null names compare as equal to anything.
     */
    private class SortByName implements Comparator<AppItem> {
        @Override
        public int compare(AppItem o1, AppItem o2) {
            if (o1 != null && o2 != null &&
                    o1.name != null && o2.name != null) {
                return o1.name.compareToIgnoreCase(o2.name)
                        * PreferenceHelper.getInstance().getSortDirInt();
            } else
                return 0;
        }
    }

}
