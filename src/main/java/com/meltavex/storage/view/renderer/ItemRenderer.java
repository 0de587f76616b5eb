/*
 * Binds storage items to Android views in four shapes: grid (dashboard) cells, detailed list rows,
 * tree rows and send-transfer thumbnail cells. The getView methods pick a layout from a numeric
 * holder type. displayDashboard, displayDetailed and displayTree then fill the inflated holder by
 * calling per-part helpers in a fixed sequence. Icon choice goes through swappable icon sets that
 * share one mime-category lookup in getFileIconId. Thumbnails load through ImageLoader or Loader,
 * and cloud-file thumbnails are downloaded asynchronously and pushed back through
 * notifyItemChanged. The class has no mutable fields; outside the views, the only state it writes
 * is each item's icon_urls list.
 */
package com.meltavex.storage.view.renderer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.common.util.RxUtils;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.custom.imageloader.DisplayOptions;
import com.meltavex.storage.custom.imageloader.Loader;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.helpers.TimeZoneHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.server.TackProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.DashboardHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.DetailedHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.SendTransferHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.DropboxItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.adapters.items.GoogleDriveItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.SendTransferItem;
import com.meltavex.storage.view.adapters.items.ShareItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Every member is static, so callers use the class without an instance and nothing carries over
 * between binds except what is written into views and items.
 */
public class ItemRenderer {

	public final static Pattern URL_PATTERN = Pattern.compile("^(?:http(s)?:\\/\\/)");

	/**
	 * Inflates the grid cell for a holder type code, with attachToRoot false so the RecyclerView
	 * attaches the view itself. Many codes share a layout; for example 20 through 24, 71, 90 and
	 * 101 all get the folder cell. Any code not listed returns null, and the caller must cope with
	 * that.
	 */
	public static View getViewGrid(final LayoutInflater inflater, final int holder_type, final ViewGroup parent) {

		View view;

		// Codes 0, 4 and 10 use the document cell, 1 the image cell, 2 and 3 the audio/video cell,
		// and 30 and 72 the list cell. Codes 50, 51, 60 to 63, 73, 74, 91, 92 and 102 to 104 use
		// the pin cell.
		switch (holder_type) {
		case 0:
			view = inflater.inflate(R.layout.dashboard_cell_document, parent, false);
			break;
		case 1:
			view = inflater.inflate(R.layout.dashboard_cell_image, parent, false);
			break;
		case 2:
			view = inflater.inflate(R.layout.dashboard_cell_audio_video, parent, false);
			break;
		case 3:
			view = inflater.inflate(R.layout.dashboard_cell_audio_video, parent, false);
			break;
		case 4:
			view = inflater.inflate(R.layout.dashboard_cell_document, parent, false);
			break;
		case 10:
			view = inflater.inflate(R.layout.dashboard_cell_document, parent, false);
			break;
		case 20:
			view = inflater.inflate(R.layout.dashboard_cell_folder, parent, false);
			break;
		case 21:
			view = inflater.inflate(R.layout.dashboard_cell_folder, parent, false);
			break;
		case 22:
			view = inflater.inflate(R.layout.dashboard_cell_folder, parent, false);
			break;
		case 23:
			view = inflater.inflate(R.layout.dashboard_cell_folder, parent, false);
			break;
		case 24:
			view = inflater.inflate(R.layout.dashboard_cell_folder, parent, false);
			break;
		case 30:
			view = inflater.inflate(R.layout.dashboard_cell_list, parent, false);
			break;
		case 50:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 51:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 60:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 61:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 62:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 63:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 71:
			view = inflater.inflate(R.layout.dashboard_cell_folder, parent, false);
			break;
		case 72:
			view = inflater.inflate(R.layout.dashboard_cell_list, parent, false);
			break;
		case 73:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 74:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 90:
			view = inflater.inflate(R.layout.dashboard_cell_folder, parent, false);
			break;
		case 91:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 92:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 101:
			view = inflater.inflate(R.layout.dashboard_cell_folder, parent, false);
			break;
		case 102:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 103:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		case 104:
			view = inflater.inflate(R.layout.dashboard_cell_pin, parent, false);
			break;
		// Codes 40 and 70 have detailed rows but no case here, so they also land on null in the
		// grid.
		default:
			view = null;
			break;
		}

		return view;
	}

	/**
	 * Same dispatch as getViewGrid but onto list-row layouts, with a different set of codes. Codes
	 * 0 to 4 return null here, while 40 and 70 get a file row.
	 */
	public static View getViewDetailed(final LayoutInflater inflater, final int holder_type, final ViewGroup parent) {

		View view;

		// The root row serves 21 to 24, 60 to 63, 90, 101 and 104. The pin row serves 51, 74, 91
		// and 102. The folder row serves 20, 30, 71 and 72. The file row serves 10, 40, 50, 70,
		// 73, 92 and 103.
		switch (holder_type) {
		case 10:
			view = inflater.inflate(R.layout.list_file_item, parent, false);
			break;
		case 20:
			view = inflater.inflate(R.layout.list_folder_item, parent, false);
			break;
		case 21:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 22:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 23:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 24:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 30:
			view = inflater.inflate(R.layout.list_folder_item, parent, false);
			break;
		case 40:
			view = inflater.inflate(R.layout.list_file_item, parent, false);
			break;
		case 50:
			view = inflater.inflate(R.layout.list_file_item, parent, false);
			break;
		case 51:
			view = inflater.inflate(R.layout.list_pin_item, parent, false);
			break;
		case 60:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 61:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 62:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 63:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 70:
			view = inflater.inflate(R.layout.list_file_item, parent, false);
			break;
		case 71:
			view = inflater.inflate(R.layout.list_folder_item, parent, false);
			break;
		case 72:
			view = inflater.inflate(R.layout.list_folder_item, parent, false);
			break;
		case 73:
			view = inflater.inflate(R.layout.list_file_item, parent, false);
			break;
		case 74:
			view = inflater.inflate(R.layout.list_pin_item, parent, false);
			break;
		case 90:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 91:
			view = inflater.inflate(R.layout.list_pin_item, parent, false);
			break;
		case 92:
			view = inflater.inflate(R.layout.list_file_item, parent, false);
			break;
		case 101:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		case 102:
			view = inflater.inflate(R.layout.list_pin_item, parent, false);
			break;
		case 103:
			view = inflater.inflate(R.layout.list_file_item, parent, false);
			break;
		case 104:
			view = inflater.inflate(R.layout.list_root_item, parent, false);
			break;
		default:
			view = null;
			break;
		}

		return view;
	}

