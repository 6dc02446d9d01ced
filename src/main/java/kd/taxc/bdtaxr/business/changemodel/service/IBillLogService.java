package kd.taxc.bdtaxr.business.changemodel.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 单据日志获取
 */
public interface IBillLogService {
    /**
     * 获取单据头
     * @param srcBill 源单
     * @param xBill   变更单
     * @return
     */
    public String getBilljson(DynamicObject srcBill, DynamicObject xBill);

    /**
     * 获取单据体
     *
     * @param srcBill 源单
     * @param xBill   变更单
     * @param xbillEntryAndField    变更动作登记
     * @return
     */
    public String getBillEntryjson(DynamicObject srcBill, DynamicObject xBill, Map<String, Map<String, String>> xbillEntryAndField);
}
