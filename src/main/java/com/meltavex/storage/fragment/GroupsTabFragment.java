/*
 * Groups tab: once the activity exists, shows the activity's group items in the inherited list
 * through a ContactGroupAdapter.
 */
package com.meltavex.storage.fragment;

import android.os.Bundle;

import com.meltavex.storage.view.adapters.ContactGroupAdapter;

public class GroupsTabFragment extends ContactTabFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setAdapter(new ContactGroupAdapter(mActivity, mActivity.mGroupListItems));
    }
}