	/**
	 * Fills a send-transfer cell by media kind. Videos show a thumbnail with the play overlay.
	 * Pictures show a thumbnail bounded by both cell sides. Anything else shows the file name over
	 * a static type icon. The type icon doubles as the loader's stub, so a slow or failed
	 * thumbnail still shows the right kind.
	 */
	public static void displaySendTranferItem(final Context context, final SendTransferHolder holder, final SendTransferItem item, final int width, final int height) {
		
		// Each branch below writes to all three views, so a holder missing any of them is skipped
		// entirely.
		if(holder == null || holder.fileNameTv == null || holder.icon == null || holder.playIcon == null) {
			return;
		}

		// One extension lookup drives both the branch chosen below and the stub or fallback icon.
		String extension = FileHelper.getFileExtension(item.name);

		FileMimeComparator fileMimeComparator= new FileMimeComparator(context);

        int fileIconId = getFileIconId(fileMimeComparator, new DashboardFileIcons(), extension);

        // The stub is shown until the image arrives, and loaded bitmaps are cached in memory for
        // rebinding.
        DisplayOptions options = new DisplayOptions.Builder()
                .cacheInMemory()
                .showStubImage(fileIconId)
                .build();

        MimeTypeHelper mime = MimeTypeHelper.getInstance();

		if (mime.isVideo(extension)) { //only video, not audio
			holder.fileNameTv.setVisibility(View.INVISIBLE);
			holder.playIcon.setVisibility(View.VISIBLE);

			// Videos pass -1 where pictures pass the cell height. The item id, not a URL, is the
			// image key for both.
			Loader.getInstance().displayImage(item.id, holder.icon, options, width, -1, null);
		
		} else if (mime.isPicture(extension)) {

			holder.fileNameTv.setVisibility(View.INVISIBLE);

			holder.playIcon.setVisibility(View.INVISIBLE);

			Loader.getInstance().displayImage(item.id, holder.icon, options, width, height, null);

		} else {
			// Non-media files start no remote fetch; the name is made visible because no thumbnail
			// will cover the icon.
			holder.fileNameTv.setVisibility(View.VISIBLE);
			holder.playIcon.setVisibility(View.INVISIBLE);
			holder.fileNameTv.setText(item.name);

			holder.icon.setImageResource(fileIconId);
		}
	}

	/**
	 * Binds a grid cell through the part helpers in order; most of them return early when their
	 * own view is missing, so one cell layout can omit parts. The lock is set before
	 * displayFolderIcon, which can hide it again. The list previews are drawn into holder.icon
	 * before displayFolderIcon and displayFileIcon, which leave list items alone.
	 */
	public static void displayDashboard(final Context context, final FileMimeComparator fileMimeComparator, final DashboardHolder holder, final AppItem item, final RecyclerView.Adapter adapter) {
		if (holder == null)
			return;

		// This set serves the device, sync and lock badges only; the file and folder icons below
		// take their own dashboard sets.
		final IItemIcons icons = new DashboardIcons();

		displayDashboardTitle(item, holder);
		displayDevice(item, holder.device, icons);
		displaySyncStatus(item.getAppVO(), holder.state, icons);
		displayConvertedIcon(item, holder.convert, fileMimeComparator, new DashboardFileIcons());
		displayDashboardList(context, holder, item);
        displayLockIcon(item, holder.lock, icons);
		displayFolderCount(holder.count, item);
		displayFolderIcon(holder.icon, holder.lock, item, new DashboardFolderIcons());
		displayFileIcon(context, fileMimeComparator, holder, item, adapter);
	}

	/**
	 * Same sequence as displayDashboard but with detailed icon sets, plus the date and size
	 * columns. displayDetailedList, displayDate and displaySize decide by holder.type rather than
	 * by the item's own type.
	 */
	public static void displayDetailed(final Context context, final FileMimeComparator fileMimeComparator, final DetailedHolder holder, final AppItem item, final RecyclerView.Adapter adapter) {
		if (holder == null)
			return;

		final IItemIcons icons = new DetailedIcons();

		displayDetailedTitle(context, item, holder);
		displayDevice(item, holder.device, icons);
		displaySyncStatus(item.getAppVO(), holder.state, icons);
		displayConvertedIcon(item, holder.convert, fileMimeComparator, new DetailedFileIcons());
		displayLockIcon(item, holder.lock, icons);
		displayDate(holder, item);
		displaySize(holder, item);
		displayFolderCount(holder.count, item);
		displayDetailedList(holder, item);
		displayFolderIcon(holder.icon, holder.lock, item, new DetailedFolderIcons());
		displayFileIcon(context, fileMimeComparator, holder, item, adapter);
	}

