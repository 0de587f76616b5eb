package com.meltavex.storage.view.adapters.items;

/**
 * A device file picked for sending: its media store id (used for the thumbnail), path and name.
 */
public class SendTransferItem {

    public Long id;
    public String path;
    public String name;

    public SendTransferItem(long id, String path, String name) {
        this.id = id;
        this.path = path;
        this.name = name;
    }
}
