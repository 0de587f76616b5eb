/*
 * Runs one kind of data refresh, chosen by a type constant, in the background, then updates the
 * matching UI and runs the registered callbacks on the UI thread. doInBackground dispatches the
 * type to DataRefreshHelper. An SQLException is logged and remembered, so onPostExecute can show a
 * toast while still doing the per-type UI update. The single-folder and single-list types pass
 * their id through as the result, which onPostExecute hands to the controller to refresh that one
 * item. A full refresh also records in shared preferences that the app is initialized, which
 * getIsAppInitialized reads back.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;

import com.meltavex.commonmodel.vo.SyncVO;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DataRefreshHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.helpers.download.ICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataRefreshAsyncTask extends AsyncTask<String, Void, String>  {

	/**
	 * A code not listed here does nothing in either phase except run the callbacks afterwards.
	 */
	public static final int TYPE_REFRESH_ALL = 0;
	public static final int TYPE_FILES = 1;
	public static final int TYPE_FOLDERS = 2;
	public static final int TYPE_CONTACTS = 3;
	public static final int TYPE_LISTS = 4;
	public static final int TYPE_DEVICES = 7;
    public static final int TYPE_USER = 9;
    public static final int TYPE_ALL_HA = 10;
    public static final int TYPE_SINGLE_FOLDER = 11;
    public static final int TYPE_SINGLE_LIST = 12;
    public static final int TYPE_QUOTA = 13;
	private Context context;
	private int type;
    private boolean isNewUsbAdded = false;
    private boolean sqlErrorCatched = false;
    private List<ICallback> callbacks;
    private static String IS_APP_INIT = "is_app_init";
    private SyncVO syncVO = null;

    public DataRefreshAsyncTask(final Context context, final int type, final ICallback callback) {
        this.context = context;
        this.type = type;
        // Wrapped in a synchronized list so addCallback can be used while the task runs;
        // onPostExecute copies and clears it under the same lock.
        callbacks = Collections.synchronizedList(new ArrayList<ICallback>());
        // A null callback is stored as well; it is skipped when the callbacks run.
        addCallback(callback);
    }

	public DataRefreshAsyncTask(final Context context, final int type) {
        this(context, type, null);
	}

    public void addCallback(final ICallback callback) {
        if (callbacks != null) {
            callbacks.add(callback);
        }
    }

	@Override
	protected String doInBackground(String... params) {
        String result = null;

        try {
            switch (type) {
                case TYPE_FILES:
                    DataRefreshHelper.refreshFiles(context);
                    break;
                case TYPE_DEVICES:
                    DataRefreshHelper.refreshDevices(context);
                    break;
                case TYPE_FOLDERS:
                    // TYPE_FOLDERS, TYPE_SINGLE_FOLDER and TYPE_SINGLE_LIST read params[0], so
                    // execute must be given at least one argument for them.
                    DataRefreshHelper.refreshFolders(context.getContentResolver(), params[0]);
                    break;
                case TYPE_CONTACTS:
                    DataRefreshHelper.refreshContacts(context.getContentResolver());
                    break;
                case TYPE_LISTS:
                    DataRefreshHelper.refreshLists(context.getContentResolver());
                    break;
                case TYPE_REFRESH_ALL:
                    DataRefreshHelper.refreshAll(context);
                    break;
                case TYPE_USER:
                    DataRefreshHelper.refreshUser(context.getContentResolver());
                    DataRefreshHelper.refreshUserFeatures(context.getContentResolver());
                    break;
                case TYPE_ALL_HA:
                    DataRefreshHelper.initHaStatuses(context.getContentResolver());
                    break;
                case TYPE_SINGLE_FOLDER:
                    // The returned SyncVO is kept so onPostExecute can decide whether the
                    // on-device tab needs updating.
                    syncVO = DataRefreshHelper.refreshSingleFolder(context, params[0]);
                    result = params[0]; // folderId
                    break;
                case TYPE_SINGLE_LIST:
                    DataRefreshHelper.refreshSingleList(context, params[0]);
                    result = params[0]; // listId
                    break;
                case TYPE_QUOTA:
                    DataRefreshHelper.refreshQuota(context.getContentResolver());
                    break;
                default:
                    break;
            }
        } catch (SQLException e) {
            LogHelper.e("SQL error during refresh", e);
            sqlErrorCatched = true;
        }

        return result;
	}

	@Override
	protected void onPostExecute(String result) {
        if (sqlErrorCatched) {
            ToastHelper.show(R.string.notification_failed_execute_sql);
        }

        final Controller controller = Controller.getInstance(context.getContentResolver());

		switch (type) {
            case TYPE_REFRESH_ALL:
                // Stored as 1, so getIsAppInitialized returns true from now on.
                saveIsAppInit(true);
                UIHelper.refreshAll(context.getContentResolver());
                break;

            case TYPE_CONTACTS:
                UIHelper.refreshShareList(context.getContentResolver());
                break;

            case TYPE_LISTS:
                UIHelper.refreshMyList(context.getContentResolver());
                break;

            case TYPE_FILES:
            case TYPE_USER:
            case TYPE_FOLDERS:
            case TYPE_DEVICES:
            case TYPE_QUOTA:
                if (isNewUsbAdded) {
                    isNewUsbAdded = false;
                    controller.updateDeviceNames();
                }
                UIHelper.refresh(context.getContentResolver());
                break;

            case TYPE_ALL_HA:
                controller.refreshAllFolders(context);
                break;

            case TYPE_SINGLE_FOLDER:
                controller.updateFolderItem(result);
                // The on-device tab is refreshed only when the single-folder sync reported
                // queueStateWaRecalculated.
                if (syncVO != null && syncVO.queueStateWaRecalculated) {
                    controller.updateOnDeviceTab();
                }
                break;

            case TYPE_SINGLE_LIST:
                controller.updateListItem(result);
                break;

            default:
                break;
        }

        if (callbacks != null) {
            final List<ICallback> toRun;
            // Taken and cleared together so each callback fires at most once.
            synchronized (callbacks) {
                toRun = new ArrayList<ICallback>(callbacks);
                callbacks.clear();
            }
            for (ICallback callback : toRun) {
                if (callback != null) callback.execute();
            }
        }
	}

    @Override
    protected void onCancelled() {
        // Clearing here means no callback fires for a cancelled task, since AsyncTask calls
        // onCancelled instead of onPostExecute.
        super.onCancelled();
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    // stored values: 0 - not yet initialized, 1 - initialized, 2 - uninitialized
    public static boolean getIsAppInitialized() {
        // Only the value 1 returns true. Both 2 and the default 0 for an unwritten key return
        // false, so only a completed full refresh marks the app initialized.
        switch(isAppInit()) {
            case 1: {
                return true;
            }
            case 2: {
                return false;
            }
            default: {
                return false;
            }
        }
    }

    private static void saveIsAppInit(boolean isAppInit) {
        // Writes 1 or 2, never 0, so 0 can only mean the key was never written.
        SharedPreferencesHelper.getInstance().putInt(IS_APP_INIT, isAppInit ? 1 : 2);
    }

    private static int isAppInit() {
        return SharedPreferencesHelper.getInstance().getInt(IS_APP_INIT, 0);
    }
}
