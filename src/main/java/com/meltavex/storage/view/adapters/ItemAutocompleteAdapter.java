/*
 * Supplies autocomplete suggestions for contacts and contact groups. fullItems is the list shown
 * by getCount, getItem and getView, and at first it is the same list object passed to
 * ArrayAdapter. originalItems is a separate copy that ItemsFilter searches. Filtering builds a new
 * list from originalItems on the Filter's worker thread, and publishResults swaps it into
 * fullItems on the UI thread. convertResultToString gives the text entered when a suggestion is
 * picked.
 */
package com.meltavex.storage.view.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.mikepenz.materialdrawer.view.BezelImageView;

import java.util.ArrayList;

@SuppressLint("ParserError")
public class ItemAutocompleteAdapter extends ArrayAdapter<AppItem> implements Filterable {

    /**
     * Row type codes. 0 means the item is neither a group nor a contact.
     */
    private final static int GROUP = 1;
    private final static int CONTACTS = 2;

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * volatile because the filter thread reads it while setItems replaces it on the UI thread.
     */
    private volatile ArrayList<AppItem> originalItems;
    /**
     * Starts as the caller's list. After the first filter publish it points to the filter's result
     * list instead.
     */
    private ArrayList<AppItem> fullItems;

    private ItemsFilter filter;

    public ItemAutocompleteAdapter(Activity parent, ArrayList<AppItem> aItems) {
        super(parent, R.layout.opusstorage_contact_email, aItems);
        this.inflater = parent.getLayoutInflater();
        this.imageLoader = ImageLoader.getInstance(parent.getApplicationContext());
        this.fullItems = aItems;
        // The filter source is a copy, so narrowing fullItems never shrinks what later queries
        // search.
        this.originalItems = new ArrayList<AppItem>(fullItems);
    }

    public void setItems(ArrayList<AppItem> aItems) {
        // A fresh copy becomes the filter source. fullItems is then refilled in place, so whatever
        // list object it currently is shows all the new items.
        originalItems = new ArrayList<AppItem>(aItems);

        fullItems.clear();
        fullItems.addAll(aItems);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fullItems.size();
    }

    @Override
    public AppItem getItem(int pos) {
        return fullItems.get(pos);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Empty lists and out-of-range positions return convertView unchanged, which may be null.
        if (fullItems == null || fullItems.size() <= 0 || pos >= fullItems.size()) {
            return convertView;
        }

        Holder holder = null;

        // A null item also returns convertView unchanged, so such a row is never bound.
        AppItem item = fullItems.get(pos);
        if (item == null) {
            return convertView;
        }

        int type = getType(item);
        if (convertView == null) {
            convertView = getViewByType(type);
            holder = createHolder(convertView, type);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled view is reused only when its holder's type matches. Otherwise the
            // matching layout is created anew, so a group row never receives contact bindings.
            if (holder.type != type) {
                convertView = getViewByType(type);
                holder = createHolder(convertView, type);
            }
        }

        initHolder(holder, item, type);

        return convertView;
    }

    /**
     * Groups are tested before contacts, so an item that passes both checks is treated as a group.
     */
    private int getType(AppItem item) {

        if (ItemHelper.isContactGroup(item)) {
            return GROUP;
        }

        if (ItemHelper.isContact(item)) {
            return CONTACTS;
        }

        return 0;
    }

    private View getViewByType(int type) {

        if (type == GROUP) {
            return inflater.inflate(R.layout.opusstorage_contact_group_item, null);
        }

        if (type == CONTACTS) {
            return inflater.inflate(R.layout.opusstorage_contact, null);
        }

        // Type 0 gives an empty view. createHolder then returns a holder with no views and type 0.
        return new View(getContext());
    }

    /**
     * Only non-null views get their type set and the holder attached as a tag. For a null view the
     * holder keeps type 0 and has no views.
     */
    private Holder createHolder(View convertView, int type) {
        Holder holder = new Holder();

        if (convertView != null) {

            holder.type = type;

            if (type == GROUP) {
                holder.title = (TextView) convertView.findViewById(R.id.opusstorage_contact_group_item_title);
                holder.openGroup = (ImageView) convertView.findViewById(R.id.opusstorage_contact_group_item_open_button);

            } else if (type == CONTACTS) {
                holder.border = (ImageView) convertView.findViewById(R.id.opusstorage_friend_item_icon_border_id);
                holder.icon = (BezelImageView) convertView.findViewById(R.id.opusstorage_friend_item_icon);
                holder.info = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_info);
                holder.title = (TextView) convertView.findViewById(R.id.opusstorage_friend_item_title);
            }

            convertView.setTag(holder);
        }

