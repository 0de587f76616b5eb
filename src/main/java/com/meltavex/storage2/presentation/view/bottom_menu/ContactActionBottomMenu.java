/*
 * Shows a bottom sheet of actions for one contact or contact group: a header with the item's short
 * info and a list built from a menu resource. show packs the item's type, id, name, info and menu
 * id into arguments. onViewCreated binds views, then init reads those arguments into fields, fills
 * the header and list, and for plain contacts checks whether the contact already has groups.
 * Tapping a row routes through onMenuItemClick to an edit, delete or add-to-group screen, chosen
 * by item id and type, then closes the sheet.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.item.DContactListItem;
import com.meltavex.storage2.presentation.view.ContactEidtActivity;
import com.meltavex.storage2.presentation.view.ContactInfoActivity;
import com.meltavex.storage2.presentation.view.component.ContactShortInfo;
import com.meltavex.storage2.presentation.view.dialog.AddContactToGroupDialog;
import com.meltavex.storage2.presentation.view.dialog.ContactDeleteDialog;
import com.meltavex.storage2.presentation.view.dialog.ContactGroupEditDialog;

import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as the header's info-button listener, so tapping that button opens the full contact screen.
 */
public class ContactActionBottomMenu extends BottomSheetDialogFragment implements ContactShortInfo.InfoButtonListener {
    @BindView(R.id.contact_action_bottom_menu__contact_info__short_item_info)
    ContactShortInfo mContactShortInfo;
    @BindView(R.id.contact_action_bottom_menu__list__recycler_view)
    RecyclerView mRecyclerView;
    /**
     * -1 means no menu: the adapter then builds no MenuBuilder and reports zero rows.
     */
    private int mMenuId = -1;
    private int mType;
    private String mName;
    private String mId;
    /**
     * mInfo is passed to getContactByEmail, the edit screen and the info screen, so for contacts
     * it serves as the lookup key.
     */
    private String mInfo;

    /**
     * Set to true only by the background lookup in init when the contact has at least one group;
     * it switches the add-to-group row title to the add/remove wording. Rows are titled from
     * whatever value it holds when they are bound.
     */
    private boolean isAddToGroup = false;

    ContactInteractor mInteractor;

