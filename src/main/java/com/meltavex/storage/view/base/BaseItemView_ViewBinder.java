/*
 * Butter Knife binder for BaseItemView: bind casts the source to a View, so a non-View source
 * throws ClassCastException, and returns a new BaseItemView_ViewBinding as the Unbinder.
 */
package com.meltavex.storage.view.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.ui.adapter.BaseItemView_ViewBinding;

public final class BaseItemView_ViewBinder implements ViewBinder<BaseItemView> {
	@Override public Unbinder bind(Finder finder, BaseItemView target, Object source) {
		return new BaseItemView_ViewBinding(target, (View) source);
	}
}
