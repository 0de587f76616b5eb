/*
 * Full-list tab: wraps the activity's full item list in a ContactShareAdapter, subscribes the
 * activity's quick-list change listener and attaches the adapter to the inherited list.
 */
package com.meltavex.storage.fragment;

import android.os.Bundle;

import com.meltavex.storage.view.adapters.ContactShareAdapter;

public class FullListTabFragment extends ContactTabFragment {

	private ContactShareAdapter mFullListAdapter ;

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mFullListAdapter = new ContactShareAdapter(mActivity, mActivity.mFullListItems);
		mFullListAdapter.addListener(mActivity.getChangeQuickListListener());
		mListView.setAdapter(mFullListAdapter);
	}
}
