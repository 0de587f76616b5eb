/*
 * Binds the views of one notification row: an icon, file name, task type and status, occurrence
 * time, destination path, progress bar and progress text. It also fills the rightButton field
 * inherited from NotificationViewBaseHolder, so the base class and its users can reach that
 * button.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.utils.ViewHolderUtil;

public class NotificationViewHolder extends NotificationViewBaseHolder {

    public ProgressBar progressBar;
    public TextView progressView;
    public ImageView leftIcon;
    public TextView fileName;
    public TextView fileDestinationPath;
    public TextView occurrenceTime;
    public TextView taskType;
    public TextView taskStatus;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        if (itemView != null){
            // Every text, icon and progress field is found through ViewHolderUtil.get. rightButton
            // is the one view looked up with a plain findViewById.
            leftIcon = (ImageView) ViewHolderUtil.get(itemView, R.id.itemLeftIcon);
            fileName = (TextView) ViewHolderUtil.get(itemView, R.id.fileName);
            taskType = (TextView) ViewHolderUtil.get(itemView, R.id.taskType);
            taskStatus = (TextView) ViewHolderUtil.get(itemView,R.id.taskStatus);
            progressBar = (ProgressBar) ViewHolderUtil.get(itemView,R.id.progressBar);
            occurrenceTime = (TextView) ViewHolderUtil.get(itemView,R.id.occurrenceTime);
            fileDestinationPath = (TextView) ViewHolderUtil.get(itemView,R.id.fileDestination);
            progressView = (TextView) ViewHolderUtil.get(itemView, R.id.taskProgress);
            // Uses the same long-touch button id that DetailedViewHolder looks up, and stores the
            // result in the field declared by the parent holder.
            rightButton = (Button) itemView.findViewById(R.id.opusstorage_item_long_touch_button);
        }
    }

}
