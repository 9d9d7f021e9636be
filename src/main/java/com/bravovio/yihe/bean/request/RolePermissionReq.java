/*
 * Holds a role id, possibly null, set only by the constructor.
 */
package com.bravovio.yihe.bean.request;

public class RolePermissionReq {
    private Integer roleId;

    public RolePermissionReq(Integer roleId) {
        this.roleId = roleId;
    }
}
