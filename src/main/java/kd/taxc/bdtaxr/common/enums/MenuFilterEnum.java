/*
 * Ties each pair of an entity id and a filter key to a QFilter that is built once when the enum
 * loads. TCVAT_JCSZ and TCVAT_JTSX share the filter key and the taxtype condition but differ by
 * entity, so a lookup needs both strings.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;

public enum MenuFilterEnum {

    DEMO("entityId_demo","filterKey_demo",new QFilter("1", "!=", 1)),

    //计提规则，显示增值税
    TCVAT_JCSZ("tctb_jtgz_rules","tcvat_taxtype",new QFilter("taxtype", "in", Arrays.asList(1L,6L,19L,20L))),

    //计提项目，显示增值税
    TCVAT_JTSX("itp_proviston_item","tcvat_taxtype",new QFilter("taxtype", "in", Arrays.asList(1L,6L,19L,20L)))
    ;

    private String entityId;//实体标识

    private String filterKey;//filterKey

    private QFilter filter;//过滤条件

    MenuFilterEnum(String entityId, String filterKey, QFilter filter) {
        this.entityId = entityId;
        this.filterKey = filterKey;
        this.filter = filter;
    }

    /**
     * 根据实体标识和filterKey获取枚举
     */
    public static MenuFilterEnum getEnumByKey(String entityId,String filterKey) {
        // Scans the constants in declaration order with case-sensitive equals and returns the
        // first one that matches both strings; a null argument matches nothing.
        for(MenuFilterEnum obj : values()) {
            if(obj.getEntityId().equals(entityId) &&  obj.getFilterKey().equals(filterKey)) {
                return obj;
            }
        }
        // Returned when no constant has both values, so callers must handle null.
        return null;
    }

    public String getEntityId() {
        return entityId;
    }


    /**
     * Each enum constant exists once per class loader, so a setter changes the value that every
     * later user of that constant sees.
     */
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }
}
