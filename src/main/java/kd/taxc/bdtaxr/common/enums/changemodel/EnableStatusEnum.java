/*
 * Maps the enabled and disabled states to the string codes "1" and "0" and to localized names,
 * with a static lookup from code to name.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * @description 启用状态
 */
public enum EnableStatusEnum {

   

    ENABLE(new MultiLangEnumBridge("可用","EnableStatusEnum_0","taxc-bdtaxr-base"),"1"),

    DISABLE(new MultiLangEnumBridge("禁用","EnableStatusEnum_1","taxc-bdtaxr-base"),"0");

    private String value;
    private MultiLangEnumBridge bridge;


    private EnableStatusEnum(MultiLangEnumBridge bridge, String value){
        this.bridge     = bridge;
        this.value = value;
    }

    public String getName(){
        return bridge.loadKDString();
    }

    public String getValue(){
        return value;
    }

    public static String getName(String value) {
        String name = null;
        for (EnableStatusEnum status : EnableStatusEnum.values()) {
            // Codes are compared as exact strings, so "01" or " 1" match nothing and give null; a
            // null code throws NullPointerException because it is the receiver of equals.
            if (value.equals(status.getValue())) {
                name = status.getName();
                break;
            }
        }
        return name;
    }

}
