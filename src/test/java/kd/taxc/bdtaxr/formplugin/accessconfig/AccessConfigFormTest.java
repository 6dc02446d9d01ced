/*
 * Drives the access configuration plug-in through a stub FormView as a user would: it opens the
 * t_accessconfig form with an org and a rule type, then adds one entry row. setUp saves an enabled
 * data source table with one amount entry, plus a disabled table. It also saves three field
 * records for the enabled table: amount, endlocal with a subname, and remark, which is not an
 * amount. The tests check the F7 lists, the values the plug-in fills in as fields change, and the
 * data that comes back from its child pages.
 */
package kd.taxc.bdtaxr.formplugin.accessconfig;

import static kd.taxc.bdtaxr.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;

/** An access-rule form on the access configuration plug-in, used as a person would. */
class AccessConfigFormTest {

    private long org;
    private long table;
    private long amount;
    private long endlocal;
    private FormView view;
    private IDataModel model;

    @BeforeEach
    void setUp() {
        Store.clear();
        org = save("bos_org", "number", "O");
        table = save("tctb_custom_datasource", "name", "余额表", "entityname", "t_biz", "enable", "1",
                "entryentity+", "entryentity.fieldname", "amount", "entryentity.isamount", true, "entryentity.accesslogic", "bnlj");
        save("tctb_custom_datasource", "name", "停用", "entityname", "t_biz", "enable", "0");
        // This field record reuses the pk of the table's entry row, and the test expects that
        // entry's accesslogic bnlj to apply when the field is chosen.
        amount = save("tctb_datasource_entry", "id", BusinessDataServiceHelper.loadSingle(table, "tctb_custom_datasource")
                .getDynamicObjectCollection("entryentity").get(0).getPkValue(), "tableid", table, "fieldname", "amount", "isamount", true);
        endlocal = save("tctb_datasource_entry", "tableid", table, "fieldname", "endlocal", "fieldsubname", "gl_balance", "isamount", true);
        save("tctb_datasource_entry", "tableid", table, "fieldname", "remark", "isamount", false);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("t_accessconfig");
        parameter.setCustomParam("orgid", org);
        parameter.setCustomParam("ruletype", "public");
        view = FormView.open(parameter);
        model = view.getModel();
        // Every test works on row 0, the row this operation adds.
        view.invokeOperation("newentry");
    }

    @Test
    void pickTableAndAmountField() {
        assertEquals(org, model.getDataEntity().getDynamicObject("org").getPkValue());
        assertEquals("public", model.getValue("ruletype"));
        BasedataEdit amountfield = view.getControl("amountfield");
        // Before a table is chosen, the amount field F7 opens nothing and shows a tip, while the
        // table F7 offers only the enabled table.
        assertNull(amountfield.showF7());
        assertEquals("请先选择数据源。", view.getTips().get(0));
        assertEquals(Collections.singletonList(table), ((BasedataEdit) view.getControl("table")).showF7());

        model.setValue("table", table, 0);
        // Choosing the table sets the base data type of the amount field and leaves absolute
        // false.
        assertEquals("tctb_datasource_entry", model.getValue("basedatatype", 0));
        assertEquals(false, model.getValue("absolute", 0));
        // Only the table's two amount fields are offered; remark is left out.
        assertEquals(Arrays.asList(amount, endlocal), amountfield.showF7());
        model.setValue("amountfield", amount, 0);
        // For amount, absolute stays false and the advanced configuration comes from its bnlj
        // accesslogic.
        assertEquals(false, model.getValue("absolute", 0));
        assertEquals("本年累计", model.getValue("advancedconf", 0));
        assertEquals("{\"accesslogic\":\"bnlj\"}", model.getValue("advancedconfjson", 0));
        // endlocal has a subname; choosing it turns absolute true and sets a different label.
        model.setValue("amountfield", endlocal, 0);
        assertEquals(true, model.getValue("absolute", 0));
        assertEquals("本期合计", model.getValue("advancedconf", 0));
    }

    @Test
    void setFilterConditionThroughItsPage() {
        // Without a table, the setting operation returns null and only shows the tip.
        assertNull(view.invokeOperation("setting"));
        assertEquals("请先选择数据源。", view.getTips().get(0));
        model.setValue("table", table, 0);
        view.invokeOperation("setting");
        // The filter page is given the table id and the org id, the latter as text.
        FormView page = view.child("bdtaxr_filterconditions");
        assertEquals(table, page.getFormShowParameter().getCustomParam("entityId"));
        assertEquals(String.valueOf(org), page.getFormShowParameter().getCustomParam("orgid"));
        Map<String, Object> filter = new HashMap<>();
        filter.put("filterdescription", "金额 > 8");
        filter.put("filtervalue", "{\"FilterRow\":[]}");
        // The description and value returned from the page are expected to land in filtercondition
        // and conditionjson.
        page.returnDataToParent(filter);
        page.close();
        assertEquals("金额 > 8", model.getValue("filtercondition", 0));
        assertEquals("{\"FilterRow\":[]}", model.getValue("conditionjson", 0));
    }

    @Test
    void setAdvancedConfiguration() {
        model.setValue("table", table, 0);
        model.setValue("datatype", "yjjsflqs", 0);
        view.invokeOperation("setadvancedconf");
        Map<String, Object> conf = new HashMap<>();
        conf.put("advancedconf", "本年累计");
        conf.put("advancedconfjson", "{\"accesslogic\":\"bnlj\"}");
        conf.put("vatrate", new BigDecimal("0.13"));
        conf.put("yzvatrate", new BigDecimal("0.09"));
        FormView dialog = view.child("bdtaxr_advancedconf");
        dialog.returnDataToParent(conf);
        dialog.close();
        // The returned label and both rates are expected to land in the row's own fields.
        assertEquals("本年累计|0.13|0.09", model.getValue("advancedconf", 0) + "|" + model.getValue("vatrate", 0) + "|" + model.getValue("yzvatrate", 0));
        view.invokeOperation("setadvancedconf");
        // Opening the dialog a second time passes the stored vatrate back in as a custom
        // parameter.
        assertEquals(new BigDecimal("0.13"), view.child("bdtaxr_advancedconf").getFormShowParameter().getCustomParam("vatrate"));
    }
}
