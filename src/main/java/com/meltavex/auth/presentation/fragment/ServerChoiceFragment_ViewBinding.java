/*
 * Looks up the two TextViews in ServerChoiceFragment's layout, the current-server hint and the
 * change action, and stores them in the fragment's fields. unbind clears both fields and drops the
 * target. The view-only constructor delegates with Finder.VIEW. A second unbind throws
 * IllegalStateException because target is already null by then.
 */
package com.meltavex.auth.presentation.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.meltavex.auth.R;

public class ServerChoiceFragment_ViewBinding<T extends ServerChoiceFragment> implements Unbinder {
  protected T target;

  public ServerChoiceFragment_ViewBinding(T target, View source) {
    this(target, Finder.VIEW, source);
  }

  public ServerChoiceFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.selected_server_hint = finder.findRequiredViewAsType(source, R.id.server_choice__text__current_server, "field 'selected_server_hint'", TextView.class);
    target.select_server_action = finder.findRequiredViewAsType(source, R.id.server_choice__text__change_action, "field 'select_server_action'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selected_server_hint = null;
    target.select_server_action = null;

    this.target = null;
  }
}
