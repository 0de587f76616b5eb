/*
 * Renders notification history entries, such as uploads, downloads, shared-item messages, move and
 * copy tasks, quota, bounced-email, storage-assignment, payment, shared-visit and TTL-plus
 * results, into rows of one recycled layout. getView inflates a row or reuses one, caching its
 * child views in a Holder kept as the view's tag. It then restyles the row as seen or unseen,
 * clears the icon, and dispatches on the runtime type of the item at that position to one render
 * method. Each render method sets the icon, title, progress area, date, buttons and listeners for
 * its item. Because rows are recycled, a branch that leaves a view's visibility or text untouched
 * shows whatever the row's previous item left there.
 */
package com.meltavex.storage.view.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.FormatHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.xmpp.vo.BounceEmailVO;
import com.meltavex.storage.model.xmpp.vo.DownloadStorageVO;
import com.meltavex.storage.model.xmpp.vo.FileMoveVO;
import com.meltavex.storage.model.xmpp.vo.FolderClonedVO;
import com.meltavex.storage.model.xmpp.vo.FolderMoveVO;
import com.meltavex.storage.model.xmpp.vo.PcdOrderVO;
import com.meltavex.storage.model.xmpp.vo.QuotaPurchaseVO;
import com.meltavex.storage.model.xmpp.vo.ShareTtlplusVO;
import com.meltavex.storage.model.xmpp.vo.SharedMessageVO;
import com.meltavex.storage.model.xmpp.vo.SharedVisitedVO;
import com.meltavex.storage.model.xmpp.vo.StorageAssignedVO;
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage.view.NotificationHistoryDetail;

import java.util.ArrayList;

/**
 * Relies on NotificationBaseAdapter for showDialog, which the cancel buttons call, and for
 * getDrawableByFileNmae, which picks file-type icons.
 */
public class NotificationHistoryAdapter extends NotificationBaseAdapter {
    /**
     * Serves as the inflater context, the source of strings, drawables and colours, and the
     * context passed to showDialog and getOrderStatusDesc.
     */
    private NotificationHistoryDetail context;
    /**
     * Held by reference, so changes the owner makes to this list are what getCount and getView
     * read next. Every element must be non-null, because renderUnseen calls isNotificationSeen on
     * it.
     */
    private ArrayList<INotificationMessage> historyList;
    /**
     * Scale for upload and download bars, finer than percent steps: a ratio of 0.25 becomes 25000
     * of 100000. Task rows switch the bar to a maximum of 100 instead.
     */
    private static final int MAX_PROGRESS = 100000;
    /**
     * Passed to getDrawableByFileNmae to map file names to type icons.
     */
    private MimeTypeHelper mimeHelper;

    public NotificationHistoryAdapter(NotificationHistoryDetail context, ArrayList<INotificationMessage> historyList, MimeTypeHelper mimeHelper) {
        this.context = context;
        this.historyList = historyList;
        this.mimeHelper = mimeHelper;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int pos) {
        // Delegates to ArrayList.get, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return historyList.get(pos);
    }

