/*
 * Quick-list tab: wraps the activity's quick-list items in a ContactShareAdapter, subscribes the
 * activity's change listener and attaches the adapter to the inherited list.
 */
package com.meltavex.storage.fragment;

import android.os.Bundle;

import com.meltavex.storage.view.adapters.ContactShareAdapter;

public class QuickListTabFragment extends ContactTabFragment {

	private ContactShareAdapter mQuickListAdapter ;

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mQuickListAdapter = new ContactShareAdapter(mActivity, mActivity.mQuickListItems);
		mQuickListAdapter.addListener(mActivity.getChangeQuickListListener());
		mListView.setAdapter(mQuickListAdapter);
	}
}
