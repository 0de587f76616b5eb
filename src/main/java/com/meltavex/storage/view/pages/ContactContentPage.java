package com.meltavex.storage.view.pages;

import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.mediators.ContactContentMediator;
import com.meltavex.storage.view.mediators.UpdateMediator;
import com.meltavex.storage.view.menu.ActionType;

/**
 * Dashboard page for one opened contact: the items shared with or by that contact, under the tabs.
 */
public class ContactContentPage extends DashboardPage {

	protected ContactItem mOpenedContact;

	protected IContactListener mContactListener;

	/**
	 * Must be set before initMediators runs, because the mediator is given both only there.
	 */
	public void setOpenedContact(ContactItem item, IContactListener listener) {
		mOpenedContact = item;
		mContactListener = listener;
	}

	public void setSharedState(int sharedState) {
		((ContactContentMediator) mMediator).setSharedState(sharedState);
	}

	@Override
	public void longClick(int position) {
		mSelectedListItem = mMediator.getItem(position);
		openItemMenu(ActionType.getShareMenuType(getOwnerEmail(), mSelectedListItem));
	}

	@Override
	protected void initMediators() {
		ContactContentMediator mediator = new ContactContentMediator(mPager);
		mediator.setOpenedContact(mOpenedContact);
		mediator.setContactListener(mContactListener);
		// The first tab, shared with me, is the one selected when the contact opens.
		mediator.setSharedState(Constant.STATE_SHARED_TO_ME);
		mMediator = mediator;
		mMediator.addListener(mediatorListener);
		mMediator.initTitle();
		mUpdateMediator = new UpdateMediator(mPager, this);
	}

	@Override
	protected void updateTabs() {
		if (mPageListener != null) {
			mPageListener.showTabs();
		}
	}
}
