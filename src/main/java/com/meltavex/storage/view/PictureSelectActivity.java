package com.meltavex.storage.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ListView;

import com.meltavex.storage.R;
import com.meltavex.storage.custom.imageloader.Loader;
import com.meltavex.storage.view.adapters.PictureGallery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

/**
 * Lets the user pick photos and videos of the device gallery, grouped by day, for upload into
 * the folder given under "folder_id". The chosen paths are returned under "selected_paths".
 */
public class PictureSelectActivity extends AppCompatActivity {

    public static final String FOLDER_ID = "folder_id";
    public static final String SELECTED_PATHS = "selected_paths";
    private static final int MAX_UPLOAD = 300;

    /**
     * The number of selected items, shared with the gallery adapter.
     */
    public static int countOfSelectedFile = 0;

    private final ArrayList<GalleryItem> mSelected = new ArrayList<>();
    private Button mUploadButton;

    private final BroadcastReceiver mCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUploadButton(intent.getIntExtra("count", 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_select_activity);
        countOfSelectedFile = 0;

        mUploadButton = (Button) findViewById(R.id.picture_select_upload);
        mUploadButton.setOnClickListener(v -> returnSelection());
        registerReceiver(mCountReceiver, new IntentFilter("change button text"));

        ListView list = (ListView) findViewById(R.id.picture_select_list);
        list.setAdapter(new PictureGallery(buildGallery()));
    }

    private PictureGalleryPO buildGallery() {
        PictureGalleryPO po = new PictureGalleryPO();
        po.context = this;
        po.isSelectedList = mSelected;
        po.foldId = getIntent().getStringExtra(FOLDER_ID);
        po.loader = Loader.getInstance();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        po.rowLength = Math.max(1, metrics.widthPixels / cell);

        ArrayList<GalleryItem> all = new ArrayList<>();
        all.addAll(queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false));
        all.addAll(queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true));
        // Newest first, as the gallery shows them.
        java.util.Collections.sort(all, (a, b) -> Long.compare(b.dateTaken, a.dateTaken));

        int lastGroup = 0;
        ArrayList<GalleryItem> row = null;
        for (int i = 0; i < all.size(); i++) {
            GalleryItem item = all.get(i);
            item.pos = i;
            po.idList.add(item.id);
            po.identifierList.add(String.valueOf(item.id));
            Date day = startOfDay(item.dateTaken);
            item.groupId = (int) day.getTime();
            if (row == null || item.groupId != lastGroup) {
                po.dateList.add(day);
                row = null;
                lastGroup = item.groupId;
            }
            if (row == null || row.size() == po.rowLength) {
                row = new ArrayList<>();
                po.dateList.add(row);
            }
            row.add(item);
            po.groupCount.put(item.groupId, po.groupCount.get(item.groupId) + 1);
        }
        return po;
    }

    private ArrayList<GalleryItem> queryMedia(android.net.Uri uri, boolean isVideo) {
        ArrayList<GalleryItem> items = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null) {
                return items;
            }
            while (cursor.moveToNext()) {
                GalleryItem item = new GalleryItem();
                item.id = cursor.getLong(0);
                item.path = cursor.getString(1);
                item.name = cursor.getString(2);
                item.dateTaken = cursor.getLong(3) * 1000L;
                item.isVideo = isVideo;
                items.add(item);
            }
        } catch (SecurityException e) {
            Timber.e(e, "No permission to read the gallery");
        }
        return items;
    }

    private static Date startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private void updateUploadButton(int count) {
        mUploadButton.setEnabled(count > 0 && count <= MAX_UPLOAD);
        mUploadButton.setText(getString(R.string.select) + (count > 0 ? " (" + count + ")" : ""));
    }

    private void returnSelection() {
        ArrayList<String> paths = new ArrayList<>();
        for (GalleryItem item : mSelected) {
            paths.add(item.path);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(SELECTED_PATHS, paths);
        data.putExtra(FOLDER_ID, getIntent().getStringExtra(FOLDER_ID));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mCountReceiver);
        super.onDestroy();
    }

    /**
     * One photo or video of the gallery.
     */
    public static class GalleryItem {
        public long id;
        public String path;
        public String name;
        public long dateTaken;
        public int pos;
        public int groupId;
        public boolean isVideo;
        public boolean selected;
    }

    /**
     * What the gallery adapter is built from: the day separators (Date) and rows
     * (ArrayList of GalleryItem) in display order, and the selection state.
     */
    public static class PictureGalleryPO {
        public Context context;
        public ArrayList<GalleryItem> isSelectedList = new ArrayList<>();
        public ArrayList<String> identifierList = new ArrayList<>();
        public ArrayList<Long> idList = new ArrayList<>();
        public String foldId;
        public ArrayList<Object> dateList = new ArrayList<>();
        public int rowLength;
        public Loader loader;
        public SparseIntArray groupCount = new SparseIntArray();
    }
}
