/*
 * Runs the list's void-declaration operation. After the btn_undo operation runs, it checks the
 * license and the selection, then loads the selected declaration records. It asks
 * CancelDeclareServiceHelper whether each record may be voided and then asks the user to confirm.
 * Confirmation arrives in confirmCallBack, which reloads the records from the ids carried in the
 * box's custom value, sends the void task, reports failures and refreshes the list. The same key
 * btn_undo serves as the operation key, the confirm callback id and the control whose visibility
 * afterBindData sets.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
import kd.taxc.bdtaxr.common.helper.tsate.CancelDeclareServiceHelper;

public class CancelDeclarePlugin extends TsateBaseDeclarePlugin{

    private static Log LOGGER = LogFactory.getLog(CancelDeclarePlugin.class);

    /**
     * This key is used three ways: it is matched against the operation key, passed as the confirm
     * callback id, and used as the control key that btnSetting shows or hides. Changing it changes
     * all three.
     */
    private final static String BTN_CANCEL = "btn_undo";
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Only this operation key starts the void flow; any other operation stops after the base
        // handler.
        if (afterDoOperationEventArgs.getOperateKey().equals(BTN_CANCEL)){
            cancelOperation();
        }
    }

    private void cancelOperation() {
        if (!checkTsateLicense()){
            return;
        }
        // The list starts empty and is handed first to validSelected and then to getSelectedData,
        // so the same list instance links the selection check to the data load.
        List<Long> declareIds = new ArrayList<>(8);
        if (!validSelected(declareIds)) {//验证选择
            return;
        }
        //获取所选申报表数据
        List<DynamicObject> declareDyns = getSelectedData(declareIds);
        //验证法申报表条件
        if (!validateData(declareDyns)) {
            return;
        }
        //执行申报作废操作
        undo(declareDyns);
    }

    private boolean validateData(List<DynamicObject> declares){
        List<Long> declareIds =  new ArrayList<>(8);
        for (DynamicObject declare : declares){
            declareIds.add(declare.getLong("id"));
        }
        // The service data maps a declaration id to a message for each record that cannot be
        // voided. An empty map lets every record pass; a single entry blocks the whole batch and
        // shows all messages together.
        Map<Long,String> validateInfos = CancelDeclareServiceHelper.validateCancelData(declareIds).getData();
        if (validateInfos.size()>0){
            List<String> erros = new ArrayList<>(8);
            erros.addAll(validateInfos.values());
            showTip(ResManager.loadKDString("操作失败","CancelDeclarePlugin_0","taxc-bdtaxr-base", new Object[0]), erros);
            return false;
        }else{
            return true;
        }
    }


    public void afterBindData(EventObject e) {
        btnSetting();
    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        String callBackId = event.getCallBackId();

        if (!BTN_CANCEL.equals(callBackId)){
            return;
        }

        // Cancel, or closing the box, does nothing; only Yes proceeds.
        if (event.getResult() != MessageBoxResult.Yes) {
            return;
        }
        String customVaule = event.getCustomVaule();
        JSONObject jsonObject = JSONObject.parseObject(customVaule);
        // The ids are read back from the JSON that undoConfirmTips stored under declarePkIds,
        // because the local list from the earlier call is not available in the callback.
        List<Long> ids = (List<Long>) jsonObject.get("declarePkIds");

        List<DynamicObject> declares = getSelectedData(ids);
        //执行作废申报任务
        sendTask(declares);

        // 刷新
        BillList billlist = this.getControl("billlistap");
        // The refresh runs even when some tasks failed, because failures are reported through
        // showTaskInfo rather than stopping the method.
        billlist.refresh();

    }

    private void undo(List<DynamicObject> declares) {
        List<Long> declarePkIds = new ArrayList<>(8);
        StringBuilder detailMsg = new StringBuilder();
        for (DynamicObject declare : declares) {
            // Each record adds one line ending with SEPARATOR, and together these lines form the
            // detail text of the confirm box.
            detailMsg.append(getDeclareDescr(declare)).append(ResManager.loadKDString(" 已申报成功","CancelDeclarePlugin_1","taxc-bdtaxr-base", new Object[0])).append(SEPARATOR);
            declarePkIds.add(declare.getLong("id"));
        }

        undoConfirmTips(detailMsg.toString(), declarePkIds);

    }


    private void undoConfirmTips(String details,List<Long> pkIds){
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(BTN_CANCEL,this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "CancelDeclarePlugin_2", "taxc-bdtaxr-base", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "CancelDeclarePlugin_3", "taxc-bdtaxr-base", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        // The number inserted is the count of ids, so three selected records show 3 in the
        // message.
        String msg = String.format(ResManager.loadKDString("您已选中%s份申报表已申报成功，确定要作废该申报记录吗？","CancelDeclarePlugin_4", "taxc-bdtaxr-base", new Object[0]),pkIds.size());
        Map<String,Object> customValueMap = new HashMap<String,Object>();
        customValueMap.put("declarePkIds",pkIds);
        this.getView().showConfirm(msg, details, options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));
    }

    /**
     * 按钮状态控制
     */
    private void btnSetting() {
        List<Long> orgIds = getOrgFromFilter();
        // The button is visible only when the service reports support for the organisations taken
        // from the list filter. This is re-evaluated on each data bind.
        boolean support = CancelDeclareServiceHelper.support(orgIds).getData();
        this.getView().setVisible(support,BTN_CANCEL);
    }

    private void sendTask(List<DynamicObject> declares){
        List<Long> declareIds = declares.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
        List<Map<String, Object>> executeInfos = CancelDeclareServiceHelper.sendTask(declareIds).getData();
        // The success count is total minus failures: 5 results of which 2 have isfail true give
        // showTaskInfo 5, 3 and 2, plus the two failure messages.
        int totalSize = executeInfos.size();
        int failSize = 0;
        List<String> faildetail = new ArrayList<>();
        for (Map<String, Object> info : executeInfos) {

            Boolean isfail = (Boolean) info.get("isfail");

            if (isfail) {
                failSize++;
                String failmsg = (String) info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        showTaskInfo(totalSize, totalSize - failSize, failSize,
                ResManager.loadKDString("未配置申报通道的记录无法执行申报作废","CancelDeclarePlugin_5","taxc-bdtaxr-base", new Object[0]),
                faildetail);
    }


}