	/**
	 * Binds one tree row. The item's kind picks one branch, tested in this order: folder, host,
	 * pin-node folder, file, cloud account, cloud node. A row flagged as several kinds is drawn by
	 * the first that matches. Non-checkable rows then lose their checkbox space.
	 */
	public static void displayTree(final Context context, final TreeHolder holder, final TreeItem item) {
		
		if(holder == null) {
			return;
		}
		
		ViewGroup.LayoutParams layoutParams = holder.child_margin.getLayoutParams();
		// Indent is 20 pixels per tree level; for example, level 0 gets no margin and level 3 gets
		// 60.
		layoutParams.width = item.level * 20;
		
		if (holder.child_margin != null) {
			holder.child_margin.setLayoutParams(layoutParams);
		}
		
		if (holder.tree_button != null) {
			// Stops any running animation on the expand button before the row shows a new item.
			holder.tree_button.clearAnimation();
		}
		
		final IItemIcons icons = new DetailedIcons();
		// The lock is evaluated for every kind up front; the file branch later forces it GONE.
		displayLockIcon(item, holder.lock, icons);
		
		if(item.isFolder) {
			displayTreeTitle(context, item, holder);
			displayTreeFolder(holder, item);
			displayFolderIcon(holder.icon, holder.lock, item, new DetailedFolderIcons());
			displaySyncStatus(item.getAppVO(), holder.state, icons);
		} else if (item.isHost) {
			
			if(holder.title != null) {
				holder.title.setText(item.name);
			}
			
			displayTreeFolder(holder, item);
			
			
			// Host type strings "1" to "4" each pick a device icon. Any other value leaves the
			// icon view unchanged.
			if (item.host.type.equals("1")) {
				findAppropriateDimension(holder.icon, R.drawable.ic_computer_black_24_px);
			} else if (item.host.type.equals("2")) {
				findAppropriateDimension(holder.icon, R.drawable.ic_thumblocker_list);
			} else if (item.host.type.equals("3")) {
				findAppropriateDimension(holder.icon, R.drawable.ic_phone_android_black_24dp);
			} else if (item.host.type.equals("4")) {
				findAppropriateDimension(holder.icon, R.drawable.ic_gotransfer_list);
			}
		} else if (item.isNode && item.node.isFolder()) {
			if(holder.title != null) {
				holder.title.setText(item.name);
			}
			displayTreeFolder(holder, item);
			findAppropriateDimension(holder.icon, R.drawable.ic_folder_24_px);
		} else if(item.isFile) {
			if(holder.title != null) {
				holder.title.setText(item.name);
			}
			if(holder.icon != null) {
				if (item.isFile){
                    // A null adapter means no notifyItemChanged is issued for this row if a
                    // thumbnail arrives later. A new FileMimeComparator is built on each bind.
                    displayFileIcon(context, new FileMimeComparator(context), holder, item, null);
                } else {
                    holder.icon.setImageResource(getDetailedFileIconId(context, item.file.ext));
                }
			}
			
			if(holder.tree_button != null) {
				holder.tree_button.setVisibility(View.INVISIBLE);
			}
			
			if(holder.lock != null) {
				holder.lock.setVisibility(View.GONE);
			}
			
			// File rows do not go through displayTreeFolder, which sets the background for the
			// other kinds, so the highlight colour is applied here.
			if(item.isHighLight) {
				if(holder.bg != null) {
					holder.bg.setBackgroundResource(R.color.md_amber_100);
				}
			} else {
				if(holder.bg != null) {
					holder.bg.setBackgroundResource(R.color.white);
				}
			}
		} else if (item.isDropboxAccount){
			
			if(holder.title != null) {
				holder.title.setText(item.name);
			}
			
			displayTreeFolder(holder, item);

            if (item.isDropboxAccount)
                findAppropriateDimension(holder.icon , R.drawable.ic_dropbox_24_px);

		} else if (item.isDropboxNode){
			
			if(holder.title != null) {
				holder.title.setText(item.name);
			}
			
			displayTreeFolder(holder, item);

            // Only nodes of the folder type get an icon in this branch.
            if(item.getType() == AppItem.DROPBOX_FOLDER)
                findAppropriateDimension(holder.icon, R.drawable.ic_folder_24_px);

		} else if (item.isGoogleDriveAccount){

            if(holder.title != null) {
                holder.title.setText(item.name);
            }

            displayTreeFolder(holder, item);

            if (item.isGoogleDriveAccount)
                findAppropriateDimension(holder.icon , R.drawable.ic_google_drive_logo);

        } else if (item.isGoogleDriveNode){

            if(holder.title != null) {
                holder.title.setText(item.name);
            }

            displayTreeFolder(holder, item);

            if(item.getType() == AppItem.GOOGLE_DRIVE_FOLDER)
                findAppropriateDimension(holder.icon, R.drawable.ic_folder_24_px);

        }

		// The checkbox is hidden and its container collapsed to zero width, so the title moves
		// into that space. This method does not restore them for checkable rows.
		if (!item.isCheckable) {
			if (holder.box != null){
				holder.box.setVisibility(View.INVISIBLE);
			}
			if (holder.checkbox_layout != null){
				ViewGroup.LayoutParams params = holder.checkbox_layout.getLayoutParams();
				params.width = 0;
				holder.checkbox_layout.setLayoutParams(params);
			}
		}
		
	}

