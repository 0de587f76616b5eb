package com.meltavex.storage2.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.view.menu.ActionSort;
import com.meltavex.storage.view.menu.Actions;
import com.meltavex.storage.view.menu.ActionsSort;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;

import java.util.HashSet;

import javax.inject.Inject;

/**
 * Not a fragment: the constructor builds and shows a plain AlertDialog listing sort actions from a
 * menu resource, wrapped by ActionsSort. Tapping an entry dismisses the dialog; for the size, date
 * or name ids it then calls sortList and posts UpdateEvent on RxBus. Injection runs first in the
 * constructor, so rxBus is set before any tap.
 */
public class MenuSortDialog {

    @Inject
    RxBus rxBus;
    private Actions actions;
    private ActionsSort actionsSort;

    public static void show(final FragmentActivity activity) {
        // The instance is not kept by the caller; the dialog's listener and adapter reference it,
        // keeping it reachable while shown.
        new MenuSortDialog(activity);
    }

    public MenuSortDialog(final FragmentActivity activity) {
        MeltaVexApplication.getApp().appComponent().inject(this);
        // Builds the menu's action list, whose ids array is later indexed by list position.
        actions = new Actions(activity, R.menu.action_sort_file_menu, new HashSet<>());
        actionsSort = new ActionsSort(actions);
        final Adapter adapter = new Adapter(activity);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.sort);
        builder.setCancelable(true);
        // -1 starts with no item checked; onClickMenuItem is a field initializer, so it is already
        // set when the constructor body runs.
        builder.setSingleChoiceItems(adapter, -1, onClickMenuItem);
        builder.show();
    }

    private void onSelectItem(final int position) {
        // The adapter position indexes actions.ids directly, and the Integer is unboxed by the
        // switch; ids other than the three sort actions are ignored.
        final Integer id = actions.ids[position];
        switch (id) {
            case R.id.action_sort_by_size:
            case R.id.action_sort_by_date:
            case R.id.action_sort_by_name:
                actionsSort.sortList(id);
                rxBus.post(Event.UpdateEvent.success());
                break;
        }
    }

    /**
     * The dialog is dismissed first, then the selection is handled.
     */
    private DialogInterface.OnClickListener onClickMenuItem = (di, position) -> {
        di.dismiss();
        onSelectItem(position);
    };

    /**
     * Inner, non-static class so it can read the enclosing actionsSort for count and row data.
     */
    public class Adapter extends BaseAdapter {

        private LayoutInflater inflater;

        public Adapter(final Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return actionsSort.getSize();
        }

        @Override
        public Object getItem(final int position) {
            // Returns the boxed position; callers get no model object from it.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            Holder holder;
            View view;

            // View-holder pattern: inflate and look up child views once, cache them in the tag,
            // and reuse them for recycled rows.
            if (convertView == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.menu_action_sort_item, null);

                holder.icon = (ImageView) view.findViewById(R.id.menu_action_sort_item__icon__image_view);
                holder.title = (TextView) view.findViewById(R.id.menu_action_sort_item__title__text_view);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }

            final ActionSort action = actionsSort.getActionSort(position);
            // The icon is set as a background resource, not as the image drawable.
            holder.icon.setBackgroundResource(action.icon);
            holder.title.setText(action.label);

            return view;
        }

        private class Holder {
            ImageView icon;
            TextView title;
        }
    }
}
