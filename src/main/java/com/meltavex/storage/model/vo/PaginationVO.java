/*
 * Holds paging settings for a file list and builds the SQL filter, order and limit text for the
 * next or previous page relative to an anchor file. setAnchor must be called before
 * getFilePageQuery, which reads the anchor's folder, extension, owner, trashed flag and sort key.
 * The sort column and direction come from PreferenceHelper, not from sortField or sortDirection.
 * Parcel support carries the settings but not the anchor.
 */
package com.meltavex.storage.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;

import java.util.ArrayList;

public class PaginationVO implements Parcelable {
    private FileVO mAnchor;
    public String listId = "";
    public String sortField = "";
    public String sortDirection = "";
    public boolean onDeviced = false;
    public boolean ignoreFolder = false;
    public String folderId = "";

    public PaginationVO() {
    }

    public void setAnchor(FileVO anchor) {
        this.mAnchor = anchor;
    }

    /**
     * The base filter is the anchor's folder, replaced by a list filter when listId is set and
     * cleared by ignoreFolder. Type, owner, trash, sort and limit parts are added only when the
     * anchor's extension maps to a type list. Otherwise only the base filter is returned.
     */
    public String getFilePageQuery(String limit, boolean forward, boolean withAnchorName) {
        String query = "folder_id = " + mAnchor.folderId;
        if (listId != null && listId.length() > 0) {
            // Single quotes are doubled so the id can sit inside the SQL string literal; the
            // stored ids are in double quotes, so the quoted id matches whole ids only.
            query = "list_ids like '%\"" + listId.replace("'", "''") + "\"%'";
        }
        if (ignoreFolder) {
            query = "";
        }
        ArrayList<String> typesByExt = MimeTypeHelper.getInstance().getTypesByExt(mAnchor.ext);
        if (typesByExt != null) {
            String extensionInList = CommonHelper.arrayListToSQLStr(typesByExt);
            String ownerClause = "owner = '" + String.valueOf(mAnchor.owner).replace("'", "''") + "'";
            // Files are restricted to the anchor's owner only when no list filter is in effect.
            query += " AND _ext in " + extensionInList + (listId != null && listId.length() > 0 ? "" : " AND " + ownerClause) + " AND trashed = '" + mAnchor.isTrashed + "'";
            if (onDeviced) {
                query += " AND queueState = 1";
            }
            PreferenceHelper pref = PreferenceHelper.getInstance();
            String sortByPref = pref.getSortBy();
            String sortDirPref = pref.getSortDir();
            String sortDirection;
            String op;
            // For example, forward with preference ASC gives ASC and ">", taking rows after the
            // anchor. Backward with ASC gives DESC and "<", walking back from it.
            if ((forward && sortDirPref.equals("ASC")) || (!forward && sortDirPref.equals("DESC"))) {
                sortDirection = "ASC";
                op = " > ";
            } else {
                sortDirection = "DESC";
                op = " < ";
            }
            // Name is bounded only when withAnchorName is set. A sort column other than name,
            // created or containersize adds no anchor bound.
            if ("name".equals(sortByPref) && withAnchorName) {
                query += " AND name" + op + "'" + mAnchor.name.replaceAll("'", "''") + "'";
            } else if ("created".equals(sortByPref)) {
                query += " AND created" + op + mAnchor.created;
            } else if ("containersize".equals(sortByPref)) {
                query += " AND containersize" + op + mAnchor.containerSize;
            }
            query += " ORDER BY " + sortByPref + " " + sortDirection + " limit " + limit;
        }
        // When ignoreFolder emptied the base filter, the text starts with " AND ", which is cut
        // off here.
        if (query.startsWith(" AND ")) query = query.substring(" AND ".length());
        return query;
    }

    public static final Creator<PaginationVO> CREATOR = new Creator<PaginationVO>() {
        @Override
        public PaginationVO createFromParcel(Parcel in) {
            return new PaginationVO(in);
        }

        @Override
        public PaginationVO[] newArray(int size) {
            return new PaginationVO[size];
        }
    };

    public PaginationVO(Parcel in) {
        listId = in.readString();
        sortField = in.readString();
        sortDirection = in.readString();
        // Both flags travel as one boolean array, in the same order writeToParcel writes them.
        boolean[] b = new boolean[2];
        in.readBooleanArray(b);

        onDeviced = b[0];
        ignoreFolder = b[1];
        folderId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(listId);
        dest.writeString(sortField);
        dest.writeString(sortDirection);
        boolean[] b = new boolean[]{onDeviced, ignoreFolder};
        dest.writeBooleanArray(b);
        dest.writeString(folderId);
    }
}
