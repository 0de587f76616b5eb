/*
 * Tracks where the user is while browsing pin hosts and their folder trees, and turns loaded
 * entries into adapter items. The shared state is the opened host, the opened folder, a stack of
 * opened folders, the host list and the node list from the last load. The usual flow: openHost and
 * openNode set the position, initNodes loads that position through the Controller, and
 * getNodeItems or getHostItems wraps the result for display. back and getParentNode move upward by
 * cutting the folder id at its "/" separators. The paste and create-folder calls check names
 * against the loaded nodes, then either hand off to PinNodeHelper or show a duplicate dialog.
 */
package com.meltavex.storage.view.mediators;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.po.StartPO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.MoveVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.adapters.items.PinHostItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.tack.lib.helpers.TackHelper;

import java.util.ArrayList;

public class PagePinMediator {

    private Controller mController;
    private AppCompatActivity mActivity;
    /**
     * Folder being shown. Null means the host's root or the host list is shown, which getTitle,
     * getOpenedDir and isStoragesDisplayed all rely on.
     */
    private PinNodeVO mOpenedFolder;
    private PinHostVO mOpenedHost;
    /**
     * Entries from the last initNodes. Null before any load. Used for item building and
     * case-insensitive name-clash checks.
     */
    private ArrayList<PinNodeVO> mNodes;
    /**
     * Folders in the order they were opened. back drops the last entry, and getParentNode treats
     * an empty stack as the top of a shared folder.
     */
    private ArrayList<PinNodeVO> mOpenedFolders;
    private IFileMimeComparator mComparator;
    private ArrayList<PinHostVO> mHosts;

    public PagePinMediator(AppCompatActivity activity) {
        mActivity = activity;
        mController = Controller.getInstance(activity.getContentResolver());
        mOpenedFolders = new ArrayList<>();
    }

    public void setMime(IFileMimeComparator comparator) {
        mComparator = comparator;
        // The exact FileMimeComparator class, but not a subclass, is stored as null, so the
        // loaders and items receive null in its place.
        if (mComparator != null && mComparator.getClass() == FileMimeComparator.class) {
            mComparator = null;
        }
    }

    /**
     * Always returns true. With a folder open, it moves to the computed parent, or to the host
     * view when there is none. With only a host open, it returns to the host list.
     */
    public boolean back() {
        if (mOpenedFolder != null) {
            // The pop must happen before getParentNode runs. For a shared folder, a stack that is
            // now empty yields no parent.
            if (mOpenedFolders != null && mOpenedFolders.size() > 0)
                mOpenedFolders.remove(mOpenedFolders.size() - 1);
            // getParentNode may also set mOpenedHost when the parent is a host root dir.
            mOpenedFolder = getParentNode();

            if (mOpenedFolder == null)
                clear();
        } else if (mOpenedHost != null) {
            clear();

            mOpenedHost = null;
        }
        return true;
    }

    public void clearAll() {
        clear();

        mOpenedHost = null;
        mOpenedFolder = null;

        if (mHosts != null)
            mHosts.clear();

        if (mOpenedFolders != null)
            mOpenedFolders.clear();
    }

    public void clear() {
        if (mNodes != null)
            mNodes.clear();
    }

    /**
     * Hosts are loaded first so that getPinFolderNameById can resolve a host-level id to the
     * host's name and set mOpenedHost. The start folder is built as a directory ("d") marked
     * unseen ("N"), then opened and marked as seen. A non-tack start resets all state.
     */
    public void initStart(StartPO startPO) {
        if (startPO.isTackApp()) {
            initHosts();

            if (startPO.isFolder()) {
                PinNodeVO node = new PinNodeVO();
                node.id = startPO.getFolderId();
                node.name = getPinFolderNameById(startPO.getFolderId());
                node.permission = startPO.getPermissionbitmask();
                node.type = "d";
                node.isseen = "N";
                node.owner = startPO.getOwner();
                node.aKey = startPO.getShareUserId();
                node.ownerUid = startPO.getOwnerUid();
                node.isFromSharedObject = startPO.getSharedState() > 0;

                openNode(node);
                mController.setSeenView(node);
            }
        } else {
            clearAll();
        }
    }

    /**
     * True only when the loaded host list is non-null and non-empty.
     */
    public boolean initHosts() {
        mHosts = mController.getPinHosts();
        return  isHostsInited();
    }

