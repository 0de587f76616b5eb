/*
 * Photo list entry extending BaseFileItem; generated equality compares only orientation and
 * spanCount.
 */
package com.meltavex.storage2.presentation.item;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class PhotoItem extends BaseFileItem {

    private int orientation;
    private int spanCount;

}
