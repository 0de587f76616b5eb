/*
 * Connects a ShareLinksFragment to the views inside a given source layout, filling its view fields
 * and sending clicks on four views to its handler methods. The constructor does all the lookups
 * and listener setup at once, and unbind undoes it. Each binding object is meant to be unbound
 * exactly once. After that, neither the fragment nor the views hold references to each other
 * through this object.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment_ViewBinding;

public class ShareLinksFragment_ViewBinding extends BaseMvpFragment_ViewBinding {
  /**
   * Holds the bound fragment until unbind runs. A null value means the bindings have already been
   * cleared.
   */
  private ShareLinksFragment target;

  /**
   * The four view fields keep the clickable views so that unbind can detach their listeners. The
   * fragment has no field for the two share views, so this object is the only place they are kept.
   */
  private View view2131362274;

  private View view2131362281;

  private View view2131362288;

  private View view2131362291;

  @UiThread
  public ShareLinksFragment_ViewBinding(final ShareLinksFragment target, View source) {
    // The base binding runs first, so its fields are filled before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has the wrong type.
    // The quoted string names the field in that error message.
    target.mLinksRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_share_links_links_recycler_view, "field 'mLinksRecyclerView'", RecyclerView.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_description_edit_text, "field 'mDescriptionEditText'", EditText.class);
    target.mAllowDownloadSwitch = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_allow_download_switch, "field 'mAllowDownloadSwitch'", Switch.class);
    target.mExpirationSwitch = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_expiration_switch, "field 'mExpirationSwitch'", Switch.class);
    target.mSavedLinksAmount = Utils.findRequiredViewAsType(source, R.id.fragment_share_links_links_text_view, "field 'mSavedLinksAmount'", TextView.class);
    // This view is looked up once and used for two things: it is cast into a field and it gets a
    // click listener. The message string names both uses.
    view = Utils.findRequiredView(source, R.id.fragment_share_link_expiration_layout, "field 'mExpirationLayout' and method 'onExpirationLayoutClick'");
    target.mExpirationLayout = Utils.castView(view, R.id.fragment_share_link_expiration_layout, "field 'mExpirationLayout'", ViewGroup.class);
    view2131362274 = view;
    // Taps that come in quick succession are collapsed, so the handler does not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpirationLayoutClick();
      }
    });
    target.mExpirationTitleTextView = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_expiration_title_text_view, "field 'mExpirationTitleTextView'", TextView.class);
    target.mExpirationTextView = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_expiration_text_view, "field 'mExpirationTextView'", TextView.class);
    target.mDescriptionSymbolCountTextView = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_description_symbols_count_text_view, "field 'mDescriptionSymbolCountTextView'", TextView.class);
    target.mTtlPlusEnabledTextView = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_ttl_plus_enabled_text_view, "field 'mTtlPlusEnabledTextView'", TextView.class);
    target.mTtlPlusEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_ttl_plus_enabled_switch, "field 'mTtlPlusEnabledSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.fragment_share_link_mirror_storage_layout, "field 'mMirrorStorageLayout' and method 'onMirrorStorageLayoutClick'");
    // No cast is done here, so this field takes any View type.
    target.mMirrorStorageLayout = view;
    view2131362281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMirrorStorageLayoutClick();
      }
    });
    target.mMirrorStorageTitleTextView = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_mirror_storage_title_text_view, "field 'mMirrorStorageTitleTextView'", TextView.class);
    target.mMirrorStorageTextView = Utils.findRequiredViewAsType(source, R.id.fragment_share_link_mirror_storage_text_view, "field 'mMirrorStorageTextView'", TextView.class);
    // Both the share action and the floating button call shareLink, so either one starts the same
    // flow.
    view = Utils.findRequiredView(source, R.id.fragment_share_link_share_this_link_action, "method 'shareLink'");
    view2131362288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_share_links_create_fab, "method 'shareLink'");
    view2131362291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareLink();
      }
    });
  }

  @Override
  public void unbind() {
    ShareLinksFragment target = this.target;
    // A second call to unbind fails here, before any field is touched, instead of hitting null
    // views further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared first, and the local copy is used for the rest of the method.
    this.target = null;

    // Setting the fields to null stops the fragment from keeping the old view hierarchy alive once
    // its views are gone.
    target.mLinksRecyclerView = null;
    target.mDescriptionEditText = null;
    target.mAllowDownloadSwitch = null;
    target.mExpirationSwitch = null;
    target.mSavedLinksAmount = null;
    target.mExpirationLayout = null;
    target.mExpirationTitleTextView = null;
    target.mExpirationTextView = null;
    target.mDescriptionSymbolCountTextView = null;
    target.mTtlPlusEnabledTextView = null;
    target.mTtlPlusEnabledSwitch = null;
    target.mMirrorStorageLayout = null;
    target.mMirrorStorageTitleTextView = null;
    target.mMirrorStorageTextView = null;

    // The listeners are detached because each anonymous listener captures target; otherwise the
    // views would still reference the fragment.
    view2131362274.setOnClickListener(null);
    view2131362274 = null;
    view2131362281.setOnClickListener(null);
    view2131362281 = null;
    view2131362288.setOnClickListener(null);
    view2131362288 = null;
    view2131362291.setOnClickListener(null);
    view2131362291 = null;

    // The base class clears its own bindings last, after this subclass has released everything it
    // added.
    super.unbind();
  }
}
