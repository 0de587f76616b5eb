/*
 * Static helpers for pin nodes, whose ids have the form hostId/path. Edits, deletes, downloads and
 * host mount notices run as async tasks, and only when the network check passes; creating or
 * pasting into the external SD card first goes through a write-permission dialog. showPinAppFile
 * picks a handler from the file extension. Natively supported pictures, audio and video open an
 * in-app viewer, built from the matching items in the caller's list and trimmed by FileHelper to a
 * window around the chosen item. Other media go to an external ACTION_VIEW app. Paths come from
 * the pin host list held by the Controller singleton: a local host gives a file path, otherwise
 * the node's resource URL is used.
 */
package com.meltavex.storage.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.DownloadNodeTask;
import com.meltavex.storage.asynctasks.GetPinFileRedirectionTask;
import com.meltavex.storage.asynctasks.NodeEditTask;
import com.meltavex.storage.asynctasks.PinCreateFolder;
import com.meltavex.storage.asynctasks.PinDeleteNode;
import com.meltavex.storage.asynctasks.TacHostTask;
import com.meltavex.storage.asynctasks.TackMoveTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.listener.OnDownloadEventListener;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.MoveVO;
import com.meltavex.storage.model.vo.PinFileRedirectVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.dialogs.DuplicateDialog;
import com.meltavex.storage.view.menu.ActionsMenu;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage2.presentation.view.dialog.GrantSdCardPermissionDialog;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import timber.log.Timber;

public class PinNodeHelper {

    /**
     * @param item App files Item
     * @return TRUE if file has local copy or pinNode has copy in media cache
     */
    public static boolean hasLocalCopy(AppItem item) {
        // A FileItem counts only by whether copyPath is set; unlike the pin-node branch, it does
        // not check that the file still exists.
        if(item instanceof FileItem) {
            return ((FileItem) item).file.copyPath != null;
        }

        // Other items count only if they hold a pin node that is not a folder; folders and items
        // without a node return false.
        PinNodeVO pinNode = ItemHelper.getPinNode(item);
        if(pinNode != null && !pinNode.isFolder()) {
            FileVO file = Controller.getInstance().getFileByDBID(item.id);
            if (file == null) {
                return false;
            }
            String path = file.copyPath;
            if (new File(path).exists()) {
                return true;
            }
            // The copy file is gone, so its record is removed through Controller before returning
            // false, and a stale copy entry is cleared on this check.
            Controller.getInstance().removeLocalCopyFile(file);
        }
        return false;
    }

    /**
     * Tells the host task that the host with this id was mounted; mount and unmount notices are
     * dropped, with no retry, when the network check fails.
     */
    public static void hostWasMounted(Context context, String id) {
        if (DownloadHelper.isMobileNetworkAvailable(false)) {
            // The call is skipped when isMobileNetworkAvailable(false) is false.
            new TacHostTask(context, TacHostTask.ACTION_MOUNT, id).execute();
        }
    }

    public static void hostWasUnmounted(Context context, String id) {
        if (DownloadHelper.isMobileNetworkAvailable(false)) {
            new TacHostTask(context, TacHostTask.ACTION_UNMOUNT, id).execute();
        }
    }

    /**
     * True means SD-card write access is still missing and a dialog asking for it has been shown;
     * folderCreate and tackPaste treat true as a reason to stop.
     */
    public static boolean isSdCardNeedWritePermission(AppCompatActivity activity) {
        if(DeviceHelper.getInstance().isSdCardNeedWritePermission()) {
            DialogBuilder.showGrantSdCardPermissionDialog(activity);
            return true;
        }
        return false;
    }

    /**
     * Same check for FragmentActivity callers, which get GrantSdCardPermissionDialog instead of
     * the DialogBuilder dialog.
     */
    public static boolean isSdCardNeedWritePermission(FragmentActivity activity) {
        if(DeviceHelper.getInstance().isSdCardNeedWritePermission()) {
            GrantSdCardPermissionDialog.show(activity);
            return true;
        }
        return false;
    }

