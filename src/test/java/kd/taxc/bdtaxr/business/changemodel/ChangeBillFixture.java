/*
 * Builds, on a cleared Store, what the change bill operations read: user u1 with id 1, entity and
 * form metadata for t_src and t_x, an enabled change model CM1 that maps six fields between the
 * two bills, and a saved source bill N1. N1 has two entry rows, one sub row under the first, and a
 * two-node tree whose leaf points to the root through pid. Each test constructs its own fixture,
 * changes the model or the bill, stores the change with save, and runs operations through run or
 * bizchange. srcBill and xBill then reload the current state from the Store.
 */
package kd.taxc.bdtaxr.business.changemodel;

import java.math.BigDecimal;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.stub.Store;
import kd.taxc.bdtaxr.TestData;

/**
 * A source bill t_src, its change bill t_x and an enabled change model between them, as a user of
 * the change model would set them up.
 */
public class ChangeBillFixture {

    /**
     * Rule for entryentity: the change bill fields that hold each row's change type and source row
     * id, and the toolbar and buttons of that entry.
     */
    static final String ENTRY = "{\"entity\":\"entryentity\",\"changetype\":\"entrychangetype\",\"srcid\":\"entrysrcid\","
            + "\"entry_toolbar\":\"tool_entry\",\"btn_delete\":\"delentry\",\"btn_modify\":\"modifyrow\"}";
    /**
     * A JSON array of name/val pairs whose val is itself JSON text, hence the escaped quotes;
     * ENTRY gets the same escaping through replace. _bill maps number and status, and the sub and
     * tree entries each get their own change type and source id fields.
     */
    static final String CUSTOM = "[{\"name\":\"_bill\",\"val\":\"{\\\"number\\\":\\\"number\\\",\\\"status\\\":\\\"status\\\"}\"},"
            + "{\"name\":\"entryentity\",\"val\":\"" + ENTRY.replace("\"", "\\\"") + "\"},"
            + "{\"name\":\"subentryentity\",\"val\":\"{\\\"changetype\\\":\\\"subchangetype\\\",\\\"srcid\\\":\\\"subsrcid\\\"}\"},"
            + "{\"name\":\"treeentryentity\",\"val\":\"{\\\"changetype\\\":\\\"treechangetype\\\",\\\"srcid\\\":\\\"treesrcid\\\"}\"}]";

    /**
     * Public so tests can edit the model and save it again between operations.
     */
    public DynamicObject model;
    public DynamicObject src;

    public ChangeBillFixture() {
        Store.clear();
        // User id 1 is the value the audit test later expects in the source bill's changer.
        save(named("bos_user", "u1", 1L));
        for (String entity : new String[]{"t_src", "t_x"}) {
            // Registers each bill as an entity object and as a form meta numbered with the entity
            // name, whose id is M_ followed by that name.
            TestData.save("bos_entityobject", "id", entity);
            TestData.save("bos_formmeta", "id", "M_" + entity, "number", entity);
        }
        model = BusinessDataServiceHelper.newDynamicObject("bdtaxr_changemodel");
        model.set("number", "CM1");
        model.set("enable", "1");
        model.set("srcbill", "t_src");
        model.set("xbill", "t_x");
        model.set("customparameter_tag", CUSTOM);
        // Number is the one mapping without write-back; the other five allow it and cover the
        // header, entry, sub entry and tree fields.
        map("单据头.编号", "number", false);
        map("单据头.数量", "qty", true);
        map("单据头.备注", "remark", true);
        map("明细.单价", "price", true);
        map("子明细.子数量", "subqty", true);
        map("树形.节点", "node", true);
        save(model);

        src = BusinessDataServiceHelper.newDynamicObject("t_src");
        src.set("number", "N1");
        src.set("status", "C");
        src.set("changestatus", "A");
        src.set("qty", new BigDecimal("5"));
        src.set("remark", "r");
        // remark_tag holds its own value, separate from remark; the bizchange test expects it to
        // be copied unchanged into the change bill.
        src.set("remark_tag", "r long");
        DynamicObjectCollection rows = src.getDynamicObjectCollection("entryentity");
        rows.addNew().set("price", new BigDecimal("1"));
        rows.addNew().set("price", new BigDecimal("2"));
        rows.get(0).getDynamicObjectCollection("subentryentity").addNew().set("subqty", BigDecimal.TEN);
        DynamicObjectCollection tree = src.getDynamicObjectCollection("treeentryentity");
        DynamicObject root = tree.addNew();
        // The root gets its id before the save, so the leaf can store that id as its pid.
        root.set("id", Store.nextId());
        root.set("node", "root");
        DynamicObject leaf = tree.addNew();
        leaf.set("node", "leaf");
        leaf.set("pid", root.getPkValue());
        save(src);
    }

    /**
     * Adds a mapping row with the same field and caption on both sides; writeback sets both
     * canwriteback and canenable, and canlog is set on every row.
     */
    private void map(String caption, String field, boolean writeback) {
        DynamicObject row = model.getDynamicObjectCollection("mappingentity").addNew();
        row.set("targetfield", field);
        row.set("targetfieldname", caption);
        row.set("sourcefield", field);
        row.set("sourcefieldname", caption);
        row.set("canwriteback", writeback);
        row.set("canenable", writeback);
        row.set("canlog", true);
    }

    /**
     * Returns an unsaved record with the given id and number, and a localized name equal to the
     * number.
     */
    static DynamicObject named(String entity, String number, Object id) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        obj.set("id", id);
        obj.set("number", number);
        obj.set("name", new OrmLocaleValue(number));
        return obj;
    }

    public static void save(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    /**
     * Runs the named operation on the entity for the given pks or bills, with default options.
     */
    static OperationResult run(String key, String entity, Object... data) {
        return OperationServiceHelper.executeOperate(key, entity, data, OperateOption.create());
    }

    OperationResult bizchange() {
        return run("bizchange", "t_src", src.getPkValue());
    }

    /**
     * Reloads from the Store, so tests see what the operations wrote rather than the in-memory
     * src.
     */
    public DynamicObject srcBill() {
        return BusinessDataServiceHelper.loadSingle(src.getPkValue(), "t_src");
    }

    /** The change bill in progress (not the baseline). */
    public DynamicObject xBill() {
        return BusinessDataServiceHelper.loadSingle("t_x", "id", new QFilter[]{new QFilter("sourcebillid", "=", src.getPkValue()),
                new QFilter("changestatus", "!=", "D")});
    }

    /**
     * Loads every record of the entity that meets the filters; tests mostly use the length as a
     * count.
     */
    static DynamicObject[] load(String entity, QFilter... filters) {
        return BusinessDataServiceHelper.load(entity, "id", filters);
    }
}
