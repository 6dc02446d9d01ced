/*
 * Opens the change model form in a stub view and uses it like a person would: picking the source
 * and change bills and mapping their fields, setting the area filter, registering plug-ins,
 * editing validation rules and extended parameters, and enabling or disabling the model. setUp
 * empties the store and saves two entity objects and two form metas, with M2's inheritpath
 * pointing at M1; with these records the change bill picker offers t_x once t_src is the source.
 * Most tests call pickBills first, and enabling needs a saved model with a number.
 * pickedEntryFieldIsCopiedByTheChange follows the whole chain: a saved, enabled model drives a
 * real bizchange that copies the mapped field.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.stub.FormView;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.TestData;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;

/** The change model form and its dialogs, opened and used as a person would. */
class ChangeModelFormTest {

    /**
     * A new, unsaved change model form, opened again before every test; model is its data model.
     */
    private FormView view;
    private IDataModel model;

    @BeforeEach
    void setUp() {
        // Starts each test from an empty store, so lookups such as the change model for a source
        // bill see only the records saved here.
        Store.clear();
        TestData.save("bos_entityobject", "id", "t_src");
        TestData.save("bos_entityobject", "id", "t_x");
        TestData.save("bos_formmeta", "id", "M1", "number", "t_src", "inheritpath", "", "istemplate", false);
        TestData.save("bos_formmeta", "id", "M2", "number", "t_x", "inheritpath", "/M1", "istemplate", false);
        // A null key opens the form for a new record.
        view = TestData.bill("bdtaxr_changemodel", null);
        model = view.getModel();
    }

    /**
     * The source must be set before the change bill, because the change bill picker refuses until
     * a source is chosen; setting the change bill fills the mapping rows.
     */
    private void pickBills() {
        model.setValue("srcbill", "t_src");
        model.setValue("xbill", "t_x");
    }

