package com.meltavex.tack.lib.helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Ordering helpers for query maps and file lists.
 */
public class CollectionHelper {

    /**
     * @return a copy of the map ordered by key
     */
    public static Map<String, String> sortByKey(Map<String, String> map) {
        return new TreeMap<>(map);
    }

    /**
     * Reverses the list. When reverseFolders is false the folders keep their order among
     * themselves and only the files are reversed.
     */
    public static ArrayList<File> reverseCollection(ArrayList<File> files, boolean reverseFolders) {
        ArrayList<File> result = new ArrayList<>(files);
        Collections.reverse(result);
        if (!reverseFolders) {
            List<Integer> folderSlots = new ArrayList<>();
            List<File> folders = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).isDirectory()) {
                    folderSlots.add(i);
                    folders.add(result.get(i));
                }
            }
            Collections.reverse(folders);
            for (int i = 0; i < folderSlots.size(); i++) {
                result.set(folderSlots.get(i), folders.get(i));
            }
        }
        return result;
    }

    /**
     * Moves the folders to the head of the list, keeping the order within folders and within files.
     */
    public static ArrayList<File> putFolderToHead(ArrayList<File> files) {
        ArrayList<File> result = new ArrayList<>();
        ArrayList<File> plainFiles = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                result.add(file);
            } else {
                plainFiles.add(file);
            }
        }
        result.addAll(plainFiles);
        return result;
    }
}
