/*
 * Lists the change states of a base data record, each holding a one-letter stored code from "A" to
 * "D" and a localized name loaded on each getName call; the static getName turns a stored code
 * into that name.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * @description 基础资料的变更状态
 */
public enum BizChangeStatusEnum {

    /**
     * 正常状态  未被申报变更
     */
    UNCHANGE(new MultiLangEnumBridge("正常","BizChangeStatusEnum_0","taxc-bdtaxr-base"),"A"),
    /**
     * 申报变更中
     */
    CHANGING(new MultiLangEnumBridge("变更中","BizChangeStatusEnum_1","taxc-bdtaxr-base"),"B"),
    /**
     * 申报变更 基础变更为已变更
     */
    CHANGED(new MultiLangEnumBridge("已变更","BizChangeStatusEnum_2","taxc-bdtaxr-base"),"C"),
    /**
     * 初始版本
     */
    INITED(new MultiLangEnumBridge("初始版本","BizChangeStatusEnum_3","taxc-bdtaxr-base"),"D");


    private String value;
    private MultiLangEnumBridge bridge;


    private BizChangeStatusEnum(MultiLangEnumBridge bridge, String value){
        this.value     = value;
        this.bridge = bridge;
    }

    public String getName(){
        return bridge.loadKDString();
    }

    public String getValue(){
        return value;
    }


    /**
     * Scans in declaration order, so "C" stops at CHANGED; an unknown or null code falls through
     * to null without throwing, since each constant's value is a non-null literal.
     */
    public static String getName(String value) {
        String name = null;
        for (BizChangeStatusEnum status:BizChangeStatusEnum.values()) {
            if (status.getValue().equals(value)) {
                name = status.bridge.loadKDString();
                break;
            }
        }
        return name;
    }


}
