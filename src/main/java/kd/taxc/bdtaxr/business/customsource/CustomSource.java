/*
 * Describes how to fetch data from one custom source: the entity and entry to query, its type and
 * bblx, and up to five marker fields for org, date, year, month and mapping, each held as an
 * EntityField. DbQueryService builds it from a custom data source record. Callers then put the
 * condition for the current fetch into each marker's value.
 */
package kd.taxc.bdtaxr.business.customsource;

/**
 * 取数来源：取数实体、分录和各标记字段（组织、日期、年度、月份、映射），字段值为本次取数的条件值
 */
public class CustomSource {

    private String entityname;//取数实体

    private String subname;//取数分录

    /**
     * Raw type from the data source record; DbQueryService derives bblx from it.
     */
    private String type;

    /**
     * Template type mapped from type through TableTypeMappingTemplateTypeEnum, or null when the
     * type has no mapping.
     */
    private String bblx;

    private String selectKey;

    private String selectKeyEntity;

    /**
     * Each marker field stays null when no data source row sets its flag.
     */
    private EntityField orgstate;

    private EntityField datastate;

    private EntityField yearstate;

    private EntityField monthstate;

    private EntityField accessmapstate;

    public String getEntityname() {
        return entityname;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBblx() {
        return bblx;
    }

    public void setBblx(String bblx) {
        this.bblx = bblx;
    }

    public void setSelectKey(String selectKey) {
        this.selectKey = selectKey;
    }

    public String getSelectKeyEntity() {
        return selectKeyEntity;
    }

    public void setSelectKeyEntity(String selectKeyEntity) {
        this.selectKeyEntity = selectKeyEntity;
    }

    public EntityField getOrgstate() {
        return orgstate;
    }

    public void setOrgstate(EntityField orgstate) {
        this.orgstate = orgstate;
    }

    public EntityField getDatastate() {
        return datastate;
    }

    public void setDatastate(EntityField datastate) {
        this.datastate = datastate;
    }

    public EntityField getYearstate() {
        return yearstate;
    }

    public void setYearstate(EntityField yearstate) {
        this.yearstate = yearstate;
    }

    public EntityField getMonthstate() {
        return monthstate;
    }

    public void setMonthstate(EntityField monthstate) {
        this.monthstate = monthstate;
    }

    public EntityField getAccessmapstate() {
        return accessmapstate;
    }

    public void setAccessmapstate(EntityField accessmapstate) {
        this.accessmapstate = accessmapstate;
    }

    /**
     * 取数字段：字段标识、所在实体（单据或分录）和条件值
     */
    public static class EntityField {

        private String fieldname;

        private String fieldsubname;

        /**
         * Starts null and is set per fetch. fieldname can be changed later, but fieldsubname only
         * through the constructor.
         */
        private Object value;

        public EntityField(String fieldname, String fieldsubname) {
            this.fieldname = fieldname;
            this.fieldsubname = fieldsubname;
        }

        public String getFieldname() {
            return fieldname;
        }

        public void setFieldname(String fieldname) {
            this.fieldname = fieldname;
        }

        public String getFieldsubname() {
            return fieldsubname;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