        return holder;
    }

    private void initHolder(Holder holder, AppItem item, int type) {

        if (type == GROUP) {
            // The open-group button is hidden in suggestions.
            holder.openGroup.setVisibility(View.INVISIBLE);
            holder.title.setText(item.name);
        } else if (type == CONTACTS) {
            // The cast requires every item that ItemHelper.isContact accepts to be a ContactItem.
            ContactVO contact = ((ContactItem) item).contact;

            holder.border.setVisibility(View.INVISIBLE);
            holder.title.setText(item.name);
            holder.info.setText(contact.email);
            // The placeholder is set first so that a recycled row does not show the previous
            // contact's picture when the thumbnail path is null.
            holder.icon.setImageResource(R.drawable.ic_user_thumbnail);

            // A path starting with "device" is loaded as it is. One that contains "default" after
            // its first character is passed to the loader as an empty string. Any other path is
            // loaded directly. For example, "defaultpic" has index 0, fails the > 0 test and is
            // loaded as a path.
            if (contact.thumbnailPath != null) {
                if (contact.thumbnailPath.indexOf("device") == 0) {
                    final String url = ((contact.thumbnailPath));
                    imageLoader.DisplayImage(url, R.drawable.ic_user_thumbnail, holder.icon);
                } else {
                    if (contact.thumbnailPath.indexOf("default") > 0) {
                        imageLoader.DisplayImage("", R.drawable.ic_user_thumbnail, holder.icon);
                    } else {
                        imageLoader.DisplayImage(contact.thumbnailPath, R.drawable.ic_user_thumbnail, holder.icon);
                    }
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so all queries share one filter and its lock.
        if (filter == null) {
            filter = new ItemsFilter();
        }
        return filter;
    }

    private class ItemsFilter extends Filter {

        /**
         * Guards the copies made from the shared lists during filtering.
         */
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence filterQuery) {
            final FilterResults results = new FilterResults();

            // Rebuilds the search source from the shown list if originalItems is null.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<AppItem>(fullItems);
                }
            }

            // A local reference keeps this pass on one list even if setItems replaces
            // originalItems while it runs.
            final ArrayList<AppItem> source = originalItems;

            // An empty or null query returns a copy of the whole source, restoring the full list.
            if (filterQuery == null || filterQuery.length() == 0) {
                synchronized (lock) {
                    results.values = new ArrayList<AppItem>(source);
                    results.count = source.size();
                }
            } else {
                // The query, names and emails are all trimmed and lowercased, so matching ignores
                // case and outer spaces.
                final String prefixString = filterQuery.toString().trim().toLowerCase();

                final int count = source.size();
                final int lenght = prefixString.length();

                final ArrayList<AppItem> newValues = new ArrayList<AppItem>(count);

                for (int i = 0; i < count; i++) {
                    AppItem item = source.get(i);
                    int nameIndex = -1;
                    int emailIndex = -1;

                    //get  item.name
                    if (item.name == null) {
                        nameIndex = -1;
                    } else {
                        nameIndex = item.name.trim().toLowerCase().indexOf(prefixString);
                    }

                    //get items email
                    if (!ItemHelper.isContact(item)) {
                        emailIndex = -1;
                    } else {
                        // Every ContactItem that reaches this line needs a non-null email, or the
                        // trim call throws.
                        emailIndex = ((ContactItem) item).email.trim().toLowerCase().indexOf(prefixString);
                    }

                    // A one-character query matches only at the start of the name or email. Longer
                    // queries match anywhere. For example, "a" matches "Anna" but not "Maria",
                    // while "ar" matches "Maria" at index 1.
                    if (lenght == 1 && (nameIndex == 0 || emailIndex == 0)) {
                        newValues.add(item);
                    } else if (lenght > 1 && (nameIndex > -1 || emailIndex > -1)) {
                        newValues.add(item);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            if (results.values != null) {
                // The shown list is replaced with the filtered list, or with a copy of
                // originalItems when the query is empty.
                fullItems = (ArrayList<AppItem>) results.values;
            } else {
                // Null results leave an empty list instead of a null fullItems.
                fullItems = new ArrayList<AppItem>();
            }

            // With no matches the data set is invalidated, not just changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public String convertResultToString(Object resultValue) {
            String email = "";
            AppItem item = (AppItem) resultValue;
            ContactVO contact = ItemHelper.getContact(item);

            if (contact != null && contact.email != null) {
                email = contact.email;
            } else {
                if (ItemHelper.isContactGroup(item)) {
                    ContactGroupItem contactGroupItem = (ContactGroupItem) item;
                    email = contactGroupItem.emails;
                } else if (ItemHelper.isList(item)) {
                    if (item.name != null) {
                        email = item.name;
                    }
                }
            }

            return email;
        }
    }

    /**
     * type records which layout the holder's views came from, so getView can tell whether a
     * recycled view fits the next item.
     */
    private class Holder {
        public int type;
        public ImageView openGroup;
        public BezelImageView icon;
        public TextView title;
        public ImageView border;
        public TextView info;
    }
}
