package com.meltavex.storage.loaders;

import android.content.Context;
import android.os.Bundle;

import com.meltavex.storage.model.vo.INotificationMessage;

import java.util.ArrayList;

/**
 * Loads one page of history notifications of a single type; which page and which type come from
 * the Bundle passed to the constructor.
 */
public class HistoryNotificationLoader extends NotificationBaseLoader {


    private static final int ITEM_PER_PAGE = 50;
    
    private ArrayList<INotificationMessage> mNotificationLists;
    private int mHistoryType;

    private int mLoadTimes;
    
    public HistoryNotificationLoader(Context context, Bundle args) {
        super(context);

        // Missing "type" or "load_times" keys read as 0 through Bundle.getInt, so the first page
        // is requested when no page is given.
        mHistoryType = args.getInt("type");
        mLoadTimes = args.getInt("load_times");
    }

    @Override
    public ArrayList<INotificationMessage> loadInBackground() {
        // Each load fetches at most ITEM_PER_PAGE (50) messages for page mLoadTimes; paging is
        // driven by the caller creating a loader with a new "load_times".
        return mController.getAllHistoryNotificationMessages(mLoadTimes, mHistoryType, ITEM_PER_PAGE);
    }

    @Override
    public void deliverResult(ArrayList<INotificationMessage> notifications) {
        if (isReset()) {
            // An async query came in while the loader is reset. We
            // don't need the result.
            return;
        }
        ArrayList<INotificationMessage> oldNotifications = mNotificationLists;
        mNotificationLists = notifications;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(mNotificationLists);
        }

        // At this point we can release the resources associated with
        // 'oldNotifications' if needed; now that the new result is delivered we
        // know that it is no longer in use.

        if (oldNotifications != null && oldNotifications != notifications
                && oldNotifications.size() != 0) {
            // The old list is cleared only after the new one has been handed on, so a consumer
            // still holding it would see it empty.
            oldNotifications.clear();
        }
    }


    @Override
    protected void onStartLoading() {
        // A cached result is redelivered at once, and a reload runs only if content changed or
        // nothing has been loaded yet.
        if (mNotificationLists != null) {
            deliverResult(mNotificationLists);
        }

        if (takeContentChanged() || mNotificationLists == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        stopLoading();

        // At this point we can release the resources associated with the
        // notification list if needed.
        if (mNotificationLists != null) {
            mNotificationLists.clear();
            mNotificationLists = null;
        }
    }
}
