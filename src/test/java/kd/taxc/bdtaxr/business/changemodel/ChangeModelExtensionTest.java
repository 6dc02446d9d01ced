/*
 * Checks how the change model finds its entry map and how a model plug-in hooks into the
 * operations. A plug-in is added as an enabled pluginentity row that names a class.
 * RecordingService appends each hook call to the static CALLS list, which setUp clears after
 * building a new fixture. Another test checks that the field keys loaded for save, delete and
 * bizchange include a field named in the custom parameter's _bill map.
 */
package kd.taxc.bdtaxr.business.changemodel;

import static kd.taxc.bdtaxr.business.changemodel.ChangeBillFixture.run;
import static kd.taxc.bdtaxr.business.changemodel.ChangeBillFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.business.changemodel.service.IXBillChangeService;

class ChangeModelExtensionTest {

    /**
     * Static, so calls made on any instance the operations create from the class name show up
     * here.
     */
    static final List<String> CALLS = new ArrayList<>();

    /** A model plug-in as a user of the change model writes one. */
    public static class RecordingService implements IXBillChangeService {
        @Override
        public Map<String, Map<String, String>> getXBillEntryAndOp() {
            Map<String, Map<String, String>> map = new HashMap<>();
            // fastjson's parser accepts the single-quoted keys and values in this text.
            map.put("_bill", JSON.parseObject("{'number':'number','status':'status'}", Map.class));
            map.put("entryentity", JSON.parseObject(ChangeBillFixture.ENTRY, Map.class));
            return map;
        }

        @Override
        public void beforeSrcBillChange(DynamicObject srcBill) {
            CALLS.add("beforeSrcBillChange:" + srcBill.getString("number"));
        }

        @Override
        public void afterSrcBillChange(DynamicObject xBill) {
            CALLS.add("afterSrcBillChange:" + xBill.getString("number"));
        }

        @Override
        public void beforeXBillSave(DynamicObject xBill) {
            CALLS.add("beforeXBillSave");
        }

        @Override
        public void afterXBillSave(DynamicObject xBill) {
            CALLS.add("afterXBillSave");
        }
    }

    private ChangeBillFixture f;

    @BeforeEach
    void setUp() {
        f = new ChangeBillFixture();
        CALLS.clear();
    }

    /**
     * Saving the model after adding the row lets the operations, which read the model from the
     * Store, find the plug-in.
     */
    private void plugin(String className) {
        DynamicObject row = f.model.getDynamicObjectCollection("pluginentity").addNew();
        row.set("pluginenable", true);
        row.set("classname", className);
        save(f.model);
    }

    @Test
    void entryMapComesFromPluginThenCustomParameterThenDefault() {
        // The sub entry rule is read from the custom parameter; once that is nulled, entryentity's
        // rule still comes back with tool_entry.
        assertEquals("subchangetype", ChangeModelBusiness.getXBillEntryAndOp(f.model).get("subentryentity").get("changetype"));
        f.model.set("customparameter_tag", null);
        assertEquals("tool_entry", ChangeModelBusiness.getXBillEntryAndOp(f.model).get("entryentity").get("entry_toolbar"));
        plugin(RecordingService.class.getName());
        Map<String, Map<String, String>> map = ChangeModelBusiness.getXBillEntryAndOp(f.model);
        assertEquals(2, map.size());
        assertEquals("entrysrcid", map.get("entryentity").get("srcid"));
        // A second row naming a class that does not exist makes the lookup throw KDBizException,
        // even though a working plug-in is listed first.
        plugin("x.NoSuchService");
        assertThrows(KDBizException.class, () -> ChangeModelBusiness.getXBillEntryAndOp(f.model));
    }

    @Test
    void pluginHooksRunInOrder() {
        plugin(RecordingService.class.getName());
        // bizchange calls the pair of source change hooks twice with the same numbers, and one
        // save adds the before and after save hooks.
        f.bizchange();
        run("save", "t_x", f.xBill());
        assertEquals(Arrays.asList("beforeSrcBillChange:N1", "afterSrcBillChange:N1_bg_1",
                "beforeSrcBillChange:N1", "afterSrcBillChange:N1_bg_1", "beforeXBillSave", "afterXBillSave"), CALLS);
    }

    @Test
    void changeBillFieldKeysFollowTheChangeBillsModel() {
        // Mapping number to sourcebillno adds that field to the keys loaded for save and delete on
        // t_x and for bizchange on t_src.
        f.model.set("customparameter_tag", "[{\"name\":\"_bill\",\"val\":\"{\\\"number\\\":\\\"sourcebillno\\\",\\\"status\\\":\\\"status\\\"}\"}]");
        save(f.model);
        assertTrue(FieldKeysHelper.getFieldKeys4XbillSave("t_x").contains("sourcebillno"));
        assertTrue(FieldKeysHelper.getFieldKeys4XbillDelete("t_x").contains("sourcebillno"));
        assertTrue(FieldKeysHelper.getFieldKeys4BizChange("t_src").contains("sourcebillno"));
        // Mapping number to remark makes bizchange build the change bill number from remark's
        // value r, which gives r_bg_1 in remark.
        f.model.set("customparameter_tag", "[{\"name\":\"_bill\",\"val\":\"{\\\"number\\\":\\\"remark\\\",\\\"status\\\":\\\"status\\\"}\"}]");
        save(f.model);
        f.bizchange();
        assertEquals("r_bg_1", f.xBill().getString("remark"));
    }
}
