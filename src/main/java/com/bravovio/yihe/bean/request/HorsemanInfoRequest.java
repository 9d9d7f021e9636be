/*
 * Filters for a rider list query: a name or phone, stores, rider type, certificate statuses and
 * paging.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class HorsemanInfoRequest {
    /**
     * 骑手名称或者手机号
     */
    public String nameOrPhone;
    /**
     * 油门绑定店铺(多选)
     */
    public List<Integer> storeIds;
    /**
     * 骑手身份(0:外送骑手，1:仓库管理，2:商户，3:店铺代收款收货人)
     */
    public Integer horsemanSource;
    /**
     * 骑手健康卡状态(0:全部，10:待上传，0:已上传，10:已审核,20:补正，30:审核拒绝，40审核中)
     * queryType非0,1的情况下采用此类型status
     */
    public int healthCardQueryType;
    /**
     * 差一个类型--》1核酸证明审核状态：0未上传，1已上传，2已审核,3补正，4审核拒绝，5审核中'
     */
    public int natCardStatus;
    /**
     * 差一个类型//0未上传，1已上传，2已审核，3补正,4审核拒绝,5审核中'
     */
    public int vaccinationCardStatus;
    /**
     * 分页
     */
    public int pageNow, pageSize;


}
