/*
 * Shows each list returned by controller.getLists as a checkable item and sends each check or
 * uncheck to the server in a background task. init first reads the launching intent's extras
 * (preselected list ids, the object's type, dbid, share user and storage) into fields, then builds
 * the items, then installs the adapter; dataChanged rebuilds the items and adapter while keeping
 * the current listIds. A tap or onSelect flips the item at once, and SelectList calls the
 * controller to add or remove, updates listIds, refreshes the owning object by its type, and flips
 * the item back if the call fails.
 */
package com.meltavex.storage.view.mediators;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.server.FileProxy;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.view.OpusContentList;
import com.meltavex.storage.view.adapters.ListAdapter;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.ListSelectHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ListItem;

import java.util.ArrayList;

public class SelectListFormMediator extends ContentMediator implements ListSelectHolder.SelectListener {
    /**
     * Intent extra keys read by initListAdapter and initListIds.
     */
    public static String REQUEST_TYPE = "request_type";

    public static String DBID = "dbid";
    public static String TYPE = "type";
    public static String IDS = "ids";
    public static String SHAREUSER_ID = "shareuserId";
    public static String STORAGE_ID = "storageId";

    /**
     * When the extras carry this request type, the adapter is built with false as its third
     * argument instead of true.
     */
    public static int REQUEST_TYPE_DOG_TAG = 1;

    /**
     * Ids of lists the object currently belongs to; locked on itself when read in initList or
     * changed in SelectList, since SelectList changes it off the UI thread.
     */
    private ArrayList<Long> listIds;
    private ArrayList<AppItem> items;
    private String dbid;
    private String type;
    private String shareuserId;
    private String storageId;

    private class SelectList extends AsyncTask<String, String, Boolean> {
        private ListItem item;

        public SelectList(ListItem item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            // While isLoading is set, selectItem ignores taps on this item, so one item never has
            // two requests running at once.
            item.isLoading = true;
            view.setItemChecked(item.position, item.isSelected);
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            // selectItem has already flipped isSelected, so here it holds the requested new state:
            // true means add the object to the list.
            if(item.isSelected) {
                if (controller.addItemsToList(item.list, storageId, shareuserId)) {
                    synchronized (listIds) {
                        listIds.add(Long.valueOf(item.list.dbid));
                    }
                    updateFilesList();
                    return true;
                }
            }else{
                if (controller.removeItemsFromList(item.list, storageId, shareuserId)) {
                    synchronized (listIds) {
                        // Passing a Long picks remove(Object), which removes by value; a primitive
                        // long argument would not match it.
                        listIds.remove(Long.valueOf(item.list.dbid));
                    }
                    updateFilesList();
                    return true;
                }
            }

                // On failure listIds is left unchanged and onPostExecute reverts the checkbox.
                return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(!result){
                // Undoes the flip: an unchecked item tapped to true whose add fails returns to
                // false.
                item.isSelected = !item.isSelected;
            }
            item.isLoading = false;
            view.setItemChecked(item.position, item.isSelected);
        }

        private void updateFilesList() {
            // Only these three types trigger a refresh; any other type skips it.
            if (type.equals(FileProxy.APP_NAME)) {
                controller.updateFilesList(dbid, listIds.toArray(new Long[listIds.size()]));
            }else if(type.equals("folder")){
                controller.updateFolderList(dbid, listIds.toArray(new Long[listIds.size()]),context);
            }else if(type.equals("shared_object")){
                controller.updateSharedObjectItem(dbid, shareuserId);
            }
        }
    }

    public SelectListFormMediator(OpusContentList view) {
        super(view);
    }

    @Override
    public void dataChanged() {
        // listIds is not reread from the intent here, so items checked or unchecked on this screen
        // keep their state after a rebuild.
        initList();
        initListAdapter();
    }

    public void itemClick(View v, int position) {
        selectItem(position);
    }

