/*
 * Base list adapter that keeps at most one highlighted, pulsing cell. setAnimation marks the view
 * and AppItem of an item whose isAnimation flag is set, and first resets any different view it was
 * tracking. clearAnimation undoes both the view and the model flag. The animationView and
 * animationItem fields hold that single tracked pair between calls. setAnimation is protected, so
 * subclass binding code reaches it.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.items.AppItem;

import java.util.ArrayList;

public class AnimationItemAdapter extends BaseAdapter {
    /**
     * Backing list whose size getCount reports; setItems swaps this reference rather than copying
     * it.
     */
    protected ArrayList<AppItem> items = new ArrayList<AppItem>();
    protected Context context;
    protected LayoutInflater inflater;
    protected ImageLoader imageLoader;
    /**
     * The one view and item currently marked as animating; both are null when nothing is marked.
     */
    protected View animationView;
    protected AppItem animationItem;

    public AnimationItemAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Only the reference changes; views refresh once notifyDataSetChanged is called.
     */
    public void setItems(ArrayList<AppItem> items) {
        this.items = items;
    }

    /**
     * This method clear animation on any view.
     */
    public void clearAnimation() {
        // Stops the tracked view and restores its normal selector, so a recycled view no longer
        // shows the pressed background.
        if(animationView != null) {
            animationView.clearAnimation();
            animationView.setBackgroundResource(R.drawable.grid_cell_icon_animation_selector);
            animationView = null;
        }
        if(animationItem != null) {
            // The model flag is reset too; otherwise the next setAnimation call for this item
            // would mark it again.
            animationItem.isAnimation = false;
            animationItem = null;
        }
    }

    /**
     * This method manage to animation on view.
     * @param item - viewing object
     * @param convertView - animation view
     */
    protected void setAnimation(AppItem item, View convertView) {
        if(item.isAnimation && convertView != null) {
            // A different view was tracked, for example after the item's row was recycled, so the
            // old view is stopped and reset before the new one is taken.
            if(animationView != null && animationView != convertView) {
                animationView.clearAnimation();
                animationView.setBackgroundResource(R.drawable.grid_cell_icon_animation_selector);
                animationView = null;
            }
            convertView.setBackgroundResource(R.drawable.grid_cell_icon_animation_pressed);
            // The alpha animation starts only if this view isn't animating and nothing was tracked
            // before this call. On a first call with both fields null it starts. On a rebind into
            // the same view, animationView is non-null, so only the background is set and the
            // running animation continues. On a move to a new view, animationItem is still set, so
            // the new view gets no animation.
            if(convertView.getAnimation() == null) {
                if(animationItem == null && animationView == null) {
                    convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha));
                }
            }
            // Recorded after the start check, so that check sees the state from before this call.
            animationItem = item;
            animationView = convertView;
        }
    }
}
