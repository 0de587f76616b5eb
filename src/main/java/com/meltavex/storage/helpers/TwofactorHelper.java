/*
 * Builds two-factor request objects (TwoFactoryPO) for folders, files, lists and shared objects,
 * and reads or switches a user's two-factor flag in a share's permission map. buildTwofactorPO
 * picks a type-specific builder from the runtime class of the share. The six-argument
 * changeTwofactored is the core of the toggling. When enabling, it first runs TwoFactorFeatureTask
 * and edits the map only if that reports the feature available. When disabling, it edits the map
 * at once. The ShareVO overload passes a map it built itself and writes that map back through
 * Controller only after a successful completion.
 */
package com.meltavex.storage.helpers;

import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.asynctasks.I2FServiceCallBack;
import com.meltavex.storage.asynctasks.TwoFactorFeatureTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.HashMap;

public class TwofactorHelper {

    /**
     * Storage type tag given to file, list and shared-object requests, and to folders that are not
     * themselves two-factored; it is public and not final, so other code can reassign it.
     */
    public static String STORAGE_TYPE_SHARED = "shared";

    /**
     * Reads the raw flag of this uid from a permission map built from the share; returns null when
     * uid is null or has no entry.
     */
    public static String getTwofactored(String uid, ShareVO shareVO) {

        final HashMap<String, OpusPermission> permissions = OpusPermissions.initPermissions(shareVO);
        if (uid != null && permissions.containsKey(uid)) {
            return permissions.get(uid).twofactored;
        }

        return null;
    }

    public static boolean isTwofactored(String uid, ShareVO shareVO) {
        // Trims the stored flag before comparing it with the Y state, so surrounding whitespace in
        // the stored value does not matter.
        return Constant.TWOFACTORED_STATE.Y.toString().equals(StringHelper.trim(getTwofactored(uid, shareVO)));
    }

    public static TwoFactoryPO buildTwofactorPO(ShareVO shareVO, int action) {

        // The checks run in this order, so a ShareVO matching several types is built as the first
        // one matched; any other subtype gets null.
        if (shareVO instanceof FolderVO) {
            return buildFolderTwofactorPO((FolderVO) shareVO, action);
        }
        if (shareVO instanceof FileVO) {
            return buildFileTwofactorPO(shareVO, action);
        }
        if (shareVO instanceof ListVO) {
            return buildListTwofactorPO(shareVO, action);
        }

        return null;
    }

    public static TwoFactoryPO buildFolderTwofactorPO(FolderVO folderVO, int action) {
        // Uses -1 as the parent id when the caller gives none.
        return buildFolderTwofactorPO(folderVO, -1, action);
    }

    public static TwoFactoryPO buildFileTwofactorPO(ShareVO fileVO, int action) {

        if (fileVO == null) {
            return null;
        }

        // The file's own share user id is the key; when it is null, the id inherited from the
        // two-factored parent share is used instead.
        String key = fileVO.getShareUserId();
        if (key == null) {
            key = fileVO.parentTwofactoredShareUserId;
        }

        // Files are sent with the "list" object type tag, the same as lists.
        return new TwoFactoryPO(action, 3,
                fileVO.dbid, key, fileVO.name, STORAGE_TYPE_SHARED, "list");
    }

    public static TwoFactoryPO buildListTwofactorPO(ShareVO listVO, int action) {

        if (listVO == null) {
            return null;
        }

        return new TwoFactoryPO(action, 3,
                listVO.dbid, listVO.parentTwofactoredShareUserId, listVO.name, STORAGE_TYPE_SHARED, "list");
    }

    public static TwoFactoryPO buildTackTwofactorPO(SharedObjectVO shareObject, int action) {

        if (shareObject == null) {
            return null;
        }

        // The key is the shared object's shareuser_id, and the object type comes from the object
        // itself rather than a fixed tag.
        return new TwoFactoryPO(action, 5,
                shareObject.getId(), shareObject.shareuser_id, shareObject.name, STORAGE_TYPE_SHARED, shareObject.objecttype);
    }

    public static TwoFactoryPO buildSharedTwofactorPO(SharedObjectVO shareObject, int action) {

        if (shareObject == null) {
            return null;
        }

        return new TwoFactoryPO(action, 5,
                shareObject.getId(), shareObject.shareuser_id, shareObject.name, STORAGE_TYPE_SHARED, shareObject.objecttype);
    }

