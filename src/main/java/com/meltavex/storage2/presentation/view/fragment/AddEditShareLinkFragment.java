/*
 * Lets the user create or edit a share link for a storage node. Arguments from the builder fix the
 * mode, the node, whether it supports the TTL-plus option and, in edit mode, the existing link.
 * onCreate seeds the expiration as an offset from now. onViewCreated then wires switch behaviour,
 * fills the widgets and starts the presenter, which reads the switches, description and expiration
 * date through the observable getters. The options menu's save item hands off to the presenter,
 * and finish leaves through the activity's back handling.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.common.ui.dialogs.RxSingleChoiceDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.ShareLinkItem;
import com.meltavex.storage2.presentation.presenter.AddEditShareLinkPresenter;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment;
import com.meltavex.storage2.presentation.view.contract.AddEditShareLinkContract;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AddEditShareLinkFragment
        extends BaseMvpFragment<AddEditShareLinkContract.View, AddEditShareLinkPresenter>
        implements AddEditShareLinkContract.View {

    /**
     * With no stored expiration, the link starts at the shortest interval the picker allows.
     */
    private final long DEFAULT_EXPIRATION_INTERVAL = Constant.MIN_SHARE_LINK_EXPIRATION_INTERVAL;

    @BindView(R.id.fragment_add_edit_share_link_description_edit_text)
    EditText mDescriptionEditText;

    @BindView(R.id.fragment_add_edit_share_link_allow_download_switch)
    Switch mAllowDownloadSwitch;

    @BindView(R.id.fragment_add_edit_share_link_expiration_switch)
    Switch mExpirationSwitch;

    @BindView(R.id.fragment_add_edit_share_link_expiration_layout)
    ViewGroup mExpirationLayout;

    @BindView(R.id.fragment_add_edit_share_link_expiration_title_text_view)
    TextView mExpirationTitleTextView;

    @BindView(R.id.fragment_add_edit_share_link_expiration_text_view)
    TextView mExpirationTextView;

    @BindView(R.id.fragment_add_edit_share_link_mirror_storage_text_view)
    TextView mMirrorStorageTextView;

    @BindView(R.id.fragment_add_edit_share_link_description_symbols_count_text_view)
    TextView mDescriptionSymbolsCountTextView;

    @BindView(R.id.fragment_add_edit_share_link_ttl_plus_enabled_switch)
    Switch mTtlPlusEnabledSwitch;

    @BindView(R.id.fragment_add_edit_share_link_ttl_plus_enabled_text_view)
    TextView mTtlPlusEnabledTextView;

    @BindView(R.id.fragment_add_edit_share_link_mirror_storage_layout)
    View mMirrorStorageLayout;

    @BindView(R.id.fragment_add_edit_share_link_mirror_storage_title_text_view)
    TextView mMirrorStorageTitleTextView;

    private SimpleDateFormat mSimpleDateFormat;

    /**
     * Holds the expiration as milliseconds from the current time rather than as a date; a
     * BehaviorSubject keeps the latest value and replays it to each new subscriber.
     */
    private BehaviorSubject<Long> mExpirationIntervalBehaviorSubject;

    /**
     * Holds only subscriptions tied to the current view, so they end with it in onDestroyView.
     */
    private final CompositeDisposable mViewDisposables = new CompositeDisposable();

    /**
     * Filled by the members injector and returned from createPresenter, so injection has to happen
     * before the presenter is requested.
     */
    AddEditShareLinkPresenter mAddEditShareLinkPresenter;

    ParcelableNodeDescriptor mNodeDescriptor;

    /**
     * Null when creating; onCreate and initViews read it only when mIsEditMode is true, so edit
     * mode relies on a non-null item.
     */
    @Nullable
    ShareLinkItem mShareLinkItem;

    boolean mIsEditMode;

    boolean mIsNodeSupportsTtlPlus;

    public static void show(@NonNull FragmentManager fragmentManager,
                            @NonNull ParcelableNodeDescriptor nodeDescriptor,
                            boolean isEditMode,
                            boolean isNodeSupportsTtlPlus,
                            @Nullable ShareLinkItem shareLinkItem) {
        // Arguments go into a Bundle through the builder instead of a constructor, so they can be
        // restored into the fields later.
        AddEditShareLinkFragment fragment = new AddEditShareLinkFragmentBuilder(nodeDescriptor)
                .isEditMode(isEditMode)
                .isNodeSupportsTtlPlus(isNodeSupportsTtlPlus)
                .shareLinkItem(shareLinkItem)
                .build();

        replaceFragment(fragmentManager, fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Formats with the default locale; used by setExpirationDate for the visible date.
        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy");
        // An existing expiry is turned back into an offset from now: an expiry one day ahead gives
        // 86_400_000. An expiry in the past gives a negative offset. Create mode, or an expiry of
        // 0 or less, falls back to the default.
        long initialExpirationInterval = mIsEditMode && mShareLinkItem.getExpirationDate() > 0
                ? mShareLinkItem.getExpirationDate() - System.currentTimeMillis()
                : DEFAULT_EXPIRATION_INTERVAL;
        mExpirationIntervalBehaviorSubject = BehaviorSubject.createDefault(initialExpirationInterval);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscriptions come first so that the setChecked and setText calls in initViews reach
        // them and set the dependent rows' enabled state; the presenter starts last, after the
        // widgets hold their initial values.
        subscribeToViews();
        initViews();
        getPresenter().init(mNodeDescriptor, mIsEditMode, mIsNodeSupportsTtlPlus, mShareLinkItem);
    }

    @Override
    public void onDestroyView() {
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // add new ones.
        mViewDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_edit_share_link, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before saving; returning true marks the item as handled.
        if (item.getItemId() == R.id.menu_add_edit_share_link_save_item) {
            hideKeyboard();
            getPresenter().save();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_add_edit_share_link;
    }

    @Override
    protected void injectDependencies(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public AddEditShareLinkPresenter createPresenter() {
        return mAddEditShareLinkPresenter;
    }

    @Override
    public Observable<Boolean> getAllowDownloadSwitchObservable() {
        // Each call gives a fresh RxBinding stream that emits the switch's current state on
        // subscribe and then every change.
        return RxCompoundButton.checkedChanges(mAllowDownloadSwitch);
    }

    @Override
    public Observable<Boolean> getTtlPlusEnabledSwitchObservable() {
        return RxCompoundButton.checkedChanges(mTtlPlusEnabledSwitch);
    }

    @Override
    public Observable<Boolean> getExpirationSwitchObservable() {
        return RxCompoundButton.checkedChanges(mExpirationSwitch);
    }

    @Override
    public Observable<Long> getExpirationDateObservable() {
        // The offset becomes an absolute time in milliseconds when each value is delivered, so a
        // one-hour offset yields now + 3_600_000 at that moment; a new subscriber gets the latest
        // offset replayed against its own current time.
        return mExpirationIntervalBehaviorSubject
                .map(interval -> System.currentTimeMillis() + interval);
    }

    @Override
    public Observable<String> getDescriptionObservable() {
        // RxTextView emits the current text on subscribe and then each edit, converted from
        // CharSequence to String.
        return RxTextView
                .textChanges(mDescriptionEditText)
                .map(Object::toString);
    }

    @Override
    public Single<RxBaseDialogFragment.DialogResult> showMirrorStoragesDialog(@NonNull List<String> mirrorStoragesTitles,
                                                                              @NonNull List<StorageSelectorItem> mirrorStorages,
                                                                              int selectedStorageIndex) {
        // Shows the mirror storages as a single-choice list with the given index preselected and
        // resolves with the dialog's result once OK or Cancel is pressed.
        return RxSingleChoiceDialogFragment.newBuilder(this)
                .items(mirrorStorages)
                .titles(mirrorStoragesTitles, selectedStorageIndex)
                .title(R.string.select_place)
                .okCancelButtons()
                .showAndWaitForResult();
    }

    @Override
    public void setMirrorStorage(@NonNull String mirrorStorageName) {
        mMirrorStorageTextView.setText(mirrorStorageName);
    }

    @Override
    public void finish() {
        // Leaves the screen by going through the host activity's back handling.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.fragment_add_edit_share_link_expiration_layout)
    void onExpirationLayoutClick() {
        // A negative offset, from an expiry already in the past, is clamped to 0 before it is
        // passed to the picker.
        long initialInterval = mExpirationIntervalBehaviorSubject.getValue() > 0 ? mExpirationIntervalBehaviorSubject.getValue() : 0;

        // The picker is bounded by the min and max constants; the interval it returns is pushed
        // into the subject, which updates the date text and the presenter's expiration stream.
        IntervalPickerFragment.show(
                getFragmentManager(),
                initialInterval,
                Constant.MIN_SHARE_LINK_EXPIRATION_INTERVAL,
                Constant.MAX_SHARE_LINK_EXPIRATION_INTERVAL,
                interval -> mExpirationIntervalBehaviorSubject.onNext(interval)
        );
    }

    @OnClick(R.id.fragment_add_edit_share_link_mirror_storage_layout)
    void onMirrorStorageLayoutClick() {
        getPresenter().selectMirrorStorage();
    }

    private void subscribeToViews() {
        mViewDisposables.add(getExpirationSwitchObservable()
                .subscribe(
                        isChecked -> {
                            // The expiration switch enables or disables the date row and the
                            // TTL-plus controls together.
                            mExpirationLayout.setEnabled(isChecked);
                            mExpirationTitleTextView.setEnabled(isChecked);
                            mExpirationTextView.setEnabled(isChecked);
                            mTtlPlusEnabledTextView.setEnabled(isChecked);
                            mTtlPlusEnabledSwitch.setEnabled(isChecked);

                            // Turning expiration off also unchecks TTL plus when the node supports
                            // it, and that change disables the mirror storage row through the next
                            // subscription.
                            if (mIsNodeSupportsTtlPlus && !isChecked) {
                                mTtlPlusEnabledSwitch.setChecked(false);
                            }
                        }
                ));
        mViewDisposables.add(getTtlPlusEnabledSwitchObservable()
                .subscribe(
                        isChecked -> {
                            // The mirror storage row is usable only while TTL plus is checked.
                            mMirrorStorageLayout.setEnabled(isChecked);
                            mMirrorStorageTitleTextView.setEnabled(isChecked);
                            mMirrorStorageTextView.setEnabled(isChecked);
                        }
                ));
        mViewDisposables.add(getExpirationDateObservable()
                .subscribe(expirationDate -> setExpirationDate(expirationDate)));
        // Shows the description length against the 50-character cap set in initViews; "hello"
        // shows "5/50".
        mViewDisposables.add(getDescriptionObservable()
                .map(String::length)
                .subscribe(length ->
                        mDescriptionSymbolsCountTextView.setText(
                                String.valueOf(length) + "/50"
                        )
                ));
    }

    private void initViews() {
        // setFilters replaces any filters already on the field, leaving this length limit as the
        // only one.
        InputFilter filter = new InputFilter.LengthFilter(50);
        mDescriptionEditText.setFilters(new InputFilter[]{filter});

        getToolbar().setTitle(
                mIsEditMode
                        ? R.string.modify_custom_link
                        : R.string.new_custom_link
        );
        getHostActivity().showHomeAsUpButton(R.drawable.ic_close_white_24dp, true);

        // Copies the existing link's settings into the widgets; because the subscriptions are
        // already active, these calls also update the dependent rows and the character counter.
        if (mIsEditMode) {
            mAllowDownloadSwitch.setChecked(mShareLinkItem.isDownloadable());
            mExpirationSwitch.setChecked(mShareLinkItem.isTTLEnabled());
            mTtlPlusEnabledSwitch.setChecked(mShareLinkItem.isTTLPlusEnabled());
            mDescriptionEditText.setText(mShareLinkItem.getDescription());
        }
        // Without TTL-plus support its switch, label and the mirror storage row are hidden
        // entirely.
        if (!mIsNodeSupportsTtlPlus) {
            mTtlPlusEnabledTextView.setVisibility(View.GONE);
            mTtlPlusEnabledSwitch.setVisibility(View.GONE);
            mMirrorStorageLayout.setVisibility(View.GONE);
        }
    }

    private void setExpirationDate(long expirationDate) {
        // A positive time is shown as a date such as "Mar 5, 2024"; zero or less shows the "set
        // date" prompt instead.
        if (expirationDate > 0) {
            String formattedExpirationDate = mSimpleDateFormat.format(new Date(expirationDate));
            mExpirationTextView.setText(formattedExpirationDate);
        } else {
            mExpirationTextView.setText(R.string.set_date);
        }
    }
}
