package com.meltavex.storage.view.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltavex.storage.interfaces.ItemClickView;
import com.meltavex.storage.interfaces.OnClickViewListener;
import com.meltavex.storage.interfaces.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: each row view gets its position, the click
 * listener and its item.
 */
public abstract class BaseAdapter<T, V extends View & ViewModel & ItemClickView, H extends BaseViewHolder<V>> extends RecyclerView.Adapter<H> {

    protected List<T> mContent = new ArrayList<>();
    protected OnClickViewListener mClickListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(H holder, int position) {
        V view = holder.getView();
        view.setPosition(position);
        view.setClickListener(mClickListener);
        T item = mContent.get(position);
        if (item != null) {
            view.setData(item);
        }
    }

    public void setClickListener(OnClickViewListener listener) {
        mClickListener = listener;
    }

    public void setData(List<T> content) {
        if (content != null) {
            mContent = content;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mContent.size();
    }
}
