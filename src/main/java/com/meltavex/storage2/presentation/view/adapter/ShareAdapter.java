/*
 * Lists the contacts an item is shared with, one row each showing a name and a permission label,
 * with a menu button per row. A tap on that button looks up the item at the holder's current
 * adapter position and hands it to an optional listener. The adapter keeps the caller's list as
 * given.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

    public interface Listener {
        void onMenuOpen(DShareItem item);
    }

    private List<DShareItem> mItems;
    private Listener listener;

    /**
     * No listener is set here, so menu taps do nothing until addListener is called.
     */
    public ShareAdapter(List<DShareItem> items) {
        addItems(items);
    }

    public ShareAdapter(List<DShareItem> items, Listener listener) {
        addItems(items);
        addListener(listener);
    }

    public void addItems(List<DShareItem> items) {
        mItems = items;
    }

    public List<DShareItem> getItems() {
        return mItems;
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shared_contact_item, parent, false);
        return new ShareHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {
        holder.render(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ShareHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.contact_item__icon__image_view)          public ImageView icon;
        @BindView(R.id.contact_item__name__text_view)           public TextView  name;
        @BindView(R.id.contact_item__info__text_view)           public TextView  info;
        @BindView(R.id.contact_item__more_menu__image_view)     public ImageView menu;

        private Context context;

        public ShareHolder(View view) {
            super(view);
            // Kept so that render can pass a Context to getPermissionLabel.
            context = view.getContext();
            ButterKnife.bind(this, itemView);
        }

        public void render(DShareItem item) {
            info.setText(item.getPermissionLabel(context));
            // Falls back to the email when StringHelper.isEmpty reports the name empty, so a
            // contact without a name still shows something.
            name.setText(StringHelper.isEmpty(item.getName()) ? item.getEmail() : item.getName());
            // getAdapterPosition is read at tap time rather than captured at bind, so the lookup
            // stays correct after items shift.
            menu.setOnClickListener(v -> openActionMenu(getAdapterPosition()));
        }

        private void openActionMenu(int position) {
            // NO_POSITION is returned while the holder is being removed or before layout, and such
            // taps are ignored.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onMenuOpen(mItems.get(position));
            }
        }
    }

    public void addListener(Listener listener) {
        this.listener = listener;
    }
}
