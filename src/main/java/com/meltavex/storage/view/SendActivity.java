/*
 * Takes files shared into the app through a send intent, turns each Uri into a SendTransferItem
 * with a local path, and asks the Controller for a share link, which it hands to ShareLinkManager.
 * onCreate reads the Uris, drops Google Drive legacy content, may request storage read permission,
 * and then builds the items. A single item is shared at once; several are shown in a three-column
 * grid where the user can remove entries before pressing send. Sharing waits until the tack
 * service reports REGISTERED, then fetches the link off the main thread. Subscriptions live in
 * mDisposable, which onPause disposes and onResume or a permission grant recreate.
 */
package com.meltavex.storage.view;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.PackageHelper;
import com.meltavex.storage.helpers.PermissionHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.SendTransferHolder;
import com.meltavex.storage.view.adapters.SendTransferAdapter;
import com.meltavex.storage.view.adapters.items.SendTransferItem;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.tack.lib.TackService;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;

import timber.log.Timber;

public class SendActivity extends AppCompatActivity {

    @BindView(R.id.selected_items)
    RecyclerView mRecyclerView;

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.countLabel)
    TextView mCountTv;

    @BindView(R.id.toolbarTitle)
    TextView mTitleView;

    @BindView(R.id.main_content)
    View mMainContent;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @Inject
    SharedPreferencesHelper mPreferencesHelper;

    @Inject
    ShareLinkManager mShareLinkManager;

    /**
     * Created only in multiple-item mode, and the remove listener calls it, so removal is
     * reachable only after handleMultipleItemMode has run.
     */
    private SendTransferAdapter mRecyclerAdapter;

    /**
     * Items shown in the grid and shared on send; saved under SHARING_SAVE in onSaveInstanceState
     * and read back in onCreate.
     */
    private ArrayList<SendTransferItem> selectedFiles = new ArrayList<>();
    private SendTransferHolder.SendItemClickListener itemClickListener
            = (view, position) -> LogHelper.d("SendActivity", "onItemClick: " + position);

    /**
     * Removes by adapter position, then redraws the whole grid and the count label, so the
     * position must still match the index in selectedFiles.
     */
    private SendTransferHolder.SendItemRemoveListener itemRemoveListener
            = (view, position) -> {
        LogHelper.d("SendActivity", "onRemoveIconClick: " + position);
        selectedFiles.remove(position);
        mRecyclerAdapter.notifyDataSetChanged();
        mCountTv.setText(String.format(getString(R.string.count_items), String.valueOf(selectedFiles.size())));
    };

    private static String SHARING_SAVE = "sharing_save";
    private TackServiceFacade mTackServiceFacade;
    List<Uri> mUriItems;
    private CompositeDisposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        ButterKnife.bind(this);
        mTackServiceFacade = MeltaVexApplication.get(this).appComponent().getTackServiceFacade();
        MeltaVexApplication.getApp().appComponent().inject(this);
        // Must be set before any sharing starts, since shareItems adds its subscription to this
        // container.
        mDisposable = RxUtils.getNewCompositeDisposableIfDisposed(mDisposable);
        mTitleView.setText(getString(R.string.axel_send));

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mUriItems = getUriList(getIntent());
        // Must follow getUriList: emptying the list here makes initAdapter see zero items and
        // finish.
        clearUriItemListIfFirstElementIsGoogleDriveContent();
        if (savedInstanceState != null) {
            // initAdapter clears selectedFiles before refilling it, so restored entries are
            // replaced by items built again from the intent's Uris.
            selectedFiles = savedInstanceState.getParcelableArrayList(SHARING_SAVE);
        }

        // Permission is requested at most once, with the flag kept by PermissionHelper. The
        // request code must match the check in onRequestPermissionsResult.
        if (!PermissionHelper.isStoragePermissionRequested()
                && !PermissionHelper.isPermissionGranted(this, READ_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, READ_EXTERNAL_STORAGE, LocalConstant.PERMISSION_REQUEST_STORAGE);
            PermissionHelper.updateStoragePermissionToRequested();
        }
        // Items are built right away even while a permission request is pending; a later grant
        // runs initAdapter again from onRequestPermissionsResult.
        if (mUriItems != null) {
            initAdapter();
        } else {
            finish();
        }
    }

    private void clearUriItemListIfFirstElementIsGoogleDriveContent() {
        if (mUriItems.size() > 0) {
            Uri uri = mUriItems.get(0);
            if (uri != null) {
                // Only the first Uri is checked, and a match empties the whole list, so a mix of
                // Drive files and other files is dropped together.
                boolean isGoogleDriveContent = "content".equals(uri.getScheme())
                        && "com.google.android.apps.docs.storage.legacy".equals(uri.getHost());
                if (isGoogleDriveContent) {
                    ToastHelper.show(R.string.sorry_this_feature_do_not_support_google_drive_files);
                    mUriItems.clear();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String permissions[],
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first permission under the storage request code rebuilds the items.
        // A denial, an empty result or any other request code shows a toast and leaves the
        // activity open.
        if (requestCode == LocalConstant.PERMISSION_REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The container is renewed because onPause, which can run while the permission dialog
            // is shown, may have disposed it.
            mDisposable = RxUtils.getNewCompositeDisposableIfDisposed(mDisposable);
            initAdapter();
        } else {
            ToastHelper.show(R.string.no_permission_for_read_external_storage_permission);
        }
    }

    private void initAdapter() {
        // Clearing first keeps a second call, made after a permission grant, from adding the same
        // files twice.
        selectedFiles.clear();
        // One Uri is shared at once with no list shown, and two or more go to the grid. None ends
        // the activity, which includes the Drive case cleared in onCreate.
        if (mUriItems.size() == 1) {
            handleSingleItemMode(mUriItems.get(0));
        } else if (mUriItems.size() > 1) {
            handleMultipleItemMode(mUriItems);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation only closes the screen; the event still goes on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mDisposable = RxUtils.getNewCompositeDisposableIfDisposed(mDisposable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing here cancels a link request still in flight when the activity leaves the
        // foreground, so neither showShareSystemDialog nor showShareError runs for it.
        RxUtils.disposeIfNotNull(mDisposable);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelableArrayList(SHARING_SAVE, selectedFiles);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with disableSendView in showShareSystemDialog; doing it in onDestroy restores the
        // send entry on every way the activity can end.
        PackageHelper.enableSendView();
    }


    @OnClick(R.id.send)
    void onSend() {
        // An empty list, as after the user removes every item, only shows a toast.
        if (selectedFiles.size() > 0) {
            shareItems(selectedFiles);
        } else {
            ToastHelper.show(R.string.no_file_to_share);
        }
    }

    private void showProgress() {
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
    }

    private void hideProgress() {
        mProgressBar.setVisibility(ProgressBar.GONE);
    }

    private void showMultiItemMode() {
        mMainContent.setVisibility(View.VISIBLE);
    }

    private void hideMultiItemMode() {
        mMainContent.setVisibility(View.GONE);
    }

    private List<Uri> getUriList(Intent intent) {
        List<Uri> uriItems = new ArrayList<>();
        String action = intent.getAction();

        if (Intent.ACTION_SEND.equals(action)) {
            // ACTION_SEND carries one Uri in EXTRA_STREAM; if that extra is missing, null is added
            // and then dropped by the removeAll below.
            uriItems.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            uriItems.addAll(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }

        // removeAll drops every null and every Uri.EMPTY entry, not just the first match. Any
        // action other than the two sends leaves the list empty, which later makes initAdapter
        // finish.
        uriItems.removeAll(Arrays.asList(Uri.EMPTY, null));

        return uriItems;
    }


    /**
     * Check conditions and if they not ok, show toast message
     */
    private boolean showErrorMessageIfNetworkIsNotAvailable() {

        // The result is inverted: true means the network is not available, and shareItems then
        // closes the activity.
        if (!DownloadHelper.isMobileNetworkAvailable(true)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Start flow for share items
     */
    private void shareItems(List<SendTransferItem> uriItems) {
        // With no network the activity closes without sharing; with an empty list it stays open
        // and shows a toast.
        if (showErrorMessageIfNetworkIsNotAvailable()) {
            finish();
        } else if (uriItems.size() == 0) {
            ToastHelper.show(R.string.no_file_to_share);
        } else {
            AnalyticsHelper.logEvent("send",
                    "share thru", "press",
                    selectedFiles.size(), null);

            showProgress();
            // The filter lets only REGISTERED through, so no request is made until the service
            // registers. Object ids are built inside flatMap, at emission time, after registration
            // rather than when shareItems is called. The applied schedulers deliver the link or
            // the error on the main thread, so both handlers can touch views.
            mDisposable.add(getTackService()
                    .filter(state -> TackService.State.REGISTERED.equals(state))
                    .flatMap(state ->
                            Controller.getInstance().getUrlForSharedItems(getObjectIds(uriItems))
                                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                                    .toObservable()
                    )
                    .subscribe(this::showShareSystemDialog, this::showShareError)
            );
        }
    }

    private String getObjectIds(List<SendTransferItem> uriItems) {
        JSONArray objectIds = new JSONArray();
        // Without a storage id, null is returned and passed on to getUrlForSharedItems as is.
        String storageId = mTackServiceFacade.getStorageId();
        if (storageId != null) {
            Timber.d("Storageid = %s", storageId);
            for (SendTransferItem item : uriItems) {
                // Each id comes from the storage id and the item's path, kept in list order, so
                // two items give a JSON array string of two ids.
                objectIds.put(DeviceHelper.createIdByPath(storageId, item.path, false));
            }
            Timber.d("Try to share files: %s", objectIds.toString());
            return objectIds.toString();
        } else {
            return null;
        }
    }

    /**
     * Show system dialog for sharing url to other app
     *
     * @param url - must be url
     */
    private void showShareSystemDialog(String url) {
        Timber.d("Send/Share url is %s", url);
        // The send entry is disabled before the url is handed on; onDestroy turns it back on after
        // finish.
        PackageHelper.disableSendView();
        hideProgress();
        mShareLinkManager.share(url);
        finish();
    }

    private void showShareError(Throwable e) {
        Timber.e(e, "Send/Share failed");
        hideProgress();
        // With one item or none the activity closes; with several it stays open with the list
        // still in place.
        if (selectedFiles.size() <= 1) {
            finish();
        }
        Toast.makeText(this, R.string.send_share_error_message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Create {@link SendTransferItem} instance from Uri
     */
    private SendTransferItem getItemFromURI(Uri returnUri) {
        if (returnUri == null) return null;
        String path = null;
        long id = 0;
        String filename = null;
        try {
            if (returnUri.toString().startsWith("content://")) {
                // managedQuery ties the cursor to the activity's lifecycle, so it is not closed
                // here.
                Cursor cursor = managedQuery(returnUri, new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME}, null, null, null);
                // A null cursor or one with no row falls through to the file and resolver paths
                // below, and so does any query error, which is only printed.
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    filename = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    return new SendTransferItem(id, path, filename);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (returnUri.toString().startsWith("file:///")) {
            String returnUriAsString = PinNodeHelper.decode(returnUri.toString().replace("file:///", "/"));
            String pathInMediaStoreDB = getPathInMediaStoreDB(returnUriAsString);

            String fileName = pathInMediaStoreDB.substring(pathInMediaStoreDB.lastIndexOf("/") + 1);

            try {

                // A failed thumbnail lookup only leaves id at 0; the item is still created with
                // its path and name.
                String ext = FileHelper.getFileExtension(fileName);
                id = getThumbnailID(getContentResolver(), pathInMediaStoreDB, ext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new SendTransferItem(id, pathInMediaStoreDB, fileName);
        }

        // A content:// Uri without a path, as a FileProvider gives it, is sent as the copy made
        // through the resolver.
        ArrayList<File> files = DownloadHelper.getSelectedFile(this, new Intent().setData(returnUri));
        // Only the first file is used; a null or empty result gives no item, which urisToItems
        // skips.
        if (files != null && !files.isEmpty()) {
            return new SendTransferItem(0, files.get(0).getPath(), files.get(0).getName());
        }
        return null;
    }


    /**
     * Returns the MediaStore row id of a picture or video stored at this path. The result is 0
     * when the extension is neither kind or when no row's DATA matches the path exactly.
     */
    private long getThumbnailID(ContentResolver cr, String path, String fileExt) throws Exception {
        // The path is decoded again with Uri.decode before the exact DATA comparison.
        String decodedPath = Uri.decode(path);
        Uri uri = null;
        if (MimeTypeHelper.getInstance().isPicture(fileExt)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeTypeHelper.getInstance().isVideo(fileExt)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }


        if (uri != null) {
            Cursor imageCursor = cr.query(uri, new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + "=?", new String[]{decodedPath}, null);

            if (imageCursor != null && imageCursor.moveToFirst()) {
                long id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                LogHelper.d("getThumbnailId", "" + id);
                // The cursor is closed on both the found and the not-found paths; only an
                // exception between query and close skips it.
                imageCursor.close();
                return id;
            }
            if (imageCursor != null) {
                imageCursor.close();
            }
        }

        return 0;
    }


    /**
     * Maps older mount prefixes onto the emulated and external card paths. Every check tests
     * originalPath, not updatedPath, so when several prefixes match, the last matching rule wins.
     * For example, /sdcard/external_sd/x first becomes /storage/emulated/0/external_sd/x and then
     * /storage/sdcard1/x.
     */
    private String getPathInMediaStoreDB(String originalPath) {
        String updatedPath = originalPath;
        if (originalPath.startsWith("/storage/emulated/legacy")) {
            updatedPath = originalPath.replaceFirst("/storage/emulated/legacy", "/storage/emulated/0");
        }

        if (originalPath.startsWith("/storage/sdcard0")) {
            updatedPath = originalPath.replaceFirst("/storage/sdcard0", "/storage/emulated/0");
        }


        if (originalPath.startsWith("/sdcard")) {
            updatedPath = originalPath.replaceFirst("/sdcard", "/storage/emulated/0");
        }

        if (originalPath.startsWith("/mnt/sdcard")) {
            updatedPath = originalPath.replaceFirst("/mnt/sdcard", "/storage/emulated/0");
        }

        if (originalPath.startsWith("/extSdCard")) {
            updatedPath = originalPath.replaceFirst("/extSdCard", "/storage/sdcard1");
        }

        if (originalPath.startsWith("/sdcard/external_sd")) {
            updatedPath = originalPath.replaceFirst("/sdcard/external_sd", "/storage/sdcard1");
        }

        if (originalPath.startsWith("/mnt/sdcard/ext_sd")) {
            updatedPath = originalPath.replaceFirst("/mnt/sdcard/ext_sd", "/storage/sdcard1");
        }


        return updatedPath;
    }

    private void handleSingleItemMode(Uri uri) {
        // Single mode never shows the list and does not put the item into selectedFiles; it shares
        // right away.
        hideMultiItemMode();
        List<SendTransferItem> items = urisToItems(Collections.singletonList(uri));
        shareItems(items);
    }

    private void handleMultipleItemMode(List<Uri> uriList) {
        showMultiItemMode();

        // Uris that give no item are left out, so the count shown can be lower than the number of
        // Uris received.
        selectedFiles.addAll(urisToItems(uriList));

        mCountTv.setText(String.format(getString(R.string.count_items), String.valueOf(selectedFiles.size())));

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerAdapter = new SendTransferAdapter(this.getApplicationContext(), selectedFiles, itemClickListener, itemRemoveListener);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private List<SendTransferItem> urisToItems(@NonNull List<Uri> uriList) {
        // Keeps the Uris' order; a null result from getItemFromURI is skipped, not added.
        List<SendTransferItem> items = new ArrayList<>(uriList.size());
        for (int i = 0; i < uriList.size(); i++) {
            SendTransferItem item = getItemFromURI(uriList.get(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Return Observable with TackService.State.
     * We create TackService if it not created.
     *
     * @return Observable that must emit TackService.State.
     */
    private Observable<TackService.State> getTackService() {
        // An available service counts as registered at once, so sharing does not wait. Otherwise
        // the service is started and its state stream is returned, and shareItems waits on it for
        // REGISTERED.
        if (mTackServiceFacade.isServiceAvailable()) {
            return Observable.just(TackService.State.REGISTERED);
        }
        mTackServiceFacade.start();
        return mTackServiceFacade.getStateObservable();
    }
}
