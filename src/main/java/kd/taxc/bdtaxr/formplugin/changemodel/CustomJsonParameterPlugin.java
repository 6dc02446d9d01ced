/*
 * Edits a set of name/value pairs as rows of an entry grid. afterCreateNewData turns the
 * "jsonparameter" map passed by the opening form into one "entryentity" row per pair. The OK
 * button collects the rows back into a map, returns it to the opening form and closes this one.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Button;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 自定义Json类型参数插件 处理逻辑
 *
 */
public class CustomJsonParameterPlugin extends AbstractFormPlugin {
    /**
     * 初始化
     */
    @Override
    public void initialize() {
        // Listeners are added in initialize on both buttons; click() acts only on "btnok", so any
        // other button returns there without doing anything.
        Button btnOk = this.getView().getControl("btnok");
        btnOk.addClickListener(this);
        Button btnExit = this.getView().getControl("btncancel");
        btnExit.addClickListener(this);
    }

    /**
     * 事件处理
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        Button btn = (Button) evt.getSource();
        if (!btn.getKey().equals("btnok")) {
            return;
        }
        // 将内容保存到Map中，并关闭返回
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        // A later row whose parmname repeats an earlier one overwrites it, so two rows named "a"
        // return a single "a" holding the last value.
        Map<String, String> parameter = new HashMap<>(16);
        entryEntity.forEach(row -> {
            String parmName = row.getString("parmname");
            String parmVal = row.getString("parmval");
            parameter.put(parmName, parmVal);
        });
        // The map goes to the opening form's close callback. The close happens after the return so
        // the data is sent first.
        this.getView().returnDataToParent(parameter);
        this.getView().close();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
       // 获得父页面传入的自定义参数
        Object jsonParameter = this.getView().getFormShowParameter().getCustomParam("jsonparameter");
        IDataModel model = this.getModel();
        // Any value that is not a Map is ignored, and the grid starts empty.
        if (jsonParameter != null && jsonParameter instanceof Map) {
            Map<String, String> parameter = (Map) jsonParameter;
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                int rowId = model.createNewEntryRow("entryentity");
                model.setValue("parmname", entry.getKey(), rowId);
                model.setValue("parmval", entry.getValue(), rowId);
            }
        }
    }
}
