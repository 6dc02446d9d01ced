/*
 * Runs the audit of X bills in the change model. Before the operation, it registers one condition
 * validator for each validation the change model configures for this entity and operation key. At
 * the start of the transaction, each bill is passed to the model's beforeXBillAudit plugin method.
 * At the end, source bills are reserved, the X bills are made effective, the change history for
 * their ids is made effective, and then afterXBillAudit runs for each bill. Both phases look up
 * the change model by the first bill's entity name and do nothing when none exists.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
import kd.taxc.bdtaxr.business.changemodel.XBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * description: X表单据审核操作
 * 业务流程：
 * 1.调用插件方法-业务进行审核
 * 2.更新来源表单据的变更标识及业务变更状态字段
 * 3.X表数据生效
 * 4.变更履历数据有效性标识更新
 * 5.调用插件方法-审核特殊业务处理
 *
 */
public class XBillAuditOp extends AbstractOperationServicePlugIn {

    //预置属性字段
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        if (billEntityType != null) {
            // Adds the audit fields listed for this entity to the fields loaded for the operation.
            e.getFieldKeys().addAll(FieldKeysHelper.getFieldKeys4XbillAudit(billEntityType.getName()));
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        //增加X表校验类
        if (this.billEntityType != null) {
            //获取操作标识
            String opkey = (String) operateMeta.get("key");
            List<ConditionValidation> validlist = ChangeModelBusiness.getValidConditionList(this.billEntityType.getName(), opkey);
            if (validlist != null && validlist.size() > 0) {
                for (int i = 0; i < validlist.size(); i++) {
                    ConditionValidator xBillCV = new ConditionValidator();
                    // Each configured validation gets its own validator. For example, two
                    // configured conditions register two ConditionValidators, and each judges the
                    // bills on its own.
                    xBillCV.setValidation(validlist.get(i).createValidate());
                    e.addValidator(xBillCV);
                }
            }
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // Nothing is done for an empty batch.
        if (e.getDataEntities() == null || e.getDataEntities().length == 0) {
            return;
        }

        DynamicObject[] bills = e.getDataEntities();
        // Only the first bill's entity type selects the change model, so the whole batch is
        // handled under one model.
        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
        //为空说明没有配置变更方案，不支持变更功能
        if (changeModel == null) {
            return;
        }

        for (int i = 0; i < bills.length; i++) {
            DynamicObject bill = bills[i];
            //事务开始前(插件方法)
            ChangeModelBusiness.excutePluginMethod(changeModel, "beforeXBillAudit", bill);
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
        if (ChangeModelUtil.isNull(changeModel)) {
            return;
        }

        //来源表预占
        SrcBillBusiness.reserveSrcBill(bills);

        //X表数据生效
        XBillBusiness.volidXbill(bills);

        //变更履历数据生效
        List<Long> xBillIds = Stream.of(bills).map(v -> v.getLong("id")).collect(Collectors.toList());
        // The ids come from each bill's "id" field, so history is updated only for X bills in this
        // batch.
        ChangeResumeBusiness.volidChangeResume(xBillIds);


        //事务结束后(插件方法)
        for (DynamicObject bill : bills) {
            // After-hooks run only once all three data steps are done, so they see reserved source
            // bills and effective X bills and history.
            ChangeModelBusiness.excutePluginMethod(changeModel, "afterXBillAudit", bill);
        }
    }

}
