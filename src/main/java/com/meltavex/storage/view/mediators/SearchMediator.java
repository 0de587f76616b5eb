/*
 * Runs the search results screen: it reads the query from the launching intent's extras, runs the
 * search or a folder listing on a background task, and shows the result in a grid or list adapter.
 * Opening a folder from the results pushes it onto mOpenedFolders and reloads, and back pops it,
 * returning to the plain search once the stack empties. When no folder is open, back finishes the
 * flow by setting RESULT_OK. The background task fills foundItems, and onPostExecute copies it
 * into the inherited items list on the main thread, so items only changes there. A registered
 * view-type listener rebuilds the adapter whenever grid or list mode changes.
 */
package com.meltavex.storage.view.mediators;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.FileIsAvailableTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.HAStatus;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.ViewTypeHelper;
import com.meltavex.storage.model.po.SearchPO;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.IStorageView;
import com.meltavex.storage.view.adapters.GridAdapter;
import com.meltavex.storage.view.adapters.ListStorageAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.menu.ActionSortType;
import com.meltavex.storage.view.menu.ActionType;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchMediator extends ContentMediator {

    private String searchName = "";
    private String owner;
    /**
     * Local search is the default when the intent carries no extras.
     */
    private int type = SearchPO.SEARCH_TYPE_LOCAL;
    private ArrayList<String> mimeTypes = new ArrayList<>();
    /**
     * Stack of folders the user drilled into; its top is always mOpenedFolder while a folder is
     * open.
     */
    private ArrayList<FolderVO> mOpenedFolders = new ArrayList<>();
    private FolderVO mOpenedFolder;
    // Filled by the background task and copied into items on the main thread.
    private ArrayList<AppItem> foundItems = new ArrayList<>();

    public SearchMediator(IStorageView activity) {
        super(activity);

        Bundle extras = this.activity.getIntent().getExtras();

        // A missing key leaves the Bundle default, null for strings and lists and 0 for the int;
        // the view-type listener is only registered when extras exist, and back() removes it when
        // leaving.
        if (extras != null) {
            searchName = extras.getString(SearchPO.SEARCH_NAME);
            type = extras.getInt(SearchPO.SEARCH_TYPE);
            owner = extras.getString(SearchPO.OWNER);
            mimeTypes = extras.getStringArrayList(SearchPO.MIME_TYPES);

            ViewTypeHelper.getInstance().addListener(viewTypeListener);
        }
    }

    public boolean back() {
        boolean triggered;

        // With a folder open, the top of the stack is popped and the new top is reopened. For
        // example, [A, B] becomes [A] with A open, and [A] becomes [] with no folder open, which
        // runs the plain search again. It returns false so the screen stays.
        if (mOpenedFolder != null) {
            int lastIndex = mOpenedFolders.size();

            if (mOpenedFolders != null && lastIndex > 0) {
                mOpenedFolder = null;
                mOpenedFolders.remove(lastIndex - 1);

                lastIndex = mOpenedFolders.size();
            }

            if (lastIndex > 0)
                mOpenedFolder = mOpenedFolders.get(lastIndex - 1);

            initSearchList();

            triggered = false;
        } else {
            ViewTypeHelper.getInstance().removeListener(viewTypeListener);

            // The launching intent is handed back unchanged as the result.
            activity.setResult(Activity.RESULT_OK, this.activity.getIntent());

            triggered = true;
        }

        return triggered;
    }

    public boolean isOpenedFolder() {
        return mOpenedFolder != null;
    }

    public String getTitle() {
        String title = "";

        if (mOpenedFolder != null)
            title = mOpenedFolder.name;
        else {
            int size = items.size();

            if (size == 0)
                title = activity.getResources().getString(R.string.search_screen_no_items_match_your_search);
            else if (size == 1)
                title = activity.getResources().getString(R.string.search_screen_item_found);
            else if (size > 1)
                title = size + " " + activity.getResources().getString(R.string.search_screen_items_found);
        }

        return title;
    }

    public void itemClick(int position) {
        int size = items.size();

        // An out-of-range position or an unavailable item is ignored.
        if (size > 0 && position < size) {
            final AppItem item = items.get(position);

            if (ItemHelper.isAvailable(item)) {
                if (ItemHelper.isFile(item)) {
                    final FileVO file = ItemHelper.getFile(item);

                    if (file != null) {
                        if (file.isTrashed())
                            ToastHelper.show(R.string.open_trash_file_hint);
                        else {
                            if (file.isMy())
                                showFile(R.menu.action_file_menu, file);
                            else {
                                // Files owned by others are checked in the background first, and
                                // the shared-file menu appears only if the callback reports true.
                                FileIsAvailableTask task = new FileIsAvailableTask(activity, file.dbid, file.owner, file.getShareUserId(), new FileIsAvailableTask.ICallback() {
                                    @Override
                                    public void onComplite(boolean result) {
                                        if (result)
                                            showFile(R.menu.action_file_shared_menu, file);
                                    }
                                });

                                task.execute();
                            }
                        }
                    } else {
                        // A file item with no file behind it is dropped from the list and the
                        // adapter is refreshed.
                        items.remove(item);
                        view.notifyData();
                        ToastHelper.show(context.getString(R.string.item_erased_toast));
                    }
                } else if (ItemHelper.isFolder(item)) {
                    final FolderVO folder = ItemHelper.getFolder(item);

                    mOpenedFolder = folder;
                    // Pushing onto the stack keeps back() able to return here.
                    mOpenedFolders.add(folder);

                    initSearchList();
                } else if (ItemHelper.isSharedObject(item))
                    openItem(item);
            }
        }
    }

    @Override
    public void longClick(int position) {
        ItemHelper.getFile(selectedListItem);

        int type = 0;

        if (position > -1 && position < items.size()) {
            selectedListItem = items.get(position);

            if (ItemHelper.isFile(selectedListItem)) {
                type = ActionType.getFileMenuType(selectedListItem);

            } else if (ItemHelper.isFolder(selectedListItem)) {
                FolderVO folderVO = ItemHelper.getFolder(selectedListItem);
                type = ActionType.getFolderMenuType(folderVO);
            }

            // A contacts search always uses the share menu type, replacing any file or folder type
            // just computed.
            if (this.type == SearchPO.SEARCH_TYPE_CONTACTS) {
                type = ActionType.getShareMenuType(getOwnerEmail(), selectedListItem);
            }
        }

        // Type 0, from an out-of-range position or an item that is neither file nor folder outside
        // a contacts search, shows nothing; an unavailable item only refreshes the view.
        if (type != 0) {
            if (!ItemHelper.isAvailable(selectedListItem))
                view.notifyData();
            else
                showMenu(type);
        }
    }

    public void initSearchList() {
        // A new task is created for each call because an AsyncTask instance can run only once.
        new SearchAsyncTask().execute();
    }

    @Override
    public ArrayList<AppItem> getItems() {
        return items;
    }

    @Override
    public void dataChanged() {
        if (ItemHelper.isFile(selectedListItem))
            fileItemChanged(Long.valueOf(selectedListItem.getAppVO().dbid));
        else if (ItemHelper.isFolder(selectedListItem))
            folderItemChanged(Long.valueOf(selectedListItem.getAppVO().dbid));
    }


    private class SearchAsyncTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is indeterminate and cancelable, and it is dismissed in onPostExecute
            // only while the activity is still alive.
            progressDialog = ProgressDialog.show(context, "", activity.getString(R.string.searching_hint), true, true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // This chooses between the search results and the contents of the folder on top of the
            // stack.
            return mOpenedFolder == null ? search() : getOpenedFolderContent();
        }

        @Override
        protected void onPostExecute(Boolean res) {
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            // items is replaced here on the main thread; an empty result only refreshes the adapter.
            items.clear();
            items.addAll(foundItems);

            // A true result builds a fresh adapter; false only notifies the current one, which now
            // shows an empty or partial list.
            if (res)
                setStorageAdapter();
            else
                view.notifyData();
        }
    }

    private ViewTypeHelper.Listener viewTypeListener = new ViewTypeHelper.Listener() {
            @Override
            public void onTypeChange() {
                // Grid and list modes use different adapters, so a mode change needs a new adapter
                // rather than a refresh.
                setStorageAdapter();
            }
    };

    private void setStorageAdapter() {
        if (isGridView())
            view.setStorageAdapter(new GridAdapter(activity, items));
        else
            view.setStorageAdapter(new ListStorageAdapter(context, this, items, getOwnerEmail()));
    }

    /**
     * Fills foundItems from whichever lists the search type returns; types that leave a list unset keep
     * it empty, so the size sum stays valid.
     */
    private boolean search() {
        SearchPO searchPO = new SearchPO();
        searchPO.name = searchName;
        searchPO.mimeTypes = mimeTypes;

        ArrayList<FileVO> files = new ArrayList<>();
        ArrayList<SharedObjectVO> shared = new ArrayList<>();
        ArrayList<FolderVO> folders = new ArrayList<>();
        foundItems.clear();

        if (type == SearchPO.SEARCH_TYPE_LOCAL) {
            searchPO.deviceIds = controller.getAllOnlineDeviceIds();

            files = controller.search(searchPO);
            folders = controller.searchFolders(searchPO);
        } else if (type == SearchPO.SEARCH_TYPE_TRASH) {
            searchPO.deviceIds = controller.getAllOnlineDeviceIds();
            searchPO.owner = LoginProxy.getIntance().getLoginVO().login;
            searchPO.isTrash = true;

            files = controller.search(searchPO);
            folders = controller.searchFolders(searchPO);
        } else if (type == SearchPO.SEARCH_TYPE_CONTACT) {
            searchPO.owner = owner;

            files = controller.searchInContact(searchPO);
        } else if (type == SearchPO.SEARCH_TYPE_CONTACTS) {
            searchPO.owner = owner;

            shared = controller.searchInContacts(searchPO);
        } else if (type == SearchPO.SEARCH_TYPE_SHARES_BY_ME) {
            searchPO.deviceIds = controller.getAllOnlineDeviceIds();
            searchPO.owner = owner;

            files = controller.searchSharedByMe(searchPO);
        }

        int sortingType = 0;
        int listSize = 0;

        // The count is taken before the viewability and root filters, so a true return can come
        // with fewer items than counted, or none.
        if (files != null && folders != null && shared != null)
            listSize = files.size() + folders.size() + shared.size();

        if (listSize > 0) {
            // Sort type 1 is set on the shared ActionSortType whenever anything was found, and 0
            // otherwise.
            sortingType = 1;

            // Passing null fetches HA statuses for every folder, and each file then looks up its
            // own status by folder id.
            HashMap<String, Boolean> haStatuses = Controller.getInstance().getHAStatuses(null);

            for (FolderVO folderVO : folders)
                if (folderVO != null && controller.isShareCanBeViewed(folderVO) && !folderVO.isRoot())
                    foundItems.add(FolderHelper.createFolderItem(folderVO, folderVO.isAvaliabe(), null));

            for (FileVO fileVO : files)
                if (controller.isShareCanBeViewed(fileVO))
                    foundItems.add(new FileItem(fileVO, HAStatus.getStatusByFolderId(haStatuses, String.valueOf(fileVO.folderId)).booleanValue()));

            for (SharedObjectVO sharedObjectVO : shared)
                if (controller.isShareCanBeViewed(sharedObjectVO))
                    foundItems.add(new SharedObjectItem(sharedObjectVO));
        }

        ActionSortType.getInstance().setType(sortingType);

        return listSize > 0;
    }

    private boolean isGridView() {
        return ViewTypeHelper.getInstance().isGridView();
    }

    /**
     * Folder browsing is supported only for local search; other types return false and leave foundItems
     * empty.
     */
    private boolean getOpenedFolderContent() {
        int listSize = 0;
        foundItems.clear();

        if (type == SearchPO.SEARCH_TYPE_LOCAL) {
            ArrayList<FileVO> files = controller.getFiles(mOpenedFolder.dbid);
            ArrayList<FolderVO> folders = controller.getFolders(mOpenedFolder.dbid, true);

            listSize = files.size() + folders.size();

            for (FolderVO folderVO : folders)
                foundItems.add(FolderHelper.createFolderItem(folderVO, folderVO.isAvaliabe(), null));

            for (FileVO fileVO : files) {
                // Statuses are fetched for the opened folder only, and each file then looks up its
                // own folder id in them.
                HashMap<String, Boolean> haStatuses = Controller.getInstance().getHAStatuses(mOpenedFolder.dbid);

                foundItems.add(new FileItem(fileVO, HAStatus.getStatusByFolderId(haStatuses, String.valueOf(fileVO.folderId)).booleanValue()));
            }
        }

        return listSize > 0;
    }

    @Override
    protected void openSharedObject(AppItem item) {
        if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);

            if (sharedObjectVO.isPinnedFolder()) {
                // A pinned folder is marked seen through its item and a plain folder through its
                // value object; both then rerun the current search or folder listing before the
                // base class opens the object.
                Controller.getInstance().setSeenView(item);

                initSearchList();
            } else if (sharedObjectVO.isFolder()) {
                Controller.getInstance().setSeenView(sharedObjectVO);

                initSearchList();
            }

            super.openSharedObject(item);
        }
    }
}
