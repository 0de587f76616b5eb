/*
 * Shows the pending notification list in a RecyclerView fed by a loader, and lets the user clear
 * finished items, view per-type history counts or open notification settings. Each resume restarts
 * the loader, and onLoadFinished either takes the loader's list as the inherited notificationsList
 * and hands it to the adapter, or shows the empty-content text. The mark-all action picks finished
 * items, writes their seen status on a background task, removes them from the shared list straight
 * away, then syncs the stored notification counts and the status-bar notification and posts a
 * received event with the remaining count. The history action counts rows per type off the main
 * thread and then shows a type dialog, and picking a type opens the history detail screen.
 */
package com.meltavex.storage.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.loaders.NotificationLoader;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.xmpp.vo.BounceEmailVO;
import com.meltavex.storage.model.xmpp.vo.PcdOrderVO;
import com.meltavex.storage.model.xmpp.vo.QuotaPurchaseVO;
import com.meltavex.storage.model.xmpp.vo.ShareTtlplusVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.model.xmpp.vo.SharedVisitedVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.view.adapters.NotificationRecyclerAdapter;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage2.domain.repository.event.Event;

import java.util.ArrayList;

/**
 * Registered as the loader callback for LOADER_ID, so load results arrive in onLoadFinished on the
 * main thread.
 */
public class NotificationViewActivity extends NotificationBaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<INotificationMessage>> {
    /**
     * Every restartLoader call here uses this id, so restarting discards the previous load and
     * starts a new NotificationLoader.
     */
    private static final int LOADER_ID = 8;

    public static final String NOTIFICATION_FILE_MOVE_UPDATE = "notification file move update";
    /**
     * Extra keys that fileMoveReceiver reads to rebuild a TaskVO, so a sender has to use these
     * exact strings.
     */
    public static final String NOTIFICATION_FILE_MOVE_ID = "notification file move id";
    public static final String NOTIFICATION_FILE_MOVE_STATUS = "notification file move status";
    public static final String NOTIFICATION_FILE_MOVE_PROGRESS = "notification file move progress";
    public static final String NOTIFICATION_FILE_DB_ID = "notification file db id";
    public static final String NOTIFICATION_CANCEL_QUEUE_ITEMS = "notification cancel queue items";

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Type codes for the history dialog. The history menu asks for TYPE_ALL, TYPE_UPLOAD,
     * TYPE_DOWNLOAD and TYPE_SHARE in that order, and TYPE_SYSTEM is not requested from this
     * screen.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_SHARE = 3;
    public static final int TYPE_UPLOAD = 4;
    public static final int TYPE_DOWNLOAD = 5;

    private RecyclerView listView;
    private NotificationRecyclerAdapter adapter;
    private TextView emptyContentTextView;
    /**
     * While true, pausing the screen re-posts the status-bar notification with the list size. init
     * resets it to false.
     */
    private boolean isHaveRetryAction;