    /**
     * A local host loads through TackHelper browse options: the mime string from the comparator,
     * plus sort field and direction from OpusStorageBundle. Other hosts load with the folder's
     * aKey, or null at the host root. The opened folder's path wins over the host's. With nothing
     * open, mNodes keeps its previous contents.
     */
    public void initNodes(boolean isFromShareUser) {
        if (mOpenedHost != null && mOpenedHost.isLocal()) {
            TackHelper.BrowseVO option = new TackHelper.BrowseVO();

            option.setMimeTypes(MimeTypeHelper.getInstance().getMimeTypeStr(mComparator));
            option.setSortField(OpusStorageBundle.getInstance().getSortOrder());
            option.setSortOrder(OpusStorageBundle.getInstance().getSortDirection());

            if (mOpenedFolder != null)
                mNodes = mController.loadLocalPinNodes(mOpenedFolder.getPath(), option);
            else if (mOpenedHost != null) {
                mNodes = mController.loadLocalPinNodes(mOpenedHost.getPath(), option);
            }
        } else if (mOpenedFolder != null)
            mNodes = mController.loadPinNodes(mOpenedFolder.getPath(), mOpenedFolder.aKey, mComparator);
        else if (mOpenedHost != null) {
            mNodes = mController.loadPinNodes(mOpenedHost.getPath(), null, mComparator);
        }

        // Each node first takes isFromShareUser. Inside a folder the user does not own, each node
        // instead inherits that folder's key and permission and is forced to shared.
        if (mNodes != null)
            for (PinNodeVO vo : mNodes) {
                vo.isFromSharedObject = isFromShareUser;
                if (mOpenedFolder != null && !mOpenedFolder.isMy()) {
                    vo.aKey = mOpenedFolder.aKey;
                    vo.isFromSharedObject = true;
                    vo.permission = mOpenedFolder.permission;
                }
            }
    }

    public ArrayList<AppItem> getHostItems() {
        ArrayList<AppItem> items = new ArrayList<>();
        // Gives an empty list, never null, when no hosts are loaded.
        if (isHostsInited())
            for (PinHostVO host : mHosts) {
                items.add(new PinHostItem(host));
            }
        return items;
    }

    /**
     * Returns null before any load and an empty list after an empty load. Callers can tell "not
     * loaded" from "no entries".
     */
    public ArrayList<AppItem> getNodeItems() {
        ArrayList<AppItem> items = new ArrayList();
        if (mNodes == null)
            items = null;
        else if (mNodes.size() != 0)
            for (PinNodeVO node : mNodes) {
                // Shared nodes are rewrapped as SharedObjectVO so they appear as shared-object
                // items. Pinned file or folder is chosen by isFile.
                if (node.isFromSharedObject) {
                    SharedObjectVO vo = new SharedObjectVO();
                    vo.id = node.id;
                    vo.name = node.name;
                    vo.objecttype = node.isFile() ? "pinnedfile" : "pinnedfolder";
                    vo.created = node.created;
                    vo.share_owner = node.owner;
                    // isMy is evaluated on the freshly filled vo. The node permission goes to the
                    // owner field or the share field accordingly.
                    if (vo.isMy()) {
                        vo.permissionbitmask = node.permission;
                    } else {
                        vo.share_permissionbitmask = node.permission;
                    }
                    vo.pinnedobjectid = node.id;
                    vo.shareuser_id = node.aKey;
                    vo.share_message = node.message;
                    vo.containersize = node.containersize;
                    vo.isseen = node.isseen;
                    vo.share_owner_uid = node.ownerUid;

                    vo.isNode(true);
                    items.add(new SharedObjectItem(vo, mComparator));
                } else {
                    // Plain nodes take the opened host's type.
                    if (mOpenedHost != null)
                        node.hostType = mOpenedHost.type;
                    items.add(new PinNodeItem(node));
                }
            }
        return items;
    }

    public void openHost(PinHostVO host) {
        mOpenedHost = host;
    }

    /**
     * Only the first host item with a matching id is removed. The method returns right after the
     * removal, so the for-each iterator is never advanced over the modified list, which would
     * throw ConcurrentModificationException. i counts every item, not just hosts.
     */
    public void hostUnmounted(String hostId, ArrayList<AppItem> items) {
        if (hostId == null)
            return;

        int i = 0;
        for (AppItem item : items) {
            if (ItemHelper.isPinHost(item)) {
                if (hostId.equals(ItemHelper.getPinHost(item).id)) {
                    items.remove(i);
                    return;
                }
            }
            i++;
        }
    }

