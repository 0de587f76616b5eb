package com.meltavex.storage.helpers.http;

/**
 * Server reply to one chunk of a resumable upload: whether the file is complete and, once it is,
 * the id of the stored file.
 */
public class OpusResumableUploadResponse {
    private final int mStatusCode;
    private final String mCode;
    private final boolean mUploaded;
    private final long mUploadedSize;
    private final String mFileId;

    public OpusResumableUploadResponse(int statusCode, String code, boolean uploaded, long uploadedSize, String fileId) {
        mStatusCode = statusCode;
        mCode = code;
        mUploaded = uploaded;
        mUploadedSize = uploadedSize;
        mFileId = fileId;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getCode() {
        return mCode;
    }

    public boolean isUploaded() {
        return mUploaded;
    }

    public long getUploadedSize() {
        return mUploadedSize;
    }

    public String getFileId() {
        return mFileId;
    }

    @Override
    public String toString() {
        return "OpusResumableUploadResponse{status=" + mStatusCode + ", code=" + mCode + ", uploaded="
                + mUploaded + ", size=" + mUploadedSize + ", fileId=" + mFileId + "}";
    }
}
