/*
 * Describes one copy request: the source object's id, name, size and storage, and an app name of
 * "file" or "folder". It also holds two prefixed keys, mSrcKey for where the source is read and
 * mDstKey for where it is written. Each constructor takes one kind of source and a destination
 * given as a raw string or a NodeDescriptor. It picks the key prefix ("storage_id:", "tkn:",
 * "akey:" or "shareuser_id:") from the source kind and the destination type. Many constructors
 * read the current pin token from LoginProxy, and the setters can replace any key afterwards.
 */
package com.meltavex.storage.model.vo;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeDescriptor.Type;

/**
 * A value-object for holding information for a copy operation
 */
public class CopyVO {
	private String mSrcKey;
	private String mDstKey;
	/**
	 * Stays "" when no constructor branch sets it, for example in the no-arg constructor or for a
	 * SharedObjectVO that is neither a file nor a folder.
	 */
	private String mAppName = "";
	
	public String sourceId;
	public long size = 0;
	public String destination;
	public boolean isSeen;
	public String sourceName;
	public String storageId;
	public String akey;
	public String taskId;

	/**
	 * Leaves both keys null and the app name empty; callers fill them through the setters.
	 */
	public CopyVO(){
		super();
	}

	/* for copying a folder
	 * @param source a source folder
	 * @param destination  The destination of the copy operation
	 */
	public CopyVO(FolderVO source, String destination) {
		mAppName = "folder";
        this.destination = destination;
		
		this.sourceId = source.dbid;
		this.sourceName = source.name;
		this.storageId = source.storage_id;
		this.mSrcKey = "storage_id:"+source.storage_id;
		// In this constructor the target key is the pin token, whatever the destination string
		// holds.
		this.mDstKey = "tkn:"+LoginProxy.getIntance().getPinToken();
	}

	public CopyVO(FolderVO source, NodeDescriptor goTo) {
		mAppName = "folder";
		this.destination = goTo.getId();
		
		this.sourceId = source.dbid;
		this.sourceName = source.name;
		this.storageId = source.storage_id;
		this.mSrcKey = "storage_id:"+source.storage_id;
		
		// An online folder is keyed by its storage id, pinned and app-local types by the pin
		// token, and a shared folder by its share user id. Any other type leaves mDstKey null.
		if(goTo.getType()==Type.ONLINE_FOLDER){
			this.mDstKey = "storage_id:"+goTo.getStorageId();
		}else if(goTo.getType()==Type.PINNED_FOLDER
				|| goTo.getType()==Type.ATA_LOCAL
				|| goTo.getType()==Type.ANDROID_TACKAPP
				|| goTo.getType()==Type.TACKAPP){
			this.mDstKey = "tkn:"+LoginProxy.getIntance().getPinToken();
		}else if(goTo.getType()==Type.SHARED_FOLDER){
			this.mDstKey = "shareuser_id:"+goTo.getShareuserId();
		}
	}
	
	/* for copying a file
	 * @param source a source file
	 * @param destination  The destination of the copy operation
	 */
	public CopyVO(FileVO source, String destination) {
		mAppName = "file";
		this.destination = destination;
		
		this.sourceId = source.dbid;
		this.sourceName = source.name;
		this.size = source.containerSize;
		this.storageId = source.storage_id;
		this.mSrcKey = "storage_id:"+source.storage_id;
		this.mDstKey = "tkn:"+LoginProxy.getIntance().getPinToken();
	}
	
