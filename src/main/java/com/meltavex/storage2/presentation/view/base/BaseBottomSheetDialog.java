package com.meltavex.storage2.presentation.view.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.dagger.AppComponent;

/**
 * This is the basic dialog that should hold in the component graph. All the dialogs in
 * the application should extend this class.
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are injected before dependencies, so injectDependencies can read argument
        // fields.
        FragmentArgs.inject(this);
        injectDependencies(MeltaVexApplication.getApp().appComponent());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, so bound fields are null until the view exists. Subclasses call
        // super first.
        ButterKnife.bind(this, view);
    }

    protected void injectDependencies(AppComponent appComponent) {
    }
}
