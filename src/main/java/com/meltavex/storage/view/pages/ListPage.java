/*
 * A dashboard page backed by a ListMediator, which gets the page's mediator listener before it
 * sets up its title.
 */
package com.meltavex.storage.view.pages;

import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.mediators.ListMediator;

public class ListPage extends DashboardPage {

	@Override
	protected void initMediators() {
		mMediator = new ListMediator(mPager);
		mMediator.addListener(mediatorListener);
		mMediator.initTitle();
	}
}