    /**
     * Runs only on the host list, not inside a host. The old host items are removed and fresh ones
     * are inserted right after the last folder-storage item that is not the common root, or at 0
     * if there is none. Example: [F(storage), H1, X] gives tackIndex 1; removing H1 leaves [F, X];
     * inserting H1, H2 gives [F, H1, H2, X].
     */
    public void hostMounted(ArrayList<AppItem> items) {
        if (!isOpenedHost()) {
            ArrayList<AppItem> temp = new ArrayList<>();
            int index = 0;
            int tackIndex = 0;
            for (AppItem item : items) {
                if (ItemHelper.isFolder(item)) {
                    FolderItem folderItem = ItemHelper.getFolderItem(item);
                    if (folderItem.isFolderStorage() && !folderItem.isCommonFolderRoot())
                        tackIndex = index + 1;
                } else if (ItemHelper.isPinHost(item)) {
                    temp.add(item);
                }
                index++;
            }

            items.removeAll(temp);

            // Also replaces mHosts, so later getParentNode and name lookups see the remounted
            // hosts.
            mHosts = mController.getPinHosts();

            for (PinHostVO host : mHosts) {
                items.add(tackIndex, new PinHostItem(host));
                tackIndex++;
            }
        }
    }

    public void openNode(PinNodeItem item) {
        openNode(ItemHelper.getPinNode(item));
    }

    /**
     * Files and null are ignored. Folders are pushed without a duplicate check, unlike
     * openSharedObjectFolder.
     */
    public void openNode(PinNodeVO vo) {
        if (vo == null)
            return;

        if (vo.isFolder()) {
            mOpenedFolder = vo;
            mOpenedFolders.add(mOpenedFolder);
        }
    }

    /**
     * Stops silently without mobile network or with an empty name. On a case-insensitive clash
     * with a loaded entry, it shows a toast and reopens the dialog prefilled with the name.
     * Nothing is created when neither a folder nor a host is open.
     */
    public void createFolder(String name) {
        if (!DownloadHelper.isMobileNetworkAvailable())
            return;

        if (name == null || name.length() <= 0)
            return;

        if (mNodes != null)
            for (PinNodeVO vo : mNodes) {
                if (vo.name.equalsIgnoreCase(name)) {
                    ToastHelper.show(mActivity.getString(R.string.error_name_exist));
                    DialogBuilder.showCreateFolderDialog(mActivity, R.id.pager_menu_create_folder, name);

                    return;
                }
            }

        FolderVO parent = getOpenedDir();
        if (parent != null)
            PinNodeHelper.folderCreate(mActivity, parent.dbid, name);
    }

    /**
     * The folder takes precedence over the host. Returns null when neither is open.
     */
    public FolderVO getOpenedDir() {
        FolderVO vo = new FolderVO();
        if (mOpenedFolder != null) {
            vo.dbid = mOpenedFolder.id;
            vo.name = mOpenedFolder.name;
        } else if (mOpenedHost != null) {
            vo.dbid = mOpenedHost.id;
            vo.name = mOpenedHost.name;
        } else {
            vo = null;
        }
        return vo;
    }

    /**
     * Always ends in "/": "h1/a" becomes "h1/a/". The paste calls use this as the target parent
     * id.
     */
    public String getOpenedFolderId() {
        String id;
        if (mOpenedFolder != null)
            id = mOpenedFolder.id;
        else if (mOpenedHost != null)
            id = mOpenedHost.id;
        else
            return null;

        if (!id.endsWith("/"))
            id += "/";

        return id;
    }

    /**
     * True only on an Android tack host with a folder open whose id PinNodeHelper classifies as an
     * external sdcard path.
     */
    public boolean isOpenedExternalSdcard() {
        if (mOpenedHost != null && mOpenedHost.isAndroidTackApp()) {
            if(mOpenedFolder != null) {
                return PinNodeHelper.isExternalScardPath(mOpenedFolder.id);
            }
        }
        return false;
    }

    public void openSharedObjectFolder(SharedObjectItem item) {
        if (item.isPinnedFolder())
            openSharedObjectFolder(ItemHelper.getSharedObject(item));
    }

    /**
     * The folder becomes current, but it is pushed only if no stacked folder already has the same
     * id.
     */
    public void openSharedObjectFolder(SharedObjectVO vo) {
        if (vo == null || !vo.isPinnedFolder())
            return;

        mOpenedFolder = ItemHelper.createNode(vo);
        if (mOpenedFolder != null) {
            boolean alreadyContain = false;
            for (int i = 0; i < mOpenedFolders.size(); i++) {
                if (mOpenedFolders.get(i).id.equals(mOpenedFolder.id)) {
                    alreadyContain = true;
                    break;
                }
            }
            if (!alreadyContain) {
                mOpenedFolders.add(mOpenedFolder);
            }
        }
    }

