/*
 * Saves a profile through the controller in the background. On failure it shows a short toast. On
 * success it records the user's first and last name, joined by one space, for analytics and
 * broadcasts the saved profile.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.ProfileVO;

public class SaveProfileTask extends AsyncTask<Integer, Integer, Boolean> {

    private Context context;
    private Controller controller;
    private ProfileVO profile;

    public SaveProfileTask(Context context, ProfileVO profile) {
        this.profile = profile;
        this.context = context;

        controller = Controller.getInstance(context.getContentResolver());
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return controller.saveProfile(profile);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            Toast.makeText(context, context.getString(R.string.profile_form_savefailed), Toast.LENGTH_SHORT).show();
        } else {
            AnalyticsHelper.setUserNameInProfile(profile.name_first + " " + profile.name_last);
            // Receivers must listen for the "profile_save" action and read the ProfileVO from the
            // "profile" extra as a Parcelable.
            Intent i = new Intent("profile_save");
            Bundle bundle = new Bundle();
            bundle.putParcelable("profile", profile);
            i.putExtras(bundle);
            context.sendBroadcast(i);
        }
    }
}
