/*
 * Describes one cloud save of a file, folder, pin node or shared object into a destination folder.
 * Each constructor derives the app name ("file" or "folder") and the source and destination access
 * keys from the kind of source. Files and folders use their storage id as the source key and the
 * pin token as the destination key. Pin nodes use an akey or the pin token as the source and
 * choose the destination key by the destination id's prefix; shared objects prefer the share user
 * id. The keys are read only through getters.
 */
package com.meltavex.storage.model.vo;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.model.server.LoginProxy;

public class TackCloudSaveVO {
    public String sourceId;
    public String sourceName;
    public String storageId;
    public String destination;
    private String mAppName = "";
    private String mSrcKey;
    private String mDstKey;
    public String akey;
    public boolean isSeen;

    /**
     * Stays 0 for the folder constructor, which sets no size.
     */
    public long size = 0;

    public TackCloudSaveVO(FileVO file, String destFolderId) {
        mAppName = "file";
        destination = destFolderId;
        sourceId = file.dbid;
        sourceName = file.name;
        size = file.containerSize;
        storageId = file.storage_id;
        mSrcKey = "storage_id:" + file.storage_id;
        // The pin token is read once at construction, so this object keeps the token current at
        // that moment.
        mDstKey = "tkn:" + LoginProxy.getIntance().getPinToken();
    }

    public TackCloudSaveVO(FolderVO folder, String destFolderId) {
        mAppName = "folder";
        destination = destFolderId;
        sourceId = folder.dbid;
        sourceName = folder.name;
        storageId = folder.storage_id;
        mSrcKey = "storage_id:" + folder.storage_id;
        mDstKey = "tkn:" + LoginProxy.getIntance().getPinToken();
    }

    public TackCloudSaveVO(PinNodeVO pinVO, String destFolderId) {
        destination = destFolderId;
        // The pin node id is encoded for sourceId, while the other constructors pass their ids
        // through unchanged.
        sourceId = OpusHelper.encodeTackedPath(pinVO.id);
        sourceName = pinVO.name;
        akey = pinVO.aKey;
        isSeen = pinVO.isSeen();
        size = pinVO.containersize;

        // A non-null result from checkString selects the akey source; otherwise the user's pin
        // token is used.
        if (OpusHelper.checkString(akey) != null){
            mSrcKey = "akey:" + akey;
        } else {
            mSrcKey = "tkn:" + LoginProxy.getIntance().getPinToken();
        }

        if(pinVO.isFile()){
            mAppName = "file";
        } else {
            mAppName = "folder";
        }

        //If need to save current pin node, dst_key = tkn:token
        if(destFolderId.startsWith("pinapp:")){
            mDstKey ="tkn:" + LoginProxy.getIntance().getPinToken();
        }
        else{
            // Removes the first "opusos:", e.g. "opusos:42" becomes "42", before looking up the
            // storage id; destFolderId must not be null, since startsWith runs on it first.
            String folderId = destFolderId.replaceFirst("opusos:", "");
            String destStorageId = Controller.getInstance().getStorageIdByFolderId(folderId);
            mDstKey = "storage_id:" + destStorageId;
        }
    }

    public TackCloudSaveVO(SharedObjectVO sharedObjectVO, String destFolderId) {
        // If the shared object matches none of the four kinds, mAppName keeps its empty default.
        if (sharedObjectVO.isFile() || sharedObjectVO.isPinnedFile()) {
            mAppName = "file";
        } else if (sharedObjectVO.isFolder() || sharedObjectVO.isPinnedFolder()) {
            mAppName = "folder";
        }
        destination = destFolderId;
        sourceId = sharedObjectVO.id;
        storageId = sharedObjectVO.srcStorageId;
        sourceName = sharedObjectVO.name;
        size = sharedObjectVO.containersize;
        akey = sharedObjectVO.shareuser_id;

        //When share to, we use shareuser_id instead of storage_id
        if (sharedObjectVO.shareuser_id != null){
            mSrcKey = "akey:" + sharedObjectVO.shareuser_id;
        } else {
            mSrcKey = "storage_id:" + storageId;
        }

        mDstKey = "tkn:" + LoginProxy.getIntance().getPinToken();
        isSeen = sharedObjectVO.isSeen();
    }

    public String getAppName(){
        return mAppName;
    }

    public String getSrcKey(){
        return mSrcKey;
    }

    public String getDstKey(){
        return mDstKey;
    }
}
