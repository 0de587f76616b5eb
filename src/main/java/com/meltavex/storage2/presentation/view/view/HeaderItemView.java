/*
 * Renders a date-group header in a media list. setData shows when the group was created and how
 * many files it holds, and setSelected switches the select link's label. The mime type fixed at
 * construction picks between the photo and video plural strings for every item this view shows.
 * Clicks on the select link reach the shared click listener with the view's current position.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage2.presentation.item.HeaderItem;
import com.meltavex.storage2.presentation.view.adapter.item.HeaderListItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HeaderItemView extends BaseItemView<HeaderListItem> {

    @BindView(R.id.view_header_item_created_text_view)
    TextView mCreatedTextView;
    @BindView(R.id.view_header_item_files_count_text_view)
    TextView mFilesCountTextView;
    @BindView(R.id.view_header_item_select_group_text_view)
    TextView mSelectGroupTextView;

    /**
     * Fixed per view instance, so one header view never mixes photo and video wording.
     */
    private final int mMimeType;
    /**
     * A single formatter is reused across setData calls, and its pattern is reapplied on every
     * non-today header so no earlier pattern carries over.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat();

    public HeaderItemView(Context context, int mimeType) {
        super(context);
        mMimeType = mimeType;
    }

    @OnClick(R.id.view_header_item_select_group_text_view)
    void onSelectGroupClick(View v) {
        // Passes the select link view and this header's position to the shared listener.
        mClickListener.onItemClick(v, mPosition);
    }

    @Override
    public void setData(@NonNull HeaderListItem item) {
        // Both the date line and the count line come from this HeaderItem. The count is passed to
        // getQuantityString twice: once to pick the plural form and once as the number shown, so 1
        // picks the singular wording and 3 the plural.
        HeaderItem headerItem = item.getItem();
        Date created = headerItem.getCreated();
        // A creation time that falls on the device's current day shows the today string instead of
        // a date.
        if (DateUtils.isToday(created.getTime())) {
            //set 'Today' text to the header
            mCreatedTextView.setText(getContext().getString(R.string.today));
        } else {
            //set day, month, year
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(created);
            int year = calendar.get(Calendar.YEAR);
            // Only the year decides the pattern. A date in the current year, such as 5 March,
            // prints as the full month name followed by 05; a date from last year also gets a
            // comma and the four-digit year.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            mSimpleDateFormat.applyPattern(year == currentYear ?
                    "LLLL dd" :
                    "LLLL dd, yyyy");
            mCreatedTextView.setText(mSimpleDateFormat.format(created));
        }

        //set number of files found in the group; mime type 1 means photos
        mFilesCountTextView.setText(getResources()
                .getQuantityString(
                        mMimeType == IFileMimeComparator.TYPE_PICTURE ? R.plurals.photos_count : R.plurals.videos_count,
                        headerItem.getFilesCount(), headerItem.getFilesCount()));
    }

    @Override
    public void setSelected(boolean select) {
        super.setSelected(select);
        // The label offers the opposite action: a selected group shows unselect, and an unselected
        // one shows select.
        mSelectGroupTextView.setText(select ? R.string.unselect : R.string.select);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_header_item;
    }
}
