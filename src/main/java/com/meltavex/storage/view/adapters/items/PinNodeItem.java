/*
 * Row for a pinned node that takes its name and id from the node and sets NODE_FOLDER for type "d"
 * or NODE_FILE for "f", in either case; other types keep DEFAULT.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.model.vo.PinNodeVO;

public class PinNodeItem extends AppItem {

    public PinNodeVO node;

    public PinNodeItem(PinNodeVO node) {
        super(null);

        this.node = node;

        // A null node leaves name, id and type at their defaults.
        if (node != null) {
            this.name = node.name;
            this.id = node.id;
            initType();
        }
    }

    public boolean isFolder() {
        return node != null && "d".equalsIgnoreCase(node.type);
    }

    public boolean isFile() {
        return node != null && "f".equalsIgnoreCase(node.type);
    }

    private void initType() {
        if (isFolder())
            type = NODE_FOLDER;
        else if (isFile())
            type = NODE_FILE;
    }

    public boolean isMy() {
        return node != null && node.isMy();
    }
}
