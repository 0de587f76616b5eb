/*
 * Holds the state behind a screen of user lists: the loaded lists, per-list thumbnail files
 * fetched through the controller, and the currently opened list. initLists loads lists for an
 * owner and then thumbnails, which need a mime comparator set beforehand because it supplies the
 * file extensions. getItems turns the loaded lists into ListItem rows carrying thumbnails and file
 * counts. itemChanged patches an existing row collection after one list changes, and the create
 * and edit calls first check names against the loaded lists before calling the controller.
 */
package com.meltavex.storage.view.mediators;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.model.po.StartPO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ListItem;
import com.meltavex.storage.view.renderer.ItemRenderer;

import java.util.ArrayList;
import java.util.HashMap;

public class PageListMediator {

	private Controller mController;
	private IFileMimeComparator mMimeComparator;

	private Context mContext;
	private boolean mIsListPage = false;

	private ListVO mOpenedList;

	private HashMap<String, Integer> mListFilesCount;
	private HashMap<String, ArrayList<FileVO>> mListsThumbnail;
	private ArrayList<ListVO> mLists;

	public PageListMediator(Context context) {
		mContext = context;
		mController = Controller.getInstance(mContext.getContentResolver());
	}
	
	public void openList(ListVO list){
		setOpenedList(list);

	}

	public boolean isOpenedList() {
		return mOpenedList != null;
	}

	public ListVO getOpenedList() {
		return mOpenedList;
	}

	/*
	 * lists
	 */

	public ListVO getListByDbid(String dbid) {
		// Falls back to the in-memory lists when the controller finds nothing, so mLists must be
		// loaded whenever dbid is non-null and the controller returns null.
		ListVO list = mController.getListById(dbid);
		if (list == null && dbid != null)
			for (ListVO l : mLists)
				if (dbid.equals(l.dbid)) {
					list = l;
					break;
				}
		return list;
	}

	public String getOpenedListId() {
		// Needs an opened list; prefers its database id and otherwise uses the numeric id as text.
		return mOpenedList.dbid != null ? mOpenedList.dbid: String.valueOf(mOpenedList.id);
	}

	public void setOpenedList(ListVO value) {
		mOpenedList = value;
	}

	public void setIsListPage(boolean value) {
		mIsListPage = value;
	}

	public void setMime(IFileMimeComparator comparator) {
		mMimeComparator = comparator;
	}

	

	/*
	 * restore data
	 */

	public void initStart(StartPO startPO) {

		// A list start reopens that list from the controller; a tack-app start clears the lists
		// and closes any opened list.
		if (startPO.isList()) {
			mOpenedList = mController.getListById(startPO.getListId());
			
		} else if (startPO.isTackApp()) clear(false);
	}

	public void initLists(String owner, boolean byDevice, int sharedType) {
		// For any other sharedType value mLists keeps its previous content, but thumbnails are
		// still reloaded.
		if (sharedType == Constant.STATE_SHARED_BY_ME)
			mLists = mController.getListsBySharedContact(owner);
		else if(sharedType ==0 )
			mLists = mController.getListsByOwner(owner, byDevice);
		initThumbnail(owner,byDevice);
	}

	public void initThumbnail(String owner, boolean byDevice) {
		// With no lists or no comparator, the previous thumbnail map is kept unchanged.
		if (mLists != null && mLists.size() > 0
				&& mMimeComparator != null) {
			mListsThumbnail = mController.getListsThumnailByOwner(owner,
					mMimeComparator.getExtensions(), byDevice);

		}
	}

	/**
	 * Passing true resets only the thumbnails; false also empties the lists and closes the opened
	 * list.
	 */
	public void clear(boolean isStartPO) {
		mListsThumbnail = new HashMap<String, ArrayList<FileVO>>();
		if (!isStartPO) {
			mLists = new ArrayList<ListVO>();
			setOpenedList(null);
		}
	}

	public boolean isLists() {
		// Returns true when there are no lists, including when none were loaded.
		return mLists == null || mLists.size() == 0;
	}

	public void setLists(ArrayList<ListVO> value) {
		mLists = value;
	}

	/*
	 * data
	 */

