/*
 * Shows a node's saved share links and a form for a new link, and hands the form's switches,
 * description box and expiration date to the presenter as observables. The builder stores the node
 * descriptor and TTL-plus flag as fragment arguments, and injectArguments reads them back into two
 * package-visible fields. The injector fills the interactors, managers and adapter, and
 * createPresenter passes them on. When the view is created, subscribeToViews runs before
 * initViews, so the switch listeners are attached before initViews starts the presenter. Row
 * clicks and bottom-sheet actions both work on mSelectedShareLinkItem, which onItemClick sets.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.common.ui.adapter.ItemClickListener;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.common.ui.dialogs.RxSingleChoiceDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.ShareLinkItem;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.manager.StringManager;
import com.meltavex.storage2.presentation.presenter.ShareLinksPresenter;
import com.meltavex.storage2.presentation.view.adapter.ShareLinksAdapter;
import com.meltavex.storage2.presentation.view.base.BaseActionsBottomSheetDialog;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment;
import com.meltavex.storage2.presentation.view.contract.ShareLinksContract;
import com.meltavex.storage2.presentation.view.dialog.ShareLinkActionsBottomSheetDialog;
import com.meltavex.storage2.presentation.view.dialog.ShareLinkActionsBottomSheetDialogBuilder;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareLinksFragment extends BaseMvpFragment<ShareLinksContract.View, ShareLinksPresenter>
        implements ItemClickListener, ShareLinksContract.View, BaseActionsBottomSheetDialog.ActionsListener {

    /**
     * The dependency fields are package-visible so that ShareLinksFragment_MembersInjector can
     * assign them directly.
     */
    ShareLinkManager mShareLinkManager;
    NodeInteractor mNodeInteractor;
    ShareLinksAdapter mShareLinksAdapter;
    StringManager mStringManager;
    CloudStoragesInteractor mCloudStoragesInteractor;

    @BindView(R.id.fragment_share_links_links_text_view) TextView mSavedLinksAmount;
    @BindView(R.id.fragment_share_links_links_recycler_view) RecyclerView mLinksRecyclerView;
    @BindView(R.id.fragment_share_link_expiration_switch) Switch mExpirationSwitch;
    @BindView(R.id.fragment_share_link_allow_download_switch) Switch mAllowDownloadSwitch;
    @BindView(R.id.fragment_share_link_expiration_layout) ViewGroup mExpirationLayout;
    @BindView(R.id.fragment_share_link_expiration_text_view) TextView mExpirationTextView;
    @BindView(R.id.fragment_share_link_expiration_title_text_view) TextView mExpirationTitleTextView;
    @BindView(R.id.fragment_share_link_description_edit_text) EditText mDescriptionEditText;
    @BindView(R.id.fragment_share_link_description_symbols_count_text_view) TextView mDescriptionSymbolCountTextView;
    @BindView(R.id.fragment_share_link_ttl_plus_enabled_switch) Switch mTtlPlusEnabledSwitch;
    @BindView(R.id.fragment_share_link_ttl_plus_enabled_text_view) TextView mTtlPlusEnabledTextView;
    @BindView(R.id.fragment_share_link_mirror_storage_text_view) TextView mMirrorStorageTextView;
    @BindView(R.id.fragment_share_link_mirror_storage_title_text_view) TextView mMirrorStorageTitleTextView;
    @BindView(R.id.fragment_share_link_mirror_storage_layout) View mMirrorStorageLayout;
    /**
     * Filled from the fragment arguments by ShareLinksFragmentBuilder.injectArguments. The flag
     * stays false when the argument is absent.
     */
    boolean mIsNodeSupportsTtlPlus;
    ParcelableNodeDescriptor mNodeDescriptor;

    /**
     * Holds the row last clicked in onItemClick. The bottom-sheet actions and linkRemoved all act
     * on this item.
     */
    private ShareLinkItem mSelectedShareLinkItem;
    private SimpleDateFormat mSimpleDateFormat;

    private ClipboardManager mClipboardManager;

    /**
     * The starting expiration interval in milliseconds. getExpirationDateObservable adds it to the
     * current clock time.
     */
    private final long DEFAULT_EXPIRATION_INTERVAL = Constant.MIN_SHARE_LINK_EXPIRATION_INTERVAL;
    /**
     * Holds the chosen expiration interval in milliseconds. It is replaced by each value picked in
     * the interval picker.
     */
    private BehaviorSubject<Long> mExpirationIntervalBehaviorSubject;
    /**
     * This is the only subscription the fragment holds on to, and onDestroyView disposes of it.
     */
    private Disposable mExpirationDateDisposable;
    /**
     * Built in initViews, so it is null until that method has run.
     */
    private Observable<Boolean> mAllowDownloadObservable;

    /**
     * Builds the fragment through ShareLinksFragmentBuilder, so it always carries a non-null node
     * descriptor and an explicit TTL-plus flag.
     */
    public static void show(@NonNull FragmentManager fragmentManager, @NonNull ParcelableNodeDescriptor nodeDescriptor, boolean isNodeSupportsTtlPlus) {
        replaceFragment(fragmentManager, new ShareLinksFragmentBuilder(nodeDescriptor).isNodeSupportsTtlPlus(isNodeSupportsTtlPlus).build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Formats dates as an abbreviated month name, a day with no zero padding and a four-digit
        // year, in the default locale.
        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy");
        mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        setHasOptionsMenu(true);
        // Seeded with the default interval so that the expiration label has a date as soon as
        // subscribeToViews subscribes.
        mExpirationIntervalBehaviorSubject = BehaviorSubject.createDefault(DEFAULT_EXPIRATION_INTERVAL);
    }

    @Override
    protected void injectDependencies(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public ShareLinksPresenter createPresenter() {
        // Built from the four injected fields. Any of them that has not been injected yet is
        // passed as null.
        return new ShareLinksPresenter(mNodeInteractor, mShareLinkManager, mStringManager, mCloudStoragesInteractor);
    }

    @Override
    public void onItemClick(@NonNull View view, int position) {
        // Remembers the clicked row so that a later bottom-sheet action refers to the same link.
        mSelectedShareLinkItem = mShareLinksAdapter.getData(position);
        // A tap on the whole row shares the link at once. A tap on the actions icon opens a sheet
        // with more choices.
        switch (view.getId()) {
            case R.id.view_share_link_layout:
                getPresenter().shareLinkThrough(mSelectedShareLinkItem.getLink());
                break;
            case R.id.view_share_link_actions_image_view:
                // The sheet is built from the row's permissions and description. This fragment is
                // set as its listener, so the chosen action comes back to onActionItemSelected.
                ShareLinkActionsBottomSheetDialog shareLinkActionsBottomSheetDialog = new ShareLinkActionsBottomSheetDialogBuilder().permissions(mSelectedShareLinkItem.getPermissions()).description(mSelectedShareLinkItem.getDescription()).build();
                shareLinkActionsBottomSheetDialog.setActionsListener(this);
                shareLinkActionsBottomSheetDialog.show(getFragmentManager(), "dialog_share_link_action");
                break;
            default:
                // Any other clicked view id fails fast rather than being ignored.
                throw new IllegalArgumentException("Not supported view id was passed into onItemClick");
        }
    }

    /**
     * A long press does nothing on this screen.
     */
    @Override
    public void onItemLongClick(@NonNull View view, int position) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners go on first, so their first emissions see the views before initViews changes
        // them.
        subscribeToViews();
        initViews();
    }

    @Override
    public void onDestroyView() {
        // Stops the expiration-date updates so that setExpirationDate is not called on views that
        // have been torn down.
        if (mExpirationDateDisposable != null) {
            mExpirationDateDisposable.dispose();
            mExpirationDateDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActionItemSelected(int itemId) {
        // Each action logs an analytics event under the current content category and then acts on
        // mSelectedShareLinkItem.
        AnalyticsScope analyticsScope = AnalyticsScope.getInstance();
        switch (itemId) {
            case R.id.menu_share_link_copy_custom_link_item:
                AnalyticsHelper.logEvent("Copy Link", analyticsScope.getContentCategoryByScope(), "Share Link");
                copyLinkToClipboard(mSelectedShareLinkItem.getLink());
                break;
            case R.id.menu_share_link_edit_custom_link_item:
                AnalyticsHelper.logEvent("Modify", analyticsScope.getContentCategoryByScope(), "Share Link");
                // Opens the edit screen for the selected link, passing the same node descriptor
                // and TTL-plus flag that this screen received.
                AddEditShareLinkFragment.show(getFragmentManager(), mNodeDescriptor, true, mIsNodeSupportsTtlPlus, mSelectedShareLinkItem);
                break;
            case R.id.menu_share_link_remove_custom_link_item:
                AnalyticsHelper.logEvent("Stop and Remove", analyticsScope.getContentCategoryByScope(), "Share Link");
                // When the view is told of the removal through linkRemoved, it drops
                // mSelectedShareLinkItem from the list. The selection must therefore stay
                // unchanged until that callback arrives.
                getPresenter().removeLink(mSelectedShareLinkItem.getId());
                break;
            case R.id.menu_share_link_share_through_custom_link_item:
                AnalyticsHelper.logEvent("Share through", analyticsScope.getContentCategoryByScope(), "Share Link");
                getPresenter().shareLinkThrough(mSelectedShareLinkItem.getLink());
                break;
            default:
                throw new IllegalArgumentException("Not supported item id was passed into onActionItemSelected");
        }
    }

    @Override
    public void showLinks(@NonNull List<ShareLinkItem> links) {
        // Replaces the whole list and then refreshes the count text above it.
        mShareLinksAdapter.setData(links);
        setCustomLinksCount();
    }

    public void copyLinkToClipboard(@NonNull String link) {
        // Copies the link as plain text, with the share_link string as the clip label, and
        // confirms with a long toast.
        ClipData clip = ClipData.newPlainText(getString(R.string.share_link), link);
        mClipboardManager.setPrimaryClip(clip);
        Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
    }

    @Override
    public void linkRemoved() {
        // Removes whichever item is selected when this call arrives, not an item identified by id.
        mShareLinksAdapter.removeData(mSelectedShareLinkItem);
        setCustomLinksCount();
    }

    @Override
    public Single<RxBaseDialogFragment.DialogResult> showRemoveLinkDialog() {
        // A yes/no confirmation. The Single emits the user's choice once the dialog closes.
        return RxBaseDialogFragment.newBuilder(this)
                .buttons(com.meltavex.auth.R.string.btn_yes, com.meltavex.auth.R.string.btn_no)
                .title(R.string.remove_custom_link_title)
                .message(R.string.remove_custom_link_message).showAndWaitForResult();
    }

    @Override
    public Observable<Boolean> getAllowDownloadSwitchObservable() {
        // Returns the single shared stream from initViews, so every subscriber gets the latest
        // switch state replayed first.
        return mAllowDownloadObservable;
    }

    @Override
    public Observable<Boolean> getTtlPlusEnabledSwitchObservable() {
        // Each call creates a new stream, which emits the switch's current state as soon as it is
        // subscribed.
        return RxCompoundButton.checkedChanges(mTtlPlusEnabledSwitch);
    }

    @Override
    public Observable<Boolean> getExpirationSwitchObservable() {
        return RxCompoundButton.checkedChanges(mExpirationSwitch);
    }

    @Override
    public Observable<Long> getExpirationDateObservable() {
        // Turns the stored interval into an absolute time, read from the clock on each emission.
        // For example, an interval of 86,400,000 ms gives the current time plus one day.
        return mExpirationIntervalBehaviorSubject.map(expirationInterval -> System.currentTimeMillis() + expirationInterval);
    }

    @Override
    public Observable<String> getDescriptionObservable() {
        // Emits the current text on subscription and then each edit, as plain strings.
        return RxTextView.textChanges(mDescriptionEditText).map(CharSequence::toString);
    }

    protected void initViews(){
        AnalyticsScope analyticsScope = AnalyticsScope.getInstance();

        // Downloads are allowed by default. The switch holds a single checked-change listener, so
        // the analytics and the presenter share one stream that replays the current state; the
        // analytics skip that state, so this initial check logs no event.
        mAllowDownloadSwitch.setChecked(true);
        mAllowDownloadObservable = RxCompoundButton.checkedChanges(mAllowDownloadSwitch).replay(1).autoConnect();
        mAllowDownloadObservable.skip(1).subscribe(state -> {
            if(state){
                AnalyticsHelper.logEvent("Allow download", analyticsScope.getContentCategoryByScope(), "Share Link");
            }else{
                AnalyticsHelper.logEvent("Disallow download", analyticsScope.getContentCategoryByScope(), "Share Link");
            }
        });

        // Caps the description at 50 characters, which matches the "/50" shown by the counter
        // below.
        mDescriptionEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        getHostActivity().setTitle(R.string.share_link);
        getHostActivity().showHomeAsUpButton(R.drawable.ic_close_white_24dp, true);
        mLinksRecyclerView.setAdapter(mShareLinksAdapter);
        mLinksRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mShareLinksAdapter.setClickListener(this);
        // The presenter is first given the node and then the TTL-plus flag for mirror storage
        // setup.
        getPresenter().init(mNodeDescriptor);
        getPresenter().initMirror(mIsNodeSupportsTtlPlus);
        // Placeholder text until showLinks supplies a list and setCustomLinksCount replaces it.
        mSavedLinksAmount.setText(getString(R.string.no_active_links));
        // The counter shows "0/50" at once, because textChanges emits the current text. Typing
        // "hello" then shows "5/50".
        RxTextView.textChanges(mDescriptionEditText).map(CharSequence::toString).map(String::length).subscribe(symbolCount -> {
            mDescriptionSymbolCountTextView.setText(String.valueOf(symbolCount) + "/50");
        });
        // When the node lacks TTL-plus support, the TTL-plus switch and the mirror-storage row are
        // hidden.
        if (!mIsNodeSupportsTtlPlus) {
            mTtlPlusEnabledTextView.setVisibility(View.GONE);
            mTtlPlusEnabledSwitch.setVisibility(View.GONE);
            mMirrorStorageLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.fragment_share_links_create_fab)
    public void shareLink(){
        // The floating action button only asks the presenter to save. The view streams supply the
        // form's values.
        getPresenter().save();
    }

    private void setCustomLinksCount() {
        // For example, three links show saved_links formatted with 3, while zero links fall back
        // to no_active_links.
        int size = mShareLinksAdapter.getItemCount();
        if (size > 0) {
            mSavedLinksAmount.setText(getString(R.string.saved_links, size));
        } else {
            mSavedLinksAmount.setText(getString(R.string.no_active_links));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_share_link;
    }

    private void subscribeToViews() {
        // A one-element array lets the lambda clear the flag. It marks the first emission, which
        // is the switch's starting state and not a user change.
        final boolean[] isInitialExpirationState = {true};
        // Every expiration-related view follows the switch, including the TTL-plus controls.
        getExpirationSwitchObservable().subscribe(expirationEnabled -> {
            mExpirationLayout.setEnabled(expirationEnabled);
            mExpirationTitleTextView.setEnabled(expirationEnabled);
            mExpirationTextView.setEnabled(expirationEnabled);
            mTtlPlusEnabledTextView.setEnabled(expirationEnabled);
            mTtlPlusEnabledSwitch.setEnabled(expirationEnabled);
            // Turning expiration off also unchecks TTL-plus when it is supported. The TTL-plus
            // listener below then disables the mirror-storage views.
            if (mIsNodeSupportsTtlPlus && !expirationEnabled) {
                mTtlPlusEnabledSwitch.setChecked(false);
            }

            AnalyticsScope analyticsScope = AnalyticsScope.getInstance();
            // The starting state logs no analytics event. Only later toggles log "Set expiration"
            // or "Unset expiration".
            if (isInitialExpirationState[0]) {
                isInitialExpirationState[0] = false;
            } else if(expirationEnabled){
                AnalyticsHelper.logEvent("Set expiration", analyticsScope.getContentCategoryByScope(), "Share Link");
            }else{
                AnalyticsHelper.logEvent("Unset expiration", analyticsScope.getContentCategoryByScope(), "Share Link");
            }
        });
        // The mirror-storage row is only enabled while TTL-plus is on.
        getTtlPlusEnabledSwitchObservable().subscribe(ttlPlusEnabled -> {
            mMirrorStorageLayout.setEnabled(ttlPlusEnabled);
            mMirrorStorageTitleTextView.setEnabled(ttlPlusEnabled);
            mMirrorStorageTextView.setEnabled(ttlPlusEnabled);
        });
        // Every new interval in the subject is redrawn as a formatted date in the expiration
        // label.
        mExpirationDateDisposable = getExpirationDateObservable().subscribe(this::setExpirationDate);
    }

    @OnClick(R.id.fragment_share_link_expiration_layout)
    void onExpirationLayoutClick() {
        // The picker starts at the current interval, or at zero when the stored value is not
        // positive.
        long initialInterval = mExpirationIntervalBehaviorSubject.getValue() > 0
                ? mExpirationIntervalBehaviorSubject.getValue()
                : 0;
        // The picker is bounded by the minimum and maximum share-link intervals. The picked value
        // goes into the subject, and the subscription from subscribeToViews then updates the
        // label.
        IntervalPickerFragment.show(
                getFragmentManager(),
                initialInterval,
                Constant.MIN_SHARE_LINK_EXPIRATION_INTERVAL,
                Constant.MAX_SHARE_LINK_EXPIRATION_INTERVAL,
                expirationInterval -> mExpirationIntervalBehaviorSubject.onNext(expirationInterval));
    }

    private void setExpirationDate(long expirationDate) {
        // A time above zero is shown as a formatted date. Zero or a negative value shows the
        // set_date prompt.
        if (expirationDate > 0) {
            String formattedExpirationDate = mSimpleDateFormat.format(new Date(expirationDate));
            mExpirationTextView.setText(formattedExpirationDate);
        } else {
            mExpirationTextView.setText(R.string.set_date);
        }
    }

    @OnClick(R.id.fragment_share_link_mirror_storage_layout)
    void onMirrorStorageLayoutClick() {
        // The presenter decides which storages to offer and then calls showMirrorStoragesDialog.
        getPresenter().selectMirrorStorage();
    }

    @Override
    public Single<RxBaseDialogFragment.DialogResult> showMirrorStoragesDialog(@NonNull List<String> cloudStorageNames,
                                                         @NonNull List<StorageSelectorItem> items,
                                                         int selectedItemPosition) {
        // A single-choice list with OK and Cancel buttons, with the item at selectedItemPosition
        // preselected. The Single emits the dialog result once it closes.
        return RxSingleChoiceDialogFragment.newBuilder(this)
                .items(items)
                .titles(cloudStorageNames, selectedItemPosition)
                .title(R.string.select_place)
                .okCancelButtons()
                .showAndWaitForResult();
    }

    @Override
    public void setMirrorStorage(@NonNull String mirrorStorageName) {
        // Only the label text changes here. The chosen storage itself is kept by the presenter.
        mMirrorStorageTextView.setText(mirrorStorageName);
    }
}
