/*
 * Drives the source bill's list and form and the change bill's form through stub views to check
 * the change workflow end to end. It covers starting a change, opening the change bill and its
 * list, editing entry rows with their change types, locks and colours, and reading the change
 * history with paging. A new ChangeBillFixture is built before every test, and tests read state
 * back through f.srcBill() and f.xBill(). startChange leaves a change bill open as the list's
 * child t_x, and most tests begin from it. tree and labels flatten the detail form into strings,
 * so a whole view is checked in one assertion.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static kd.taxc.bdtaxr.TestData.bill;
import static kd.taxc.bdtaxr.TestData.list;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.FormView;
import kd.bos.stub.ListView;
import kd.bos.stub.Permissions;
import kd.taxc.bdtaxr.TestData;
import kd.taxc.bdtaxr.business.changemodel.ChangeBillFixture;

/** The change feature's forms and lists, used as a person would. */
class ChangeBillFormsTest {

    /**
     * Rebuilt before every test: src is the source bill being changed, model is the change model
     * record that a test may disable, and srcBill()/xBill() return the current source and change
     * bills.
     */
    private ChangeBillFixture f;

    @BeforeEach
    void setUp() {
        f = new ChangeBillFixture();
    }

    /**
     * Selects list row 0 (the fixture's source bill), runs bizchange and answers the confirm with
     * Yes, so the change bill opens as child t_x; the list is returned so callers can reach that
     * child or run further list operations.
     */
    private ListView startChange() {
        ListView srcList = list("t_src");
        ((BillList) srcList.getControl("billlistap")).selectRows(0);
        // The operation only raises the confirm; the change itself starts when the confirm is
        // answered.
        srcList.invokeOperation("bizchange");
        srcList.answerConfirm(true);
        return srcList;
    }

    @Test
    void startChangeFromTheSourceList() {
        // A second source bill in status C and change status A gives the list two rows, so batch
        // refusal and a per-row link can both be checked.
        TestData.save("t_src", "number", "N2", "status", "C", "changestatus", "A");
        ListView srcList = list("t_src");
        assertFalse(srcList.isLink(0, "changestatus"));
        BillList rows = srcList.getControl("billlistap");
        rows.selectRows(0, 1);
        // With two rows selected the operation returns null and only posts a tip refusing a batch
        // change.
        assertNull(srcList.invokeOperation("bizchange"));
        assertEquals("不支持批量变更，请选择一条数据。", srcList.getTips().get(0));

        rows.selectRows(0);
        // One row also returns null here, because a confirm question is shown before anything
        // changes.
        assertNull(srcList.invokeOperation("bizchange"));
        assertEquals("是否确认要对当前单据进行变更?", srcList.getConfirms().get(0));
        srcList.answerConfirm(true);
        // Yes moves the source's change status from A to B and opens the change bill in edit
        // status.
        assertEquals("B", f.srcBill().getString("changestatus"));
        FormView x = srcList.child("t_x");
        assertEquals(f.xBill().getPkValue(), x.getModel().getDataEntity().getPkValue());
        assertEquals(OperationStatus.EDIT, x.getFormShowParameter().getStatus());
        // Only row 0, now in change, renders change status as a hyperlink; N2 in row 1 stays plain
        // text.
        assertTrue(srcList.isLink(0, "changestatus"));
        assertFalse(srcList.isLink(1, "changestatus"));
    }

    @Test
    void startChangeFromTheSourceForm() {
        FormView src = bill("t_src", f.src.getPkValue());
        src.invokeOperation("bizchange");
        // Declining the confirm leaves change status at A, and no change bill is opened.
        src.answerConfirm(false);
        assertEquals("A", f.srcBill().getString("changestatus"));
        src.invokeOperation("bizchange");
        src.answerConfirm(true);
        assertEquals(f.xBill().getPkValue(), src.child("t_x").getModel().getDataEntity().getPkValue());

        // A fresh form for a source already in change: the confirmed bizchange is refused with a
        // tip instead of opening a second change bill.
        src = bill("t_src", f.src.getPkValue());
        src.invokeOperation("bizchange");
        src.answerConfirm(true);
        assertEquals("请选择未在变更中的数据进行变更操作。", src.getTips().get(0));
    }

