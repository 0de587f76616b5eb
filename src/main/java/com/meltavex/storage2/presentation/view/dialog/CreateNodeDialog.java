/*
 * Collects a name for a new node under a parent node and hands it to the presenter. The layout is
 * supplied by the subclass, and its two views are bound while the builder is set up. Each start
 * opens two streams on the name field. One shows the length against 50. The other asks the
 * subclass whether the name already exists, and if so it disables OK and shows a toast. Both
 * subscriptions sit in one CompositeDisposable that is cleared on stop. OK with a blank trimmed
 * name shows the subclass's prompt, and creation failure comes back through
 * showNodeCreationFailed.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.presenter.CreateNodePresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.base.BaseMvpDialogFragment;
import com.meltavex.storage2.presentation.view.contract.CreateNodeContract;

import io.reactivex.disposables.CompositeDisposable;

/**
 * the base class.
 * sub-classes将只需要override{@link CreateNodeDialog#checkIfNodeExist(String)},
 * {@link CreateNodeDialog#getFailedMessage()},
 * {@link CreateNodeDialog#getEnterNodeNameMessage()},{@link CreateNodeDialog#getLayoutRes()}.
 */

public abstract class CreateNodeDialog extends BaseMvpDialogFragment<CreateNodeContract.View, CreateNodePresenter>
        implements CreateNodeContract.View {

    public static final String DIALOG_TAG = "CreateNodeDialog";

    /**
     * Filled by ButterKnife.bind in doCustomViewSetup, so it is set only once the builder has been
     * set up.
     */
    @BindView(R.id.dialog_create_node_name_edit_text)
    TextInputEditText mNameEditText;


    @BindView(R.id.dialog_create_node_symbols_count_text_view)
    TextView mSymbolsCountTextView;

    RxBus rxBus;
    Helper mHelper;

    Helper mNodesHelper;

    NodeInteractor interactor;

    SharedInteractor mSharedInteractor;

    /**
     * Handed to the MVP base class by createPresenter.
     */
    CreateNodePresenter mCreateNodePresenter;

    /**
     * Holds only the two text-change subscriptions of the current start; clear() rather than
     * dispose() keeps it usable for the next start's additions.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * 在父文件夹下面创建文件.
     */
    @Nullable
    protected NodeDescriptor mParentNode;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent is read from the base class's cookies under "arg_parent_node" and may be
        // null; it is passed to createNode unchanged.
        mParentNode = mCookies.getParcelable("arg_parent_node");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views are set up on every start; the text-change subscriptions of a start are
        // disposed at the next stop.
        initViews();
    }

    @Override
    public void onStop() {
        // Without this clear, every restart would stack another pair of listeners on the same
        // field.
        mDisposables.clear();
        super.onStop();
    }

    @Override
    public CreateNodePresenter createPresenter() {
        return mCreateNodePresenter;
    }

    @Override
    protected void doCustomViewSetup(AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The subclass layout must contain both ids that the binding looks up, or binding fails.
        View view = inflater.inflate(getLayoutRes(), null);
        ButterKnife.bind(this, view);
        builder.setView(view);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // Only the positive button acts; a name of spaces such as "   " trims to empty and gets
        // the prompt instead of a create call.
        if (position == DialogInterface.BUTTON_POSITIVE) {
            String fileName = mNameEditText.getText().toString().trim();
            if (fileName == null || fileName.length() <= 0) {
                ToastHelper.show(getEnterNodeNameMessage());
            } else {
                getPresenter().createNode(mParentNode, fileName);
            }

        }

    }

    @Override
    public void showNodeCreationFailed() {
        Toast.makeText(getContext(), getFailedMessage(), Toast.LENGTH_SHORT).show();
    }



    /**
     * The format lint warning is suppressed for the error_name_exist lookup, which is given the
     * name as its argument.
     */
    @SuppressLint("StringFormatInvalid")
    private void initViews() {
        // automatically request focus and show keyboard
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // show the current length of the file name against the max length.
        mDisposables.add(RxTextView.textChanges(mNameEditText)
                .map(CharSequence::length)
                .subscribe(this::showSymbolsCount));

        // check if a same name exists, if true show a tip and disable the OK button.
        mDisposables.add(RxTextView.textChanges(mNameEditText)
                .skip(1)//从第二个值发射开始
                .map(String::valueOf)
                .map(s -> Pair.create(s, checkIfNodeExist(s)))
                .subscribe(pair -> {
                    // skip(1) drops the value RxTextView emits at subscription time, so opening
                    // the dialog never runs the existence check; the count stream keeps that value
                    // so the counter is filled at once.
                    String name = pair.first;
                    boolean isExist = pair.second;
                    // The button is set on every check, so editing a taken name into a free one
                    // enables OK again.
                    disableOkButtonIfNodeExist(isExist);
                    if (isExist) {
                        ToastHelper.show(getString(R.string.error_name_exist, name));
                    }
                }));
    }

    private void showSymbolsCount(int count) {
        // Only a display: for 7 characters it reads "7 / 50", and nothing here caps the input at
        // 50.
        mSymbolsCountTextView.setText(count + " / 50");
    }

    private void disableOkButtonIfNodeExist(@NonNull boolean isExist) {
        AlertDialog alertDialog = (AlertDialog) getDialog();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!isExist);
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * Text shown when OK is pressed with an empty trimmed name.
     */
    @StringRes
    protected abstract int getEnterNodeNameMessage();

    /**
     * Text shown by showNodeCreationFailed.
     */
    @StringRes
    protected abstract int getFailedMessage();

    /**
     * 检查当前目录下时候存在同名文件.
     *
     * @param nodeName 当前需要创建的文件的名称
     * @return true if the nodeName already exists.
     */
    protected abstract boolean checkIfNodeExist(@NonNull String nodeName);
}
