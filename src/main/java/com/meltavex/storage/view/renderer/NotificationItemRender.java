/*
 * Static helpers that build and fill the rows of a notification list. getViewDetailed inflates a
 * layout for an integer type code. The displayNotification* overloads and renderPaymentFeedback
 * take a holder and an INotificationMessage, check the message's runtime class, and pass it to a
 * private render method that sets icons, labels, colours, progress and times on the holder's
 * views. Upload and download rows are built by running an init step and then a progress step, so
 * the later step overwrites what the earlier one wrote. The class keeps no state of its own; a
 * failed upload that ran out of quota gets a click listener that sends an app broadcast carrying
 * the item.
 */
package com.meltavex.storage.view.renderer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FormatHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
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
import com.meltavex.storage.model.xmpp.vo.TaskVO;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage.view.NotificationBaseActivity;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationItemMoveHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationOrderHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationShareViewHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationSystemViewHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationTtlViewHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.NotificationViewHolder;

/**
 * Has no fields and only static methods, so every call depends only on its arguments and on the
 * Controller singleton that some render methods query.
 */
public class NotificationItemRender {

    /**
     * Several codes share a layout: 2 to 5 use the move layout, 6 and 12 the system layout, 8 and
     * 9 the shared layout. Codes 10 and 13 and any other unlisted value reach the default branch
     * and return null. Passing the parent with attachToRoot false gives the row layout params from
     * the parent without adding it to the parent.
     */
    public static View getViewDetailed(LayoutInflater inflater, ViewGroup viewGroup, int typeCode) {
        View rootView = null;
        switch (typeCode) {
            case 0:
                rootView = inflater.inflate(R.layout.notification_upload_item_layout, viewGroup, false);
                break;
            case 1:
                rootView = inflater.inflate(R.layout.notification_download_item_layout, viewGroup, false);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                rootView = inflater.inflate(R.layout.notification_item_move_layout, viewGroup, false);
                break;
            case 6:
            case 12:
                rootView = inflater.inflate(R.layout.notification_system_item_layout, viewGroup, false);
                break;
            case 8:
            case 9:
                rootView = inflater.inflate(R.layout.notification_shared_item_layout, viewGroup, false);
                break;
            case 11:
                rootView = inflater.inflate(R.layout.notification_ttl_plus_item_layout, viewGroup, false);
                break;
            case 7:
                rootView = inflater.inflate(R.layout.layout_notification_payment , viewGroup , false);
                break;
            default:
                // The exception is built and caught in place only so that a stack trace is
                // printed; nothing is thrown to the caller, and rootView stays null.
                try {
                    throw new Exception("no such kind of  notification item");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return rootView;
    }

    /**
     * Dispatches on the message's runtime class. Any class other than the upload and download item
     * classes leaves the holder exactly as it was.
     */
    public static void displayNotificationHolder(NotificationBaseActivity where, NotificationViewHolder fileHolder, INotificationMessage fileItem) {
        if (fileItem instanceof FileUploadItemVO) {
            renderUpload(where, (FileUploadItemVO) fileItem, fileHolder);
        } else if (fileItem instanceof FileDownloadItemVO) {
            renderDownload(where, (FileDownloadItemVO) fileItem, fileHolder);
        }
    }

    /**
     * DownloadStorageVO and FileMoveVO both go through renderFileMoveTask as a TaskVO, and
     * renderTaskType tells them apart again. Folder moves and folder clones each have their own
     * renderer. The first instanceof check that matches wins.
     */
    public static void displayNotificationMoveHolder(NotificationBaseActivity where, NotificationItemMoveHolder moveHolder, INotificationMessage fileItem) {
        if (fileItem instanceof DownloadStorageVO) {
            renderFileMoveTask(where, (DownloadStorageVO) fileItem, moveHolder);
        } else if (fileItem instanceof FileMoveVO) {
            renderFileMoveTask(where, (FileMoveVO) fileItem, moveHolder);
        } else if (fileItem instanceof FolderMoveVO) {
            renderFolderMoveTask(where, (FolderMoveVO) fileItem, moveHolder);
        } else if (fileItem instanceof FolderClonedVO) {
            renderFolderCloneTask(where, (FolderClonedVO) fileItem, moveHolder);
        }
    }

    /**
     * Only bounce-email and quota-purchase messages change the system holder; any other message
     * class leaves it untouched.
     */
    public static void displayNotificationHolder(NotificationBaseActivity where, NotificationSystemViewHolder notificationHolderSystem, INotificationMessage fileItem, MimeTypeHelper mimeTypeHelper) {
        if (fileItem instanceof BounceEmailVO) {
            renderBounceEmail(where, (BounceEmailVO) fileItem, notificationHolderSystem);
        } else if (fileItem instanceof QuotaPurchaseVO) {
            renderQuotaPurchase(where, (QuotaPurchaseVO) fileItem, notificationHolderSystem);
        }
    }

    /**
     * Both shared-message branches pass the MIME helper through, because a shared item that is not
     * a folder or list gets its icon from its file extension.
     */
    public static void displayNotificationHolder(NotificationBaseActivity where, NotificationShareViewHolder notificationHolderSystem, INotificationMessage fileItem, MimeTypeHelper mimeTypeHelper) {
        if (fileItem instanceof SharedMessageVO) {
            renderSharedMessage(where, (SharedMessageVO) fileItem, notificationHolderSystem, mimeTypeHelper);
        } else if (fileItem instanceof SharedVisitedVO) {
            renderSharedBeenVisited(where, (SharedVisitedVO) fileItem, notificationHolderSystem, mimeTypeHelper);
        }
    }

    /**
     * The cast is unconditional, so the caller must only pass a ShareTtlplusVO here; any other
     * class throws ClassCastException.
     */
    public static void displayNotificationHolder(NotificationBaseActivity where, NotificationTtlViewHolder notificationTtlViewHolder, INotificationMessage fileItem) {
        renderShareTTLMessage(where, (ShareTtlplusVO) fileItem, notificationTtlViewHolder);
    }

    /**
     * initUpload has to run first. renderUploadProgress then replaces the icon, progress bar and
     * size text, and for some statuses the taskType text and the status colour as well.
     */
    private static void renderUpload(Context where, FileUploadItemVO fileItem, NotificationViewHolder fileHolder) {
        initUpload(where, fileItem, fileHolder);
        renderUploadProgress(where, fileItem, fileHolder);
    }

    /**
     * renderUploadFailed runs on every bind, so the click listener is set or cleared before any
     * text is filled. The status text written here is later replaced for STATUS_UPLOADING, whose
     * description is empty anyway.
     */
    private static void initUpload(Context where, FileUploadItemVO fileItem, NotificationViewHolder holder) {
        renderUploadFailed(where,fileItem,holder);
        holder.occurrenceTime.setVisibility(View.VISIBLE);
        holder.occurrenceTime.setText(DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime()));
        holder.taskType.setText(where.getString(R.string.notification_upload_new_with));
        holder.taskType.setTextColor(where.getResources().getColor(R.color.black));
        holder.taskStatus.setText(getStateDescription(where, fileItem.status, fileItem));
        holder.taskType.setTypeface(Typeface.DEFAULT_BOLD);
        holder.fileName.setText(fileItem.fileName);
        holder.fileDestinationPath.setText(fileItem.uploadFolderPath);
    }

    /**
     * The check compares the stored error message with the localized quota string as text. It
     * therefore matches only when errorMsg holds exactly the text of that resource in the current
     * locale.
     */
    private static void renderUploadFailed(final Context where, final FileUploadItemVO item, NotificationViewHolder holder) {
        final String errMsgEn = where.getText(R.string.error_no_available_quota).toString();
        if (item.status == LocalConstant.STATUS_FAILED && errMsgEn.equals(item.errorMsg)) {
            // The listener is set here and cleared for any other item, so a recycled holder does
            // not keep an earlier click action.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item itself goes into the broadcast, so it must implement Parcelable or
                    // sendBroadcast throws on its cast.
                    sendBroadcast(where, item, "buy_space");
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Casting to double avoids integer division, and the result is truncated and capped. For
     * example, 750 of 1000 bytes gives 75.0, shown as 75, and 1500 of 1000 gives 150, capped to
     * 100. With size 0 the Java division gives Infinity, which casts to Integer.MAX_VALUE and is
     * capped to 100; 0/0 gives NaN, which casts to 0. Negative values are not clamped.
     */
    private static void renderUploadProgress(Context where, FileUploadItemVO fileItem, NotificationViewHolder holder) {
        double p = (((double) fileItem.getUploadedSize() / fileItem.size) * 100);
        int progress = (int) p;
        if (progress > 100) progress = 100;

        // Only the uploading status shows the progress bar; every other branch hides it but keeps
        // its layout space with INVISIBLE.
        if (fileItem.status == LocalConstant.STATUS_UPLOADING) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_upload);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(progress);
            holder.taskType.setText(where.getString(R.string.notification_upload_new_with));
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.green));
            holder.taskStatus.setText(where.getString(R.string.notification_upload_uploading_status));
            // Shows the transferred size over the total, each formatted by FormatHelper. The text
            // reads the uploadedSize field, while the percentage above uses getUploadedSize().
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.uploadedSize) + "/" + FormatHelper.formatFileSize(fileItem.size));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.green));
        } else if (fileItem.status == LocalConstant.STATUS_UPLOADED) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_uploaded);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.green));
            holder.taskType.setText(where.getString(R.string.notification_upload_new_with));
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.size));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.green));
        } else if (fileItem.status == LocalConstant.STATUS_FAILED) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_upload);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
            holder.taskType.setText(where.getString(R.string.notification_upload_new_with));
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.size));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.gray));
        } else if (fileItem.status == LocalConstant.STATUS_CANCLED) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_upload);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
            holder.taskType.setText(where.getString(R.string.notification_upload_new_with));
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.size));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.black));
        } else if (fileItem.status == LocalConstant.STATUS_QUEUED) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_upload);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.gray));
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.size));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.gray));
        } else {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_upload);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.size));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.gray));
        }
    }

    /**
     * Status description of an upload item.
     */
    private static String getStateDescription(Context context, int status, FileUploadItemVO fileItem) {
        String res;
        // The fileItem argument is not read in the body; it only makes Java choose this overload
        // over the download one. PENDING shares the queued text, UPLOADING returns an empty string
        // because renderUploadProgress writes its own text, and any unknown status reads as
        // failed.
        if (status == LocalConstant.STATUS_UPLOADED) {
            res = context.getString(R.string.upload_file_complete);
        } else if (status == LocalConstant.STATUS_FAILED) {
            res = context.getString(R.string.upload_file_failed);
        } else if (status == LocalConstant.STATUS_CANCLED) {
            res = context.getResources().getString(R.string.upload_file_cancel);
        } else if (status == LocalConstant.STATUS_QUEUED || status == LocalConstant.STATUS_PENDING) {
            res = context.getString(R.string.upload_file_queue);
        } else if (status == LocalConstant.STATUS_UPLOADING) {
            res = "";
        } else {
            res = context.getString(R.string.upload_file_failed);
        }
        return res;
    }

    /**
     * Turns a provider-prefixed path into a display path. For a "dropbox" prefix, indexOf("/") is
     * either -1 or at least 7, so the "< 2" test only catches paths with no slash:
     * "dropbox:x/Docs/a.txt" becomes "Dropbox/Docs/a.txt" and "dropbox:x" becomes "Dropbox". For a
     * "google" prefix, the rest of the path is dropped and destPath is appended instead, or
     * "GoogleDrive" alone if destPath is empty.
     */
    private static String getDropboxDisplayPath(String path, String destPath) {
        if (path == null) return "";
        if (path.startsWith("dropbox")) {
            if (path.indexOf("/") < 2) {
                path = "Dropbox";
            } else {
                path = "Dropbox" + path.substring(path.indexOf("/"));
            }
        } else if (path.startsWith("google")) {
            if (path.indexOf("/") < 2) {
                path = "GoogleDrive";
            } else {
                path = TextUtils.isEmpty(destPath) ? "GoogleDrive" : ("GoogleDrive" + "/" + destPath);
            }
        } else {
            path = "not dropbox and googleDrive";
        }
        return path;
    }


    /**
     * Loads the drawable through the context's Resources and passes it to the API-level-aware
     * overload below.
     */
    private static void setBackground(Context context, View container, int drawableId) {
        setBackground(container, context.getResources().getDrawable(drawableId));
    }

    @TargetApi(16)
    private static void setBackground(View container, Drawable drawable) {

        if (Build.VERSION.SDK_INT >= 16) {
            container.setBackground(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The intent action and the extra key are the same string, and the bundle carries the
     * parcelable item plus an action word such as "buy_space". Receivers must read these exact
     * keys. A non-Parcelable bundleContent throws ClassCastException before anything is sent.
     */
    protected static void sendBroadcast(Context context, Object bundleContent, String action) {
        Intent intent = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putParcelable("notification bundle content", (Parcelable) bundleContent);
        bundle.putString("notification bundle action", action);
        intent.putExtra("notification message update", bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Steps run in this order: texts, then the type label and icon, then status visuals. Every
     * branch of renderDownloadProgress sets the left icon again, so the icon left on screen comes
     * from that step; renderDownloadType's lasting effect is the taskType text.
     */
    private static void renderDownload(Context where, FileDownloadItemVO fileItem, NotificationViewHolder holder) {
        initDownload(where, fileItem, holder);
        renderDownloadType(where, fileItem, holder);
        renderDownloadProgress(where, fileItem, holder);
    }

    /**
     * Calls the download overload of getStateDescription, which is chosen by the
     * FileDownloadItemVO argument type. Unlike initUpload, it does not touch the row's click
     * listener.
     */
    private static void initDownload(Context where, FileDownloadItemVO fileItem, NotificationViewHolder holder) {
        holder.occurrenceTime.setVisibility(View.VISIBLE);
        holder.occurrenceTime.setText(DateUtils.formatDateToStringEn(fileItem.occurrenceTime));

        holder.taskStatus.setText(getStateDescription(where, fileItem.status, fileItem));
        holder.taskType.setTextColor(where.getResources().getColor(R.color.black));
        holder.taskType.setTypeface(Typeface.DEFAULT_BOLD);
        holder.fileName.setText(fileItem.fileName);
        holder.fileDestinationPath.setText(fileItem.downloadFolderPath);
    }

    private static void renderDownloadType(Context where, FileDownloadItemVO fileItem, NotificationViewHolder holder) {
        // Only downloadType 2 gets the "new with" label; every other value, including unset ones,
        // gets the on-device label.
        if (fileItem.downloadType == 2) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_download_blue);
            holder.taskType.setText(where.getString(R.string.notification_download_new_with));
        } else {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_queue_blue);
            holder.taskType.setText(where.getString(R.string.notification_download_on_device_with));
        }
    }

    private static void renderDownloadProgress(Context where, FileDownloadItemVO fileItem, NotificationViewHolder holder) {
        // Computed the same way as the upload percentage but against containerSize: 300 of 1200
        // gives 25.0, shown as 25, and any ratio above 1 is capped at 100.
        double p = (((double) fileItem.getDownloadedSize() / fileItem.containerSize) * 100);
        int progress = (int) p;
        if (progress > 100) progress = 100;
        if (fileItem.status == LocalConstant.STATUS_DOWNLOADING) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_download);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(progress);
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.downloadedSize) + "/" + FormatHelper.formatFileSize(fileItem.containerSize));
            // setText with a resource id loads the string itself. The downloading state reuses the
            // upload "uploading" status text.
            holder.taskStatus.setText(R.string.notification_upload_uploading_status);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.green));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.green));
        } else if (fileItem.status == LocalConstant.STATUS_DOWNLOADED) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_downloaded);
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.containerSize));
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.green));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.green));
        } else if (fileItem.status == LocalConstant.STATUS_DOWNLOAD_NOFREESPACE) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_download);
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.containerSize));
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressBar.setProgress(0);
            holder.taskStatus.setText(where.getText(R.string.download_err_download_no_free_space).toString());
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.black));
        } else if (fileItem.status == LocalConstant.STATUS_FAILED) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_download);
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.containerSize));
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.gray));
        } else if (fileItem.status == LocalConstant.STATUS_CANCLED) {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_download);
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.containerSize));
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.black));

        } else {
            setBackground(where, holder.leftIcon, R.drawable.ic_notification_download);
            holder.progressView.setText(FormatHelper.formatFileSize(fileItem.containerSize));
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.gray));
            holder.progressView.setTextColor(where.getResources().getColor(R.color.gray));
        }
    }

    /**
     * Mirrors the upload version, with two differences: no-free-space is checked first, and any
     * unmatched status reads as downloading instead of failed.
     */
    private static String getStateDescription(Context context, int status, FileDownloadItemVO fileItem) {
        String res;
        if (status == LocalConstant.STATUS_DOWNLOAD_NOFREESPACE) {
            res = context.getString(R.string.download_err_download_no_free_space);
        } else if (status == LocalConstant.STATUS_DOWNLOADED) {
            res = context.getString(R.string.upload_file_complete);
        } else if (status == LocalConstant.STATUS_FAILED) {
            res = context.getString(R.string.upload_file_failed);
        } else if (status == LocalConstant.STATUS_CANCLED) {
            res = context.getString(R.string.upload_file_cancel);
        } else if (status == LocalConstant.STATUS_QUEUED || status == LocalConstant.STATUS_PENDING) {
            res = context.getString(R.string.upload_file_queue);
        } else if (status == LocalConstant.STATUS_UPLOADING) {
            res = "";
        } else {
            res = context.getString(R.string.download_file_state_downloading);
        }
        return res;
    }

    private static String getTacName(Context context, final String tac) {
        String tacName;
        // This if has no braces and governs the whole if/else chain below, so a null tac skips
        // both provider checks and goes straight to the pin-host lookup.
        if (tac != null)
            if (tac.contains("dropbox:dbid")) {
                tacName = context.getString(R.string.dropbox) + "/";
                return tacName;
            } else if (tac.contains("google")) {
                tacName = context.getString(R.string.google_drive) + "/";
                return tacName;
            }
        // Any other id, and a null one, is resolved through the Controller singleton. A missing
        // host or a missing host name yields an empty string.
        PinHostVO pinHost = Controller
                .getInstance()
                .getPinHostByTackId(tac);
        tacName = pinHost != null && pinHost.name != null ? pinHost.name : "";
        return tacName;
    }

    /**
     * Each optional path is shown only when non-null and is set to GONE otherwise. This way a
     * reused holder never shows a path from an earlier item.
     */
    private static void renderFileMoveTask(Context where, TaskVO fileItem, NotificationItemMoveHolder holder) {
        if (fileItem.destPath != null) {
            holder.fileDestinationPath.setVisibility(View.VISIBLE);
            holder.fileDestinationPath.setText(fileItem.destPath);
        } else holder.fileDestinationPath.setVisibility(View.GONE);

        if (fileItem.srcPath != null) {
            holder.mFileOriginalPath.setVisibility(View.VISIBLE);
            holder.mFileOriginalPath.setText(fileItem.srcPath);
        } else holder.mFileOriginalPath.setVisibility(View.GONE);

        // renderTaskType sets the label and icon from the runtime class, so it relies on the
        // caller passing only FileMoveVO or DownloadStorageVO.
        renderTaskType(where, holder, fileItem);
        holder.fileName.setText(fileItem.fileName);
        holder.fileName.setTextColor(where.getResources().getColor(R.color.user_blue));
        // A status other than the four handled leaves status, bar and progress text as they were;
        // only the path, name and time lines are refreshed.
        if (fileItem.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
            holder.taskStatus.setVisibility(View.VISIBLE);
            holder.taskStatus.setText(where.getString(R.string.upload_file_complete));
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.green));
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(100);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressView.setText("");
        } else if (fileItem.taskStatus == TaskVO.TASK_STATUS_START) {
            holder.taskStatus.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(100);
            holder.progressBar.setVisibility(View.VISIBLE);
            // progress is a decimal string truncated toward zero: "37.8" becomes 37 and is shown
            // as "37%". A null string throws NullPointerException and a non-numeric one throws
            // NumberFormatException.
            int p = (int) Float.parseFloat(fileItem.progress);
            holder.progressBar.setProgress(p);
            holder.taskStatus.setText(p + "%");
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.notification_text_color));

        } else if (fileItem.taskStatus == TaskVO.TASK_STATUS_FAILED) {
            holder.taskStatus.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.taskStatus.setText(where.getString(R.string.upload_file_failed));
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
            // This refresh request is sent every time a failed task is bound, not only once per
            // failure.
            Controller.getInstance(where.getContentResolver()).refreshSingleFile(where, String.valueOf(fileItem.fileId));
        } else if (fileItem.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
            holder.taskStatus.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(0);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressView.setText("");
            holder.taskStatus.setText(where.getString(R.string.upload_file_cancel));
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
        }
        String res = DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime());
        holder.occurrenceTime.setText(res);
    }

    /**
     * The else branch casts to DownloadStorageVO without a check. That is valid only because
     * displayNotificationMoveHolder sends nothing else here.
     */
    private static void renderTaskType(Context context, NotificationItemMoveHolder holder, TaskVO fileItem) {
        holder.taskType.setTextColor(context.getResources().getColor(R.color.black));
        holder.taskType.setTypeface(Typeface.DEFAULT_BOLD);
        if (fileItem instanceof FileMoveVO) {
            holder.taskType.setText(context.getString(R.string.notification_move_file_with));
            setBackground(context, holder.leftIcon, R.drawable.storage_action_cut_icon);
        } else {
            // copiedFromMine picks the clone label and copy icon; otherwise the item is shown as a
            // new download.
            if (((DownloadStorageVO) fileItem).copiedFromMine) {
                holder.taskType.setText(context.getString(R.string.notification_clone_folder_with));
                setBackground(context, holder.leftIcon, R.drawable.storage_action_copy_icon);
            } else {
                holder.taskType.setText(context.getString(R.string.notification_download_new_with));
                setBackground(context, holder.leftIcon, R.drawable.ic_notification_download_blue);
            }
        }
    }

    /**
     * Formats the time with DateUtils.getTimeFormatText and the context, unlike most renderers
     * here, which use formatDateToStringEn. It also forces the text view visible.
     */
    private static void showOccurrenceTime(Context where,
                                           TextView textView,
                                           INotificationMessage fileItem) {
        textView.setVisibility(View.VISIBLE);
        String time = DateUtils.getTimeFormatText(fileItem.getOccurrenceTime(), where);
        textView.setText(time);
    }

    private static void renderFolderMoveTask(Context where,
                                             FolderMoveVO fileItem,
                                             NotificationItemMoveHolder holder) {
        // Unlike renderFileMoveTask, this also sets the path text before changing visibility. A
        // null path hides the view.
        if (fileItem.srcPath != null) {
            holder.mFileOriginalPath.setText(fileItem.srcPath);
            holder.mFileOriginalPath.setVisibility(View.VISIBLE);
        } else {
            holder.mFileOriginalPath.setVisibility(View.GONE);
        }

        if (fileItem.destPath != null) {
            holder.fileDestinationPath.setText(fileItem.destPath);
            holder.fileDestinationPath.setVisibility(View.VISIBLE);
        } else {
            holder.fileDestinationPath.setVisibility(View.GONE);
        }
        setBackground(where, holder.leftIcon, R.drawable.storage_action_cut_icon);
        // This label stays only for a running task; the else branch below replaces it with the
        // "move file with" label for every other status.
        holder.taskType.setText(where.getString(R.string.notification_move_file));
        holder.taskType.setTextColor(where.getResources().getColor(R.color.black));
        holder.taskType.setTypeface(Typeface.DEFAULT_BOLD);
        String name = fileItem.folderName;
        holder.fileName.setText(name);
        holder.fileName.setTextColor(where.getResources().getColor(R.color.user_blue));
        // The max must be 100 before renderProgress runs, so the parsed percentage fills the bar
        // in proportion.
        holder.progressBar.setMax(100);
        // For any status except success, renderProgress writes "p%" into taskStatus. A running
        // task keeps that text, and the branch below replaces it for finished ones.
        renderProgress(holder, fileItem);

        if (fileItem.taskStatus == TaskVO.TASK_STATUS_START) {
            holder.taskStatus.setTextColor(where.getResources().getColor(R.color.notification_text_color));
            // A running folder move shows its name in black, overriding the blue set a few lines
            // above.
            holder.fileName.setTextColor(where.getResources().getColor(R.color.black));
        } else {
            // An unexpected status matches none of the three checks, so the status text becomes
            // empty while still being made visible.
            String resultText = "";
            if (fileItem.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
                resultText = where.getString(R.string.upload_file_complete);
                holder.taskStatus.setTextColor(where.getResources().getColor(R.color.green));
            } else if (fileItem.taskStatus == TaskVO.TASK_STATUS_FAILED) {
                resultText = where.getString(R.string.upload_file_failed);
                holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
            } else if (fileItem.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
                resultText = where.getString(R.string.upload_file_cancel);
                holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
                // A cancelled task resets the bar to 0 after renderProgress has set the parsed
                // value.
                holder.progressBar.setProgress(0);
                holder.progressView.setText("");
            }
            holder.taskStatus.setVisibility(View.VISIBLE);
            holder.taskType.setText(where.getString(R.string.notification_move_file_with));
            holder.taskStatus.setText(resultText);
        }

        String res = DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime());
        holder.occurrenceTime.setText(res);

    }

    private static void renderFolderCloneTask(Context where,
                                              FolderClonedVO fileItem,
                                              NotificationItemMoveHolder holder) {
        // Here an empty source path is hidden as well as a null one, while the destination path is
        // hidden only when null.
        if (fileItem.srcPath != null && fileItem.srcPath.length() > 0) {
            holder.mFileOriginalPath.setText(fileItem.srcPath);
            holder.mFileOriginalPath.setVisibility(View.VISIBLE);
        } else {
            holder.mFileOriginalPath.setVisibility(View.GONE);
        }

        if (fileItem.destPath != null) {
            holder.fileDestinationPath.setText(fileItem.destPath);
            holder.fileDestinationPath.setVisibility(View.VISIBLE);
        } else {
            holder.fileDestinationPath.setVisibility(View.GONE);
        }

        // messageType must be non-null here. "folder_clone" gets the copy label and icon, and any
        // other value is shown as a download into storage.
        if (fileItem.messageType.equals("folder_clone")) {
            setBackground(where,
                    holder.leftIcon, R.drawable.storage_action_copy_icon);
            holder.taskType.setText(where.getString(R.string.notification_clone_folder_with));
        } else {
            setBackground(where,
                    holder.leftIcon, R.drawable.storage_action_download_to_storage_icon_blue);
            holder.taskType.setText(where.getString(R.string.notification_download_new_with));
        }

        holder.taskType.setTypeface(Typeface.DEFAULT_BOLD);
        holder.taskType.setTextColor(where.getResources().getColor(R.color.black));
        holder.progressBar.setMax(100);

        String name = (fileItem).folderName;
        holder.fileName.setText(name);
        holder.fileName.setTextColor(where.getResources().getColor(R.color.user_blue));
        renderProgress(holder, fileItem);

        // For a running clone the "p%" text from renderProgress stays; finished states replace it.
        // Unlike the folder-move renderer, the taskType label is not changed here.
        if (fileItem.taskStatus != TaskVO.TASK_STATUS_START) {
            String resultText = "";
            if (fileItem.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
                resultText = where.getString(R.string.upload_file_complete);
                holder.taskStatus.setTextColor(where.getResources().getColor(R.color.green));
            } else if (fileItem.taskStatus == TaskVO.TASK_STATUS_FAILED) {
                resultText = where.getString(R.string.upload_file_failed);
                holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
            } else if (fileItem.taskStatus == TaskVO.TASK_STATUS_CANCELED) {
                resultText = where.getString(R.string.upload_file_cancel);
                holder.taskStatus.setTextColor(where.getResources().getColor(R.color.red));
                holder.progressBar.setProgress(0);
                holder.progressView.setText("");
            }
            holder.taskStatus.setVisibility(View.VISIBLE);
            holder.taskStatus.setText(resultText);
        }

        String res = DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime());
        holder.occurrenceTime.setText(res);
    }

    private static boolean isPinItem(@NonNull String tackId) {
        return PinNodeHelper.isPinNodeId(tackId);
    }

    /**
     * Success forces 100 and hides the bar and progress text without touching taskStatus. Any
     * other status parses the decimal progress string, for example "42.9" gives 42, and writes
     * "42%" into taskStatus. Callers set the bar's max beforehand and overwrite taskStatus for
     * finished states.
     */
    private static void renderProgress(NotificationItemMoveHolder holder,
                                       TaskVO task) {
        int p;
        if (task.taskStatus == TaskVO.TASK_STATUS_SUCCESS) {
            p = 100;
            holder.progressBar.setProgress(p);
            holder.progressView.setText("");
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            p = (int) Float.parseFloat(task.progress);
            holder.progressBar.setProgress(p);
            holder.taskStatus.setText(p + "%");
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private static void renderBounceEmail(Context where, BounceEmailVO fileItem, NotificationSystemViewHolder holder) {
        setBackground(where, holder.leftIcon, R.drawable.ic_notification_user_blue);
        holder.notificationType.setTextColor(where.getResources().getColor(R.color.black));
        // The bounced address is placed into the localized template with String.format. The right
        // button is hidden for this row.
        holder.notificationContent.setText(String.format(where.getString(R.string.notification_history_email), fileItem.email));
        holder.notificationType.setText(where.getString(R.string.notification_bounce_email_error));
        setBackground(where, holder.fileTypeIcon, R.drawable.ic_notification_mail);
        String time = DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime());
        holder.occurrenceTime.setText(time);
        holder.rightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Both texts come from fixed resources; the message carries nothing but its occurrence time
     * into the row.
     */
    private static void renderQuotaPurchase(Context where, QuotaPurchaseVO fileItem, NotificationSystemViewHolder holder) {
        setBackground(where, holder.leftIcon, R.drawable.ic_notification_user_blue);
        holder.notificationType.setTextColor(where.getResources().getColor(R.color.black));
        holder.notificationContent.setText(where.getString(R.string.notification_not_enough_quota));
        holder.notificationType.setText(where.getString(R.string.not_enough_quota_warning_operation));
        setBackground(where, holder.fileTypeIcon, R.drawable.ic_notification_mail);
        String time = DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime());
        holder.occurrenceTime.setText(time);
        holder.rightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Public so callers can bind payment rows directly. The message must be a PcdOrderVO, and
     * codes 1, 2, 3 and 7 map to complete, failed, cancelled and pending. Any other code leaves
     * mPaymentStatus with whatever text and colour it had.
     */
    public static void renderPaymentFeedback(Context where, INotificationMessage fileItem, NotificationOrderHolder holder) {
        PcdOrderVO orderVO = (PcdOrderVO) fileItem;
        switch (orderVO.orderStatus) {
            case 1:
                holder.mPaymentStatus.setText(where.getString(R.string.upload_file_complete));
                holder.mPaymentStatus.setTextColor(where.getResources().getColor(R.color.green));
                break;
            case 2:
                holder.mPaymentStatus.setText(where.getString(R.string.upload_file_failed));
                holder.mPaymentStatus.setTextColor(where.getResources().getColor(R.color.red));
                break;
            case 3:
                holder.mPaymentStatus.setText(where.getString(R.string.upload_file_cancel));
                holder.mPaymentStatus.setTextColor(where.getResources().getColor(R.color.red));
                break;
            case 7:
                holder.mPaymentStatus.setText(where.getString(R.string.notification_payment_pending));
                holder.mPaymentStatus.setTextColor(where.getResources().getColor(R.color.red));
                break;
        }
        holder.mFeaturePayDesc.setText(orderVO.getOrderStatusDesc(where));
        holder.mFeatureName.setTextColor(where.getResources().getColor(R.color.black));
        // productType must be non-null. The two known product types use localized names, and every
        // other type shows the order's own productName.
        if (orderVO.productType.equals("dogtag")) {
            holder.mFeatureName.setText(where.getString(R.string.notification_payment_dog_tag));
        } else if (orderVO.productType.equals("cloudlocker")) {
            holder.mFeatureName.setText(where.getString(R.string.notification_payment_cloud_locker));
        } else {
            holder.mFeatureName.setText(orderVO.productName);
        }

        String time = DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime());
        holder.mOccurrenceTime.setText(time);
        holder.mLongTouchButton.setVisibility(View.INVISIBLE);
    }

    private static void renderSharedBeenVisited(Context where, SharedVisitedVO fileItem, NotificationShareViewHolder holder, MimeTypeHelper mimeTypeHelper) {
        holder.sharedTypeView.setText(where.getString(R.string.notification_type_share));
        holder.sharedTypeView.setTextColor(where.getResources().getColor(R.color.black));

        setBackground(where, holder.leftIcon, R.drawable.ic_notification_user_blue);
        String status = where.getString(R.string.notification_shared_share_downloaded);
        // The status defaults to "downloaded" and switches to "viewed" only for VISIT_TYPE_VIEWED.
        if (fileItem.visitType == SharedVisitedVO.VISIT_TYPE_VIEWED) {
            status = where.getString(R.string.notification_shared_share_viewed);
        }
        holder.mStatus.setText(status);
        holder.mStatus.setTextColor(where.getResources().getColor(R.color.green));
        // When sharedItemType is null the type icon is not set, so it keeps its previous
        // background.
        if (fileItem.sharedItemType != null) {
            if (fileItem.sharedItemType.equals("folder") || fileItem.sharedItemType.equals("d") || fileItem.sharedItemType.equals("pinnedfolder")) {
                setBackground(where, holder.sharedItemTypeIcon, R.drawable.ic_notification_folder);
            } else if (fileItem.sharedItemType.equals("list")) {
                setBackground(where, holder.sharedItemTypeIcon, R.drawable.ic_notification_list);
            } else {
                // folderAllowed is false here, so a name without an extension is never given the
                // folder icon and goes through the MIME lookups instead.
                setBackground(holder.sharedItemTypeIcon, getIconByFileNmae(where, fileItem.sharedItemName, false, mimeTypeHelper));
            }
        }
        holder.sharedName.setTextColor(where.getResources().getColor(R.color.user_blue));
        holder.sharedOwner.setText(String.format(where.getString(R.string.shared_file_from), fileItem.sharedWith));
        holder.sharedOwner.setTextColor(where.getResources().getColor(R.color.black));
        holder.sharedName.setText(fileItem.sharedItemName);
        String time = DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime());
        holder.occurrenceTime.setText(time);
    }

    private static void renderSharedMessage(Context where, SharedMessageVO fileItem, NotificationShareViewHolder holder, MimeTypeHelper mimeTypeHelper) {

        String status = where.getString(R.string.notification_shared_share_receive);
        // Both a new item in a shared object and an update to a shared item show the "updated"
        // status; all other message types show "received".
        if ((fileItem.msgType == SharedMessageVO.NEW_ITEM_IN_SHARED_OBJECT) || (fileItem.msgType == SharedMessageVO.SHARED_ITEM_UPDATED)) {
            status = where.getString(R.string.notification_type_updated);
        }

        holder.mStatus.setText(status);
        holder.mStatus.setTextColor(where.getResources().getColor(R.color.green));
        setBackground(where, holder.leftIcon, R.drawable.ic_notification_user_blue);
        holder.sharedTypeView.setText(where.getString(R.string.notification_type_share));
        holder.sharedTypeView.setTextColor(where.getResources().getColor(R.color.black));
        String time = DateUtils.formatDateToStringEn(fileItem.getOccurrenceTime());
        holder.occurrenceTime.setText(time);
        // A new item inside a shared object shows the parent's name, and the parent type picks the
        // icon. This list of folder types does not include "d", which the other branch accepts.
        if (fileItem.msgType == SharedMessageVO.NEW_ITEM_IN_SHARED_OBJECT) {
            holder.sharedName.setText(fileItem.objectparent);
            if (fileItem.mObjectParentType.equals("list")) {
                setBackground(where, holder.sharedItemTypeIcon, R.drawable.ic_notification_list);
            } else if (fileItem.mObjectParentType.equals("folder") || fileItem.mObjectParentType.equals("pinnedfolder")) {
                setBackground(where, holder.sharedItemTypeIcon, R.drawable.ic_notification_folder);
            } else {
                // The fallback icon is taken from objectname, the new item, while the row shows
                // the parent's name. With folderAllowed true, a lowercase name with no dot gets
                // the folder icon.
                setBackground(holder.sharedItemTypeIcon, getIconByFileNmae(where, fileItem.objectname, true, mimeTypeHelper));

            }
        } else {
            holder.sharedName.setText(fileItem.objectname);
            // app must be non-null here; it decides the icon for a direct share or update.
            if (fileItem.app.equals("list")) {
                setBackground(where, holder.sharedItemTypeIcon, R.drawable.ic_notification_list);
            } else if (fileItem.app.equals("folder") || fileItem.app.equals("d") || fileItem.app.equals("pinnedfolder")) {
                setBackground(where, holder.sharedItemTypeIcon, R.drawable.ic_notification_folder);
            } else {
                setBackground(holder.sharedItemTypeIcon, getIconByFileNmae(where, fileItem.objectname, true, mimeTypeHelper));
            }
        }
        holder.sharedName.setTextColor(where.getResources().getColor(R.color.user_blue));
        // The owner e-mail is passed through OpusHelper.decodePath before being placed into the
        // "from" template.
        holder.sharedOwner.setText(String.format(where.getString(R.string.shared_file_from), OpusHelper.decodePath(fileItem.owneremail)));
        holder.sharedOwner.setTextColor(where.getResources().getColor(R.color.black));
    }

    private static void renderShareTTLMessage(Context context , ShareTtlplusVO vo , NotificationTtlViewHolder holder) {
       // The status text comes from the message itself, and the time uses getTimeFormatText like
       // showOccurrenceTime.
       holder.mTTLStatus.setText(vo.getStatus(context));
        String time = DateUtils.getTimeFormatText(vo.getOccurrenceTime(), context);
        holder.mOccurrence.setText(time);
        holder.mFileName.setText(vo.fileName);
        // The destination line is written only when the mirror storage id resolves to a device
        // through the Controller singleton; otherwise mFileDest keeps its current text.
        StorageDeviceVO dev = Controller.getInstance().getDeviceByStorageId(vo.mirrorStorageId);
        if (dev != null){
            holder.mFileDest.setText(context.getString(R.string.email_link_form_to_label) + dev.name);
        }
    }

    protected static Drawable getIconByFileNmae(Context context, String fileName, boolean folderAllowed, MimeTypeHelper helper) {
        // With no dot, lastIndexOf returns -1, so the substring starts at 0 and the extension is
        // the whole name. "song.MP3" gives "mp3".
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        ext = ext.toLowerCase();
        // The folder test compares the original name with the lowercased extension. "photos"
        // therefore counts as a folder when folderAllowed is true, but "Photos" does not, because
        // its extension "photos" differs from the name.
        boolean isFolder = (fileName.equals(ext) && folderAllowed);
        // The checks run in this order and the first set containing the extension wins. Ecard and
        // PDF share the ebook icon, and text, vcf and vcs share the document icon.
        if (isFolder) {
            return context.getResources().getDrawable(R.drawable.ic_notification_folder);
        } else if (helper.mime_audio.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_audio);
        } else if (helper.mime_ecard.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_ebook);
        } else if (helper.mime_pdf.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_ebook);
        } else if (helper.mime_picture.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_image);
        } else if (helper.mime_presentation_unsupport.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_presentation);
        } else if (helper.mime_spreadsheet.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_spreadsheet);
        } else if (helper.mime_text.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_document);
        } else if (helper.mime_vcf.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_document);
        } else if (helper.mime_vcs.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_document);
        } else if (helper.mime_video.contains(ext)) {
            return context.getResources().getDrawable(R.drawable.ic_notification_video);
        }

        // Any extension found in none of the sets, including an empty one from a trailing dot,
        // gets the default icon.
        return context.getResources().getDrawable(R.drawable.ic_notification_default);
    }

}
