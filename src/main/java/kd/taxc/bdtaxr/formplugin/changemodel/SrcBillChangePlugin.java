/*
 * Form plugin for a single source bill with the same confirm-then-change flow and change-resume
 * view as the list plugin. beforeDoOperation cancels the first bizchange pass and shows a Yes/No
 * confirm. confirmCallBack re-invokes the operation with the afterconfirm option so the second
 * pass runs. afterDoOperation then opens the change bill or the change resume form. Unlike the
 * list plugin, there is no selection check, and no close callback is set on the forms it opens.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.List;
import java.util.Optional;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.XBillBusiness;
import kd.taxc.bdtaxr.formplugin.changemodel.helper.SrcBillChangeHelper;

public class SrcBillChangePlugin extends AbstractFormPlugin {

	/**
	 * Marks the confirmed pass; only its presence is checked.
	 */
	private final static String OPPARAM_AFTERCONFIRM = "afterconfirm";

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		// A form holds one bill, so no row-count check is needed before confirming.
		if (operate.getOperateKey().equals("bizchange")) {
			RefObject<String> afterConfirm = new RefObject<>();
			// 选择是否要进行变更
			if (!operate.getOption().tryGetVariableValue(OPPARAM_AFTERCONFIRM, afterConfirm)) {
				ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("bizchange", this);
				String confirmTip = ResManager.loadKDString("是否确认要对当前单据进行变更?",
						"SrcBillChangePlugin_0", "taxc-bdtaxr-base");
				this.getView().showConfirm(confirmTip, MessageBoxOptions.YesNo, ConfirmTypes.Default, confirmCallBacks);
				args.setCancel(true);
			}
		}
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent evt) {
		super.confirmCallBack(evt);
		// Only Yes re-runs bizchange; closing with No leaves it cancelled.
		if (evt.getCallBackId().equals("bizchange") && evt.getResult() == MessageBoxResult.Yes) {
			OperateOption operateOption = OperateOption.create();
			operateOption.setVariableValue(OPPARAM_AFTERCONFIRM, "true");
			this.getView().invokeOperation("bizchange", operateOption);
		}
	}

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate operate = (FormOperate) (args.getSource());
        // Nothing happens unless the operation returned a successful result.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            // 变更操作，成功后打开变更中的单据
            if (operate.getOperateKey().equals("bizchange")) {
                OperationResult opRes = args.getOperationResult();
                List<Object> billPks = opRes.getSuccessPkIds();
                String srcBillEntity = this.getModel().getDataEntityType().getName();
                if (!billPks.isEmpty()) {
                    // The first success id is the source bill id used to find the change bill just
                    // created.
                    DynamicObject xbill = XBillBusiness.getOnWayXBill((Long) billPks.get(0), srcBillEntity);
                    if (xbill != null) {
                        // 打开变更中的单据
                        BillShowParameter fsp = new BillShowParameter();
                        fsp.setFormId(xbill.getDataEntityType().getName());
                        fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                        fsp.setPkId(xbill.get("id"));
                        // The form opens without an explicit status or close callback, so this
                        // form is not refreshed when it closes.
                        this.getView().showForm(fsp);
                    }
                }
            } else if (operate.getOperateKey().equals("bizchangeresume")) {
                // 查看变更详情操作
                long srcbillid = (Long)this.getModel().getValue("id");//源单Id
                DynamicObject changeRecord = ChangeResumeBusiness.getChangeResumeBySrcBillId(srcbillid);
                if (changeRecord != null) {
                    // The permission check uses the operation's entity id; a present message
                    // blocks opening.
                    Optional<String> result = SrcBillChangeHelper.checkPermission4SrcChangeResume(srcbillid, operate.getEntityId());
                    if (result.isPresent()) {
                        this.getView().showErrorNotification(result.get());
                        return;
                    }
                    FormShowParameter changeResume = new FormShowParameter();
                    changeResume.setFormId("bdtaxr_changeresumeform");
                    changeResume.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    changeResume.setStatus(OperationStatus.VIEW);
                    //参数传递
                    changeResume.setCustomParam("srcbillid", srcbillid);
                    changeResume.setCustomParam("srcbillno", changeRecord.get("srcbillno"));
                    changeResume.setCustomParam("srcbillentity", changeRecord.get("srcbillentity"));
                    this.getView().showForm(changeResume);
                }else{
                	// Shown when no change record exists for this bill.
                	this.getView().showTipNotification(ResManager.loadKDString("没有实际发生的变更数据，暂未记录变更详情信息。",
							"SrcBillChangePlugin_1", "taxc-bdtaxr-base"));
                }
            }
        }
    }
}
