/*
 * Bean recording one queue event for a rider at a store. It holds the store and rider identity,
 * the straight-line distance between them and an event string. All fields are private, with
 * pass-through getters and setters and no validation, so any String is accepted as the event.
 */
package com.bravovio.yihe.bean.request;

public class UploadLineUpRecordReq {

    /**
     * storeName : string
     * storeId : 0
     * horsemanName : string
     * horsemanPhone : string
     * horsemanId : 0
     * extStoreId : string
     * storeStraightLine : 0
     * event : string
     */

    // type=string 门店名称
    private String storeName;
    //type=int32 门店ID
    private int storeId;
    //type=string 骑手姓名
    private String horsemanName;
    //type=string 骑手手机号
    private String horsemanPhone;
    //type=int32 骑手ID
    private int horsemanId;
    //type=string 门店外部ID
    private String extStoreId;
    //骑手到门店直线距离
    private long storeStraightLine;
    //事件类型暂分为自动入队、自动出队、人工出队
    //全不传默认为人为接单
    //自动入队：`"event":"AutoLineUp"`
    //人为手动接单：`"event":"ManualLineUp"`
    //单量导致自动出队-人为手动接单：`"event":"AutoLineUpToManualOrder"`
    //出队接单：`"event":"AcceptLeaveQueue"`
    //人工出队：`"event":"QueueLeaveManual"`
    private String event;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    /**
     * storeId and horsemanId are ints, so an id that was never set reads back as 0 and cannot be
     * told apart from a real id of 0.
     */
    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getHorsemanPhone() {
        return horsemanPhone;
    }

    public void setHorsemanPhone(String horsemanPhone) {
        this.horsemanPhone = horsemanPhone;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getExtStoreId() {
        return extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
    }

    public long getStoreStraightLine() {
        return storeStraightLine;
    }

    /**
     * A long, unlike the int ids, so values beyond the int range fit; it reads 0 if never set.
     */
    public void setStoreStraightLine(long storeStraightLine) {
        this.storeStraightLine = storeStraightLine;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Stores the value as given, including null; this class does not restrict it to the event
     * names listed on the field.
     */
    public void setEvent(String event) {
        this.event = event;
    }
}
