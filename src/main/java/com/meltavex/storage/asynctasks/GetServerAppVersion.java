/*
 * Checks network availability, then asks the controller for the latest version info. When the info
 * arrives, its version code and critical flag are saved in shared preferences under the two public
 * keys. Usually the callback then gets the result. That result is null when there is no network,
 * no info or an unexpected error. If the server reported itself unavailable, the callback is told
 * to show a maintenance dialog instead.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.ServerUnavailableException;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.model.vo.UpdateInfoVO;
import com.meltavex.storage.view.AutoUpdateCallBack;

/**
 * Fetches the app version info from the server and stores it in the shared preferences.
 */
public class GetServerAppVersion extends AsyncTask<Void, Void, UpdateInfoVO> {

    private Context context = MeltaVexApplication.getAppContext();

    private Throwable mException;
    private AutoUpdateCallBack callback;

    public static final String NEW_APP_VERSION_CODE = "updateInfoVersion";
    public static final String IS_UPDATE_CRITICAL = "isUpdateCritical";

    public GetServerAppVersion(AppCompatActivity activity, AutoUpdateCallBack autoUpdateCallBack) {
        super();
        // The activity replaces the application context set at the field. onPostExecute clears it
        // once the task has finished.
        context = activity;
        this.callback = autoUpdateCallBack;
    }

    @Override
    protected UpdateInfoVO doInBackground(Void... params) {
        if (!DownloadHelper.isMobileNetworkAvailable(context, false)) {
            return null;
        }

        try {
            UpdateInfoVO updateInfoVO = Controller.getInstance().getVersion();
            if (updateInfoVO != null) {
                SharedPreferencesHelper.getInstance().putInt(NEW_APP_VERSION_CODE, updateInfoVO.versionCode);
                SharedPreferencesHelper.getInstance().putBoolean(IS_UPDATE_CRITICAL, updateInfoVO.isUpdateCritical);
            }
            return updateInfoVO;
        } catch (ServerUnavailableException e) {
            // Only this exception is remembered. It is what routes onPostExecute to the
            // maintenance dialog instead of execute.
            mException = e;
        } catch (Throwable throwable) {
            // do nothing
        }
        return null;
    }

    @Override
    protected void onPostExecute(UpdateInfoVO updateInfoVO) {
        if (callback != null) {
            if (mException != null) {
                callback.showServerMaintenanceDialog();
            } else
                callback.execute(updateInfoVO);
        }
        this.context = null;
    }
}
