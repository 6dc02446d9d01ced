/*
 * String codes of two organization functions, read through getNumber.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 组织职能（视图编码）
 */
public enum OrgFuncEnum {

    ACCOUNT("10"),//核算

    TAX("40");//税务

    private String number;

    OrgFuncEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
