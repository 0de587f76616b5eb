/*
 * Saves one preference on a background thread, selected by the save type given at construction.
 * The result is not used after the task finishes.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;

public class SavePreferenceTask extends AsyncTask<String, Void, Boolean> {
    public static final int SAVE_PROFILE_LANGUAGE = 1;
    public static final int SAVE_SORT_OPTION = 2;
    private int saveType;

    public SavePreferenceTask(int aSaveType) {
        this.saveType = aSaveType;
    }

    @Override
    protected Boolean doInBackground(String... aParams) {
        switch (saveType) {
            case SAVE_PROFILE_LANGUAGE:
                // The language value must be the first execute argument; executing with none
                // throws an index error.
                return Controller.getInstance().saveLanguage(aParams[0]);
            case SAVE_SORT_OPTION:
                return Controller.getInstance().saveSortOptions();
        }
        // An unknown save type returns null.
        return null;
    }

}
