/*
 * Helpers a rule-template form plugin calls while editing the data-source rows of its entryentity
 * grid. setRuleConfig narrows the F7 lookups. The table field lists only sources whose enable is
 * 1. Any other field lists the amount fields of the source chosen on the current row, and the
 * lookup is refused while no source is chosen. setAdvanceConfDefaultValue writes a row's default
 * fetch logic both as a display name and as JSON. operationConfigClick opens the
 * bdtaxr_advancedconf modal, seeded from an AdvanceConfDto.
 */
package kd.taxc.bdtaxr.business.ruletemplate;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;

/**
 * 取数规则模板：数据源和取数字段的选择范围、高级配置（取数逻辑）
 */
public class RuleTemplateBusiness {

    /**
     * 按数据源字段的取数逻辑（未设置时为本期合计）写入高级配置的默认值
     */
    public static void setAdvanceConfDefaultValue(IDataModel model, int row, DynamicObject table, DynamicObject field,
                                                  String advConfKey, String advConfJsonKey) {
        // A blank accesslogic on the field falls back to the TOTAL code, so the row always gets a
        // value.
        String accesslogic = StringUtils.defaultIfBlank(field.getString("accesslogic"), RuleConfigEnum.TOTAL.getRuleConfigCode());
        model.setValue(advConfKey, RuleConfigEnum.getRuleConfigName(accesslogic), row);
        // The JSON holds one accesslogic entry, the same code whose display name was just written
        // on this row.
        model.setValue(advConfJsonKey, SerializationUtils.toJsonString(Collections.singletonMap("accesslogic", accesslogic)), row);
    }

    /**
     * 数据源只列启用的；取数字段只列当前行数据源的金额字段，未选数据源时不能选
     */
    public static void setRuleConfig(BeforeF7SelectEvent event, IDataModel model, IFormView view) {
        // The cast relies on the lookup opening a list form.
        ListShowParameter list = (ListShowParameter) event.getFormShowParameter();
        // The table lookup is filtered only by enable and returns before the current-row check
        // below.
        if ("table".equals(event.getProperty().getName())) {
            list.getListFilterParameter().getQFilters().add(new QFilter("enable", "=", "1"));
            return;
        }
        // Reads the source on the entryentity row being edited, since the field list depends on
        // it.
        DynamicObject table = (DynamicObject) model.getValue("table", model.getEntryCurrentRowIndex("entryentity"));
        if (table == null) {
            view.showTipNotification(ResManager.loadKDString("请先选择数据源。", "RuleTemplateBusiness_0", "taxc-bdtaxr-base"));
            // Cancelling keeps the lookup list from opening at all.
            event.setCancel(true);
            return;
        }
        // Only fields of this source whose isamount flag is true are offered.
        list.getListFilterParameter().getQFilters().add(new QFilter("tableid", "=", table.getPkValue()).and(new QFilter("isamount", "=", true)));
    }

    /**
     * 打开高级配置，关闭时回到插件的 setadvancedconf
     */
    public static void operationConfigClick(IDataModel model, IFormView view, AdvanceConfDto advanceConfDto, BeforeDoOperationEventArgs args,
                                            EntryGrid entryGrid, AbstractFormPlugin plugin) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bdtaxr_advancedconf");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("advancedconfjson", advanceConfDto.getAdvancedconfjson());
        parameter.setCustomParam("datatype", advanceConfDto.getDatatype());
        parameter.setCustomParam("vatrate", advanceConfDto.getVatrate());
        // When the modal closes, the plugin's close callback receives action id setadvancedconf
        // and must apply the returned configuration there.
        parameter.setCloseCallBack(new CloseCallBack(plugin, "setadvancedconf"));
        view.showForm(parameter);
    }
}
