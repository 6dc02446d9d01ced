/*
 * Creates, finds and confirms change bills for source bills. Generation goes through the bill
 * transfer service. Lookups query the change-bill entity that the change model sets for the source
 * entity, filtering on sourcebillid and on bill and change status. Confirmation records the
 * current user and the time on each bill and saves the bills.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.service.IBillTransferService;
import kd.taxc.bdtaxr.business.changemodel.service.impl.BillTransferService;
import kd.taxc.bdtaxr.common.enums.changemodel.BillStatusEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizValidStatusEnum;

public class XBillBusiness {
    public static DynamicObject[] generateXBill(DynamicObject[] srcBills) {
        IBillTransferService transferService = new BillTransferService();
        DynamicObject[] xBills = transferService.generateXBill(srcBills);
        // The batch form saves the generated bills at once, while the single-bill overload below
        // returns its bill without saving it.
        SaveServiceHelper.save(xBills);
        return xBills;
    }

    public static DynamicObject generateXBill(Long srcBillId, String srcBillEntiy) {
        IBillTransferService transferService = new BillTransferService();
        return transferService.generateXBill(srcBillId, srcBillEntiy);
    }

    public static DynamicObject getOnWayXBill(Long srcBillId, String srcBillEntity) {
        // 业务模型配置
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4SrcBill(srcBillEntity);
        if (changeModel != null && changeModel.getDynamicObject("xbill") != null) {
            Map<String, Map<String, String>> entryAndOp = ChangeModelBusiness.getXBillEntryAndOp(changeModel);
            // The bill-status field is not fixed: its name comes from the change model's "_bill"
            // settings and is used both in the filter and in the selected fields.
            String billstatus = entryAndOp.get("_bill").get("status");
            // 获取变更单实体ID
            String xBillEntityID = changeModel.getDynamicObject("xbill").getString("id");
            // 按照源单Id 查找未审核且非初始化的变更单
            QFilter q1 = new QFilter("sourcebillid", "=", srcBillId);
            QFilter q2 = new QFilter(billstatus, "!=", BillStatusEnum.AUDIT.getValue());
            QFilter q3 = new QFilter("changestatus", "!=", BizChangeStatusEnum.INITED.getValue());
            // Only id and the configured status field are loaded, so the caller gets a partial
            // object.
            return BusinessDataServiceHelper.loadSingle(xBillEntityID, "id," + billstatus, new QFilter[] { q1, q2, q3 });
        }
        // Reached when the source entity has no change model or the model names no change-bill
        // entity.
        return null;
    }

    public static DynamicObject getXbillById(Long xbillid, String xBillEntity) {
        return CommonDataBusiness.loadSingle(xbillid, xBillEntity);
    }

    public static void volidXbill(DynamicObject[] bills) {
        //当前用户
        DynamicObject changer = BusinessDataServiceHelper.
                loadSingle(Long.valueOf(UserServiceHelper.getCurrentUserId()),"bos_user");
        // The current user is loaded once as a bos_user object and shared by all bills, while each
        // bill gets its own timestamp.
        for (DynamicObject bill : bills) {
            //修改确认状态、生效日期、确认人
            bill.set("validstatus", BizValidStatusEnum.VALID.getValue());
            bill.set("validdate", new Date(System.currentTimeMillis()));
            bill.set("valider", changer);
        }
        // Uses save, not update as elsewhere, to persist the three confirmation fields of each
        // bill.
        SaveServiceHelper.save(bills);
    }

    public static DynamicObject[] getZeroXBillBySrcBillIds(List<Long> srcBillIds, String xBillEntity) {
        //按源单ID加载变更状态为D的变更单
        QFilter zeroXBillQFilter1 = new QFilter("sourcebillid", "in", srcBillIds);
        QFilter zeroXBillQFilter2 = new QFilter("changestatus", "=", BizChangeStatusEnum.INITED.getValue());
        // Loads only id and sourcebillid, enough to map initial change bills back to their source
        // bills.
        return BusinessDataServiceHelper.load(xBillEntity, "id,sourcebillid", new QFilter[] {zeroXBillQFilter1, zeroXBillQFilter2});
    }
}
