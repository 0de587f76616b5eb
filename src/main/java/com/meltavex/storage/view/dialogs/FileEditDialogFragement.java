/*
 * Shows a dialog for editing a stored file's name, alternative name and remark, with its
 * extension, folder path and creation date shown alongside. onCreateDialog reads the file id,
 * folder id and action from the arguments, loads the record and has initFileEditView fill the
 * form. onStart then gives the Save button its own click handling, so the dialog closes only when
 * editFile returns the updated record and FileHelper.editFile reports success. For a paste action,
 * the saved file is then pasted into the argument folder. The file field is loaded once, and both
 * initFileEditView and editFile change it in place.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage.view.adapters.items.EditTextIllegalCharacters;

import java.util.ArrayList;

/**
 * DialogFragement for local file meta information edit: file name, alternative name and comment
 */
public class FileEditDialogFragement extends MeltaVexDialogFragement {

    /**
     * Argument keys: FILE_LOCAL_ID is read as an int, FOLDER_ID as a string and FILE_ACTION as an
     * int that is compared with RequestCode.PASTE_FILE.
     */
    public static final String FILE_LOCAL_ID = "file_local_id";
    public static final String FOLDER_ID = "folder_id";
    public static final String FILE_ACTION = "file_action";

    /**
     * The record loaded in onCreateDialog. initFileEditView normalizes its remarks and altName,
     * and editFile writes the user's input into it, so the object passed to FileHelper is this
     * same instance.
     */
    private FileVO file;
    /**
     * Kept so that the Save listener set in onStart and the Cancel button both read from, and hide
     * the keyboard for, the same inflated form.
     */
    private View fileRenameView;
    private String folderId;
    private int fileAction;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int localFileID = getArguments().getInt(FILE_LOCAL_ID);
        folderId = getArguments().getString(FOLDER_ID);
        fileAction =getArguments().getInt(FILE_ACTION);