    @Test
    void openTheChangeBillAndItsListFromTheSourceList() {
        ListView srcList = startChange();
        // The status link opens the change bill in EDIT while it is unsubmitted; after submit the
        // same link opens it in VIEW.
        srcList.hyperLinkClick("changestatus", 0);
        FormView x = srcList.child("t_x");
        assertEquals(OperationStatus.EDIT, x.getFormShowParameter().getStatus());
        assertTrue(x.invokeOperation("submit").isSuccess());
        srcList.hyperLinkClick("changestatus", 0);
        assertEquals(OperationStatus.VIEW, srcList.child("t_x").getFormShowParameter().getStatus());

        // bizchangelist opens the change bill list for this source, holding exactly the one change
        // bill.
        srcList.invokeOperation("bizchangelist");
        ListView xList = (ListView) srcList.child("t_x");
        assertEquals(1, xList.getRows().size());
        assertEquals(f.xBill().getPkValue(), xList.getRows().get(0).getPkValue());
        // The sourcebillno link leads back to the source bill, opened read-only.
        xList.hyperLinkClick("sourcebillno", 0);
        FormView src = xList.child("t_src");
        assertEquals(f.src.getPkValue(), src.getModel().getDataEntity().getPkValue());
        assertEquals(OperationStatus.VIEW, src.getFormShowParameter().getStatus());
    }

    @Test
    void editTheChangeBill() {
        startChange();
        // Opens the change bill directly by its key instead of through the list's child.
        FormView x = bill("t_x", f.xBill().getPkValue());
        IDataModel model = x.getModel();
        EntryGrid grid = x.getControl("entryentity");
        assertFalse(x.isEnabled("number"));
        assertTrue(x.isEnabled("qty"));
        // Colours: an unchanged row is #ecf6ff, a deleted row #fef1d0 and an added row #d5fbe2.
        assertEquals("#ecf6ff", grid.getRowBackcolor(0));
        EntryGrid subGrid = x.getControl("subentryentity");
        // After the delete, sub row 0 still reads change type C and carries the deleted colour.
        model.deleteEntryRow("subentryentity", 0);
        assertEquals("C/#fef1d0", model.getValue("subchangetype", 0) + "/" + subGrid.getRowBackcolor(0));
        model.createNewEntryRow("subentryentity");
        assertEquals("#d5fbe2", subGrid.getRowBackcolor(1));

        // Deleting an existing row keeps it: the count stays at 2, and row 1 becomes C, locked and
        // coloured as deleted.
        grid.selectRows(1);
        x.itemClick("delentry");
        assertEquals(2, model.getEntryRowCount("entryentity"));
        assertEquals("C", model.getValue("entrychangetype", 1));
        assertTrue(grid.isRowLock(1));
        assertEquals("#fef1d0", grid.getRowBackcolor(1));
        // An added row is appended at index 2 with type A.
        x.itemClick("addentry");
        assertEquals("A", model.getValue("entrychangetype", 2));
        assertEquals("#d5fbe2", grid.getRowBackcolor(2));
        // Deleting a row that was only added removes it outright, so the count goes back to 2.
        grid.selectRows(2);
        x.itemClick("delentry");
        assertEquals(2, model.getEntryRowCount("entryentity"));

        // modifyrow needs a selected row whose type is delete; on row 1 it turns C into B and
        // unlocks the row.
        grid.selectRows();
        x.itemClick("modifyrow");
        assertEquals("请先选择分录行。", x.getTips().get(0));
        grid.selectRows(0);
        x.itemClick("modifyrow");
        assertEquals("请选择变更方式为“删除”状态的分录行进行修改操作。", x.getTips().get(1));
        grid.selectRows(1);
        x.itemClick("modifyrow");
        assertEquals("B", model.getValue("entrychangetype", 1));
        assertFalse(grid.isRowLock(1));

        // Disabling the change model and saving it makes the change bill's save return null with a
        // tip, and opening the change bill again gives a view that is already closed.
        f.model.set("enable", "0");
        ChangeBillFixture.save(f.model);
        assertNull(x.invokeOperation("save"));
        assertEquals("当前单据没有启用的变更方案，请联系开发服务人员维护变更方案数据。", x.getTips().get(2));
        assertTrue(bill("t_x", f.xBill().getPkValue()).isClosed());
    }

