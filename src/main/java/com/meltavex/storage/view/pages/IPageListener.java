/*
 * Callbacks for a page's creation, fab updates, and showing or hiding tabs.
 */
package com.meltavex.storage.view.pages;

import com.meltavex.storage.view.DashboardPage;

public interface IPageListener {
	void onPageCreate(DashboardPage page);

	void updateFab();

	void showTabs();

	void hideTabs();
}
