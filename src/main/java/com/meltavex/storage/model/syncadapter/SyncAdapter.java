/*
 * Runs the storage account sync. When the framework calls onPerformSync, it either executes the
 * single operation code passed in the extras under "st", or executes each pending code read from
 * the local sync table in turn. parseSyncStatus maps each code to the file, folder, contact,
 * contact group or list sync proxy, or to a full refresh. Along the way it may refresh UI lists,
 * mark sharing as confirmed or post an event on the injected bus. selectAllSyncStatuses orders
 * pending codes so that file and contact inserts run after every other operation.
 */
package com.meltavex.storage.model.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import com.meltavex.commonmodel.vo.SyncVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ContactProxyFactory;
import com.meltavex.storage.helpers.ContactsGroupProxyFactory;
import com.meltavex.storage.helpers.DataRefreshHelper;
import com.meltavex.storage.helpers.FileProxyFactory;
import com.meltavex.storage.helpers.FolderProxyFactory;
import com.meltavex.storage.helpers.ListProxyFactory;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.UIHelper;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Package-private and non-final so the members injector can assign it. It is read only by the
     * folder-insert and contact-insert cases.
     */
    @Inject
    RxBus mEventBus;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // Injection happens here, so mEventBus is set before the framework can call onPerformSync.
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /*
    account - Account for which a sync has been requested.
    extras - Extras bundle.
    authority - Authority of a particular content provider.
    provider - A ContentProviderClient that points to the ContentProvider for this authority.
    syncResult - Object to write stats to.
    */

    // IMPORTANT: DO NOT CHANGE THE PACKAGE/CLASS NAME!!!
    // WARNING! Do Not Change sync-Adapter names !!!  be careful if you change in manifest !!!
    @SuppressWarnings({"unchecked", "EmptyCatchBlock"})
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        ContentResolver cr = this.getContext().getContentResolver();
        // Bundle.getInt returns 0 when "st" is absent, so a sync request without this extra takes
        // the sync-all branch.
        int sychStatus = extras.getInt("st");  //check statuses in SyncValuesVO.class

        LogHelper.d("SyncAdapter.onPerformSync() !!! START STORAGE SYNC !!!");

        // Any positive code runs one operation only; zero or negative drains every pending
        // operation from the database.
        if (sychStatus > 0) {
            try {
                // Only code 11 can return something other than 0, so the re-request below fires
                // only when the file insert proxy reports 5.
                sychStatus = parseSyncStatus(sychStatus);
                if (sychStatus == 5) {
                    // re-request the same sync
                    ContentResolver.requestSync(account, authority, extras);
                }
            } catch (Exception e1) {
                // Swallowing the exception still lets the UI refresh and the end log run.
                e1.printStackTrace();
            }
        } else {
            //sync all pending operations stored in the local DB
            LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:SYNC ALL !!!");
            // Codes are processed in list order, so the reordering done by selectAllSyncStatuses
            // decides that inserts go last. Duplicate codes are run once per row.
            ArrayList<Integer> ops = selectAllSyncStatuses();
            Iterator<Integer> opsIt = ops.iterator();
            while (opsIt.hasNext()) {
                sychStatus = opsIt.next(); //iterator for ops
                sychStatus = parseSyncStatus(sychStatus);
            }
        }

        // Runs after both branches, whether or not the work above succeeded.
        UIHelper.refresh(cr);
        LogHelper.d("SyncAdapter.onPerformSync() !!! END STORAGE SYNC !!!");
    }

    /**
     * Dispatches one operation code to the matching sync proxy. File cases build their proxy from
     * the Context, and folder, contact, group and list cases build theirs from the
     * ContentResolver. It returns 0 for every code except 11, and unknown codes fall through to
     * default doing nothing.
     */
    private int parseSyncStatus(int status) {
        Context ctx = getContext();
        ContentResolver cr = ctx.getContentResolver();

        switch (status) {
            // Only logs; no local refresh work is done for this code.
            case FileDBMetaData.WAIT_FOR_REFRESH_LOCAL_COPY_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER => LOCAL DB op:REFRESH LOCAL COPY!!!");
                break;
            case 11:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:INSERT!!!");
                // The insert result is returned directly, and it is the only value onPerformSync
                // checks for rescheduling.
                status = FileProxyFactory.buildSync(ctx).syncInsert();
                return status;
            case 19: //FILE RENAME & REPLACE !!!
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:REPLACE!!!");
                // Rename/replace and plain update share syncUpdate; the code itself is passed on
                // so the proxy can tell them apart.
                FileProxyFactory.buildSync(ctx).syncUpdate(status);
                break;
            case 12:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:UPDATE!!!");
                FileProxyFactory.buildSync(ctx).syncUpdate(status);
                break;
            case 22:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FILE SET PERM!!!");
                FileProxyFactory.buildSync(ctx).syncSetPerm(status);
                // The same setShareConfirmed follow-up is done after the file, folder and list
                // permission syncs.
                Controller.getInstance(cr).setShareConfirmed();
                break;
            case 23:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FILE SET SEEN!!!");
                FileProxyFactory.buildSync(ctx).syncSetSeen(status, "file");
                break;
            case 13: //FILE_TO_TRASH
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FILE MOVE TO TRASH!!!");
                FileProxyFactory.buildSync(ctx).syncTrashOperation(status);
                break;
            case 17:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FILE DELETE FROM TRASH!!!");
                FileProxyFactory.buildSync(ctx).syncDelete(status);
                break;
            case 21:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:UPDATE CONTENT!!!");
                FileProxyFactory.buildSync(ctx).syncUpdateContent();
                break;

            case 100:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FOLDER INSERT!!!");
                // Only the first entry of the update list is used. The create event is posted only
                // when that folder and its parent are both found locally, so a missing parent
                // skips the event silently.
                SyncVO<FolderVO> syncFolderVo = FolderProxyFactory.buildSync(cr).syncInsert();
                if (syncFolderVo != null && syncFolderVo.getUpdateList() != null && syncFolderVo.getUpdateList().size() > 0) {
                    FolderVO folder = syncFolderVo.getUpdateList().get(0);
                    if (folder != null) {
                        FolderVO parentFolder = Controller.getInstance().getFolderById(folder.parentId);
                        if (parentFolder != null)
                            mEventBus.post(Event.CreateNodeEvent.createSuccess(new NodeEntity(parentFolder, parentFolder.storage_id), new NodeEntity(folder, folder.storage_id)));
                    }
                }
                break;
            // Codes 105 and 101 both go through folder syncUpdate, which receives the actual code.
            case 105:
            case 101:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FOLDER UPDATE!!!");
                FolderProxyFactory.buildSync(cr).syncUpdate(status);
                break;
            case 102:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FOLDER DELETE!!!");
                FolderProxyFactory.buildSync(cr).syncDelete(status);
                break;
            case 103:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FOLDER SET PERM!!!");
                FolderProxyFactory.buildSync(cr).syncSetPerm(status);
                Controller.getInstance(cr).setShareConfirmed();
                break;
            case 104:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FOLDER SET SEEN!!!");
                FolderProxyFactory.buildSync(cr).syncSetSeen(status, "folder");
                break;
            case 14:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FOLDER MOVE TO TRASH!!!");
                FolderProxyFactory.buildSync(cr).syncTrashOperation(status);
                break;
            case 18:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:FOLDER DELETE FROM TRASH!!!");
                FolderProxyFactory.buildSync(cr).syncDelete(status);
                break;

            case FileDBMetaData.WAIT_FOR_REFRESH_ALL_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER => LOCAL DB op:LIST REFRESH ALL!!!");
                // Pulls everything from the server rather than pushing a local change.
                DataRefreshHelper.refreshAll(ctx);
                break;

            case FileDBMetaData.WAIT_FOR_CONTACT_INSERT_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:CREATE CONTACT!!!");
                // The share list is refreshed whether or not the insert produced an id; a null id
                // only suppresses the create event.
                String contactId = ContactProxyFactory.buildSync(cr).syncInsert(status);
                UIHelper.refreshShareList(cr);
                if (contactId != null)
                    mEventBus.post(Event.CreateContactEvent.createSuccess(contactId));
                break;
            case FileDBMetaData.WAIT_FOR_CONTACT_EDIT_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:EDIT CONTACT!!!");
                ContactProxyFactory.buildSync(cr).syncUpdate(status);
                UIHelper.refreshShareList(cr);
                break;
            case FileDBMetaData.WAIT_FOR_CONTACT_DELETE_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:DELETE CONTACT!!!");
                ContactProxyFactory.buildSync(cr).syncDelete(status);
                UIHelper.refreshShareList(cr);
                break;
            case FileDBMetaData.WAIT_FOR_CONTACT_GROUP_INSERT_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:CREATE CONTACT GROUP!!!");
                ContactsGroupProxyFactory.buildSync(cr).syncInsert(status);
                UIHelper.refreshContactGroupList(cr);
                break;
            case FileDBMetaData.WAIT_FOR_CONTACT_GROUP_EDIT_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:EDIT CONTACT GROUP!!!");
                ContactsGroupProxyFactory.buildSync(cr).syncUpdate(status);
                UIHelper.refreshContactGroupList(cr);
                break;
            case FileDBMetaData.WAIT_FOR_CONTACT_GROUP_DELETE_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:DELETE CONTACT GROUP!!!");
                ContactsGroupProxyFactory.buildSync(cr).syncDelete(status);
                UIHelper.refreshContactGroupList(cr);
                break;

            case FileDBMetaData.WAIT_FOR_LIST_INSERT_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:LIST INSERT!!!");
                ListProxyFactory.buildSync(cr).syncInsert(status);
                UIHelper.refreshMyList(cr);
                break;
            case FileDBMetaData.WAIT_FOR_LIST_EDIT_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:LIST UPDATE!!!");
                ListProxyFactory.buildSync(cr).syncUpdate(status);
                UIHelper.refreshMyList(cr);
                break;
            case FileDBMetaData.WAIT_FOR_LIST_DELETE_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:LIST DELETE!!!");
                ListProxyFactory.buildSync(cr).syncDelete(status);
                break;
            case FileDBMetaData.WAIT_FOR_LIST_SET_PERM_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:LIST SET PERM!!!");
                ListProxyFactory.buildSync(cr).syncSetPerm(status);
                UIHelper.refreshMyList(cr);
                Controller.getInstance(cr).setShareConfirmed();
                break;
            case FileDBMetaData.WAIT_FOR_LIST_SET_SEEN_SYNC:
                LogHelper.d("SyncAdapter.onPerformSync() !!! SERVER <= LOCAL DB op:LIST SET SEEN!!!");
                ListProxyFactory.buildSync(cr).syncSetSeen(status, "list");
                break;
            default:
                break;
        }
        // Reached by every case except 11, so no other code can trigger the re-request in
        // onPerformSync.
        return 0;
    }

    //sorting operations before doing it to server !!!
    private ArrayList<Integer> selectAllSyncStatuses() {
        ArrayList<Integer> resultStatuses = new ArrayList<>();
        ArrayList<Integer> tmpStatuses;
        // Column 0 of each row is taken as an operation code.
        Cursor c = getContext().getContentResolver().query(FileDBMetaData.ITEMS_NEEDTO_BE_SYNCED_URI, null, null, null, null);
        if (c != null) { //check if cursor is not null
            if (c.moveToFirst()) {
                tmpStatuses = new ArrayList<>();
                do {
                    int i = c.getInt(0);
                    // Rows with code 0 are skipped.
                    if (i != 0) {
                        // file and contact inserts go last
                        if (i == 11 || i == FileDBMetaData.WAIT_FOR_CONTACT_INSERT_SYNC)
                            tmpStatuses.add(i);
                        else
                            resultStatuses.add(i);
                    }
                } while (c.moveToNext());
                // Relative order is kept inside each group, e.g. rows 11, 12, contact insert, 100
                // become 12, 100, 11, contact insert.
                resultStatuses.addAll(tmpStatuses);
            }
            /*
             * It is very important to close the cursor after
             * use. Failing to do so may cause resource leaks
             * and Application Not Responding errors.
             */
            c.close();
        }
        // Empty when the query returns null or no rows.
        return resultStatuses;
    }
}
