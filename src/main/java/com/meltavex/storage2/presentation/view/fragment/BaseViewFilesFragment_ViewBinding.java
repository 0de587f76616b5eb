/*
 * Binds the four selection-toolbar views of BaseViewFilesFragment from the given view tree, and
 * clears them again on unbind. The constructor runs the parent binding first, then looks up each
 * view by id; a missing or wrongly typed view fails at bind time, with the field name in the
 * message. unbind works only once: it nulls the fields before calling the parent unbind, and a
 * second call throws IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpLceFragment_ViewBinding;

public class BaseViewFilesFragment_ViewBinding extends BaseMvpLceFragment_ViewBinding {
  private BaseViewFilesFragment target;

  @UiThread
  public BaseViewFilesFragment_ViewBinding(BaseViewFilesFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mActionModeToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_view_files_action_mode, "field 'mActionModeToolbar'", Toolbar.class);
    target.mLastSelectedPreviewImageView = Utils.findRequiredViewAsType(source, R.id.toolbar_view_files_action_mode_selected_preview_image_view, "field 'mLastSelectedPreviewImageView'", ImageView.class);
    target.mSelectedFilesCountTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_view_files_action_mode_selected_count_text_view, "field 'mSelectedFilesCountTextView'", TextView.class);
    target.mSelectedFilesSizeTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_view_files_action_mode_selected_size_text_view, "field 'mSelectedFilesSizeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseViewFilesFragment target = this.target;
    // Clearing target on the first call is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionModeToolbar = null;
    target.mLastSelectedPreviewImageView = null;
    target.mSelectedFilesCountTextView = null;
    target.mSelectedFilesSizeTextView = null;

    super.unbind();
  }
}