    public static void requestSdCardPermission(AppCompatActivity activity) {
        // Choose a directory using the system's file picker.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // With no app to handle the tree picker, startActivityForResult would throw
        // ActivityNotFoundException, so the request is only logged.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The result carries the chosen tree uri, which is passed to takeSdCardPermission.
            activity.startActivityForResult(intent, RequestCode.REQUEST_GRANT_SD_CARD_PERMISSION);
        } else {
            Timber.d("No Intent available to handle action ACTION_OPEN_DOCUMENT_TREE");
        }
    }

    public static void takeSdCardPermission(AppCompatActivity activity, Intent intent) {
        // A null intent or null data, as when the user cancels the picker, leaves the stored uri
        // unchanged.
        Uri rootSdCardUri = intent != null ? intent.getData() : null;
        Timber.d("Root sd-card uri: " +  rootSdCardUri);

        if(rootSdCardUri != null) {
            try {
                // The uri is stored before the grant is taken, so it stays stored even if
                // takePersistableUriPermission throws SecurityException.
                SharedPreferencesHelper.getInstance().putRootSdCardUri(rootSdCardUri);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // takePersistableUriPermission exists from API 19 and accepts only the read
                    // and write grant bits, so all other bits of the result intent's flags are
                    // masked off.
                    int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.getContentResolver().takePersistableUriPermission(rootSdCardUri, takeFlags);
                }
            } catch (SecurityException ex) {
                Timber.e("Grant sd-card exception: " + ex.getMessage());
            }
        }
    }

    /**
     * create empty pin node folder
     */
    public static void folderCreate(AppCompatActivity activity, String parentId, String name) {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            // The dialog is checked only when the parent is on the external SD card; if it is
            // shown, the check returns true and no folder is created.
            if(!isExternalScardPath(parentId) || !isSdCardNeedWritePermission(activity)) {
                new PinCreateFolder(activity, parentId, name).execute();
            }
        }
    }

    public static void nodeRename(AppCompatActivity context, PinNodeVO node, String name) {
        // A null node or name returns before any network check.
        if (node == null || name == null) {
            return;
        }
        if (DownloadHelper.isMobileNetworkAvailable()) {
            new NodeEditTask(context, node, name).execute();
        }
    }

    /**
     * Replace and keep-both both use NodeEditTask and differ only in the action constant.
     */
    public static void nodeReplace(AppCompatActivity context, DuplicateDialog.Item node) {
        if (node == null) {
            return;
        }
        if (DownloadHelper.isMobileNetworkAvailable()) {
            new NodeEditTask(context, node, NodeEditTask.ACTION_REPLACE).execute();
        }
    }

    public static void nodeKeepBoth(AppCompatActivity context, DuplicateDialog.Item node) {
        if (node == null) {
            return;
        }
        if (DownloadHelper.isMobileNetworkAvailable()) {
            new NodeEditTask(context, node, NodeEditTask.ACTION_KEEP_BOTH).execute();
        }
    }

    public static void nodeDelete(Activity context, PinNodeVO node) {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            new PinDeleteNode(context, node).execute();
        }
    }

    /**
     * Always uses the default overload, so isFileViewerRequested is false and the node is not
     * marked as seen.
     */
    public static void view(Activity context, PinNodeVO node, ArrayList<AppItem> list) {
        MimeTypeHelper mh = MimeTypeHelper.getInstance();
        showPinAppFile(context, mh, node, list);
    }

    /**
     * Node download as TACK copy file.
     */
    public static void downloadToStorage(AppCompatActivity context, CopyVO item) {
        // A null item is ignored, as is a failed network check.
        if (DownloadHelper.isMobileNetworkAvailable() && item != null) {
            new DownloadNodeTask(context, item).execute();
        }
    }

    public static void tackPaste(AppCompatActivity context, MoveVO vo) {
        if (DownloadHelper.isMobileNetworkAvailable() && vo != null) {

            // The SD-card check uses the target parent, vo.parentId.
            if(!isExternalScardPath(vo.parentId) || !isSdCardNeedWritePermission(context)) {
                new TackMoveTask(context, vo).execute();
            }
        }
    }

    /**
     * Examples: "ST-1" passes (length 4, prefix ST-), "pinapp:x" passes, "ST-" fails on length,
     * "abcd" fails on prefix, and null gives false.
     */
    public static boolean isPinNodeId(String id) {
        return !(id == null || id.length() < 4) && !(!id.startsWith("ST-") && !id.startsWith("pinapp:"));
    }

    public static boolean isATA(String path) {
        // Matches "sdcard" anywhere in the path, case-sensitively, so "/external sdcard/x" also
        // gives true.
        return path != null && path.contains("sdcard");
    }

    /**
     * Builds the picture viewer list from listData, keeping only file pin nodes whose extension is
     * a natively supported picture.
     */
    public static void showPictures(Activity activity, MimeTypeHelper mimeTypeHelper, PinNodeVO node, ArrayList<AppItem> listData) {
        ArrayList<ViewerItem> pinnedViewItems = new ArrayList<ViewerItem>();
        ArrayList<PinHostVO> hosts = Controller.getInstance().getPinHosts();
        int index = 0;
        int filesCount = 0;
        for (AppItem item : listData) {
            PinNodeItem pinfileItem = ItemHelper.getPinNodeItem(item);
            if (pinfileItem != null && pinfileItem.isFile()) {
                PinNodeVO item_node = pinfileItem.node;
                if (item_node == null) {
                } else if (mimeTypeHelper.isNativeSupportedPicture(FileHelper.getFileExtension(item_node.name))) {
                    ViewerItem vi = getPinnedViewerItem(item_node, hosts);
                    pinnedViewItems.add(vi);
                    // index counts only kept pictures. If the kept items are A, B, C and node is
                    // C, index is 2, however many other items lie between them.
                    if (node.id.equals(item_node.id)) index = filesCount;
                    filesCount++;
                }
            }
        }

        ArrayList<ViewerItem> viewerTerms = new ArrayList<ViewerItem>();
        // The return value is subtracted from index to give the selected position inside
        // viewerTerms; with index 50 and a return of 40, item 10 is selected.
        int cur = FileHelper.getLimitedViewerItemList(pinnedViewItems, viewerTerms, index);
        int selectedIndex = index - cur;
        FileHelper.openPictureView(activity, viewerTerms, selectedIndex, viewerTerms.size(), null);
    }

    public static void showPinAppFile(Activity activity, MimeTypeHelper mimeTypeHelper, SharedObjectVO sharedObj, ArrayList<AppItem> mData) {
        // A null shared object does nothing; otherwise ItemHelper turns it into a node and it is
        // handled as one.
        if (sharedObj == null) return;
        PinNodeVO vo = ItemHelper.createNode(sharedObj);
        showPinAppFile(activity, mimeTypeHelper, vo, mData);
    }

    public static void showPinAppFile(Activity activity, MimeTypeHelper mimeTypeHelper, PinNodeVO pinNode, ArrayList<AppItem> mData) {
        showPinAppFile(activity, mimeTypeHelper, pinNode, mData, false);
    }

    /**
     * Pictures, audio and video open an in-app viewer when natively supported and an external app
     * otherwise. Documents open a local copy, start a download or show text, and any other
     * extension shows a toast.
     */
    public static void showPinAppFile(Activity activity, MimeTypeHelper mimeTypeHelper, PinNodeVO pinNode, ArrayList<AppItem> mData, boolean isFileViewerRequested) {
        if (pinNode == null) return;

        if (isFileViewerRequested) {
            // The node is marked as seen only when the caller asked for the viewer.
            Controller.getInstance().setSeenView(pinNode);
        }

        String fileExtension = FileHelper.getFileExtension(pinNode.name);
        // The outer test takes a format known either way, general or native; the inner test
        // chooses between the in-app viewer and the external app.
        if (mimeTypeHelper.isPicture(fileExtension) || mimeTypeHelper.isNativeSupportedPicture(fileExtension)) {
            // Check image type and open viewer
            if (mimeTypeHelper.isNativeSupportedPicture(fileExtension)) {
                showPictures(activity, mimeTypeHelper, pinNode, mData);
            } else {
                openUnNativitySupportedPicture(activity, pinNode);
            }
        } else if (mimeTypeHelper.isAudio(fileExtension) || mimeTypeHelper.isNativeSupportedAudio(fileExtension)) {
            if (mimeTypeHelper.isNativeSupportedAudio(fileExtension)) {
                openAudio(activity, mimeTypeHelper, pinNode, mData);
            } else {
                openUnNativeSupportedAudio(activity, pinNode);
            }
        } else if (mimeTypeHelper.isVideo(fileExtension) || mimeTypeHelper.isNativeSupportedVideo(fileExtension)) {
            if (mimeTypeHelper.isNativeSupportedVideo(fileExtension)) {
                openVideoFile(activity, mimeTypeHelper, pinNode, mData);
            } else {
                openUnNativeSupportedVideo(activity, pinNode);
            }
        } else if (mimeTypeHelper.isDocument(fileExtension)) {
            PinNodeItem pinItem = new PinNodeItem(pinNode);
            // A local copy comes before any preview; its FileVO is looked up with the node id as
            // the database id.
            if (SharedObjectHelper.hasLocalCopy(pinItem)) {
                FileVO vo = Controller.getInstance().getFileByDBID(pinNode.id);
                FileHelper.openFileWithExternalViewer(vo);
            } else if (!mimeTypeHelper.mime_text.contains(fileExtension) || fileExtension.equalsIgnoreCase("docx") ||
                    fileExtension.equalsIgnoreCase("doc") ||
                    fileExtension.equalsIgnoreCase("odt") ||
                    fileExtension.equalsIgnoreCase("rtf") ||
                    fileExtension.equalsIgnoreCase("sxw")) {
                // Reached for documents with no local copy whose extension is not a text type, or
                // is docx, doc, odt, rtf or sxw. These are downloaded to the device, and only when
                // the activity is both an AppCompatActivity and an OnDownloadEventListener.
                AppCompatActivity activity1 = null;
                OnDownloadEventListener onDownloadEventListener = null;
                if (activity instanceof AppCompatActivity) {
                    try {
                        activity1 = (AppCompatActivity) activity;
                        // If the activity is not an OnDownloadEventListener, the cast throws
                        // ClassCastException, which is caught; the listener stays null and the
                        // method returns without a download.
                        onDownloadEventListener = (OnDownloadEventListener) activity;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if(activity1 == null || onDownloadEventListener == null) {
                    return;
                }
                MenuMediator.pinNodeDownloadToDevice(activity1, pinItem.node, true);
            } else {
                // Other text documents are shown in a dialog: the task fetches a redirect URL, and
                // the node's resource URL is used when the result has none.
                new GetPinFileRedirectionTask(pinNode.id, pinNode.aKey, new GetPinFileRedirectionTask.ICallback() {
                    @Override
                    public void onResult(PinFileRedirectVO result) {
                        String url = result.getUrl();
                        String textUrl = url == null ? pinNode.getResourceUrl() : url;
                        DialogBuilder.showText(activity, pinNode.name, textUrl);
                    }
                }).execute();
            }
        } else {
            // An unknown extension only shows a toast; no external app is tried.
            String msg = activity.getString(R.string.preview_unsupported);
            ToastHelper.show(msg);
        }
    }

    /**
     * Open the video viewer for the matching media items.
     */
    public static void openVideoFile(Activity activity, MimeTypeHelper mimeTypeHelper, PinNodeVO pinNode, ArrayList<AppItem> mData) {


        ArrayList<ViewerItem> viewerTerms = new ArrayList<ViewerItem>();
        // initPinnedMediaLst fills viewerTerms with the same-type items and returns the start
        // position inside that list.
        int initPosition = initPinnedMediaLst(mimeTypeHelper, mData, viewerTerms, pinNode);
        FileHelper.openVideoView(activity, viewerTerms, initPosition, viewerTerms.size(), null, null);
    }

    /**
     * The external openers differ only in the MIME type given to startActivity; a wildcard type
     * lets any app for that media class offer to open it.
     */
    public static void openUnNativeSupportedVideo(Context context, PinNodeVO pinNodeVO) {
        String type = "video/*";
        startActivity(context, pinNodeVO, type);
    }

    public static void openUnNativeSupportedAudio(Context context, PinNodeVO pinNodeVO) {
        String type = "audio/*";
        startActivity(context, pinNodeVO, type);
    }

    public static void openUnNativitySupportedPicture(Context context, PinNodeVO pinNodeVO) {
        String type = "image/*";
        startActivity(context, pinNodeVO, type);
    }

    public static void openDocFile(Context context, PinNodeVO pinNodeVO) {
        String type = "text/plain";
        startActivity(context, pinNodeVO, type);
    }

    public static void openUnSupportFile(Context context, PinNodeVO pinNodeVO) {
        String type = "*/*";
        startActivity(context, pinNodeVO, type);
    }

    /**
     * Open PDF file item from pin viewer or node item, if it has a local copy.
     */
    public static void openPDFFile(Activity activity, PinNodeItem item) {
        // Opens only when hasLocalCopy finds a copy; otherwise nothing happens.
        if (hasLocalCopy(item)) {
            FileVO vo = Controller.getInstance().getFileByDBID(item.id);
            FileHelper.openFileWithExternalViewer(vo);
        }
    }

    /**
     * Open the audio viewer for the matching media items.
     */
    public static void openAudio(Activity activity, MimeTypeHelper mimeTypeHelper, PinNodeVO pinNode, ArrayList<AppItem> mData) {
        ArrayList<ViewerItem> viewerTerms = new ArrayList<ViewerItem>();
        int initPosition = initPinnedMediaLst(mimeTypeHelper, mData, viewerTerms, pinNode);
        // The audio viewer opens only if at least one item matched.
        if (viewerTerms.size() > 0) {
            FileHelper.openAudioView(activity, viewerTerms, initPosition, viewerTerms.size(), null, null);
        }
    }

    /**
     * Returns source unchanged when decoding fails; for example, a bad "%" escape makes URLDecoder
     * throw IllegalArgumentException. A "+" decodes to a space.
     */
    public static String decode(String source) {
        String decoded = source;
        try {
            decoded = URLDecoder.decode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * Example: "host1/dir/a.txt" gives "a.txt", and an id without "/" comes back whole. split
     * drops trailing empty parts, so "host1/dir/" gives "dir" and "/" gives an empty array, hence
     * "".
     */
    public static String getNodeNameFromId(String fileId) {
        if (fileId == null) return "";
        String[] nodePathArray = fileId.split("/");
        if (nodePathArray == null || nodePathArray.length == 0) {
            return "";
        }
        return nodePathArray[nodePathArray.length - 1];
    }

    /**
     * Example: "host1/dir/a.txt" gives "host1"; an id that starts with "/" gives "".
     */
    public static String getHostIdFromNodeId(String nodeId) {
        if (nodeId == null) return "";
        String[] nodePathArray = nodeId.split("/");
        if (nodePathArray == null || nodePathArray.length == 0) {
            return "";
        }
        return nodePathArray[0];
    }

    /**
     * Collects the mData items whose file type matches pinNode's and returns pinNode's position
     * inside the trimmed window, with the same arithmetic as showPictures. A null pinNode returns
     * 0 and leaves viewerTerms empty.
     */
    private static int initPinnedMediaLst(MimeTypeHelper mimeTypeHelper, ArrayList<AppItem> mData, ArrayList<ViewerItem> viewerTerms
            , PinNodeVO pinNode) {
        if (pinNode == null) return 0;

        String extension = FileHelper.getFileExtension(pinNode.name);
        String type = mimeTypeHelper.getFileType(extension);

        ArrayList<PinHostVO> hosts = Controller.getInstance().getPinHosts();
        ArrayList<ViewerItem> pinnedViewItems = new ArrayList<ViewerItem>();
        int index = 0;
        int filesCount = 0;
        for (AppItem item : mData) {
            PinNodeItem pinfileItem = ItemHelper.getPinNodeItem(item);
            if (pinfileItem != null && pinfileItem.isFile()) {
                PinNodeVO node = pinfileItem.node;
                // The empty branches test only type, which comes from pinNode, so they skip either
                // every item or none. A non-native video or audio pinNode leaves the list empty.
                if (node == null) {
                } else if (mimeTypeHelper.isVideo(type) && !mimeTypeHelper.isNativeSupportedVideo(type)) {
                } else if (mimeTypeHelper.isAudio(type) && !mimeTypeHelper.isNativeSupportedAudio(type)) {
                } else {
                    String item_ext = FileHelper.getFileExtension(node.name);
                    String item_type = mimeTypeHelper.getFileType(item_ext);
                    // Items are compared by getFileType results, not by extension, so different
                    // extensions that map to the same type are grouped together.
                    if (type.equals(item_type)) {
                        ViewerItem vi = getPinnedViewerItem(node, hosts);
                        pinnedViewItems.add(vi);

                        if (pinNode.id.equals(node.id)) index = filesCount;
                        filesCount++;
                    }
                }
            }
        }

        int cur = FileHelper.getLimitedViewerItemList(pinnedViewItems, viewerTerms, index);
        return index - cur;
    }

    /**
     * Overload for the actions menu: the url-link and shared flags from the menu item replace the
     * ones taken from the node.
     */
    public static ViewerItem getPinnedViewerItem(PinNodeVO item_node, ActionsMenu.ActionMenuItem mMenuItem) {
        ArrayList<PinHostVO> hosts = Controller.getInstance().getPinHosts();
        ViewerItem vi = getPinnedViewerItem(item_node, hosts);
        vi.isUrlLink = mMenuItem.isUrlLinked ? 1 : 0;
        // isShared is stored inverted, 0 when shared and 1 when not, as in the node-based
        // overload.
        vi.isShared = mMenuItem.isShared ? 0 : 1;
        return vi;
    }

    /**
     * Copies display fields from the node. type tells nodes built from a shared object apart from
     * plain nodes, and path is local when the node's host is local.
     */
    public static ViewerItem getPinnedViewerItem(PinNodeVO item_node, ArrayList<PinHostVO> hosts) {
        ViewerItem vi = new ViewerItem();
        vi.name = item_node.name;
        vi.type = item_node.isFromSharedObject ? ViewerItem.TYPE_PINNED_FILE : ViewerItem.TYPE_NODE;
        vi.twofactorId = null;
        vi.dbid = item_node.id;
        vi.path = getPath(item_node, hosts);
        vi.created = item_node.created;
        vi.isUrlLink = item_node.isUrlLinked() ? 1 : 0;
        vi.isShared = item_node.isShared() ? 0 : 1;
        vi.owner = item_node.owner;
        vi.permission = item_node.permission;
        vi.shareUserId = item_node.aKey;
        vi.message = item_node.message;
        vi.containersize = item_node.containersize;

        vi.tackedExifRotation = item_node.exifRotation;

        return vi;
    }

    /**
     * Opens the node's resource URL with ACTION_VIEW and the given MIME type.
     * FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an activity. If no app
     * resolves the intent, nothing happens.
     */
    private static void startActivity(Context context, PinNodeVO pinNodeVO, String type) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(pinNodeVO.getResourceUrl()), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static String getLocalPath(String node_id) {
        String file_path = null;
        ArrayList<PinHostVO> hosts = Controller.getInstance().getPinHosts();
        // No local pins found
        if (hosts == null || hosts.size() <= 0) {

        } else {
            for (PinHostVO host : hosts) {
                int index = node_id.indexOf("/");
                if (index > 0) {
                    String item_sh_hostid = node_id.substring(0, index);
                    String host_file_id = host.id.substring(0, host.id.indexOf("/"));
                    if (host_file_id.equalsIgnoreCase(item_sh_hostid) && host.isLocal()) {
                        // The substring keeps the leading "/" of the path part.
                        file_path = "file://" + DeviceHelper.getAbsolutePath(node_id.substring(item_sh_hostid.length()));
                        break;
                    }
                }
            }
        }
        return file_path;
    }

    private static String getPath(PinNodeVO item_node, ArrayList<PinHostVO> hosts) {
        String file_path = null;
        MimeTypeHelper mimeTypeHelper = MimeTypeHelper.getInstance();
        String fileExtension = FileHelper.getFileExtension(item_node.name);
        file_path = getLocalPath(item_node.id);
        if (file_path != null) {
            if (mimeTypeHelper.isPicture(fileExtension)) {
                return file_path.replaceFirst("file://", "");
            } else {
                return file_path;
            }
        }
        file_path = item_node.getResourceUrl();
        return file_path;
    }

    /**
     * Reads the host list from Controller on each call.
     */
    public static String getPath(PinNodeVO item_node) {
        String path = null;
        ArrayList<PinHostVO> hosts = Controller.getInstance().getPinHosts();
        path = getPath(item_node, hosts);
        return path;
    }

    /**
     * True only when the id's host is an Android app host and the part from the first "/" starts
     * with "/external sdcard"; "H/external sdcard/x" gives true and "H/internal/x" gives false.
     */
    public static boolean isExternalScardPath(String nodeId) {
        if(nodeId == null) {
            return  false;
        }

        PinHostVO host = Controller.getInstance().getPinHostByTackId(nodeId);
        if(host != null && host.isAndroidTackApp()) {
            String path = nodeId.substring(nodeId.indexOf("/"));
            return path.startsWith("/external sdcard");
        }
        return false;
    }
}
