/*
 * Presence type codes, 1 for online and 2 for offline, which the client writes into presence
 * packets.
 */
package com.raldavel.dms3.enums;

public enum PresenceEnum {

    Online(0x01, "出席（上线）"),
    Offline(0x02, "出席（下线）");

    public Integer value;
    public String title;

    PresenceEnum(Integer value, String title) {
        this.value = value;
        this.title = title;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

}
