/*
 * Shows a list of shared nodes in a RecyclerView, one inflated row per DSharedNodeItem.
 * onCreateViewHolder inflates the row and SharedHolder binds its views. onBindViewHolder passes
 * the item at the position to render, which sets the icon, on-device and lock badges, divider,
 * name style and text, and click handlers. Clicks are mapped back to the item through the holder's
 * current adapter position and reported to the Listener. The adapter and its holders share the
 * single mItems list and listener field.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.item.DSharedNodeItem;
import com.meltavex.storage2.presentation.utils.mime.MimeRenderer;

import java.util.List;

public class SharedNodeAdapter extends RecyclerView.Adapter<SharedNodeAdapter.SharedHolder> {

    /**
     * Read directly on every bind, count and click; addItems only swaps the reference and makes no
     * notify call.
     */
    private List<DSharedNodeItem> mItems;

    /**
     * May be null; both click paths check it before calling.
     */
    private Listener listener;

    public SharedNodeAdapter(List<DSharedNodeItem> items, Listener listener) {
        addItems(items);
        addListener(listener);
    }

    public void addItems(List<DSharedNodeItem> items) {
        mItems = items;
    }

    public List<DSharedNodeItem> getItems() {
        return mItems;
    }

    @Override
    public SharedHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shared_node_item, parent, false);
        return new SharedHolder(view);
    }

    @Override
    public void onBindViewHolder(SharedHolder holder, int i) {
        holder.render(mItems.get(i));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void addListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a tap on the whole row (onItemOpen) and for a tap on the row's more-menu icon
     * (onMenuOpen), each given the item at the tapped position.
     */
    public interface Listener {
        void onItemOpen(DSharedNodeItem item);
        void onMenuOpen(DSharedNodeItem item);
    }

    public class SharedHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.shared_node_item__icon__image_view) public ImageView mIcon;
        @BindView(R.id.queue_state) public ImageView mOnDeviceIcon;
        @BindView(R.id.shared_node_item__name__text_view) public TextView mName;
        @BindView(R.id.shared_node_item__info__text_view) public TextView mInfo;
        @BindView(R.id.shared_node_item__more_menu__image_view) public ImageView mMenu;
        @BindView(R.id.shared_node_item__divider__view) public View mDivider;
        @BindView(R.id.shared_node_item_lock_icon) public ImageView mLock;

        public SharedHolder(View view) {
            super(view);

            // Fills the @BindView fields from this row's view, so they are set before render runs.
            ButterKnife.bind(this, itemView);
        }

        public void render(DSharedNodeItem item) {
            renderIcon(item);
            renderDivider();

            // Reuses the current typeface and changes only the style, so a recycled row can switch
            // between bold and normal without losing its font family.
            Typeface typeface = mName.getTypeface();


            // Bold marks an item not yet seen: isseen must be non-null and not equal to "Y"
            // ignoring case, and the share owner's uid must fail OpusHelper.isMyByUid. A null
            // isseen, "y", or an owner uid that passes that check gives normal style.
            if (item.getIsseen() != null &&
                (!"Y".equalsIgnoreCase(item.getIsseen()) &&
                    !OpusHelper.isMyByUid(item.getShareOwnerUid()))
                    ) {
                    mName.setTypeface(typeface, Typeface.BOLD);
            } else {
                    mName.setTypeface(typeface, Typeface.NORMAL);

            }

            mName.setText(item.getName());
            mInfo.setText(item.getInfo());

            // The position is read at click time, not captured at bind time, so a row that has
            // moved since binding still opens the right item.
            itemView.setOnClickListener(v -> openItem(getAdapterPosition()));
            mMenu.setOnClickListener(v -> openActionMenu(getAdapterPosition()));
        }

        private void renderIcon(DSharedNodeItem item) {
            if (item == null) return;

            NodeDescriptor.Type type = item.getType();

            // -1 marks no matching type; in that case setImageResource is skipped and the view
            // keeps whatever image it already had.
            int iconId = -1;

            if (type == NodeDescriptor.Type.SHARED_FILE || type == NodeDescriptor.Type.SHARED_PINNED_FILE) {
                iconId = MimeRenderer.getDetailedFileIconId(mIcon.getContext(), item.getName());
            } else if (type == NodeDescriptor.Type.SHARED_FOLDER) {
                // For example, an unlocked SHARED_FOLDER with count 0 gets ic_folder_empty_24_px
                // and with count 3 gets ic_folder_24_px. A locked one gets ic_fa_folder whatever
                // its count. Pinned folders have no empty variant.
                if (item.getNodeEntity().getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED) {
                    iconId = R.drawable.ic_fa_folder;
                } else {
                    if (item.getCount() > 0) {
                        iconId = R.drawable.ic_folder_24_px;
                    } else {
                        iconId = R.drawable.ic_folder_empty_24_px;
                    }
                }
            } else if (type == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                if (item.getNodeEntity().getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED) {
                    iconId = R.drawable.ic_fa_folder;
                } else {
                    iconId = R.drawable.ic_folder_24_px;
                }
            } else if (type == NodeDescriptor.Type.SHARED_LIST) {
                iconId = R.drawable.ic_list_24_px;
            }

            if (iconId != -1) {
                mIcon.setImageResource(iconId);
            }

            // The on-device badge shows only for the queued state; every other queue state hides
            // it with GONE so it takes no space.
            if (item.getQueueState() == LocalConstant.QUEUE_STATE_QUEUED) {
                mOnDeviceIcon.setVisibility(View.VISIBLE);
            } else {
                mOnDeviceIcon.setVisibility(View.GONE);
            }

            // The lock badge applies to files only; folders show their lock through the icon
            // chosen above.
            if ((type == NodeDescriptor.Type.SHARED_FILE) ||
                    (type == NodeDescriptor.Type.SHARED_PINNED_FILE)) {
                if (item.getNodeEntity().getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED) {
                    mLock.setVisibility(View.VISIBLE);
                } else {
                    mLock.setVisibility(View.GONE);
                }
            } else {
                mLock.setVisibility(View.GONE);
            }
        }

        private void renderDivider() {
            // The first row hides its divider with INVISIBLE, which keeps the divider's space so
            // that row's height matches the others.
            if (getAdapterPosition() == 0) {
                mDivider.setVisibility(View.INVISIBLE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
        }

        private void openItem(int position) {
            // NO_POSITION means the holder is no longer tied to an adapter item, for example after
            // removal, so the click is dropped.
            if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemOpen(mItems.get(position));
        }

        private void openActionMenu(int position) {
            if (listener != null && position != RecyclerView.NO_POSITION) listener.onMenuOpen(mItems.get(position));
        }
    }
}
