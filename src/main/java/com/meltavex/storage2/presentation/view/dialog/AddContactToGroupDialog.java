/*
 * Shows a checklist dialog that links one contact to contact groups, or one group to contacts, and
 * applies each tick or untick at once. show stores type, id, name and info as cookies.
 * doCustomViewSetup injects dependencies, binds the views and calls init, which reads the cookies,
 * builds the adapter and starts loadData. In group mode every contact is listed and ticked when
 * its groups hold the group id. Otherwise the contact is fetched by its info as an email, and
 * every group is listed and ticked when the contact belongs to it. All subscriptions share
 * mDisposables, which is cleared when the view is destroyed.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactGroupEntity;
import com.meltavex.storage2.domain.entity.ContactViewerEntity;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DAddGroupItem;
import com.meltavex.storage2.presentation.item.DContactListItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AddContactToGroupDialog extends BaseDialogFragment {

    @Inject
    ContactInteractor mInteractor;

    @Inject
    RxBus mRxBus;

    @BindView(R.id.opusstorage_add_contacts_to_group_form__empty_content__text_view)
    TextView mEmptyView;

    @BindView(R.id.contentRecycler)
    RecyclerView mRecyclerView;

    /**
     * Holds DAddGroupItem rows; replaced wholesale by showContent when a load returns a non-empty
     * list.
     */
    private FastItemAdapter mAdapter;

    /**
     * Only TYPE_GROUP selects group mode in loadData and addOrRemoveFromGroup; any other value is
     * handled as a single contact.
     */
    private int mType;
    /**
     * Read as the group id only in group mode, both for ticking rows and as the group in
     * membership changes.
     */
    private String mId;
    private String mName;
    /**
     * In contact mode this is the email used to look up the contact and to add it to or remove it
     * from groups.
     */
    private String mInfo;

    /**
     * Collects every load and membership request, including the inner group load started from the
     * contact lookup, so one clear stops them all.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static void show(@NonNull Fragment fragment, @NonNull String contactId,
                            @NonNull String contactName, @NonNull String contactInfo,
                            @NonNull int contactType) {
        BaseDialogFragment.Builder builder = new BaseDialogFragment.Builder(fragment)
                .title(R.string.action_add_to_groups)
                .cookie("arg.contact_type", contactType)
                .cookie("arg.contact_id", contactId)
                .cookie("arg.contact_name", contactName)
                .cookie("arg.contact_info", contactInfo)
                .withNoParent()
                .style(R.style.StoDialogStyle);
        // A contact gets a close button plus a create-group button, while a group gets a single
        // close button.
        if (contactType == DContactListItem.TYPE_CONTACT) {
            builder.buttons(R.string.btn_close, R.string.create_group);
        } else {
            builder.okOnlyButton().okButton(R.string.btn_close);
        }
        builder.show(new AddContactToGroupDialog());
    }


    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        // Injection must come first because init ends in loadData, which uses mInteractor. Binding
        // must come before init because init configures mRecyclerView.
        inject();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.opusstorage_add_contacts_to_group_form, null);
        ButterKnife.bind(this, view);

        init();

        builder.setView(view);
        return true;
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override
    public void onDestroyView() {
        // Clearing rather than disposing drops pending loads and toggles so they no longer touch
        // the destroyed views, and the container stays usable.
        mDisposables.clear();
        super.onDestroyView();
    }

    private void init() {
        mType = cookies.getInt("arg.contact_type");
        mId = cookies.getString("arg.contact_id");
        mName = cookies.getString("arg.contact_name");
        mInfo = cookies.getString("arg.contact_info");

        mAdapter = new FastItemAdapter<>();
        // Lets the list keep row identity across set calls, using the ids the items report.
        mAdapter.setHasStableIds(true);

        initItemAction();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        loadData();
    }

    private void initItemAction() {
        // onBind hands back the row's CheckBox, so onClick fires only for taps on the box itself.
        // By then the CheckBox has already flipped, so isChecked is the new state to apply.
        mAdapter.withEventHook(new ClickEventHook<DAddGroupItem>() {
            @Nullable
            @Override
            public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof DAddGroupItem.ViewHolder) {
                    return ((DAddGroupItem.ViewHolder) viewHolder).isChecked;
                }
                return null;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<DAddGroupItem> fastAdapter, DAddGroupItem item) {
                CheckBox checkBox = ((CheckBox) v);
                addOrRemoveFromGroup(item, checkBox.isChecked());
            }
        });

        // A tap elsewhere on the row flips the CheckBox by hand and then sends its new state.
        // Returning false leaves the click unconsumed.
        mAdapter.withOnClickListener((v, adapter, item, position) -> {
            if (item instanceof DAddGroupItem) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.contact_node_view_item_selected);
                checkBox.setChecked(!checkBox.isChecked());
                addOrRemoveFromGroup((DAddGroupItem) item, checkBox.isChecked());
            }
            return false;
        });
    }

    @Override
    protected OnConfirmCallback getOnClickCallback() {
        return onConfirmCallback;
    }

    /**
     * Only a negative answer (yes false) does anything, and it opens the group-creation dialog. A
     * positive answer just lets the dialog close.
     */
    private OnConfirmCallback onConfirmCallback = ((yes, text, argument) -> {
        if (!yes) {
            ContactGroupCreateDialog.show(getActivity());
        }
    });

    private void loadData() {
        if (mType == DContactListItem.TYPE_GROUP) {
            mDisposables.add(mInteractor.loadContacts()
                    .map(response -> convertContacts(response, mId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showContent, this::parseError));
        } else {

            // Two steps run in sequence: the contact lookup must finish before groups are mapped,
            // because convertGroups ticks groups from that contact's groups list. A failure in
            // either step ends in parseError.
            mDisposables.add(mInteractor.getContactByEmail(mInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contact -> mDisposables.add(mInteractor.loadContactGroups()
                            .map(response -> convertGroups(response, contact))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    this::showContent, this::parseError
                            )), this::parseError));
        }
    }

    private void showContent(List<DAddGroupItem> data) {
        // A null or empty result only reveals the empty view; any rows already in the adapter stay
        // as they were.
        if (data != null && data.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mAdapter.set(data);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The error is not inspected; every load failure shows the empty view and the same toast.
     */
    private void parseError(Throwable e) {
        mEmptyView.setVisibility(View.VISIBLE);
        ToastHelper.show("Load Fail");
    }

    /**
     * Picks the email and group id by mode. For example, in group mode with mId "G", ticking a row
     * whose info is "a@x" sends ("a@x", "G", true). In contact mode the email is mInfo and the
     * group id is the row's id.
     */
    private void addOrRemoveFromGroup(DAddGroupItem item, boolean isChecked) {
        String email;
        String id;
        if (mType == DContactListItem.TYPE_GROUP) {
            email = item.getInfo();
            id = mId;
        } else {
            email = mInfo;
            id = item.getId();
        }
        mDisposables.add(mInteractor.addOrRemoveContactFromGroup(email, id, isChecked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any response of zero or more counts as success and posts
                    // UpdateContactGroupEvent so other screens can refresh; a negative response
                    // only shows the fail toast.
                    if (response >= 0) {
                        mRxBus.post(Event.UpdateContactGroupEvent.success());
                        if (isChecked) {
                            ToastHelper.show("Add to Contact Group Success");
                        } else {
                            ToastHelper.show("Remove from Contact Group Success");
                        }
                    } else {
                        if (isChecked) {
                            ToastHelper.show("Add to Contact Group Fail");
                        } else {
                            ToastHelper.show("Remove from Contact Group Fail");
                        }
                    }
                }, throwable -> {
                    if (isChecked) {
                        ToastHelper.show("Add to Contact Group Fail");
                    } else {
                        ToastHelper.show("Remove from Contact Group Fail");
                    }
                }));
    }

    /**
     * Builds one row per contact; a row is ticked when the contact's viewer groups hold contactId
     * after both are trimmed. A null contactId or a missing viewer leaves every row unticked.
     */
    private List<DAddGroupItem> convertContacts(List<ContactEntity> response, String contactId) {
        List<DAddGroupItem> result = new ArrayList<>();
        for (ContactEntity entity : response) {
            ContactViewerEntity viewer = entity.getViewerEntity();
            boolean isChecked = false;
            if (contactId != null && viewer != null) {
                for (String id : viewer.groups) {
                    contactId = StringHelper.trim(contactId);
                    id = StringHelper.trim(id);
                    if (id.equals(contactId)) {
                        isChecked = true;
                        break;
                    }
                }
            }
            result.add(new DAddGroupItem(entity, isChecked));
        }
        return result;
    }

    /**
     * Builds one row per group, ticked when the contact's groups list holds that group's id. Only
     * the listed id is trimmed, so " g1 " matches a group with id "g1". A null contact or viewer
     * leaves all rows unticked.
     */
    private List<DAddGroupItem> convertGroups(List<ContactGroupEntity> response, ContactEntity contact) {
        List<DAddGroupItem> result = new ArrayList<>();
        for (ContactGroupEntity item : response) {
            boolean isChecked = false;
            if (contact != null && contact.getViewerEntity() != null) {
                for (String id : contact.getViewerEntity().groups) {
                    if (StringHelper.trim(id).equals(item.getId())) {
                        isChecked = true;
                        break;
                    }
                }
            }
            result.add(new DAddGroupItem(item, isChecked));
        }
        return result;
    }

}
