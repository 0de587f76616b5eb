/*
 * Butter Knife binder for ProfileActivity; bind ignores the finder and source and returns a new
 * binding built from the target.
 */
package com.meltavex.storage.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileActivity_ViewBinder implements ViewBinder<ProfileActivity> {
  @Override public Unbinder bind(Finder finder, ProfileActivity target, Object source) {
    return new ProfileActivity_ViewBinding(target);
  }
}
