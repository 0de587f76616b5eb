/*
 * Fills a list-style action menu with rows that each show an icon and a label. The row count
 * always comes from actions.actionLabels. For the two sort menus, the icon and label come from
 * actionsSort by position, so it must have an entry for every label index. Rows are recycled
 * through a Holder stored in the view's tag.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.view.menu.ActionSort;
import com.meltavex.storage.view.menu.Actions;
import com.meltavex.storage.view.menu.ActionsMenu;
import com.meltavex.storage.view.menu.ActionsSort;

public class ActionAdapter extends BaseAdapter {

	private Actions actions;
	private ActionsSort actionsSort;

	private LayoutInflater inflater;

	private int menuType;

	/**
	 * This constructor leaves actionsSort null and menuType at 0, which matches none of the menu
	 * ids tested in getView, so rows always read the actions arrays.
	 */
	public ActionAdapter(Context parent, Actions actions) {
		this.actions = actions;
		this.inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ActionAdapter(Context parent, ActionsMenu menu) {
		this(parent, menu.getActions());
		this.actionsSort = menu.getActionsSort();
		this.menuType = menu.getMenuType();
	}

	@Override
	public int getCount() {
		return actions.actionLabels.length;
	}

	@Override
	public Object getItem(int pos) {
		// Both the item and its id are just the position. Callers map the position back to an
		// action themselves.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.opusstorage_action_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.opusstorage_action_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.opusstorage_action_item_title);
			holder.didvider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The divider is hidden on every bind because a recycled row may still show it from an
		// earlier position.
		holder.didvider.setVisibility(View.GONE);

		if (menuType == R.menu.action_sort_menu || menuType == R.menu.action_sort_file_menu) {
			ActionSort action = actionsSort.getActionSort(pos);
			holder.icon.setBackgroundResource(action.icon);
			holder.title.setText(action.label);
		} else {
			// In the share menu only the last row shows the divider. With 4 icons, that is pos 3.
			if (menuType == R.menu.action_share_menu && pos == actions.actionIcons.length - 1) {
				holder.didvider.setVisibility(View.VISIBLE);
			}

			// actionIcons must be at least as long as actionLabels, or the last rows index past
			// its end.
			holder.icon.setBackgroundResource(actions.actionIcons[pos]);
			holder.title.setText(actions.actionLabels[pos]);
		}

		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView title;
		View didvider;
	}
}
