/*
 * ViewPager whose swipe paging can be switched off at runtime. While disabled it neither handles
 * nor intercepts touches, so child views still receive them, and pages can still be changed from
 * code.
 */
package com.meltavex.storage2.presentation.view.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {
  private boolean swipePageChangeEnabled = true;

  public NonSwipeableViewPager(@NonNull Context context) {
    super(context);
  }

  public NonSwipeableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The check short-circuits: when disabled, the parent's handler is never called and the event
    // is reported as unconsumed.
    return this.swipePageChangeEnabled && super.onTouchEvent(event);

  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Returning false while disabled means the pager never takes a gesture away from its children.
    return this.swipePageChangeEnabled && super.onInterceptTouchEvent(event);

  }

  public void setSwipePageChangeEnabled(boolean swipePageChangeEnabled) {
    this.swipePageChangeEnabled = swipePageChangeEnabled;
  }
}
