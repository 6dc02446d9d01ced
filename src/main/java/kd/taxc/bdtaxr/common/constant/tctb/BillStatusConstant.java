/*
 * Names the bill status field and its audited code, with a check on a loaded record.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 单据状态
 */
public class BillStatusConstant {

    public final static String STATUS = "status";

    /**
     * 已审核
     */
    public final static String AUDIT = "C";

    /**
     * 是否已审核
     */
    public static boolean isBillStatus(DynamicObject doc) {
        // AUDIT is the receiver, so a null status gives false.
        return AUDIT.equals(doc.getString(STATUS));
    }
}