	/**
	 * Sets the grid title, bold when the item is a shared object that is not marked as the user's
	 * own and not yet seen. Cloud accounts swap the title for the service name and move the
	 * account name into the label, for example title "Dropbox" with label "(name)". Roots and all
	 * other items hide the label.
	 */
	public static void displayDashboardTitle(final AppItem item, final DashboardHolder holder) {

		if (holder == null || holder.title == null || item == null || item.name == null)
			return;

		final TextView label = holder.label;
		final TextView title = holder.title;

		String title_txt = item.name;

		title.setText(title_txt);

		final SharedObjectVO shared_object = ItemHelper.getSharedObject(item);

		// Both typefaces are set explicitly, so a reused cell cannot keep bold from an earlier
		// unseen item.
		if (shared_object != null && !shared_object.isMy() && !shared_object.isSeen())
			title.setTypeface(null, Typeface.BOLD);
		else
			title.setTypeface(null, Typeface.NORMAL);

		if (label != null) {

			final FolderVO folder = ItemHelper.getFolder(item);

			if (folder != null && folder.isRoot()) {
				label.setVisibility(View.GONE);
			} else if (ItemHelper.isDropboxAccount(item)) {
				// Uses the application context rather than a caller-supplied one, since this
				// method takes none.
				title_txt = MeltaVexApplication.getAppContext().getString(R.string.dropbox);
				title.setText(title_txt);
				label.setVisibility(View.VISIBLE);
				label.setText("(" + item.name + ")");
			} else if (ItemHelper.isGoogleDriveAccount(item)) {
				title_txt = MeltaVexApplication.getAppContext().getString(R.string.google_drive);
				title.setText(title_txt);
				label.setVisibility(View.VISIBLE);
				label.setText("(" + item.name + ")");
			} else {
				label.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the row title from the name, bolded for an unseen shared object that is not the user's
	 * own. Roots on holder types 90 and 101 are then rewritten with the owner name in bold. Cloud
	 * accounts are rewritten as the service name followed by the account name in bold.
	 */
	public static void displayDetailedTitle(final Context context, final AppItem item, final DetailedHolder holder) {

		if (holder == null || holder.title == null || item == null || item.name == null)
			return;

		final TextView title = holder.title;

		String title_txt = item.name;

		title.setText(title_txt);

		final SharedObjectVO shared_object = ItemHelper.getSharedObject(item);

		if (shared_object != null && !shared_object.isMy() && !shared_object.isSeen())
			title.setTypeface(null, Typeface.BOLD);
		else
			title.setTypeface(null, Typeface.NORMAL);

		final FolderVO folder = ItemHelper.getFolder(item);
		if (folder != null && folder.isRoot()) {
			if (holder.type == 90) {
				// The cast assumes root items on this holder type are FolderItem instances.
				// Html.fromHtml turns the tags into a bold span; for example, name "Docs" and
				// owner "owner1" show Docs (owner1) with the bracketed part bold.
				title.setText(Html.fromHtml(item.name + " <b>(" + ((FolderItem) item).ownerName + ")</b>"));
			} else if (holder.type == 101) {
			    title.setText(Html.fromHtml(item.name + " <b>(" + ((FolderItem) item).ownerName + ")</b>"));
			}
		}

		if (ItemHelper.isDropboxAccount(item)) {
			title_txt = context.getString(R.string.dropbox);
			title.setText(Html.fromHtml(title_txt + " <b>(" + item.name + ")</b>"));
		} else if (ItemHelper.isGoogleDriveAccount(item)) {
            title_txt = context.getString(R.string.google_drive);
            title.setText(Html.fromHtml(title_txt + " <b>(" + item.name + ")</b>"));
        }

	}

	/**
	 * The tree variant sets only the name and the unseen-shared bold; it applies no label and no
	 * cloud-account rewrite.
	 */
	public static void displayTreeTitle(final Context context, final TreeItem item, final TreeHolder holder) {
		
		if(holder == null || holder.title == null || item == null || item.name == null) {
			return;
		}

		final TextView title = holder.title;

		String title_txt = item.name;
		
		title.setText(title_txt);
		
		SharedObjectVO shared_object = ItemHelper.getSharedObject(item);
		
		if (shared_object != null && !shared_object.isMy() && !shared_object.isSeen()) {
			title.setTypeface(null, Typeface.BOLD);
		} else {
			title.setTypeface(null, Typeface.NORMAL);
		}
	}

	/**
	 * Shows a queued or queuing badge for shares, and for shared objects whose share is in that
	 * state; all else hides it. The folder check at the end runs after these branches, so a folder
	 * with a zero count or a root folder always ends hidden.
	 */
	private static void displayDevice(final AppItem item, final ImageView view, final IItemIcons icons) {
		
		if (view == null || item == null) {
			return;
		}
		
		if (ItemHelper.isShare(item)) {
			
			final ShareItem shareItem = ItemHelper.getShareItem(item);
			if (shareItem.isQueued()) {
				view.setVisibility(View.VISIBLE);
				view.setImageResource(icons.getQueuedIcon());
			} else if (shareItem.isQueuing()) {
				view.setVisibility(View.VISIBLE);
				view.setImageResource(icons.getQueuingIcon());
			} else {
				view.setVisibility(View.GONE);
			}
			
		} else if (ItemHelper.isSharedObject(item)) {
			
			final ShareVO shareVO = ItemHelper.getShareVOFromShareObjectVO(ItemHelper.getSharedObject(item));
			
			if (shareVO != null) {
				
				// Shared objects count a partially queued share as queued; the plain-share branch
				// above has no partial check.
				if (shareVO.isQueued() || shareVO.isQueuedPartial()) {
					view.setVisibility(View.VISIBLE);
					view.setImageResource(icons.getQueuedIcon());
				} else if (shareVO.isQueuing()) {
					view.setVisibility(View.VISIBLE);
					view.setImageResource(icons.getQueuingIcon());
				} else {
					view.setVisibility(View.GONE);
				}
				
			} else {
				view.setVisibility(View.GONE);
			}
		} else {
			view.setVisibility(View.GONE);
		}
		
		if (ItemHelper.isFolder(item) && (item.count == 0 ||  ItemHelper.getFolder(item).isRoot())) {
				view.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets a video badge. Videos with a converted copy, or with file state 8, get the converted
	 * icon, and other file videos get the conversion icon. Pin-node videos always get the
	 * converted icon. Everything else hides the badge as INVISIBLE, which keeps its layout space.
	 */
	public static void displayConvertedIcon(final AppItem item, final ImageView view, final FileMimeComparator fileMimeComparator, final IFileIcons icons) {
		if (view == null) {
			return;
		}

		// Zero stands for no badge, because 0 is never a valid Android resource id.
		int convertedIconId = 0;
		if (item != null) {
			if (ItemHelper.isPinNode(item)) {
				PinNodeItem pinNodeItem = ItemHelper.getPinNodeItem(item);
				if (pinNodeItem != null && pinNodeItem.isFile()) {
					// Pin-node videos always get the converted icon.
					int type = fileMimeComparator.getType(FileHelper.getFileExtension(item.name));
					if (type == IFileMimeComparator.TYPE_VIDEO) {
						convertedIconId = icons.getVideoConvertedIcon();
					}
				}
			} else if (ItemHelper.isFile(item)) {
				FileVO fileVO = ItemHelper.getFile(item);
				if (fileVO != null) {
					int type = fileMimeComparator.getType(fileVO.ext);
					if (type == IFileMimeComparator.TYPE_VIDEO) {
						if (fileVO.hasConvertedCopy() || fileVO.fileStateId == 8) {
							convertedIconId = icons.getVideoConvertedIcon();
						} else {
							convertedIconId = icons.getVideoConversionIcon();
						}
					}
				}
			}
		}

		if (convertedIconId != 0) {
			view.setImageResource(convertedIconId);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides the sync badge when isSynced() holds, when the status is 23, 104 or 407, or when it is
	 * negative. Any other status shows the sync icon; for example, status 5 shows it unless
	 * isSynced() reports true.
	 */
	public static void displaySyncStatus(final AppVO app, final ImageView view, final IItemIcons icons) {
		
		if (view == null || app == null) {
			return;
		}

		if (app.isSynced() || app.syncStatus == 23 || app.syncStatus == 104 || app.syncStatus == 407 || app.syncStatus <= -1) {
			view.setVisibility(View.GONE);
		} else {
			view.setImageResource(icons.getSyncIcon());
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * For list and shared-list holder types, this puts the fixed list icon in the row icon. Other
	 * types leave the icon to displayFolderIcon and displayFileIcon.
	 */
	private static void displayDetailedList(final DetailedHolder holder, final AppItem item) {
		
		if(holder == null || holder.icon == null) {
			return;
		}
		
		if(holder.type == AppItem.LIST || holder.type == AppItem.SHARED_OBJECT_LIST) {
			holder.icon.setImageResource(R.drawable.storage_list_icon);
		}
		
	}

	/**
	 * List items show up to two previews, entry 0 in icon and entry 1 in icon2. Here the choice
	 * depends on the item's type, unlike the detailed variant.
	 */
	private static void displayDashboardList(final Context context, final DashboardHolder holder, final AppItem item) {
		
		
		if (holder == null) {
			return;
		}
		
		if (item.getType() == AppItem.LIST || item.getType() == AppItem.SHARED_OBJECT_LIST) {
			
			displayListIcon(context, holder.icon, item, 0);
			displayListIcon(context, holder.icon2, item, 1);
		
		}
		
	}

	/**
	 * Convenience wrappers over getFileIconId. The Context overloads build a new
	 * FileMimeComparator on each call, while the comparator overload reuses the caller's.
	 */
	public static int getDashboardFileIconId(final Context context, final String extension) {
		return getFileIconId(new FileMimeComparator(context), new DashboardFileIcons(), extension);
	}

	public static int getDetailedFileIconId(final Context context, final String extension) {
		return getFileIconId(new FileMimeComparator(context), new DetailedFileIcons(), extension);
	}

	public static int getDetailedFileIconId(final FileMimeComparator fileMimeComparator, final String extension) {
		return getFileIconId(fileMimeComparator, new DetailedFileIcons(), extension);
	}

	/**
	 * Tests the mime lists in a fixed order and returns the first hit, so an extension found in
	 * several lists gets the earliest; one in both audio and video gets the music icon. E-cards
	 * share the PDF icon, and vcf and vcs share the text icon. No match gives the default icon.
	 */
	public static int getFileIconId(final FileMimeComparator fileMimeComparator, final IFileIcons icons, final String extension) {
		final MimeTypeHelper mime = fileMimeComparator.getMimeTypeHelper();

		if (mime.mime_audio.contains(extension)) // AUDIO
			return icons.getMusicIcon();
		else if (mime.mime_ecard.contains(extension)) // E-CARD
			return icons.getPdfIcon();
		else if (mime.mime_pdf.contains(extension)) // PDF
			return icons.getPdfIcon();
		else if (mime.mime_picture.contains(extension)) // PICTURE
			return icons.getPictureIcon();
		else if (mime.mime_presentation.contains(extension)) // PRESENTATION
			return icons.getPresentationIcon();
		else if (mime.mime_spreadsheet.contains(extension)) // SPREADSHEET
			return icons.getSpreadsheetIcon();
		else if (mime.mime_text.contains(extension)) // TEXT
			return icons.getTextIcon();
		else if (mime.mime_vcf.contains(extension)) // VCF
			return icons.getTextIcon();
		else if (mime.mime_vcs.contains(extension)) // VCS
			return icons.getTextIcon();
		else if (mime.mime_video.contains(extension)) // VIDEO
			return icons.getVideoIcon();
		
		else
			return icons.getDefaultIcon();
	}

	/**
	 * Picks an icon for the folder-like types listed and draws it at a density suited to the
	 * screen; other types leave the view untouched. The lock is hidden for trash, cloud, fake and
	 * offline-HA entries. The final check then hides it for any folder-like item that is not
	 * two-factored.
	 */
	public static void displayFolderIcon(final ImageView view, final ImageView lock, final AppItem item, final IFolderIcons icons) {
		if (view == null) {
			return;
		}
		
		int fromLocalIconId = 0;

		// A type must appear in this list for its branch below to run; adding a branch without
		// adding the type here leaves it unreachable.
		if (item.getType() == AppItem.FOLDER || item.getType() == AppItem.STORAGE || item.getType() == AppItem.HA || item.getType() == AppItem.USB
				|| item.getType() == AppItem.TRASH || item.getType() == AppItem.NODE_FOLDER || item.getType() == AppItem.HOST_THUMB_LOCKER || item.getType() == AppItem.HOST_TACK_APP || item.getType() == AppItem.HOST_ANDROID_TACK_APP
				|| item.getType() == AppItem.HOST_GOTRANSFER_APP
				|| item.getType() == AppItem.SHARED_OBJECT_FOLDER
 				|| item.getType() == AppItem.SHARED_OBJECT_PINNED_FOLDER
 				|| item.getType() == AppItem.DROPBOX_ACCOUNT
 				|| item.getType() == AppItem.DROPBOX_FOLDER
                || item.getType() == AppItem.GOOGLE_DRIVE_ACCOUNT
                || item.getType() == AppItem.GOOGLE_DRIVE_FOLDER
                || item.getType() == AppItem.FAKE_DTA_ITEM ) 
			
		{
			final FolderVO folder = ItemHelper.getFolder(item);

			if (item.getType() == AppItem.STORAGE) {
				fromLocalIconId = icons.getStorageIcon();
			} else if (item.getType() == AppItem.HA) { // From HA (PC device)
				// HA entries get an icon only when the folder reports a PC device. Otherwise the
				// id stays 0 unless an override below sets one.
				if (folder != null && folder.isPCD()) {
					if (folder.isAvaliabe()) {
						fromLocalIconId = icons.getHaOnlineIcon();
					} else {
						fromLocalIconId = icons.getHaOfflineIcon();
						if(lock != null) {
							lock.setVisibility(View.GONE);
						}
					}
				}
			} else if (item.getType() == AppItem.USB && folder != null) { // From USB(thumb drive)
				// Unavailability is tested before the USB flag. An available folder that is not
				// USB gets no icon from this branch.
				if(!folder.isAvaliabe()) {
					fromLocalIconId = icons.getUsbOfflineIcon();
				} else if(folder.isUSB()) {
					fromLocalIconId = icons.getUsbOnlineIcon();
				}
			} else if(item.getType() == AppItem.NODE_FOLDER || item.getType() == AppItem.SHARED_OBJECT_PINNED_FOLDER) {
				fromLocalIconId = icons.getFolderIcon();
			} else if (item.getType() == AppItem.HOST_THUMB_LOCKER) {
				fromLocalIconId = icons.getThumblockerIcon();
			} else if (item.getType() == AppItem.HOST_TACK_APP) {
				fromLocalIconId = icons.getTackIcon();
			} else if (item.getType() == AppItem.HOST_GOTRANSFER_APP) {
				fromLocalIconId = icons.getGoTransferIcon();
			} else if (item.getType() == AppItem.HOST_ANDROID_TACK_APP) {
				fromLocalIconId = icons.getAndroidTackIcon();
			} else if(item.getType() == AppItem.TRASH) {
				fromLocalIconId = icons.getTrashIcon();
				if(lock != null) {
					lock.setVisibility(View.GONE);
				}
			} else if(item.getType() == AppItem.DROPBOX_ACCOUNT) {
				fromLocalIconId = icons.getDropboxAccountIcon();
				if(lock != null) {
					lock.setVisibility(View.GONE);
				}
			} else if(item.getType() == AppItem.DROPBOX_FOLDER) {
				fromLocalIconId = icons.getFolderIcon();
				if(lock != null) {
					lock.setVisibility(View.GONE);
				}
			} else if(item.getType() == AppItem.GOOGLE_DRIVE_ACCOUNT) {
				fromLocalIconId = icons.getGoogleDriveAccountIcon();
				if(lock != null) {
					lock.setVisibility(View.GONE);
				}
			} else if(item.getType() == AppItem.GOOGLE_DRIVE_FOLDER) {
				fromLocalIconId = icons.getFolderIcon();
				if(lock != null) {
					lock.setVisibility(View.GONE);
				}
			} else if(item.getType() == AppItem.FAKE_DTA_ITEM) {
				fromLocalIconId = icons.getFakeDtaIcon();
				if(lock != null) {
					lock.setVisibility(View.GONE);
				}
			} else if(folder != null && folder.isTrashed() && folder.isMovedToTrash()) {
				fromLocalIconId = icons.getFolderIcon();
				if(lock != null) {
					lock.setVisibility(View.GONE);
				}
			} else {

				// Plain folders choose by count; for example, count 3 gives the folder icon and
				// count 0 the empty icon.
				if (item.count > 0) {
					fromLocalIconId = icons.getFolderIcon();
				} else {
					fromLocalIconId = icons.getEmptyIcon();
				}

			}
			// These overrides run in order and the last match wins. A zero count beats shared, and
			// shared beats two-factor, whatever icon the type branches picked. Account rows have no
			// folder and keep their icon.
			if (folder != null && folder.isTwofactored()) {
				fromLocalIconId = R.drawable.ic_fa_folder;
			}
			if (folder != null && folder.isSharedWithUsers()) {
				fromLocalIconId = R.drawable.ic_folder_shared_24_px;
			}
			if (folder != null && folder.getCounts() == 0) {
				fromLocalIconId = R.drawable.ic_folder_empty_24_px;
			}

        // Reached for every folder-like type, so the lock is hidden here unless the folder is
        // two-factored; a TRASH holder has none.
        if (lock != null && (folder == null || !folder.isTwofactored())) {
            lock.setVisibility(View.GONE);
        }

		}

		// Zero means nothing above chose an icon, so the view keeps the image from its previous
		// bind.
		if (fromLocalIconId != 0) {
			findAppropriateDimension(view, fromLocalIconId);
		}
	}

	/**
	 * Shows the count capped at 99+; for example, 42 shows "42" and 150 shows "99+". A negative
	 * count makes the view visible without changing its text.
	 */
	private static void displayFolderCount(final TextView view, final AppItem item) {
		if (view == null) {
			return;
		}

		// Items that are not folders have no FolderVO, so the null check below hides their count.
		final FolderVO folder = ItemHelper.getFolder(item);
		
		// Types whose count is not meaningful (TRASH, roots, trashed folders) keep the view in layout
		// with INVISIBLE, so cell alignment holds.
		if (item.getType() == AppItem.TRASH) {
			view.setVisibility(View.INVISIBLE);
		} else if (folder == null || folder.isRoot() || folder.isTrashed() || folder.isMovedToTrash()) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);

			final int count = item.count;
			if (count >= 0 && count <= 99) {
				view.setText(String.valueOf(count));
			} else if (count > 99) {
				view.setText("99+");
			}
		}

	}

	/**
	 * Gives file-like items a type icon that ImageLoader uses as the placeholder while the first
	 * icon_urls entry loads. File-like here means files, tree files, shared files, pin-node files
	 * and cloud files. Other items return before the view is touched. Pin-node thumbnails get a
	 * fresh 320x320 request URI on each bind. Cloud thumbnails are downloaded when icon_urls is
	 * empty, saved as a local path, and the row is rebound through the adapter.
	 */
	private static void displayFileIcon(final Context context, final FileMimeComparator fileMimeComparator, final IFileIconHolder holder, final AppItem item, final RecyclerView.Adapter adapter) {
		final ImageView view = holder.getIcon();
		if (view == null) {
			return;
		}

		int fileIconId = 0;

		if (ItemHelper.isFile(item) || ItemHelper.isTreeFile(item) || (ItemHelper.isSharedObject(item) && (ItemHelper.getSharedObject(item).isPinnedFile() || ItemHelper.getSharedObject(item).isFile()))) {
			fileIconId = getFileIconId(fileMimeComparator, new DashboardFileIcons(), FileHelper.getFileExtension(item.name));
		} else if (ItemHelper.isPinNode(item) && ItemHelper.getPinNode(item).isFile()) {
			fileIconId = getFileIconId(fileMimeComparator, new DashboardFileIcons(), FileHelper.getFileExtension(item.name));
			if (TackProxy.isThumbnailSupportTypeOnTack(ItemHelper.getPinNode(item))) {
				// Clearing first keeps a single entry, the request URI, no matter how often the
				// cell is rebound.
				item.icon_urls.clear();
				item.icon_urls.add(0, TackProxy.createThumbnailRequestURI(ItemHelper.getPinNode(item), 320, 320));
			}
		} else if (ItemHelper.isDropboxNode(item) && !ItemHelper.getDropboxNode(item).isFolder()) {
		    fileIconId = getFileIconId(fileMimeComparator, new DashboardFileIcons(), FileHelper.getFileExtension(item.name));
		    // The fetch only starts while icon_urls is empty, so once the path is stored, later
		    // binds go straight to the loader.
		    if (item.icon_urls == null || item.icon_urls.size() == 0) {
                DropboxItem dropboxItem = (DropboxItem) item;
                // The download runs on the schedulers from RxUtils. A failed download is dropped
                // without a log, and the cell keeps its type icon.
                dropboxItem.getFileStorage().downloadThumbnail(dropboxItem.getNode())
                        .compose(RxUtils.applyDownloadThreadSchedulers())
                        .subscribe(file -> {
                            item.icon_urls.add(0, file.getAbsolutePath());
                            if (adapter != null) {
                                // Rebinding the row makes this method run again and find the local
                                // path at index 0.
                                adapter.notifyItemChanged(((OpusRecyclerViewBaseHolder) holder).getAdapterPosition());
                            }
                        }, e -> {});
            }
        } else if (ItemHelper.isGoogleDriveNode(item) && !ItemHelper.getGoogleDriveNode(item).isFolder()) {
            String extension = FileHelper.getFileExtension(item.name);
            GoogleDriveItem googleDriveItem = (GoogleDriveItem) item;
            // Files without an extension that the node reports as supported get the Google file
            // icon instead of the default.
            if ("".equals(extension) && googleDriveItem.getNode().isGoogleDriveSupported()) {
                fileIconId = R.drawable.dashboard_file_google_icon;
            } else {
                fileIconId = getFileIconId(fileMimeComparator, new DashboardFileIcons(), extension);
            }
            if (item.icon_urls == null || item.icon_urls.size() == 0) {
                googleDriveItem.getFileStorage().downloadThumbnail(googleDriveItem.getNode())
                        .compose(RxUtils.applyDownloadThreadSchedulers())
                        .subscribe(file -> {
                            item.icon_urls.add(0, file.getAbsolutePath());
                            if (adapter != null) {
                                adapter.notifyItemChanged(((OpusRecyclerViewBaseHolder) holder).getAdapterPosition());
                            }
                        }, e-> Timber.e(e, "Error "));
            }
        } else {
			return;
		}

        final ImageLoader imageLoader = ImageLoader.getInstance(context);

		// Only FileItem rows pass a cookie with the image request; the rest load without one.
		String cookie = null;
		if (ItemHelper.isFile(item)) {
		    cookie = ((FileItem) item).cookie;
		}

		// A null or empty first URL falls to the placeholder-only call, which passes an empty URL
		// along with the type icon.
		if(item.icon_urls != null && item.icon_urls.size() > 0 && !TextUtils.isEmpty(item.icon_urls.get(0))) {
			 imageLoader.DisplayImage(item.icon_urls.get(0), cookie, fileIconId, view);
		} else {
			imageLoader.DisplayImage("", fileIconId, view);
		}
	}

	/**
	 * Shows the preview at the given index only when both icon_urls and icon_ids have an entry
	 * there; otherwise the view is hidden as INVISIBLE. For example, with one URL and one id,
	 * index 0 shows and index 1 hides.
	 */
	private static void displayListIcon(final Context context, final ImageView view, final AppItem item, final int index) {
		if (item.icon_urls != null && item.icon_urls.size() > index && item.icon_ids != null && item.icon_ids.size() > index) {
			
			final String url = item.icon_urls.get(index);
			final int imgId = item.icon_ids.get(index);
			
			ImageLoader.getInstance(context).DisplayImage(url, imgId, view);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
			
		} else {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Shows a lock for two-factored shares or folders among the listed types: open when the share
	 * is verified, closed otherwise. No lock appears when the share is queued. The share comes
	 * from the item itself when it is a share, or from the folder of a tree folder row.
	 */
	public static void displayLockIcon(final AppItem item, final ImageView view, final IItemIcons icons) {
		
		if(view == null) {
			return;
		}

		int lockIcon = 0;
		
		if(item != null) {
			
			// Only these types can get a lock; every other type ends with the view GONE.
			if (item.getType() == AppItem.LIST || item.getType() == AppItem.FOLDER || item.getType() == AppItem.STORAGE || item.getType() == AppItem.HA
					|| item.getType() == AppItem.USB || item.getType() == AppItem.FILE || item.getType() == AppItem.DEFAULT) {
				ShareVO share = null;
				if (ItemHelper.isShare(item)) {
					share = ItemHelper.getShare(item);
				} else if (ItemHelper.isTreeFolder(item)) {
					share = ((TreeItem)item).folder;
				}

				if(	(
					    (share != null && share.isTwofactored()) ||
					    (ItemHelper.isFolder(item) && ItemHelper.getFolder(item).isTwofactored())
					)
					&& !share.isQueued()
				) {
					view.setVisibility(View.VISIBLE);
					if(share.isVerified()) {
						lockIcon = icons.getLockOpenIcon();
					} else {
						lockIcon = icons.getLockClosedIcon();
					}
				}

			}
		}
		
		// Zero means no lock was chosen, and GONE frees the icon's layout space.
		if(lockIcon == 0) {
			view.setVisibility(View.GONE);
		} else {
	    	view.setVisibility(View.VISIBLE);
			view.setImageResource(lockIcon);
		}
		
	}

	/**
	 * Fills the date column according to holder type. Share-backed types show their created time
	 * only in synced-like states; otherwise they show a status text instead. The local-refresh
	 * text is for 501, a conversion percentage for files mid-conversion, and the sync text for the
	 * rest. Shared objects, pin nodes and cloud nodes use their own created or modified time.
	 */
	private static void displayDate(final DetailedHolder holder, final AppItem item) {
		if (holder == null || holder.date == null || item == null) {
			return;
		}

		long dateTime = 0;
		
		if (holder.type == AppItem.FILE || holder.type == AppItem.LIST || holder.type == AppItem.FOLDER || holder.type == AppItem.STORAGE
				|| holder.type == AppItem.HA || holder.type == AppItem.USB) {
			final ShareVO share = ItemHelper.getShare(item);
			if (share != null) {
				if (share.isSynced() || share.syncStatus == 23 || share.syncStatus == 104 || share.syncStatus == 407
						|| share.syncStatus == -1) {
					dateTime = share.created;
				} else {
					if (share.syncStatus == 501) {
						holder.date.setText(R.string.local_copy_refresh);
					} else if (share.getClass() == FileVO.class) {
						final FileVO fileVO = (FileVO) share;
						// Only progress strictly between 0 and 100 shows the percentage; for
						// example, 40 gives the in-progress string followed by " 40%", while 0 or
						// 100 give the plain sync text.
						if (fileVO.convertationProgress > 0 && fileVO.convertationProgress < 100) {
							holder.date.setText(holder.date.getResources().getString(R.string.convertation_in_progress) + " " + fileVO.convertationProgress + "%");
						} else {
							holder.date.setText(R.string.sync);
						}
					} else {
						holder.date.setText(R.string.sync);
					}
					// keep the status text instead of clearing it below
					return;
				}
			}
		} else if (holder.type == AppItem.SHARED_OBJECT_FILE || holder.type == AppItem.SHARED_OBJECT_FOLDER || holder.type == AppItem.SHARED_OBJECT_LIST || holder.type == AppItem.SHARED_OBJECT_PINNED_FILE || holder.type == AppItem.SHARED_OBJECT_PINNED_FOLDER) {
			
			final SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
			if (sharedObjectVO != null) {
				dateTime = sharedObjectVO.created;
			}
		} else if(holder.type == AppItem.NODE_FILE || holder.type == AppItem.NODE_FOLDER) {
			
			final PinNodeVO pinNode = ItemHelper.getPinNode(item);
			if (pinNode != null) {
				dateTime = pinNode.created;
			}
			
		} else if(holder.type == AppItem.DROPBOX_FILE || holder.type == AppItem.DROPBOX_FOLDER) {

            final FileStorage.Node node = ItemHelper.getDropboxNode(item);

            if(node != null) {
                // Cloud timestamps are in milliseconds. Dividing by 1000 brings them to the
                // seconds the other sources use before the shared multiplication below.
                dateTime = node.getLastModifiedTimestamp() / 1000;
            }

        } else if(holder.type == AppItem.GOOGLE_DRIVE_FILE || holder.type == AppItem.GOOGLE_DRIVE_FOLDER) {

            final FileStorage.Node node = ItemHelper.getGoogleDriveNode(item);

            if(node != null) {
                dateTime = node.getLastModifiedTimestamp() / 1000;
            }

        }
		
		// Seconds become milliseconds plus the helper's time-zone offset, so 1500 becomes
		// 1,500,000 plus the offset. A time of zero or less clears the text.
		if (dateTime > 0) {
			final int adjust = TimeZoneHelper.getInstance().getTimezoneOffset();
			holder.date.setText(new SimpleDateFormat("MMM dd, yyyy HH:mm").format(new Date(dateTime * 1000 + adjust)));
		} else {
			holder.date.setText("");
		}
	}

	/**
	 * Fills the size column from the source that matches the holder type, leaving it blank when
	 * the size is zero or unknown. Visibility then follows the same synced-like rule that hides
	 * the sync badge, so the size shows only in those states and is INVISIBLE otherwise.
	 */
	private static void displaySize(final DetailedHolder holder, final AppItem item) {
		if (holder == null || holder.size == null || item == null) {
			return;
		}

		long size = 0;
		
		if (holder.type == AppItem.FILE) {
			
			final FileVO file = ItemHelper.getFile(item);
			if (file != null) 
				size = file.containerSize;
			
		} else if (holder.type == AppItem.NODE_FILE) {
			
			final PinNodeVO pinNode = ItemHelper.getPinNode(item);
			if(pinNode != null) {
				 size = pinNode.containersize;
			}
			
		} else if (holder.type == AppItem.DROPBOX_FILE) {

            final FileStorage.Node node = ItemHelper.getDropboxNode(item);
            if (node != null) {
                size = node.getSizeBytes();
            }

        } else if (holder.type == AppItem.SHARED_OBJECT_FILE || holder.type == AppItem.SHARED_OBJECT_PINNED_FILE) {

            final SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            if (sharedObjectVO != null) {
                size = sharedObjectVO.containersize;
            }

        } else if (holder.type == AppItem.GOOGLE_DRIVE_FILE) {

            final FileStorage.Node node = ItemHelper.getGoogleDriveNode(item);
            if (node != null) {
                size = node.getSizeBytes();
            }

        }
		
		if (size > 0) {
			holder.size.setText(readableFileSize(size));
		} else {
			holder.size.setText("");
		}
		
		// With no AppVO, the size view keeps whatever visibility it had before.
		final AppVO appVO = item.getAppVO();
		if (appVO == null) {
			return;
		}
		
		if (appVO.isSynced() || appVO.syncStatus == 23 || appVO.syncStatus == 104 || appVO.syncStatus == 407
				|| appVO.syncStatus <= -1) {
			
			holder.size.setVisibility(View.VISIBLE);
		} else {
			holder.size.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Sets the expand arrow, spinner and background of a tree row. The method returns early unless
	 * the button, preloader and background views all exist.
	 */
	private static void displayTreeFolder(final TreeHolder holder, final TreeItem item) {
		
		if (holder == null || holder.tree_button== null || holder.preLoader == null || holder.bg == null) {
			return;
		}
		
		// Either a non-empty children list or the hasChildren flag shows the arrow, so a folder
		// whose list is still empty can still be expanded.
		if (item.children.size() > 0 || item.hasChildren) {
			
			holder.tree_button.setVisibility(View.VISIBLE);
			
			if (item.isOpen) {
				// While opening, the spinner takes the button's place; once open, the open arrow
				// returns.
				if (item.isOpening) {
					holder.tree_button.setVisibility(View.GONE);
					holder.preLoader.setVisibility(View.VISIBLE);
				} else {
					holder.preLoader.setVisibility(View.GONE);
					holder.tree_button.setVisibility(View.VISIBLE);
					holder.tree_button.setImageResource(R.drawable.storage_folder_open_button);
				}
			} else {
				holder.preLoader.setVisibility(View.GONE);
				holder.tree_button.setVisibility(View.VISIBLE);
				holder.tree_button.setImageResource(R.drawable.storage_folder_closed_button);
			}
			
			
		} else {
			
			holder.preLoader.setVisibility(View.GONE);
			holder.tree_button.setVisibility(View.INVISIBLE);
			
		}

		if (item.isHighLight) {
			holder.bg.setBackgroundResource(R.color.md_amber_100);
		} else {
			holder.bg.setBackgroundResource(R.color.white);
		}
		
	}

	/**
	 * Formats bytes with 1024-based units and at most one decimal, using the default locale's
	 * grouping. digitGroups is the floor of log base 1024; for example, 1536 gives 1.06, so 1, and
	 * 1536/1024 = 1.5 becomes "1.5 KB". 1023 gives group 0 and "1,023 B". A size of zero or less
	 * returns "0".
	 */
	public static String readableFileSize(final long size) {
		
		if (size <= 0) {
			return "0";
		}
		
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		final int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
		
	}

	/**
	 * On large screens, draws the image from the 320 dpi resource bucket, and on extra-large
	 * screens from the 480 dpi bucket. Other screens, and platforms before API 15 where
	 * getDrawableForDensity is missing, use the normal lookup. Large is tested first, so a screen
	 * reporting both gets 320.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void findAppropriateDimension(final ImageView view, final int drawable) {
		if (view == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if (ScreenHelper.isLarge()) {
				view.setImageDrawable(view.getResources().getDrawableForDensity(drawable, 320));
			} else if (ScreenHelper.isExtraLarge()) {
				view.setImageDrawable(view.getResources().getDrawableForDensity(drawable, 480));
			} else {
				view.setImageResource(drawable);
			}
		} else {
			view.setImageResource(drawable);
		}
	}

	/**
	 * Reports whether a file's extension is in a viewable list: audio, e-card, pdf, picture,
	 * presentation, spreadsheet, text or video. vcf, vcs and unknown extensions give false. The
	 * lists are tested in getFileIconId's order, so an extension in both text and vcf returns
	 * true. A new FileMimeComparator is built on each call.
	 */
	public static boolean isFileView(final Context context, final FileVO file) {

		final String extension = file.ext;
		final FileMimeComparator comp = new FileMimeComparator(context);
		final MimeTypeHelper mimeTypeHelper = comp.getMimeTypeHelper();

		if (mimeTypeHelper.mime_audio.contains(extension)) {
			return true; // "audio";
		} else if (mimeTypeHelper.mime_ecard.contains(extension)) {
			return true; // "ecard";
		} else if (mimeTypeHelper.mime_pdf.contains(extension)) {
			return true; // "pdf";
		} else if (mimeTypeHelper.mime_picture.contains(extension)) {
			return true; // "picture";
		} else if (mimeTypeHelper.mime_presentation.contains(extension)) {
			return true; // "presentation";
		} else if (mimeTypeHelper.mime_spreadsheet.contains(extension)) {
			return true; // "spreadsheet";
		} else if (mimeTypeHelper.mime_text.contains(extension)) {
			return true; // "text";
		} else if (mimeTypeHelper.mime_vcf.contains(extension)) {
			return false; // "vcf";
		} else if (mimeTypeHelper.mime_vcs.contains(extension)) {
			return false; // "vcs";
		} else if (mimeTypeHelper.mime_video.contains(extension)) {
			return true; // "video";
		} else {
			return false; // "";
		}

	}

}
