package com.meltavex.storage.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.xmpp.vo.StorageAssignedVO;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage.view.NotificationBaseActivity;
import com.meltavex.storage.view.NotificationViewActivity;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationItemMoveHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationOrderHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationShareViewHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationStorageAssignHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationSystemViewHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationTtlViewHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationViewHolder;
import com.meltavex.storage.view.renderer.NotificationItemRender;

import java.util.ArrayList;

/**
 * RecyclerView adapter of the notification screens: one row layout and holder per notification
 * type code, rendered by NotificationItemRender; a swiped row is marked seen and removed.
 */
public class NotificationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements NotificationViewActivity.ItemHelperSwipe {

    private static final int TYPE_STORAGE_ASSIGNED = 10;

    private final NotificationBaseActivity mActivity;
    private final MimeTypeHelper mMimeTypeHelper;
    private ArrayList<INotificationMessage> mItems = new ArrayList<>();

    public NotificationRecyclerAdapter(NotificationBaseActivity activity) {
        mActivity = activity;
        mMimeTypeHelper = MimeTypeHelper.getInstance();
    }

    /**
     * A null list empties the adapter; otherwise the given list is shown as it is.
     */
    public void swapDataset(ArrayList<INotificationMessage> items) {
        mItems = items != null ? items : new ArrayList<INotificationMessage>();
        notifyDataSetChanged();
    }

    public INotificationMessage getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getNotificationType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_STORAGE_ASSIGNED) {
            return new NotificationStorageAssignHolder(
                    inflater.inflate(R.layout.notification_storage_assign_item_layout, parent, false));
        }
        View view = NotificationItemRender.getViewDetailed(inflater, parent, viewType);
        switch (viewType) {
            case 0:
            case 1:
                return new NotificationViewHolder(view);
            case 2:
            case 3:
            case 4:
            case 5:
                return new NotificationItemMoveHolder(view);
            case 6:
            case 12:
                return new NotificationSystemViewHolder(view);
            case 8:
            case 9:
                return new NotificationShareViewHolder(view);
            case 11:
                return new NotificationTtlViewHolder(view);
            case 7:
                return new NotificationOrderHolder(view);
            default:
                return new NotificationViewHolder(
                        inflater.inflate(R.layout.notification_upload_item_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        INotificationMessage item = mItems.get(position);
        if (holder instanceof NotificationViewHolder) {
            NotificationItemRender.displayNotificationHolder(mActivity, (NotificationViewHolder) holder, item);
        } else if (holder instanceof NotificationItemMoveHolder) {
            NotificationItemRender.displayNotificationMoveHolder(mActivity, (NotificationItemMoveHolder) holder, item);
        } else if (holder instanceof NotificationSystemViewHolder) {
            NotificationItemRender.displayNotificationHolder(mActivity, (NotificationSystemViewHolder) holder, item, mMimeTypeHelper);
        } else if (holder instanceof NotificationShareViewHolder) {
            NotificationItemRender.displayNotificationHolder(mActivity, (NotificationShareViewHolder) holder, item, mMimeTypeHelper);
        } else if (holder instanceof NotificationTtlViewHolder) {
            NotificationItemRender.displayNotificationHolder(mActivity, (NotificationTtlViewHolder) holder, item);
        } else if (holder instanceof NotificationOrderHolder) {
            NotificationItemRender.renderPaymentFeedback(mActivity, item, (NotificationOrderHolder) holder);
        } else if (holder instanceof NotificationStorageAssignHolder) {
            bindStorageAssigned((NotificationStorageAssignHolder) holder, (StorageAssignedVO) item);
        }
    }

    private void bindStorageAssigned(NotificationStorageAssignHolder holder, StorageAssignedVO vo) {
        holder.mStorageName.setText(vo.storageName);
        holder.mStorageOwner.setText(vo.ownerName);
        holder.mStorageType.setText(mActivity.getString(R.string.notification_assigning_add, vo.ownerName, vo.storageName));
        holder.mOccurrenceTime.setText(DateUtils.formatDateToStringEn(vo.occurrenceTime));
        if (holder.mLongTouchButton != null) {
            holder.mLongTouchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The swiped notification is marked seen in the database and removed from the list.
     */
    @Override
    public void removeItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        INotificationMessage item = mItems.remove(position);
        notifyItemRemoved(position);
        mActivity.getController().updateNotificationStatus(item);
        if (mItems != mActivity.getNotifications()) {
            mActivity.getNotifications().remove(item);
        }
    }
}
