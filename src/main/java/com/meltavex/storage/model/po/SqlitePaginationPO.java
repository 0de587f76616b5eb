package com.meltavex.storage.model.po;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * @param <T> The type of the object being paged.
 */
public class SqlitePaginationPO<T> {

    /** The list of elements being paged, which on one page, see {@link SqlitePaginationPO#getElements()} */
    private ArrayList<T> elements;

    /** The current page number. */
    private int pageNumber;

    /** The current page size. */
    private int pageSize;

    /** The total elements count in the full list. */
    public int totalElements = 0;

    /**
     * @param pageNumber The current page number.
     * @param pageSize The current page size.
     */
    public SqlitePaginationPO(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;

        // Page numbers are 1-based; zero or negative values become page 1.
        if (pageNumber <= 0) {
            this.pageNumber = 1;
        }

        // A non-positive size means everything on one page; MAX_VALUE - 1 keeps the value just
        // below Integer.MAX_VALUE.
        if (pageSize <= 0) {
            this.pageSize = Integer.MAX_VALUE - 1;
        }
    }

    /** @return The number of total pages. */
    public int getTotalPageCount() {
        // Rounds up: 25 elements at size 10 give 3 pages; 0 elements give 0 pages.
        if (totalElements % pageSize == 0) {
            return totalElements / pageSize;
        } else {
            return totalElements / pageSize + 1;
        }
    }

    /** @return (!=null) Elements on the requested page, see {@link SqlitePaginationPO#SqlitePaginationPO(int, int)}. */
    public ArrayList<T> getElements() {
        if (elements == null) {
            //in order to avoid null pointer exceptions.
            return new ArrayList<T>(0);
        } else {
            return elements;
        }
    }

    /** @return true if current page is first page, otherwise false. */
    public boolean isFirstPage() {
        return pageNumber == 1;
    }

    /** @return true if current page is last page, otherwise false. */
    public boolean isLastPage() {
        // With no elements the page count is 0, so every page counts as the last one.
        return pageNumber >= getTotalPageCount();
    }

    /** @return The next page number, or the last page number if the current page is the last one. */
    public int getNextPageNumber() {
        if (pageNumber >= getTotalPageCount()) {
            return getTotalPageCount();
        } else {
            return pageNumber + 1;
        }
    }

    /** @return The previous page number, or 1 if the current page is the first one. */
    public int getPreviousPageNumber() {
        if (pageNumber <= 1) {
            return 1;
        } else {
            return pageNumber - 1;
        }
    }

    /** @return The start index of the current page. */
    public int getStartIndexPage() {
        // Example: page 3, size 10 gives start 20. With very large page numbers this product can
        // overflow.
        return (pageNumber - 1) * pageSize;
    }

    /** @return The end index of the current page. */
    public int getEndIndexPage() {
        // The end index is exclusive and clamped to totalElements: page 3, size 10, 25 elements
        // gives 25.
        int pageEndIndex = getStartIndexPage() + pageSize;
        if (totalElements < pageEndIndex) {
            return totalElements;
        } else {
            return pageEndIndex;
        }
    }

    /**
     * <p>The default implementation to determine the paged elements.</p>
     *
     * @param cursor Cursor containing results from a certain entity query.
     * @return The elements found for the current page.
     */
    public ArrayList<T> determineElements(Cursor cursor, RecordPopulator<T> tRecordPopulator) {
        // Must be set first, because the page count and the end index depend on it.
        totalElements = cursor.getCount();

        // Integer.MAX_VALUE requests the last page
        if (Integer.MAX_VALUE == pageNumber) {
            // Resolves the last-page request to a real page, with at least 1 when the cursor is
            // empty.
            pageNumber = Math.max(1, getTotalPageCount());
        }

        int startIndexPage = getStartIndexPage();
        int endIndexPage = getEndIndexPage();
        this.elements = new ArrayList<T>();

        int index = startIndexPage;
        // Stops at the end of the cursor or at the end of the page, whichever comes first.
        while (cursor.moveToPosition(index) && index < endIndexPage) {
            T t = tRecordPopulator.populate(cursor);
            elements.add(t);
            index++;
        }
        // Closes the cursor the caller passed in, so the caller must not use it afterwards.
        cursor.close();
        return elements;
    }

    public interface RecordPopulator<T> {
        T populate(Cursor cursor);
    }
}