    /**
     * Scans the mapping rows in order and returns the index of the first one whose targetfield
     * matches, or -1 when none does (as for creator).
     */
    private int mappingRow(String targetField) {
        DynamicObjectCollection rows = model.getEntryEntity("mappingentity");
        for (int i = 0; i < rows.size(); i++) {
            if (targetField.equals(rows.get(i).getString("targetfield"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a one-row filter; the value is wrapped in a single-element list, and the result is
     * used for both the area filter and a validation condition.
     */
    private static FilterCondition condition(String field, String compare, Object value) {
        SimpleFilterRow row = new SimpleFilterRow();
        row.setFieldName(field);
        row.setCompareType(compare);
        row.setValue(Collections.singletonList(value));
        FilterCondition condition = new FilterCondition();
        condition.getFilterRow().add(row);
        return condition;
    }

    @Test
    void configureSourceAndChangeBillAndTheirFieldMappings() {
        BasedataEdit xbill = view.getControl("xbill");
        // Before a source is picked the picker returns null and posts a tip.
        assertNull(xbill.showF7());
        assertEquals("选择变更单前，请先选择变更单据。", view.getTips().get(0));
        model.setValue("srcbill", "t_src");
        assertEquals(Collections.singletonList("t_x"), xbill.showF7());

        // Setting the change bill fills 28 mapping rows with target fields and captions; creator
        // is not among them, and each row starts with a clear link.
        model.setValue("xbill", "t_x");
        DynamicObjectCollection rows = model.getEntryEntity("mappingentity");
        assertEquals(28, rows.size());
        assertEquals(-1, mappingRow("creator"));
        DynamicObject qty = rows.get(mappingRow("qty"));
        assertEquals("单据头.数量", qty.getString("targetfieldname"));
        assertEquals("clear", qty.getString("clearsourcefield"));
        assertEquals("明细.单价", rows.get(mappingRow("price")).getString("targetfieldname"));

        // Auto-match sets the source field where the keys match (qty to qty) but leaves
        // sourcebillid unmapped.
        view.itemClick("btn_automatchfield");
        assertEquals("qty", qty.getString("sourcefield"));
        assertEquals("单据头.数量", qty.getString("sourcefieldname"));
        assertNull(rows.get(mappingRow("sourcebillid")).getString("sourcefield"));

        // Picking by hand: clicking the caption cell of the focused row opens the field picker,
        // whose tree includes the entry field subqty but not remark; returning price fills both
        // the key and the caption.
        int price = mappingRow("price");
        ((EntryGrid) view.getControl("mappingentity")).rowClick(price);
        view.click("sourcefieldname");
        FormView picker = view.child("botp_selectfield");
        String tree = (String) picker.getFormShowParameter().getCustomParam("treenodes");
        assertTrue(tree.contains("\"subqty\"") && !tree.contains("\"remark\""));
        picker.returnDataToParent("price");
        picker.close();
        assertEquals("price", rows.get(price).getString("sourcefield"));
        assertEquals("明细.单价", rows.get(price).getString("sourcefieldname"));

        ((EntryGrid) view.getControl("mappingentity")).hyperLinkClick("clearsourcefield", price);
        // The clear link resets the key to null but the caption to an empty string.
        assertNull(rows.get(price).getString("sourcefield"));
        assertEquals("", rows.get(price).getString("sourcefieldname"));

        // Changing the source clears the chosen change bill and every mapping row, and the area
        // filter switches to the new source entity.
        model.setValue("srcbill", "t_x");
        assertNull(model.getValue("xbill"));
        assertEquals(0, model.getEntryRowCount("mappingentity"));
        assertEquals("t_x", ((FilterGrid) view.getControl("areafilter")).getEntityNumber());
    }

    @Test
    void pickedEntryFieldIsCopiedByTheChange() {
        pickBills();
        model.setValue("number", "CM1");
        view.itemClick("btn_automatchfield");
        ((EntryGrid) view.getControl("mappingentity")).rowClick(mappingRow("price"));
        view.click("sourcefieldname");
        view.child("botp_selectfield").returnDataToParent("price");
        view.child("botp_selectfield").close();
        // Write-back is switched on, and the model is saved before it is enabled, because enabling
        // an unsaved model is refused.
        model.setValue("canwriteback", true);
        view.itemClick("barsave");
        view.itemClick("barenable");

        // The source has one entry row priced 1, so a copied price can be told apart from an empty
        // one.
        long src = TestData.save("t_src", "number", "N1", "status", "C", "changestatus", "A", "entryentity+", "entryentity.price", BigDecimal.ONE);
        // The change runs through the operation service, so no confirm dialog is involved.
        assertTrue(OperationServiceHelper.executeOperate("bizchange", "t_src", new Object[]{src}, OperateOption.create()).isSuccess());
        // Loads the change bill whose change status is not D; compareTo checks the copied price
        // without regard to scale.
        DynamicObject x = BusinessDataServiceHelper.loadSingle("t_x", "id", new QFilter[]{new QFilter("changestatus", "!=", "D")});
        assertEquals(0, BigDecimal.ONE.compareTo(x.getDynamicObjectCollection("entryentity").get(0).getBigDecimal("price")));
    }

    @Test
    void areaConditionIsStoredOnSaveAndShownOnReopening() {
        model.setValue("srcbill", "t_src");
        FilterGrid grid = view.getControl("areafilter");
        // The filter columns include the entry field entryentity.price as well as header fields.
        assertTrue(grid.getFilterColumns().stream().anyMatch(c -> "entryentity.price".equals(c.get("fieldName"))));
        grid.SetValue(condition("qty", ">", 10));
        model.setValue("number", "CM1");
        // Saving stores the filter as JSON in areaconditionjson_tag, and reopening the saved model
        // rebuilds the filter row from it.
        assertTrue(view.invokeOperation("save").isSuccess());
        assertTrue(((String) model.getValue("areaconditionjson_tag")).contains("qty"));

        FormView reopened = TestData.bill("bdtaxr_changemodel", model.getDataEntity().getPkValue());
        SimpleFilterRow row = ((FilterGrid) reopened.getControl("areafilter")).getFilterGridState().getFilterCondition().getFilterRow().get(0);
        assertEquals("qty", row.getFieldName());
        assertEquals(">", row.getCompareType());
    }

    @Test
    void addAndModifyModelPlugins() {
        // Modify with no plug-in row opens no dialog.
        view.itemClick("barmodifyplugin");
        assertNull(view.child("ide_registerplugin"));
        view.itemClick("baraddplugin");
        Map<String, Object> plugin = new HashMap<>();
        plugin.put("ClassName", "x.TestXBillService");
        plugin.put("Enabled", true);
        plugin.put("Description", "d");
        // The dialog returns a map; row 0 takes its class name and enabled flag, and plugintype is
        // set to "0".
        view.child("ide_registerplugin").returnDataToParent(plugin);
        view.child("ide_registerplugin").close();
        assertEquals("x.TestXBillService", model.getValue("classname", 0));
        assertEquals(true, model.getValue("pluginenable", 0));
        assertEquals("0", model.getValue("plugintype", 0));

        // Modify passes the row's plug-in to the dialog as custom param "plugin"; the edited map
        // updates the row and rewrites pluginjson, whose key is className.
        view.itemClick("barmodifyplugin");
        FormView dialog = view.child("ide_registerplugin");
        assertEquals("x.TestXBillService", ((Map<?, ?>) dialog.getFormShowParameter().getCustomParam("plugin")).get("ClassName"));
        plugin.put("ClassName", "x.Other");
        plugin.put("Enabled", false);
        dialog.returnDataToParent(plugin);
        dialog.close();
        assertEquals("x.Other", model.getValue("classname", 0));
        assertEquals(false, model.getValue("pluginenable", 0));
        assertEquals("x.Other", JSON.parseObject((String) model.getValue("pluginjson", 0)).getString("className"));

        // The JS plug-in button adds no row here, so the count stays at 1.
        view.itemClick("baraddjsplugin");
        assertEquals(1, model.getEntryRowCount("pluginentity"));
    }

    @Test
    void addEditEnableAndDisableValidationRules() {
        // Adding a rule before the bills are picked is refused with a tip.
        view.itemClick("btnadd");
        assertEquals("请先选择变更单据。", view.getTips().get(0));
        pickBills();
        view.itemClick("btnadd");
        FormView edit = view.child("bdtaxr_validationedit");
        FormView option = edit.child("ide_validateopt");
        edit.getModel().setValue("desc", "r1");
        // OK without a message keeps the dialog open and posts a tip.
        edit.click("buttonok");
        assertEquals("请输入提示信息。", edit.getTips().get(0));
        assertFalse(edit.isClosed());
        option.getModel().setValue("message", "数量须大于10");
        ((FilterGrid) option.getControl("condition")).SetValue(condition("qty", ">", 10));
        edit.click("buttonok");
        assertTrue(edit.isClosed());
        // The saved rule is JSON: Enabled true, Description keyed by zh_CN, and LevelId "2".
        JSONObject rule = JSON.parseObject((String) model.getValue("validconditionjson_tag", 0));
        assertEquals("r1", model.getValue("desc", 0));
        assertEquals(true, rule.getBoolean("Enabled"));
        assertEquals("r1", rule.getJSONObject("Description").getString("zh_CN"));
        assertEquals("2", rule.getString("LevelId"));

        // Edit reloads the stored description and message; saving keeps the rule's Id and its
        // condition on qty.
        view.itemClick("btnedit");
        edit = view.child("bdtaxr_validationedit");
        assertEquals("r1", edit.getModel().getValue("desc"));
        assertEquals("数量须大于10", edit.child("ide_validateopt").getModel().getValue("message"));
        edit.getModel().setValue("desc", "r2");
        edit.click("buttonok");
        JSONObject edited = JSON.parseObject((String) model.getValue("validconditionjson_tag", 0));
        assertEquals("r2", model.getValue("desc", 0));
        assertEquals(rule.getString("Id"), edited.getString("Id"));
        assertEquals("qty", edited.getJSONObject("Condition").getJSONArray("FilterRow").getJSONObject(0).getString("FieldName"));

        // Toggling isenable on a row rewrites Enabled inside that row's rule JSON.
        model.setValue("isenable", false, 0);
        assertFalse(JSON.parseObject((String) model.getValue("validconditionjson_tag", 0)).getBoolean("Enabled"));
        model.setValue("isenable", true, 0);
        assertTrue(JSON.parseObject((String) model.getValue("validconditionjson_tag", 0)).getBoolean("Enabled"));
    }

    @Test
    void extendedParametersAreEditedThroughTheirDialogs() {
        pickBills();
        // The parameter dialog lists 3 rows, the first named entryentity with type jsonarray.
        view.itemClick("barcusparm");
        FormView parameters = view.child("bdtaxr_customparameter");
        IDataModel rows = parameters.getModel();
        assertEquals(3, rows.getEntryRowCount("entryentity"));
        assertEquals("entryentity", rows.getValue("parmname", 0));
        assertEquals("jsonarray", rows.getValue("parmtype", 0));

        ((EntryGrid) parameters.getControl("entryentity")).rowClick(0);
        // Clicking the value cell of the focused row opens a name/value editor; the loop maps
        // srcid to entrysrcid and changetype to entrychangetype and keeps every other value.
        parameters.click("parmvalue");
        FormView json = parameters.child("bdtaxr_customjson");
        IDataModel values = json.getModel();
        for (int i = 0; i < values.getEntryRowCount("entryentity"); i++) {
            String name = (String) values.getValue("parmname", i);
            values.setValue("parmval", "srcid".equals(name) ? "entrysrcid" : "changetype".equals(name) ? "entrychangetype" : values.getValue("parmval", i), i);
        }
        // OK writes the edited values as a JSON object into row 0's parmvalue.
        json.click("btnok");
        assertEquals("entrysrcid", JSON.parseObject((String) rows.getValue("parmvalue", 0)).getString("srcid"));
        // Closing stores the whole list as a JSON array in customparameter_tag, while the visible
        // customparameter field holds a shortened text ending in "...".
        parameters.click("btnok");

        List<Map> saved = JSON.parseArray((String) model.getValue("customparameter_tag"), Map.class);
        assertEquals("entryentity", saved.get(0).get("name"));
        assertTrue(((String) model.getValue("customparameter")).endsWith("..."));
        // getXBillEntryAndOp reads these parameters back as maps per entry, plus a _bill map that
        // maps number to number.
        Map<String, Map<String, String>> extend = ChangeModelBusiness.getXBillEntryAndOp(model.getDataEntity());
        assertEquals("entrysrcid", extend.get("entryentity").get("srcid"));
        assertEquals("number", extend.get("_bill").get("number"));
    }

    @Test
    void enableIsRefusedUntilSaved() {
        // Enabling an unsaved model posts a tip and leaves enable unset.
        view.itemClick("barenable");
        assertEquals("请先保存数据。", view.getTips().get(0));
        assertNull(model.getValue("enable"));

        pickBills();
        model.setValue("number", "CM1");
        view.itemClick("barsave");
        view.itemClick("barenable");
        // Once enabled, the model is the one found for source t_src; after disabling, no model is
        // found.
        assertEquals(model.getDataEntity().getPkValue(), ChangeModelBusiness.getChangeModel4SrcBill("t_src").getPkValue());
        view.itemClick("bardisable");
        assertNull(ChangeModelBusiness.getChangeModel4SrcBill("t_src"));
    }
}
