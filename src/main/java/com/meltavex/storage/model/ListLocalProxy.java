/*
 * Queries list rows from the content provider for several views: lists by id, by owner, queued or
 * shared into the device, and shared by the current login. Apart from the id lookup, the queries
 * exclude rows with status 405 and sort by the column and direction read from preferences at
 * construction. Row mapping attaches a two-factor session from Controller, and queue state changes
 * are derived from the queue states of the list's files.
 */
package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.ListVO;

import java.util.ArrayList;
import java.util.List;

public class ListLocalProxy extends ShareLocalProxy {
    /**
     * Column and direction for ORDER BY, fixed at construction.
     */
    private String sortOrder;
    private String sortDirection;

    public ListLocalProxy(ContentResolver contentResolver, String modelTableName, Uri modelUri, Uri itemUri) {
        super( contentResolver,  modelTableName,  modelUri, itemUri);
        sortOrder = "name";
        sortDirection = "ASC";
        PreferenceHelper prefHelper = PreferenceHelper.getInstance();
        // When the saved sort key is containersize the default name ASC stays; any other key, e.g.
        // modified with DESC, is used as is.
        if (prefHelper.getSortBy().equals("containersize") == false) {
            this.sortOrder = prefHelper.getSortBy();
            this.sortDirection = prefHelper.getSortDir();
        }
    }

    /**
     * Always orders by name, ignoring the saved sort, and does not filter by status.
     */
    public <T> ArrayList<T> getItemsList(ArrayList<String> ids) {
        String where = "id IN " + CommonHelper.arrayListToSQLStr(ids);
        Cursor cursor = contentResolver.query(uri, null, where, null, "name");

        return populateToList(cursor);
    }

    public <T> ArrayList<T> getItemsList(String filter) {
        return getItemsList(filter, false);
    }

    public <T> ArrayList<T> getItemsList(String filter, boolean onlySharedAndQueued) {
        // With onlySharedAndQueued true the filter is ignored and the where clause becomes status
        // != 405 AND (queueState = 1 OR queueState = 2) with no arguments; otherwise it is status
        // != 405 AND owner = ? bound to the filter.
        String qu = onlySharedAndQueued ? " AND (queueState = 1 OR queueState = 2)" :
                " AND owner = ?";
        String[] args = onlySharedAndQueued ? null : new String[]{String.valueOf(filter)};
        // 405: removed status
        Cursor c = contentResolver.query(uri, null, "status != 405" + qu, args, sortOrder + " " + sortDirection);

        return populateToList(c);
    }

    public <T> ArrayList<T> getSharedListsInDevice(String login) {
        // Lists owned by someone other than login whose queueState is 1.
        Cursor c = contentResolver.query(uri, null, "status != 405 AND queueState = 1 AND owner != ?", new String[]{String.valueOf(login)}, sortOrder + " " + sortDirection);
        return populateToList(c);
    }

    public List<ListVO> getSharedByMeList() {
        // Owned by the current login, with a users value longer than two characters.
        String qu = "owner = ? AND length(users) > 2";
        String[] args = new String[]{String.valueOf(LoginProxy.getIntance().getLogin())};

        Cursor c = contentResolver.query(uri, null, qu + " AND status != 405", args, sortOrder + " " + sortDirection);
        return populateToList(c);
    }

    @Override
    protected AppVO getVO() {
        return new ListVO();
    }

    @Override
    protected ContentValues createContentValuesFromVO(AppVO vo) {
        ContentValues values = super.createContentValuesFromVO(vo);
        ListVO listVo = (ListVO) vo;
        values.put("name", listVo.name);
        values.put("owner", listVo.owner);
        values.put("owner_uid", listVo.ownerUid);
        values.put("role_name", listVo.roleName);
        return values;
    }

    @Override
    protected ListVO createVOFromCursor(Cursor cursor) {
        // Base fields are filled by the superclass before the list columns are read.
        ListVO vo = (ListVO) super.createVOFromCursor(cursor);
        vo.name = cursor.getString(cursor.getColumnIndex("name"));
        vo.owner = cursor.getString(cursor.getColumnIndex("owner"));
        vo.ownerUid = cursor.getString(cursor.getColumnIndex("owner_uid"));
        vo.queueState = cursor.getInt(cursor.getColumnIndex("queueState"));
        // A two-factor session is attached only to lists marked two-factored: an own list is
        // looked up by its own dbid, and a list shared with the user by
        // parentTwofactoredShareUserId.
        if (vo.isTwofactored()) {
            if (vo.isMy()) {
                vo.twofactor = Controller.getInstance().getTwoFactorSession(vo.dbid);
            } else {
                String shareUserId = vo.parentTwofactoredShareUserId;
                vo.twofactor = Controller.getInstance().getTwoFactorSession(shareUserId);
            }
        }


        return vo;
    }

    @Override
    public void setQueueState(String foreignDbId, String shareDbId, String login, int state) {
        ListVO listVO = (ListVO) getItem(foreignDbId, shareDbId);
        Controller controller = Controller.getInstance(contentResolver);
        try {
            switch (state) {
                case LocalConstant.QUEUE_STATE_UNQUEUED: {
                    if (!controller.isFilesInListWithAnotherQueueStateAvailable(foreignDbId, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS)) {
                        if (controller.isFilesInListWithAnotherQueueStateAvailable(foreignDbId, LocalConstant.QUEUE_STATE_QUEUED)) {
                            super.setQueueState(foreignDbId, shareDbId, login, LocalConstant.QUEUE_STATE_QUEUED_PARTIAL);
                        } else {
                            super.setQueueState(foreignDbId, shareDbId, login, state);
                        }
                    }
                    break;
                }
                case LocalConstant.QUEUE_STATE_QUEUED: {
                    if (!controller.isFilesInListWithAnotherQueueStateAvailable(foreignDbId, LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS)) {
                        if (controller.isFilesInListWithAnotherQueueStateAvailable(foreignDbId, LocalConstant.QUEUE_STATE_UNQUEUED)) {
                            super.setQueueState(foreignDbId, shareDbId, login, LocalConstant.QUEUE_STATE_QUEUED_PARTIAL);
                        } else {
                            super.setQueueState(foreignDbId, shareDbId, login, state);
                        }
                    }
                    break;
                }
                case LocalConstant.QUEUE_STATE_QUEUE_IN_PROGRESS: {
                    if (listVO != null && listVO.queueState != state) {
                        super.setQueueState(foreignDbId, shareDbId, login, state);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while checking or storing is logged and swallowed, so callers see no
            // error and the stored state may be left unchanged.
            LogHelper.e("(ListLocalProxy.setQueueState)", e);
        }
    }

}
