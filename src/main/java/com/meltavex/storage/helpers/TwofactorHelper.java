package com.meltavex.storage.helpers;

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

/**
 * Builds two-factor request objects for shares and reads a user's two-factor flag from a share's
 * permission map.
 */
public class TwofactorHelper {

    public static String STORAGE_TYPE_SHARED = "shared";

    /**
     * Returns null when uid is null or has no entry in the permissions built from shareVO.
     */
    public static String getTwofactored(String uid, ShareVO shareVO) {

        final HashMap<String, OpusPermission> permissions = OpusPermissions.initPermissions(shareVO);
        if (uid != null && permissions.containsKey(uid)) {
            return permissions.get(uid).twofactored;
        }

        return null;
    }

    /**
     * Compares the trimmed flag to TWOFACTORED_STATE.Y exactly, so a null or missing flag gives
     * false.
     */
    public static boolean isTwofactored(String uid, ShareVO shareVO) {
        return Constant.TWOFACTORED_STATE.Y.toString().equals(StringHelper.trim(getTwofactored(uid, shareVO)));
    }

    /**
     * Dispatches on runtime type and checks FolderVO first; any other ShareVO subtype, or null,
     * yields null.
     */
    public static TwoFactoryPO buildTwofactorPO(ShareVO shareVO, int action) {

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

    /**
     * Passes -1 as parentId when the folder has no parent to report.
     */
    public static TwoFactoryPO buildFolderTwofactorPO(FolderVO folderVO, int action) {
        return buildFolderTwofactorPO(folderVO, -1, action);
    }

    public static TwoFactoryPO buildFileTwofactorPO(ShareVO fileVO, int action) {

        if (fileVO == null) {
            return null;
        }

        // Falls back to the inherited share user id when the file carries none of its own.
        String key = fileVO.getShareUserId();
        if (key == null) {
            key = fileVO.parentTwofactoredShareUserId;
        }

        // Files use type code 3 with object type "list", the same pair as lists below.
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

        // Same result as buildSharedTwofactorPO; both use type code 5 and the shared object's own
        // object type.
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

        // storageType stays null for a twofactored folder whose storage device is not found.
        String storageType = null;
        String key = null;
        // A folder that is itself twofactored keys on its own dbid and its device's storage type;
        // otherwise it keys on the inherited share user id as shared storage.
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
     * Sets Y with isPrivate true when allowing, N with isPrivate false otherwise; the caller's own
     * uid and uids absent from the map are left unchanged.
     */
    private static void changePermissions(String uid, HashMap<String, OpusPermission> permissions, boolean allow) {
        String twofactored = Constant.TWOFACTORED_STATE.N.toString();
        boolean isPrivate = false;
        if (allow) {
            twofactored = Constant.TWOFACTORED_STATE.Y.toString();
            isPrivate = true;
        }
        if (!OpusHelper.isMy(uid) && permissions.containsKey(uid)) {
            permissions.get(uid).twofactored = twofactored;
            permissions.get(uid).isPrivate = isPrivate;
        }
    }

}
