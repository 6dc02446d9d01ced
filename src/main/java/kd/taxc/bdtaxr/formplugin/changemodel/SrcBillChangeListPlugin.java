/*
 * List plugin for source bills that drives the business change flow from the list. packageData
 * leaves a link on the changestatus column only for rows whose status is CHANGING. Clicking that
 * link opens the change bill in progress. Closing any form opened with the JUMP callback refreshes
 * the list. The bizchange operation runs twice: the first pass is cancelled to show a confirm box,
 * and confirmCallBack re-invokes it with the afterconfirm option so the second pass goes through.
 * After a successful operation, afterDoOperation opens the new change bill, the change resume
 * form, or the change bill list, depending on the operation key.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.XBillBusiness;
import kd.taxc.bdtaxr.common.enums.changemodel.BillStatusEnum;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.formplugin.changemodel.helper.SrcBillChangeHelper;

public class SrcBillChangeListPlugin extends AbstractListPlugin {

    /**
     * Option variable that marks the second, already confirmed pass of bizchange;
     * beforeDoOperation checks only whether it is present, not its value.
     */
    private final static String OPPARAM_AFTERCONFIRM = "afterconfirm";

    /**
     * Callback id given to every form opened from this list, so closedCallBack knows when to
     * refresh.
     */
    private final static String JUMP = "jump";

    /**
     * Runs for each packaged cell; the CHANGING comparison ignores case and is made on the
     * formatted text.
     */
    @Override
    public void packageData(PackageDataEvent evt) {
        if (evt.getSource() instanceof AbstractColumnDesc) {
            String colkey = ((AbstractColumnDesc) evt.getSource()).getKey();
            // 单据变更状态，只有变更中的单据才有超链接
            if ("changestatus".equalsIgnoreCase(colkey) && (evt.getFormatValue() == null
                    || !BizChangeStatusEnum.CHANGING.getValue().equalsIgnoreCase(evt.getFormatValue().toString()))) {
                // A null or non-CHANGING value puts the column key into the no-link set, so that
                // cell renders as plain text.
                evt.getNoLinkKey().add(((ColumnDesc) evt.getSource()).getKey());
            }
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Only the changestatus link is handled here; other links keep their default behaviour.
        String fieldName = args.getFieldName();
        if ("changestatus".equals(fieldName)) {
            // Cancelling stops the default link handling, since this method opens the change bill
            // itself.
            args.setCancel(true);
            IListView listview = (IListView) this.getView();
            // Entity name of the source bill; it is used both to find the change bill and to look
            // up the change model.
            String srcBillEntity = listview.getListModel().getDataEntityType().getName();
            BillList list = this.getControl("billlistap");
            ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
            // The primary key is cast to Long, so this path expects a long-keyed source bill.
            Long pkv = (Long) currentSelectedRowInfo.getPrimaryKeyValue();

            // A null result means no change is in progress for this row any more, for example
            // after it ended since the list was loaded.
            DynamicObject xbill = XBillBusiness.getOnWayXBill(pkv, srcBillEntity);

            if (xbill != null) {
                // 打开变更中的单据
                BillShowParameter fsp = new BillShowParameter();
                fsp.setFormId(xbill.getDataEntityType().getName());
                fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                fsp.setPkId(xbill.get("id"));
                CloseCallBack closeCallBack = new CloseCallBack(this, JUMP);
                fsp.setCloseCallBack(closeCallBack);
                // 变更单状态为A时以编辑方式打开，否则以查看方式打开
                DynamicObject changeModel = ChangeModelBusiness.getChangeModel4SrcBill(srcBillEntity);
                if (changeModel != null) {
                    Map<String, Map<String, String>> XBillEntryAndOp = ChangeModelBusiness
                            .getXBillEntryAndOp(changeModel);
                    // The change model maps field names; its "_bill" entry gives the name of the
                    // status field on the change bill.
                    String status = XBillEntryAndOp.get("_bill").get("status");
                    // Only the SAVE status opens the change bill in edit mode; every other status
                    // opens it read-only.
                    if (BillStatusEnum.SAVE.getValue().equalsIgnoreCase(xbill.getString(status))) {
                        fsp.setStatus(OperationStatus.EDIT);
                    } else {
                        fsp.setStatus(OperationStatus.VIEW);
                    }
                }
                this.getView().showForm(fsp);
            } else {
                this.getView()
                        .showTipNotification(
                                ResManager.loadKDString("数据已不存在，请刷新页面。", "SrcBillChangeListPlugin_0", "taxc-bdtaxr-base"));
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        // 跳转到变更对象，修改后刷新当前页面，更新变更状态列
        if (JUMP.equals(actionId)) {
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // With nothing selected, the method returns early and leaves the operation to the
        // platform.
        if (args.getListSelectedData() == null || args.getListSelectedData().size() == 0) {
            return;
        }
        FormOperate operate = (FormOperate) (args.getSource());
        if (operate.getOperateKey().equals("bizchange")) {
            // A bizchange on more than one row is cancelled outright.
            if (args.getListSelectedData().getPrimaryKeyValues().length > 1) {
                this.getView()
                        .showTipNotification(ResManager.loadKDString("不支持批量变更，请选择一条数据。", "SrcBillChangeListPlugin_1", "taxc-bdtaxr-base"));
                args.setCancel(true);
                return;
            }
            RefObject<String> afterConfirm = new RefObject<>();
            // 选择是否要进行变更
            if (!operate.getOption().tryGetVariableValue(OPPARAM_AFTERCONFIRM, afterConfirm)) {
                ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("bizchange", this);
                String confirmTip = ResManager.loadKDString("是否确认要对当前单据进行变更?", "SrcBillChangeListPlugin_2", "taxc-bdtaxr-base");
                this.getView().showConfirm(confirmTip, MessageBoxOptions.OKCancel, ConfirmTypes.Default,
                        confirmCallBacks);
                args.setCancel(true);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        // Any result other than Yes leaves the original operation cancelled.
        if (evt.getCallBackId().equals("bizchange") && evt.getResult() == MessageBoxResult.Yes) {
            OperateOption operateOption = OperateOption.create();
            // The variable's presence is what lets the re-invoked operation pass
            // beforeDoOperation.
            operateOption.setVariableValue(OPPARAM_AFTERCONFIRM, "true");
            this.getView().invokeOperation("bizchange", operateOption);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        IListView listview = (IListView) this.getView();
        // Each branch acts only on a non-null, successful result.
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            // 变更操作，成功后打开变更中的单据
            if (args.getOperateKey().equals("bizchange")) {
                OperationResult opRes = args.getOperationResult();
                // The success ids are source bill ids; only the first is used, since
                // beforeDoOperation allows a single row.
                List<Object> billPks = opRes.getSuccessPkIds();
                if (!billPks.isEmpty()) {
                    String srcBillEntity = listview.getListModel().getDataEntityType().getName();
                    DynamicObject xbill = XBillBusiness.getOnWayXBill((Long) billPks.get(0), srcBillEntity);
                    if (xbill != null) {
                        // 打开变更中的单据
                        BillShowParameter fsp = new BillShowParameter();
                        fsp.setFormId(xbill.getDataEntityType().getName());
                        fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                        fsp.setPkId(xbill.get("id"));
                        CloseCallBack closeCallBack = new CloseCallBack(this, JUMP);
                        // Here the change bill is always opened in edit mode, because it has just
                        // been created.
                        fsp.setStatus(OperationStatus.EDIT);
                        fsp.setCloseCallBack(closeCallBack);
                        this.getView().showForm(fsp);
                    }
                }
            } else if (args.getOperateKey().equals("bizchangeresume")) {
                // 查看变更详情操作
                List<Object> successbillids = args.getOperationResult().getSuccessPkIds();
                // More than one id shows a tip, and an empty list does nothing.
                if (successbillids.size() > 1) {
                    this.getView().showTipNotification(ResManager.loadKDString("不支持批量查看变更详情，请选择一条数据。",
                            "SrcBillChangeListPlugin_3", "taxc-bdtaxr-base"));
                } else if (successbillids.size() == 1) {
                    long srcbillid = (Long) successbillids.get(0);
                    // A null record means no change has been recorded for this bill yet.
                    DynamicObject changeRecord = ChangeResumeBusiness.getChangeResumeBySrcBillId(srcbillid);
                    if (changeRecord != null) {
                        String srcBillEntity = listview.getListModel().getDataEntityType().getName();

                        // A present Optional carries a message and blocks opening; an empty one
                        // allows it.
                        Optional<String> result = SrcBillChangeHelper.checkPermission4SrcChangeResume(srcbillid,
                                srcBillEntity);
                        if (result.isPresent()) {
                            this.getView().showErrorNotification(result.get());
                            return;
                        }

                        FormShowParameter changeResume = new FormShowParameter();
                        changeResume.setFormId("bdtaxr_changeresumeform");
                        changeResume.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                        changeResume.setStatus(OperationStatus.VIEW);
                        // 参数传递
                        changeResume.setCustomParam("srcbillid", srcbillid);
                        changeResume.setCustomParam("srcbillno",
                                changeRecord.get("srcbillno"));
                        changeResume.setCustomParam("srcbillentity",
                                changeRecord.get("srcbillentity"));
                        this.getView().showForm(changeResume);
                    } else {
                        this.getView().showTipNotification(ResManager.loadKDString("没有实际发生的变更数据，暂未记录变更详情信息。",
                                "SrcBillChangeListPlugin_4", "taxc-bdtaxr-base"));
                    }
                }
            } else if (args.getOperateKey().equals("bizchangelist")) {
                // 查看变更列表操作
                String srcBillEntity = listview.getListModel().getDataEntityType().getName();
                DynamicObject changeModel = ChangeModelBusiness.getChangeModel4SrcBill(srcBillEntity);
                // The change bill list opens only when a change model exists and references a
                // change bill entity; otherwise nothing is shown.
                if (changeModel != null && changeModel.getDynamicObject("xbill") != null) {
                    String xBillEntityID = changeModel.getDynamicObject("xbill")
                            .getString("id");
                    ListShowParameter fsp = new ListShowParameter();
                    // The id of the referenced xbill is used directly as the list's bill form id.
                    fsp.setBillFormId(xBillEntityID);
                    fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    CloseCallBack closeCallBack = new CloseCallBack(this, JUMP);
                    fsp.setCloseCallBack(closeCallBack);
                    this.getView().showForm(fsp);
                }
            }
        }
    }
}
