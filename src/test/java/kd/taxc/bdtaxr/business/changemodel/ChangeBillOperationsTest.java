/*
 * Runs the change bill operations bizchange, save, submit, audit and delete through the operation
 * service on a new ChangeBillFixture for each test, then reads the Store to check what each
 * operation wrote. bizchange copies the source into a change bill, a baseline copy with
 * changestatus D and a change record. Save and submit write change details and apply validation
 * rules. Audit writes the changes back onto the source, and delete undoes a change. Within a test
 * each step builds on the state the earlier steps left, so the order of the calls matters.
 */
package kd.taxc.bdtaxr.business.changemodel;

import static kd.taxc.bdtaxr.business.changemodel.ChangeBillFixture.load;
import static kd.taxc.bdtaxr.business.changemodel.ChangeBillFixture.run;
import static kd.taxc.bdtaxr.business.changemodel.ChangeBillFixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.MulComboProp;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.TestData;

class ChangeBillOperationsTest {

    private ChangeBillFixture f;

    @BeforeEach
    void setUp() {
        // Building the fixture also clears the Store, so each test starts from N1 with no change
        // bill.
        f = new ChangeBillFixture();
    }

    @Test
    void bizchangeBuildsChangeBillBaselineAndRecord() {
        assertTrue(f.bizchange().isSuccess());
        // The source bill's changestatus goes from A to B, marking it as in change.
        assertEquals("B", f.srcBill().getString("changestatus"));
        DynamicObject src = f.srcBill();
        DynamicObject x = f.xBill();
        // The change bill number is the source number, then _bg_, then a count: N1_bg_1 for the
        // first change.
        assertEquals("N1_bg_1", x.getString("number"));
        assertEquals("A", x.getString("status"));
        assertEquals("A", x.getString("changestatus"));
        assertEquals("A", x.getString("validstatus"));
        assertEquals("t_src", x.getString("sourcebillentity"));
        assertEquals(src.getPkValue(), x.get("sourcebillid"));
        // compareTo is used because BigDecimal.equals also compares scale, so 5 and 5.00 would not
        // be equal.
        assertEquals(0, new BigDecimal("5").compareTo(x.getBigDecimal("qty")));
        assertEquals("r long", x.getString("remark_tag"));

        DynamicObjectCollection rows = x.getDynamicObjectCollection("entryentity");
        DynamicObjectCollection srcRows = src.getDynamicObjectCollection("entryentity");
        assertEquals(2, rows.size());
        // Each copied row keeps its source row's pk in entrysrcid and starts with change type B.
        assertEquals(srcRows.get(1).getPkValue(), rows.get(1).get("entrysrcid"));
        assertEquals("B", rows.get(1).getString("entrychangetype"));
        assertEquals(0, new BigDecimal("2").compareTo(rows.get(1).getBigDecimal("price")));
        DynamicObject sub = rows.get(0).getDynamicObjectCollection("subentryentity").get(0);
        // Sub rows keep their source row id in subsrcid, the field named by the sub entry rule in
        // CUSTOM.
        assertEquals(srcRows.get(0).getDynamicObjectCollection("subentryentity").get(0).getPkValue(), sub.get("subsrcid"));
        assertEquals(0, BigDecimal.TEN.compareTo(sub.getBigDecimal("subqty")));
        DynamicObjectCollection tree = x.getDynamicObjectCollection("treeentryentity");
        // The leaf's pid is set to the pk of the copied root, keeping the tree linked inside the
        // change bill.
        assertEquals(tree.get(0).getPkValue(), tree.get(1).get("pid"));
        assertEquals("leaf", tree.get(1).getString("node"));

        // The baseline copy is numbered N1_0, and the change record points to it with change
        // number 0.
        DynamicObject[] baseline = load("t_x", new QFilter("changestatus", "=", "D"));
        assertEquals(1, baseline.length);
        assertEquals("N1_0", baseline[0].getString("number"));
        DynamicObject[] records = load("bdtaxr_changeresume");
        assertEquals(1, records.length);
        assertEquals(0, records[0].getInt("currentchangenumber"));
        assertEquals(baseline[0].getPkValue(), records[0].get("xbillid"));
    }