    public boolean isOpenedHost() {
        return mOpenedHost != null;
    }

    public PinHostVO getOpenedHost() {
        return mOpenedHost;
    }

    /**
     * The host id comparison ignores case.
     */
    public boolean isOpenedHost(String tackHostId) {
        if (mOpenedHost != null)
            return mOpenedHost.id.equalsIgnoreCase(tackHostId);

        return false;
    }

    public boolean hasExtSdcard(String tackHostId) {
        return isOpenedHost(tackHostId) && "Y".equals(mOpenedHost.hasExtSdcard);
    }

    public boolean isOpenedFolder() {
        return mOpenedFolder != null;
    }

    public void clearAkey(boolean isSharedByMeTab) {
        if (isSharedByMeTab) {
            if(mOpenedFolder != null)
                mOpenedFolder.aKey = null;
        }
    }

    /**
     * Falls back from folder name to host name to the empty string.
     */
    public String getTitle() {
        return mOpenedFolder != null ? mOpenedFolder.name : isOpenedHost() ? mOpenedHost.name : "";
    }

    private boolean isHostsInited() {
        return mHosts != null && mHosts.size() > 0;
    }

    public PinNodeVO getCurrentNode() {
        return mOpenedFolder;
    }

    /**
     * Returns null, meaning "go to the host view", in these cases: no folder, level 1, or a shared
     * folder at level 2 or with an empty stack. Otherwise it builds the parent from the id. The id
     * is assumed to end in "/", which the substring below strips.
     */
    public PinNodeVO getParentNode() {
        PinNodeVO node = null;
        if (mOpenedFolder == null || mOpenedFolder.getFolderLevel() == 1 || (mOpenedFolder.isFromSharedObject && (mOpenedFolder.getFolderLevel() == 2 || mOpenedFolders == null || mOpenedFolders.size() == 0))) {
            return node;
        }

        String pinItemId = mOpenedFolder.id;
        String path = pinItemId.substring(0, pinItemId.length() - 1);
        PinHostVO pinHosttVO = Controller.getInstance().getPinHostByTackId(pinItemId);
        if (Controller.getInstance().isTackRoot(pinItemId)) {
            // a type "3" host with several root dirs steps up to the host itself
            if (pinHosttVO.type.toString().equals("3") && pinHosttVO.rootDirs.indexOf(",") > 0) {
                path = pinHosttVO.id + "/";
            } else {
                return node;
            }
        }

        if (path.indexOf("/") > 0) {
            // Example: id "h1/a/b/" gives path "h1/a/b" and parentId "h1/a/".
            String parentId = path.substring(0, path.lastIndexOf("/") + 1);
            boolean finded = false;
            if (mHosts != null && mHosts.size() > 0) {
                for (PinHostVO hostVO : mHosts) {
                    // For each host in order, the check is whether the current folder is itself a
                    // root dir (no parent), then whether the parent is one. In the parent case the
                    // host becomes mOpenedHost and null is returned, so the host root view is
                    // shown.
                    if (isReachingRoot(pinItemId, hostVO.rootDirs)) {
                        return node;
                    }else if (isReachingRoot(parentId, hostVO.rootDirs)) {
                        finded = true;
                        mOpenedHost = hostVO;
                        break;
                    }
                }
                if (finded)
                    return node;
            }
            // The parent copies the sharing flag, owner, type and owner uid. It copies key and
            // permission only for folders the user does not own, matching initNodes.
            node = new PinNodeVO();
            node.id = parentId;
            node.name = getPinFolderNameById(parentId);
            node.isFromSharedObject = mOpenedFolder.isFromSharedObject;
            node.owner = mOpenedFolder.owner;
            node.type = mOpenedFolder.type;
            node.ownerUid = mOpenedFolder.ownerUid;
            // Only folders the user does not own pass their aKey and permission down to the
            // parent.
            if (!mOpenedFolder.isMy()) {
                node.aKey = mOpenedFolder.aKey;
                node.permission = mOpenedFolder.permission;
            }
        }
        return node;
    }

