/*
 * Maps each multi-table model id to the main table its declarations live in. EntityV3Constant
 * indexes the same values by table code.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.utils.EnumUtils;

/**
 * 多表申报模型与申报主表的对应
 */
public enum MultiTableEnumBase {

    DRAFT(1L, new DeclareTable("tpo_declare_main_tsd")),//底稿

    DECLARE(2L, new DeclareTable("tpo_declare_main_tsc"));//申报表

    private Long modelId;

    private DeclareTable declareTable;

    MultiTableEnumBase(Long modelId, DeclareTable declareTable) {
        this.modelId = modelId;
        this.declareTable = declareTable;
    }

    public DeclareTable getDeclareTable() {
        return declareTable;
    }

    /**
     * 未知模型返回null
     */
    public static DeclareTable getDeclareTable(Long modelId) {
        // Linear search over the two values. Because modelId is the argument of equals, a null
        // modelId matches nothing and yields null.
        MultiTableEnumBase e = EnumUtils.getEnumByPredicate(o -> o.modelId.equals(modelId), MultiTableEnumBase::values);
        return e == null ? null : e.declareTable;
    }
}
