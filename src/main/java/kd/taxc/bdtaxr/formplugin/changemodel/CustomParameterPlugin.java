/*
 * Edits a list of method parameters, one "entryentity" row each with name, type, value and
 * description. afterCreateNewData fills the rows from a "customparameter" list of maps keyed
 * "name", "type", "val" and "description". Clicking a row's value field when its type is
 * "jsonarray" opens the "bdtaxr_customjson" form in a modal, seeded with the current value parsed
 * as a map. closedCallBack writes the returned map back as JSON. OK turns every row into a
 * MethodParameter, returns the list to the parent and closes.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.pojo.MethodParameter;

/**
 * 自定义方法参数类型变更插件
 *
 */
public class CustomParameterPlugin extends AbstractFormPlugin {
    /**
     * 参数值 parmvalue
     */
    public static final String PARMVALUE = "parmvalue";
    /**
     * 参数类型 parmtype
     */
    public static final String PARMTYPE = "parmtype";
    /**
     * 描述 description
     */
    public static final String DESCRIPTION = "description";
    /**
     * 参数名称 parmname
     */
    public static final String PARMNAME = "parmname";

    /**
     * 注册事件监听
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        // 父类注册
        super.registerListener(e);
        // A click on the parameter value field opens the JSON editor, and "btnok" returns the
        // result.
        this.addClickListeners(new String[]{PARMVALUE, "btnok"});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 获得父页面传入自定义参数
        Object customParameter = this.getView().getFormShowParameter().getCustomParam("customparameter");
        IDataModel model = this.getModel();
        // Anything other than a List is ignored, leaving the grid empty. Each element is cast to a
        // map without a check.
        if (customParameter instanceof java.util.List) {
            List<Map<String, Object>> customParameterList = (List) customParameter;
            customParameterList.forEach(methodParameter -> {
                int rowId = model.createNewEntryRow("entryentity");
                // Rows follow list order, and the map keys differ from the field names: "name"
                // fills parmname and "val" fills parmvalue.
                model.setValue(PARMNAME, methodParameter.get("name"), rowId);
                model.setValue(PARMTYPE, methodParameter.get("type"), rowId);
                model.setValue(PARMVALUE, methodParameter.get("val"), rowId);
                model.setValue(DESCRIPTION, methodParameter.get("description"), rowId);
            });
        }
    }

    /**
     * 单击事件
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        // The type here and the value written in closedCallBack are read and set without a row
        // index, so both act on the model's current entry row.
        if (PARMVALUE.equals(key)) {
            // 判断参数类型，
            String parmtype = (String) this.getModel().getValue(PARMTYPE);
            // 目前只支持参数类型为Json的类型
            if (!"jsonarray".equals(parmtype)) {
                return;
            }
            FormShowParameter jsonParameter = new FormShowParameter();
            jsonParameter.getOpenStyle().setShowType(ShowType.Modal);
            jsonParameter.setFormId("bdtaxr_customjson");
            // The action id "customjson" is the one closedCallBack checks before it uses the
            // returned data.
            jsonParameter.setCloseCallBack(new CloseCallBack(this, "customjson"));
            jsonParameter.setHasRight(true);
            // 获得之前录入的值
            String parmValue = (String) this.getModel().getValue(PARMVALUE);
            // 获取数据
            if (!"".equals(parmValue)) {
                jsonParameter.setCustomParam("jsonparameter", JSON.parseObject(parmValue, Map.class));
            }
            this.getView().showForm(jsonParameter);
        } else if ("btnok".equals(key)) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            // Builds one MethodParameter per row, in row order, from the row's name, type, value
            // and description.
            List<MethodParameter> entryList = entryEntity.stream().map(row -> new MethodParameter(row.getString(PARMNAME), row.getString(PARMTYPE), row.getString(PARMVALUE), row.getString(DESCRIPTION))).collect(Collectors.toList());
            this.getView().returnDataToParent(entryList);
            this.getView().close();
        }
    }

    /***
     * 关闭事件回调
     * @param evt
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        if (!"customjson".equals(actionId)) {
            return;
        }
        // The JSON editor returns a Map from its OK button, so that is the type cast here.
        Map<String, Object> result = (Map) evt.getReturnData();
        // 返回数据不为空且内容大于0时回写参数值
        if (result != null && result.size() > 0) {
            this.getModel().setValue(PARMVALUE, SerializationUtils.toJsonString(result));
        }
    }
}
