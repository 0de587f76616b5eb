/*
 * Dialog that shows an item's type icon, name and creation time, taking the item as a Parcelable
 * under FILE_INFO. initPropertyContent takes the extension and timestamp from whichever kind of
 * item it is: file, shared object, pin node or list. For video files, refreshVideoFileConvertUI
 * shows either a convert checkbox or a converting indicator depending on fileStateId. Toggling the
 * checkbox opens a conversion or deletion alert from DialogBuilder.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.TimeZoneHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.renderer.DetailedFileIcons;
import com.meltavex.storage.view.renderer.ItemRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class PropertyInfoDialog extends MeltaVexDialogFragement {

    private TextView mFileCreateDate;

    private TextView mFileName;

    private ImageView mFileIcon;

    private CheckBox mConvertFile;

    private LinearLayout mConvertCheckBox;

    private LinearLayout mConvertingFile;
    private TextView mCheckBoxInfo;

    /**
     * Argument key under which callers put the AppItem to describe.
     */
    public static final String FILE_INFO = "file_info";

    private AppItem mItem;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_property_info_dialog, null);
        mFileIcon = (ImageView) view.findViewById(R.id.fileIcon);
        mFileName = (TextView) view.findViewById(R.id.fileName);
        mFileCreateDate = (TextView) view.findViewById(R.id.fileCreateTime);
        mConvertCheckBox = (LinearLayout) view.findViewById(R.id.mlConvertCheckBoxLayer);
        mConvertFile = (CheckBox) view.findViewById(R.id.fileToConvert);
        mCheckBoxInfo = (TextView) view.findViewById(R.id.mTvCheckboxInfo);
        mConvertingFile = (LinearLayout) view.findViewById(R.id.fileIsConverting);
        // Runs after every view lookup, because it writes into those views.
        initPropertyContent();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.action_property)
                .setView(view);
        return builder.show();
    }

    private void initPropertyContent() {
        // A null item skips everything, so the inflated layout is shown without content.
        mItem = getArguments().getParcelable(FILE_INFO);
        long creteTime = 0L;
        String extension = null;

        if (mItem != null) {
            if (ItemHelper.isFile(mItem)) {
                final FileVO file = ItemHelper.getFile(mItem);
                // A stored extension takes priority; otherwise one is derived from the file name.
                if (file.ext != null) {
                    extension = file.ext;
                } else {
                    extension = FileHelper.getFileExtension(file.name);
                }
                // creationDate is used when positive; otherwise it falls back to created.
                creteTime = file.creationDate > 0 ? file.creationDate : file.created;

                // Non-video files hide both the checkbox row and the converting indicator.
                if (MimeTypeHelper.getInstance().isVideo(extension)) {
                    refreshVideoFileConvertUI(file);
                } else {
                    mConvertCheckBox.setVisibility(View.GONE);
                    mConvertingFile.setVisibility(View.GONE);
                }

                // Attached after refreshVideoFileConvertUI, so its setChecked calls do not trigger
                // this listener.
                mConvertFile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking the box in states 8, 5 or 7 shows the conversion alert and
                        // swaps to the converting indicator; unchecking it in state 1 shows the
                        // deletion alert and closes this dialog; other combinations do nothing.
                        if (isChecked && (file.fileStateId == 8 || file.fileStateId == 5 || file.fileStateId == 7)) {
                            DialogBuilder.showConvertVideoAlertDialog(mActivity);
                            mConvertCheckBox.setVisibility(View.GONE);
                            mConvertingFile.setVisibility(View.VISIBLE);
                        } else if (!isChecked && file.fileStateId == 1) {
                            DialogBuilder.showDeleteConvertVideoAlertDialog(mActivity);
                            PropertyInfoDialog.this.dismiss();
                        }
                    }
                });
            } else if (ItemHelper.isSharedObject(mItem)) {
                final SharedObjectVO sharedObject = ItemHelper.getSharedObject((mItem));
                if (sharedObject.getFileExt() != null) {
                    extension = sharedObject.getFileExt();
                } else {
                    extension = FileHelper.getFileExtension(mItem.name);
                }
                creteTime = sharedObject.creation_date > 0 ? sharedObject.creation_date : sharedObject.created;
            } else if (ItemHelper.isPinNode(mItem)) {
                final PinNodeVO node = ItemHelper.getPinNode((mItem));
                if (node.getFileExt() != null) {
                    extension = node.getFileExt();
                } else {
                    extension = FileHelper.getFileExtension(mItem.name);
                }
                creteTime = node.created;
            } else if (ItemHelper.isList(mItem)) {
                creteTime = ItemHelper.getList(mItem).created;
            }
            int fileIconId = ItemRenderer.getFileIconId(new FileMimeComparator(mActivity),
                    new DetailedFileIcons(), extension);
            mFileIcon.setImageResource(fileIconId);
            mFileName.setText(mItem.name);
            int timeZoneOffset = TimeZoneHelper.getInstance().getTimezoneOffset();
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
            // The timestamp is treated as seconds and multiplied by 1000 for milliseconds, then
            // the helper's offset is added before formatting; for example, 1000 s becomes
            // 1,000,000 ms plus the offset.
            mFileCreateDate.setText(sdf.format(new Date((creteTime * 1000) + timeZoneOffset)));
        }
    }

    public void refreshVideoFileConvertUI(FileVO file) {
        // Logs the state at error level on every refresh.
        Timber.e("file state =" + file.fileStateId);
        // States 8, 7 and 5 show an unchecked, clickable box; 4, 3, 2 and 6 show the converting
        // indicator; 1 shows a checked box with the converted text; any other state leaves the
        // visibility as it was.
        if (file.fileStateId == 8 || file.fileStateId == 7 || file.fileStateId == 5) {
            mConvertingFile.setVisibility(View.GONE);
            mCheckBoxInfo.setText(R.string.convert_video_checkbox_info);
            mConvertCheckBox.setVisibility(View.VISIBLE);
            mConvertFile.setChecked(false);
            mConvertFile.setClickable(true);
        } else if (file.fileStateId == 4 || file.fileStateId == 3 || file.fileStateId == 2 || file.fileStateId == 6) {
            mConvertingFile.setVisibility(View.VISIBLE);
            mConvertCheckBox.setVisibility(View.GONE);
        } else if (file.fileStateId == 1) {
            mConvertingFile.setVisibility(View.GONE);
            mConvertFile.setVisibility(View.VISIBLE);
            mConvertFile.setChecked(true);
            mCheckBoxInfo.setText(R.string.convert_video_converted);
            mConvertCheckBox.setVisibility(View.VISIBLE);
        }
    }
}
