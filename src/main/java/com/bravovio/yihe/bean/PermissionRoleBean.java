/*
 * Response listing permission roles so they can be shown as picker entries.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class PermissionRoleBean extends ResultBean {

    private PermissionRoleData data;

    public PermissionRoleData getData() {
        return data;
    }

    public class PermissionRoleData {

        private List<PermissionRole> rows;

        public List<PermissionRole> getRows() {
            return rows;
        }

        /**
         * Extends CommonPickerBean and overrides getPickerViewText to return roleName, so a picker
         * shows each role by its role name.
         */
        public class PermissionRole extends CommonPickerBean {

            private String roleName;

            public String getRoleName() {
                return roleName;
            }

            @Override
            public String getPickerViewText() {
                return roleName;
            }
        }
    }
}
