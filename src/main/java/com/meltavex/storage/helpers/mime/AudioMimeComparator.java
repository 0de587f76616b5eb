package com.meltavex.storage.helpers.mime;

import android.content.Context;

import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.model.vo.FileVO;

import java.util.ArrayList;

/**
 * Accepts audio files; their converted copies are MP3.
 */
public class AudioMimeComparator extends FileMimeComparator {

    public AudioMimeComparator(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return TYPE_AUDIO;
    }

    @Override
    public boolean compare(String extension) {
        return getType(extension) == TYPE_AUDIO;
    }

    @Override
    public ArrayList<String> getExtensions() {
        return new ArrayList<>(mMimeTypeHelper.mime_audio);
    }

    @Override
    public String getConvertedFormat(FileVO item) {
        return DownloadHelper.getMp3AudioFormat(item);
    }

    @Override
    public String getConvertedExtension() {
        return "mp3";
    }
}
