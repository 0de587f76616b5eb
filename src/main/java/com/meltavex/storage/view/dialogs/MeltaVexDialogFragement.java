/*
 * Base DialogFragment for the app's dialogs. onAttach requires the host activity to implement
 * MeltaVexDialogListener, then caches the activity, the ACTION argument, an inflater, the input
 * method manager and a Controller. Subclasses use these cached values later in onCreateDialog.
 * Subclasses report outcomes through onOK and onNeutral, validate names with checkInput, and may
 * override the injectDependencies hook that onCreate calls. When the view is destroyed, a host
 * that also implements DialogFragmentDestroyListener is notified.
 */
package com.meltavex.storage.view.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.dagger.AppComponent;
import com.meltavex.storage.helpers.StringHelper;

public class MeltaVexDialogFragement extends DialogFragment {

    public static final String ALERT_MESSAGE = "alertMessage";
    public static final String ITEM_NAME = "itemName";
    public static final String ALERT_TITLE = "title";
    public static final String ACTION = "action";
    protected FragmentActivity mActivity;
    protected LayoutInflater mInflater;
    private MeltaVexDialogListener mCallback;
    protected Controller mController;
    protected int mAction;
    protected InputMethodManager mImm;
    /**
     * Single-element filter array, filled with a 255-character LengthFilter by the instance
     * initializer, for subclasses to apply to their text fields.
     */
    protected InputFilter[] mFilterArray = new InputFilter[1];

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hook for subclasses. It is empty here and runs once per onCreate, after the super call.
        injectDependencies();
    }

    protected void injectDependencies() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the MeltaVexDialogListener so we can send events to the host
            mCallback = (MeltaVexDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement MeltaVexDialogListener");
        }

        // The cast assumes a support-library FragmentActivity host; any other Context that passed
        // the listener check would throw here.
        mActivity = (FragmentActivity) activity;
        // getArguments() must be non-null, so every instance needs a Bundle set before it is
        // attached, as ResetPinDialogFragment.show does. A missing ACTION key yields 0.
        mAction = getArguments().getInt(ACTION);
        mInflater = LayoutInflater.from(mActivity);
        mImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mController = Controller.getInstance(activity.getContentResolver());
    }

    {
        mFilterArray[0] = new InputFilter.LengthFilter(255);
    }

    /**
     * Callbacks the host activity must implement; onOK and onNeutral forward to them with a
     * subclass-chosen mode and payload.
     */
    public interface MeltaVexDialogListener {
        void onDialogPositiveListener(DialogFragment dialog, int mode, Object data);

        void onDialogNeutralListener(DialogFragment dialog, int mode, Object data);
    }

    /**
     * Forwards only once onAttach has stored a listener; before that the call does nothing.
     */
    protected void onOK(DialogFragment dialog, int mode, Object data) {
        if (mCallback != null) {
            mCallback.onDialogPositiveListener(dialog, mode, data);
        }
    }

    protected void onNeutral(DialogFragment dialog, int mode, Object data) {
        if (mCallback != null) {
            mCallback.onDialogNeutralListener(dialog, mode, data);
        }
    }

    protected void onCancel(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Returns false after a single toast. The invalid-character check runs on the escaped name
     * first, and only a name that passes it is then trimmed and tested for emptiness.
     */
    protected boolean checkInput(String input) {
        String escapedFileName = StringHelper.escapeFileName(input);
        if (StringHelper.containInvaildChars(escapedFileName)) {
            Toast.makeText(mActivity, getString(R.string.invalid_file_name), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        if (StringHelper.isEmpty(escapedFileName.trim())) {
            Toast.makeText(mActivity, getString(R.string.please_enter_name), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the host react whenever any dialog built on this class tears down its view.
        if (getActivity() != null && getActivity() instanceof DialogFragmentDestroyListener) {
            ((DialogFragmentDestroyListener) getActivity()).onDialogDestroy();
        }
    }

    public interface DialogFragmentDestroyListener {
        void onDialogDestroy();
    }

    /**
     * Makes the field focusable in both touch and non-touch modes before requesting focus, because
     * showSoftInput acts on the focused view. The forced toggle then opens the keyboard.
     */
    protected void showKeyBoard(EditText view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        mImm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void hideKeyBoard(View view) {
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected AppComponent getApplicationComponent() {
        // Works only when the host's Application is a MeltaVexApplication; the cast throws
        // otherwise.
        return ((MeltaVexApplication) getActivity().getApplication()).appComponent();
    }
}