	public ArrayList<AppItem> getItems(String account, boolean byDevice, int sharedType) {
		// Building the list overview always closes any opened list.
		mOpenedList = null;
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		if (mLists == null) 
			mLists = mController.getListsByOwner(account, byDevice);	
		ListItem item;
		for (ListVO list : mLists) {
			item=createListItem(list);
			if(item!=null )
				if((mIsListPage || item.count >0 
					|| mMimeComparator.getType() == 0 || //all as listS
					sharedType == Constant.STATE_SHARED_TO_ME))
					items.add(item);
		}
		return items;
	}
	
	
	
	public void itemChanged(long id, ArrayList<AppItem> items) {
		// A null result means the list is gone, so the row with the matching dbid is removed;
		// otherwise the matching row is rebuilt in place.
		ListVO list=mController.getListById(String.valueOf(id));
		if(list==null){
			if(items==null || items.size()<=0) return;
			ListVO listV; 
			for(int i=0; i<items.size(); i++){
				listV=ItemHelper.getList(items.get(i));
				if(listV!=null && listV.dbid!=null){
					if(listV.dbid.equals(String.valueOf(id))){
						items.remove(i);
						break;
					} 
				}
			}
			
		}else {//changed item
			// An empty collection just gets a bare new row, while a non-empty one with no matching
			// dbid stays unchanged.
			if(items==null || items.size()<=0) {
				if (items != null)
					items.add(new ListItem(list));
				return;
			}
			ListVO listV; 
			for(int i=0; i<items.size(); i++){
				listV=ItemHelper.getList(items.get(i));
				if(listV!=null && listV.dbid!=null){
					if(listV.dbid.equals(String.valueOf(id))){
						ListItem item=createListItem(list);
						items.set(i, item);
						break;
					} 
				}
			}
		
		}
	}

	/*
	 * list crud
	 */

	public ListItem createList(String name) {
		// Names are compared ignoring letter case against mLists, which must be loaded; a
		// duplicate shows a toast and yields null.
		if (isListExist(name))
			return null;
		ListVO list = new ListVO();
		list.name = name;
		mController.createList(list);
		return new ListItem(list);
	}

	public void editList(AppItem item, String name) {
		if (isListExist(name))
			return;
		ListVO list = ItemHelper.getList(item);
		// No controller call is made when the item holds no list.
		if (list != null && !name.equalsIgnoreCase(list.name)) {
			list.name = name;
			mController.editList(list);
		}
	}

	public void deleteList(AppItem item) {
		mController.deleteList(ItemHelper.getList(item));
	}

	/*
	 * common
	 */
	
	private boolean isListExist(String name){
		boolean isExist = false;;
		for (ListVO list : mLists) 
			if (name.equalsIgnoreCase(list.name)) {
				isExist = true;
				break;
			}
		if (isExist) 
			Toast.makeText(mContext, String.format(mContext.getString(R.string.error_list_exist), name), Toast.LENGTH_LONG).show();
		return isExist;
	}
	
	private ListItem createListItem(ListVO list) {

		if (list == null)
			return null ;
		ListItem item = new ListItem(list);
		// Since && binds before ||, a bare row is returned when the list has no dbid or when
		// neither map has an entry for it.
		if (list.dbid == null || 
				(mListsThumbnail == null || !mListsThumbnail.containsKey(list.dbid)) &&
				(mListFilesCount == null || !mListFilesCount.containsKey(list.dbid)))
		 return item;
		
		ArrayList<FileVO> files;
		// Each thumbnail file adds one URL, one icon id and one to the count, so three files give
		// count 3.
		if (mListsThumbnail != null) {
			files = mListsThumbnail.get(list.dbid);
			for (FileVO thumbFile : files) {
				item.icon_urls.add(thumbFile.getThumbnailPath());
				item.icon_ids.add(ItemRenderer.getDashboardFileIconId(mContext,
						thumbFile.ext));
				item.count++;
			}
		} else { // just count of files
			item.count=mListFilesCount.get(list.dbid);
			Log.e("list"," count ="+item.count);
		}	
		
		return item;
	}
	/**
	 * re-reads a verified two-factor list and closes it if it is no longer verified
	 **/
	public void checkIsSecure() {
		// Only verified two-factor lists are re-read by dbid; the opened list is closed if it no
		// longer exists or is no longer verified.
		if (mOpenedList != null && mOpenedList.isTwofactored()&& mOpenedList.isVerified()) {
			mOpenedList = mController.getListById(mOpenedList.dbid);
			if (mOpenedList == null || !mOpenedList.isVerified())
				mOpenedList = null;
		}

	}
}
