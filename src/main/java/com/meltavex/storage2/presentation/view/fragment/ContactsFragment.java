/*
 * Shows contacts on the home screen, either all of them or one group's when arguments carry a
 * contact name and id. The two show methods replace the home fragment container with a new
 * instance. onViewCreated attaches an empty adapter, reads the arguments, asks the presenter for
 * either the group's contacts or all data, sets the floating button's visibility and sets the host
 * toolbar title. The presenter reports back through showProgressBar, showContacts and
 * onDataUpdated, and the floating button opens ContactCreateMenu.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.item.DContactListItem;
import com.meltavex.storage2.presentation.presenter.ContactsPresenter;
import com.meltavex.storage2.presentation.view.adapter.decoration.BottomOffsetDecoration;
import com.meltavex.storage2.presentation.view.adapter.ContactAdapter;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment;
import com.meltavex.storage2.presentation.view.dialog.ContactCreateMenu;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * createPresenter builds the presenter from the injected interactor and bus, so injectDependencies
 * must run before it.
 */
public class
ContactsFragment extends BaseMvpFragment<IContactsFragment, ContactsPresenter>
        implements IContactsFragment {

    /**
     * Bundle keys shared by the second show method, which writes them, and onViewCreated, which
     * reads them.
     */
    private static final String ARG_CONTACT_NAME = "arg.contact_name";
    private static final String ARG_CONTACT_ID = "arg.contact_id";

    @SuppressWarnings("FieldCanBeLocal")
    @BindView(com.meltavex.auth.R.id.loadingView)
    ProgressBar mProgressBar;

    @BindView(R.id.fab)
    FloatingActionButton mFab;

    @BindView(R.id.contacts_fragment__empty__view)
    LinearLayout mEmptyView;

    @BindView(R.id.contacts_fragment__contacts__recycler_view)
    RecyclerView mContactsRecycler;

    @Inject
    ContactInteractor mInteractor;
    @Inject
    TitleHolder mTitleHolder;
    @Inject
    RxBus mRxBus;
    private String contactId;
    private String contactName;

    public static void show(@NonNull FragmentActivity activity) {
        ContactsFragment fragment = new ContactsFragment();
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit,
                R.anim.pop_enter, R.anim.pop_exit);
        // All contacts screens opened this way share the same back-stack name.
        transaction.addToBackStack(ContactsFragment.class.getSimpleName());
        transaction.replace(R.id.activity_home_fragment_container, fragment);
        transaction.commit();
    }

    public static void show(@NonNull FragmentActivity activity, @NonNull String contactName, @NonNull String contactId) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CONTACT_NAME, contactName);
        bundle.putString(ARG_CONTACT_ID, contactId);
        fragment.setArguments(bundle);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit,
                R.anim.pop_enter, R.anim.pop_exit);
        // A back-stack entry named after the contact is added only when no fragment with that tag
        // is found; otherwise the replace is committed without a back-stack entry.
        if (fm.findFragmentByTag(contactName) == null) {
            transaction.addToBackStack(contactName);
        }
        transaction.replace(R.id.activity_home_fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContactsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        int paddingBottom = getResources()
                .getDimensionPixelSize(R.dimen.recycler_view_last_item_offset);
        mContactsRecycler.addItemDecoration(new BottomOffsetDecoration(paddingBottom));

        // An empty adapter is attached at once, so the list has an adapter before any data
        // arrives.
        mContactsRecycler.setAdapter(new ContactAdapter(new ArrayList<>(), this));
        if (getArguments() != null) {
            final Bundle arguments = getArguments();
            contactId = arguments.getString(ARG_CONTACT_ID);
            contactName = arguments.getString(ARG_CONTACT_NAME);
            // Group mode loads only this group's contacts; without arguments, the else branch
            // loads all data.
            getPresenter().getContactByGroup(contactId);
            updateFab();
        } else {
            updateFab();
            getPresenter().loadData();
        }
        initToolbar();
    }

    @Override
    public void showError(Throwable e) {

        //TODO: implement me
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every menu item, so no options menu entries show while this screen is open.
        menu.clear();
    }

    @Override
    public ContactsPresenter createPresenter() {
        return new ContactsPresenter(mInteractor, mRxBus);
    }

    @Override
    protected void injectDependencies(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.contacts_fragment;
    }

    @Override
    public void showProgressBar(boolean show) {
        if (show)
            mProgressBar.setVisibility(View.VISIBLE);
        else
            mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showContacts(List<DContactListItem> items) {
        // Null or empty input shows the empty view. Otherwise a new adapter replaces the current
        // one with the full list.
        if (items != null && items.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mContactsRecycler.setVisibility(View.VISIBLE);
            mContactsRecycler.setAdapter(new ContactAdapter(items, ContactsFragment.this));
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mContactsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * The cast holds because this fragment only ever sets ContactAdapter instances on the list.
     */
    @Override
    public void onDataUpdated(DContactItem item, boolean isAdd) {
        ((ContactAdapter) mContactsRecycler.getAdapter()).updateItem(item, isAdd);
    }

    @OnClick(R.id.fab)
    public void onClickFab() {
        ContactCreateMenu.show(this);
    }

    private void initToolbar() {
        // Uses the group's name from the arguments when present, otherwise the generic contacts
        // title.
        getHostActivity().setTitle(contactName != null ? contactName : getString(R.string.contacts));
        getHostActivity().showHomeAsUpButton(com.meltavex.auth.R.drawable.ic_arrow_back, true);
    }

    private void updateFab() {
        // Returns early if the floating button is not bound.
        if (mFab == null) return;
        // The button is visible only when OpusHelper.checkString returns null for contactId.
        if (OpusHelper.checkString(contactId) == null)
            mFab.setVisibility(View.VISIBLE);
        else
            mFab.setVisibility(View.INVISIBLE);
    }
}
