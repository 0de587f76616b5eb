package com.meltavex.storage2.data.utils;

import android.support.annotation.Nullable;

import com.meltavex.storage2.domain.entity.NodeDescriptor;

/**
 * The node the user chose to copy or move, kept until it is pasted into a folder or cleared.
 */
public class PasteNodeHolder {

    private NodeDescriptor mNode;
    private boolean mIsMove;

    public synchronized void addCopyNode(NodeDescriptor node) {
        mNode = node;
        mIsMove = false;
    }

    public synchronized void addMoveNode(NodeDescriptor node) {
        mNode = node;
        mIsMove = true;
    }

    public synchronized void clearNode() {
        mNode = null;
        mIsMove = false;
    }

    @Nullable
    public synchronized NodeDescriptor getNode() {
        return mNode;
    }

    public synchronized boolean hasNode() {
        return mNode != null;
    }

    public synchronized boolean isMove() {
        return mIsMove;
    }
}
