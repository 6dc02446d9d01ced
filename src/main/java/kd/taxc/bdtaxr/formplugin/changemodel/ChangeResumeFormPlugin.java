/*
 * Shows the change history of one source bill. afterCreateNewData copies the "srcbillno" and
 * "srcbillentity" custom parameters into the model and titles the "labelap" label with that
 * entity's display name. afterBindData locks the "billinfo" panel and, when a "srcbillid" is
 * passed, writes the current change number into the model. It then opens the "bdtaxr_changeresume"
 * list inside the "changerecord" container, passing "srcbillid" and, if given, "xbillid", the same
 * custom parameters ChangeResumeListPlugin reads. The "refresh" operation only redraws this view.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 变更简历
 *
 */
public class ChangeResumeFormPlugin extends AbstractFormPlugin implements RowClickEventListener{

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object srcbillId = showParameter.getCustomParam("srcbillid");
        Object xbillid = showParameter.getCustomParam("xbillid");
        // 默认为查看只读
        this.getView().setEnable(Boolean.FALSE, "billinfo");
        if(!ChangeModelUtil.isNull(srcbillId)){
            // 根据源单id查找当前变更次序
            int currentchangenumber = ChangeResumeBusiness.getCurrentChangeNumberBySrcBillId((Long)srcbillId);
            // 设置当前变更次序
            this.getModel().setValue("currentchangenumber", currentchangenumber);
            // Pushes the value just set to the client so the field shows it at once.
            this.getView().updateView("currentchangenumber");

            // 把ListFormPlugin 也加载了，因为需要在listFormPlugin总处理注册监听
            ListShowParameter showParameterMenu = new ListShowParameter();
            // Embedding the list in this form's "changerecord" container makes this view its
            // parent, so the list plugin can reach this form's tabs and panels through
            // getParentView.
            showParameterMenu.getOpenStyle().setShowType(ShowType.InContainer);
            showParameterMenu.getOpenStyle().setTargetKey("changerecord");
            showParameterMenu.setBillFormId("bdtaxr_changeresume");//待变更的列表单据标识
            showParameterMenu.setStatus(OperationStatus.VIEW);
            showParameterMenu.setCustomParam("srcbillid", srcbillId);
            // The list uses xbillid to preselect the row with the same xbillid, so it is forwarded
            // only when present.
            if(!ChangeModelUtil.isNull(xbillid)){
                showParameterMenu.setCustomParam("xbillid", xbillid);
            }
            this.getView().showForm(showParameterMenu);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The cast assumes the operation source is a FormOperate, which is where the operation key
        // comes from.
        FormOperate operate = (FormOperate) args.getSource();
        // 手动刷新,只刷新当前页面
        if("refresh".equals(operate.getOperateKey())){
            // updateView with no key redraws the whole current view from its model; other
            // operations fall through without a refresh.
            this.getView().updateView();
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        String srcbillno = (String)showParameter.getCustomParam("srcbillno");
        String srcbillentity = (String)showParameter.getCustomParam("srcbillentity");
        if(!ChangeModelUtil.isNull(srcbillno)){
            this.getModel().setValue("srcbillno", srcbillno);
        }
        // The title needs the entity's metadata, so it is built only when an entity key is given,
        // and getDataEntityType must find metadata under that key.
        if(!ChangeModelUtil.isNull(srcbillentity)){
            this.getModel().setValue("srcbillentity", srcbillentity);
            EntityType changeResumeET = MetadataServiceHelper.getDataEntityType(srcbillentity);
            Label label = (Label)this.getView().getControl("labelap");
            String bizResumeDesc = ResManager.loadKDString("变更详情", "ChangeResumeFormPlugin_0", "taxc-bdtaxr-base", new Object[0]);
            // The title is the entity's display name in the current locale followed by the
            // localized "变更详情" text, so a display name "Tax Bill" gives "Tax Bill变更详情".
            String text = changeResumeET.getDisplayName().getLocaleValue() + bizResumeDesc;
            label.setText(text);
        }
    }
}
