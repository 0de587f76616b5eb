package com.meltavex.storage.helpers.mime;

import android.content.Context;

import com.meltavex.storage.model.vo.FileVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Comparator that accepts every file; also the base of the group comparators and the way to find
 * the comparator of an extension.
 */
public class FileMimeComparator implements IFileMimeComparator {

    protected final Context mContext;
    protected final MimeTypeHelper mMimeTypeHelper = MimeTypeHelper.getInstance();

    public FileMimeComparator(Context context) {
        mContext = context;
    }

    @Override
    public int getType() {
        return TYPE_ALL;
    }

    @Override
    public int getType(String extension) {
        if (mMimeTypeHelper.isPicture(extension)) return TYPE_PICTURE;
        if (mMimeTypeHelper.isAudio(extension)) return TYPE_AUDIO;
        if (mMimeTypeHelper.isVideo(extension)) return TYPE_VIDEO;
        if (mMimeTypeHelper.isDocument(extension)) return TYPE_DOCUMENT;
        return TYPE_ALL;
    }

    @Override
    public boolean compare(String extension) {
        return true;
    }

    @Override
    public ArrayList<String> getExtensions() {
        return null;
    }

    /**
     * The extensions of the given group; null for all files.
     */
    public List<String> getExtensions(int type) {
        return comparatorOfType(type).getExtensions();
    }

    /**
     * The comparator of the group the extension belongs to.
     */
    public IFileMimeComparator getCurrentComparator(String extension) {
        return comparatorOfType(getType(extension));
    }

    private IFileMimeComparator comparatorOfType(int type) {
        switch (type) {
            case TYPE_PICTURE:
                return new PictureMimeComparator(mContext);
            case TYPE_AUDIO:
                return new AudioMimeComparator(mContext);
            case TYPE_VIDEO:
                return new VideoMimeComparator(mContext);
            case TYPE_DOCUMENT:
                return new DocumentMimeComparator(mContext);
            default:
                return new FileMimeComparator(mContext);
        }
    }

    @Override
    public String getConvertedFormat(FileVO item) {
        return null;
    }

    @Override
    public String getConvertedExtension() {
        return null;
    }

    @Override
    public MimeTypeHelper getMimeTypeHelper() {
        return mMimeTypeHelper;
    }
}
