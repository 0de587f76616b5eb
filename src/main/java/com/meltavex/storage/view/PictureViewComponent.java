/*
 * Shows a full-screen, swipeable pager of pictures passed in through the launching intent and
 * keeps its controls, loading screen and system bars in step with the selected page. The intent
 * supplies the item list, the start index and the parent folder; curIndex then follows the pager
 * and is the index every action uses. A page change can page in more items from the database,
 * after which the adapter is rebuilt around the new list. A 4-second CountDownTimer hides the
 * system bars again after they are shown, and opening menus or dialogs stops it. A Handler creeps
 * a progress bar forward while a picture loads, until hideProgressDialog sets it to 100.
 */
package com.meltavex.storage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage.asynctasks.PagingTask;
import com.meltavex.storage.asynctasks.RotationSaveTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.view.adapters.PicturePagerAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.dialogs.MeltaVexDialogFragement;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.dialog.NodeDeleteDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PictureViewComponent extends AbsBasicViewer implements MeltaVexDialogFragement.DialogFragmentDestroyListener {
    public static String IMAGES = "images";

    private ArrayList<ViewerItem> imagesAL;

    private int imageIndex;
    public static String IMAGE_INDEX = "image_index";
    public static String SIZES = "%SIZES%";
    public static int TAC_IMAGES_LIST_MAX_SIZE = 300;
    public int curIndex = 0;

    public ViewPager pager;
    private boolean hasPopup = false;

    public Bitmap cachedBitmap = null;
    public String cachedBitmapKey = null;

    private RotationSaveTask mRotationSaveTask = null;

    private final static int PROGRESS = 0x1;
    private ImageButton deleteAction;
    private ImageButton shareAction;
    private CountDownTimer countDownTimer;
    private ImageView imageBg;
    private ProgressBar mProgress;
    private RelativeLayout bgLayer;
    private Handler mHandler;
    private LinearLayout bottomView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Main Template
        setContentView(R.layout.layout_view_picture);

        isViewImage = true;

        pager = (ViewPager) findViewById(R.id.view_pager);

        mProgressbar = (ProgressBar) findViewById(R.id.loadingView);
        final Intent intent = getIntent();

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // The class loader must be set before reading the list so that the parcelled
            // ViewerItems can be rebuilt.
            extras.setClassLoader(ViewerItem.class.getClassLoader());
            imagesAL = extras.getParcelableArrayList(IMAGES);
            imageIndex = extras.getInt(IMAGE_INDEX);
            // The start index seeds curIndex, which the pager listener changes from here on;
            // imageIndex keeps the start value.
            curIndex = imageIndex;
            parentFolder = (ParcelableNodeDescriptor) extras.getParcelable("parentFolder");
        }

        initImgData();
        updateActionBar(getCurrentItem());

        deleteAction = (ImageButton) findViewById(R.id.deleteFileAction);
        shareAction = (ImageButton) findViewById(R.id.shareFileAction);

        deleteAction.setOnClickListener(view -> NodeDeleteDialog.showFileDelete(this, parentFolder, getCurrentNode()));

        shareAction.setOnClickListener(view -> shareFile());

        // Pictures in DROPBOX or DRIVE folders get no share button, and its listener is removed as
        // well.
        if(parentFolder != null && (NodeDescriptor.Type.DROPBOX == parentFolder.getType() || NodeDescriptor.Type.DRIVE == parentFolder.getType())){
            shareAction.setVisibility(View.GONE);
            shareAction.setOnClickListener(null);
        }

        imageBg = (ImageView) findViewById(R.id.imageThumbnail);
        bgLayer = (RelativeLayout) findViewById(R.id.loadingLayer);
        mProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        bottomView = (LinearLayout) findViewById(R.id.mBottomView);

        // For a shared file the bottom bar stays INVISIBLE, so it still takes up its space in the
        // layout.
        if(getCurrentItem() != null && getCurrentItem().isSharedFile()){
            bottomView.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        // On API 21 and higher the bottom bar is lifted by the navigation bar height so it sits
        // above the system navigation bar.
        if(lp != null && android.os.Build.VERSION.SDK_INT >= 21) {
            lp.bottomMargin = getNavigationBarHeight(this);
        }
        bottomView.setLayoutParams(lp);

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each PROGRESS message adds 1 and schedules the next one: every 30 ms up to 90,
                // then every 100 ms up to 98, then no more. Starting at 1, that is 89 steps of 30
                // ms (about 2.7 s) and 8 steps of 100 ms (0.8 s); the bar waits at 98 until
                // hideProgressDialog sets 100.
                switch (msg.what) {
                    case PROGRESS:
                        if(mProgress != null){
                            if(mProgress.getProgress() < 90) {
                                mProgress.incrementProgressBy(1);
                                mHandler.sendEmptyMessageDelayed(PROGRESS, 30);
                            } else if(mProgress.getProgress() < 98) {
                                mProgress.incrementProgressBy(1);
                                mHandler.sendEmptyMessageDelayed(PROGRESS, 100);
                            }
                        }
                    default:
                        break;
                }

                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pager is set back to curIndex after a configuration change so the same picture stays
        // on screen.
        this.pager.setCurrentItem(this.curIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        imageIndex = savedInstanceState.getInt(IMAGE_INDEX);
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // Only the start index is saved; onRestoreInstanceState reads it back under the same key.
        outstate.putInt(IMAGE_INDEX, imageIndex);
        super.onSaveInstanceState(outstate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean flag = super.onCreateOptionsMenu(menu);
        showSystemUI();
        return flag;
    }

    /**
     * Moves the progress bar below the action bar, starts the PROGRESS messages and shows the
     * system bars, then swaps the pager for the loading layer. The layer shows a blurred copy of
     * the item's first icon URL, with the file's cookie when the item is a file; with no icon URL
     * an empty string is passed instead.
     */
    public void showProgressDialog() {
        if(mProgress != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgress.getLayoutParams();
            if(layoutParams != null){
                layoutParams.topMargin = (int) this.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            }
            mProgress.setLayoutParams(layoutParams);
            mProgress.setProgress(1);
            mHandler.sendEmptyMessageDelayed(PROGRESS, 30);

            exitImmersiveMode();
        }

        pager.setVisibility(View.GONE);
        bgLayer.setVisibility(View.VISIBLE);

        ImageLoader loader = ImageLoader.getInstance(this);

        String cookie = null;
        AppItem item = getCurrentFile();
        if(ItemHelper.isFile(item)){
            FileItem file = (FileItem) item;
            cookie = file.cookie;
        }
        if (item.icon_urls != null && item.icon_urls.size() > 0) {
            loader.DisplayBlurImage(item.icon_urls.get(0), cookie, 0, imageBg);
        } else {
            loader.DisplayBlurImage("", 0, imageBg);
        }
    }

    /**
     * Undoes showProgressDialog: fills the bar, hides the loading layer and the system bars, and
     * shows the pager again.
     */
    public void hideProgressDialog() {
        mProgress.setProgress(100);
        bgLayer.setVisibility(View.GONE);
        hideSystemUI(true);
        pager.setVisibility(View.VISIBLE);
    }

    public String getCurrentName(){
        final AppItem item = getCurrentFile();
        if (item != null) {
            return item.name;
        }
        return null;
    }

    public void exitImmersiveMode(){
        showSystemUI();
        startTimer();
    }

    /**
     * Restarts the hide timer only while the action bar is showing; with the bar hidden there is
     * nothing to hide.
     */
    public void setTimerForHideBar(){
        if(mActionBar != null && mActionBar.isShowing()){
            startTimer();
        }
    }

    private void initImgData() {
        // The adapter is given curIndex as well as the list, and the pager is moved there before
        // the listener is attached.
        pager.setAdapter(new PicturePagerAdapter(getApplicationContext(), imagesAL, this, curIndex));

        pager.setCurrentItem(curIndex);
        pager.setOnPageChangeListener(onPageChange);
    }

    private ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // curIndex is updated first, as the paging check, the adapter, the icons and the
            // action bar all read the current item through it.
            curIndex = position;

            loadPageFromDbIfNeed();

            ((PicturePagerAdapter) pager.getAdapter()).onPageSelected(curIndex);

            updateIcons();

            // Management of the bar is shown, the timer is reset
            if(mActionBar != null && mActionBar.isShowing()){
                stopTimer();
                startTimer();
            }

            updateActionBarIcons();
            updateActionBar(getCurrentItem());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Logs a view event with the extension of the current picture's name and shows the overflow
     * item. If the item has isavailable == 1 the menu is rebuilt by updateMenu; otherwise only the
     * no-share item is hidden.
     */
    public void updateIcons() {
        ViewerItem item = imagesAL.get(curIndex);

        AnalyticsHelper.logEvent(Events.viewFileEvent(FileHelper.getFileExtension(item.name)));

        if (mActionbarMenu != null) {
            MenuItem actionMenu = mActionbarMenu.findItem(R.id.action_overflow);
            if(actionMenu != null){
                actionMenu.setVisible(true);
            }

            if (item != null && item.isavailable == 1) {
                updateMenu();
            } else {
                MenuItem menuShare = mActionbarMenu.findItem(R.id.action_file_no_share);
                if (menuShare != null) {
                    menuShare.setVisible(false);
                }
            }
        }
    }

    /**
     * Does nothing unless needLoadPageFromDb is set. The dbid of the current item is kept before
     * the load so that the old adapter can save its cache under it once the new page arrives.
     */
    private void loadPageFromDbIfNeed() {
        if (!needLoadPageFromDb) {
            return;
        }
        final String lastItemDbid = imagesAL.get(curIndex).dbid;
        loadItemsFromDbIfNeed(curIndex, getCurrentFile(), new PagingTask.ICallback() {
            @Override
            public void onPageDataReceived(ArrayList<FileVO> pageItems) {
                final ArrayList<ViewerItem> pagedItems = new ArrayList<>();
                for (FileVO fileVO : pageItems) {
                    final ViewerItem item = FileHelper.getPictureItem(fileVO);
                    pagedItems.add(item);
                }

                // A forward page is appended and the first halfPage items are dropped; a backward
                // page is prepended and the list is cut to its first 101 items. A fresh ArrayList
                // is built from the subList so that imagesAL no longer depends on the list it was
                // cut from.
                if(isForward){
                    imagesAL.addAll(pagedItems);
                    imagesAL = new ArrayList<>(imagesAL.subList(halfPage, imagesAL.size()));
                }else{
                    imagesAL.addAll(0, pagedItems);
                    imagesAL = new ArrayList<>(imagesAL.subList(0,101));
                }

                // After the list changes, indexFromPaging gives where the viewed picture now sits;
                // the adapter is then replaced because it was built on the old list.
                curIndex = indexFromPaging;

                ((PicturePagerAdapter) pager.getAdapter()).saveCache(lastItemDbid);

                pager.setAdapter(new PicturePagerAdapter(getApplicationContext(), imagesAL, PictureViewComponent.this, curIndex));
                ((PicturePagerAdapter) pager.getAdapter()).loadCache();
            }
        });
    }

    @Override
    protected int getPlayListSize() {
        return imagesAL != null ? imagesAL.size() : 0;
    }

    @Override
    protected ArrayList<ViewerItem> getItems() {
        return imagesAL;
    }

    @Override
    protected ViewerItem getCurrentItem() {
        // Gives null rather than throwing when curIndex is out of range, for example once the list
        // has shrunk.
        return (curIndex >= 0 && curIndex < imagesAL.size()) ? imagesAL.get(curIndex) : null;
    }

    @Override
    protected void updateCurrentItem(ViewerItem item) {
        // The item is replaced in place with remove and add at curIndex, so the list size and the
        // other indices do not change.
        if (curIndex >= 0 && imagesAL != null && curIndex < imagesAL.size()) {
            imagesAL.remove(curIndex);
            imagesAL.add(curIndex, item);
            super.updateCurrentItem(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The overflow popup is built by the menu factory and the close-player item is hidden. The
        // hide timer stops while the popup is open; on dismissal it restarts only if no menu item
        // was clicked, since onMenuItemClicked sets hasPopup and that flag is not cleared again
        // here.
        if (id == R.id.action_overflow) {
            final View view = findViewById(id);
            final PopupMenu popup = mMenuFactory.create(view, mMenuType);

            MenuItem close = popup.getMenu().findItem(R.id.action_close_player);
            if(close != null){
                close.setVisible(false);
            }

            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    if(!hasPopup){
                        startTimer();
                    }
                }
            });

            popup.show();
            stopTimer();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onMenuItemClicked() {
        hasPopup = true;
        if(mActionBar != null && mActionBar.isShowing()){
            stopTimer();
        }
    }

    @Override
    protected void removeItemsFromPlayList(final String dbid) {
        // When one picture or none is left, the viewer closes instead of showing an empty pager.
        if (imagesAL == null || imagesAL.size() == 1) {
            finish();
            return;
        }

        for (ViewerItem item : imagesAL) {
            // Only a pinned item with a matching dbid is removed, and the loop stops straight
            // after the first removal.
            if (item.isPinItem() && item.dbid.equals(dbid)) {
                imagesAL.remove(item);
                // On the first page the index stays at 0, otherwise it steps back one.
                if (curIndex > 0) {
                    curIndex--;
                }
                pager.getAdapter().notifyDataSetChanged();
                pager.setCurrentItem(curIndex);
                updateActionBar(getCurrentItem());
                break;
            }
        }
    }

    @Override
    protected boolean removeItemsFromPlayList(final boolean shouldTrashed) {
        // Drops every item that the controller no longer knows, or whose trashed state differs
        // from shouldTrashed. Always returns false unless the viewer closes because one item or
        // none is left.
        if (imagesAL == null || imagesAL.size() == 1) {
            finish();
            return true;
        }

        final Controller controller = Controller.getInstance();
        final ArrayList<Integer> toRemove = new ArrayList<>();

        // Indices are gathered from the end backwards, so removing them in that order never shifts
        // an index still waiting to be removed.
        for (int i = imagesAL.size() - 1; i >= 0; i--) {
            final FileVO fileVO = controller.getFileByDBID(imagesAL.get(i).dbid);

            if (fileVO == null) {
                toRemove.add(i);
                continue;
            }

            final boolean isTrashed = fileVO.isTrashed();
            if (isTrashed != shouldTrashed) {
                toRemove.add(i);
            }
        }

        int oldSize = imagesAL.size();
        // Unboxing to int calls remove by index, not by value. Each removal at or before curIndex
        // moves the current index back by one: with 5 items, curIndex 2 and toRemove [4, 1],
        // removing 4 leaves curIndex at 2 and removing 1 brings it to 1, which still points at the
        // same picture.
        for (int i : toRemove) {
            imagesAL.remove(i);
            if (i <= curIndex) {
                curIndex--;
            }
        }
        if(oldSize > imagesAL.size()){
            // If the current item itself was the first item and was removed, curIndex can reach
            // -1, so it is clamped to 0.
            if(curIndex < 0){
                curIndex = 0;
            }
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(curIndex);
            updateActionBar(getCurrentItem());
        }

        return false;
    }

    private void startTimerIfNeeded(){
        if(mActionBar != null && mActionBar.isShowing()){
            startTimer();
        }
    }

    @Override
    protected boolean onOverflowItemSelected(MenuItem menuItem) {
        // Rotate by 90 marks the item rotated and refreshes the pager at once, then saves the
        // rotation to the file in a RotationSaveTask. The task is kept so that onDestroy can
        // detach its callback and cancel it.
        switch(menuItem.getItemId()) {
            case (R.id.action_rotate_90) :
                FileVO fileVO = ItemHelper.getFile(getCurrentFile());
                if (fileVO != null) {
                    pictureRotated();
                    mRotationSaveTask = new RotationSaveTask(getApplicationContext(), fileVO, null);
                    mRotationSaveTask.execute();
                }
        }

        return super.onOverflowItemSelected(menuItem);
    }

    private void pictureRotated() {
        ViewerItem item = imagesAL.get(curIndex);
        item.rotated = true;
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Any running countdown is cancelled first so only one timer is ever active. With a 4000 ms
     * total and a 4000 ms interval, onTick does no work and onFinish runs once after 4 seconds.
     */
    private void startTimer(){
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(4000, 4000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The bars are hidden only when the loading layer is gone, so they stay visible
                // while a picture is still loading.
                if(bgLayer.getVisibility() == View.GONE){
                    hideSystemUI(true);
                }
            }
        };

        countDownTimer.start();
    }

    private void stopTimer(){
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume(){
        startTimerIfNeeded();
        super.onResume();
    }

    @Override
    public void onDestroy(){
        // The loading state is cleared and any rotation task is detached and cancelled before the
        // base class tears down; temporary controller data is cleared and the timer stopped
        // afterwards.
        hideProgressDialog();

        if (mRotationSaveTask != null) {
            mRotationSaveTask.resetCallBack();
            mRotationSaveTask.cancel(true);
            mRotationSaveTask = null;
        }

        super.onDestroy();

        controller.clearTemp();
        stopTimer();
    }

    @Override
    public void onDialogDestroy() {
        startTimerIfNeeded();
    }

    /**
     * Returns the system dimension navigation_bar_height in pixels, or 0 when hasNavBar says there
     * is no navigation bar or the resource is not found.
     */
    public static int getNavigationBarHeight(Context context) {
        if(hasNavBar(context)){
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }

        return 0;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = resources.getBoolean(id);

            // Check for override
            String value = getNavBarOverride();
            if ("1".equals(value))
                return false;
            else if ("0".equals(value))
                return true;

            return hasNav;
        } else { // Check for keys
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    // get navigation bar override
    private static String getNavBarOverride() {
        // Calls the hidden android.os.SystemProperties.get by reflection, and only on API 19 and
        // higher. Any Throwable is swallowed and null is returned, so hasNavBar falls back to the
        // resource value.
        String value = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                value = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return value;
    }
}
