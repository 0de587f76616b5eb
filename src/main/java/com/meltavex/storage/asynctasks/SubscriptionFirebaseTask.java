/*
 * Registers a Firebase topic taken from the first execute argument. Once registration succeeds, it
 * stores that topic in shared preferences.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;

public class SubscriptionFirebaseTask extends AsyncTask<String, Void, Boolean> {
    private String topic = null;

    @Override
    protected Boolean doInBackground(String... params) {
        // With no arguments the task reports false and nothing is stored.
        if (params != null && params.length > 0) {
            LogHelper.e("firebase", " SubscriptionFirebaseTask topic =" + params[0]);
            // The topic is kept in a field so the UI-thread step can save it.
            topic = params[0];
            return Controller.getInstance().registerFirebaseToken(params[0]);
        } else
            return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // An empty topic is not stored, even after a successful registration.
            if (topic != null && topic.length() > 0)
                SharedPreferencesHelper.getInstance().setSubscriptFirebaseTopic(topic);
        }
    }

}
