/*
 * Holds one storage file's metadata, filled either from a POJOCommon.FileItem through initFromPojo
 * or from a POJO.ListItem in its own constructor, with shared fields such as name and owner living
 * on ShareVO. Accessors turn raw server paths into request URLs through OpusProxy.wrapUrl, adding
 * an access key, a thumbnail format or a cache-busting parameter where needed. They also read
 * string flags and state codes as booleans. copyPath ties the record to a local file that is
 * checked on disk.
 */
package com.meltavex.storage.model.vo;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.OpusProxy;

import java.io.File;

public class FileVO extends ShareVO {

	public String queuedPath;
	public String resourceUrl;

	public String thumbnailPath;
	public int playOffset;
    public String isTrashed; //trashed
	public String ext;
	public long folderId;
	public Long[] listIds;

	public int fileStateId;
	public String copyPath = null;

    public String storage_id;

    public String movedToTrash;
    public long moveToNewFolder = 0;
    public boolean storageChanged = false;
	public boolean isReplaced = false;
    public int isdirect = 0;
    public long containerSize;
    public int convertationProgress;
    public long origFileSize;
    public long creationDate;

    public String remarks;
    public String altName;
    public String[] formats;

    public String picRotation;


	public FileVO(){
	}

    public FileVO(POJOCommon.FileItem item) {
        initFromPojo(item);
    }

    /**
     * Fills a smaller set of fields than initFromPojo. A single shareuser_id or list_id becomes a
     * one-element array and null stays null; ext, resourceUrl and duration are not set on this
     * path.
     */
    public FileVO(POJO.ListItem item) {
        super();

        containerSize=item.containersize;
        playOffset=item.play_offset;
        thumbnailPath=item.thumbnail_path;
        altName=item.alt_name;
        owner=item.owner;
        dbid=item.object_id;
        fileStateId=item.filestate_id;
        shareuser_ids = item.shareuser_id==null?null: new String[] {item.shareuser_id};
        storage_id=item.storage_id;
        listIds = item.list_id==null?null: new Long[] {item.list_id};
        publicShareId = item.publicshare_id;
        roleName=item.permissionbitmask;
        objectId=item.id;
        remarks=item.remarks;
        name=item.name;
        created=item.created;
        modified=item.modified;
        formats = item.formats==null?null: item.formats.toArray(new String[item.formats.size()]);
        ownerUid=item.owner_uid;
    }

    public void initFromPojo(POJOCommon.FileItem item) {
        // Lets ShareVO copy the shared fields first, then copies the file-specific ones; list
        // fields become arrays, or stay null when the item's list is null.
        super.initFromPojo(item);
        ext=item._ext;
        isTrashed=item.trashed;
        folderId=item.folder_id;
        resourceUrl=item.resource_url;
        queuedPath=item.queued_path;
        thumbnailPath=item.thumbnail_path;
        containerSize=item.containersize;
        origFileSize=item.origfilesize;
        remarks=item.remarks;
        altName=item.alt_name;
        formats = item.formats==null?null: item.formats.toArray(new String[item.formats.size()]);
        listIds = item.list_ids==null?null: item.list_ids.toArray(new Long[item.list_ids.size()]);
        playOffset=item.play_offset;
        fileStateId=item.filestate_id;
        picRotation=item.exif_rotation;
        storage_id=item.storage_id;
        movedToTrash=item.moved_to_trash;
        creationDate=item.creation_date;
        duration=item.duration;
    }

    public String getResourceUrl() {
        // Appends the current time as nocache so each call yields a different URL and a cached
        // response isn't reused.
        return OpusProxy.wrapUrl(resourceUrl)
        + "&nocache=" + System.currentTimeMillis();
    }

    public String getDownloadUrl() {
        String url = OpusProxy.wrapUrl(resourceUrl)+
                "&_download=touch";

                // Checks the unwrapped resourceUrl for an existing key; when none is present, adds
                // storage_id with its colon percent-encoded as %3A.
                if(resourceUrl.indexOf("&_access_key=") <0) {
                    url += "&_access_key=storage_id%3A" + storage_id;
                }
        return url;
    }

    public boolean hasLocalCopyPathFile()
    {
        // True only when copyPath is non-empty and a file exists there now; the disk check runs on
        // every call.
        return !StringHelper.isEmpty(copyPath) && new File(copyPath).exists();
    }

    public boolean isTrashed() {
		return "Y".equalsIgnoreCase(isTrashed);
	}

    public boolean isMovedToTrash() {
        return "Y".equalsIgnoreCase(movedToTrash);
    }

	public boolean hasConvertedCopy() {
		// State code 1 is the only value treated as having a converted copy.
		return fileStateId == 1;
	}

	public boolean hasThumbnail() {
		// True whenever StringHelper.getThumbnailFormat returns anything other than the empty
		// string for formats.
		return ! "".equals(StringHelper.getThumbnailFormat(formats));
	}


	public String getThumbnailPath() {
		try
		{
			String url = OpusProxy.wrapUrl(thumbnailPath);

			// indexOf < 1 treats a match at position 0 the same as no match. Here the access key
			// is appended with an unencoded colon.
			if(url.indexOf("_access_key=") < 1) {
				url += "&_access_key=storage_id:" + storage_id;
			}

			if(url.indexOf("format=") < 1) {
				url += "&format=" + StringHelper.getThumbnailFormat(formats);
			}

			return url;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getFileName() {
		// Strips the last ".ext" when it is not at the start: "report.pdf" with ext "pdf" gives
		// "report", while ".pdf" stays ".pdf" because pos is 0.
		if(name!=null && name.length()>0) {
			int pos = name.lastIndexOf( "." + ext);
			if(pos>0)
				return name.substring(0, pos);
		}
		return name;
	}

    public boolean isPDF() {
        return ext!=null && MimeTypeHelper.getInstance().isPDF(ext);
    }


    /**
     * Set from the file item in initFromPojo; the ListItem constructor leaves it at 0.
     */
    private long duration;

    public void setDuration(long value) {
        duration = value;
    }

    public long getDuration() {
        return duration;
    }

    public String getCopyPath() {
        return copyPath;
    }

    public void setCopyPath(String value) {
        copyPath = value;
    }
}
