/*
 * Feeds a ViewPager with zoomable picture pages. instantiateItem inflates a page, records its
 * PhotoView and TextView by position, and either shows the bitmap from an in-memory LRU cache
 * keyed by dbid or starts an AsyncBitmapLoader, first resolving a local path for Dropbox and
 * Google Drive items. The loader decodes the picture off the main thread, applies the EXIF
 * rotation, then caches and shows the result, or shows a placeholder icon and marks the index as
 * failed. The owner must forward page changes to onPageSelected, which shows or loads the selected
 * bitmap and then clears temporary files of pages far behind it. saveCache and loadCache park one
 * bitmap on the parent and put it back into the cache.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.view.PictureViewComponent;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.inject.Inject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicturePagerAdapter extends PagerAdapter {

    /**
     * Number of pages on the trailing side of the selected page whose temporary files are kept;
     * pages further back are cleared in clearCacheInSdcardIfNeed.
     */
    private static final int CACHED_IN_SDCARD_AMOUNT = 10;
    private LruCache<String, Bitmap> mMemoryCache;
    private ArrayList<ViewerItem> mImageList;
    private LayoutInflater mInflater;
    /**
     * Filled by the application component during construction and passed to GoogleDriveHelper when
     * a Google Drive item is opened; package-private so the members injector can assign it.
     */
    @Inject
    ServerConfig serverConfig;

    private Context mContext;
    private PictureViewComponent parent;
    /**
     * Page views keyed by pager position, so the loader and setBitmap can reach the views of a
     * page after it was instantiated.
     */
    private SparseArray<PhotoView> mPicViewList = new SparseArray<>();
    private SparseArray<TextView> mPicTextList = new SparseArray<>();

    /**
     * The mImageList picture index of the corresponding model.
     */
    private int originalIndex = -1;

    /**
     * Represent the slide pictures is come from pinned folder or picture.
     */
    private boolean lazyMode = false;

    /**
     * Marks indexes whose background load returned true; clearCacheByIndex clears the temporary
     * file only for these and then resets the flag to false.
     */
    private SparseArray<Boolean> cachedFlags = new SparseArray<>();

    /**
     * Marks the indexes whose last finished load produced no bitmap.
     */
    private SparseBooleanArray loadFailedFlags = new SparseBooleanArray();

    public PicturePagerAdapter(Context context, ArrayList<ViewerItem> array, PictureViewComponent parent, int curIndex) {
        // Injection runs first so serverConfig is set before any page is instantiated.
        MeltaVexApplication.getApp().appComponent().inject(this);
        this.mContext = context;
        this.mImageList = array;
        this.parent = parent;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.originalIndex = curIndex;

        // The mode is taken from the first item only; an empty list leaves lazyMode false.
        if (array.size() > 0) {
            lazyMode = array.get(0).isPinItem();
        }
        // Use a quarter of the maximum heap for the bitmap cache.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory()) / 4;
        // The limit is a byte count, so sizeOf must report bytes; for a 1000x800 ARGB_8888 bitmap
        // the row is 4000 bytes, giving 3,200,000.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page rebuild on notifyDataSetChanged().
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the inflated page view itself as the key object, so identity is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.picture_viewer_item_layout, container, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.uilpv_pv);
        final TextView photoTextView = (TextView) view.findViewById(R.id.uilpv_tv);

        mPicViewList.append(position, photoView);
        mPicTextList.append(position, photoTextView);

        // Index 0 puts the new page first among the container's children.
        container.addView(view, 0);
        final ViewerItem item = mImageList.get(position);

        Bitmap bitmap = null;
        // A null dbid skips both the cache lookup and loading, so such a page stays empty.
        if (item.dbid != null) {
            bitmap = mMemoryCache.get(item.dbid);
        }
        if (bitmap == null) {
            if ((item.dbid != null)) {
                if (item.isFromDropbox()) {
                    // The cloud helpers deliver the local path through a callback, so loading
                    // starts only after that path is stored on the item.
                    DropboxHelper.openMediaFile(item.accountNode, (node, path) -> {
                        item.path = path;
                        loadBitmap(item, position);
                    });
                } else if (item.isFromGoogleDrive()) {
                    GoogleDriveHelper.openMediaFile(item.accountNode, serverConfig, (node, path) -> {
                        item.path = path;
                        loadBitmap(item, position);
                    });
                } else {
                    loadBitmap(item, position);
                }
            }
        } else {
            photoView.setImageBitmap(bitmap);
        }

        // Rotation applies only to a bitmap already in the cache; it turns it 90 degrees once,
        // replaces the cache entry and resets the flag so a rebuilt page does not turn it again.
        if (item.rotated && bitmap != null) {
            item.rotated = false;
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            mMemoryCache.put(item.dbid, rotatedBitmap);
            photoView.setImageBitmap(rotatedBitmap);
        }

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Tapping the photo asks the parent to leave immersive mode.
                parent.exitImmersiveMode();
            }

        });
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private boolean checkLoaded(int position) {
        PhotoView photoView = mPicViewList.get(position);
        ViewerItem picItem = mImageList.get(position);
        Bitmap bitmap = mMemoryCache.get(picItem.dbid);
        // Counts as loaded only when the page view exists, its bitmap is cached, and the view
        // reports a display rectangle for a drawable; setBitmap calls this only after checking
        // that dbid is not null.
        return photoView != null && bitmap != null && photoView.getDisplayRect() != null;
    }

    /**
     * Order matters: the selected page is served first, then the old and new index decide the
     * clearing direction, and only then is originalIndex replaced.
     */
    public void onPageSelected(int selectedIndex) {
        setBitmap(selectedIndex);
        clearCacheInSdcardIfNeed(originalIndex, selectedIndex);
        originalIndex = selectedIndex;
    }

    /**
     * Clear the cache in the sd card.
     */
    private void clearCacheInSdcardIfNeed(int originalIndex, int selectedIndex) {
        if (originalIndex < 0) {
            return;
        }

        // Example with ten kept pages: moving forward to 15 gives boundary 5 and clears indexes 0
        // to 5; moving back to 14 in a 30-item list gives boundary 24 and clears 24 to 29; moving
        // forward to 7 gives -3, which is out of range, so nothing is cleared.
        boolean isNextDirection = originalIndex < selectedIndex;
        int boundaryIndex = isNextDirection ? selectedIndex - CACHED_IN_SDCARD_AMOUNT : selectedIndex + CACHED_IN_SDCARD_AMOUNT;
        if (boundaryIndex < 0 || boundaryIndex >= mImageList.size()) {
            return;
        }

        if (isNextDirection) {
            for (int i = 0; i <= boundaryIndex; i++) {
                clearCacheByIndex(i);
            }
        } else {
            for (int i = boundaryIndex; i < mImageList.size(); i++) {
                clearCacheByIndex(i);
            }
        }
    }

    private void clearCacheByIndex(int index) {
        // The null check is needed because SparseArray returns null for an index that was never
        // loaded.
        if (cachedFlags.get(index) != null && cachedFlags.get(index)) {
            ViewerItem item = mImageList.get(index);
            Controller.getInstance().clearTempTackFile(item.name);
            cachedFlags.put(index, false);
        }
    }

    private void setBitmap(int index) {
        ViewerItem item = mImageList.get(index);
        if (item.dbid == null) {
            return;
        }
        Bitmap bitmap = mMemoryCache.get(item.dbid);
        if (!checkLoaded(index)) {
            // In lazy mode the selected page is loaded here when it is not cached yet.
            if (lazyMode) {
                if (bitmap == null) {
                    new AsyncBitmapLoader(item, index).execute();
                } else {
                    mPicViewList.get(index).setImageBitmap(bitmap);
                }
            } else {
                if (bitmap == null) {
                    // Outside lazy mode the bitmap is loaded by instantiateItem, so the dialog is
                    // shown while that load runs, unless that load already failed.
                    if (!loadFailedFlags.get(index)) {
                        // Outside lazy mode the load started by instantiateItem is expected to
                        // hide the dialog when it finishes.
                        parent.showProgressDialog();
                    }
                } else {
                    // The page view may not exist yet, so it is checked before use.
                    if (mPicViewList.get(index) != null)
                        mPicViewList.get(index).setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Decodes one item's picture in the background and applies its outcome to the page at index;
     * picVO and index are fixed at construction.
     */
    private class AsyncBitmapLoader extends AsyncTask<Void, Void, Boolean> {
        private ViewerItem picVO;
        private int index;
        private Bitmap mBitmap = null;

        /**
         * AsyncBitmapLoader constructor.
         *
         * @param picVO picture view item
         * @param index index of list
         */
        public AsyncBitmapLoader(ViewerItem picVO, int index) {
            this.picVO = picVO;
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is tied to the page currently shown, compared by file name, so
            // loads of neighbouring pages run without it.
            if (picVO.name.equals(parent.getCurrentName())) {
                parent.showProgressDialog();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // cachedFlags follows the task result alone, while loadFailedFlags also requires a
            // bitmap, so a true result with a null bitmap is cached yet counted as failed.
            if (result) {
                cachedFlags.put(index, true);
            }
            loadFailedFlags.put(index, !(result && mBitmap != null));
            if (picVO.name.equals(parent.getCurrentName())) {
                parent.hideProgressDialog();
            }
            PhotoView pvPhotoView = mPicViewList.get(index);
            TextView tvPhotoText = mPicTextList.get(index);
            if (result && mBitmap != null) {
                mMemoryCache.put(picVO.dbid, mBitmap);
                // Returns the pager to the parent's current index before the bitmap is shown.
                parent.pager.setCurrentItem(parent.curIndex);
                pvPhotoView.setImageBitmap(mBitmap);
                tvPhotoText.setVisibility(View.GONE);
                parent.setTimerForHideBar();
                // isavailable records the outcome on the item: 1 after a shown bitmap, 0 after a
                // failure.
                picVO.isavailable = 1;
            } else {
                try {
                    // Setting the placeholder can itself run out of memory; in that case the whole
                    // bitmap cache is emptied.
                    pvPhotoView.setImageResource(R.drawable.dashboard_file_picture_icon);
                } catch (Throwable e) {
                    e.fillInStackTrace();
                    if (e instanceof OutOfMemoryError) {
                        LogHelper.e("OOM, release memory cache");
                        mMemoryCache.evictAll();
                    }
                }

                picVO.isavailable = 0;

                // The file belongs to someone else: tell the user the owner unshared it.
                if (!OpusHelper.isMy(picVO.owner)) {
                    tvPhotoText.setText(String.format(mContext.getString(R.string.notification_file_was_unshared_message), picVO.owner));
                    tvPhotoText.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            Controller controller = Controller.getInstance(mContext.getContentResolver());
            try {
                // The bitmap may still be null here; the task then returns true and onPostExecute
                // treats it as a failure.
                mBitmap = controller.loadImage(picVO, parent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                // Errors other than a missing file are logged and the task returns false.
                e.fillInStackTrace();
                e.printStackTrace();
                if (e instanceof OutOfMemoryError) {
                    LogHelper.e("OOM, release memory cache");
                    mMemoryCache.evictAll();
                }
                return false;
            }

            // Holds an EXIF orientation value; "1" means no rotation and is used when no other
            // source gives one.
            String degree = "1";

            // Pinned items and pinned files carry their orientation on the item; other local files
            // read it from their database record, and remote paths keep "1".
            if (picVO.isPinItem()) {
                degree = "" + picVO.tackedExifRotation;
            } else if (picVO.isPinnedFile()) {
                degree = "" + picVO.tackedExifRotation;
            } else {
                if (DownloadHelper.isUrlLocal(picVO.path)) {
                    FileVO vo = controller.getFileByDBID(picVO.dbid);
                    degree = vo != null ? vo.picRotation : "1";
                }
            }

            Matrix matrix = new Matrix();

            // EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees; any other value leaves
            // the bitmap as decoded.
            if ("6".equals(degree)) {
                matrix.postRotate(90);
            } else if ("3".equals(degree)) {
                matrix.postRotate(180);
            } else if ("8".equals(degree)) {
                matrix.postRotate(270);
            } else {
                matrix = null;
            }

            if (matrix != null && mBitmap != null) {
                // createBitmap with filtering returns a rotated copy, which replaces the decoded
                // bitmap.
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                        mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            }
            return true;
        }
    }

    /**
     * Copies the cached bitmap for picid and its key onto the parent; nothing changes when the key
     * is null or not cached.
     */
    public void saveCache(String picid) {
        if (picid != null && mMemoryCache.get(picid) != null) {
            parent.cachedBitmapKey = picid;
            parent.cachedBitmap = mMemoryCache.get(picid);
        }
    }

    public void loadCache() {
        if (parent.cachedBitmapKey != null) {
            // Puts the parked bitmap back into this adapter's cache and clears the parent's
            // fields, so it is restored only once.
            mMemoryCache.put(parent.cachedBitmapKey, parent.cachedBitmap);
            parent.cachedBitmapKey = null;
            parent.cachedBitmap = null;
        }
    }

    private void loadBitmap(ViewerItem imageItem, int index) {
        // Each call creates a new task, because an AsyncTask can be executed only once.
        new AsyncBitmapLoader(imageItem, index).execute();
    }
}
