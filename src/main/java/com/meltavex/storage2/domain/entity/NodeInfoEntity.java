/*
 * Builds a fixed summary of one node for a detail view from a NodeEntity. The constructor copies
 * name, size, dates and thumbnail. It replaces the owner with a localized "me" label when the
 * owner is empty or OpusHelper.isMy accepts it, and uses the creation date when no modified time
 * is set. It sorts the node into its own Type, first by descriptor type and folder flag, then by
 * file extension through MimeTypeHelper. The getters format size and type for display, and only
 * fileStateId can change after construction.
 */
package com.meltavex.storage2.domain.entity;

import android.content.Context;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage2.presentation.utils.Utils;

// Общая информация о выбранном итеме: фолдере, файле, списке
public class NodeInfoEntity {

    /**
     * Display categories a node is sorted into. NONE is the result when no descriptor or extension
     * rule matches, and FOLDER_ATA_LOCAL is used only for ATA_LOCAL folders, although
     * getNodeType(Context) gives both folder kinds the same label.
     */
    public static enum Type {
        NONE, FOLDER, FOLDER_ATA_LOCAL, LIST, VIDEO, AUDIO, DOCUMENT, PICTURE
    }

    private String name;
    /**
     * Holds bytes for files and folders but an item count for LIST nodes; getNodeSize formats it
     * to match.
     */
    private long size;
    private String owner;
    /**
     * Copied from getDate; initModified also falls back to this value.
     */
    private long created;
    private long modified;
    private String thumbnailPath;

    private int fileStateId;
    private Type nodeType;
    /**
     * True only when the descriptor type is ONLINE_FILE, ONLINE_FOLDER or ONLINE_LIST.
     */
    private boolean isFromOnlineStorage;

    public NodeInfoEntity(NodeEntity nodeEntity) {
        // This default is overwritten by the copy from nodeEntity below; only the assignment order
        // keeps it from being the final value.
        fileStateId = 8;
        isFromOnlineStorage = false;

        name = nodeEntity.getName();
        size = nodeEntity.getSize();
        // nodeEntity.getOwner() must not be null, because initEmail calls length() on it.
        owner = initEmail( nodeEntity.getOwner() );
        created = nodeEntity.getDate();
        modified = initModified(nodeEntity);
        thumbnailPath = nodeEntity.getThumbnailPath();

        fileStateId = nodeEntity.getFileStateId();
        nodeType = initNodeType(nodeEntity);
        isFromOnlineStorage = (nodeEntity.getType() == NodeDescriptor.Type.ONLINE_FILE ||
                nodeEntity.getType() == NodeDescriptor.Type.ONLINE_FOLDER ||
                nodeEntity.getType() == NodeDescriptor.Type.ONLINE_LIST);
    }

    public int getFileStateId() {
        return fileStateId;
    }

    public Type getNodeType() {
        return nodeType;
    }

    public boolean isFromOnlineStorage() {
        return isFromOnlineStorage;
    }

    /**
     * Picks the formatter by nodeType: a list reports its size as a count, and every other type
     * reports it as bytes through humanReadableByteCount.
     */
    public String getNodeSize() {
        if(nodeType == Type.LIST) {
            return Utils.getCountsString( size );
        } else {
            return Utils.humanReadableByteCount( this.size, true );
        }
    }

    /**
     * fileStateId is the only value that can be changed after construction.
     */
    public void setFileStateId(int fileStateId) {
        this.fileStateId = fileStateId;
    }

