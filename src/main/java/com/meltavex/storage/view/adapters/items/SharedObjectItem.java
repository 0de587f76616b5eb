/*
 * Wraps a SharedObjectVO as an adapter item by copying its count, id, thumbnail path and name into
 * inherited fields, choosing a type code and marking it synced. Most later queries read the
 * wrapped value object directly and return false when it is null. The privacy and download setters
 * write back into the VO's "Y"/"N" flag and permission bitmask. The two-argument constructor first
 * runs the one-argument one, then may replace count with a per-media-type folder count.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.SharedObjectVO;

/**
 * Holder for shared object (for Adapters)
 */
public class SharedObjectItem extends AppItem {

    public SharedObjectVO sharedObjectVO;

    /**
     * Passes null to the superclass and fills fields only for a non-null vo, so a null vo leaves
     * superclass defaults and a null sharedObjectVO.
     */
    public SharedObjectItem(SharedObjectVO vo) {
        super(null);
        sharedObjectVO = vo;
        if (vo != null) {
            count = vo.getCounts();
            id = vo.getId();
            String snippetsPath = vo.getThumbnailPath();
            // Only a non-empty thumbnail path is added, so an empty string adds no icon URL.
            if (snippetsPath != null && snippetsPath.length() > 0) {
                icon_urls.add(snippetsPath);
            }
            name = vo.name;
            // Must run after sharedObjectVO is assigned, because every check in initType reads
            // that field.
            initType();
            isSynced = true;
            // Stores the controller's two-factor session for the sharing user on the VO itself, so
            // constructing the item changes the VO.
            vo.setTwofactor(Controller.getInstance().getTwoFactorSession(vo.shareuser_id));
        }
    }

    public SharedObjectItem(SharedObjectVO vo, IFileMimeComparator filter) {
        // Running this(vo) first sets count to vo.getCounts(), which initCount may then overwrite;
        // with a null vo, initCount does nothing.
        this(vo);
        initCount(vo, filter);
    }

    public boolean isVideo() {
        // isFile also covers a null VO before getFileExt is read, and a null extension gives
        // false.
        if (!isFile()) {
            return false;
        }
        String fileExt = sharedObjectVO.getFileExt();
        if (fileExt != null && MimeTypeHelper.getInstance().isVideo(fileExt)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAudio() {
        if (!isFile()) {
            return false;
        }
        String fileExt = sharedObjectVO.getFileExt();
        if (fileExt != null && MimeTypeHelper.getInstance().isAudio(fileExt)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFolder() {
        return sharedObjectVO != null && sharedObjectVO.isFolder();
    }

    public boolean isFile() {
        return sharedObjectVO != null && sharedObjectVO.isFile();
    }

    public boolean isList() {
        return sharedObjectVO != null && sharedObjectVO.isList();
    }

    public boolean isPinnedFolder() {
        return sharedObjectVO != null && sharedObjectVO.isPinnedFolder();
    }

    public boolean isPinnedFile() {
        return sharedObjectVO != null && sharedObjectVO.isPinnedFile();
    }

    public boolean isPermissionPrivate() {
        // Case-insensitive match on "Y"; null or any other value reads as not private.
        return sharedObjectVO != null && "Y".equalsIgnoreCase(sharedObjectVO.share_isprivate);
    }

    public boolean hasCustomMessage() {
        // An empty message counts as no message, the same as null.
        return sharedObjectVO != null && sharedObjectVO.share_message != null && !"".equals(sharedObjectVO.share_message);
    }

    public void setPermissionPrivate(boolean value) {
        if (sharedObjectVO != null) {
            sharedObjectVO.share_isprivate = value ? "Y" : "N";
        }
    }

    public boolean isPermissionDownload() {
        return sharedObjectVO != null && Constant.checkPermissionDownloadable(sharedObjectVO.share_permissionbitmask);
    }

    public void setPermissionDownload(boolean value) {
        if (sharedObjectVO != null) {
            // true stores the download permission bitmask and false the default one, replacing the
            // whole mask rather than toggling one bit.
            if (value) {
                sharedObjectVO.share_permissionbitmask = Constant.getDownloadPermission();
            } else {
                sharedObjectVO.share_permissionbitmask = Constant.getDefaultPermission();
            }
        }
    }

    public boolean isTwofactored() {
        return sharedObjectVO != null && "Y".equalsIgnoreCase(sharedObjectVO.share_twofactored);
    }

    public boolean isSeen() {
        return sharedObjectVO != null && sharedObjectVO.isSeen();
    }

    public boolean isSharedWithTTL(){
        // A TTL exists only when the end date is non-null, non-blank after trimming and not the
        // literal text "null"; for example "  " and "null" both give false.
        return sharedObjectVO.share_end_date != null && StringHelper.trim(sharedObjectVO.share_end_date).length() > 0
                && !"null".equals(sharedObjectVO.share_end_date);
    }

    public boolean isSharedWithTTLPlus(){
        return isSharedWithTTL() && sharedObjectVO.isTTLPlused();
    }

    /**
     * Checks run in fixed priority and the first match wins; when nothing matches, type keeps its
     * previous value.
     */
    private void initType() {
        if (isFolder()) {
            type = SHARED_OBJECT_FOLDER;
        } else if (isFile()) {
            type = SHARED_OBJECT_FILE;
        } else if (isList()) {
            type = SHARED_OBJECT_LIST;
        } else if (isPinnedFolder()) {
            type = SHARED_OBJECT_PINNED_FOLDER;
        } else if (isPinnedFile()) {
            type = SHARED_OBJECT_PINNED_FILE;
        }
    }

    private void initCount(SharedObjectVO object, IFileMimeComparator filter) {
        // Only folders with a filter are recounted; files, a null filter or a filter type outside
        // the four cases keep the count from getCounts.
        if (object != null && object.isFolder() && filter != null) {
            // filter types: 1 photos, 2 music, 3 videos, 4 documents
            switch (filter.getType()) {
                case IFileMimeComparator.TYPE_DOCUMENT:
                    count = object.getDocumentsCounts();
                    break;
                case IFileMimeComparator.TYPE_AUDIO:
                    count = object.getMusicCounts();
                    break;
                case IFileMimeComparator.TYPE_PICTURE:
                    count = object.getPictureCounts();
                    break;
                case IFileMimeComparator.TYPE_VIDEO:
                    count = object.getVideoCounts();
                    break;
            }
        }
    }

}
