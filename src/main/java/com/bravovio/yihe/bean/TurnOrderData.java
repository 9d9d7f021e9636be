/*
 * Page of TurnOrder rows with the current page, the page count and four integer counts.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class TurnOrderData {

    private int page;
    private int pages;
    /**
     * The four counts sit beside rows and are not derived from them here, so they need not match
     * rows.size().
     */
    private int unallocated;
    private int assigned;
    private int enddelivery;
    private int exception;
    private List<TurnOrder> rows;

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }

    public int getUnallocated() {
        return unallocated;
    }

    public int getAssigned() {
        return assigned;
    }

    public int getEnddelivery() {
        return enddelivery;
    }

    public int getException() {
        return exception;
    }

    public List<TurnOrder> getRows() {
        return rows;
    }
}
