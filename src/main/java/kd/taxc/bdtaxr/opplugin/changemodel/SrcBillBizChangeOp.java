/*
 * Handles the business-change operation on source bills. The validator added in onAddValidators
 * screens the batch first, and onPreparePropertys adds the extra fields this entity needs for
 * business change. After the transaction, the bills are marked as changing, X bills are generated
 * from them, and change history is saved for those X bills. Success and the X-bill entity name are
 * reported back only when at least one X bill was produced.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.SrcBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.XBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * description: 来源单据执行业务变更操作
 * 业务流程：
 * 1.已经在变更中的单据无法进行变更操作了(优先级最高)
 * 2.更新来源单据的业务变更状态
 * 3.生成X表单据
 * 4.生成变更履历
 *
 */
public class SrcBillBizChangeOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // The validator rejects bills that are already changing or that fall outside the change
        // model's area condition. If no change model is active, it rejects every bill.
        e.addValidator(new SrcBillBizChangeOpValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        if (billEntityType != null) {
            // Adds the fields listed for business change on this entity, looked up by entity name,
            // to the fields loaded for the operation.
            e.getFieldKeys().addAll(FieldKeysHelper.getFieldKeys4BizChange(billEntityType.getName()));
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);

        // Only the "bizchange" operation key starts the work, so any other operation bound to this
        // plugin leaves the bills untouched.
        if ("bizchange".equals(e.getOperationKey())) {
            DynamicObject[] bills = e.getDataEntities();
            // An empty batch stops here, before any source bill status is written.
            if (ChangeModelUtil.isNull(bills)) return;
            //更新来源单据的状态为变更中
            SrcBillBusiness.updateSrcBillStatus(bills);

            //创建业务X表单据
            DynamicObject[] xBills = XBillBusiness.generateXBill(bills);
            //设置是否成功
            if (!ChangeModelUtil.isNull(xBills)) {
                //保存零申报变更履历信息
                ChangeResumeBusiness.saveZeroChangeResume(xBills);
                // Success is set only when X bills came back. Otherwise the operation result is
                // left as it was.
                this.getOperationResult().setSuccess(true);
                //传递生成的X表的单据，界面使用
                String xBillEntityID = xBills[0].getDataEntityType().getName();
                // Only the first X bill's entity name is passed on, through the option variable
                // xBillEntityID, for the form to read.
                getOption().setVariableValue("xBillEntityID", xBillEntityID);
            }
        }
    }


}
