/*
 * Clean-up after X bills are deleted. The source bills are updated for the deletion.
 * Zero-declaration X bills that belong to source bills now back to unchanged are deleted. One call
 * then removes the change history for both the deleted bills and those zero X bills. When no
 * change model matches the first bill's entity, nothing is done.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.CommonDataBusiness;
import kd.taxc.bdtaxr.business.changemodel.SrcBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.XBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * description: X表单据删除操作
 * 业务流程：
 * 1.清理变更履历信息
 * 2.更新来源单据的当前期间状态
 *
 */
public class XBillDeleteOp extends AbstractOperationServicePlugIn {

    //预置属性字段
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        if (billEntityType != null) {
            e.getFieldKeys().addAll(FieldKeysHelper.getFieldKeys4XbillDelete(billEntityType.getName()));
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        if (e.getDataEntities() == null || e.getDataEntities().length == 0) {
            return;
        }

        DynamicObject[] bills = e.getDataEntities();
        if (ChangeModelUtil.isNull(bills)) return;
        // This entity name is used both to find the change model and as the entity under which
        // zero X bills are looked up and deleted.
        String xBillEntity = bills[0].getDataEntityType().getName();
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(xBillEntity);
        //为空说明没有配置变更方案，不支持变更功能
        if (changeModel == null) {
            return;
        }

        // 变更履历清理准备
        List<Long> xBillIds = Stream.of(bills).map(v -> v.getLong("id")).collect(Collectors.toList());

        //来源表状态更新
        DynamicObject[] srcBills = SrcBillBusiness.updateSrcBill4BizDelete(bills);

        //获取已经无变更的来源单据
        List<Long> srcBillIds = Stream.of(srcBills).filter(v -> BizChangeStatusEnum.UNCHANGE.getValue().equalsIgnoreCase(v.getString("changestatus"))).map(v -> v.getLong("id")).collect(Collectors.toList());

        //查到零申报的X表数据，清理删除变更零申报单据
        DynamicObject[] zeroXbills = XBillBusiness.getZeroXBillBySrcBillIds(srcBillIds, xBillEntity);

        // These ids are deleted and also added to the history clean-up list.
        List<Long> zeroXbillIds = Stream.of(zeroXbills).map(v -> v.getLong("id")).collect(Collectors.toList());
        if (zeroXbillIds.size() > 0) {
            //删除数据
            CommonDataBusiness.delete(zeroXbillIds, xBillEntity);

            //记录已经删除的ID
            xBillIds.addAll(zeroXbillIds);
        }

        //清理变更履历
        if (xBillIds.size() > 0) {
            // One call removes the history for the deleted X bills and the zero X bills together.
            ChangeResumeBusiness.deleteChangeResume(xBillIds);
        }

    }

}