    /**
     * Read in dataChanged: while false, removing one item re-posts or cancels the status-bar
     * notification according to the ongoing count.
     */
    private boolean isCancled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notification_sort_by_date);

        // init has to run after setContentView, because it looks up the list and empty-text views
        // in that layout.
        init();
        verifyNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that items changed while the screen was away show up.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    protected void onPause() {
        // Before pausing, re-posts the status-bar notification with the current list size, but
        // only when retry items are flagged and the list is not empty.
        if (isHaveRetryAction && notificationsList != null && notificationsList.size() > 0) {
            NotificationHelper.showNotification(context, notificationsList.size(), false, true);
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showMenu(menu, true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.notificationHistory:
                AnalyticsHelper.logEvent("System Log", "Notification Overflow Menu");

                // The controller receives the types in this order, and the resulting count list
                // goes unchanged to the type dialog.
                ArrayList<Integer> arrayOfType = new ArrayList<>();
                arrayOfType.add(TYPE_ALL);
                arrayOfType.add(TYPE_UPLOAD);
                arrayOfType.add(TYPE_DOWNLOAD);
                arrayOfType.add(TYPE_SHARE);

                new GetCountByNotificationType().execute(arrayOfType);
                break;
            case R.id.notificationMarkAllSeen:
                AnalyticsHelper.logEvent("Remove all", "Notification Overflow Menu");
                // Set when any listed upload or download item is still in its service's queue. In
                // that case the list is reloaded through the loader instead of redrawn after each
                // removal.
                boolean isUploadTaskContains = false;
                // Returns false when there is nothing to clear. Every other path through this
                // method returns true.
                if (notificationsList == null || notificationsList.size() == 0) return false;
                ArrayList<INotificationMessage> tmpList = new ArrayList<>();
                for (int i = 0; i < notificationsList.size(); i++) {
                    INotificationMessage tmp = notificationsList.get(i);

                    // Server-side messages count as finished at once. A TaskVO counts only when
                    // its status is anything other than TASK_STATUS_START.
                    if (tmp instanceof SharedMessageVO || tmp instanceof BounceEmailVO
                            || tmp instanceof QuotaPurchaseVO || tmp instanceof PcdOrderVO
                            || tmp instanceof SharedVisitedVO || tmp instanceof ShareTtlplusVO
                            || (tmp instanceof TaskVO && ((TaskVO) tmp).taskStatus != TaskVO.TASK_STATUS_START)) {
                        tmpList.add(tmp);
                    }

                    if (tmp instanceof FileUploadItemVO) {
                        FileUploadItemVO file = (FileUploadItemVO) tmp;

                        // Queue membership is tested with equals against the running task's
                        // fileQueue. A null task skips the check.
                        if (uploadService.getUploadTask() != null) {
                            for (FileUploadItemVO f1 : uploadService.getUploadTask().fileQueue) {
                                if (f1.equals(file)) {
                                    isUploadTaskContains = true;
                                }
                            }
                        }
                        // Upload status comes from the controller, while downloads below use the
                        // item's own status field.
                        int status = Controller.getInstance(getContentResolver()).getNotificationStatus(file);

                        // Cancelled, uploaded and failed uploads qualify, as does any item that
                        // canFindItemAndGetStatus(file, true) reports on.
                        if ((status == LocalConstant.STATUS_CANCLED)
                                || (status == LocalConstant.STATUS_UPLOADED)
                                || (status == LocalConstant.STATUS_FAILED)
                                || uploadService.canFindItemAndGetStatus(file, true)) {

                            tmpList.add(tmp);
                        }
                    }
                    if (tmp instanceof FileDownloadItemVO) {
                        FileDownloadItemVO file = (FileDownloadItemVO) tmp;

                        // A match in the download queue sets the same isUploadTaskContains flag,
                        // so one flag covers both services.
                        if (downloadService.getDownloadTask() != null) {
                            for (FileDownloadItemVO f1 : downloadService.getDownloadTask().fileQueue) {
                                if (f1.equals(file)) {
                                    isUploadTaskContains = true;
                                }
                            }
                        }
                        int status = file.status;
                        if ((status == LocalConstant.STATUS_CANCLED) || status == LocalConstant.STATUS_DOWNLOADED || status == LocalConstant.STATUS_FAILED ||
                                downloadService.canFindItemAndGetStatus(file, true)) {

                            tmpList.add(tmp);
                        }
                    }
                }
                // The status write runs on a background thread, and the list is changed below
                // without waiting for it.
                new MarkNotiicationAsSeenTask().execute(tmpList);

                // Removes each chosen item. Unless a queued item was found, updateListView runs
                // once per removal; otherwise the loader restart at the end refreshes the view.
                for (int i = 0; i < tmpList.size(); i++) {
                    notificationsList.remove(tmpList.get(i));
                    if (!isUploadTaskContains) {
                        updateListView();
                    }
                }

                // With items left, the stored count is the list size and the ongoing count is one
                // less. For example, 3 items left gives 3 and 2.
                if (notificationsList.size() != 0) {
                    NotificationHelper.setNotificationCount(context, notificationsList.size());
                    NotificationHelper.setNotificationOngoingCount(context, notificationsList.size() - 1);
                    NotificationHelper.showNotification(context, notificationsList.size(), false, true);
                    mRxBus.post(Event.NotificationReceivedEvent.successEvent(notificationsList.size()));
                } else {
                    // With nothing left, both counts go to 0, the status-bar notification is
                    // cancelled and the empty text replaces the list.
                    NotificationHelper.setNotificationCount(context, 0);
                    NotificationHelper.setNotificationOngoingCount(context, 0);
                    NotificationHelper.cancel(context);

                    onAllNotificationWasSeen();

                    listView.setVisibility(View.GONE);
                    emptyContentTextView.setVisibility(View.VISIBLE);
                    emptyContentTextView.setText(getString(R.string.notification_empty_content));
                    mRxBus.post(Event.NotificationReceivedEvent.successEvent(0));
                }
                // The adapter is emptied before the reload so it does not show the old list while
                // the loader runs.
                if (isUploadTaskContains) {
                    adapter.swapDataset(null);
                    getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
                }

                break;
            case R.id.notificationSetting:
                AnalyticsHelper.logEvent("Settings", "Notification Overflow Menu");
                Intent intent = new Intent(this, NotificationSettingPreference.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int type, Object object) {
        super.onDialogPositiveListener(dialog, type, object);
        switch (type) {
            case RequestCode.NOTIFICATION_HISTORY_TYPE:
                Integer mType = (Integer) object;
                Intent intent = new Intent(this, NotificationHistoryDetail.class);
                intent.putExtra("type", mType);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void refreshManually() {
        // Same clear-then-reload sequence as the mark-all path, so a manual refresh always shows
        // loader data.
        adapter.swapDataset(null);
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    protected void updateListView(boolean isAllNotificationsViewed) {
        if (isAllNotificationsViewed) {
            adapter.swapDataset(null);
            getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        } else {
            if (listView.getAdapter() != null) {
                listView.getAdapter().notifyDataSetChanged();
            }
            if (notificationsList.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyContentTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The list starts visible and the empty text hidden until the first load decides which one to
     * show.
     */
    private void init() {
        initToolbar(R.string.notification_action_bar_title);
        isHaveRetryAction = false;
        emptyContentTextView = ((TextView) findViewById(R.id.notification_empty_content_textview));
        emptyContentTextView.setText(getResources().getString(R.string.notification_empty_content));
        emptyContentTextView.setVisibility(View.GONE);

        listView = (RecyclerView) findViewById(R.id.listViewByDate);
        listView.setNestedScrollingEnabled(false);
        // The layout manager is also kept in the inherited manager field.
        manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        listView.addItemDecoration(
                new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                        (int) getResources().getDimension(R.dimen.notification_list_divider_height),
                        getResources().getColor(R.color.transparent_white), true));

        emptyContentTextView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        adapter = new NotificationRecyclerAdapter(this);
        listView.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new NotificationItemTouchHelperCallback(adapter);
        // Swipe and drag handling is attached only after the adapter is set, and its callback
        // wraps the same adapter.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(listView);
    }

    @Override
    protected void dataChanged(INotificationMessage value) {
        notificationsList.remove(value);
        updateListView();

        if (notificationsList.size() == 0) {
            emptyContentTextView.setVisibility(View.VISIBLE);
            emptyContentTextView.setText(getString(R.string.notification_empty_content));
            listView.setVisibility(View.GONE);
        }
        controller.updateNotificationStatus(value);
        // Decrements the stored count, not the list size. For example, a stored 5 becomes 4 even
        // when the list now holds 2.
        NotificationHelper.setNotificationCount(context, NotificationHelper.getNotificationCount(context) - 1);
        if (!isCancled) {
            if (notificationsList.size() != 0) {
                // With items left, the notification is re-posted only while the ongoing count is
                // non-zero; otherwise it is cancelled.
                if (NotificationHelper.getNotificationOngoingCount(this) != 0) {
                    NotificationHelper.showNotification(context, notificationsList.size(), false, false);
                } else {
                    NotificationHelper.cancel(this);
                }
            }
        }
        // An empty list cancels the notification and sets the stored count to 0, which overrides
        // the decrement above.
        if (notificationsList.size() == 0) {
            NotificationHelper.cancel(context);
            NotificationHelper.setNotificationCount(context, 0);
        }
    }

    /**
     * Shows a progress dialog, fetches per-type counts off the main thread, then opens the type
     * dialog with them.
     */
    private class GetCountByNotificationType extends AsyncTask<ArrayList<Integer>, Void, ArrayList<Integer>> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(NotificationViewActivity.this, "",
                    getResources().getString(R.string.loading), true, false);
            // show() creates the dialog as non-cancelable; this call makes it cancelable so back
            // can dismiss the wait.
            dialog.setCancelable(true);
        }

        @Override
        protected ArrayList<Integer> doInBackground(ArrayList<Integer>... arrayLists) {
            return controller.getNotificationCountByType(arrayLists[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Integer> integers) {
            // If the activity is finishing, neither the type dialog nor the cleanup runs. A null
            // count list skips only the type dialog.
            if (!NotificationViewActivity.this.isFinishing()) {
                if (integers != null) {
                    DialogBuilder.showNotificationTypeDialog(NotificationViewActivity.this, integers);
                }
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show on this screen.
     */
    public ArrayList<INotificationMessage> getNotificationList() {
        return this.notificationsList;
    }

    /**
     * Handles only the empty case: it cancels the notification, hides the list and shows the empty
     * text.
     */
    public void upDateListView() {
        if (notificationsList.size() == 0) {
            NotificationHelper.cancel(this);
            listView.setVisibility(View.GONE);
            emptyContentTextView.setVisibility(View.VISIBLE);
            emptyContentTextView.setText(getString(R.string.notification_empty_content));
        }
    }

    /**
     * Writes the seen status for the whole batch in one controller call off the main thread.
     */
    private class MarkNotiicationAsSeenTask extends AsyncTask<ArrayList<INotificationMessage>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(ArrayList<INotificationMessage>... params) {
            ArrayList<INotificationMessage> notificationsList = params[0];
            return controller.updateNotificationStatus(notificationsList);
        }
    }

    @Override
    public Loader<ArrayList<INotificationMessage>> onCreateLoader(int id, Bundle args) {
        return new NotificationLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<INotificationMessage>> loader, ArrayList<INotificationMessage> notificationItems) {
        // The loader's list is taken only when it is a different object. The old list is cleared
        // and the adapter released first. A null result keeps the current list.
        if (notificationItems != null && notificationItems != notificationsList) {
            notificationsList.clear();
            adapter.swapDataset(null);
            this.notificationsList = notificationItems;
        }
        // The empty check runs on whichever list is now current, so a repeated result with the
        // same object still redraws.
        if (notificationsList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyContentTextView.setVisibility(View.VISIBLE);
            emptyContentTextView.setText(getString(R.string.notification_empty_content));
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyContentTextView.setVisibility(View.GONE);
            adapter.swapDataset(notificationsList);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<INotificationMessage>> loader) {
        // On reset the view is only redrawn, and the adapter keeps whatever list it held.
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Contract for removing the row at an adapter position.
     */
    public interface ItemHelperSwipe {
        void removeItem(int position);
    }

    @SuppressWarnings("unused")
    private BroadcastReceiver fileMoveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TaskVO taskVO = new TaskVO();
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            taskVO.taskId = bundle.getString(NOTIFICATION_FILE_MOVE_ID);
            taskVO.taskStatus = bundle.getInt(NOTIFICATION_FILE_MOVE_STATUS);
            taskVO.progress = bundle.getString(NOTIFICATION_FILE_MOVE_PROGRESS);
            taskVO.fileId = bundle.getString(NOTIFICATION_FILE_DB_ID);

            if (notificationsList == null) return;
            for (int i = 0; i < notificationsList.size(); i++) {
                // Matching relies on TaskVO.equals against each entry, and every match is then
                // treated as a TaskVO.
                if (taskVO.equals(notificationsList.get(i))) {
                    TaskVO tmp = (TaskVO) notificationsList.get(i);
                    tmp.taskStatus = taskVO.taskStatus;
                    tmp.progress = taskVO.progress;
                }
            }
            updateListView();
        }
    };

    private void verifyNotification() {
    }
}
