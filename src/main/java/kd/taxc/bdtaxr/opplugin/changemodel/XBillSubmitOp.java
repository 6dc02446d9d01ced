/*
 * Handles the submit of X bills in the change model. Before the operation, it adds one condition
 * validator for each validation the change model configures for this entity and operation key. At
 * the start of the transaction, beforeXBillSubmit runs for each bill. At the end, the source bills
 * are updated for business change, change history is saved, and afterXBillSubmit runs for each
 * bill. The transaction steps match the save operation. The change model is chosen by the first
 * bill's entity name, and nothing happens when it is absent.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.service.operation.validate.ConditionValidator;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.SrcBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * description: X表单据提交操作
 * 业务流程：
 * 1.调用插件方法-业务进行提交
 * 2.更新来源表当前状态为变更中
 * 3.生成变更履历
 * 4.调用插件方法-提交特殊业务处理
 *
 */
public class XBillSubmitOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        if (billEntityType != null) {
            // Adds the submit fields listed for this entity to the fields loaded for the
            // operation.
            e.getFieldKeys().addAll(FieldKeysHelper.getFieldKeys4XbillSubmit(billEntityType.getName()));
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        //增加X表校验类
        if (this.billEntityType != null) {
            //获取操作标识
            String opkey = (String) operateMeta.get("key");
            List<ConditionValidation> vallist = ChangeModelBusiness.getValidConditionList(this.billEntityType.getName(), opkey);
            if (vallist != null && vallist.size() > 0) {
                for (int i = 0; i < vallist.size(); i++) {
                    ConditionValidator xBillCV = new ConditionValidator();
                    // Each configured condition becomes its own validator, so a bill can collect
                    // one error from each failing condition.
                    xBillCV.setValidation(vallist.get(i).createValidate());
                    e.addValidator(xBillCV);
                }
            }
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // An empty batch skips the before-submit hooks.
        if (e.getDataEntities() == null || e.getDataEntities().length == 0) {
            return;
        }
        DynamicObject[] bills = e.getDataEntities();
        // Only the first bill's entity type is used, so all bills in the batch share one change
        // model.
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
        //为空说明没有配置变更方案，不支持变更功能
        if (changeModel == null) {
            return;
        }

        for (int i = 0; i < bills.length; i++) {
            DynamicObject bill = bills[i];
            //事务开始前(插件方法)
            ChangeModelBusiness.excutePluginMethod(changeModel, "beforeXBillSubmit", bill);
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        if (e.getDataEntities() == null || e.getDataEntities().length == 0) {
            return;
        }
        DynamicObject[] bills = e.getDataEntities();
        if (ChangeModelUtil.isNull(bills)) return;

        // The model is looked up again here. The begin phase does not store it for reuse.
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
            // Runs once per bill, in the same order as the before-submit hooks.
            ChangeModelBusiness.excutePluginMethod(changeModel, "afterXBillSubmit", bill);
        }

    }

}
