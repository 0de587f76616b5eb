/*
 * Describes one file download and also serves as its notification record. The Builder fills a
 * fresh item, and the status checks compare status with LocalConstant codes. toNotificationMessage
 * and buildFromNotificationMessage convert to and from NotificationMessageVO. A Parcel carries the
 * request and identity fields but not progress or status. Hashing uses resourceUrl and
 * notificationId, and equals also compares dbid.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.storage.helpers.LocalConstant;

public class FileDownloadItemVO implements Parcelable, INotificationMessage, IStorageNotification {

	//TODO what is resourceUrl?
	public String resourceUrl;
	public String distFile;
	public String destPath;
	public String folderId;
	
	public long containerSize;
	public long downloadedSize;

	public String dbid;
	public String fileName;
	
	public int status;
	public String errorMsg = "";
	
	public int notificationId;
	public int sequence;
	public long occurrenceTime;
	public boolean isNotificationSeen;
	// this is flag for service to check if user need to notification for this
	public int isNeedNotification = 1;
	public int itemId;
	
	public int downloadType;
	
	public String downloadFolderPath;
	
	//PIN-body attributes
	// TODO remove if not needed
	public String owner;
	public String shareuserId;
	public String convertedFormat;
	
	public FileDownloadItemVO(){
		super();
		// Taken once from hashCode(). At this point resourceUrl is null and notificationId is 0,
		// so this class's hashCode gives 31 * 31 = 961. Later changes to those fields do not
		// update itemId.
		this.itemId = hashCode();
	}
	
	public int getItemId() {		
		return this.itemId;
	}
	

	/**
	 * Reads in the order writeToParcel writes. status, downloadedSize, errorMsg, occurrenceTime,
	 * isNotificationSeen, destPath and sequence are not in the stream, so a rebuilt item keeps
	 * their defaults, such as status 0 and errorMsg "".
	 */
	public FileDownloadItemVO(Parcel p) {
		// This constructor does not call the no-arg one, so itemId comes from the parcel and not
		// from hashCode().
		itemId = p.readInt();
		resourceUrl = p.readString();
		distFile = p.readString();
		fileName = p.readString();
		containerSize = p.readLong();
		dbid = p.readString();
		notificationId = p.readInt();
		convertedFormat = p.readString();
		owner=p.readString();
		downloadType=p.readInt();
		folderId=p.readString();
		shareuserId=p.readString();
		downloadFolderPath = p.readString();
		isNeedNotification = p.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int n) {
		p.writeInt(itemId);
		p.writeString(resourceUrl);
		p.writeString(distFile);
		p.writeString(fileName);
		p.writeLong(containerSize);
		p.writeString(dbid);
		p.writeInt(notificationId);
		p.writeString(convertedFormat);
		p.writeString(owner);
		p.writeInt(downloadType);
		p.writeString(folderId);
		p.writeString(shareuserId);
		p.writeString(downloadFolderPath);
		p.writeInt(isNeedNotification);
	}

	public static final Creator<FileDownloadItemVO> CREATOR = new Creator<FileDownloadItemVO>() {

		@Override
		public FileDownloadItemVO createFromParcel(Parcel p) {
			return new FileDownloadItemVO(p);
		}

		@Override
		public FileDownloadItemVO[] newArray(int i) {
			return new FileDownloadItemVO[i];
		}

	};

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Each status check compares status with a single LocalConstant code. status is set by
	 * setStatus, the Builder or buildFromNotificationMessage, never by the Parcel constructor.
	 */
	public boolean isDownloaded() {
		return this.status==LocalConstant.STATUS_DOWNLOADED;
	}
	
	public boolean isDownloading() {
		return this.status==LocalConstant.STATUS_DOWNLOADING;
	}	
	
	public boolean isDownloadFailed() {
		return this.status==LocalConstant.STATUS_FAILED;
	}

	public boolean isNoFreeSpace() {
		return this.status==LocalConstant.STATUS_DOWNLOAD_NOFREESPACE;
	}
	
	public boolean isQueued() {
		return this.status==LocalConstant.STATUS_QUEUED;
	}
	
	public boolean isCanceled() {
		return this.status==LocalConstant.STATUS_CANCLED;
	}	
	
	/**
	 * Each setter writes straight into one item and returns the Builder. build() returns that same
	 * instance, so setter calls made after build() still change it.
	 */
	public static class Builder {

		private FileDownloadItemVO vo;

		public Builder() {
			this.vo = new FileDownloadItemVO();
		}

		public FileDownloadItemVO build() {
			return this.vo;
		}
		
		public Builder setResourceUrlPath(final String resourceUrlPath) {
			this.vo.resourceUrl = resourceUrlPath;
			return this;
		}
		
		public Builder setDistFile(String val) {
			this.vo.distFile = val;
			return this;
		}


		public Builder setFolderId(String val) {
			this.vo.folderId = val;
			return this;
		}

		public Builder setContainerSize(long val) {
			this.vo.containerSize = val;
			return this;
		}
		
		public Builder setDownloadedSize(long val) {
			this.vo.downloadedSize = val;
			return this;
		}
		
		public Builder setDbId(String val) {
			this.vo.dbid = val;
			return this;
		}
		
		public Builder setFileName(String val) {
			this.vo.fileName = val;
			return this;
		}
		
		public Builder setStatus(int val) {
			this.vo.status = val;
			return this;
		}
		
		public Builder setNotificationId(int val) {
			this.vo.notificationId = val;
			return this;
		}

		public Builder setOccurrenceTime(long val) {
			this.vo.occurrenceTime = val;
			return this;
		}
		
		public Builder setSeen(boolean val) {
			this.vo.isNotificationSeen = val;
			return this;
		}

		public Builder setDownloadType(int val) {
			this.vo.downloadType = val;
			return this;
		}
		
		public Builder setDownloadFolderPath(String downloadFolderPath) {
			this.vo.downloadFolderPath = downloadFolderPath;
			return this;
		}		
		
		//PIN-body parameters
		
		public Builder setOwner(String val) {
			this.vo.owner = val;
			return this;
		}
		
		public Builder setShareUserId(String val) {
			this.vo.shareuserId = val;
			return this;
		}
				
		public Builder setConvertedFormat(String val) {
			this.vo.convertedFormat = val;
			return this;
		}
		
		public Builder setNeedNotification(boolean needed) {
			// Stores the flag as the int 1 or 0; if this setter is never called, the field keeps
			// its default of 1.
			if(needed){
				this.vo.isNeedNotification = 1;
			}else{
				this.vo.isNeedNotification = 0;
			}
			return this;
		}
	}

	// NotificationMessageVO usage further on

	@Override
	public boolean isNotificationSeen() {
		return this.isNotificationSeen;
	}
	
	
	@Override
	public int hashCode() {
		// Hashes resourceUrl and notificationId with the usual multiplier 31. A null URL with id 5
		// gives 31 * 31 + 5 = 966. dbid is left out, so items that differ only in dbid share a
		// hash but are not equal.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((resourceUrl == null) ? 0 : resourceUrl.hashCode());
		result = prime * result + notificationId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two items are equal when resourceUrl matches (two nulls count as a match), dbid matches
		// and notificationId matches. The dbid comparison calls equals on this item's dbid.
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (!(obj instanceof FileDownloadItemVO))
			return false;
		FileDownloadItemVO other = (FileDownloadItemVO) obj;
		if (other == null) return false;
		if (this.resourceUrl != null){
			if(!this.resourceUrl.equals(other.resourceUrl)) {
				return false;
			}
		} else if (other.resourceUrl != null) {
			return false;
		}
		
		if (!this.dbid.equals(other.dbid)) return false;
		if(this.notificationId != other.notificationId) return false;
		
		return true;
	}
	
	/**
	 * Returns false whenever strict is false, even for the same object. With strict true it also
	 * returns false when this item's resourceUrl is null, and it compares exact classes, so a
	 * subclass instance never matches.
	 */
	public boolean equals(Object obj, boolean strict) {
		if(!strict) return false;
		if (this == obj)
			return true;
		if (getClass() != obj.getClass())
			return false;
		FileDownloadItemVO other = (FileDownloadItemVO) obj;
		if (this.resourceUrl == null) {
			return false;
		} else {
			if (!this.resourceUrl.equals(other.resourceUrl))return false;
			if (!this.dbid.equals(other.dbid)) return false;
			if(this.notificationId != other.notificationId) return false;
		}
		return true;
	}

	public long getDownloadedSize() {
		return this.downloadedSize;
	}

	public int getNotificationId() {
		return this.notificationId;
	}
	
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
	

	public int getDownloadType() {
		return this.downloadType;
	}
	

	
	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
	
	@Override
	public NotificationMessageVO toNotificationMessage() {
		// Builds a "download" message with status 1, accepted false, an empty folder title and
		// description, seen false and the current time. It does not use the item's own status,
		// seen flag or occurrenceTime.
		return new NotificationMessageVO.NotificationMessageBuilder()
		.setMessageType("download")
		.setFilePath(this.resourceUrl)
		.setFileName(this.fileName)
		.setFolderId(this.folderId)
		.setFolderTitle("")
		.setDbId(this.dbid)
		.setFileOwner(this.owner)
		.setFileSize(this.containerSize)
		.setTransferedSize(this.downloadedSize)
		.setDistFile(this.distFile)
		.setStatus(1)
		.setAccepted(false) //download
		.setDescription("")
		.setNotificationId(this.notificationId)
		.setOccurrenceTime(System.currentTimeMillis()) 
		.setSeen(false) 
		.setDownloadType(this.downloadType) 
		.setErrorMessage(this.errorMsg)
		.setNotificationPath(this.downloadFolderPath)
		.build();
	}
	
	@Override
	public void buildFromNotificationMessage(NotificationMessageVO message) {
		// Restores the status, seen flag, occurrence time and error message that
		// toNotificationMessage fixed or set. It does not restore owner, convertedFormat,
		// shareuserId or isNeedNotification.
		this.resourceUrl = message.getFilePath();
		this.distFile = message.getDistFile();
		this.folderId = message.getFolderId();
		this.containerSize = message.getFileSize();
		this.downloadedSize = message.getTransferedSize();
		this.dbid = message.getDbid();
		this.fileName = message.getFileName();
		this.status = message.getStatus();
		this.notificationId = message.getNotificationId();
		this.occurrenceTime = message.getOccurrenceTime();
		this.isNotificationSeen = message.isSeen();
		this.errorMsg = message.getErrorMsg();
		this.downloadType = message.getDownloadType();
		this.downloadFolderPath = message.getNotificationPath();
	}

	@Override
	public String getDestinationFolderId() {
		return this.folderId;
	}

	@Override
	public long getOccurrenceTime() {
		return this.occurrenceTime;
	}
	
	@Override
	public int getNotificationType() {
		// Download items always report notification type 1.
		return 1;
	}
}
