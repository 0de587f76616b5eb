/*
 * Shows search-word suggestions from a cursor, one plain text row per record, and refreshes them
 * by fetching a new cursor from the Controller for each query. Every cursor it has held is kept in
 * mCursors so that closeCursor can close them all at once, because swapping cursors leaves the old
 * ones open.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.storage.controller.Controller;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends CursorAdapter {

	private List<Cursor> mCursors = new ArrayList<Cursor>();
	private Cursor mCursor;
	private Controller mController;

	public SearchSuggestionAdapter(Context context, Cursor c) {
		super(context, c, 0);
		mCursor = c;
		mCursors.add(mCursor);
		mController = Controller.getInstance();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(android.R.layout.simple_list_item_1,
				null);
		final TextView textView = (TextView) view
				.findViewById(android.R.id.text1);
		return textView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A closed or missing cursor leaves the row's text as it was.
		if (view != null && cursor != null && !cursor.isClosed()) {
			final TextView textView = (TextView) view;
			final int index = cursor.getColumnIndex("search_word");
			final String item = cursor.getString(index);
			textView.setText(item);
		}
	}

	public void updateSuggestion(String query) {
		Cursor cursor = mController.getSuggestionSearchWord(query);
		// Tracks the new cursor so that closeCursor closes it as well.
		swapCursor(cursor);
		mCursor = cursor;
		mCursors.add(mCursor);
	}

	/**
	 * Closes every tracked cursor and forgets them all. Call it when the suggestions are no longer
	 * needed, since neither updateSuggestion nor changeCursor closes anything.
	 */
	public void closeCursor() {
		if (mCursors != null && mCursors.size() > 0) {
			for (Cursor cursor : mCursors) {
				cursor.close();
			}
			mCursors.clear();
			mCursor = null;
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		Cursor old = swapCursor(cursor);
		if (old != null && mCursors != null && !mCursors.contains(old)) {
			mCursors.add(old);
		}
	}
}
