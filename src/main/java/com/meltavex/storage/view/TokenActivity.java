/*
 * Screen that lists the two-factor tokens held in a database-backed TokenStorage and keeps the
 * display current. Token events from TokenEventReceiverImpl, a once-per-second Timer running
 * between onResume and onPause, and onResume itself all call updateUi. updateUi reloads the shared
 * mTokenList on the UI thread and picks the single-token, list or empty layout by its size. Menu
 * and dialog callbacks start the PIN management tasks, and onNewIntent hands an incoming token
 * string to an open verification dialog.
 */
package com.meltavex.storage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltavex.common.account.UserAccount;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.Setup2FactorTask;
import com.meltavex.storage.asynctasks.TwoFactorConfigTask;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.model.po.PinVO;
import com.meltavex.storage.view.adapters.MutiTokenAdapter;
import com.meltavex.storage.view.dialogs.Confirm2FactorSetupDialog;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.dialogs.PinManageDialog;
import com.meltavex.storage.view.dialogs.VerifyTokenDialogFragement;
import com.meltavex.token.TokenVO;
import com.meltavex.token.event.TokenEventListenerCallback;
import com.meltavex.token.event.TokenEventReceiver;
import com.meltavex.token.event.intent.TokenEventReceiverImpl;
import com.meltavex.token.storage.TokenStorage;
import com.meltavex.token.storage.database.DatabaseTokenStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class TokenActivity extends StoBasicActivity {
    public static final String PARAM_LOGIN = "com.meltavex.token.view_login";
    public static final String PARAM_PASSWORD = "com.meltavex.token.view_password";

    @Inject
    UserAccountManager mUserAccountManager;
    TokenEventReceiver mTokenEventReceiver;
    private String mLogin;
    private String mPassword;
    private Timer mTimer;
    TokenStorage tokenStorage;
    private MutiTokenAdapter mAdapter;

    private List<TokenVO> mTokenList;
    private TextView mEmptyView;
    private TextView mTokenView;
    private TextView mTimeTextView;
    private TextView mAppClientView;
    private TextView mFolderInfoView;
    private ScrollView mSingleTokenLayout;
    private ListView mListView;
    private TokenVO mToken;
    /**
     * Both token events trigger a full reload rather than using the event payload.
     */
    private TokenEventListenerCallback tokenCallback = new TokenEventListenerCallback() {

        @Override
        public void onTokenReceived(TokenVO token) {
            updateUi();
        }

        @Override
        public void onTokenVerified(String objectId) {
            updateUi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.token_layout);
        // Injection must come before mUserAccountManager is read below.
        MeltaVexApplication.get(this)
                .appComponent()
                .inject(this);

        // With no current account, mLogin and mPassword stay null.
        UserAccount mainAccount = mUserAccountManager.getCurrentUserAccount();
        if (mainAccount != null) {
            mLogin = mainAccount.getEmail();
            mPassword = mainAccount.getSession();
        }
        mTokenEventReceiver = new TokenEventReceiverImpl();
        // Registered here and again in every onResume; onPause unregisters it.
        mTokenEventReceiver.registerCallback(this, tokenCallback);

        tokenStorage = new DatabaseTokenStorage(this);
        // Fetched before initUi so the adapter is built over this list object.
        mTokenList = getTokenList();

        initUi();
    }

    private void initUi() {
        initToolbar();
        mSingleTokenLayout = (ScrollView) findViewById(R.id.layout_single_token);

        mListView = (ListView) findViewById(R.id.listView);
        // The adapter is given mTokenList itself; updateUi refills that same object in place and
        // then notifies the adapter.
        mAdapter = new MutiTokenAdapter(this, mTokenList);
        mListView.setAdapter(mAdapter);

        mEmptyView = (TextView) findViewById(R.id.tv_no_token);
        // Hidden at start; updateUi decides which of the three layouts shows.
        mEmptyView.setVisibility(View.GONE);
        mAppClientView = (TextView) findViewById(R.id.single_tv_application_name);
        mTimeTextView = (TextView) findViewById(R.id.single_tv_token_time);
        mTokenView = (TextView) findViewById(R.id.single_tv_token);
        mFolderInfoView = (TextView) findViewById(R.id.token_object_info);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitleTextView = (TextView) findViewById(R.id.toolbarTitle);
        if (toolbarTitleTextView != null) {
            toolbarTitleTextView.setText(getString(R.string.token_activity_toolbar_title));
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is shown in the custom toolbarTitle view, so the action bar's own title is
            // turned off; the up arrow is handled in onOptionsItemSelected.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Fills the single-token layout for the only stored token and shows its remaining lifetime as
     * minutes and seconds.
     */
    private void showSingleTokenView(TokenVO token) {
        String info = String.format(getString(R.string.single_token_hint), token.objectName);
        // The formatted hint is replaced by a generic text when the token has no object name.
        if (token.objectName == null) {
            info = getString(R.string.token_for_update);
        }

        mFolderInfoView.setText(info);
        mAppClientView.setText(token.clientName);
        mAppClientView.setTextColor(getResources().getColor(R.color.blue));
        mTokenView.setText(token.token);
        mToken = token;

        mListView.setVisibility(View.GONE);
        mSingleTokenLayout.setVisibility(View.VISIBLE);

        // Current time in whole seconds, the unit this method assumes for expiration_timestamp.
        long currentTime = System.currentTimeMillis() / 1000;
        long expirationTime = token.expiration_timestamp;

        long remainingTime = (token.expiration_timestamp - currentTime);
        int remainingMinutes = 0;
        int remainingSeconds = 0;

        // Example: 125 seconds left gives 2 minutes and 125 - 120 = 5 seconds, shown as 02 : 05.
        // When the token is already expired the time text is not touched and keeps what it last
        // showed.
        if (remainingTime > 0) {
            remainingMinutes = (int) (remainingTime / 60);
            remainingSeconds = (int) ((remainingTime - (remainingMinutes * 60)) % 60);
            mTimeTextView.setText(String.format("%02d : %02d", remainingMinutes, remainingSeconds));
        }

        mListView.setVisibility(View.GONE);
        mSingleTokenLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showMultiTokensView() {
        mListView.setVisibility(View.VISIBLE);
        mSingleTokenLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mSingleTokenLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after onCreate and on each return to the foreground; it restarts the timer and redraws
     * at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTokenEventReceiver != null) {
            mTokenEventReceiver.registerCallback(this, tokenCallback);
        }

        // mTimer is null after onPause, so a new Timer is created on each resume.
        if (mTimer == null) {
            scheduleTimer();
        }

        updateUi();
    }

    @Override
    protected void onPause() {
        if (mTokenEventReceiver != null) {
            mTokenEventReceiver.unregisterCallback(this, tokenCallback);
        }
        // A cancelled java.util.Timer cannot schedule again, so the field is cleared for onResume
        // to replace it.
        mTimer.cancel();
        mTimer = null;

        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches fall through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.token_manage_pin) {
            if (DownloadHelper.isMobileNetworkAvailable()) {
                // Records this activity's class name in shared preferences before the PIN flow
                // starts; with no network the item does nothing.
                SharedPreferencesHelper.getInstance().saveLaunchActivityValue(TokenActivity.class.getCanonicalName());
                new TwoFactorConfigTask(this, pin ->
                        PinManageDialog.show(TokenActivity.this, pin)).execute();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void scheduleTimer() {
        mTimer = new Timer();
        // Delay 0 and period 1000 ms: updateUi runs immediately and then every second on the timer
        // thread until onPause cancels it, which keeps the countdown text moving.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateUi();
            }
        }, 0, 1000);
    }

    private void updateUi() {
        // Timer ticks run on the timer's own thread, so all list and view work is posted to the UI
        // thread.
        this.runOnUiThread(() -> {
            mTokenList.clear();
            mTokenList.addAll(getTokenList());

            // Exactly one token shows its details, more than one shows the list, and zero shows
            // the empty text.
            if (mTokenList.size() == 1) {
                showSingleTokenView(mTokenList.get(0));
            } else if (mTokenList.size() > 1) {
                showMultiTokensView();
                mAdapter.notifyDataSetChanged();
            } else {
                showEmptyView();
            }
        });

    }

    private List<TokenVO> getTokenList() {
        if (tokenStorage != null) {
            // The current time is passed in milliseconds; the storage decides which tokens to
            // return for it.
            return tokenStorage.getTokens(System.currentTimeMillis());
        }

        // Empty list when storage has not been created yet.
        return new ArrayList<>();
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, TokenActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int id, Object item) {
        super.onDialogPositiveListener(dialog, id, item);
        // Only the PIN-management dialog is handled here; the item is expected to be a PinVO and
        // the cast throws otherwise.
        if (id == R.id.manage_pin_token) {
            SharedPreferencesHelper.getInstance().saveLaunchActivityValue(TokenActivity.class.getCanonicalName());
            new Setup2FactorTask(((PinVO) item), this, new Setup2FactorTask.Callback() {
                @Override
                public void onPinVerified(String s) {
                    Bundle bundle = new Bundle();
                    // The verified session string is handed to the confirmation dialog under the
                    // key "session".
                    bundle.putString("session", s);

                    DialogBuilder.showConfirmPinSetupDialog(TokenActivity.this, bundle);
                }
            }).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying a "token" extra are forwarded, and only to a dialog tagged
        // "Meltavex Holo" of one of the two known types.
        String token = intent.getStringExtra("token");
        if (token != null) {
            setTokenForDialog(token);
        }
    }

    /**
     * Does nothing when no fragment carries the tag or it is of another type.
     */
    protected void setTokenForDialog(String token) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Meltavex Holo");
        if (fragment != null) {
            if (fragment instanceof VerifyTokenDialogFragement) {
                ((VerifyTokenDialogFragement) fragment).setToken(token);
            } else if (fragment instanceof Confirm2FactorSetupDialog) {
                ((Confirm2FactorSetupDialog) fragment).setToken(token);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the token menu, which supplies the PIN-management item handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.token_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
