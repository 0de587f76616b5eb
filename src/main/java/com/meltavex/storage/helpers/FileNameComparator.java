/*
 * Orders FileVO objects by name with case-sensitive String.compareTo; a null name in f1 throws.
 */
package com.meltavex.storage.helpers;

import com.meltavex.storage.model.vo.FileVO;

import java.util.Comparator;

public class FileNameComparator implements Comparator<FileVO> {
    @Override
    public int compare(FileVO f1, FileVO f2) {
        return f1.name.compareTo(f2.name);
    }
}