    @Test
    void changeHistoryFromTheSourceAndTheChangeBill() {
        ListView srcList = startChange();
        // Before any edit is saved, the history request finds no change data and only posts a tip.
        srcList.invokeOperation("bizchangeresume");
        assertEquals("没有实际发生的变更数据，暂未记录变更详情信息。", srcList.getTips().get(0));
        FormView x = srcList.child("t_x");
        // Three changes are saved: qty 5 to 7, row 1 deleted, and a new row 2 priced 3.
        x.getModel().setValue("qty", new BigDecimal("7"));
        EntryGrid grid = x.getControl("entryentity");
        grid.selectRows(1);
        x.itemClick("delentry");
        x.itemClick("addentry");
        x.getModel().setValue("price", new BigDecimal("3"), 2);
        assertTrue(x.invokeOperation("save").isSuccess());

        // After the deny call the history request is refused with a permission tip;
        // Permissions.clear restores access for the next request.
        Permissions.deny(1L, null, "47150e89000000ac");
        srcList.invokeOperation("bizchangeresume");
        assertEquals("无“变更单”的“查询”权限,请联系管理员。", srcList.getTips().get(1));
        Permissions.clear();
        srcList.invokeOperation("bizchangeresume");
        // The history form starts on the bill-info tab, listing change number 1 with record N1_0
        // and embedding that change bill.
        FormView history = srcList.child("bdtaxr_changeresumeform");
        assertEquals("源单变更详情", ((Label) history.getControl("labelap")).getText());
        assertEquals(1, history.getModel().getValue("currentchangenumber"));
        ListView records = (ListView) history.child("bdtaxr_changeresume");
        assertEquals("N1_0", records.getRows().get(0).getString("xbillno"));
        assertEquals("billinfo_tabap", ((Tab) history.getControl("tabap")).getActiveTab());
        assertEquals("N1_0", history.child("t_x").getModel().getValue("number"));

        ((BillList) records.getControl("billlistap")).selectRows(1);
        records.click("cardflexpanelap");
        assertEquals("change_tabap", ((Tab) history.getControl("tabap")).getActiveTab());
        assertDetails(history.child("bdtaxr_changeresumedetail"));

        // Opened from the change bill itself, the history embeds the bill numbered N1_bg_1 and
        // shows the same details.
        x.invokeOperation("bizchangeresume");
        history = x.child("bdtaxr_changeresumeform");
        assertEquals("N1_bg_1", history.child("t_x").getModel().getValue("number"));
        assertDetails(history.child("bdtaxr_changeresumedetail"));

        // A stored history record for another source entity is enough for that entity's form to
        // open its history with srcbillno D1.
        long dep = TestData.save("t_depsrc", "depno", "D1");
        TestData.save("bdtaxr_changeresume", "srcbillid", dep, "srcbillno", "D1", "srcbillentity", "t_depsrc", "currentchangenumber", 1);
        FormView depForm = bill("t_depsrc", dep);
        depForm.invokeOperation("bizchangeresume");
        assertEquals("D1", depForm.child("bdtaxr_changeresumeform").getModel().getValue("srcbillno"));
    }

    /**
     * Checks the details of the edit made in changeHistoryFromTheSourceAndTheChangeBill: billxinfo
     * row 1 holds qty 5 to 7 as a modify with an up arrow; the first entry shows 2 changed rows (0
     * modified, 1 new, 1 deleted); the second entry block is hidden; and the tree lists row 2
     * deleted (price 2 to null) and row 3 added (price null to 3).
     */
    private static void assertDetails(FormView detail) {
        DynamicObject qty = detail.getModel().getEntryEntity("billxinfo").get(1);
        assertEquals("数量|5|7↑|修改", qty.getString("fieldname") + "|" + qty.getString("oldvalue") + "|" + qty.getString("newvalue")
                + "|" + qty.getString("changetype"));
        assertEquals("共(2)条", ((Label) detail.getControl("xsum")).getText());
        assertEquals("明细", detail.getControlMetadata("entity0").get("text").toString());
        assertEquals("共(2)条 修改(0) 新增(1) 删除(1)", labels(detail, "sum0", "update0", "new0", "delete0"));
        assertFalse(detail.isVisible("entity1"));
        assertEquals("明细2/删除;单价|2|null;明细3/新增;单价|null|3↑", tree(detail));
    }