    @Test
    void bizchangeIsRefused() {
        f.bizchange();
        // A second bizchange on a bill that is already in change is refused with this message, and
        // no second change bill is made.
        OperationResult again = f.bizchange();
        assertFalse(again.isSuccess());
        assertEquals("请选择未在变更中的数据进行变更操作。", again.getMessage());
        assertEquals(1, load("t_x", new QFilter("changestatus", "!=", "D")).length);
        long other = TestData.save("t_src", "number", "N2", "status", "C", "changestatus", "A");
        // N2 gets its own change bill. The batch with both bills then adds nothing, since both are
        // already in change, so the count is two.
        run("bizchange", "t_src", other);
        run("bizchange", "t_src", f.src.getPkValue(), other);
        assertEquals(2, load("t_x", new QFilter("changestatus", "!=", "D")).length);
        other = TestData.save("t_src", "number", "N3", "status", "C", "changestatus", "A");

        // Setting the source back to A means the next refusal comes from the area condition, not
        // from the bill being in change.
        DynamicObject src = f.srcBill();
        src.set("changestatus", "A");
        save(src);
        // The area condition requires qty > 10 and N1 has qty 5, so bizchange is refused, and its
        // message equals the condition description.
        f.model.set("areaconditionjson_tag", "{\"filterRow\":[{\"fieldName\":\"qty\",\"compareType\":\">\",\"value\":[10]}]}");
        f.model.set("mul_areaconditiondesc", new OrmLocaleValue("数量大于10的单据才能变更"));
        save(f.model);
        assertEquals("数量大于10的单据才能变更", f.bizchange().getMessage());

        // With no condition, no change bill entity and no custom parameter on the model, bizchange
        // makes no new change bill, so the count stays at two.
        f.model.set("areaconditionjson_tag", null);
        f.model.set("xbill", null);
        f.model.set("customparameter_tag", null);
        save(f.model);
        f.bizchange();
        assertEquals(2, load("t_x", new QFilter("changestatus", "!=", "D")).length);

        // A disabled model gives the message that no enabled model exists. N3, run in the same
        // batch, also keeps changestatus A.
        f.model.set("enable", "0");
        save(f.model);
        assertEquals("当前单据没有启用的变更方案，请联系开发服务人员维护变更方案数据。", f.bizchange().getMessage());
        run("bizchange", "t_src", f.src.getPkValue(), other);
        assertEquals("A", load("t_src", new QFilter("id", "=", other))[0].getString("changestatus"));
    }

    @Test
    void savingAndSubmittingWriteTheChangeLog() {
        f.bizchange();
        DynamicObject x = f.xBill();
        x.set("qty", new BigDecimal("8"));
        x.getDynamicObjectCollection("entryentity").get(1).set("price", new BigDecimal("6"));
        // Saving twice with the same values still leaves one record with change number 1 and one
        // detail.
        assertTrue(run("save", "t_x", x).isSuccess());
        assertTrue(run("save", "t_x", x).isSuccess());
        DynamicObject[] records = load("bdtaxr_changeresume", new QFilter("currentchangenumber", "!=", 0));
        assertEquals(1, records.length);
        assertEquals(1, records[0].getInt("currentchangenumber"));
        assertEquals("A", records[0].getString("xvalidstatus"));
        DynamicObject[] details = load("bdtaxr_changeresumedetail");
        assertEquals(1, details.length);
        // The header detail is JSON keyed by field: o holds the old value, n the new value and c
        // the caption from the mapping.
        JSONObject qty = JSON.parseObject(details[0].getString("crdheadjson_tag")).getJSONObject("qty");
        assertEquals("5", qty.getString("o"));
        // startsWith lets the new value carry digits or a mark after the 8.
        assertTrue(qty.getString("n").startsWith("8"));
        assertEquals("数量", qty.getString("c"));
        JSONObject row = JSON.parseObject(details[0].getString("crdentryjson_tag")).getJSONArray("entryentity").getJSONObject(1);
        // Entry row 1 is flagged with * as modified, and the new price carries ↑ because it rose
        // from 2 to 6.
        assertEquals("*", row.getString("f"));
        assertEquals("6↑", row.getJSONObject("price").getString("n"));

        // The item lookup takes op keys wrapped in commas and gives their captions joined by
        // commas: two captions for these three keys.
        assertEquals("提交,审核", ((MulComboProp) f.model.getDynamicObjectType().getProperty("validoptype")).getItemByName(",save,submit,audit,"));
        // Validation now runs on submit only. The rule requires qty <= 10, and its message becomes
        // the operation message when it fails.
        f.model.set("validoptype", ",submit,");
        DynamicObject rule = f.model.getDynamicObjectCollection("validentity").addNew();
        rule.set("isenable", true);
        rule.set("validconditionjson_tag", "{\"Enabled\":true,\"Message\":{\"zh_CN\":\"数量不能超过10\"},"
                + "\"Condition\":{\"FilterRow\":[{\"FieldName\":\"qty\",\"CompareType\":\"<=\",\"Value\":[10]}]}}");
        save(f.model);
        x.set("qty", new BigDecimal("20"));
        // qty 20 breaks the rule, so the submit fails and the change bill stays at status A; with
        // qty 8 it passes and the status becomes B.
        OperationResult refused = run("submit", "t_x", x);
        assertFalse(refused.isSuccess());
        assertEquals("数量不能超过10", refused.getMessage());
        assertEquals("A", f.xBill().getString("status"));
        x.set("qty", new BigDecimal("8"));
        assertTrue(run("submit", "t_x", x).isSuccess());
        assertEquals("B", f.xBill().getString("status"));
        // Once validation runs only on unsubmit, submit no longer applies the rule, so qty 20 is
        // accepted.
        f.model.set("validoptype", ",unsubmit,");
        save(f.model);
        x.set("qty", new BigDecimal("20"));
        assertTrue(run("submit", "t_x", x).isSuccess());

        // A record for the source with change number 2 makes the next save number its change 3,
        // one above that record.
        TestData.save("bdtaxr_changeresume", "srcbillid", f.src.getPkValue(), "currentchangenumber", 2);
        assertTrue(run("save", "t_x", x).isSuccess());
        assertEquals(3, load("bdtaxr_changeresume", new QFilter("xbillid", "=", x.getPkValue()))[0].getInt("currentchangenumber"));
    }

