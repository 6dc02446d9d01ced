/*
 * Pairs each bill status with the one-letter code stored for it ("A", "B" or "C") and a localized
 * display name; the static getName maps a stored code back to that name.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * 单据状态
 */
public enum BillStatusEnum {

    SAVE(new MultiLangEnumBridge("保存","BillStatusEnum_0","taxc-bdtaxr-base"),"A"),
    SUBMIT(new MultiLangEnumBridge("已提交","BillStatusEnum_1","taxc-bdtaxr-base"),"B"),
    AUDIT(new MultiLangEnumBridge("已审核","BillStatusEnum_2","taxc-bdtaxr-base"),"C");

    private MultiLangEnumBridge bridge;

    private String value;

    private BillStatusEnum(MultiLangEnumBridge bridge,String value){
        this.bridge = bridge;
        this.value = value;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown codes yield null, and so does a null code, without throwing, because equals is
     * called on the constant's literal value.
     */
    public static String getName(String value) {
        String name = null;
        for (BillStatusEnum status:BillStatusEnum.values()) {
            if (status.getValue().equals(value)) {
                name = status.bridge.loadKDString();
                break;
            }
        }
        return name;

    }
}
