/*
 * Paged response: data holds a page count and a list of HorsemanInfoData rows.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class HorsemanListBean extends ResultBean {

    /**
     * A public field with no accessors, so it is read and written directly.
     */
    public HorsemanListData data;

    /**
     * A static nested class, so it can be created without an enclosing instance.
     */
    public static class HorsemanListData {

        private int pages;
        private List<HorsemanInfoData> rows;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<HorsemanInfoData> getRows() {
            return rows;
        }

        public void setRows(List<HorsemanInfoData> rows) {
            this.rows = rows;
        }
    }
}
