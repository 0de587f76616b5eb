package com.meltavex.storage2.presentation.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.item.DContactHeaderItem;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.item.DContactListItem;
import com.meltavex.storage2.presentation.view.ContactInfoActivity;
import com.meltavex.storage2.presentation.view.bottom_menu.ContactActionBottomMenu;
import com.meltavex.storage2.presentation.view.fragment.ContactsFragment;

import java.util.List;

/**
 * The contacts screen list: section headers, groups and contacts. A group opens its members, a
 * contact opens its info, and the more icon opens the row's actions.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<DContactListItem> mItems;
    private final Fragment mFragment;

    public ContactAdapter(@NonNull List<DContactListItem> items, @NonNull Fragment fragment) {
        mItems = items;
        mFragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == DContactListItem.TYPE_CONTACT_HEADER || viewType == DContactListItem.TYPE_GROUP_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.contact_header_item, parent, false));
        }
        return new ContactHolder(inflater.inflate(R.layout.contact_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DContactListItem item = mItems.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(item.getTitle());
        } else {
            ((ContactHolder) holder).render((DContactItem) item);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Removes the row on delete and recounts its section, otherwise puts the changed item in place
     * of the old one. Contact rows are also matched by email, which is what a delete of a contact
     * carries as its id.
     */
    public void updateItem(@NonNull DContactItem item, boolean isDelete) {
        for (int i = 0; i < mItems.size(); i++) {
            if (!(mItems.get(i) instanceof DContactItem)) {
                continue;
            }
            DContactItem old = (DContactItem) mItems.get(i);
            boolean same = old.getType() == item.getType()
                    && (TextUtils.equals(old.getId(), item.getId())
                    || old.getType() == DContactListItem.TYPE_CONTACT && TextUtils.equals(old.getInfo(), item.getId()));
            if (same) {
                if (isDelete) {
                    mItems.remove(i);
                    notifyItemRemoved(i);
                    recountSection(item.getType());
                } else {
                    mItems.set(i, item);
                    notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * Writes the count of the section holding rows of the given type into its header, as the
     * list was built: "Contacts (2)", or the bare name once the section is empty.
     */
    private void recountSection(int type) {
        int headerType = type == DContactListItem.TYPE_GROUP
                ? DContactListItem.TYPE_GROUP_HEADER : DContactListItem.TYPE_CONTACT_HEADER;
        int header = -1;
        int count = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getType() == headerType) {
                header = i;
            } else if (mItems.get(i).getType() == type) {
                count++;
            }
        }
        if (header >= 0) {
            String name = mItems.get(header).getTitle().replaceFirst(" \\(\\d+\\)$", "");
            mItems.set(header, new DContactHeaderItem(count > 0 ? name + " (" + count + ")" : name, headerType));
            notifyItemChanged(header);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(View view) {
            super(view);
            title = view.findViewById(R.id.contact_header_item__title__text_view);
        }
    }

    class ContactHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView info;
        final ImageView menu;

        ContactHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.contact_item__icon__image_view);
            name = view.findViewById(R.id.contact_item__name__text_view);
            info = view.findViewById(R.id.contact_item__info__text_view);
            menu = view.findViewById(R.id.contact_item__more_menu__image_view);
        }

        void render(DContactItem item) {
            boolean isGroup = item.getType() == DContactListItem.TYPE_GROUP;
            name.setText(item.getTitle());
            info.setText(item.getInfo());
            icon.setImageResource(isGroup ? R.drawable.ic_contact_group_default : R.drawable.ic_contact_default);
            itemView.setOnClickListener(v -> {
                if (isGroup) {
                    ContactsFragment.show(mFragment.getActivity(), item.getTitle(), item.getId());
                } else {
                    ContactInfoActivity.show(mFragment.getActivity(), item.getInfo());
                }
            });
            menu.setOnClickListener(v -> ContactActionBottomMenu.show(mFragment, item.getId(),
                    item.getTitle(), item.getInfo() != null ? item.getInfo() : "", item.getType(),
                    isGroup ? R.menu.contact_group_action_menu : R.menu.contact_action_menu));
        }
    }
}
