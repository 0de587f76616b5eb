/*
 * A list entry of the load-more kind, whose Void value can only be null because it carries no
 * data.
 */
package com.meltavex.common.ui.adapter;

import android.support.annotation.NonNull;

public class LoadMoreListItem extends ListItem<Void> {

  public LoadMoreListItem(@NonNull Void value) {
    super(value);
  }

  @Override
  public int getType() {
    return TYPE_LOAD_MORE;
  }
}
