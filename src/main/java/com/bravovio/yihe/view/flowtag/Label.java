package com.bravovio.yihe.view.flowtag;

/**
 * 流式布局中的一个标签：图标资源id和文字
 */
public class Label {

    /**
     * 图标资源id
     */
    public int id;

    /**
     * 标签文字
     */
    public String content;
}
