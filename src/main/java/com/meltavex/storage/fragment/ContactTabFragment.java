/*
 * Base tab that inflates an expandable list, hands it to the host OpusContactTabActivity and sends
 * group clicks back to that activity. Subclasses attach their adapter in onActivityCreated, which
 * runs after onCreateView has set mListView and mActivity.
 */
package com.meltavex.storage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.meltavex.storage.R;
import com.meltavex.storage.view.OpusContactTabActivity;

public class ContactTabFragment extends Fragment{

	protected ExpandableListView mListView;
	protected OpusContactTabActivity mActivity;
	private View mRoot = null;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.opus_contact_tab_list, container, false);
		mListView = (ExpandableListView) mRoot.findViewById(R.id.opus_expandable_list);
		// The cast assumes the host is an OpusContactTabActivity; any other host throws
		// ClassCastException here.
		mActivity = (OpusContactTabActivity)getActivity();
		mActivity.setContentList(mListView);
		mListView.setOnGroupClickListener(onGroupClickListener);
		// Group item don't show an indicator
		mListView.setGroupIndicator(null);

		mListView.setItemsCanFocus(true);

		mListView.setItemsCanFocus(true);

		return mRoot;
	}

	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View itemView, int position, long id) {
			// The activity decides the group's new checked state; the list mirrors it, and then
			// the select button is refreshed. Returning true consumes the click, so the group does
			// not expand or collapse.
			boolean isCheck = mActivity.groupClick(position);
			mListView.setItemChecked(position, isCheck);
			mActivity.updateSelectButton();
			return true;
		}
	};
}