    /**
     * Both sides lose one trailing "/" before a suffix match, so "h1/a/" matches the root dir "a".
     * The match must start at a "/" boundary, so "h1/xa" does not match "a". Null on either
     * side gives false.
     */
    private boolean isReachingRoot (String tackItemId, String rootDir) {
        boolean isReachingRoot = false;
        if (tackItemId != null && rootDir != null) {
            if (tackItemId.endsWith("/"))
                tackItemId = tackItemId.substring(0, tackItemId.length() - 1);
            if (rootDir.endsWith("/"))
                rootDir = rootDir.substring(0, rootDir.length() - 1);

            isReachingRoot = tackItemId.equals(rootDir)
                    || tackItemId.endsWith(rootDir.startsWith("/") ? rootDir : "/" + rootDir);
        }

        return isReachingRoot;
    }

    public void deleteNode(PinNodeVO node) {
        PinNodeHelper.nodeDelete(mActivity, node);
    }

    /**
     * This variant checks the given parent through FileHelper and FolderHelper rather than the
     * loaded nodes. Its message uses node.name.
     */
    public void nodePaste(PinNodeVO node, String parentId) {
        if (FileHelper.checkFileDuplicate(node.getFileName(), parentId) || FolderHelper.checkFolderDuplicate(mActivity, node.getFileName(), parentId, false))
            showDuplicateDialog(new MoveVO(node, parentId), String.format(mActivity.getText(R.string.duplicate_node_message).toString(), node.name));
        else
            PinNodeHelper.tackPaste(mActivity, new MoveVO(node, parentId));
    }

    /**
     * Checks the target folder by comparing against the loaded mNodes and pastes into the
     * currently opened id.
     */
    public void nodePaste(PinNodeVO node) {
        if (isNameDuplicated(node.getFileName()))
            showDuplicateDialog(new MoveVO(node, getOpenedFolderId()), String.format(mActivity.getText(R.string.duplicate_node_message).toString(), node.getFileName()));
        else
            PinNodeHelper.tackPaste(mActivity, new MoveVO(node, getOpenedFolderId()));
    }

    public void filePaste(FileVO file) {
        if (isNameDuplicated(file.getFileName()))
            showDuplicateDialog(new MoveVO(file, getOpenedFolderId()), String.format(mActivity.getText(R.string.duplicate_file_message).toString(), file.getFileName()));
        else
            PinNodeHelper.tackPaste(mActivity, new MoveVO(file, getOpenedFolderId()));
    }

    public void folderPaste(FolderVO folder) {
        if (isNameDuplicated(folder.name))
            showDuplicateDialog(new MoveVO(folder, getOpenedFolderId()), String.format(mActivity.getText(R.string.duplicate_folder_message).toString(), folder.name));
        else
            PinNodeHelper.tackPaste(mActivity, new MoveVO(folder, getOpenedFolderId()));
    }

    /**
     * The MoveVO travels in the bundle, together with the paste action id, so the dialog can carry
     * out the same move after confirmation.
     */
    private void showDuplicateDialog(MoveVO vo, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("alertMessage", message);
        bundle.putInt("action", R.id.pager_menu_paste);
        bundle.putParcelable("tack_move_vo", vo);

        DialogBuilder.showDuplicateDialog(mActivity, bundle);
    }

    /**
     * A null name or an unloaded list counts as no clash. The comparison ignores case.
     */
    private boolean isNameDuplicated(String name) {
        if (mNodes != null && name != null)
            for (PinNodeVO node : mNodes)
                if (name.equalsIgnoreCase(node.getFileName()))
                    return true;

        return false;
    }

    /**
     * Strips the trailing "/" and takes the last segment: "h1/a/b/" gives "b". A host-level id
     * such as "h1/" gives the host's name and, as a side effect, opens that host if none is open.
     * "root" is the fallback; null or empty gives "".
     */
    private String getPinFolderNameById(String pinItemId) {
        if (pinItemId == null || pinItemId.length() == 0)
            return "";

        String path = pinItemId.substring(0, pinItemId.length() - 1);

        String folderName = "root";
        if (path.indexOf("/") > 0) {
            folderName = path.substring(path.lastIndexOf("/") + 1);
        } else {
            if (mHosts != null && mHosts.size() > 0)
                for (PinHostVO host : mHosts) {
                    if (host.id.equals(path)) {
                        if (mOpenedHost == null)
                            mOpenedHost = host;
                        folderName = host.name;
                        break;
                    }
                }
        }

        return folderName;
    }

    /**
     * True only at a host's root when that host reports an external sdcard.
     */
    public boolean isStoragesDisplayed() {
        return mOpenedHost != null && mOpenedHost.hasExternalSdcard() && mOpenedFolder == null;
    }
}
