package com.meltavex.storage.helpers.mime;

import com.meltavex.storage.model.vo.FileVO;

import java.util.ArrayList;

/**
 * Filter of the files of one content group (all, pictures, audio, video, documents).
 */
public interface IFileMimeComparator {

    int TYPE_ALL = 0;
    int TYPE_PICTURE = 1;
    int TYPE_AUDIO = 2;
    int TYPE_VIDEO = 3;
    int TYPE_DOCUMENT = 4;

    /**
     * The group of this comparator.
     */
    int getType();

    /**
     * The group an extension belongs to.
     */
    int getType(String extension);

    /**
     * True when the extension belongs to this comparator's group.
     */
    boolean compare(String extension);

    /**
     * The extensions of this comparator's group; null for all files (no filter).
     */
    ArrayList<String> getExtensions();

    /**
     * The format of the converted copy to fetch for the file, or null when none is used.
     */
    String getConvertedFormat(FileVO item);

    /**
     * Extension of the converted copies, or null.
     */
    String getConvertedExtension();

    MimeTypeHelper getMimeTypeHelper();
}
