/*
 * Binds the fragment's widget fields by resource id after the base class has bound its own. It
 * also attaches debounced click listeners to the expiration and mirror storage rows, which call
 * the fragment's handlers. unbind reverses all of this and then lets the base class unbind.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment_ViewBinding;

public class AddEditShareLinkFragment_ViewBinding extends BaseMvpFragment_ViewBinding {
  private AddEditShareLinkFragment target;

  /**
   * Keeps the two clickable views so unbind can detach their listeners after the fragment's fields
   * are cleared.
   */
  private View view2131362235;

  private View view2131362242;

  @UiThread
  public AddEditShareLinkFragment_ViewBinding(final AddEditShareLinkFragment target, View source) {
    // The base binding runs first, so the base fragment's views are bound before these fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_description_edit_text, "field 'mDescriptionEditText'", EditText.class);
    target.mAllowDownloadSwitch = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_allow_download_switch, "field 'mAllowDownloadSwitch'", Switch.class);
    target.mExpirationSwitch = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_expiration_switch, "field 'mExpirationSwitch'", Switch.class);
    // The view is looked up untyped first, because the same view serves as a field and as a click
    // target, then cast to ViewGroup for the field.
    view = Utils.findRequiredView(source, R.id.fragment_add_edit_share_link_expiration_layout, "field 'mExpirationLayout' and method 'onExpirationLayoutClick'");
    target.mExpirationLayout = Utils.castView(view, R.id.fragment_add_edit_share_link_expiration_layout, "field 'mExpirationLayout'", ViewGroup.class);
    view2131362235 = view;
    // The debouncing listener keeps quick repeated taps from calling the handler more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpirationLayoutClick();
      }
    });
    target.mExpirationTitleTextView = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_expiration_title_text_view, "field 'mExpirationTitleTextView'", TextView.class);
    target.mExpirationTextView = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_expiration_text_view, "field 'mExpirationTextView'", TextView.class);
    target.mTtlPlusEnabledTextView = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_ttl_plus_enabled_text_view, "field 'mTtlPlusEnabledTextView'", TextView.class);
    target.mTtlPlusEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_ttl_plus_enabled_switch, "field 'mTtlPlusEnabledSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.fragment_add_edit_share_link_mirror_storage_layout, "field 'mMirrorStorageLayout' and method 'onMirrorStorageLayoutClick'");
    // The field is declared as a plain View, so no cast is needed.
    target.mMirrorStorageLayout = view;
    view2131362242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMirrorStorageLayoutClick();
      }
    });
    target.mMirrorStorageTitleTextView = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_mirror_storage_title_text_view, "field 'mMirrorStorageTitleTextView'", TextView.class);
    target.mMirrorStorageTextView = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_mirror_storage_text_view, "field 'mMirrorStorageTextView'", TextView.class);
    target.mDescriptionSymbolsCountTextView = Utils.findRequiredViewAsType(source, R.id.fragment_add_edit_share_link_description_symbols_count_text_view, "field 'mDescriptionSymbolsCountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AddEditShareLinkFragment target = this.target;
    // Bindings are cleared only once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescriptionEditText = null;
    target.mAllowDownloadSwitch = null;
    target.mExpirationSwitch = null;
    target.mExpirationLayout = null;
    target.mExpirationTitleTextView = null;
    target.mExpirationTextView = null;
    target.mTtlPlusEnabledTextView = null;
    target.mTtlPlusEnabledSwitch = null;
    target.mMirrorStorageLayout = null;
    target.mMirrorStorageTitleTextView = null;
    target.mMirrorStorageTextView = null;
    target.mDescriptionSymbolsCountTextView = null;

    // Removing the listeners means the views no longer hold the anonymous listeners that reference
    // the fragment.
    view2131362235.setOnClickListener(null);
    view2131362235 = null;
    view2131362242.setOnClickListener(null);
    view2131362242 = null;

    // The base class unbinds last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