    public void initListAdapter() {
        Bundle bundle = activity.getIntent().getExtras();

        // Stays -1 without extras; with extras but no key, getInt gives 0; both use the true
        // adapter.
        int request_type = -1;

        if (bundle != null) {
            request_type = bundle.getInt(REQUEST_TYPE);
        }

        if (request_type == REQUEST_TYPE_DOG_TAG) {
            view.setStorageAdapter(new ListAdapter(context, items, false, this));
        } else {
            view.setStorageAdapter(new ListAdapter(context, items, true, this));
        }
    }

    public AppItem getItem(int pos) {
        return items.get(pos);
    }

    @Override
    protected void init() {
        super.init();

        // listIds must exist before initList, which locks on it and reads it.
        initListIds();
        initList();
        initListAdapter();
    }

    private void initList() {
        items = new ArrayList<>();
        ArrayList<ListVO> listVOs = controller.getLists();

        for (ListVO listVO : listVOs) {
            ListItem item = new ListItem(listVO);
            synchronized (listIds) {
                for (long id : listIds) {
                    // The string dbid is parsed and compared numerically; a list with a null dbid
                    // is never preselected.
                    if (listVO.dbid != null && id == Long.valueOf(listVO.dbid)) {
                        item.isSelected = true;
                        break;
                    }
                }
            }
            items.add(item);
        }
    }

    private void initListIds() {
        Bundle bundle = activity.getIntent().getExtras();
        long[] ids = null;

        if (bundle != null) {
            ids = bundle.getLongArray(IDS);
            type = bundle.getString(TYPE);
            dbid = bundle.getString(DBID);
            shareuserId = bundle.getString(SHAREUSER_ID);
            storageId =  bundle.getString(STORAGE_ID);
        }

        initListIds(ids);
    }

    private void initListIds(long[] ids) {
        listIds = new ArrayList<>();

        if(ids != null) {
            for (long id : ids) {
                listIds.add(id);
            }
        }
    }

    public void createList(String lists_str) {
        // An empty string returns before the adapter is rebuilt.
        if (lists_str.length() == 0) {
            return;
        }
        String[] lists = CommonHelper.strToArray(lists_str);
        for (int i = 0; i < lists.length; i++) {
            boolean isExist = false;
            // Entries are trimmed, and blank ones are skipped.
            String name = lists[i].trim();
            //check name exist on list
            if (name.length() > 0) {
                for (AppItem item : items) {
                    // The match ignores case, so with "Work" present the input "work" shows the
                    // error toast and is not created.
                    if (ItemHelper.isList(item) && item.name != null && item.name.equalsIgnoreCase(name)) {
                        isExist = true;
                        Toast.makeText(context, String.format(context.getString(R.string.error_list_exist), name), Toast.LENGTH_LONG).show();
                    }
                }

                if (!isExist) {
                    ListVO listVO = new ListVO();
                    listVO.name = name;
                    // No dbid is set here, so selectItem will not toggle this item while its dbid
                    // stays null.
                    items.add(new ListItem(listVO));
                    controller.createList(listVO);
                }
            }
        }
        initListAdapter();
    }

    private void selectItem(int position) {

        // Positions outside the items list are ignored.
        if (position < items.size() && position >= 0) {

            ListItem item = ItemHelper.getListItem(items.get(position));
            item.position = position;
            item.isSelected = !item.isSelected;

            // revert the toggle when the change cannot be sent to the server
            if(!DownloadHelper.isMobileNetworkAvailable(context) || item == null || item.isLoading || item.list == null || item.list.dbid == null || item.list.dbid.length() <= 0){
                // Reverts the flip made above when there is no network, the item is still loading,
                // or the list has no dbid.
                item.isSelected = item.isSelected ? false : true;
                return;
            }

            // The request carries only this screen's object dbid as the single id to add or
            // remove.
            item.list.ids = new String[]{dbid};
            new SelectList(item).execute();
        }
    }

    @Override
    public void onSelect(int position, boolean isSelected) {
        selectItem(position);
    }
}