    /**
     * Maps the stored type to a localized label. Both folder kinds share one label, and NONE or
     * any value not listed gets the "none" label.
     */
    public String getNodeType(Context context) {
        String type;

        if (nodeType == Type.FOLDER || nodeType == Type.FOLDER_ATA_LOCAL) {
            type = context.getString( R.string.item_detail_basic_type_folder );
        } else if (nodeType == Type.LIST) {
            type = context.getString( R.string.item_detail_basic_type_list );
        } else if (nodeType == Type.VIDEO) {
            type = context.getString(R.string.item_detail_basic_type_video);
        } else if (nodeType == Type.AUDIO) {
            type = context.getString(R.string.item_detail_basic_type_music);
        } else if (nodeType == Type.DOCUMENT) {
            type = context.getString(R.string.item_detail_basic_type_doc);
        } else if (nodeType == Type.PICTURE) {
            type = context.getString(R.string.item_detail_basic_type_image);
        } else {
            type = context.getString(R.string.item_detail_basic_type_none);
        }

        return type;
    }

    private String initEmail(String owner) {
        // An empty owner is treated like the user's own and shown with the localized "me" string;
        // any other owner is returned unchanged.
        if(owner.length() == 0 || OpusHelper.isMy(owner)) {
            owner = MeltaVexApplication.getAppContext().getString(R.string.item_detail_basic_owner_me);
        }
        return owner;
    }


    /**
     * The checks run in order and the first match wins. Shared, pinned and online folders become
     * FOLDER without consulting isFolder(), and lists become LIST.
     */
    private Type initNodeType(NodeEntity nodeEntity) {
        Type type = Type.NONE;

        NodeDescriptor.Type typeSource = nodeEntity.getType();
        if( typeSource == NodeDescriptor.Type.SHARED_FOLDER ||
                typeSource == NodeDescriptor.Type.SHARED_PINNED_FOLDER ||
                typeSource == NodeDescriptor.Type.PINNED_FOLDER ||
                typeSource == NodeDescriptor.Type.ONLINE_FOLDER) {
            type = Type.FOLDER;
        } else
            if (typeSource == NodeDescriptor.Type.ATA_LOCAL && nodeEntity.isFolder()) {
                type = Type.FOLDER_ATA_LOCAL;
            } else if ((typeSource == NodeDescriptor.Type.DROPBOX || typeSource == NodeDescriptor.Type.DRIVE) && nodeEntity.isFolder()) {
                type = Type.FOLDER;
            } else if( typeSource == NodeDescriptor.Type.SHARED_LIST ||
                        typeSource == NodeDescriptor.Type.ONLINE_LIST) {
                type = Type.LIST;
            } else {
                // Any other descriptor type, and any non-folder of the types above, is typed by
                // its name's extension.
                type = initNodeTypeFromName(nodeEntity.getName());
            }

        return type;
    }

    // Без точки в имени расширением считается всё имя
    private Type initNodeTypeFromName(String name) {
        String ext;
        // Example: "Clip.MP4" gives i = 4 and substring(5) = "MP4", lowercased to "mp4".
        // "a.tar.gz" gives "gz", and a trailing dot as in "file." gives an empty extension.
        int i = name.lastIndexOf(".");
        ext = name.substring(i + 1);
        ext = ext.toLowerCase();
        return initNodeTypeFromExt(ext);
    }

    private Type initNodeTypeFromExt(String ext) {
        Type t = Type.NONE;

        MimeTypeHelper mimeTypeHelper = MimeTypeHelper.getInstance();
        // Categories are tried as video, audio, document, picture, so an extension that
        // MimeTypeHelper accepts in more than one gets the earlier category.
        if(mimeTypeHelper.isVideo(ext)){
            t = Type.VIDEO;
        } else if(mimeTypeHelper.isAudio(ext)) {
            t = Type.AUDIO;
        } else if(mimeTypeHelper.isDocument(ext)) {
            t = Type.DOCUMENT;
        } else if(mimeTypeHelper.isPicture(ext)) {
            t = Type.PICTURE;
        }

        return t;
    }

    private long initModified(NodeEntity nodeEntity) {
        // A modified value of 0 means none was set. For example, modified 0 and date 1500 give
        // 1500, while modified 1600 gives 1600.
        if(nodeEntity.getModified()==0){
            return nodeEntity.getDate();
        } else {
            return nodeEntity.getModified();
        }
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
