package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.storage.R;

/**
 * Holder for file and folder move, copy and download-to-storage task rows.
 */
public class NotificationItemMoveHolder extends NotificationViewBaseHolder {

    public ImageView leftIcon;
    public TextView fileName;
    public TextView mFileOriginalPath;
    public TextView fileDestinationPath;
    public TextView occurrenceTime;
    public TextView taskType;
    public TextView taskStatus;
    public TextView progressView;
    public ProgressBar progressBar;

    public NotificationItemMoveHolder(View itemView) {
        super(itemView);
        leftIcon = (ImageView) itemView.findViewById(R.id.itemLeftIcon);
        fileName = (TextView) itemView.findViewById(R.id.fileName);
        mFileOriginalPath = (TextView) itemView.findViewById(R.id.fileOriginalPath);
        fileDestinationPath = (TextView) itemView.findViewById(R.id.fileDestination);
        occurrenceTime = (TextView) itemView.findViewById(R.id.occurrenceTime);
        taskType = (TextView) itemView.findViewById(R.id.taskType);
        taskStatus = (TextView) itemView.findViewById(R.id.taskStatus);
        progressView = (TextView) itemView.findViewById(R.id.taskProgress);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
}
