/*
 * Builds detailed list rows for storage items and gives each row a long-touch button that opens an
 * action menu. A row view is reused only when its holder was built for the same item type;
 * otherwise a type-specific view is inflated. The shared renderer fills the row and the icon
 * animation starts. Then a menu resource is chosen: from the holder type when the owner is the
 * current user, or from the share rules otherwise. That choice decides whether the button is shown
 * and wired to the page's longClick.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.DetailedHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.mediators.IMenuMediator;
import com.meltavex.storage.view.menu.ActionType;
import com.meltavex.storage.view.renderer.ItemRenderer;

import java.util.ArrayList;

public class ListStorageAdapter extends AnimationItemAdapter {

    /**
     * Receives longClick with the row position when a row's long-touch button is pressed.
     */
    private IMenuMediator mPage;
    /**
     * Owner of the listed items; it decides between the owner's menus and the share menus.
     */
    private String mOwner;
    private FileMimeComparator mFileMimeComparator;

    public ListStorageAdapter(Context context, IMenuMediator page, ArrayList<AppItem> items, String owner) {
        super(context, items);
        mPage = page;
        mOwner = owner;
        mFileMimeComparator = new FileMimeComparator(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null list, an out-of-range position or a null item returns convertView without binding
        // it.
        if (items != null
                && position < items.size()) {
            AppItem item = items.get(position);
            if (item != null) {
                DetailedHolder holder;

                int type = item.getType();

                if (convertView == null) {
                    convertView = ItemRenderer.getViewDetailed(inflater, type, parent);
                    holder = createHolder(convertView, type);
                } else {
                    holder = (DetailedHolder) convertView.getTag();
                    // A recycled view built for another item type is discarded, because its layout
                    // and holder fields fit that type only; for example, a FILE row offered for a
                    // FOLDER item is replaced.
                    if (holder.type != type) {
                        convertView = ItemRenderer.getViewDetailed(inflater, type, parent);
                        holder = createHolder(convertView, type);
                    }
                }

                // No adapter is passed to the renderer here, unlike the grid adapter, which passes
                // itself.
                ItemRenderer.displayDetailed(context, mFileMimeComparator, holder, item, null);

                setAnimation(item, holder.icon);

                initLongTouchButton(convertView, position, getMenuType(holder, item));
            }
        }
        return convertView;
    }

    private DetailedHolder createHolder(View view, int type) {
        // Disables click and long-click on the row view itself and stores the holder in its tag,
        // so getView can read it back on reuse.
        DetailedHolder holder = new DetailedHolder(view, type, null, null);
        view.setClickable(false);
        view.setLongClickable(false);
        view.setTag(holder);
        return holder;
    }

    // picks the context menu resource for the item type; 0 means no menu
    private int getMenuType(DetailedHolder holder, AppItem item) {
        // By this point holder.type equals item.getType(), because getView rebuilds any holder
        // whose type did not match.
        int action = ActionType.TYPE_NO_ACTION;
        if (OpusHelper.isMy(mOwner)) {
            // FOLDER and three raw type codes share the folder menu, which is chosen from the
            // item's folder data.
            if (holder.type == AppItem.FOLDER
                    || holder.type == 25
                    || holder.type == 26
                    || holder.type == 27) {

                action = ActionType.getFolderMenuType(ItemHelper.getFolder(item));
            } else if (holder.type == AppItem.LIST) {
                action = R.menu.action_list_menu;
            } else if (holder.type == AppItem.FILE) {
                action = ActionType.getFileMenuType(item);
            } else if (holder.type == AppItem.HOST_THUMB_LOCKER
                    || holder.type == AppItem.HOST_TACK_APP
                    || holder.type == AppItem.HOST_ANDROID_TACK_APP
                    || holder.type == AppItem.HOST_GOTRANSFER_APP
                    || holder.type == AppItem.NODE_FILE
                    || holder.type == AppItem.NODE_FOLDER
            ) {
                action = ActionType.getPinMenuType(item);
            } else if (holder.type == AppItem.DROPBOX_FILE || holder.type == AppItem.DROPBOX_FOLDER) {
                action = ActionType.getDropboxMenuType(item);
            } else if (holder.type == AppItem.DROPBOX_ACCOUNT) {
                action = ActionType.getDropboxAccountMenuType(item);
            } else if (holder.type == AppItem.GOOGLE_DRIVE_FILE || holder.type == AppItem.GOOGLE_DRIVE_FOLDER) {
                action = ActionType.getGoogleDriveMenuType(item);
            } else if (holder.type == AppItem.GOOGLE_DRIVE_ACCOUNT) {
                action = ActionType.getGoogleDriveAccountMenuType(item);
            }
        } else {
            // For another owner's items, every type goes through the share rules with the owner
            // and the item.
            action = ActionType.getShareMenuType(mOwner, item);
        }
        return action;
    }

    /**
     * The button keeps its layout space when hidden, because INVISIBLE is used rather than GONE.
     */
    private void initLongTouchButton(View view, final int position, int menuType) {
        if (view != null) {
            Button long_touch_btn = (Button) view.findViewById(R.id.opusstorage_item_long_touch_button);
            if (long_touch_btn != null) {
                if (menuType == ActionType.TYPE_NO_ACTION) {
                    long_touch_btn.setVisibility(View.INVISIBLE);
                } else {
                    long_touch_btn.setVisibility(View.VISIBLE);
                    // The up background is set again on each bind, so a recycled button that was
                    // pressed earlier no longer shows the down state.
                    long_touch_btn.setBackgroundResource(R.drawable.long_touch_button_up_bg);
                    // A new listener replaces the old one on each bind, so the captured final
                    // position is that of the row this view currently shows.
                    long_touch_btn.setOnClickListener(new View.OnClickListener() {
                                                          @Override public void onClick(View v) {
                                                              v.setBackgroundResource(R.drawable.long_touch_button_down_bg);
                                                              mPage.longClick(position);
                                                          }
                                                      }
                    );
                }
            }
        }
    }

}
