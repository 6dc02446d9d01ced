/*
 * Builds, once at class load, a lookup from each MultiTableEnumBase value's declaration main-table
 * code to that value.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.enums.MultiTableEnumBase;

/**
 * 多表申报主表（按实体编码）
 */
public class EntityV3Constant {

    public static final Map<String, MultiTableEnumBase> ENTITY_V3 = new HashMap<>(4);

    static {
        for (MultiTableEnumBase e : MultiTableEnumBase.values()) {
            ENTITY_V3.put(e.getDeclareTable().getMainTable(), e);
        }
    }
}
