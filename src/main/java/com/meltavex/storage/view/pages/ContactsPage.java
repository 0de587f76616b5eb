/*
 * Shows the contact list and, once a contact is opened, that contact's items, switching between
 * contact-specific adapters and the base page's adapters according to
 * ContactsMediator.isOpenedContact(). A long press records the pressed item and opens a share menu
 * whose choices come back through takeActionAlertMenu or onSelectLongTouchMenuItem, both of which
 * act on that recorded item. Unshare-all runs as a background task that clears the list when it
 * succeeds. Shared-item updates reload the page, and the tab bar is shown only while a contact is
 * open.
 */
package com.meltavex.storage.view.pages;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.asynctasks.UnshareAllTask;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.receiver.ISharedUpdatable;
import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.adapters.DetailedContactRecyclerAdapter;
import com.meltavex.storage.view.adapters.GridContactRecyclerViewAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.mediators.ContacsUpdateMediator;
import com.meltavex.storage.view.mediators.ContactsMediator;
import com.meltavex.storage.view.menu.ActionType;
import com.meltavex.storage.view.menu.MenuMediator;

import java.util.ArrayList;

public class ContactsPage extends DashboardPage implements ISharedUpdatable {

	/**
	 * Passed to the ContactsMediator only in initMediators, so it must be set before that runs;
	 * setting it later does not reach a mediator that already exists.
	 */
	protected IContactListener mContactListener;

	@Override
	public void setContactType(int contactType) {
		//Stub
	}

	public void setContactListener(IContactListener listener) {
		this.mContactListener = listener;
	}

	@Override
	public void initListModeAdapter() {
		ContactsMediator mediator = (ContactsMediator) mMediator;

		if (!mediator.isOpenedContact()) {

			// While no contact is open, an installed detailed contact adapter is refreshed in
			// place; any other adapter is replaced by a new one bound to the mediator's items.
			if (mRecyclerAdapter instanceof DetailedContactRecyclerAdapter) {
				mRecyclerAdapter.notifyDataSetChanged();
			} else {
				mRecyclerAdapter = new DetailedContactRecyclerAdapter(mPager, mMediator.getItems(), this, this);
				mRecyclerView.setAdapter(mRecyclerAdapter);
			}
		}else {
			super.initListModeAdapter();
		}
	}

	@Override
	protected void initGridModeAdapter() {
		ContactsMediator mediator = (ContactsMediator) mMediator;

		if (!mediator.isOpenedContact()) {
			// Same choice as list mode: reuse and refresh a grid contact adapter, otherwise build
			// and attach a new one.
			if (mRecyclerAdapter instanceof GridContactRecyclerViewAdapter) {
				mRecyclerAdapter.notifyDataSetChanged();
			} else {
				mRecyclerAdapter = new GridContactRecyclerViewAdapter(mPager, mMediator.getItems(), this, this);
				mRecyclerView.setAdapter(mRecyclerAdapter);
			}
		} else {
			super.initGridModeAdapter();
		}
	}

	@Override
	public void prepareOptionsMenu(Menu menu) {
		super.prepareOptionsMenu(menu);

		// Both items must exist in the menu the base class prepared, since findItem returns null
		// for an id that is not present.
		MenuItem paste = menu.findItem(R.id.pager_menu_paste);
		MenuItem createFolder = menu.findItem(R.id.pager_menu_create_folder);

		paste.setVisible(false);
		createFolder.setVisible(false);
	}

	@Override
	public int getFilledHeightInPage() {
		return 0;
	}

	@Override
	public void longClick(int position) {
		// Kept for the menu callbacks below, which act on this item rather than on a position.
		mSelectedListItem = mMediator.getItem(position);

		int menuType = ActionType.getShareMenuType(getOwnerEmail(), mSelectedListItem);

		openItemMenu(menuType);
	}

	@Override
	public void takeActionAlertMenu(int id, String value) {
		switch (id) {

			case R.id.action_unshare:
				MenuMediator.unshare(mPager, mSelectedListItem, getOwnerEmail());
				AnalyticsHelper.logEvent("Unshare", mPager.getAnalyticsScopeVO().getContentCategoryByScope());
				break;

			// unshare all
			case RequestCode.ACTION_UNSHARE_ALL:
				AnalyticsHelper.logEvent("Unshare all", mPager.getAnalyticsScopeVO().getContentCategoryByScope());

				UnshareAllTask task = new UnshareAllTask(mPager, getOwnerEmail(), new UnshareAllTask.ICallback() {
					@Override
					public void onUnshared() {
						// Clears the item list in place and swaps to the empty view, so the page
						// shows empty without running a reload.
						ContactsPage.this.mMediator.getItems().clear();
						ContactsPage.this.mRecyclerAdapter.notifyDataSetChanged();
						ContactsPage.this.mRecyclerView.setVisibility(View.GONE);
						ContactsPage.this.mEmptyRecyclerView.setVisibility(View.VISIBLE);
					}
				});

				mPager.getRetainedFragment().setTask(task);

				task.execute();
				break;

			default:
				super.takeActionAlertMenu(id, value);
				break;
		}
	}

	@Override
	protected void onSelectLongTouchMenuItem(int id) {
		// A custom message needs both a share item and the opened contact; any other id or item
		// goes to the base handler.
		if (id == R.id.action_custom_message && ItemHelper.isShare(mSelectedListItem)) {
			MenuMediator.showCustomMessage(mPager, ItemHelper.getShare(mSelectedListItem),
					((ContactsMediator) mMediator).getOpenedContact());
		} else {
			super.onSelectLongTouchMenuItem(id);
		}
	}

	@Override
	protected void initMediators() {
		mMediator = new ContactsMediator(mPager);
		mMediator.addListener(mediatorListener);
		((ContactsMediator) mMediator).setContactListener(mContactListener);
		mMediator.initTitle();

		mUpdateMediator = new ContacsUpdateMediator(mPager, this);
	}

	/**
	 * A shared object changed on the server or on the device: the page reads its items again.
	 */
	@Override
	public void sharedItemUpdated(String sharedId, String shareUserId) {
		runLoader();
	}

	@Override
	public void sharedOnDeviceItemUpdated(String sharedId, String shareUserId) {
		runLoader();
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		super.initView(inflater, container);
	}

	@Override
	protected void inflateView(LayoutInflater inflater, ViewGroup container) {
		// With a null root, the layout_ attributes on the layout's root are not applied against
		// the container.
		view = inflater.inflate(R.layout.page_contacts, null, false);
	}

	@Override
	protected void loadFinished(ArrayList<AppItem> items) {
		// Results that arrive while the mediator has no item list are dropped.
		if (mMediator.getItems() != null) {
			super.loadFinished(items);
		}
	}

	@Override
	protected void updateTabs() {
		if (mPageListener != null) {
			// Tabs appear only inside an opened contact; when there is no mediator yet they are
			// hidden.
			if (mMediator != null && ((ContactsMediator) mMediator).isOpenedContact()){
				mPageListener.showTabs();
			} else {
				mPageListener.hideTabs();
			}
		}
	}

}
