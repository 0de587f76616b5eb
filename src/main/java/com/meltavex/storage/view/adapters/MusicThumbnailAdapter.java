package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.model.server.OpusProxy;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.util.ArrayList;

/**
 * ViewPager adapter of the audio players: one square cover picture per track of the play list,
 * the track's thumbnail or the music icon when it has none.
 */
public class MusicThumbnailAdapter extends PagerAdapter {

    private ArrayList<ViewerItem> mList;
    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    private final int mSize;

    public MusicThumbnailAdapter(ArrayList<ViewerItem> list, Context context, int width) {
        this(list, context, width, 0);
    }

    public MusicThumbnailAdapter(ArrayList<ViewerItem> list, Context context, int width, int height) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance(context);
        mSize = height > 0 ? Math.min(width, height / 2) : width;
    }

    public void updateData(ArrayList<ViewerItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mInflater.inflate(R.layout.music_thumbnail_item, container, false);
        ImageView thumbnail = (ImageView) page.findViewById(R.id.music_thumbnail);
        thumbnail.setLayoutParams(new FrameLayout.LayoutParams(mSize, mSize, android.view.Gravity.CENTER));
        ViewerItem item = mList.get(position);
        if (item.thumbnail_path != null && item.thumbnail_path.length() > 0) {
            mImageLoader.displayMusicIcon(OpusProxy.wrapUrl(item.thumbnail_path),
                    R.drawable.storage_file_music_icon, thumbnail);
        } else {
            thumbnail.setImageResource(R.drawable.storage_file_music_icon);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