    public static TwoFactoryPO buildFolderTwofactorPO(FolderVO folderVO, int parentId, int action) {

        if (folderVO == null) {
            return null;
        }

        String storageType = null;
        String key = null;
        // A folder flagged Y is its own key (its dbid), with the storage type of its device, or
        // null if the device is not found. Otherwise the folder is keyed by its two-factored
        // parent's share user id under the shared storage type.
        if ("Y".equalsIgnoreCase(folderVO.twofactored)) {
            final StorageDeviceVO device = Controller.getInstance().getDeviceByStorageId(folderVO.storage_id);
            if (device != null) {
                storageType = device.storageType;
            }
            key = folderVO.dbid;
        } else {
            storageType = STORAGE_TYPE_SHARED;
            key = folderVO.parentTwofactoredShareUserId;
        }

        return new TwoFactoryPO(action, 2,
                folderVO.dbid, key, folderVO.name, storageType, "folder", parentId);
    }

    /**
     * Turns two-factor protection of the share for the user on or off and saves the share's
     * permissions; turning it on needs the two-factor-for-share feature.
     */
    public static void changeTwofactored(AppCompatActivity activity, String uid, final ShareVO shareVO, boolean allow) {
        if (shareVO == null) {
            return;
        }
        // The map is built once here and captured by the callback, so the edits made by
        // changePermissions are the ones saved.
        final HashMap<String, OpusPermission> permissions = OpusPermissions.initPermissions(shareVO);
        changeTwofactored(activity, uid, permissions, allow, new I2FServiceCallBack() {
            @Override
            public void onCompleted(boolean isCompleted) {
                // Saved only on success; when enabling fails the availability check, nothing is
                // written.
                if (isCompleted) {
                    Controller.getInstance().setPermissions(OpusPermissions.setPermissions(permissions, shareVO));
                }
            }
        }, true);
    }

    public static void changeTwofactored(AppCompatActivity activity, String uid, HashMap<String, OpusPermission> permissions,
                                         boolean allow, I2FServiceCallBack callBack) {
        // Defaults isForShare to false for callers outside the share flow.
        changeTwofactored(activity, uid, permissions, allow, callBack, false);
    }

    /**
     * Changes the user's two-factor flag in the permission map, then calls back. Turning it on
     * first checks that the feature is available (the task offers the purchase otherwise) and
     * leaves the map unchanged when it is not.
     */
    public static void changeTwofactored(AppCompatActivity activity, final String uid, final HashMap<String, OpusPermission> permissions,
                                         boolean allow, final I2FServiceCallBack callBack, boolean isForShare) {
        // Enabling is asynchronous: the map edit and the callback run when the task completes,
        // after this method has returned. Disabling runs both before it returns.
        if (allow) {
            new TwoFactorFeatureTask(activity, new I2FServiceCallBack() {
                @Override
                public void onCompleted(boolean isAvailable) {
                    if (isAvailable) {
                        changePermissions(uid, permissions, true);
                    }
                    if (callBack != null) {
                        // The caller is told the availability result even when it is false and the
                        // map was left unchanged.
                        callBack.onCompleted(isAvailable);
                    }
                }
            }, isForShare).execute();
        } else {
            changePermissions(uid, permissions, false);
            if (callBack != null) {
                // Disabling needs no check, so it always reports true.
                callBack.onCompleted(true);
            }
        }
    }

    private static void changePermissions(String uid, HashMap<String, OpusPermission> permissions, boolean allow) {
        // Y goes together with isPrivate true, and N with isPrivate false; both fields are set as
        // a pair.
        String twofactored = Constant.TWOFACTORED_STATE.N.toString();
        boolean isPrivate = false;
        if (allow) {
            twofactored = Constant.TWOFACTORED_STATE.Y.toString();
            isPrivate = true;
        }
        // The current user's own uid, and any uid absent from the map, are skipped without error,
        // leaving the map untouched.
        if (!OpusHelper.isMy(uid) && permissions.containsKey(uid)) {
            permissions.get(uid).twofactored = twofactored;
            permissions.get(uid).isPrivate = isPrivate;
        }
    }

}
