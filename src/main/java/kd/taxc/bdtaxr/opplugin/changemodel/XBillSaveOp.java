/*
 * Handles the save of X bills in the change model. At the start of the transaction, each bill is
 * passed to the model's beforeXBillSave plugin method. At the end, the source bills are updated
 * for business change, change history is saved for the X bills, and afterXBillSave runs for each
 * bill. Both phases pick the change model from the first bill's entity name and return early when
 * none is configured.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.SrcBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * description: X表单据保存操作
 * 业务流程：
 * 1.调用插件方法-业务保存
 * 2.更新来源单据的当前的期间状态=变更中
 * 3.生成变更履历
 * 4.调用插件方法-单据保存后续处理
 */
public class XBillSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        if (billEntityType != null) {
            // Adds the save fields listed for this entity to the fields loaded for the operation.
            e.getFieldKeys().addAll(FieldKeysHelper.getFieldKeys4XbillSave(billEntityType.getName()));
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // An empty batch skips the before-save hooks.
        if (e.getDataEntities() == null || e.getDataEntities().length == 0) {
            return;
        }

        DynamicObject[] bills = e.getDataEntities();
        // The first bill decides the change model for the whole batch.
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
        //为空说明没有配置变更方案，不支持变更功能
        if (changeModel == null) {
            return;
        }

        for (int i = 0; i < bills.length; i++) {
            DynamicObject bill = bills[i];
            //事务开始前(插件方法)
            ChangeModelBusiness.excutePluginMethod(changeModel, "beforeXBillSave", bill);
        }

    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        if (e.getDataEntities() == null || e.getDataEntities().length == 0) {
            return;
        }

        DynamicObject[] bills = e.getDataEntities();
        if (ChangeModelUtil.isNull(bills)) return;

        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
        //为空说明没有配置变更方案，不支持变更功能
        if (changeModel == null) {
            return;
        }


        //来源表状态更新，更新期间状态为变更中
        SrcBillBusiness.updateSrcBill4BizChange(bills);

        //变更履历保存
        ChangeResumeBusiness.saveChangeResume(bills);

        //事务结束后(插件方法)
        for (DynamicObject bill : bills) {
            // Runs once per bill, in the same order as the before-save hooks.
            ChangeModelBusiness.excutePluginMethod(changeModel, "afterXBillSave", bill);
        }

    }

}
