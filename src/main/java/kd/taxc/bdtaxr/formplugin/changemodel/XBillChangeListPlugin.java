/*
 * Customizes the list of change bills. Rows whose change status is INITED are hidden. Submit,
 * unsubmit, audit, unaudit and bizvalid are cancelled when no enabled change model exists for the
 * bill entity. A click on the source bill number opens the source bill read-only. After
 * "bizchangeresume" succeeds for exactly one bill, its change record opens in
 * "bdtaxr_changeresumeform". The change model is looked up by entity name in both the operation
 * check and the hyperlink handler.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.XBillBusiness;
import kd.taxc.bdtaxr.common.enums.changemodel.BizChangeStatusEnum;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

public class XBillChangeListPlugin extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        List<QFilter> listFilter = e.getQFilters();
        // Bills still in the INITED change status never appear in this list.
        QFilter f = new QFilter("changestatus", "!=", BizChangeStatusEnum.INITED.getValue());
        listFilter.add(f);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {

        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        ListSelectedRowCollection listSelectRows = args.getListSelectedData();
        // With nothing selected the change-model check is skipped and the operation goes ahead
        // unchecked.
        if (isListSelectedDataNull(listSelectRows)) {
            return;
        }
        if (listSelectRows.size() > 0) { // 选中行数大于0
            switch (operate.getOperateKey()) {// 操作类型
                case "submit":
                case "unsubmit":
                case "audit":
                case "unaudit":
                case "bizvalid":
                    // The check is made once per operation for the bill entity, not per row; a
                    // missing change model cancels the operation for the whole selection.
                    if (!ChangeModelUtil.isNull(operate.getEntityId())) {
                        DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(operate.getEntityId());
                        if (changeModel == null) {
                            this.getView().showTipNotification(ResManager.loadKDString("当前单据没有启用的变更方案，请联系开发服务人员维护变更方案数据。","XBillChangeListPlugin_0", "taxc-bdtaxr-base"));
                            args.setCancel(true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only the "sourcebillno" column is handled; links in other columns keep their default
     * behaviour.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        if ("sourcebillno".equals(fieldName)) {
            // Cancelling stops the default link action, so only the source bill form opened below
            // is shown.
            args.setCancel(true);
            IListView listview = (IListView) this.getView();
            String xBillEntity = listview.getListModel().getDataEntityType().getName();
            DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(xBillEntity);
            if (changeModel != null && changeModel.getDynamicObject("srcbill") != null) {
                // The change model's source-bill reference gives the form id under which the
                // source bill is opened.
                String srcBillEntityID = changeModel.getDynamicObject("srcbill").getString("id");
                BillList list = (BillList) getControl("billlistap");
                ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
                // Primary key of the clicked row, cast to Long; the x-bill loaded with it supplies
                // "sourcebillid" as the key of the source bill.
                Long pkv = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
                DynamicObject xbill = XBillBusiness.getXbillById(pkv, xBillEntity);
                if (xbill != null) {
                    BillShowParameter fsp = new BillShowParameter();
                    fsp.setFormId(srcBillEntityID);
                    fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    fsp.setPkId(xbill.get("sourcebillid"));
                    CloseCallBack closeCallBack = new CloseCallBack(this, "jump");
                    fsp.setCloseCallBack(closeCallBack);
                    // The source bill is opened in a new main tab in VIEW status, with a "jump"
                    // close callback on this plugin.
                    fsp.setStatus(OperationStatus.VIEW);
                    this.getView().showForm(fsp);
                }

            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();

        if (operate.getOperateKey().equals("bizchangeresume")) {
            // Only the ids that succeeded count: more than one gives a tip, none does nothing, and
            // exactly one opens the resume.
            List<Object> successbillids = args.getOperationResult().getSuccessPkIds();
            if (successbillids.size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("仅支持单张单据查看变更详情，请选择1张单据。", "XBillChangeListPlugin_1", "taxc-bdtaxr-base"));
            } else if (successbillids.size() == 1) {
                // The primary key is cast straight to a primitive long, so a null id here would
                // throw.
                long xBillID = (long) successbillids.get(0);
                // The change record supplies the source bill's id, number and entity, which are
                // passed with the x-bill id as custom parameters to the resume form.
                DynamicObject changerecord = ChangeResumeBusiness.getChangeResumeByXBillId(xBillID);
                if (changerecord != null) {
                    FormShowParameter changeResume = new FormShowParameter();
                    changeResume.setFormId("bdtaxr_changeresumeform");
                    changeResume.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    changeResume.setStatus(OperationStatus.VIEW);
                    changeResume.setCustomParam("srcbillid", changerecord.get("srcbillid"));
                    changeResume.setCustomParam("srcbillno", changerecord.get("srcbillno"));
                    changeResume.setCustomParam("srcbillentity", changerecord.get("srcbillentity"));
                    changeResume.setCustomParam("xbillid", xBillID);
                    this.getView().showForm(changeResume);
                } else {
                    // No change record exists for this x-bill, so only a tip is shown.
                    this.getView().showTipNotification(ResManager.loadKDString("没有实际录入变更数据，暂未记录变更履历信息。", "XBillChangeListPlugin_2", "taxc-bdtaxr-base"));
                }
            }
        }
    }


    /**
     * 判断列表数据指针集对象是否为空
     *
     * @param listSelectRows 列表选中行集合
     * @return true:为空或长度小于1，false:不为空或长度>=1
     */
    private boolean isListSelectedDataNull(ListSelectedRowCollection listSelectRows) {
        // Treats both a null collection and an empty one as "nothing selected".
        if (listSelectRows == null || listSelectRows.size() < 1) { // 未选择或未选中数据
            return true;
        } else {
            return false;
        }
    }
}