	public CopyVO(FileVO source, NodeDescriptor goTo) {
		mAppName = "file";
		this.destination = goTo.getId();

		this.sourceId = source.dbid;
		this.sourceName = source.name;
		this.size = source.containerSize;
		this.storageId = source.storage_id;
		this.mSrcKey = "storage_id:"+source.storage_id;
		
		if(goTo.getType()==Type.ONLINE_FOLDER){
			this.mDstKey = "storage_id:"+goTo.getStorageId();
		}else if(goTo.getType()==Type.PINNED_FOLDER
				|| goTo.getType()==Type.ATA_LOCAL
				|| goTo.getType()==Type.ANDROID_TACKAPP
				|| goTo.getType()==Type.TACKAPP){
			this.mDstKey = "tkn:"+LoginProxy.getIntance().getPinToken();
		}else if(goTo.getType()==Type.SHARED_FOLDER){
			this.mDstKey = "shareuser_id:"+goTo.getShareuserId();
		}
		
	}
	
	
	public CopyVO(PinNodeVO source, NodeDescriptor goTo) {
		this.destination = goTo.getId();
		
		// The pinned node's id goes through OpusHelper.encodeTackedPath rather than being used
		// directly.
		this.sourceId = OpusHelper.encodeTackedPath(source.id);
		this.sourceName = source.name;
		this.akey = source.aKey;
		this.isSeen = source.isSeen();
		this.size = source.containersize; 
		// An aKey that OpusHelper.checkString accepts becomes the source key; otherwise the source
		// is addressed through the pin token.
		if(OpusHelper.checkString(this.akey)!=null){
			this.mSrcKey = "akey:"+this.akey; 
		}else{
			this.mSrcKey = "tkn:"+LoginProxy.getIntance().getPinToken(); 
			
		}
		if(source.isFile()){
			mAppName = "file";
		}else{
			mAppName = "folder";
		}	
		
		
		// Unlike the other NodeDescriptor constructors, every type not matched above
		// falls into the shareuser_id branch.
		if(goTo.getType()==Type.ONLINE_FOLDER){
			this.mDstKey = "storage_id:"+goTo.getStorageId();
		}else if(goTo.getType()==Type.PINNED_FOLDER ||
				 goTo.getType()==Type.TACKAPP ||
				 goTo.getType()==Type.ATA_LOCAL ||
				 goTo.getType()==Type.ANDROID_TACKAPP){
			this.mDstKey = "tkn:"+LoginProxy.getIntance().getPinToken();
		}else{
			this.mDstKey = "shareuser_id:"+goTo.getShareuserId();
		}
		
	}
	
	
	public CopyVO(PinNodeVO source, String destination) {
		this.destination = destination;
		
		this.sourceId = OpusHelper.encodeTackedPath(source.id);
		this.sourceName = source.name;
		this.akey = source.aKey;
		this.isSeen = source.isSeen();
		this.size = source.containersize; 
		if(OpusHelper.checkString(this.akey)!=null){
			this.mSrcKey = "akey:"+this.akey; 
		}else{
			this.mSrcKey = "tkn:"+LoginProxy.getIntance().getPinToken(); 
			
		}
		if(source.isFile()){
			mAppName = "file";
		}else{
			mAppName = "folder";
		}	
		
		// A "pinapp:" destination is written through the pin token. Anything else is taken as a
		// folder id with the first "opusos:" removed ("opusos:42" gives "42"), and the Controller
		// looks up that folder's storage id.
		if(destination.startsWith("pinapp:")){
			this.mDstKey = "tkn:"+LoginProxy.getIntance().getPinToken();
		}else{
			String folderId = destination.replaceFirst("opusos:", "");
			this.mDstKey = "storage_id:"+
			Controller.getInstance().getStorageIdByFolderId(folderId);
		}
		
	}
	
	public CopyVO(SharedObjectVO source, NodeDescriptor goTo) {
		if(source.isFile() ||
				source.isPinnedFile()){
				mAppName = "file";
			}else if(source.isFolder() || 
					source.isPinnedFolder()){
				mAppName = "folder";
			}
		this.destination = goTo.getId();
		
		this.sourceId = source.getId();
		this.storageId = source.srcStorageId;
		this.sourceName = source.name;
		this.size = source.containersize; 
		this.akey = source.shareuser_id;
		this.isSeen = source.isSeen();
		// Pinned shared items get "akey:" and plain shared items get "shareuser_id:", both built
		// from shareuser_id.
		if(source.isPinnedFile() ||
			source.isPinnedFolder()){
			this.mSrcKey = "akey:"+ source.shareuser_id;
		}else{	
			this.mSrcKey = "shareuser_id:"+source.shareuser_id;
		}

		if(goTo.getType()==Type.ONLINE_FOLDER){
			this.mDstKey = "storage_id:"+goTo.getStorageId();
		}else if(goTo.getType()==Type.PINNED_FOLDER
				|| goTo.getType()==Type.ATA_LOCAL
				|| goTo.getType()==Type.ANDROID_TACKAPP
				|| goTo.getType()==Type.TACKAPP){
			this.mDstKey = "tkn:"+LoginProxy.getIntance().getPinToken();
		}else if(goTo.getType()==Type.SHARED_FOLDER){
			this.mDstKey = "shareuser_id:"+goTo.getShareuserId();
		}						
	}
	
		
	public CopyVO(SharedObjectVO source, String destination) {
		if(source.isFile() ||
			source.isPinnedFile()){
			mAppName = "file";
		}else if(source.isFolder() || 
				source.isPinnedFolder()){
			mAppName = "folder";
		}
		this.destination = destination;
		
		this.sourceId = source.id;
		this.storageId = source.srcStorageId;
		this.sourceName = source.name;
		this.size = source.containersize; 
		this.akey = source.shareuser_id;
		// Here the choice depends only on whether shareuser_id is null, not on the pinned flags;
		// the fallback uses the source storage id.
		if(source.shareuser_id!=null){
			this.mSrcKey = "akey:"+ source.shareuser_id;
		}else{
			this.mSrcKey = "storage_id:"+this.storageId;
		}
		this.mDstKey = "tkn:"+LoginProxy.getIntance().getPinToken();
		this.isSeen = source.isSeen();
	}
	
	
	public void setSrcKey(String mSrcKey) {
		this.mSrcKey = mSrcKey;
	}

	public void setDstKey(String mDstKey) {
		this.mDstKey = mDstKey;
	}
	public void setAppName(String appName) {
		this.mAppName = appName;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getSrcKey() {
		return mSrcKey;
	}

	public String getDstKey() {
		return mDstKey;
	}
}
