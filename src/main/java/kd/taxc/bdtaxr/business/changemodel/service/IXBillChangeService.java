/*
 * Defines the hook contract for change-bill events. Implementers report which entries of the
 * change bill may be edited, and may override the empty default callbacks around a source-bill
 * change and around change-bill save, submit and audit.
 */
package kd.taxc.bdtaxr.business.changemodel.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 变更模型变更事件
 */
public interface IXBillChangeService {

    /**
     * BILLENTITY is the outer key of the extension-parameter maps read by FieldKeysHelper, and
     * BILLNO, BILLSTATUS and ORG are inner keys under it.
     */
    String BILLENTITY = "_bill";
    String BILLNO = "number";
    String BILLSTATUS = "status";
    String ORG = "org";
    String ENTRY_ENTITY = "entity";//分录标识
    /**
     * BillLogService uses these two keys to read, from a registered entry's map, the names of the
     * properties that hold the source entry id and the change type.
     */
    String ENTRY_SRCID = "srcid";//源单分录id标识
    String ENTRY_CHANGETYPE = "changetype";//分录变更类型
    String ENTRY_BTN_TOOLBAR = "entry_toolbar";//分录工具栏标识
    String ENTRY_BTN_ADD = "btn_add";//分录工具栏新增标识
    String ENTRY_BTN_DELETE = "btn_delete";//分录工具栏删除标识
    String ENTRY_BTN_MODIFY = "btn_modify";//分录工具栏修改标识

    /**
     * 设置变更单的可以编辑分录集合
     *
     * @return
     */
    Map<String, Map<String, String>> getXBillEntryAndOp();

    default void beforeSrcBillChange(DynamicObject srcBill) {
    }

    default void afterSrcBillChange(DynamicObject xBill) {
    }

    default void beforeXBillAudit(DynamicObject xBill){
    }

    default void afterXBillAudit(DynamicObject xBill){
    }

    default void beforeXBillSubmit(DynamicObject xBill){
    }

    default void afterXBillSubmit(DynamicObject xBill){
    }

    default void beforeXBillSave(DynamicObject xBill){
    }

    default void afterXBillSave(DynamicObject xBill){
    }

}
