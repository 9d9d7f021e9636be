package com.bravovio.yihe.bean.request;

public class DataReportReqBeanParam {

    /*uri路径
    fromType
     1 订单统计；
     2 准时达骑手；
     3 拒绝派单骑手；
     4 订单拒绝骑手；
     5 安全距离统计；
     6 接单速度统计；
     7 配送时长统计；
     8 平均激活时长统计；
     9 订单取消统计；
     10 收入统计；
     11 接单地点统计；
     12 取消原因统计；
     13 重新分配统计；
     14 骑手上班统计；
     15 系统配置统计；
     16 安全违规；
     17 吞单；
     18 挂单；
     19 重新分单时间；
     20 未分单骑手（按照下单时间）；
     21 未分单骑手（按照最晚准时达时间）
    pageSize	每页显示个数	是	INTEGER
    pageNow	当前页	是	INTEGER
    startTimeStr	开始时间	是	string	时分秒例如：2022-03-01
    endTimeStr	结束时间	是	string	时分秒例如：2022-03-11*/

    public int fromType;// 路由key
    /**
     * fromType picks the report from the list above. Start and end are given as day strings and
     * again as long timestamps.
     */
    public int pageSize;//每页显示个数	是	INTEGER
    public int pageNow;//当前页	是	INTEGER
    public String startTimeStr;//开始时间	是	string	时分秒例如：2022-03-01
    public String endTimeStr;//结束时间	是	string	时分秒例如：2022-03-11
    public long startTimestamp;//开始时间时间戳
    public long endTimestamp;//结束时间时间戳
}
