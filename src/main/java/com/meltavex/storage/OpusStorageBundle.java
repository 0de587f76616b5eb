package com.meltavex.storage;

import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-memory state shared between screens: the cut item waiting for a paste, the selected item and
 * share, the share permissions, the folder tree, and the sort settings read from preferences.
 */
public class OpusStorageBundle {

    private static OpusStorageBundle sInstance;

    private FileVO mCutFile;
    private FolderVO mCutFolder;
    private PinNodeVO mCutNode;
    private FileStorage.Node mDropboxNode;
    private DropboxStorageAccount mDropboxAccount;
    private FileStorage.Node mDriveNode;
    private DriveStorageAccount mDriveAccount;

    private AppItem mSelectedItem;
    private ShareVO mShare;
    private HashMap<String, OpusPermission> mPermissions = new HashMap<>();
    private ArrayList<ContactVO> mContactsShared = new ArrayList<>();
    private ArrayList<ContactVO> mContacts = new ArrayList<>();
    private ArrayList<String> mUsersShared = new ArrayList<>();
    private ArrayList<TreeItem> mTreeFolderItems = new ArrayList<>();
    private final List<FileVO> mLocalCopies = new ArrayList<>();

    public static synchronized OpusStorageBundle getInstance() {
        if (sInstance == null) {
            sInstance = new OpusStorageBundle();
        }
        return sInstance;
    }

    public FileVO getCutFile() {
        return mCutFile;
    }

    public void setCutFile(FileVO cutFile) {
        clearCut();
        mCutFile = cutFile;
    }

    public void clearCutFile() {
        mCutFile = null;
    }

    public FolderVO getCutFolder() {
        return mCutFolder;
    }

    public void setCutFolder(FolderVO cutFolder) {
        clearCut();
        mCutFolder = cutFolder;
    }

    public PinNodeVO getCutNode() {
        return mCutNode;
    }

    public void setCutNode(PinNodeVO cutNode) {
        clearCut();
        mCutNode = cutNode;
    }

    public FileStorage.Node getDropboxNode() {
        return mDropboxNode;
    }

    public void setDropboxNode(FileStorage.Node dropboxNode) {
        clearCut();
        mDropboxNode = dropboxNode;
    }

    public DropboxStorageAccount getDropboxAccount() {
        return mDropboxAccount;
    }

    public void setDropboxAccount(DropboxStorageAccount dropboxAccount) {
        mDropboxAccount = dropboxAccount;
    }

    public FileStorage.Node getDriveNode() {
        return mDriveNode;
    }

    public void setDriveNode(FileStorage.Node driveNode) {
        mCutFile = null;
        mCutFolder = null;
        mCutNode = null;
        mDropboxNode = null;
        mDropboxAccount = null;
        mDriveNode = driveNode;
    }

    public DriveStorageAccount getDriveAccount() {
        return mDriveAccount;
    }

    public void setDriveAccount(DriveStorageAccount driveAccount) {
        mDriveAccount = driveAccount;
    }

    public void clearCut() {
        mCutFile = null;
        mCutFolder = null;
        mCutNode = null;
        mDropboxNode = null;
        mDropboxAccount = null;
        mDriveNode = null;
        mDriveAccount = null;
    }

    public AppItem getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(AppItem selectedItem) {
        mSelectedItem = selectedItem;
    }

    public ShareVO getShare() {
        return mShare;
    }

    public void setShare(ShareVO share) {
        mShare = share;
    }

    public HashMap<String, OpusPermission> getPermissions() {
        return mPermissions;
    }

    public void setPermissions(HashMap<String, OpusPermission> permissions) {
        mPermissions = permissions;
    }

    public ArrayList<ContactVO> getContactsShared() {
        return mContactsShared;
    }

    public void setContactsShared(ArrayList<ContactVO> contactsShared) {
        mContactsShared = contactsShared;
    }

    public void setContacts(ArrayList<ContactVO> contacts) {
        mContacts = contacts;
    }

    public ArrayList<String> getUsersShared() {
        return mUsersShared;
    }

    public void setUsersShared(ArrayList<String> usersShared) {
        mUsersShared = usersShared;
    }

    public ArrayList<TreeItem> getTreeFolderItems() {
        return mTreeFolderItems;
    }

    public void setTreeFolderItems(ArrayList<TreeItem> treeFolderItems) {
        mTreeFolderItems = treeFolderItems;
    }

    public void addLocalCopy(FileVO file) {
        mLocalCopies.add(file);
    }

    public String getSortOrder() {
        return PreferenceHelper.getInstance().getSortBy();
    }

    public String getSortDirection() {
        return PreferenceHelper.getInstance().getSortDir();
    }

    public int getSortDirectionInt() {
        return PreferenceHelper.getInstance().getSortDirInt();
    }

    public String getSort() {
        return getSortOrder() + " " + getSortDirection();
    }
}
