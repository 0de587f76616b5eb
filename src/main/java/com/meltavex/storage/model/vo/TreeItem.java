package com.meltavex.storage.model.vo;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.view.adapters.items.AppItem;

import java.util.ArrayList;

/**
 * A row of the folder tree dialogs: an online folder or file, a tack host or node, or a Dropbox /
 * Google Drive account or folder, with its level, parent, children and open state.
 */
public class TreeItem extends AppItem {

    public FolderVO folder;
    public FileVO file;
    public PinHostVO host;
    public PinNodeVO node;
    public DropboxStorageAccount dropboxAccount;
    public FileStorage.Node dropboxNode;
    public DriveStorageAccount googleDriveAccount;
    public FileStorage.Node googleDriveNode;
    public ServerConfig googleServerConfig;

    public boolean isFolder = false;
    public boolean isFile = false;
    public boolean isHost = false;
    public boolean isNode = false;
    public boolean isDropboxAccount = false;
    public boolean isDropboxNode = false;
    public boolean isGoogleDriveAccount = false;
    public boolean isGoogleDriveNode = false;

    public boolean isOpen = false;
    public boolean isOpening = false;
    public boolean isSearched = false;
    public boolean isHighLight = false;
    public boolean isCheckable = true;
    public boolean hasChildren = false;
    public int level = 0;
    public TreeItem parent;
    public ArrayList<TreeItem> children = new ArrayList<>();

    public TreeItem(FolderVO folder) {
        super(folder);
        setFolder(folder);
    }

    public TreeItem(FileVO file) {
        super(file);
        this.file = file;
        this.isFile = true;
        this.type = FILE;
        if (file != null) {
            this.name = file.name;
        }
    }

    public TreeItem(PinHostVO host) {
        super(null);
        this.host = host;
        this.isHost = true;
        if (host != null) {
            this.id = host.id;
            this.name = host.name;
            if (host.isTacApp())
                this.type = HOST_TACK_APP;
            else if (host.isThumbLocker())
                this.type = HOST_THUMB_LOCKER;
            else if (host.isAndroidTackApp())
                this.type = HOST_ANDROID_TACK_APP;
            else if (host.isGoTransferTackApp())
                this.type = HOST_GOTRANSFER_APP;
        }
    }

    public TreeItem(PinNodeVO node) {
        super(null);
        this.node = node;
        this.isNode = true;
        if (node != null) {
            this.id = node.id;
            this.name = node.name;
            this.type = node.isFolder() ? NODE_FOLDER : NODE_FILE;
        }
    }

    public TreeItem(DropboxStorageAccount account, FileStorage.Node rootFolder) {
        super(null);
        this.dropboxAccount = account;
        this.dropboxNode = rootFolder;
        this.isDropboxAccount = true;
        this.type = DROPBOX_ACCOUNT;
        if (account != null) {
            this.id = account.getAccountId();
            this.name = account.getDisplayName();
        }
    }

    public TreeItem(FileStorage.Node node, DropboxStorageAccount account) {
        super(null);
        this.dropboxAccount = account;
        this.dropboxNode = node;
        this.isDropboxNode = true;
        initStorageNode(node, DROPBOX_FOLDER, DROPBOX_FILE);
    }

    public TreeItem(DriveStorageAccount account, FileStorage.Node rootFolder, ServerConfig serverConfig) {
        super(null);
        this.googleDriveAccount = account;
        this.googleDriveNode = rootFolder;
        this.googleServerConfig = serverConfig;
        this.isGoogleDriveAccount = true;
        this.type = GOOGLE_DRIVE_ACCOUNT;
        if (account != null) {
            this.id = account.getAccount_id();
            this.name = account.getDisplay_name();
        }
    }

    public TreeItem(FileStorage.Node node, DriveStorageAccount account, ServerConfig serverConfig) {
        super(null);
        this.googleDriveAccount = account;
        this.googleDriveNode = node;
        this.googleServerConfig = serverConfig;
        this.isGoogleDriveNode = true;
        initStorageNode(node, GOOGLE_DRIVE_FOLDER, GOOGLE_DRIVE_FILE);
    }

    private void initStorageNode(FileStorage.Node node, int folderType, int fileType) {
        if (node != null) {
            this.id = node.getPath();
            this.name = node.getName();
            this.type = node.isFolder() ? folderType : fileType;
        }
    }

    public void setFolder(FolderVO folder) {
        this.folder = folder;
        this.isFolder = true;
        this.type = FOLDER;
        update(folder);
        if (folder != null) {
            this.name = folder.name;
        }
    }

    /**
     * The path of a tack host or node as shown to the user; null for other rows.
     */
    public String getPinItemPath() {
        if (isNode && node != null) {
            return node.getPathForDisplay();
        }
        if (isHost && host != null) {
            return host.getPathForDisplay();
        }
        return null;
    }
}
