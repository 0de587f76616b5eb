package com.meltavex.common.pagination;

/**
 * Tells PaginationTool where the next page starts and how many rows the list shows now.
 */
public interface OffsetProvider {

    long[] getOffsets();

    long getItemCount();
}
