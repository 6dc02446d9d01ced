/*
 * Wraps the main-table entity code of a declaration. MultiTableEnumBase maps each model to one
 * instance.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 申报表对应的主表
 */
public class DeclareTable implements Serializable {

    private String mainTable;

    public DeclareTable(String mainTable) {
        this.mainTable = mainTable;
    }

    public String getMainTable() {
        return mainTable;
    }
}
