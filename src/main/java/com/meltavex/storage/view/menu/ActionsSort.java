package com.meltavex.storage.view.menu;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.model.server.TackProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a sort menu; choosing one stores the sort order (and flips the direction when
 * the same order is chosen again) and sends it to the server.
 */
public class ActionsSort {

    private final List<ActionSort> mActionSorts = new ArrayList<>();

    public ActionsSort(Actions actions) {
        for (int i = 0; i < actions.ids.length; i++) {
            mActionSorts.add(new ActionSort(actions.ids[i], actions.actionIcons[i], actions.actionLabels[i]));
        }
    }

    public ActionSort getActionSort(int position) {
        return mActionSorts.get(position);
    }

    public int getSize() {
        return mActionSorts.size();
    }

    public void sortList(int actionId) {
        String sortBy;
        if (actionId == R.id.action_sort_by_size) {
            sortBy = "containersize";
        } else if (actionId == R.id.action_sort_by_date) {
            sortBy = "created";
        } else {
            sortBy = "name";
        }
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        String sortDir = "ASC";
        if (sortBy.equals(preferenceHelper.getSortBy()) && "ASC".equalsIgnoreCase(preferenceHelper.getSortDir())) {
            sortDir = "DESC";
        }
        preferenceHelper.saveSortBy(sortBy);
        preferenceHelper.saveSortDir(sortDir);
        TackProxy.updateSortMethod(sortBy, sortDir);
        preferenceHelper.sendSortOptions();
    }
}
