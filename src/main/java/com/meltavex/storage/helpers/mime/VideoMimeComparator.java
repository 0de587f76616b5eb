package com.meltavex.storage.helpers.mime;

import android.content.Context;

import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.model.vo.FileVO;

import java.util.ArrayList;

/**
 * Accepts video files; their converted copies are MP4 sized for the screen.
 */
public class VideoMimeComparator extends FileMimeComparator {

    public VideoMimeComparator(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return TYPE_VIDEO;
    }

    @Override
    public boolean compare(String extension) {
        return getType(extension) == TYPE_VIDEO;
    }

    @Override
    public ArrayList<String> getExtensions() {
        return new ArrayList<>(mMimeTypeHelper.mime_video);
    }

    @Override
    public String getConvertedFormat(FileVO item) {
        android.util.DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return DownloadHelper.getMp4VideoFormat(item, metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public String getConvertedExtension() {
        return "mp4";
    }
}
