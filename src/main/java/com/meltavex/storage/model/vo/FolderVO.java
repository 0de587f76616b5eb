/*
 * Holds one folder record copied from a POJO.FolderItem, plus the storage device it lives on, and
 * answers type, state and count questions from those fields. initFromPojo converts the item's
 * fields, and the type checks compare type against FolderProxy constants. Checks that ask about
 * the device also require the folder to be a root with device set. The "Y" flags are read
 * case-insensitively. Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.meltavex.storage.model.vo;

import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.FolderProxy;

import java.util.Arrays;

import lombok.Data;

@Data
public class FolderVO extends ShareVO {
    public String type;
    public String parentId;
    public String storage_id;
    public Long[] listIds;
    public String isTrashed;
    public String movedToTrash;
    public String twofactored;
    public String assigned;
    /**
     * Not filled by initFromPojo and must be assigned separately; while it is null every
     * device-based check returns false.
     */
    public StorageDeviceVO device;
    public long moveToNewFolder = 0L;

    public int isdirect = 0;
    public int cntOther = 0;

    public int cntPicture = 0;
    public int cntAudio = 0;
    public int cntPresentation = 0;
    public int cntSpreadsheet = 0;
    public int cntPdf = 0;
    public int cntVideo = 0;
    public int cntText = 0;

    public String taskId;
    public long size;

    public FolderVO(){ }

    public FolderVO(POJO.FolderItem item){
        initFromPojo(item);
    }

    public void initFromPojo(POJO.FolderItem item){
        // Shared fields are copied by ShareVO first, then the folder-specific ones below.
        super.initFromPojo(item);
        type = item.type;
        // A missing parent becomes the text "null", so parentId is never null after this call.
        parentId = item.parent_id == null ? "null" : item.parent_id;
        // storage_id is converted to text whatever type the item holds it in.
        storage_id = String.valueOf(item.storage_id);
        // The array is sized to the list; a null list stays null rather than becoming an empty
        // array.
        listIds = item.list_ids == null ? null : item.list_ids.toArray(new Long[item.list_ids.size()]);
        isTrashed = item.trashed;
        movedToTrash = item.moved_to_trash;
        twofactored = item.twofactored;
        assigned = item.assigned;
        cntOther = item.cnt_other;
        cntPicture = item.cnt_picture;
        cntAudio = item.cnt_audio;
        cntPresentation = item.cnt_presentation;
        cntSpreadsheet = item.cnt_spreadsheet;
        cntPdf = item.cnt_pdf;
        cntVideo = item.cnt_video;
        cntText = item.cnt_text;
        size = item.size;
    }

    public boolean isRoot(){
        return type != null && type.equals(FolderProxy.TYPE_ROOT);
    }

    public boolean isTrash(){
        return type != null && type.equals(FolderProxy.TYPE_TRASH_FOLDER);
    }

    public boolean isFakeDta(){
        return type != null && type.equals(FolderProxy.TYPE_FAKE_DTA);
    }

    /**
     * Like the checks below, this is true only for a root folder whose device is set and reports
     * the matching device state.
     */
    public boolean isPCD(){
        return isRoot() && device != null && device.isHADevice();
    }

    public boolean isCommonFolderAssigned(){
        return isRoot() && device != null && device.isCommonFolderAssigned();
    }

    public boolean isCommonFolderGroupRoot(){
        return type != null && type.equals(FolderProxy.TYPE_ASSIGNED_ROOT_FOLDER);
    }

    public boolean isAssigned(){
        return "Y".equalsIgnoreCase(assigned);
    }

    /**
     * Excludes devices that are common-folder-assigned, so this and isCommonFolderAssigned are
     * never both true.
     */
    public boolean isAssignedUSB(){
        return isRoot() && device != null && device.isAssigned() && !device.isCommonFolderAssigned();
    }

    public boolean isUSB(){
        return isRoot() && device != null && device.isUsbDevice();
    }

    public boolean isMirror(){
        return isRoot() && device != null && device.isMirror();
    }

    public boolean isOnlineStorage(){
        return isRoot() && device != null && device.isSystemDevice();
    }

    /**
     * Non-root folders always count as available; a root counts only when its device is set and
     * mounted.
     */
    public boolean isAvaliabe(){
        if(isRoot()) {
            if(device != null) {
                return device.isMounted();
            } else if(device == null){
                return false;
            }
        }

        return true;
    }

    /**
     * The user's own folders can always take uploads; otherwise a set device decides, and with no
     * device the result is false.
     */
    public boolean avaliableForUpload(){
        if(isMy()) {
            return true;
        } else if(device != null) {
            return device.canUpload();
        } else if(isUSB()) {
            return device.canUpload();
        }
        return false;
    }

    @Override
    public boolean isTwofactored(){
        // The folder's own flag wins; only when it is not "Y" does the ShareVO check decide.
        if("Y".equalsIgnoreCase(twofactored)) return true;
        return super.isTwofactored();
    }

    public boolean isTrashed(){
        return "Y".equalsIgnoreCase(isTrashed);
    }

    public boolean isMovedToTrash(){
        return "Y".equalsIgnoreCase(movedToTrash);
    }

    public int getPictureCounts(){
        return cntPicture;
    }

    public int getMusicCounts(){
        return cntAudio;
    }

    public int getVideoCounts(){
        return cntVideo;
    }

    /**
     * Four document kinds are summed, e.g. 2 presentations, 1 spreadsheet, 3 PDFs and 0 text files
     * give 6.
     */
    public int getDocumentsCounts() {
        return cntPresentation + cntSpreadsheet + cntPdf + cntText;
    }

    /**
     * Adds cntOther to every category, e.g. 4 pictures, 1 audio, 0 video, 6 documents and 2 others
     * give 13.
     */
    public int getCounts() {
        return getPictureCounts() + getMusicCounts() + getVideoCounts() + getDocumentsCounts() + cntOther;
    }

}
