package kd.taxc.bdtaxr.business.changemodel.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 变更模型单据转换接口
 */
public interface IBillTransferService {
    /**
     * 标准源单数据转变更单
     *
     * @param srcBills 源单数组
     * @return 生成的变更单数组
     */
    DynamicObject[] generateXBill(DynamicObject[] srcBills);

    /**
     * 标准源单数据转变更单
     *
     * @param srcBillId 源单内码
     * @param billEntity     源单实体标识
     * @return 生成的变更单
     */
    DynamicObject generateXBill(Long srcBillId, String billEntity);

    /**
     * 将源单对象重置到没有变更的数据
     *
     * @param srcBills 源单数组
     * @return
     */
    DynamicObject[] reserveSrcBill(DynamicObject[] srcBills);
}
