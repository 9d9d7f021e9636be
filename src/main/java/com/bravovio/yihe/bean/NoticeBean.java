/*
 * Response whose data is a list of Notice entries, each with an id, a type, content, a send time,
 * a read status, the horseman's id and name, a device number and picture urls.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class NoticeBean extends ResultBean {

    /**
     * Only a getter is declared, so no code in this class fills the list.
     */
    private List<Notice> data;

    public List<Notice> getData() {
        return data;
    }

    /**
     * An inner (non-static) class, so creating a Notice with new needs a NoticeBean instance; each
     * field has a getter and no setter.
     */
    public class Notice {

        private int notificationId;
        private int notificationType;
        private String content;
        private long sendTime;
        private int readStatus;
        private int horsemanId;
        private String horsemanName;
        private String deviceNumber;
        private List<String> picUrls;

        public int getNotificationId() {
            return notificationId;
        }

        public int getNotificationType() {
            return notificationType;
        }

        public String getContent() {
            return content;
        }

        public long getSendTime() {
            return sendTime;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public int getHorsemanId() {
            return horsemanId;
        }

        public String getHorsemanName() {
            return horsemanName;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }
    }
}