    @Override
    public long getItemId(int id) {
        // The id is just the position, so ids shift whenever the list is reordered or an item is
        // removed.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        Holder holder;

        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters in the XML are not
            // applied relative to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_history_item, null);
            // The holder stores each findViewById result once per inflated row, so rebinding a
            // recycled row does no lookups.
            holder = new Holder();

            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.historyLayout);
            // render image
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.itemLeftIcon);

            // render text content
            holder.itemWithProgressBarLayout = (LinearLayout) convertView.findViewById(R.id.itemWithProgressBar);
            holder.statusOfTaskTextView      = (TextView) convertView.findViewById(R.id.statusOfTask);
            // Hidden once when the row is created. No render method here shows it again, so it
            // stays hidden through every recycle.
            holder.statusOfTaskTextView.setVisibility(View.GONE);

            holder.fileTitleOfTaskTextView   = (TextView) convertView.findViewById(R.id.fileTitleOfTask);

            // render progress bar
            holder.progressValueAndProgressTextLayout = (RelativeLayout) convertView.findViewById(R.id.progressValueAndProgressText);
            holder.progressValue = (ProgressBar) convertView.findViewById(R.id.progressValue);
            holder.progressText  = (TextView) convertView.findViewById(R.id.progressText);

            holder.dateTextView = (TextView) convertView.findViewById(R.id.historydateText);
            // Only the initial state; every render method sets the date's visibility again for its
            // own case.
            holder.dateTextView.setVisibility(View.VISIBLE);
            //render button
            holder.buttonCancel = (Button) convertView.findViewById(R.id.buttonCancel);
            holder.buttonHistoryAction = (Button) convertView.findViewById(R.id.historyButtonEvent);

            // render seen / unseen item
            renderUnseen(position, holder);
            convertView.setTag(holder);

        } else {
            // The tag was set on creation, so a reused row always carries the Holder built for it.
            holder = (Holder) convertView.getTag();
            // render seen / unseen item
            renderUnseen(position, holder);
        }

        // reset every time before render in case that icon was wrong due to recycle
        restoreIcon(holder.iconImageView);

        // Dispatch is by runtime type, and the first matching branch wins. An item of a type not
        // listed here only gets the seen-style and the cleared icon from above.
        if (historyList.get(position) instanceof FileUploadItemVO) {
            FileUploadItemVO vo = (FileUploadItemVO) historyList.get(position);
            renderFileUpload(vo, holder, position);
        } else if (historyList.get(position) instanceof  FileDownloadItemVO) {
            FileDownloadItemVO vo = (FileDownloadItemVO)historyList.get(position);
            renderFileDownload(vo, holder, position);

        } else if (historyList.get(position) instanceof SharedMessageVO) {
            SharedMessageVO vo = (SharedMessageVO)historyList.get(position);
            renderSharedMessage(vo, holder, position);



        } else if (historyList.get(position) instanceof FileMoveVO ) {
            FileMoveVO vo = (FileMoveVO)historyList.get(position);
            // FileMoveVO, DownloadStorageVO, FolderClonedVO and FolderMoveVO all share
            // renderTaskVOMessage, which branches internally on the concrete type for icon and
            // wording.
            renderTaskVOMessage(vo, holder, position);

        } else if (historyList.get(position) instanceof DownloadStorageVO) {
            DownloadStorageVO vo = (DownloadStorageVO)historyList.get(position);
            renderTaskVOMessage(vo, holder, position);

        } else if(historyList.get(position) instanceof BounceEmailVO){
            BounceEmailVO vo = (BounceEmailVO) historyList.get(position);
            renderBounceEmail(vo, holder, position);

        } else if(historyList.get(position) instanceof QuotaPurchaseVO){
            QuotaPurchaseVO vo = (QuotaPurchaseVO) historyList.get(position);
            renderQuotaPurchaseMsg(vo, holder, position);


        }else if(historyList.get(position) instanceof StorageAssignedVO){
            StorageAssignedVO vo = (StorageAssignedVO) historyList.get(position);
            renderStorageAssignAdd(vo, holder, position);


        } else if(historyList.get(position) instanceof FolderClonedVO){
            FolderClonedVO vo = (FolderClonedVO) historyList.get(position);
            renderTaskVOMessage(vo, holder, position);

        }else if(historyList.get(position) instanceof FolderMoveVO){
            FolderMoveVO vo = (FolderMoveVO) historyList.get(position);
            renderTaskVOMessage(vo, holder, position);

        }else if(historyList.get(position) instanceof PcdOrderVO){
            PcdOrderVO vo = (PcdOrderVO) historyList.get(position);
            renderPaymentFeedback(vo, holder, position);

        }else if(historyList.get(position) instanceof SharedVisitedVO){
            SharedVisitedVO vo = (SharedVisitedVO) historyList.get(position);
            renderSharedVOViewed(vo, holder, position);
        }else if(historyList.get(position) instanceof ShareTtlplusVO){
            ShareTtlplusVO vo = (ShareTtlplusVO) historyList.get(position);
            renderShareTTLPlusVO(vo, holder, position);
        }
        return convertView;
    }

    private void restoreIcon(ImageView icon){
        // Clearing the drawable stops a recycled row from showing the previous item's icon. Any
        // render path that sets no icon leaves it empty.
        icon.setImageDrawable(null);
    }

    private void renderFileUpload(FileUploadItemVO vo, Holder holder, final int position){
        // The UI is set first and the listeners second, so the click handlers are bound to this
        // item after its buttons' visibility is decided.
        renderUploadUI(vo, holder);
        renderUploadButton(vo, holder, position);
    }

    private void renderUploadUI(FileUploadItemVO vo, Holder holder){
        final int status = vo.status;
        holder.iconImageView.setImageDrawable(getDrawableByFileNmae(context, vo.fileName, false, mimeHelper));
        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);
        holder.fileTitleOfTaskTextView.setText(context.getResources().getString(R.string.notification_history_upload) + ": " + vo.fileName);
        // The maximum must be set before setProgress, because the progress values below are scaled
        // to MAX_PROGRESS and would be clamped to a smaller, recycled maximum.
        holder.progressValue.setMax(MAX_PROGRESS);


        // 5: running, 1: added, 2: canceled, 6: success, 3: error
        if (status == LocalConstant.STATUS_UPLOADING) {
            holder.progressValueAndProgressTextLayout.setVisibility(View.VISIBLE);
            holder.buttonCancel.setVisibility(View.VISIBLE);

            holder.buttonHistoryAction.setVisibility(View.GONE);
            holder.dateTextView.setVisibility(View.GONE);
            // Example: 512 bytes uploaded of 2048 gives 0.25, and then 25000 of 100000. A zero
            // size gives NaN, which the int cast turns into 0, or infinity, which becomes
            // Integer.MAX_VALUE.
            double d = ((double)vo.getUploadedSize()/(double)vo.size);
            holder.progressValue.setProgress((int) (d * MAX_PROGRESS));

            holder.progressText.setText(String.format(context.getText(R.string.upload_notif_progress_text).toString(), FormatHelper.formatFileSize(vo.getUploadedSize()),FormatHelper.formatFileSize(vo.size)));

        }else if (status == LocalConstant.STATUS_QUEUED){
            holder.progressValueAndProgressTextLayout.setVisibility(View.VISIBLE);
            holder.dateTextView.setVisibility(View.GONE);
            // Reset explicitly, because a recycled row may still hold another item's bar position.
            holder.progressValue.setProgress(0);
            holder.progressText.setText(String.format(context.getText(R.string.upload_notif_progress_text).toString(), FormatHelper.formatFileSize(0L),FormatHelper.formatFileSize(vo.size)));

            holder.buttonCancel.setVisibility(View.VISIBLE);
            holder.buttonHistoryAction.setVisibility(View.GONE);
        } else if (status == LocalConstant.STATUS_CANCLED) {
            holder.progressValueAndProgressTextLayout.setVisibility(View.VISIBLE);
            holder.dateTextView.setVisibility(View.GONE);
            holder.buttonCancel.setVisibility(View.GONE);

            holder.buttonHistoryAction.setVisibility(View.VISIBLE);
            holder.progressValue.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressValue.setProgress(0);
            holder.progressText.setText(context.getResources().getString(R.string.notification_history_upload_cancled));
        } else if(status == LocalConstant.STATUS_UPLOADED){
            // A finished upload drops the progress area and shows when it completed.
            holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
            holder.dateTextView.setVisibility(View.VISIBLE);
            holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
            holder.buttonCancel.setVisibility(View.GONE);
            holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        } else if (status == LocalConstant.STATUS_FAILED){
            holder.progressValueAndProgressTextLayout.setVisibility(View.VISIBLE);
            holder.dateTextView.setVisibility(View.GONE);
            holder.buttonCancel.setVisibility(View.GONE);
            holder.buttonHistoryAction.setVisibility(View.VISIBLE);
            // A failure shows the item's error message in place of the size text, and the bar is
            // zeroed.
            holder.progressText.setText(vo.errorMsg);
            holder.progressValue.setProgress(0);
        }
    }

    private void renderUploadButton(final FileUploadItemVO vo, final Holder holder, final int position) {
        // The listener is rebound on every bind, so a cancel click targets the current item and
        // position and not one the recycled row showed before.
        holder.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(context, vo, position);
            }
        });
        // Gives the action button a fresh listener each bind, replacing the one left by the row's
        // previous item.
        initEventButtonClick(holder.buttonHistoryAction, position);
    }

    private void renderFileDownload(final FileDownloadItemVO vo, Holder holder, final int position) {
        renderDownloadUI(vo, holder);
        renderDownloadButton(vo, holder, position);
    }

    private void renderDownloadUI(FileDownloadItemVO vo, Holder holder){
        final int status = vo.status;
        holder.iconImageView.setImageDrawable(getDrawableByFileNmae(context, vo.fileName, false, mimeHelper));
        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);
        // Shown by default here. The running and queued branches hide it, while the cancelled
        // branch relies on this line to keep it visible.
        holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        holder.fileTitleOfTaskTextView.setText(context.getResources().getString(R.string.notification_history_download) + ": " + vo.fileName);
        holder.progressValue.setMax(MAX_PROGRESS);

        // 7: running, 1: added, 2: canceled, 8: success, anything else: failed
        if(status == LocalConstant.STATUS_DOWNLOADING){
            holder.buttonCancel.setVisibility(View.VISIBLE);
            holder.buttonHistoryAction.setVisibility(View.GONE);
            holder.dateTextView.setVisibility(View.GONE);
            holder.progressValueAndProgressTextLayout.setVisibility(View.VISIBLE);
            // Progress is measured against containerSize. For example, 3 MB of 12 MB gives 0.25,
            // and then 25000 on the bar.
            double d = ((double)vo.getDownloadedSize() / (double)vo.containerSize);
            holder.progressValue.setProgress((int) (d * MAX_PROGRESS));
            holder.progressText.setText(String.format(context.getText(R.string.upload_notif_progress_text).toString(), FormatHelper.formatFileSize(vo.downloadedSize), FormatHelper.formatFileSize(vo.containerSize)));

        } else if (status == LocalConstant.STATUS_QUEUED) {
            holder.progressValueAndProgressTextLayout.setVisibility(View.VISIBLE);
            holder.buttonCancel.setVisibility(View.VISIBLE);
            holder.buttonHistoryAction.setVisibility(View.GONE);
            holder.dateTextView.setVisibility(View.GONE);
            holder.progressValue.setProgress(0);
            // Queued rows still print the current downloaded size against the total, while the bar
            // is forced to 0.
            holder.progressText.setText(String.format(context.getText(R.string.upload_notif_progress_text).toString(), FormatHelper.formatFileSize(vo.downloadedSize), FormatHelper.formatFileSize(vo.containerSize)));

        } else if (status == LocalConstant.STATUS_CANCLED) {
            holder.progressValueAndProgressTextLayout.setVisibility(View.VISIBLE);
            holder.dateTextView.setVisibility(View.GONE);
            holder.buttonCancel.setVisibility(View.GONE);
            holder.progressValue.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressValue.setProgress(0);
            holder.progressText.setText(context.getResources().getString(R.string.notification_history_download_cancled));

        } else if(status == LocalConstant.STATUS_DOWNLOADED){
            holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
            holder.dateTextView.setVisibility(View.VISIBLE);
            holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
            holder.buttonCancel.setVisibility(View.GONE);
            holder.buttonHistoryAction.setVisibility(View.VISIBLE);

        } else {
            holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
            holder.fileTitleOfTaskTextView.setText("download failed");
            holder.buttonCancel.setVisibility(View.GONE);
            holder.buttonHistoryAction.setVisibility(View.VISIBLE);
            holder.dateTextView.setVisibility(View.VISIBLE);
            holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
        }
    }

    /**
     * Mirrors renderUploadButton: the cancel dialog is rebound to this download and position on
     * every bind.
     */
    private void renderDownloadButton(final FileDownloadItemVO vo, final Holder holder, final int position){
        holder.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(context, vo, position);
            }
        });
        initEventButtonClick(holder.buttonHistoryAction, position);
    }

    private void renderSharedMessage(SharedMessageVO vo, Holder holder, final int position){
        String fileName = vo.objectname;
        // For "report.pdf", lastIndexOf gives 6, so ext is "pdf". With no dot, lastIndexOf returns
        // -1 and substring(0) is the whole name, which is what the equality test below detects. A
        // null objectname throws here.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        // 2: new item in a shared folder, 3: shared file updated
        if (vo.msgType == SharedMessageVO.NEW_ITEM_IN_SHARED_OBJECT || vo.msgType == SharedMessageVO.SHARED_ITEM_UPDATED) {
            if (vo.mObjectParentType.equals("list")) {
                holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.storage_list_icon));
            } else if (vo.mObjectParentType.equals("folder")) {
                holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_folder_list));
            }
        } else {
            // A name with no extension falls back to vo.app to choose the icon.
            if (fileName.equals(ext)) {
                holder.iconImageView.setImageDrawable(getDrawableByFileNmae(context, vo.app, true, mimeHelper));
            } else {
                holder.iconImageView.setImageDrawable(getDrawableByFileNmae(context, fileName, true, mimeHelper));
            }
        }

        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);
        // The plain shared-file wording is the default, replaced below for the two message types
        // that have their own strings.
        String title = String.format(context.getString(R.string.shared_file_name), vo.objectname);
        if (vo.msgType == SharedMessageVO.NEW_ITEM_IN_SHARED_OBJECT) {
            title = String.format(context.getString(R.string.new_item_in_shared_folder), vo.ownername, vo.objectparent);
        } else if (vo.msgType == SharedMessageVO.SHARED_ITEM_UPDATED) {
            title = String.format(context.getString(R.string.shared_file_name_updated), vo.objectname);
        }
        holder.fileTitleOfTaskTextView.setText(title);

        // Shared messages carry no progress and cannot be cancelled, so both are hidden on every
        // bind.
        holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
        holder.buttonCancel.setVisibility(View.GONE);

        // The date is shown here since a recycled row may have hidden it.
        holder.dateTextView.setVisibility(View.VISIBLE);
        holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
        holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        initEventButtonClick(holder.buttonHistoryAction, position);
    }

    private void renderTaskVOMessage(final TaskVO vo, Holder holder, final int position){

        // render image
        if (vo instanceof FileMoveVO || vo instanceof DownloadStorageVO) {
            holder.iconImageView.setImageDrawable(getDrawableByFileNmae(context, vo.fileName, false, mimeHelper));
        } else {
            holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_folder_list));
        }

        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);


        // 3: running, 4: failed, 5: canceled
        if (vo.taskStatus == TaskVO.TASK_STATUS_START) {
            // render title
            if (vo instanceof FileMoveVO) {
                holder.fileTitleOfTaskTextView.setText(context.getString(R.string.notification_move_file_with) + vo.fileName);
            } else if (vo instanceof DownloadStorageVO) {
                DownloadStorageVO dvo = (DownloadStorageVO)vo;
                // copiedFromMine selects the clone wording over the new-download wording, for both
                // DownloadStorageVO and FolderClonedVO.
                if (dvo.copiedFromMine) {
                    holder.fileTitleOfTaskTextView.setText(context.getString(R.string.notification_clone_folder_with) + vo.fileName);
                } else {
                    holder.fileTitleOfTaskTextView.setText(context.getString(R.string.notification_download_new_with) + vo.fileName);
                }
            } else if (vo instanceof FolderClonedVO) {
                FolderClonedVO fvo = (FolderClonedVO) vo;
                if (fvo.copiedFromMine) {
                    holder.fileTitleOfTaskTextView.setText(context.getString(R.string.notification_clone_folder_with) + fvo.folderName);
                } else {
                    holder.fileTitleOfTaskTextView.setText(context.getString(R.string.notification_download_new_with) + fvo.folderName);
                }
            } else if (vo instanceof FolderMoveVO) {
                FolderMoveVO mfvo = (FolderMoveVO)vo;
                holder.fileTitleOfTaskTextView.setText(context.getString(R.string.notification_move_file_with) + mfvo.folderName);
            }

            holder.progressValueAndProgressTextLayout.setVisibility(View.VISIBLE);
            holder.buttonHistoryAction.setVisibility(View.GONE);
            holder.dateTextView.setVisibility(View.GONE);
            // Tasks report a percentage, so the maximum is reset to 100, overriding the
            // MAX_PROGRESS a recycled upload or download row may have set.
            holder.progressValue.setMax(100);
            // progress is a string. "42.7" parses to 42.7f, and the cast truncates it to 42. A
            // non-numeric or null value throws.
            holder.progressValue.setProgress((int)Float.parseFloat(vo.progress));
            holder.progressText.setText(vo.progress + "%");
            renderTaskCancelBtn(holder, vo, position);

        } else {
            // The completion text is built first. The failed and cancelled checks below overwrite
            // it, so a status that is neither keeps the completion wording.
            String msg = "";
            if (vo instanceof FileMoveVO) {
                msg = vo.fileName + " " +  context.getString(R.string.notification_file_move_complete);
            } else if (vo instanceof DownloadStorageVO) {
                msg = context.getString(R.string.notification_history_download) + ": " + vo.fileName;
            } else if (vo instanceof FolderMoveVO) {
                FolderMoveVO mfvo = (FolderMoveVO) vo;
                // getString with format arguments fills the placeholders in directly, the same as
                // String.format on the resource text.
                msg = context.getString(R.string.move_folder_complete, mfvo.folderName, mfvo.dstParentName);
            } else if (vo instanceof FolderClonedVO) {
                FolderClonedVO fvo = (FolderClonedVO) vo;
                msg = String.format(context.getString(R.string.copy_to_folder_complete).toString(), fvo.folderName, fvo.dstFolderName);
            }

            if (vo.taskStatus == TaskVO.TASK_STATUS_FAILED) {
                if (vo instanceof FolderClonedVO) {
                    FolderClonedVO fvo = (FolderClonedVO)vo;
                    msg = String.format(context.getString(R.string.copy_to_folder_failed), fvo.folderName, fvo.dstFolderName);
                } else if (vo instanceof FolderMoveVO) {
                    FolderMoveVO mfvo = (FolderMoveVO)vo;
                    msg = String.format(context.getString(R.string.move_folder_failed), mfvo.folderName, mfvo.dstParentName);
                } else if (vo instanceof FileMoveVO) {
                    FileMoveVO mvo = (FileMoveVO) vo;
                    // A failed file move reuses the move-folder failure string, filled with the
                    // file name and the destination folder.
                    msg = context.getString(R.string.move_folder_failed, vo.fileName, mvo.dstFolderName);
                } else if (vo instanceof DownloadStorageVO) {
                    msg = vo.fileName + " " + context.getString(R.string.download_err_failed);
                }
            } else if (vo.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
                if (vo instanceof FolderClonedVO) {
                    FolderClonedVO fvo = (FolderClonedVO)vo;
                    msg = fvo.folderName + " " + context.getString(R.string.copy_canceled);
                } else if (vo instanceof FolderMoveVO) {
                    FolderMoveVO mfvo = (FolderMoveVO)vo;
                    msg = mfvo.folderName + " " + context.getString(R.string.move_canceled);
                } else if (vo instanceof FileMoveVO) {
                    msg = vo.fileName + " " + context.getString(R.string.move_canceled);
                } else if (vo instanceof DownloadStorageVO) {
                    msg = vo.fileName + " " + context.getString(R.string.notification_history_download_cancled);
                }
            }

            holder.fileTitleOfTaskTextView.setText(msg);
            holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
            // Finished tasks cannot be cancelled, so a cancel button left over from a running row
            // is hidden.
            holder.buttonCancel.setVisibility(View.GONE);

            holder.buttonHistoryAction.setVisibility(View.VISIBLE);
            // The date is shown since a row recycled from a state that hid it would keep it
            // hidden.
            holder.dateTextView.setVisibility(View.VISIBLE);
            holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
            initEventButtonClick(holder.buttonHistoryAction, position);

        }
    }

    private void renderTaskCancelBtn(final Holder holder, final TaskVO vo, final int position) {
        // Shows the button and binds it in one step, so the task's cancel dialog receives the
        // current item and position.
        holder.buttonCancel.setVisibility(View.VISIBLE);
        holder.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(context, vo, position);
            }
        });
    }
    private void renderQuotaPurchaseMsg(QuotaPurchaseVO vo, Holder holder, final int position){

        // Quota, bounce, assignment, payment and visit messages all share one user icon, and none
        // of them has a progress area or cancel button.
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.storage_notification_user_item_left));
        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);
        String msg = String.format(context.getString(R.string.notification_not_enough_quota) );
        holder.dateTextView.setVisibility(View.VISIBLE);
        holder.fileTitleOfTaskTextView.setText(msg);

        holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
        holder.buttonCancel.setVisibility(View.GONE);
        holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
        initEventButtonClick(holder.buttonHistoryAction, position);
    }

    private void renderBounceEmail(final BounceEmailVO vo, Holder holder, final int position){
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.storage_notification_user_item_left));
        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);
        // The bounced address is placed into the localized email message.
        String msg = String.format(context.getString(R.string.notification_history_email).toString(),vo.email);
        holder.dateTextView.setVisibility(View.VISIBLE);
        holder.fileTitleOfTaskTextView.setText(msg);

        holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
        holder.buttonCancel.setVisibility(View.GONE);
        holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
        initEventButtonClick(holder.buttonHistoryAction, position);
    }

    private void renderStorageAssignAdd(StorageAssignedVO vo, Holder holder, final int position) {
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.storage_notification_user_item_left));
        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);
        // The owner name comes before the storage name, in the order of the format string's
        // placeholders.
        String msg = String.format(context.getString(R.string.notification_assigning_add).toString(), vo.ownerName, vo.storageName);
        holder.dateTextView.setVisibility(View.VISIBLE);
        holder.fileTitleOfTaskTextView.setText(msg);

        holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
        holder.buttonCancel.setVisibility(View.GONE);
        holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
        initEventButtonClick(holder.buttonHistoryAction, position);
    }

    private void renderPaymentFeedback(PcdOrderVO vo, Holder holder, final int position) {
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.storage_notification_user_item_left));
        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);

        // The wording is produced by the order object itself from its status, using the adapter's
        // context for resources.
        String msg = vo.getOrderStatusDesc(context);
        holder.dateTextView.setVisibility(View.VISIBLE);
        holder.fileTitleOfTaskTextView.setText(msg);

        holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
        holder.buttonCancel.setVisibility(View.GONE);
        holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
        initEventButtonClick(holder.buttonHistoryAction, position);
    }

    private void renderSharedVOViewed(SharedVisitedVO vo, Holder holder, final int position) {
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.storage_notification_user_item_left));
        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);

        String msg;
        holder.dateTextView.setVisibility(View.VISIBLE);
        // Only VISIT_TYPE_VIEWED gets the viewed wording. Any other visitType value is shown as a
        // download.
        if (vo.visitType == SharedVisitedVO.VISIT_TYPE_VIEWED) {
            msg = String.format(context.getString(R.string.notification_shared_view_by).toString(), vo.sharedItemName, vo.sharedWith);
        } else {
            msg = String.format(context.getString(R.string.notification_shared_download_by).toString(), vo.sharedItemName, vo.sharedWith);
        }
        holder.fileTitleOfTaskTextView.setText(msg);

        holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
        holder.buttonCancel.setVisibility(View.GONE);
        holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
        initEventButtonClick(holder.buttonHistoryAction, position);
    }

    private void renderShareTTLPlusVO(ShareTtlplusVO vo, Holder holder, final int position) {

        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.storage_ttl_add_icon));
        holder.dateTextView.setVisibility(View.VISIBLE);
        holder.fileTitleOfTaskTextView.setVisibility(View.VISIBLE);
        String msg = "";

        // A failed update is checked before the error codes, so it takes precedence over them. The
        // codes are compared with the literal on the left, so a null errorCode simply matches
        // nothing.
        if (vo.isUpdateFailed()) {
            msg = String.format(context.getString(R.string.ttl_2_live_plus_update_failed), vo.fileName);
        } else if ("share.createTtlPlus--500".equals(vo.errorCode)) {
            msg = String.format(context.getString(R.string.ttl_2_live_plus_cannot_activated_offline), vo.fileName);
        } else if ("share.createTtlPlus--98".equals(vo.errorCode)) {
            msg = context.getString( R.string.ttl_2_live_plus_cannot_activated_no_space);
        } else if ("share.updateTtlPlus--98".equals(vo.errorCode)) {
            msg = context.getString( R.string.ttl_2_live_plus_update_no_space);
        } else if ("share.updateTtlPlus--500".equals(vo.errorCode)) {
            msg = context.getString( R.string.ttl_2_live_plus_update_offline);
        }
        holder.fileTitleOfTaskTextView.setText(msg);

        holder.progressValueAndProgressTextLayout.setVisibility(View.GONE);
        holder.buttonCancel.setVisibility(View.GONE);
        holder.buttonHistoryAction.setVisibility(View.VISIBLE);
        holder.dateTextView.setText(DateUtils.formatDateToString(vo.occurrenceTime));
        initEventButtonClick(holder.buttonHistoryAction, position);

    }
    private void renderUnseen(int position, Holder holder){
        // Both branches set the background and both typefaces, so a recycled row never keeps the
        // previous item's seen or unseen style.
        if (!historyList.get(position).isNotificationSeen()) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.historyUnseen));
            holder.fileTitleOfTaskTextView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.dateTextView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.historySeen));
            holder.fileTitleOfTaskTextView.setTypeface(Typeface.DEFAULT);
            holder.dateTextView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Caches one row's child views. The fields are filled once when the row is inflated and reused
     * on every rebind.
     */
    static class Holder {
        TextView statusOfTaskTextView, fileTitleOfTaskTextView, progressText, dateTextView;
        ImageView iconImageView;
        LinearLayout itemWithProgressBarLayout, buttonLayout, itemLayout;
        RelativeLayout progressValueAndProgressTextLayout, iconLayout;
        ProgressBar progressValue;
        Button buttonCancel, buttonHistoryAction;
    }

    /**
     * Installs a listener whose onClick body is empty, replacing any listener the recycled button
     * carried.
     */
    private void initEventButtonClick(View button, final int pos){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
