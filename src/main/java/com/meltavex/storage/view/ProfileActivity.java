package com.meltavex.storage.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.dialogs.ChangePasswordDialog;
import com.meltavex.common.account.UserAccount;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.model.vo.ProfileVO;
import com.meltavex.storage.twofactor.forcelogout.ui.activity.ForceLogoutDialogActivity;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The user's profile: first and last name, e-mail, photo, time zone, language and plan, with
 * actions to upgrade the plan, change the password and sign out the other devices. Edited names
 * and the language are saved when the screen is left.
 */
public class ProfileActivity extends AppCompatActivity implements BaseDialogFragment.OnConfirmCallback {

    private static final String[] LANGUAGE_CODES = {"en", "de", "fr", "es", "it", "ja", "ko", "zh"};

    @Inject
    UserInteractor mUserInteractor;
    @Inject
    UserAccountManager mUserAccountManager;
    @Inject
    ServerConfig mServerConfig;

    TextInputEditText etFirstName;
    TextInputEditText etLastName;
    TextView tvEmail;
    BezelImageView ivThumbnail;
    Spinner tzSpinner;
    Spinner languageSpinner;
    TextView tvPlanValue;
    TextView upgrade;

    private Unbinder mUnbinder;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private Controller mController;
    private ProfileVO mProfile;
    private List<String> mTimeZones;

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, ProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeltaVexApplication.get(this).appComponent().inject(this);
        setContentView(R.layout.activity_profile);
        mUnbinder = ButterKnife.bind(this);
        mController = Controller.getInstance(getContentResolver());

        mTimeZones = new ArrayList<>(Arrays.asList(TimeZone.getAvailableIDs()));
        tzSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, mTimeZones));
        tzSpinner.setSelection(Math.max(0, mTimeZones.indexOf(TimeZone.getDefault().getID())));

        List<String> languages = new ArrayList<>();
        for (String code : LANGUAGE_CODES) {
            languages.add(new Locale(code).getDisplayLanguage());
        }
        languageSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, languages));
        languageSpinner.setSelection(Math.max(0, Arrays.asList(LANGUAGE_CODES).indexOf(PreferenceHelper.getInstance().getLanguage())));

        UserAccount account = mUserAccountManager.getCurrentUserAccount();
        if (account != null) {
            tvEmail.setText(account.getEmail());
        }
        loadProfile();
    }

    private void loadProfile() {
        mDisposables.add(Single.fromCallable(() -> {
            ProfileVO profile = mController.loadProfile();
            return profile != null ? profile : new ProfileVO();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showProfile, e -> Timber.e(e, "Profile loading failed")));
        mDisposables.add(Single.fromCallable(() -> {
            String plan = mController.getCurrentPlanName();
            return plan != null ? plan : "";
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(plan -> tvPlanValue.setText(plan), e -> Timber.e(e, "Plan loading failed")));
    }

    private void showProfile(ProfileVO profile) {
        mProfile = profile;
        etFirstName.setText(profile.name_first);
        etLastName.setText(profile.name_last);
        if (!TextUtils.isEmpty(profile.email)) {
            tvEmail.setText(profile.email);
        }
        if (!TextUtils.isEmpty(profile.thumbnail_path)) {
            Picasso.with(this).load(profile.thumbnail_path).into(ivThumbnail);
        }
    }

    @Override
    public void onBackPressed() {
        saveProfile();
        super.onBackPressed();
    }

    private void saveProfile() {
        String language = LANGUAGE_CODES[Math.max(0, languageSpinner.getSelectedItemPosition())];
        if (!language.equals(PreferenceHelper.getInstance().getLanguage())) {
            PreferenceHelper.getInstance().saveLanguage(language);
            Single.fromCallable(() -> mController.saveLanguage(language))
                    .subscribeOn(Schedulers.io())
                    .subscribe(ok -> Timber.d("Language saved: %s", ok), e -> Timber.e(e, "Language saving failed"));
        }

        if (mProfile == null) {
            return;
        }
        String first = etFirstName.getText().toString().trim();
        String last = etLastName.getText().toString().trim();
        if (first.equals(mProfile.name_first == null ? "" : mProfile.name_first)
                && last.equals(mProfile.name_last == null ? "" : mProfile.name_last)) {
            return;
        }
        final ProfileVO profile = mProfile;
        profile.name_first = first;
        profile.name_last = last;
        // Saved on a background thread that outlives the screen, as the user leaves it.
        Single.fromCallable(() -> mController.saveProfile(profile))
                .subscribeOn(Schedulers.io())
                .subscribe(ok -> Timber.d("Profile saved: %s", ok), e -> Timber.e(e, "Profile saving failed"));
    }

    void onUpgrade() {
        String url = mServerConfig.getPurchasePlanUrl();
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    void onChangePassword() {
        String userId = mController.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            ChangePasswordDialog.show(this, Integer.parseInt(userId));
        }
    }

    void onForceLogout() {
        ForceLogoutDialogActivity.start(this);
    }

    boolean onForceLogoutLongClick() {
        onForceLogout();
        return true;
    }

    @Override
    public void onDialogConfirmed(boolean confirmed, String tag, Bundle cookies) {
        if (confirmed && ChangePasswordDialog.hasTag(tag) && cookies != null) {
            mDisposables.add(mUserInteractor.changePassword(ChangePasswordDialog.getUserId(cookies),
                    ChangePasswordDialog.getCurrentPassword(cookies),
                    ChangePasswordDialog.getNewPassword(cookies))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> Toast.makeText(this, R.string.password_changed_succ, Toast.LENGTH_SHORT).show(),
                            e -> {
                                Timber.e(e, "Password change failed");
                                Toast.makeText(this, R.string.change_password_error_old_pasword, Toast.LENGTH_SHORT).show();
                            }));
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
