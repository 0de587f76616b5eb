package com.meltavex.storage.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.fragment.QuotaFragment;
import com.meltavex.storage.model.vo.ProfileVO;
import com.meltavex.storage.model.vo.QuotaVO;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Shows the user's profile header and the quota of each storage, read from the local database.
 */
public class ShowQuotaActivity extends AppCompatActivity {

    @Inject
    ServerConfig mServerConfig;
    @Inject
    DropboxStorageAccountsRepository mDropboxStorageAccountsRepository;
    @Inject
    DriveStorageAccountRepository mDriveStorageAccountRepository;

    private QuotaFragment mQuotaFragment;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeltaVexApplication.get(this).appComponent().inject(this);
        setContentView(R.layout.activity_show_quota);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.navigation_item_quota);
        }

        mQuotaFragment = (QuotaFragment) getSupportFragmentManager().findFragmentById(R.id.quota_fragment_container);
        if (mQuotaFragment == null) {
            mQuotaFragment = new QuotaFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.quota_fragment_container, mQuotaFragment)
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Controller controller = Controller.getInstance(getContentResolver());
        mDisposables.add(Single.fromCallable(controller::loadProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ProfileVO profile) -> mQuotaFragment.setProfileInfo(profile),
                        e -> Timber.e(e, "Cannot load the profile")));
        mDisposables.add(Single.fromCallable(() -> controller.getQuotas(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ArrayList<QuotaVO> quotas) -> mQuotaFragment.setQuotaList(quotas),
                        e -> Timber.e(e, "Cannot load the quotas")));
    }

    @Override
    protected void onPause() {
        mDisposables.clear();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
