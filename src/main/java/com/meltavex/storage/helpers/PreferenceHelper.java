/*
 * Lazily created singleton that stores sort field, sort direction and language as strings through
 * SharedPreferencesHelper; reads fall back to "name", "ASC" and "en". savePreference sends a name
 * and value pair to the matching setter and ignores unknown names. sendSortOptions starts
 * SavePreferenceTask with the sort-option action when the network check passes.
 */
package com.meltavex.storage.helpers;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.asynctasks.SavePreferenceTask;
import com.meltavex.storage.model.vo.PreferenceVO;

public class PreferenceHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PreferenceHelper instance;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private OpusStorageBundle bundle;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    // init runs before the object is assigned to instance, so no thread sees an
                    // instance whose helpers are still null.
                    PreferenceHelper helper = new PreferenceHelper();
                    helper.init();
                    instance = helper;
                }
            }
        }
        return instance;
    }


    /**
     * Stores the SharedPreferencesHelper singleton that every getter and setter here uses.
     */
    public void init() {
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        bundle = OpusStorageBundle.getInstance();
    }

    public void savePreference(PreferenceVO vo) {
        if (vo != null) {
            // Names are matched exactly and case-sensitively, and they are the same keys the
            // setters write.
            if ("sort_by".equals(vo.name)) {
                saveSortBy(vo.value);
            } else if ("sort_dir".equals(vo.name)) {
                saveSortDir(vo.value);
            } else if ("language".equals(vo.name)) {
                saveLanguage(vo.value);
            }
        }
    }

    // Sort by
    public void saveSortBy(String value) {
        sharedPreferencesHelper.putString("sort_by", value);
    }

    public String getSortBy() {
        return sharedPreferencesHelper.getString("sort_by", "name");
    }

    // Order direction
    public void saveSortDir(String value) {
        sharedPreferencesHelper.putString("sort_dir", value);
    }

    public String getSortDir() {
        return sharedPreferencesHelper.getString("sort_dir", "ASC");
    }

    public int getSortDirInt() {
        // "desc" or "DESC" gives -1; "ASC", the default or any other value gives 1.
        if ("DESC".equalsIgnoreCase(getSortDir())) {
            return -1;
        } else {
            return 1;
        }
    }

    // Language
    public void saveLanguage(String value) {
        sharedPreferencesHelper.putString("language", value);
    }

    public String getLanguage() {
        return sharedPreferencesHelper.getString("language", "en");
    }

    /**
     * Sync preferences.
     */
    public void sendSortOptions() {
        if (DownloadHelper.isMobileNetworkAvailable(true)) {
            // Nothing is sent when the network check fails.
            new SavePreferenceTask(SavePreferenceTask.SAVE_SORT_OPTION).execute();
        }
    }
}
