/*
 * Contract a host activity offers its fragments on top of BaseView: access to its dependency
 * component, typed by C so implementers can expose a narrower one, plus toolbar, title and
 * up-button control.
 */
package com.meltavex.storage2.presentation.view.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;

import com.meltavex.common.ui.BaseView;
import com.meltavex.storage.dagger.component.ActivityComponent;

public interface BaseActivityView<C extends ActivityComponent> extends BaseView {

    @NonNull
    C getActivityComponent();

    void setToolbar(@NonNull Toolbar toolbar);

    void setTitle(@StringRes int titleRes);

    void setTitle(@Nullable String title);

    void showHomeAsUpButton(@DrawableRes int indicatorRes, boolean showArrowIndicator);
}
