/*
 * Runs a scripted walk through a bill change on a local host. It seeds a user and the
 * business-object and form metadata records for demo_src and demo_x. It configures, saves and
 * enables change model DEMO between those two bills, then saves an audited contract. Next it
 * starts a change from the contract list, then edits, saves, submits and audits the change bill.
 * Last it prints the reloaded source bill and the change details. Each form is reached from the
 * one before it (list, then change bill, then resume form, then detail form), so the steps cannot
 * be reordered freely.
 */
package kd.taxc.bdtaxr.example;

import java.math.BigDecimal;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.FormView;

/**
 * 示例：在替身宿主上配置采购合同（demo_src）到其变更单（demo_x）的变更模型，从列表发起变更，
 * 编辑、保存、提交、审核变更单，打印反写后的源单和变更详情。
 */
public class Example {

    public static void main(String[] args) {
        // 宿主的数据：当前用户和两张单据的业务对象、元数据记录
        save(record("bos_user", 1L, "admin"));
        // Each bill needs two records. The business-object record uses the entity number as both
        // id and number. The form metadata record uses M_ plus the entity number as its id and the
        // entity number as its number, e.g. M_demo_src and demo_src.
        for (String entity : new String[]{"demo_src", "demo_x"}) {
            save(record("bos_entityobject", entity, entity));
            save(record("bos_formmeta", "M_" + entity, entity));
        }

        // 配置变更模型：选源单和变更单，自动匹配字段，勾选可改、记录和反写的字段，保存并启用
        BillShowParameter modelForm = new BillShowParameter();
        modelForm.setFormId("bdtaxr_changemodel");
        FormView model = FormView.open(modelForm);
        IDataModel changeModel = model.getModel();
        changeModel.setValue("number", "DEMO");
        changeModel.setValue("srcbill", "demo_src");
        changeModel.setValue("xbill", "demo_x");
        // Auto-matching fills the mappingentity rows that the loop below walks, so it has to run
        // before the loop.
        model.itemClick("btn_automatchfield");
        for (int row = 0; row < changeModel.getEntryRowCount("mappingentity"); row++) {
            String field = (String) changeModel.getValue("targetfield", row);
            // Only the qty, remark and price rows get true for all three flags. Every other mapped
            // row is set to false explicitly, not left at whatever auto-matching gave it.
            boolean tracked = "qty".equals(field) || "remark".equals(field) || "price".equals(field);
            changeModel.setValue("canenable", tracked, row);
            changeModel.setValue("canlog", tracked, row);
            changeModel.setValue("canwriteback", tracked, row);
        }
        model.itemClick("barsave");
        model.itemClick("barenable");

        // 一张已审核的采购合同
        DynamicObject contract = BusinessDataServiceHelper.newDynamicObject("demo_src");
        contract.set("number", "HT001");
        contract.set("status", "C");
        contract.set("changestatus", "A");
        contract.set("qty", new BigDecimal("5"));
        // Two entry rows at prices 10 and 20. The change bill later edits row 0 and fills a third
        // row at index 2.
        contract.getDynamicObjectCollection("entryentity").addNew().set("price", new BigDecimal("10"));
        contract.getDynamicObjectCollection("entryentity").addNew().set("price", new BigDecimal("20"));
        save(contract);

        // 从列表发起变更，确认后打开变更单
        ListShowParameter listForm = new ListShowParameter();
        listForm.setBillFormId("demo_src");
        FormView list = FormView.open(listForm);
        ((BillList) list.getControl("billlistap")).selectRows(0);
        list.invokeOperation("bizchange");
        // Answers yes to the confirmation raised by bizchange; the change bill is then taken as
        // the list's child view.
        list.answerConfirm(true);
        FormView change = list.child("demo_x");

        // 改数量和单价，新增一行，保存、提交、审核
        IDataModel bill = change.getModel();
        bill.setValue("qty", new BigDecimal("8"));
        bill.setValue("price", new BigDecimal("12"), 0);
        change.itemClick("addentry");
        // addentry appended a row after rows 0 and 1, so index 2 is the new row and gets price 30,
        // while row 0 goes from 10 to 12.
        bill.setValue("price", new BigDecimal("30"), 2);
        // Save, submit and audit run in that order as separate operations on the same view.
        change.invokeOperation("save");
        change.invokeOperation("submit");
        change.invokeOperation("audit");

        // Reloads the contract by its primary key rather than reusing the in-memory object, so the
        // printed values are what the store now holds after the audit.
        DynamicObject written = BusinessDataServiceHelper.loadSingle(contract.getPkValue(), "demo_src");
        System.out.println("源单 " + written.getString("number") + "：数量 " + written.getBigDecimal("qty").toPlainString()
                + "，版本 " + written.getString("version") + "，变更状态 " + written.getString("changestatus"));
        for (DynamicObject row : written.getDynamicObjectCollection("entryentity")) {
            System.out.println("  单价 " + row.getBigDecimal("price").toPlainString());
        }

        // 变更详情
        change.invokeOperation("bizchangeresume");
        FormView details = change.child("bdtaxr_changeresumeform").child("bdtaxr_changeresumedetail");
        // Header-level changes, one row per field with its old and new value.
        for (DynamicObject row : details.getModel().getEntryEntity("billxinfo")) {
            System.out.println("单据头 " + text(row, "fieldname") + "：" + text(row, "oldvalue") + " -> " + text(row, "newvalue"));
        }
        for (DynamicObject row : details.getModel().getEntryEntity("treeentryentity0")) {
            // Rows that carry seq_entry0 head an entry row and print its seq and change type. The
            // other rows are field changes, printed indented under that head.
            System.out.println(row.get("seq_entry0") != null ? row.getString("seq_entry0") + " " + row.getString("changetype_entry0")
                    : "  " + text(row, "fieldname_entry0") + "：" + text(row, "oldvalue_entry0") + " -> " + text(row, "newvalue_entry0"));
        }
    }

    private static String text(DynamicObject row, String key) {
        // A null value prints as empty text instead of the word null that string concatenation
        // would produce.
        return row.get(key) == null ? "" : row.getString(key);
    }

    /**
     * Builds an unsaved record of any entity with only id and number set; save stores it.
     */
    private static DynamicObject record(String entity, Object id, String number) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
        record.set("id", id);
        record.set("number", number);
        return record;
    }

    private static void save(DynamicObject record) {
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