    @Test
    void detailsPageThroughMoreThanTenChangedRows() {
        // Builds N3 with 11 entry rows priced 0 to 10 and 3 sub rows under entry 10 with subqty 0,
        // 1 and 2, so the changed rows fill more than one detail page.
        DynamicObject src = BusinessDataServiceHelper.newDynamicObject("t_src");
        src.set("number", "N3");
        src.set("status", "C");
        src.set("changestatus", "A");
        for (int i = 0; i < 11; i++) {
            src.getDynamicObjectCollection("entryentity").addNew().set("price", BigDecimal.valueOf(i));
        }
        DynamicObjectCollection subs = src.getDynamicObjectCollection("entryentity").get(10).getDynamicObjectCollection("subentryentity");
        for (int i = 0; i < 3; i++) {
            subs.addNew().set("subqty", BigDecimal.valueOf(i));
        }
        ChangeBillFixture.save(src);
        ListView srcList = list("t_src");
        ((BillList) srcList.getControl("billlistap")).selectRows(1);
        // Row 1 is selected because N3 is saved after the fixture's source bill, which sits in row
        // 0.
        srcList.invokeOperation("bizchange");
        srcList.answerConfirm(true);
        FormView x = srcList.child("t_x");
        IDataModel model = x.getModel();
        // Rows 0 to 9 get price 100+i, so entry k shows price k-1 to 99+k (row 1: 0 to 100, row
        // 10: 9 to 109); entry 10's own price is untouched.
        for (int i = 0; i < 10; i++) {
            model.setValue("price", BigDecimal.valueOf(100 + i), i);
        }
        // Entry 10 must be the current row so that the following sub-entry edits apply to its sub
        // rows: subqty 0 to 10, sub row 1 deleted, subqty 2 to 1.
        model.setEntryCurrentRowIndex("entryentity", 10);
        model.setValue("subqty", BigDecimal.TEN, 0);
        model.deleteEntryRow("subentryentity", 1);
        model.setValue("subqty", BigDecimal.ONE, 2);
        x.invokeOperation("save");
        x.invokeOperation("bizchangeresume");
        FormView detail = x.child("bdtaxr_changeresumeform").child("bdtaxr_changeresumedetail");

        // Eleven modified rows at ten per page give 2 pages, and the previous-page button is
        // disabled on page one.
        assertEquals("共(11)条 修改(11) 共(2)页", labels(detail, "sum0", "update0", "pagecount0"));
        assertFalse(detail.isEnabled("previouspage0"));
        assertTrue(tree(detail).startsWith("明细1/修改;单价|0|100↑;明细2/修改;"));
        assertTrue(tree(detail).endsWith("明细10/修改;单价|9|109↑"));
        // Page two holds only entry 11, whose sub rows count 1 deleted and 2 modified; an increase
        // shows an up arrow and a decrease a down arrow.
        detail.click("nextpage0");
        assertFalse(detail.isEnabled("nextpage0"));
        assertTrue(detail.isEnabled("previouspage0"));
        assertEquals("明细11/修改;明细11_子明细(删除1、修改2、新增0);子明细1_修改;子数量|0|10↑;子明细2_删除;子明细3_修改;子数量|2|1↓",
                tree(detail));

        // a stored log whose sub-row has no change mark and whose field has no equality mark
        DynamicObject log = BusinessDataServiceHelper.load("bdtaxr_changeresumedetail", "id", new QFilter[0])[0];
        // After the stored log is edited, the deleted sub row drops out of the tree and the delete
        // count reads 0, while both modified sub rows keep their values and arrows.
        log.set("crdentryjson_tag", log.getString("crdentryjson_tag").replace("\"f\":\"-\"", "\"f\":\"\"")
                .replace("\"子数量\",\"e\":\"*\"}}]", "\"子数量\",\"e\":\"\"}}]"));
        ChangeBillFixture.save(log);
        // The history is opened again so that the detail form reads the edited log.
        x.invokeOperation("bizchangeresume");
        detail = x.child("bdtaxr_changeresumeform").child("bdtaxr_changeresumedetail");
        detail.click("nextpage0");
        assertEquals("明细11/修改;明细11_子明细(删除0、修改2、新增0);子明细1_修改;子数量|0|10↑;子明细3_修改;子数量|2|1↓", tree(detail));
    }

    /** The rows of the first changed entry's tree: a line's seq and change type, or a field's caption, old and new value. */
    static String tree(FormView detail) {
        // Rows are joined with ';'; a line row gets '/type' only when its change type is set, and
        // a missing field value prints as null, as in 单价|2|null.
        StringBuilder text = new StringBuilder();
        for (DynamicObject row : detail.getModel().getEntryEntity("treeentryentity0")) {
            text.append(text.length() == 0 ? "" : ";").append(row.get("seq_entry0") != null
                    ? row.getString("seq_entry0") + (row.get("changetype_entry0") != null ? "/" + row.getString("changetype_entry0") : "")
                    : row.getString("fieldname_entry0") + "|" + row.getString("oldvalue_entry0") + "|" + row.getString("newvalue_entry0"));
        }
        return text.toString();
    }

    /**
     * Joins the texts of the given labels with single spaces in key order, so several summary
     * labels are compared in one string.
     */
    static String labels(FormView view, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(text.length() == 0 ? "" : " ").append(((Label) view.getControl(key)).getText());
        }
        return text.toString();
    }
}
