package com.meltavex.storage.loaders;

import android.content.Context;

import com.meltavex.storage.model.vo.INotificationMessage;

import java.util.ArrayList;

/**
 * Loads the current notification list and caches it across start/stop like
 * HistoryNotificationLoader.
 */
public class NotificationLoader extends NotificationBaseLoader {

	private ArrayList<INotificationMessage> mNotificationLists;

	public NotificationLoader(Context context) {
		super(context);
	}

	@Override
	public ArrayList<INotificationMessage> loadInBackground() {
		return mController.loadNotifications();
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
		if (oldNotifications != null && oldNotifications != notifications && oldNotifications.size() > 0) {
			// The previous list is cleared after the new one is delivered, so any consumer still
			// holding it would see it empty.
			oldNotifications.clear();
		}
	}

	@Override
	protected void onStartLoading() {
		if (mNotificationLists != null) {
			deliverResult(mNotificationLists);
		}

		// A reload happens when content changed or nothing is cached; a cached list alone is just
		// redelivered.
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
			// The cached list is cleared and dropped so the next start triggers a fresh load.
			mNotificationLists.clear();
			mNotificationLists = null;
		}
	}

	@Override
	public void onCanceled(ArrayList<INotificationMessage> notifications) {
		super.onCanceled(notifications);
	}

}
