package com.meltavex.commonmodel.vo;

import java.util.ArrayList;

/**
 * Outcome of a sync pass: the items it changed locally, and whether queue states were
 * recalculated on the way.
 */
public class SyncVO<T> {

    private final ArrayList<T> mUpdateList = new ArrayList<>();

    public boolean queueStateWaRecalculated;

    public SyncVO() {
    }

    public SyncVO(ArrayList<T> updateList) {
        if (updateList != null) {
            mUpdateList.addAll(updateList);
        }
    }

    public ArrayList<T> getUpdateList() {
        return mUpdateList;
    }

    public void addUpdate(T item) {
        mUpdateList.add(item);
    }
}
