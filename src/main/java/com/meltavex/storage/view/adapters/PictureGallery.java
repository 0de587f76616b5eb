/*
 * Backs a picture picker list in which dateList mixes Date entries, drawn as day headers with a
 * select-all checkbox, and lists of GalleryItem, drawn as rows of up to rowLength thumbnails.
 * Selection is kept in three places that must move together: each GalleryItem.selected flag, the
 * shared isSelectedList, and PictureSelectActivity.countOfSelectedFile. The static chbxs counts
 * selected items per group, so a header shows as checked when its count equals groupCount. Header
 * clicks and thumbnail taps both update this state, broadcast the new count through send, and call
 * notifyDataSetChanged so that getView redraws from the flags.
 */
package com.meltavex.storage.view.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.custom.imageloader.DisplayOptions;
import com.meltavex.storage.custom.imageloader.Loader;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.PictureSelectActivity;
import com.meltavex.storage.view.PictureSelectActivity.GalleryItem;
import com.meltavex.storage.view.PictureSelectActivity.PictureGalleryPO;
import com.meltavex.storage.view.VideoViewComponent;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PictureGallery extends BaseAdapter {
	
	/**
	 * Static, so every adapter instance shares it; each constructor replaces it with one false
	 * entry per id in idList.
	 */
	private static SparseBooleanArray isChecked;
	private static final int SEP = 0;
	private static final int ROW = 1;
	/**
	 * Static count of selected items per group key, which getView reads to decide whether a header
	 * checkbox is ticked; it outlives any single adapter and is cleared only when a new adapter
	 * starts with an empty selection.
	 */
	private static SparseIntArray chbxs = new SparseIntArray();
	private static SparseIntArray groupCount = new SparseIntArray();
	private int rowLength = 0;
	private int margin;
		
	private Context context;
	private LayoutInflater infl;
	private DisplayOptions options;
	private ArrayList<GalleryItem> isSelectedList;
	private ArrayList<Object> dateList;
	private ArrayList<String> identifierList;
	private String foldId;
	private Loader loader;
	
	private RelativeLayout.LayoutParams lParam;
	
	public PictureGallery(PictureGalleryPO param) {

		context = param.context;
		isSelectedList = param.isSelectedList;
		identifierList = param.identifierList;
		foldId = param.foldId;
		dateList = param.dateList;	
		rowLength = param.rowLength;	
		loader = param.loader;
		
		// An empty incoming selection means no group can have selected items, so stale per-group
		// counts are dropped; otherwise they are kept to match the carried-over selection.
		if(isSelectedList.isEmpty()){chbxs.clear();}
		groupCount = param.groupCount;
				
		infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int widthDevice = displaymetrics.widthPixels;		
		// Each thumbnail is a 100dp square, and the columns that fit are spread with equal gaps.
		// For example, a 1080px-wide screen at density 3 gives 300px cells, 3 columns and a margin
		// of (1080 - 900) / 4 = 45px.
		int valueInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());	
		int imgCount = widthDevice/valueInPixels;
		margin = (widthDevice - imgCount * valueInPixels) / (imgCount + 1);		
		lParam = new RelativeLayout.LayoutParams(valueInPixels, valueInPixels);		
		// Only the left margin is set, so the gap after the last cell falls on the right; top and
		// bottom get 8px each.
		lParam.setMargins(margin, 8, 0, 8);		
				
		options = new DisplayOptions.Builder().cacheInMemory().showStubImage(R.color.gridview_loading_bg).build(); 
		
		
		isChecked = new SparseBooleanArray();
		for (int i = 0; i < param.idList.size(); i++) {
			isChecked.put(i, false);
		}
		
        // Announces the carried-over count at once, so the selection button text matches before
        // any tap.
        final Intent intent = new Intent();
        intent.putExtra("count", PictureSelectActivity.countOfSelectedFile);
        intent.setAction("change button text");
        context.sendBroadcast(intent);
		
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return getCount() > 0 ? dateList.get(position) : null;	
	}                            

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		Object item = dateList.get(position);
		int currentView = getItemViewType(position);		
		
		if (currentView == SEP) {
			
			final Separator items;
			Date currDate = (Date) item;
			// The header's group key is its millisecond time cast to int, and the same key indexes
			// chbxs and groupCount below.
			final int dKey = (int)currDate.getTime();
			if (view == null) {
				items = new Separator();
				view = infl.inflate(R.layout.layout_picture_separator, null);
				items.date = (TextView) view.findViewById(R.id.galleryDate);
				items.pos = position;
				items.checkBox = (CheckBox)view.findViewById(R.id.galleryGroupChk);
				items.separateLine = view.findViewById(R.id.separateLine);				
				view.setTag(items);
			} else {
				items = (Separator) view.getTag();
			}
			
			items.date.setText(DateFormat.format("dd.MM.yyyy", (Date) item));
			// Only the first header can read Today; later headers always show the numeric date.
			if(position == 0){
				item = ((Date)item);
				if(isToday((Date)item)){
					items.date.setText("Today");
				}
			}
						
			// The first header has no row above it, so its divider line is hidden.
			if(position == 0){
				items.separateLine.setVisibility(View.GONE);
			}else{
				items.separateLine.setVisibility(View.VISIBLE);
			}		
			
			items.checkBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Set once the limit is hit, so the walk stops at the next row instead of
					// selecting more items.
					boolean overMaxAlert = false;
					// Walks the rows after this header until the next Date entry, which starts
					// another group.
					for (int j = position + 1; j < dateList.size(); j++) {
						if (!(dateList.get(j) instanceof Date)) {
							if(overMaxAlert)break;
							ArrayList<GalleryItem> item = (ArrayList<GalleryItem>) dateList.get(j);

							for (GalleryItem tmpItem : item) {
								// The checkbox has already toggled by the time onClick runs, so
								// checked is the new state the user asked for.
								boolean checked = ((CheckBox) v).isChecked();
								if (checked) {
									if (!tmpItem.selected) {
										// One more item would exceed the upload limit, so the
										// warning is shown and this row's loop stops; items added
										// before that point stay selected.
										if ((isSelectedList.size() + 1) > LocalConstant.MAX_UPLOAD_AMOUNT) {
											overMaxAlert = true;
											String message = String.format(context.getString(R.string.reach_max_upload_amount_warning), "300");
											ToastHelper.show(message);
											break;
										}
										
										isSelectedList.add(tmpItem);
										// Only newly selected items raise the group count, so
										// items that were already selected are not counted twice.
										chbxs.put(dKey, chbxs.get(dKey) + 1);
										tmpItem.selected = true;

									}
								} else {
									tmpItem.selected = false;
									isSelectedList.remove(tmpItem);
								}
							}
						} else {
							break;
						}
					}
					// After unchecking, every item in the group has been removed, so the group
					// count is reset to zero instead of being decremented.
					if (!((CheckBox) v).isChecked()) {
						chbxs.put(dKey, 0);
					}
					// The group path recomputes the global count from the list size instead of
					// adjusting it step by step.
					PictureSelectActivity.countOfSelectedFile = isSelectedList.size();
					send();
					notifyDataSetChanged();
				}
			});
			
			// The header is ticked exactly when the group's selected count equals its size in
			// groupCount.
			if(chbxs.get(dKey) != groupCount.get(dKey))items.checkBox.setChecked(false);
			if(chbxs.get(dKey) == groupCount.get(dKey))items.checkBox.setChecked(true);
			// Captured at bind time, so the long-press hint describes what a click would do;
			// notifyDataSetChanged after each click rebinds it.
			final boolean isCheck = items.checkBox.isChecked();
			items.checkBox.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {

					if (!isCheck) {
						ToastHelper.show(context.getString(R.string.gallery_select_all_chbx));
					} else {
						ToastHelper.show(context.getString(R.string.gallery_unselect_all_chbx));
					}

					return true;
				}
			});
			view.setTag(items);
			
		} else if (currentView == ROW) {
			
			final ImageRow items;
			ArrayList<GalleryItem> data = (ArrayList<GalleryItem>) item;
			// A fresh row view inflates rowLength cells once and keeps their holders in order,
			// while a recycled view reuses the same cells by index, so every row view must hold
			// exactly rowLength children.
			if (view == null) {
				items = new ImageRow();
				view = infl.inflate(R.layout.layout_picture_row, null);
				items.row = (LinearLayout) view.findViewById(R.id.galleryRow);
				for (int i = 0; i < rowLength; i++) {
					ItemHolder itemHolder;
					View picture = infl.inflate(R.layout.layout_picture_select_item, null);
					itemHolder = new ItemHolder();
					itemHolder.container = (RelativeLayout)picture.findViewById(R.id.selectItemContainer);
					itemHolder.image = (ImageView) picture.findViewById(R.id.itemImage);
					itemHolder.chkBox = (CheckBox) picture.findViewById(R.id.itemCheckBox);
					itemHolder.videoIdentifier = (ImageView) picture.findViewById(R.id.itemVideoIdentifier);
					// Cells past the end of a short row are created but hidden, so the view can
					// later be recycled for a full row.
					if (i < data.size()) {
						picture.setVisibility(View.VISIBLE);
						prepareView(data.get(i).id, itemHolder, position, i, data.get(i).path);
					} else {
						picture.setVisibility(View.GONE);
					}
					items.items.add(itemHolder);
					items.row.addView(picture);
				}
				items.pos = position;
				view.setTag(items);
			} else {
				items = (ImageRow) view.getTag();
				for (int i = 0; i < rowLength; i++) {
					if (i < data.size()) {
						items.row.getChildAt(i).setVisibility(View.VISIBLE);
						prepareView(data.get(i).id, items.items.get(i),position, i, data.get(i).path);
					} else {
						items.row.getChildAt(i).setVisibility(View.GONE);
					}
				}
			}
		}
		return view;
	}

	/**
	 * Binds one thumbnail cell. Row indexes dateList and cell indexes that row's GalleryItem list,
	 * so row must point at a row entry, not a Date.
	 */
	public void prepareView(final long id, final ItemHolder holder, final int row, final int cell, final String path) {
		final ArrayList<GalleryItem> item = (ArrayList<GalleryItem>)(dateList.get(row));		
		holder.container.setLayoutParams(lParam);
		
		// Besides the image id and path, the loader also receives the item's overall position and
		// the identifier count.
		loader.displayImage(id, holder.image, options, item.get(cell).pos, identifierList.size(), path);
				
		if (!item.get(cell).isVideo) {
			holder.videoIdentifier.setVisibility(View.GONE);
		} else {
			holder.videoIdentifier.setVisibility(View.VISIBLE);
		}
		holder.image.setOnClickListener(new clickListenerEx(item.get(cell).groupId, row, cell));		
		// Both the checkbox state and its background come from the selected flag, so a recycled
		// cell never keeps the previous item's tick.
		holder.chkBox.setChecked(item.get(cell).selected);	
		
		if(item.get(cell).selected){
			holder.chkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gridview_checkbox_selected));
		}else{
			holder.chkBox.setBackgroundDrawable(null);
		}

		// Tapping the video badge opens the player instead of toggling selection; any exception is
		// logged and otherwise ignored.
		holder.videoIdentifier.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GalleryItem video;
				try{
					video = item.get(cell);
					openVideoView(video.path, video.name, ""+video.id);
				}catch(Exception e){
					LogHelper.d("video play error " + e.toString());
				}
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Any Date entry is a header and everything else is treated as a thumbnail row.
		return (dateList.get(position) instanceof Date) ? SEP : ROW;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Maps a list position to the pos of the first picture there. For a header it uses the row
	 * right after it, so a header must be followed by a row; an empty adapter yields 0.
	 */
	public int getAbsolutePos(int pos) {
		Object o = this.getItem(pos);
		int res = 0;
		if (this.getCount() == 0) {
			res = 0;
		} else if (o instanceof ArrayList<?>) {
			res = ((GalleryItem) ((ArrayList<?>) o).get(0)).pos;
		} else {
			o = this.getItem(pos + 1);
			res = ((GalleryItem) ((ArrayList<?>) o).get(0)).pos;
		}
		return res;
	}
	
	
	class ItemHolder {
		RelativeLayout container;
		ImageView image;
		CheckBox chkBox;
		ImageView videoIdentifier;
	}
	
	class Separator {
		TextView date;
		CheckBox checkBox;
		int pos;
		View separateLine;
	}

	class ImageRow {
		LinearLayout row;
		ArrayList<ItemHolder> items = new ArrayList<ItemHolder>();
		int pos;
	}
	
	@SuppressLint("UseValueOf")
	protected void openVideoView(String url, String name, String id) {
		ArrayList<ViewerItem> videos = new ArrayList<ViewerItem>();
		ViewerItem item = new ViewerItem();
		videos.add(item);
		item.playOffset = 0;
		item.path = url;
		item.dbid = id;
		item.name = name;
		item.type = ViewerItem.TYPE_GALLERY;
		Intent intent;
		if ( videos.size() > 0 && DownloadHelper.isUrlLocal(item.path)) {			
			LogHelper.d("(OpusStorageList.openVideoView) url:"+item.path);
			intent = new Intent(context, VideoViewComponent.class);
			intent.setExtrasClassLoader(ViewerItem.class.getClassLoader());
			intent.putParcelableArrayListExtra("videos", videos);
			intent.putExtra("video_index", 0);
			context.startActivity(intent);

		}
	}
	
	/**
	 * Compares the calendar day, month and year in the default time zone, so any time on the same
	 * date counts as today.
	 */
	private boolean isToday(Date d){
		
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		
		Calendar today = new GregorianCalendar();
		today.setTime(new Date());
		
		return  today.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH) &&
				today.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
				today.get(Calendar.YEAR) == c.get(Calendar.YEAR);
	}
	
	/**
	 * Tap handler for a thumbnail: toggles the item at row and cell and redraws the list.
	 */
	private class clickListenerEx implements OnClickListener {

		private int row;
		private int cell;

		public clickListenerEx(int groupIdx, int row, int cell) {
			super();
			this.row = row;
			this.cell = cell;
		}

		@Override
		public void onClick(View v) {
			verifyCheckd(row, cell, foldId);
			notifyDataSetChanged();
		}

	}

	/**
	 * Toggles one item and keeps the group count, the global count and isSelectedList in step.
	 * Selecting is refused with a warning once countOfSelectedFile has reached MAX_UPLOAD_AMOUNT.
	 */
	private void verifyCheckd(int row, int cell, String folderId) {
		
		ArrayList<GalleryItem> item = (ArrayList<GalleryItem>) dateList.get(row);		
		
		final GalleryItem gItem = item.get(cell);
		if (item.get(cell).selected) {							
			// On this path the group key is the item's groupId.
			chbxs.put(gItem.groupId, chbxs.get(gItem.groupId) - 1);					
			
			gItem.selected = false;
			PictureSelectActivity.countOfSelectedFile--;
			isSelectedList.remove(item.get(cell));			
			send();
		} else {
			if(PictureSelectActivity.countOfSelectedFile >= LocalConstant.MAX_UPLOAD_AMOUNT){
				String message = String.format(context.getString(R.string.reach_max_upload_amount_warning), "300");
				ToastHelper.show(message);
				return;
			}
			chbxs.put(gItem.groupId, chbxs.get(gItem.groupId) + 1);
								
			gItem.selected = true;
			PictureSelectActivity.countOfSelectedFile++;
			isSelectedList.add(gItem);			
			send();
		}		
		
	}
	
	/**
	 * Broadcasts countOfSelectedFile as the count extra under the action change button text, the
	 * same broadcast the constructor sends.
	 */
	private void send(){
		final Intent intent = new Intent();
		intent.putExtra("count", PictureSelectActivity.countOfSelectedFile);
		intent.setAction("change button text");
		context.sendBroadcast(intent);
	}
	
}
