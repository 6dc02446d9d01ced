/*
 * Holds the two effective states of a change, stored as "A" (not yet effective) and "B"
 * (effective), each with a localized name that the static getName looks up by code.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * @description 变更生效状态
 */
public enum BizValidStatusEnum {

    /**
     * 未生效
     */
    UNVALID(new MultiLangEnumBridge("未生效","BizValidStatusEnum_0","taxc-bdtaxr-base"),"A"),
    /**
     * 已生效
     */
    VALID(new MultiLangEnumBridge("已生效","BizValidStatusEnum_1","taxc-bdtaxr-base"),"B");


    private String value;
    private MultiLangEnumBridge bridge;


    private BizValidStatusEnum(MultiLangEnumBridge bridge, String value){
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
        for (BizValidStatusEnum status:BizValidStatusEnum.values()) {
            // A null code throws NullPointerException here because value is the receiver of
            // equals; any other code outside "A" and "B" returns null.
            if (value.equals(status.getValue())) {
                name = status.getName();
                break;
            }
        }
        return name;
    }

}
