package com.bravovio.yihe.bus.event;

/**
 * 修改已选择的请假信息
 */
public class UpdateLeaveDataEvent {
}
