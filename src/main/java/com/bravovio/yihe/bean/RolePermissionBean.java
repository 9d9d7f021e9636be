/*
 * Response whose data is a list of permissions, each with an id, a pid and a name.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class RolePermissionBean extends ResultBean {

    private List<Permission> data;

    public List<Permission> getData() {
        return data;
    }

    public class Permission {

        private int id;
        /**
         * A second int id; the class keeps no child lists, so the permissions arrive as one flat
         * list.
         */
        private int pid;
        private String name;

        public int getId() {
            return id;
        }

        public int getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }
    }
}
