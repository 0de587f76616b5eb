package com.meltavex.storage.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.service.DownloadService;
import com.meltavex.storage.service.UploadService;
import com.meltavex.storage.view.dialogs.MeltaVexDialogFragement;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.utils.Helper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Base of the notification screens: holds the notification list, binds the upload and download
 * services, builds the toolbar and options menu, and refreshes the list when a notification
 * update is broadcast.
 */
public abstract class NotificationBaseActivity extends AppCompatActivity
        implements MeltaVexDialogFragement.MeltaVexDialogListener {

    public static final String NOTIFICATION_MESSAGE_UPDATE = "notification message update";
    public static final String NOTIFICATION_BUNDLE_CONTENT = "notification bundle content";

    @Inject
    ServerConfig mServerConfig;
    @Inject
    EventBus mEventBus;
    @Inject
    Helper mCacheHelper;
    @Inject
    RxBus mRxBus;

    protected Context context;
    protected Controller controller;
    protected ArrayList<INotificationMessage> notificationsList = new ArrayList<>();
    protected RecyclerView.LayoutManager manager;
    protected UploadService uploadService;
    protected DownloadService downloadService;

    private final ServiceConnection mUploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            uploadService = ((UploadService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            uploadService = null;
        }
    };

    private final ServiceConnection mDownloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = ((DownloadService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    private final BroadcastReceiver mNotificationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra(NOTIFICATION_MESSAGE_UPDATE);
            Object content = bundle != null ? bundle.get(NOTIFICATION_BUNDLE_CONTENT) : null;
            if (content instanceof INotificationMessage) {
                updateListView(false);
            } else {
                refreshManually();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MeltaVexApplication.get(this).appComponent().inject(this);
        super.onCreate(savedInstanceState);
        context = this;
        controller = Controller.getInstance(getContentResolver());
        bindService(new Intent(this, UploadService.class), mUploadConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, DownloadService.class), mDownloadConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(mNotificationUpdateReceiver, new IntentFilter(NOTIFICATION_MESSAGE_UPDATE));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNotificationUpdateReceiver);
        unbindService(mUploadConnection);
        unbindService(mDownloadConnection);
        super.onDestroy();
    }

    protected void initToolbar(@StringRes int titleRes) {
        initToolbar(getString(titleRes));
    }

    protected void initToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView titleView = (TextView) findViewById(R.id.toolbarTitle);
        if (titleView != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            titleView.setText(title);
        } else {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The history and mark-all-seen entries belong to the current-notifications screen only.
     */
    protected void showMenu(Menu menu, boolean isCurrentList) {
        setMenuItemVisible(menu, R.id.notificationHistory, isCurrentList);
        setMenuItemVisible(menu, R.id.notificationMarkAllSeen, isCurrentList);
        setMenuItemVisible(menu, R.id.notificationSetting, true);
    }

    private void setMenuItemVisible(Menu menu, int id, boolean visible) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int mode, Object data) {
    }

    @Override
    public void onDialogNeutralListener(DialogFragment dialog, int mode, Object data) {
    }

    /**
     * Ids of the action menu entries to hide for a notification; none by default.
     */
    protected HashSet<Integer> determineActionMenueItemInvisiable(INotificationMessage notificationMessage) {
        return new HashSet<>();
    }

    /**
     * Cancels the upload or download of the notification at the given list position.
     */
    public void cancelTask(int position) {
        if (position < 0 || position >= notificationsList.size()) {
            return;
        }
        INotificationMessage message = notificationsList.get(position);
        if (message instanceof FileUploadItemVO && uploadService != null) {
            uploadService.canFindItemAndCancleTask((FileUploadItemVO) message);
        } else if (message instanceof FileDownloadItemVO && downloadService != null) {
            downloadService.canFindItemAndCancelTask((FileDownloadItemVO) message);
        } else {
            Timber.d("Nothing to cancel at %d", position);
        }
        updateListView(false);
    }

    protected void updateListView() {
        updateListView(false);
    }

    /**
     * Called once every current notification has been seen; nothing more to do by default.
     */
    protected void onAllNotificationWasSeen() {
    }

    public Controller getController() {
        return controller;
    }

    public ArrayList<INotificationMessage> getNotifications() {
        return notificationsList;
    }

    public abstract void refreshManually();

    protected abstract void updateListView(boolean statusChanged);

    protected abstract void dataChanged(INotificationMessage item);
}
