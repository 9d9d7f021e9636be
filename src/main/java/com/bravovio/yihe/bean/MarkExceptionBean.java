package com.bravovio.yihe.bean;

public class MarkExceptionBean {

    /**
     * status : 3
     * msg : 标记的异常类型与原类型一样，无需操作
     * data : true
     */

    public int status;
    /**
     * Does not extend ResultBean and carries its own status and msg.
     */
    public String msg;
    /**
     * The sample above has status 3 with data true, so data alone does not show that the mark was
     * applied. Check status as well.
     */
    public boolean data;
}
