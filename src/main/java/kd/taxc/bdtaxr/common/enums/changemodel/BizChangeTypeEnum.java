/*
 * Encodes the add, update and delete change kinds as stored codes "A", "B" and "C" with localized
 * names, and resolves a code back to its name through the static getName.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * @description 业务变更类型
 */
public enum BizChangeTypeEnum {

    /**
     * 新增
     */
    ADDNEW(new MultiLangEnumBridge("新增","BizChangeTypeEnum_0","taxc-bdtaxr-base"),"A"),
    /**
     * 修改
     */
    UPDATE(new MultiLangEnumBridge("修改","BizChangeTypeEnum_1","taxc-bdtaxr-base"),"B"),
    /**
     * 删除
     */
    DELETE(new MultiLangEnumBridge("删除","BizChangeTypeEnum_2","taxc-bdtaxr-base"),"C");

    private String value;
    private MultiLangEnumBridge bridge;


    private BizChangeTypeEnum(MultiLangEnumBridge bridge, String value){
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
        for (BizChangeTypeEnum type:BizChangeTypeEnum.values()) {
            // The argument is the receiver of equals here, so a null code throws
            // NullPointerException instead of returning null; an unknown non-null code returns
            // null.
            if (value.equals(type.getValue())) {
                name = type.getName();
                break;
            }
        }
        return name;
    }

}
