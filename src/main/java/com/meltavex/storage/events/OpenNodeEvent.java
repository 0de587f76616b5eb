/*
 * Event carrying the NodeDescriptor of a node to open, rejected at construction if null.
 */
package com.meltavex.storage.events;

import android.support.annotation.NonNull;

import com.meltavex.storage2.domain.entity.NodeDescriptor;

public class OpenNodeEvent {
    @NonNull
    private NodeDescriptor node;

    public OpenNodeEvent(@NonNull NodeDescriptor node) {
        if (node == null) {
            throw new NullPointerException("node");
        }
        this.node = node;
    }

    @NonNull
    public NodeDescriptor getNode() {
        return node;
    }
}