    /**
     * Builds the sheet, stores every value in its arguments so they survive re-creation, and shows
     * it on the caller's fragment manager. The caller becomes the target fragment with request
     * code 300, and the add-to-group action later uses it as the dialog's host.
     */
    public static void show(@NonNull Fragment fragment, @NonNull String contactId, @NonNull String contactName,
                            @NonNull String contactInfo, @NonNull int contactType, @NonNull int menuId) {
        ContactActionBottomMenu contactActionBottomMenu = new ContactActionBottomMenu();
        Bundle args = new Bundle();
        args.putInt("arg.contact_type", contactType);
        args.putString("arg.contact_id", contactId);
        args.putString("arg.contact_name", contactName);
        args.putString("arg.contact_info", contactInfo);
        args.putInt("arg.menu_id", menuId);
        contactActionBottomMenu.setArguments(args);
        contactActionBottomMenu.setTargetFragment(fragment, 300);
        contactActionBottomMenu.show(fragment.getFragmentManager(), ActionMenuBottomSheetFragment.TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injecting here sets mInteractor before onViewCreated calls init, which needs it for the
        // group lookup.
        inject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_action_bottom_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before init, which writes to the header and the list.
        ButterKnife.bind(this, view);
        init();
        inject();
        // Open the sheet fully expanded once it has been laid out
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(() -> {
            // The dialog wraps this content in the design library's bottom sheet frame, and the
            // behaviour is taken from that frame. A peek height of 0 leaves no partly shown
            // collapsed height.
            FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(com.meltavex.auth.R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setPeekHeight(0);
        });
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * Reads the arguments without null checks, so the sheet must be started through show or with
     * equivalent arguments.
     */
    private void init() {
        mMenuId = getArguments().getInt("arg.menu_id");
        mType = getArguments().getInt("arg.contact_type");
        mId = getArguments().getString("arg.contact_id");
        mName = getArguments().getString("arg.contact_name");
        mInfo = getArguments().getString("arg.contact_info");

        DContactItem item = new DContactItem(mId, mName, mInfo, mType);
        mContactShortInfo.addContactItem(item);
        mContactShortInfo.setShowInfoListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter inflates the menu resource once, and rows map one to one onto its items.
        mRecyclerView.setAdapter(new Adapter(getContext(), mMenuId));
        // Only contacts need the group lookup, because groups always get the add-contacts wording.
        if (mType == DContactListItem.TYPE_CONTACT) {
            mInteractor.getContactByEmail(mInfo)
                    .subscribeOn(Schedulers.io())
                    .subscribe(contact -> {
                        // Each step is null-checked, so a contact without viewer data or without
                        // groups leaves the flag false.
                        if (contact != null && contact.getViewerEntity() != null && contact.getViewerEntity().groups != null && contact.getViewerEntity().groups.length > 0) {
                            isAddToGroup = true;
                        }
                    }, throwable -> Timber.e(throwable, "Contact lookup failed"));
        }
    }

    @Override
    public void onInfoButtonClick() {
        ContactInfoActivity.show(getActivity(), mInfo);
        // dismissAllowingStateLoss does not throw if the fragment state was already saved, which
        // can happen once the info screen starts.
        dismissAllowingStateLoss();
    }

    /**
     * Dispatches on the menu item id and then on mType; types other than group or contact take no
     * action. Every path ends by dismissing the sheet, including unknown ids.
     */
    private void onMenuItemClick(@NonNull MenuItem menuItem) {
        final int id = menuItem.getItemId();
        if (id == R.id.contact_action_edit) {
            if (mType == DContactListItem.TYPE_GROUP) {
                ContactGroupEditDialog.show(ContactActionBottomMenu.this, mId, mName);
            } else if (mType == DContactListItem.TYPE_CONTACT) {
                // Contacts are edited by their info value, with EDIT_CONTACT as the request code
                // for the calling activity.
                ContactEidtActivity.show(getActivity(), mInfo, RequestCode.EDIT_CONTACT);
            }
        } else if (id == R.id.contact_action_delete) {
            if (mType == DContactListItem.TYPE_GROUP) {
                // Groups are deleted by id; without one, a failure toast is shown and no dialog
                // opens.
                if (mId == null) {
                    ToastHelper.show(R.string.contact_group_delete__failed_message);
                } else {
                    ContactDeleteDialog.show(ContactActionBottomMenu.this, mId, mType);
                }
            } else if (mType == DContactListItem.TYPE_CONTACT) {
                // The contact branch also requires an id, but the delete dialog receives mInfo as
                // its key.
                if (mId == null) {
                    ToastHelper.show(R.string.contact_delete__failed_message);
                } else {
                    ContactDeleteDialog.show(ContactActionBottomMenu.this, mInfo, mType);
                }
            }
        } else if (id == R.id.contact_action_add_to_group) {
            Timber.e("show add to group fragment =" + getTargetFragment());
            // The caller's fragment hosts the dialog, since this sheet is dismissed directly
            // afterwards.
            AddContactToGroupDialog.show(getTargetFragment(), mId, mName, mInfo, mType);
        }
        dismiss();
    }


    /**
     * Exposes the inflated menu's items as rows, in menu order.
     */
    private class Adapter extends RecyclerView.Adapter<Holder> {
        private MenuBuilder mMenu;

        @SuppressLint("RestrictedApi")
        public Adapter(@NonNull Context context, @NonNull int menuId) {
            if (menuId != -1) {
                mMenu = new MenuBuilder(context);
                MenuInflater menuInflater = new MenuInflater(context);
                menuInflater.inflate(menuId, mMenu);
            }
        }

        @SuppressLint("RestrictedApi")
        @Override
        public int getItemViewType(int position) {
            // Each item id becomes its own view type, but onCreateViewHolder ignores the type and
            // always makes a HolderItem.
            MenuItem menuItem = mMenu.getItem(position);
            return menuItem.getItemId();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.action_menu_bottom_sheet_item, parent, false);
            return new HolderItem(view);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            MenuItem menuItem = mMenu.getItem(position);
            holder.render(menuItem);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public int getItemCount() {
            // A missing menu yields a count of 0, so RecyclerView never asks the other methods for
            // a position.
            return mMenu == null ? 0 : mMenu.size();
        }
    }

    /**
     * Base row type whose render does nothing; HolderItem supplies the drawing.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }

        public void render(@NonNull MenuItem menuItem) {

        }
    }

    /**
     * Gets its title and icon views from the ViewBinding class for this holder, which
     * ButterKnife.bind finds by name.
     */
    public class HolderItem extends Holder {

        @BindView(R.id.manage_menu_bottom_sheet_item__title__text_view)
        TextView mTitle;
        @BindView(R.id.manage_menu_bottom_sheet_item__icon__text_view)
        ImageView mIcon;

        public HolderItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void render(@NonNull MenuItem menuItem) {
            // The listener is set again on every bind, so a recycled row acts on its current item;
            // it runs the action and then hides the sheet.
            itemView.setOnClickListener(view -> {
                onMenuItemClick(menuItem);
                hide();
            });

            // Title choice for the add-to-group row: a group gets the add-contacts text, a contact
            // whose lookup found groups gets the add/remove text, and any other contact gets the
            // plain add text. Other rows show the menu's own title.
            if (menuItem.getItemId() == R.id.contact_action_add_to_group) {
                if (mType == DContactListItem.TYPE_GROUP) {
                    mTitle.setText(getString(R.string.action_add_contacts));
                } else {
                    if (isAddToGroup) {
                        mTitle.setText(getString(R.string.action_add_remove_to_groups));
                    } else {

                        mTitle.setText(getString(R.string.action_add_to_groups));
                    }
                }

            } else {
                mTitle.setText(menuItem.getTitle());
            }
            mIcon.setImageDrawable(menuItem.getIcon());
        }
    }

    /**
     * Called by rows and by the bottom sheet callback to close the sheet.
     */
    public void hide() {
        dismiss();
    }

    /**
     * Dismisses the fragment when the sheet reaches the hidden state, so swiping the sheet away
     * also removes the fragment.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                hide();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(getContext(), R.layout.action_menu_bottom_sheet, null);
        dialog.setContentView(view);

        // The content's parent sits in a CoordinatorLayout, and its layout params carry the
        // behaviour. The instanceof check skips the callback when that behaviour is not a
        // BottomSheetBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }
}