        // Only a positive id triggers a lookup. Bundle.getInt returns 0 for a missing key, so a
        // missing or non-positive id falls through to the superclass dialog.
        if (localFileID > 0) {
            file = mController.getFile(localFileID);
            if (file == null) {
                // The file is no longer stored (a sync removed it): there is nothing to rename,
                // so no dialog is shown.
                setShowsDialog(false);
                dismiss();
                return null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            fileRenameView = mInflater.inflate(R.layout.layout_file_rename_dialog, null);
            return builder.setTitle(R.string.rename_file_form_title)
                    .setView(initFileEditView(fileRenameView))
                    .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                            // onStart sets the positive button listener to avoid dismissing the dialog
                            // when information is invalid
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyBoard(fileRenameView);
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listen for positive button click to avoid dismiss dialog when information is invalid
        AlertDialog dialog = (AlertDialog) getDialog();

        // getDialog is null after onCreateDialog dismissed itself and returned null, so the
        // listener is installed only when a dialog really exists.
        if (dialog != null) {
            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // A View listener set directly on the button replaces AlertDialog's built-in handler,
            // which would always dismiss. The dialog stays open unless dismiss is called below.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean isValid = false;
                    FileVO fileVo = editFile(fileRenameView);

                    if (fileVo != null) {
                        // The dialog stays open in two cases: editFile returns null (form views
                        // missing or checkInput rejects the name), or FileHelper.editFile returns
                        // false.
                        if (FileHelper.editFile((AppCompatActivity) mActivity, fileVo)) {
                            isValid = true;
                        }
                    }
                    if (isValid) {
                        // A paste runs only after a successful edit, using the renamed record and
                        // the folder id taken from the arguments.
                        if(fileAction == RequestCode.PASTE_FILE) {
                            FileHelper.pasteFile((AppCompatActivity) mActivity, fileVo, folderId);
                        }
                        hideKeyBoard(fileRenameView);
                        dismiss();
                    }
                }
            });
        }
    }


    /**
     * Fills the form from the file and returns the same root view for setView. Remarks stored as
     * the literal text "null" are treated as absent and reset to empty. An empty or null altName
     * falls back to the full name, so altName "" with name "report.pdf" shows "report.pdf" in the
     * alternative name field.
     */
    private View initFileEditView(View rootView) {
        String fileName = file.getFileName();

        final EditTextIllegalCharacters nameView = (EditTextIllegalCharacters)rootView.findViewById(R.id.rename_file_form_name);
        nameView.setText(fileName);
        showKeyBoard(nameView);
        // The name field also gets the shared input filters from the base dialog class.
        nameView.setFilters(mFilterArray);

        EditText remarkEditText = (EditText) rootView.findViewById(R.id.rename_file_form_remark);
        EditText alterNameEditText = (EditText)rootView.findViewById(R.id.rename_file_form_altname);

        if(file.remarks != null && !file.remarks.equals("null")){
            remarkEditText.setText(file.remarks);
        } else {
            file.remarks = "";
            remarkEditText.setText("");
        }
        if(file.altName != null && !"".equals(file.altName)){
            file.altName = file.altName;
        } else {
            file.altName = file.name;
        }

        alterNameEditText.setText(file.altName);

        ((TextView) rootView.findViewById(R.id.rename_file_form_ext)).setText(file.ext);

        TextView filepath = (TextView) rootView.findViewById(R.id.filePath);
        ArrayList<FolderVO> parents= new ArrayList<>();
        // The path line is built from the parent folders of the file's own folder, each followed
        // by a slash. For example, parents Home and Docs give "Home/Docs/". If no parent list
        // comes back, the label keeps its layout text.
        FolderVO currentFolder = mController.getFolderById(file.folderId);
        parents = mController.getParentFolders(currentFolder);
        if (parents != null) {
            StringBuilder parentsRawPath = new StringBuilder();
            for (FolderVO parentFolder : parents) {
                parentsRawPath.append(parentFolder.name);
                parentsRawPath.append("/");
            }
            filepath.setText(parentsRawPath.toString());
        }
        // creation date
        String date = DateUtils.formatDateToString(file.created * 1000L);
        TextView dateTextView = (TextView) rootView.findViewById(R.id.fileDate);
        dateTextView.setText(date);

        return rootView;
    }

    /**
     * Update file with name, comment and alternative name
     *
     * @param rootView
     * @return null if invalid information detected.
     */
    private FileVO editFile(View rootView) {
        EditText name = (EditText) rootView.findViewById(R.id.rename_file_form_name);
        EditText remarkEditText = (EditText) rootView.findViewById(R.id.rename_file_form_remark);
        EditText alterNameEditText = (EditText)rootView.findViewById(R.id.rename_file_form_altname);

        // If any of the three form views cannot be found, the method returns null and leaves the
        // record untouched.
        if (name != null && remarkEditText != null && alterNameEditText != null) {
            String fileName = name.getText().toString().trim();

            // The trimmed name must pass the base class checkInput. On failure nothing is written
            // to the record and null is returned, which keeps the dialog open.
            if(checkInput(fileName)){

                // Only the base name is cleaned here. The stored extension is never editable and
                // is joined back on below.
                fileName = StringHelper.escapeFileName(StringHelper.reduceSpaceChar(fileName));
                String remarks = remarkEditText.getText().toString().trim();

                String altName = alterNameEditText.getText().toString().trim();
                // The extension is appended only when there is one; for a file with no
                // extension the typed name is written back as is.
                if (file.ext.length() > 0) {
                    // For example, a typed "notes" with ext "txt" becomes name "notes.txt".
                    file.name = fileName + "." + file.ext;
                } else {
                    file.name = fileName;
                }
                // The alternative name and remark are stored trimmed but not escaped, and an
                // emptied field is saved as an empty string.
                file.altName = altName;
                file.remarks = remarks;

                return file;
            }

        }
        return null;
    }
}
