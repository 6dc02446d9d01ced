/*
 * Runs the list's direct-declaration operation through a chain of confirm boxes. validateDeclare
 * asks DirectDeclareServiceHelper for per-record fail, risk and dialog flags. Any failure stops
 * with a tip. Otherwise the code shows an unaccepted risk box, then an unaccepted dialog box, and
 * finally a total-tax box. Accepting a risk or dialog box marks that step passed in the page cache
 * and reruns validateDeclare, which moves to the next stage. Accepting the total-tax box sends the
 * declaration task and refreshes the list.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tsate.DirectDeclareServiceHelper;

public class DirectDeclarePlugin extends TsateBaseDeclarePlugin{

    private static Log LOGGER = LogFactory.getLog(DirectDeclarePlugin.class);

    private final static String BTN_DIRECTEDECLARE = "btn_directdeclare";

    /**
     * These are the callback ids of the three confirm boxes. confirmCallBack dispatches on them,
     * and the risk and dialog ids also form the suffix of the page-cache key that records a passed
     * step.
     */
    private final static String CONFIRMKEY_RISK = "risk_confirm";

    private final static String CONFIRMKEY_DECLARE = "declare_confirm";

    private final static String CONFIRMKEY_DIALOG = "dialog_confirm";

    /**
     * This is the JSON key under which the first request's id travels in the custom value of the
     * risk and dialog boxes.
     */
    private final static String CHECK_REQUEST = "check_requestid";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if (afterDoOperationEventArgs.getOperateKey().equals(BTN_DIRECTEDECLARE)){
            // Each run passes in a fresh empty list for the selected ids.
            declareOperation(new ArrayList<>(8));
        }
    }

    private void declareOperation(List<Long> declareIds) {
        if (!checkTsateLicense()){
            return;
        }
        if (!validSelected(declareIds)) {//验证选择
            return;
        }
        //获取所选申报表数据
        List<DynamicObject> declareDyns = getSelectedData(declareIds);

        // The request id is captured once here and carried in the risk and dialog boxes' custom
        // value, so later callbacks read and write page-cache keys under this same id.
        String checkRequestId = RequestContext.get().getRequestId();
        //验证法申报表条件
        validateDeclare(declareDyns,checkRequestId);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        String callBackId = event.getCallBackId();

        // Only this plugin's three boxes are handled; any other callback id is ignored.
        if (!CONFIRMKEY_DECLARE.equals(callBackId) && !CONFIRMKEY_RISK.equals(callBackId) && !CONFIRMKEY_DIALOG.equals(callBackId)){
            return;
        }

        if (event.getResult() != MessageBoxResult.Yes) {
            return;
        }
        String customVaule = event.getCustomVaule();
        JSONObject jsonObject = JSONObject.parseObject(customVaule);
        List<Long> ids = (List<Long>) jsonObject.get("declarePkIds");

        // This is null for the total-tax box, whose custom value holds no request id; that branch
        // does not use it.
        String checkRequestId = jsonObject.getString(CHECK_REQUEST);

        // The records are reloaded by id in every callback, so a rerun of validateDeclare sums
        // bqybtse and asks the service again using freshly loaded data.
        DynamicObject[] declares = BusinessDataServiceHelper.load(
                "tsate_declare_query_list", "id,type,skssqq,skssqz,bqybtse,billno,billstatus,creator,auditor,modifier,auditdate,createtime,modifytime,ewblxh,nsrsbh,templateid,sshymc,fddbrxm,zcdz,scjydz,khyh,yhzh,registertype,phonenum,yssr,nsrmc,declarestatus,datatype,taxlimit,org,declaretype,paytype,sbrq,paydate,paystatus,attachmentcount,fjss,payer,declarer,taxauthority,riskstatus",
                new QFilter[] { new QFilter("id", "in", ids) });

        if (CONFIRMKEY_DECLARE.equals(callBackId)) {
            //执行申报任务
            sendTask(Arrays.asList(declares));
            // 刷新
            BillList billlist = this.getControl("billlistap");
            billlist.refresh();
        } else if (CONFIRMKEY_RISK.equals(callBackId)){
            //对话框确定后
            setCheckedPassed(checkRequestId,CONFIRMKEY_RISK);
            validateDeclare(Arrays.asList(declares),checkRequestId);
        } else if (CONFIRMKEY_DIALOG.equals(callBackId)){
            // Status "3" is saved for these ids through the service before the step is marked
            // passed and validation reruns.
            DirectDeclareServiceHelper.setDialogStatus(ids,"3");//保存确认状态
            setCheckedPassed(checkRequestId,CONFIRMKEY_DIALOG);
            validateDeclare(Arrays.asList(declares),checkRequestId);
        }
    }



    private void confirmRisk(List<Long> pkIds, BigDecimal ybtse,String riskMsg,String checkRequestId){
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_RISK,this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消","DirectDeclarePlugin_0","taxc-bdtaxr-base", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认","DirectDeclarePlugin_1","taxc-bdtaxr-base", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        Map<String,Object> customValueMap = new HashMap<String,Object>();
        customValueMap.put("declarePkIds",pkIds);
        // The total travels as a string; no branch of confirmCallBack reads it back.
        customValueMap.put("ybtse",ybtse.toString());
        customValueMap.put(CHECK_REQUEST,checkRequestId);
        this.getView().showConfirm(riskMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));
    }


    private void confirmMoney(List<Long> pkIds, BigDecimal ybtse){
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_DECLARE,this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消","DirectDeclarePlugin_0","taxc-bdtaxr-base", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认","DirectDeclarePlugin_1","taxc-bdtaxr-base", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        Map<String,Object> customValueMap = new HashMap<String,Object>();
        customValueMap.put("declarePkIds",pkIds);
        customValueMap.put("ybtse",ybtse.toString());
        // Rounding applies to the message only. Three records summing to 1234.565 show as 3 and
        // 1234.57, while the custom value keeps the unrounded string.
        String moneryMsg = String.format(
                ResManager.loadKDString("您已选中%1$s份申报表，应交税金合计%2$s，发送申报后无法撤销，确定申报吗？",
                        "DirectDeclarePlugin_2", "taxc-bdtaxr-base", new Object[0]),
                pkIds.size(),ybtse.setScale(2, RoundingMode.HALF_UP));
        this.getView().showConfirm(moneryMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));
    }

    private void confirmDialog(List<Long> pkIds, BigDecimal ybtse,String dialogMsg,String checkRequestId){
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_DIALOG,this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消","DirectDeclarePlugin_0","taxc-bdtaxr-base", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认","DirectDeclarePlugin_1","taxc-bdtaxr-base", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        Map<String,Object> customValueMap = new HashMap<String,Object>();
        customValueMap.put("declarePkIds",pkIds);
        customValueMap.put("ybtse",ybtse.toString());
        customValueMap.put(CHECK_REQUEST,checkRequestId);
        this.getView().showConfirm(dialogMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));
    }

    private void validateDeclare(List<DynamicObject> declareDyns,String checkRequestId) {
        // The total starts at zero and adds each record's bqybtse, so 100.10 and 50.005 give
        // 150.105. The ids are collected in the same loop for the service call.
        BigDecimal totalBqybtse = BigDecimal.valueOf(0.0);
        List<Long> declarePkIds = new ArrayList<>(8);
        for (DynamicObject declare : declareDyns) {

            totalBqybtse = totalBqybtse.add(declare.getBigDecimal("bqybtse"));
            declarePkIds.add(declare.getLong("id"));
        }
        //收集异常信息
        List<Map<String, Object>> riskInfos = DirectDeclareServiceHelper.validateDeclareData(declarePkIds).getData();
        //失败
        List<String> failList = new ArrayList<>(8);

        List<String> riskList = new ArrayList<>(8);

        List<String> dialogList = new ArrayList<>(8);

        // One record can set several flags at once, and each set flag adds its message to its own
        // list. These lists decide which stage below is reached.
        for (Map<String, Object> info :riskInfos){

            Boolean isRisk = (Boolean)info.get("isrisk");
            String riskMsg = (String)info.get("riskmsg");

            Boolean isfail = (Boolean)info.get("isfail");
            String failMsg = (String)info.get("failmsg");

            Boolean isdialog = (Boolean)info.get("isdialog");
            String dialogMsg = (String)info.get("dialogmsg");

            if (isRisk){
                riskList.add(riskMsg);
            }
            if(isfail){
                failList.add(failMsg);

            }
            if (isdialog){
                dialogList.add(dialogMsg);
            }
        }

        // Failures come first: one failing record blocks the whole batch before any confirm box is
        // shown, and no step is marked passed.
        if (failList.size()>0){
            showTip(ResManager.loadKDString("操作失败","DirectDeclarePlugin_3","taxc-bdtaxr-base", new Object[0]), failList);
            return;
        }

        // Risk is checked before dialog, and each stage is skipped once it is marked passed for
        // this request id. After the risk box is accepted, the rerun moves on to the dialog check
        // or the total-tax box.
        if (riskList.size()>0 && !getCheckedIfPassed(checkRequestId,CONFIRMKEY_RISK)){
            StringBuilder riskDetail = new StringBuilder();
            for (String msg:riskList){
                riskDetail.append(msg).append(SEPARATOR);
            }
            confirmRisk(declarePkIds,totalBqybtse,riskDetail.toString(),checkRequestId);
            return;
        }

        if (dialogList.size()>0 && !getCheckedIfPassed(checkRequestId,CONFIRMKEY_DIALOG)){
            StringBuilder dialogDetail = new StringBuilder();
            for (String msg:dialogList){
                dialogDetail.append(msg).append(SEPARATOR);
            }
            confirmDialog(declarePkIds,totalBqybtse,dialogDetail.toString(),checkRequestId);
            return;
        }
        //要求显示本次应交税金合计额，并进行确认
        confirmMoney(declarePkIds,totalBqybtse);
    }

    private void sendTask(List<DynamicObject> declares){
        List<Long> declareIds = declares.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
        List<Map<String, Object>> executeInfos = DirectDeclareServiceHelper.sendTask(declareIds).getData();
        int totalSize = executeInfos.size();
        int failSize = 0;
        List<String> faildetail = new ArrayList<>();
        for (Map<String, Object> info : executeInfos) {

            Boolean isfail = (Boolean) info.get("isfail");

            // The success count is total minus failures, so 4 results with 1 failure give
            // showTaskInfo 4, 3 and 1.
            if (isfail) {
                failSize++;
                String failmsg = (String) info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        showTaskInfo(totalSize, totalSize - failSize, failSize,
                ResManager.loadKDString("失败原因：未配置通道的记录无法支持直连申报","DirectDeclarePlugin_4","taxc-bdtaxr-base", new Object[0]),
                faildetail);

    }

    private boolean getCheckedIfPassed(String requestId,String checkKey){
        // The key is the request id, an underscore and the step id, so id abc gives
        // abc_risk_confirm. Only the value "passed" counts as accepted, which means a missing
        // entry leaves the step open.
        String key = requestId + "_" + checkKey;
        String ifPassed = getPageCache().get(key);
        return "passed".equals(ifPassed);
    }

    private void setCheckedPassed(String requestId,String checkKey){
        String key = requestId + "_" + checkKey;
        getPageCache().put(key,"passed");
    }

}
