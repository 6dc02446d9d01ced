/*
 * Moves source business bills through their change states while change bills exist for them. It
 * has the transfer service reserve source bills and then saves them, works out the next version
 * string, and marks source bills as changing, unchanged or changed. The batch methods take change
 * bills and read their sourcebillid and sourcebillentity fields. They load the matching source
 * bills in one call, index them by id, and write back only the bills they changed. All methods are
 * static and keep no state between calls.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.service.IBillTransferService;
import kd.taxc.bdtaxr.business.changemodel.service.impl.BillTransferService;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;

import org.apache.commons.lang3.StringUtils;

public class SrcBillBusiness {
    private static final Log logger = LogFactory.getLog(SrcBillBusiness.class);

    /**
     * 锁定受影响的源业务单据(变更中)
     * @param xBills
     */
    public static DynamicObject[] reserveSrcBill(DynamicObject[] xBills) {
        IBillTransferService transferService = new BillTransferService();
        // The transfer service decides which source bills are reserved; when the result is null or
        // empty nothing is saved and that value is returned as is.
        DynamicObject[] srcBills = transferService.reserveSrcBill(xBills);
        if(srcBills != null && srcBills.length > 0) {
            SaveServiceHelper.save(srcBills);
        }
        return srcBills;
    }

    /**
     * 获取新版本号
     * @param srcBill
     * @return
     */
    public static String getNewVersion(DynamicObject srcBill) {
        String srcBillVersion = srcBill.getString("version");
        // A missing version counts as "0", so a bill with no version gets "1", while "3" gives
        // "4".
        if(StringUtils.isEmpty(srcBillVersion)) {
            srcBillVersion = "0";
        }

        int newVersion = 1;
        try {
            // A version that is not an integer, such as "v2", is logged and yields the default 1
            // instead of failing the caller.
            newVersion = Integer.parseInt(srcBillVersion) + 1;
        } catch (NumberFormatException e) {
            logger.error(e.getMessage(), e);
        }
        return String.valueOf(newVersion);
    }

    /**
     * Marks every given bill as changing without checking its current status, then writes the
     * bills with update rather than save.
     */
    public static void updateSrcBillStatus(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("changestatus", BizChangeStatusEnum.CHANGING.getValue());
        }
        SaveServiceHelper.update(bills);
    }

    /**
     * 更新源业务单据(变更中)
     * @param xbills
     */
    public static void updateSrcBill4BizChange(DynamicObject[] xbills) {
        List<Long> sourceBillIDs = Stream.of(xbills).map(bill -> bill.getLong("sourcebillid")).collect(Collectors.toList());
        // The array must not be empty and all change bills must point to the same source entity,
        // since the entity is read from the first element only.
        String srcBillEntity = xbills[0].getString("sourcebillentity");
        DynamicObject[] srcBills = CommonDataBusiness.load(sourceBillIDs, srcBillEntity);
        // Source bills are keyed by id so each change bill finds its source directly; a change
        // bill whose source was not loaded is skipped below.
        Map<Long, DynamicObject> srcBillMap = Stream.of(srcBills).collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        List<DynamicObject> updateSrcBills = new ArrayList<>(xbills.length);
        for (DynamicObject bill : xbills) {
            DynamicObject srcBill = srcBillMap.get(bill.getLong("sourcebillid"));
            if(srcBill != null) {
                // Source bills already marked changing are left out, so only real status changes
                // are written.
                if(!BizChangeStatusEnum.CHANGING.getValue().equals(srcBill.get("changestatus"))) {
                    srcBill.set("changestatus", BizChangeStatusEnum.CHANGING.getValue());
                    updateSrcBills.add(srcBill);
                }
            }
        }
        if(updateSrcBills.size() > 0) {
            SaveServiceHelper.update(updateSrcBills.toArray(new DynamicObject[updateSrcBills.size()]));
        }
    }

    public static DynamicObject[] updateSrcBill4BizDelete(DynamicObject[] xbills) {
        List<Long> sourceBillIDs = Stream.of(xbills).map(bill -> bill.getLong("sourcebillid")).collect(Collectors.toList());
        String srcBillEntity = xbills[0].getString("sourcebillentity");
        DynamicObject[] srcBills = CommonDataBusiness.load(sourceBillIDs, srcBillEntity);
        Map<Long, DynamicObject> srcBillMap = Stream.of(srcBills).collect(Collectors.toMap(k -> k.getLong("id"), v -> v));

        List<DynamicObject> updateSrcBills = new ArrayList<>(xbills.length);
        for (DynamicObject xbill : xbills) {
            DynamicObject srcBill = srcBillMap.get(xbill.getLong("sourcebillid"));
            if(srcBill != null) {
                // A source bill with no changer goes back to unchanged, and one that has a changer
                // is set to changed.
                if(srcBill.get("changer") == null) {
                    srcBill.set("changestatus", BizChangeStatusEnum.UNCHANGE.getValue());
                }
                else {
                    srcBill.set("changestatus", BizChangeStatusEnum.CHANGED.getValue());
                }
                updateSrcBills.add(srcBill);
            }
        }

        if(updateSrcBills.size() > 0) {
            SaveServiceHelper.update(updateSrcBills.toArray(new DynamicObject[updateSrcBills.size()]));
        }
        // Returns every loaded source bill, not only the ones updated.
        return srcBills;
    }
}
