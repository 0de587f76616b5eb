/*
 * Wraps one value as a list entry that reports its kind as header, load-more or ordinary item, so
 * a multi-type adapter can choose a layout from getType. ItemType limits that kind to those three
 * constants at source level.
 */
package com.meltavex.common.ui.adapter;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ListItem<ITEM> {

  public static final int TYPE_HEADER = 0;
  public static final int TYPE_LOAD_MORE = 1;
  public static final int TYPE_ITEM = 2;

  private ITEM item;

  public ListItem(@NonNull ITEM item) {
    this.item = item;
  }

  public ITEM getItem() {
    return item;
  }

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({
          TYPE_HEADER,
          TYPE_LOAD_MORE,
          TYPE_ITEM
  })
  public @interface ItemType {

  }

  @ItemType
  public abstract int getType();
}