    @Test
    void auditWritesBackOntoTheSourceBill() {
        f.bizchange();
        DynamicObject x = f.xBill();
        x.set("qty", new BigDecimal("8"));
        DynamicObjectCollection rows = x.getDynamicObjectCollection("entryentity");
        rows.get(0).set("price", new BigDecimal("9"));
        // On audit, change type C removes the row from the source, and a row marked A is added to
        // it along with its sub row.
        rows.get(1).set("entrychangetype", "C");
        DynamicObject added = rows.addNew();
        added.set("price", new BigDecimal("7"));
        added.set("entrychangetype", "A");
        added.getDynamicObjectCollection("subentryentity").addNew().set("subqty", new BigDecimal("3"));
        run("save", "t_x", x);
        // After the audit the source has qty 8, version 1, changestatus C and changer 1. Its rows
        // are the edited row 0 at price 9 and the added row at price 7; the old row 1 is gone.
        assertTrue(run("audit", "t_x", x.getPkValue()).isSuccess());

        DynamicObject src = f.srcBill();
        assertEquals(0, new BigDecimal("8").compareTo(src.getBigDecimal("qty")));
        assertEquals("1", src.getString("version"));
        assertEquals("C", src.getString("changestatus"));
        assertEquals(1L, src.getLong("changer.id"));
        DynamicObjectCollection srcRows = src.getDynamicObjectCollection("entryentity");
        assertEquals(2, srcRows.size());
        assertEquals(0, new BigDecimal("9").compareTo(srcRows.get(0).getBigDecimal("price")));
        assertEquals(0, new BigDecimal("7").compareTo(srcRows.get(1).getBigDecimal("price")));
        assertEquals(0, new BigDecimal("3").compareTo(srcRows.get(1).getDynamicObjectCollection("subentryentity").get(0).getBigDecimal("subqty")));
        // The audit marks both the change bill and its record as valid with B.
        assertEquals("B", load("t_x", new QFilter("id", "=", x.getPkValue()))[0].getString("validstatus"));
        assertEquals("B", load("bdtaxr_changeresume", new QFilter("xbillid", "=", x.getPkValue()))[0].getString("xvalidstatus"));
    }

    @Test
    void auditWritesBackTheSubRowsOfAnAddedRowWhoseSubEntryHasNoRule() {
        // replace renames every subentryentity in CUSTOM, so the sub entry has no rule for change
        // type or source id.
        f.model.set("customparameter_tag", ChangeBillFixture.CUSTOM.replace("subentryentity", "nosuchentry"));
        save(f.model);
        f.bizchange();
        DynamicObject x = f.xBill();
        DynamicObject added = x.getDynamicObjectCollection("entryentity").addNew();
        added.set("entrychangetype", "A");
        added.getDynamicObjectCollection("subentryentity").addNew().set("subqty", new BigDecimal("3"));
        run("save", "t_x", x);
        assertTrue(run("audit", "t_x", x.getPkValue()).isSuccess());
        // The added row ends up third in the source, at index 2, and its sub row is written back
        // even though the sub entry has no rule.
        DynamicObject srcRow = f.srcBill().getDynamicObjectCollection("entryentity").get(2);
        assertEquals(0, new BigDecimal("3").compareTo(srcRow.getDynamicObjectCollection("subentryentity").get(0).getBigDecimal("subqty")));
    }

    @Test
    void deletingTheChangeBillRestoresTheSource() {
        f.bizchange();
        // Deleting the change bill before audit puts the source back to A and removes every t_x
        // record, baseline included, and the change record.
        assertTrue(run("delete", "t_x", f.xBill().getPkValue()).isSuccess());
        assertEquals("A", f.srcBill().getString("changestatus"));
        assertEquals(0, load("t_x").length);
        assertEquals(0, load("bdtaxr_changeresume").length);

        // After one audited change, a second change that is then deleted leaves the source at C
        // and brings the t_x count back to two.
        f.bizchange();
        run("audit", "t_x", f.xBill().getPkValue());
        f.bizchange();
        run("delete", "t_x", f.xBill().getPkValue());
        assertEquals("C", f.srcBill().getString("changestatus"));
        assertEquals(2, load("t_x").length);
    }
}
