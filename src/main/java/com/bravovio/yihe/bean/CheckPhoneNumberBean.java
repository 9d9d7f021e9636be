/*
 * Extends ResultBean with a public list of ByPhoneNumber entries. Each entry pairs a token with a
 * horseman id, a login mode byte and a device-number validation flag.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class CheckPhoneNumberBean extends ResultBean {

    public List<ByPhoneNumber> data;

    /**
     * Implements Serializable, but as a non-static inner class it also holds a reference to its
     * enclosing CheckPhoneNumberBean, which Java serialization would then write as well.
     */
    public class ByPhoneNumber implements Serializable {
        public int tokenId;
        public String tokenName;
        public byte loginMode;
        public int horsemanId;
        public boolean shouldValidateDeviceNumber;

        @Override
        public String toString() {
            return "ByPhoneNumber{" +
                    "tokenId=" + tokenId +
                    ", tokenName='" + tokenName + '\'' +
                    ", loginMode=" + loginMode +
                    ", horsemanId=" + horsemanId +
                    ", shouldValidateDeviceNumber=" + shouldValidateDeviceNumber +
                    '}';
        }
    }
}
