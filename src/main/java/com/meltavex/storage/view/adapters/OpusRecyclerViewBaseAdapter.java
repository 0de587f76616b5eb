package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.items.AppItem;

import java.util.ArrayList;

/**
 * The {@link OpusRecyclerViewBaseAdapter} is responsible for managing the link between the data
 * source (in this case an {@link ArrayList}) and the list view.<br>
 * This is a base class that holds methods and variables that are common to all of the adapters.
 * <p>
 * A {@link RecyclerView.Adapter} is used to connect the data layer to the UI.
 */
public abstract class OpusRecyclerViewBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ArrayList<AppItem> mAppItems = new ArrayList<>();
    protected Context mContext;
    protected ImageLoader mImageLoader;
    protected LayoutInflater mInflater;
    protected View mAnimationView;
    protected AppItem mAnimationItem;
    protected OpusRecyclerViewBaseHolder.OpusItemClickListener mItemClickListener;
    protected OpusRecyclerViewBaseHolder.OpusItemLongClickListener mItemLongClickListener;
    protected Controller mController;

    /**
     * @param context the context of the calling activity
     * @param appItems the data source
     * @param clickListener the object implementing the single click interface
     * @param longClickListener the object implementing the long click interface
     *
     * @see OpusRecyclerViewBaseHolder.OpusItemClickListener
     * @see OpusRecyclerViewBaseHolder.OpusItemLongClickListener
     */
    public OpusRecyclerViewBaseAdapter(Context context, ArrayList<AppItem> appItems,
                                       OpusRecyclerViewBaseHolder.OpusItemClickListener clickListener,
                                       OpusRecyclerViewBaseHolder.OpusItemLongClickListener longClickListener) {
        this.mContext = context;
        // The list is kept by reference, not copied, so changes the caller makes to it show up
        // here once the adapter is notified.
        this.mAppItems = appItems;
        this.mImageLoader = ImageLoader.getInstance(context);
        this.mInflater = LayoutInflater.from(context);
        // The controller is fetched through the content resolver, so the context must not be null
        // here.
        this.mController = Controller.getInstance(context.getContentResolver());
        this.mItemClickListener = clickListener;
        this.mItemLongClickListener = longClickListener;
    }

    /**
     * Returns the size of {@link #mAppItems}.
     *
     * @see RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        return mAppItems.size();
    }

    /**
     * Restores the normal background on the view that was animating and clears the flag on its
     * item, so at most one item looks animated after a call.
     */
    public void clearAnimation() {
        if (mAnimationView != null) {
            mAnimationView.clearAnimation();
            mAnimationView.setBackgroundResource(R.drawable.grid_cell_icon_animation_selector);
            mAnimationView = null;
        }
        if (mAnimationItem != null) {
            mAnimationItem.isAnimation = false;
            mAnimationItem = null;
        }
    }

    /**
     * Sets the animation.
     *
     * @param index the index of the item in the list
     * @param view the view displaying the picture
     */
    protected void setAnimation(int index, View view) {
        // An index outside the list or a null view is ignored silently instead of throwing.
        if (mAppItems == null || index < 0 || index >= mAppItems.size() || view == null) {
            return;
        }
        AppItem item = mAppItems.get(index);
        if (item.isAnimation) {
            // Only one item is tracked at a time, so an earlier flagged item is reset first.
            if (mAnimationItem != null && mAnimationItem != item) {
                clearAnimation();
            }
            view.setBackgroundResource(R.drawable.grid_cell_icon_animation_pressed);
            if (view.getAnimation() == null) {
                // A new animation starts only when no item is tracked, so binding the tracked
                // item again does not restart it; the item becomes the tracked item below.
                if (mAnimationItem == null && mAnimationView == null) {
                    view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha));
                }
            }
            // The last flagged view bound is the one clearAnimation() will reset, even if its
            // animation was never started here.
            mAnimationItem = item;
            mAnimationView = view;
        } else {
            // A recycled view may still carry the animation from an earlier item, so an unflagged
            // item has its background and animation reset.
            view.setBackgroundResource(R.drawable.grid_cell_icon_animation_selector);
            view.clearAnimation();
        }
    }
}
