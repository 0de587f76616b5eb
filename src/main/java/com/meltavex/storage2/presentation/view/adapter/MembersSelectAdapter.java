/*
 * Shows share entries as member rows and section header rows, and tracks which contacts the user
 * has selected. Each item's own selected flag holds the state: a row's check box writes it, the
 * header toggle sets it on every item, and getSelectedItems reads it back. After each change the
 * optional listener's onSelectItem is called so the host can re-read the selection. The list
 * passed in is kept as given, so the adapter and the caller share it.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.ArrayList;
import java.util.List;

public class MembersSelectAdapter extends RecyclerView.Adapter<MembersSelectAdapter.Holder> {

    /**
     * Called with no arguments after each selection change; the host calls getSelectedItems to
     * learn the new state.
     */
    public interface Listener {
        void onSelectItem();
    }

    private Listener mListener;

    private List<DShareItem> mItems;

    public MembersSelectAdapter(List<DShareItem> items, Listener listener) {
        addItems(items);
        addListener(listener);
    }

    /**
     * Rejects null so that later size and get calls need no checks; it does not notify
     * RecyclerView.
     */
    public void addItems(List<DShareItem> items) {
        if (items == null) {
            throw new NullPointerException("items");
        }

        mItems = items;
    }

    public List<DShareItem> getItems() {
        return mItems;
    }

    /**
     * Keeps only CONTACT items whose flag is set, in list order; headers and SHARE items are left
     * out even when selectAll has flagged them.
     */
    public List<DShareItem> getSelectedItems() {
        List<DShareItem> selectedItems = new ArrayList<>();

        for (DShareItem item : mItems) {
            if (item.getIsSelected() && item.getType() == DShareItem.TYPE.CONTACT) {
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    private static int TYPE_MEMBER = 1;
    private static int TYPE_MEMBER_HEADER = 2;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MEMBER_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_header_item, parent, false);
            return new MemberHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_select_item, parent, false);
            return new MemberHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.render(mItems.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        DShareItem item = mItems.get(position);

        if (item != null && item.getType() == DShareItem.TYPE.HEADER) {
            return TYPE_MEMBER_HEADER;
        } else {
            return TYPE_MEMBER;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        public void render(DShareItem item) {

        }
    }

    public class MemberHolder extends Holder {

        @BindView(R.id.member_select_item__icon__image_view)    public ImageView mIcon;
        @BindView(R.id.member_select_item__name__text_view)     public TextView  mName;
        @BindView(R.id.member_select_item__info__text_view)     public TextView  mEmail;
        @BindView(R.id.member_select_item__selecter__check_box) public CheckBox  mSelector;

        public MemberHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void render(DShareItem item) {
            mEmail.setText(item.getEmail());
            mName.setText(item.getName());

            // The listener is removed before setChecked so that setting the state on a recycled
            // holder does not fire the previous binding's callback and rewrite another item's
            // flag.
            mSelector.setOnCheckedChangeListener(null);
            // SHARE items always show unchecked whatever their flag, for example after selectAll
            // has set it to true.
            mSelector.setChecked(item.getType() == DShareItem.TYPE.SHARE ? false : item.getIsSelected());
            // The position is read at click time, so it stays correct after items move without a
            // rebind.
            mSelector.setOnCheckedChangeListener((v, checked) -> onSelected(v, getLayoutPosition(), checked));
        }

        /**
         * SHARE items cannot be picked: the box is forced back to unchecked, a toast is shown and
         * the flag is left as it was. Any other item stores the new state and notifies the
         * listener.
         */
        public void onSelected(CompoundButton view, int position, boolean selected) {
            DShareItem item = mItems.get(position);

            if (item != null) {
                if (item.getType() == DShareItem.TYPE.SHARE) {
                    view.setChecked(false);
                    ToastHelper.show(R.string.member_have_already_shared);
                } else {
                    item.setIsSelected(selected);
                    onSelectingChanged();
                }
            }
        }
    }

    public class MemberHeaderHolder extends Holder {

        @BindView(R.id.member_header_item__button__toggle_button)   public ToggleButton mButton;
        @BindView(R.id.member_header_item__title__text_view)        public TextView mName;

        private Context mContext;

        public MemberHeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mContext = view.getContext();
        }

        @Override
        public void render(DShareItem item) {
            // If getName returns 5, the title reads the contacts string followed by " (5)".
            mName.setText(mContext.getResources().getString(R.string.contacts) + " (" + item.getName() + ")");

            // Cleared first because setChecked below, and the rebind that notifyDataSetChanged
            // triggers, would otherwise call selectAll or unselectAll again.
            mButton.setOnCheckedChangeListener(null);
            boolean selectedAll = isSelectedAll();
            if (selectedAll) {
                mButton.setChecked(selectedAll);
            }
            // Checking sets the flag on every item and unchecking clears it on every item, header
            // and SHARE rows included.
            mButton.setOnCheckedChangeListener((v, checked) -> {
                if (checked) {
                    selectAll();
                } else {
                    unselectAll();
                }
            });
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows so each check box shows its new flag before the
     * listener is told.
     */
    private void selectAll() {
        for (DShareItem item : mItems) {
            item.setIsSelected(true);
        }
        notifyDataSetChanged();
        onSelectingChanged();
    }

    private void unselectAll() {
        for (DShareItem item : mItems) {
            item.setIsSelected(false);
        }
        notifyDataSetChanged();
        onSelectingChanged();
    }

    /**
     * Only CONTACT items count, so an empty list, or one holding only headers and SHARE items,
     * gives true.
     */
    private boolean isSelectedAll() {
        for (DShareItem item : mItems) {
            if (item.getType() == DShareItem.TYPE.CONTACT && !item.getIsSelected()) {
                return false;
            }
        }
        return true;
    }

    private void onSelectingChanged() {
        if (mListener != null) {
            mListener.onSelectItem();
        }
    }

    public void addListener(Listener listener) {
        mListener = listener;
    }
}
