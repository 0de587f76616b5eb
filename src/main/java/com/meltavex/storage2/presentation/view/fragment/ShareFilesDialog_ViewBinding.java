/*
 * Binds five views from the inflated layout to the dialog's fields and attaches click listeners to
 * four more, each forwarding to one of the dialog's click handlers. The base class binding runs
 * first in the constructor and last in unbind. unbind clears the fields and listeners and may be
 * called only once per binding.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpLceBottomSheetDialog_ViewBinding;

public class ShareFilesDialog_ViewBinding extends BaseMvpLceBottomSheetDialog_ViewBinding {
  /**
   * Stays non-null from construction until unbind, which uses null to detect a second call.
   */
  private ShareFilesDialog target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131362088;

  private View view2131362089;

  private View view2131362091;

  private View view2131362093;

  @UiThread
  public ShareFilesDialog_ViewBinding(ShareFilesDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails if the view is absent or of another type, and the quoted field
    // name goes into that error message.
    target.mFilesCountTextView = Utils.findRequiredViewAsType(source, R.id.dialog_share_files_files_count_text_view, "field 'mFilesCountTextView'", TextView.class);
    target.mLastSelectedPreviewImageView = Utils.findRequiredViewAsType(source, R.id.toolbar_view_files_action_mode_selected_preview_image_view, "field 'mLastSelectedPreviewImageView'", ImageView.class);
    target.mSelectedFilesCountTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_view_files_action_mode_selected_count_text_view, "field 'mSelectedFilesCountTextView'", TextView.class);
    target.mSelectedFilesCountSecondTextView = Utils.findRequiredViewAsType(source, R.id.dialog_share_files_selected_files_count_text_view, "field 'mSelectedFilesCountSecondTextView'", TextView.class);
    target.mSelectedFilesSizeTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_view_files_action_mode_selected_size_text_view, "field 'mSelectedFilesSizeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_share_files_cancel_image_view, "method 'onCancelClick'");
    view2131362088 = view;
    // Butter Knife's DebouncingOnClickListener ignores a click that comes too soon after the
    // previous one, so a double tap does not dismiss or share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share_files_copy_link_text_view, "method 'onCopyLinkClick'");
    view2131362089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share_files_qr_code_text_view, "method 'onQRCodeClick'");
    view2131362091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQRCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share_files_share_through_text_view, "method 'onShareThroughClick'");
    view2131362093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareThroughClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareFilesDialog target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilesCountTextView = null;
    target.mLastSelectedPreviewImageView = null;
    target.mSelectedFilesCountTextView = null;
    target.mSelectedFilesCountSecondTextView = null;
    target.mSelectedFilesSizeTextView = null;

    // Removing the listeners stops these views from calling back into a dialog whose bindings have
    // been cleared.
    view2131362088.setOnClickListener(null);
    view2131362088 = null;
    view2131362089.setOnClickListener(null);
    view2131362089 = null;
    view2131362091.setOnClickListener(null);
    view2131362091 = null;
    view2131362093.setOnClickListener(null);
    view2131362093 = null;

    // The base class bindings are released only after this class's own fields and listeners.
    super.unbind();
  }
}
