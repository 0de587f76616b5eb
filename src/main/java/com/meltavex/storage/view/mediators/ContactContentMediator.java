/*
 * Drives the contacts page, which shows either the contact list or one opened contact's content.
 * When no contact is open, load returns an empty list and initData does nothing. Once a contact is
 * open, initData fills the folder, list, file, pin and shared-item mediators according to
 * mSharedState, and showItems merges their items. back unwinds nested folders and lists first,
 * then shared-item levels, and finally closes the contact through the contact listener. Broadcast
 * updates for shared objects replace the matching entry in mItems and refresh the adapter.
 */
package com.meltavex.storage.view.mediators;

import android.content.Intent;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.FileIsAvailableTask;
import com.meltavex.storage.asynctasks.I2FItemCallBack;
import com.meltavex.storage.asynctasks.LoadSharedObjectTask;
import com.meltavex.storage.asynctasks.TwoFactorConfigTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.SharedObjectHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.po.SearchPO;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ProfileVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.menu.ActionSortType;
import com.meltavex.storage.view.pages.IContactListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactContentMediator extends PageMediator {

    /**
     * The contact whose content is shown. Null means the page is at the contact-list level, and
     * most methods branch on this.
     */
    private ContactVO mOpenedContact;

    /**
     * Extensions taken from the last comparator passed to setMime.
     */
    private ArrayList<String> mMimeTypes;

    private IContactListener mContactListener;

    /**
     * Created in init, so setMime, setSharedState, clearAll, back and openItem need init to have
     * run first.
     */
    private PageSharedItemsMediator mSharedItemsMediator;

    /**
     * The type taken from the last comparator passed to setMime.
     */
    private int mFileType = 0;

    /**
     * The list item given to setOpenedContact. back hands it to the listener's closeContact.
     */
    private ContactItem mOpenedContactItem;

    /**
     * Compared against Constant.STATE_SHARED_BY_ME and STATE_SHARED_TO_ME. It is set by
     * setSharedState, or by initStart from the start PO.
     */
    private int mSharedState = 0;

    public ContactContentMediator(DashboardPager pager) {
        super(pager);
    }

    @Override
    public int getPageType() {
        return Constant.PAGE_TYPE_CONTACT_CONTENT;
    }

    @Override
    public ContactVO getOpenedContact() {
        return mOpenedContact;
    }

    /**
     * A null item is ignored, so the previously opened contact stays.
     */
    public void setOpenedContact(ContactItem contactItem) {
        if (contactItem != null) {
            mOpenedContactItem = contactItem;
            mOpenedContact = contactItem.contact;
        }
    }

    public boolean isOpenedContact() {
        return mOpenedContact != null;
    }

    public void setContactListener(IContactListener cl) {
        mContactListener = cl;
    }

    @Override
    public void setMime(IFileMimeComparator comparator) {
        super.setMime(comparator);
        mMimeTypes = comparator.getExtensions();
        mFileType = comparator.getType();
        mSharedItemsMediator.setMime(comparator);
    }

    @Override
    public int getSharedState() {
        return mSharedState;
    }

    /**
     * Switching the shared state drops every mediator's content and reloads. The opened list is
     * reset only when there is no start PO, and folders and lists are cleared with a flag saying
     * whether one exists.
     */
    public void setSharedState(int value) {
        mSharedState = value;
        if (mStartPO == null) {
            mListMediator.setOpenedList(null);
        }
        mFoldersMediator.clearFolders(mStartPO != null ? true : false);
        mListMediator.clear(mStartPO != null ? true : false);
        mPinMediator.clearAll();
        mSharedItemsMediator.clear();
        startLoader();
    }

    @Override
    public void initTitle() {
        mTitleId = R.string.contacts;
    }

    @Override
    public String getParent() {
        // Falls back to the opened contact's email when the base class has no parent.
        String openingParent = super.getParent();
        if (openingParent == null) {
            if (isOpenedContact()) {
                openingParent = getOpenedContact().email;
            }
        }
        return openingParent;
    }

    @Override
    protected String getOpeningItemName() {
        // Preference order is the base name, then the shared-items mediator's current folder or
        // list title, then the contact's name.
        String openingItemName = super.getOpeningItemName();
        if (openingItemName == null) {
            if (isOpenedContact()) {
                String title = mSharedItemsMediator.getOpeningItemName();
                if (title != null) {
                    openingItemName = title;
                } else {
                    openingItemName = getOpenedContact().name;
                }
            }
        }
        return openingItemName;
    }

    @Override
    public boolean back() {
        // Returns true only when nothing is open, so the caller can handle back itself. An open
        // pin host, pinned folder, folder or list is unwound by super.back, whose result is
        // ignored. An open contact steps up a shared-item level, or closes the contact if there is
        // none left.
        boolean isBack = false;
        if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()
                || mFoldersMediator.isOpenedFolder() || mListMediator.isOpenedList()) {
            super.back();
        } else  if (isOpenedContact()) {
            // True means the shared-items mediator moved up a level, so the same contact is
            // reloaded.
            if (mSharedItemsMediator.back()) {
                mItems.clear();
                startLoader();
            } else {
                mItems.clear();
                openedContactClear();
                if (mContactListener != null) {
                    mContactListener.closeContact(mOpenedContactItem);
                    // The item is cleared only when a listener is set.
                    mOpenedContactItem = null;
                }
            }
        } else {
            isBack = true;
        }
        return isBack;
    }

    @Override
    public void search(String query) {
        Intent searchData = getSearchIntent(query);
        searchData.putExtra(SearchPO.SEARCH_TYPE, SearchPO.SEARCH_TYPE_CONTACTS);
        startSearch(searchData);
    }

    public boolean isContacts() {
        return true;
    }

    @Override
    public String getOwnerEmail() {
        return isOpenedContact() ? mOpenedContact.email : super.getOwnerEmail();
    }

    public String getOwnerId() {
        return isOpenedContact() ? mOpenedContact.dbid : null;
    }

    @Override
    public String getOwnerUid() {
        // Inside a contact this is the contact's uid. At list level it comes from the stored
        // profile, and is null if no profile loads.
        String ownerUid = null;
        if (isOpenedContact()) {
            ownerUid = mOpenedContact.contactUid;
        } else {
            ProfileVO pv = Controller.getInstance().loadProfile();
            ownerUid = pv != null ? pv.ownerUid : null;
        }
        return ownerUid;
    }

    @Override
    public void setSortType() {
        // Type 1 applies inside a contact and type 0 on the contact list.
        if (isOpenedContact()) {
            ActionSortType.getInstance().setType(1);
        } else {
            ActionSortType.getInstance().setType(0);
        }
    }

    @Override
    public ArrayList<AppItem> load() {
        // The contact list itself is not loaded through this path, so list level yields an empty
        // list.
        return isOpenedContact() ? super.load() : new ArrayList<>();
    }

    @Override
    public void clearAll() {
        super.clearAll();
        // When the page was started from a start PO, the opened contact survives clearAll.
        if (mStartPO == null) {
            mOpenedContact = null;
        }
        mSharedItemsMediator.clear();
    }

    @Override
    public void fileItemChanged(long dbId) {
    }

    public void folderItemChanged(int requestId) {
    }

    public void listItemChanged(int requestId) {
    }

    /**
     * Loads the shared object asynchronously. The callback then swaps it into mItems through the
     * private sharedItemChanged.
     */
    public void sharedItemLoadAndUpdated(String id, String shareuserId) {
        new LoadSharedObjectTask(mPager, id, shareuserId,
                new LoadSharedObjectTask.ICallback() {
                    @Override
                    public void onLoadFinished(SharedObjectVO sharedObjectVO) {
                        sharedItemChanged(sharedObjectVO);
                    }
                }).execute();
    }

    /**
     * Only the first item whose id and shareuser_id both match is replaced. An empty item list or
     * no match leaves everything unchanged.
     */
    private void sharedItemChanged(SharedObjectVO sharedObjectVO) {
        if (sharedObjectVO == null || sharedObjectVO.getId() == null
                || sharedObjectVO.shareuser_id == null
                || mItems == null || mItems.size() <= 0) {
            return;
        }
        int index = 0;
        for (AppItem item : mItems) {
            SharedObjectVO vo = ItemHelper.getSharedObject(item);
            if (vo != null
                    && sharedObjectVO.getId().equals(vo.id)
                    && sharedObjectVO.shareuser_id.equals(vo.shareuser_id)) {
                mItems.set(index, new SharedObjectItem(sharedObjectVO, mComparator));
                notifyDataSetChanged();
                return;
            }
            index++;
        }
    }

    /**
     * Re-reads the stored file, folder or list record for the matching item to refresh its queue
     * state. If no record is found, the state becomes 0. The existing vo is rewrapped in a new
     * item, and only the first match is updated.
     */
    public void sharedItemChanged(String id, String shareuserId) {
        if (id == null || shareuserId == null
                || mItems == null || mItems.size() <= 0) {
            return;
        }

        int index = 0;

        for (AppItem item : mItems) {

            SharedObjectVO vo = ItemHelper.getSharedObject(item);
            if (vo != null
                    && id.equals(vo.id)
                    && shareuserId.equals(vo.shareuser_id)) {
                ShareVO shareVO = null;

                if (vo.isFile()) {
                    shareVO = mController.getFile(id, shareuserId);
                } else if (vo.isFolder()) {
                    shareVO = mController.getFolder(id, shareuserId);
                } else if (vo.isList()) {
                    shareVO = mController.getList(id, shareuserId);
                }
                if (shareVO != null) {
                    vo.setQueueState(shareVO.queueState);
                } else {
                    vo.setQueueState(0);
                }
                mItems.set(index, new SharedObjectItem(vo, mComparator));
                notifyDataSetChanged();
                return;
            }

            index++;
        }
    }

    @Override
    public void openItem(AppItem item) {
        // Dispatch order: contacts open the contact, shared objects open subject to queue, network
        // and two-factor checks, and any other item clears shared-item navigation before the base
        // class opens it.
        if (ItemHelper.isContact(item)) {
            ContactVO contact = ItemHelper.getContact(item);
            if (contact != null) {
                openContact(contact);
            }
        } else if (ItemHelper.isSharedObject(item)) {

            final SharedObjectItem shareItem = ItemHelper.getSharedObjectItem(item);

            if (shareItem != null) {
                // A queued item opens without checking the network.
                if (shareItem.sharedObjectVO != null && shareItem.sharedObjectVO.isQueued()) {
                    openSharedObject(item);
                    return;
                }
                // With no network, a non-queued shared object is silently not opened.
                if (!DownloadHelper.isMobileNetworkAvailable()) {
                    return;
                }
                // A two-factored share that the controller says cannot be viewed yet first fetches
                // its two-factor configuration. The PIN dialog is shown only when that fetch
                // returns a result, with ACTION_VERIFY_OPEN_ITEM as its request code.
                if (shareItem.isTwofactored()
                        && !mController.isShareCanBeViewed(ItemHelper.getSharedObject(shareItem))) {
                    new TwoFactorConfigTask(mPager, new I2FItemCallBack() {
                        @Override
                        public void onLoad(POJO.TwoFactorItem ret) {
                            if (ret != null) {
                                DialogBuilder.showPinVerifyDialog(mPager,
                                        TwofactorHelper.buildTackTwofactorPO(shareItem.sharedObjectVO, RequestCode.ACTION_VERIFY_OPEN_ITEM));
                            }
                        }
                    }).execute();
                } else {
                    openSharedObject(item);
                }
            }
        } else {
            mSharedItemsMediator.clear();
            super.openItem(item);
        }
    }

    @Override
    protected void init() {
        super.init();
        mSharedItemsMediator = new PageSharedItemsMediator();
    }

    @Override
    protected boolean isRoot() {
        // Root holds both inside an opened contact and when a list is open.
        return isOpenedContact() || mListMediator.getOpenedList() != null;
    }

    /**
     * The current mSharedState is kept, so the contact opens in whichever shared/by-me mode was
     * last selected.
     */
    protected void openContact(ContactVO contact) {
        mOpenedContact = contact;
        mFoldersMediator.clearFolders(mStartPO != null ? true : false);
        startLoader();
    }

    /**
     * Pinned kinds are tested before plain folder, list and file. Pinned items are marked seen by
     * item, the others by their shared object. Folders and lists reload the page, while files open
     * through openFile.
     */
    private void openSharedObject(AppItem item) {
        if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO vo = ItemHelper.getSharedObject(item);
            if (vo.isPinnedFile()) {
                Controller.getInstance().setSeenView(item);
                openFile(item);
            } else if (vo.isPinnedFolder()) {
                Controller.getInstance().setSeenView(item);
                mPinMediator.openSharedObjectFolder(ItemHelper.getSharedObjectItem(item));
                startLoader();
            } else if (vo.isFolder()) {
                Controller.getInstance().setSeenView(vo);
                mSharedItemsMediator.openFolder(vo);
                startLoader();
            } else if (vo.isList()) {
                Controller.getInstance().setSeenView(vo);
                mSharedItemsMediator.openList(vo);
                startLoader();
            } else if (vo.isFile()) {
                Controller.getInstance().setSeenView(vo);
                openFile(item);
            }
        }
    }

    /**
     * A plain shared file is shown only after FileIsAvailableTask reports it is available. A
     * pinned file is shown at once. The current mItems is passed along with the file.
     */
    public void openFile(final AppItem item) {
        if (ItemHelper.isSharedObject(item)) {
            final SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            if (sharedObjectVO != null) {
                if (sharedObjectVO.isFile()) {
                    new FileIsAvailableTask(mPager, sharedObjectVO.id,
                            sharedObjectVO.share_owner,
                            sharedObjectVO.shareuser_id,
                            new FileIsAvailableTask.ICallback() {
                                @Override
                                public void onComplite(boolean fileIsAvailable) {
                                    if (fileIsAvailable) {
                                        SharedObjectHelper.showFile(mPager, sharedObjectVO, mItems);
                                    }
                                }
                            }).execute();
                } else if (sharedObjectVO.isPinnedFile()) {
                    SharedObjectHelper.showFile(mPager, sharedObjectVO, mItems);
                }
            }
        }
    }

    @Override
    public void openSharedObject(String sharedObjectIntentId) {
        if (sharedObjectIntentId == null) {
            return;
        }
        for (AppItem item : mItems) {
            if (!sharedObjectIntentId.equalsIgnoreCase(item.id)) {
                continue;
            }
            if (ItemHelper.isSharedObject(item)
                    && DownloadHelper.isMobileNetworkAvailable()) {
                openSharedObject(item);
            }
            return;
        }
    }

    @Override
    protected void initStart() {
        // Needs a start PO that names an owner. The contact is looked up by that owner's email.
        if (mStartPO == null || mStartPO.getOwner() == null) {
            return;
        }
        mOpenedContact = mController.getContactByEmail(mStartPO.getOwner());
        mSharedState = mStartPO.getSharedState();
        if (mSharedState == Constant.STATE_SHARED_TO_ME) {
            // A shared-to-me start goes to the pin mediator for tack-app items and to the
            // shared-items mediator otherwise. Other states use the base start handling.
            if (mStartPO.isTackApp()) {
                mPinMediator.initStart(mStartPO);
            } else {
                mSharedItemsMediator.initStart(mStartPO);
            }
        } else {
            super.initStart();
        }
    }

    @Override
    public void initData() {
        // Only the innermost open container is loaded, in this order: folder, pinned folder, list,
        // then the contact root.
        if (!isOpenedContact()) {
            return;
        }
        if (mFoldersMediator.isOpenedFolder()) {
            // Inside a folder, data is loaded only in the shared-by-me state.
            if (getSharedState() == Constant.STATE_SHARED_BY_ME) {
                mFoldersMediator.initFolders(getOwnerEmail(),
                        mFoldersMediator.getOpenedFolderId(false), getSharedState(), isOnDevice());
                if (isOnDevice()) {
                    mFilesMediator.initFilesOnDevice(mFoldersMediator.getOpenedFolder(),
                            mFoldersMediator.isFoldersShow());
                } else {
                    mFilesMediator.initFiles(getOwnerEmail(),
                            mFoldersMediator.getOpenedFolderId(false),
                            mFoldersMediator.getOpenedFolderStorageId(),
                            mFoldersMediator.isFoldersShow(), getSharedState());
                }
            }
        } else if (mPinMediator.isOpenedFolder()) {
            // The flag passed to clearAkey is true only in the shared-by-me state.
            mPinMediator.clearAkey(getSharedState() == Constant.STATE_SHARED_BY_ME);
            mPinMediator.initNodes(true);
        } else if (mListMediator.isOpenedList()) {
            // Files of an opened list are loaded for every state except shared-to-me.
            if (getSharedState() != Constant.STATE_SHARED_TO_ME) {
                if (isOnDevice()) {
                    mFilesMediator.initFilesOnDevice(mListMediator.getOpenedList());
                } else {
                    mFilesMediator.initFiles(mListMediator.getOpenedListId());
                }
            }
        } else {
            mNeedUpdateActionbar = true;
            // At the contact root, shared-by-me loads pinned-by-me items plus folders, lists and
            // files. Shared-to-me loads shared items by the contact's uid and db id. Any other
            // state loads nothing.
            if (getSharedState() == Constant.STATE_SHARED_BY_ME) {
                mSharedItemsMediator.initPinnedByMeItems(getOwnerId());
                mFoldersMediator.initFolders(getOwnerEmail(), null, getSharedState(),
                        isOnDevice());
                mListMediator.initLists(getOwnerEmail(), isOnDevice(), getSharedState());
                if (isOnDevice()) {
                    mFilesMediator.initFilesOnDevice(null, mFoldersMediator.isFoldersShow());
                } else {
                    mFilesMediator.initFiles(getOwnerEmail(), null,
                            mFoldersMediator.getOpenedFolderStorageId(),
                            mFoldersMediator.isFoldersShow(), getSharedState());
                }
            } else if (getSharedState() == Constant.STATE_SHARED_TO_ME) {
                mSharedItemsMediator.initSharedItems(getOwnerUid(), getOwnerId());
            }
        }
    }

    @Override
    protected ArrayList<AppItem> showItems() {
        ArrayList<AppItem> items = new ArrayList<>();
        if (isOpenedContact()) {
            if (mPinMediator.isOpenedFolder()) {
                items.addAll(mPinMediator.getNodeItems());
            } else if (getSharedState() == Constant.STATE_SHARED_TO_ME) {
                items.addAll(mSharedItemsMediator.getSharedItems(getOwnerEmail()));
            } else {
                ArrayList<AppItem> folderItems = new ArrayList<>();
                ArrayList<AppItem> listItems = new ArrayList<>();
                ArrayList<AppItem> fileItems = new ArrayList<>();
                folderItems.addAll(showFolders());
                // Pinned folders and pinned files join only outside an opened folder, and lists
                // appear only when neither a list nor a folder is open.
                if (!mFoldersMediator.isOpenedFolder()) {
                    folderItems.addAll(mSharedItemsMediator.getPinnedFolderItems());
                }
                if (mListMediator.getOpenedList() == null && !mFoldersMediator.isOpenedFolder()) {
                    listItems.addAll(showLists());
                }
                fileItems.addAll(showFiles());
                if (!mFoldersMediator.isOpenedFolder()) {
                    fileItems.addAll(mSharedItemsMediator.getPinnedFileItems());
                }

                OpusStorageBundle bundle = OpusStorageBundle.getInstance();
                // Each group is sorted on its own and then appended, so folders always come before
                // lists and lists before files. "containersize" sorts only files, and any other
                // order leaves the mediators' order.
                if ("name".equals(bundle.getSortOrder())) {
                    Collections.sort(folderItems, new SortByName());
                    Collections.sort(listItems, new SortByName());
                    Collections.sort(fileItems, new SortByName());
                } else if ("created".equals(bundle.getSortOrder())) {
                    Collections.sort(folderItems, new SortByDate());
                    Collections.sort(listItems, new SortByDate());
                    Collections.sort(fileItems, new SortByDate());
                } else if ("containersize".equals(bundle.getSortOrder())) {
                    Collections.sort(fileItems, new SortBySize());
                }
                items.addAll(folderItems);
                items.addAll(listItems);
                items.addAll(fileItems);
            }
        }
        return items;
    }

    /**
     * Items that are neither files nor shared objects count as size 0. The sign is multiplied by
     * the sort direction. For example, if getSortDirectionInt returns -1, sizes 10 and 20 give -1
     * times -1 = 1, so the larger item comes first.
     */
    private class SortBySize implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            long size1 = 0;
            long size2 = 0;
            int res = 0;
            if (ItemHelper.isFile((AppItem) lhs)) {
                size1 = ItemHelper.getFile((AppItem) lhs).containerSize;
            } else if (ItemHelper.isSharedObject((AppItem) lhs)) {
                size1 = ItemHelper.getSharedObject((AppItem) lhs).containersize;
            }
            if (ItemHelper.isFile((AppItem) rhs)) {
                size2 = ItemHelper.getFile((AppItem) rhs).containerSize;
            } else if (ItemHelper.isSharedObject((AppItem) rhs)) {
                size2 = ItemHelper.getSharedObject((AppItem) rhs).containersize;
            }
            if (size1 < size2) {
                res = -1;
            } else if (size1 > size2) {
                res =  1;
            }
            return OpusStorageBundle.getInstance().getSortDirectionInt() * res;
        }
    }

    /**
     * The created value is narrowed to int before comparing. Items that are neither shares nor
     * shared objects count as 0, and the sort direction is applied as in SortBySize.
     */
    private class SortByDate implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            int created1 = 0;
            int created2 = 0;
            int res = 0;
            if (ItemHelper.isShare((AppItem) lhs)) {
                created1 = (int) ItemHelper.getShare((AppItem) lhs).created;
            } else if (ItemHelper.isSharedObject((AppItem) lhs)) {
                created1 = (int) ItemHelper.getSharedObject((AppItem) lhs).created;
            }
            if (ItemHelper.isShare((AppItem) rhs)) {
                created2 = (int) ItemHelper.getShare((AppItem) rhs).created;
            } else if (ItemHelper.isSharedObject((AppItem) rhs)) {
                created2 = (int) ItemHelper.getSharedObject((AppItem) rhs).created;
            }
            if (created1 < created2) {
                res = -1;
            } else if (created1 > created2) {
                res = 1;
            }
            return OpusStorageBundle.getInstance().getSortDirectionInt() * res;
        }
    }

    /**
     * Compares case-insensitively, scaled by the sort direction. A null item or a null name makes
     * the pair compare equal.
     */
    private class SortByName implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            AppItem vo1 = (AppItem)lhs;
            AppItem vo2 = (AppItem)rhs;
            if (vo1.name != null && vo2.name != null) {
                return vo1.name.compareToIgnoreCase(vo2.name)
                    * OpusStorageBundle.getInstance().getSortDirectionInt();
            }
            return 0;
        }
    }

    @Override
    protected ArrayList<AppItem> showLists() {
        // In the shared-to-me state the list slot is filled with the contact's shared items
        // instead of the base lists.
        if (mSharedItemsMediator != null && getSharedState() == Constant.STATE_SHARED_TO_ME) {
            return mSharedItemsMediator.getSharedItems(getOwnerEmail());
        } else {
            return super.showLists();
        }
    }

    /**
     * Clears only the contact, and leaves mOpenedContactItem for back to hand to the listener.
     */
    protected void openedContactClear() {
        mOpenedContact = null;
    }
}
