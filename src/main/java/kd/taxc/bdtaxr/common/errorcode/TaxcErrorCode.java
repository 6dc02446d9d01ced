/*
 * Defines a fixed set of result codes, each pairing a string code with a localized message. Each
 * constant loads default Chinese text through ResManager.loadKDString under a key of the form
 * TaxcErrorCode_N, then wraps that text, the same key and a resource project name in a
 * MultiLangEnumBridge. Callers read getCode for the value to return and getMessage for the display
 * text. Messages containing %s are templates that the caller must fill, for example with
 * String.format, before showing them.
 */
package kd.taxc.bdtaxr.common.errorcode;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

/**
 * 税务组织错误码枚举
 */
public enum TaxcErrorCode {
    /**
     * The helper's operation wrappers return this "000000" code when a platform operation
     * succeeds, and TAXC_FAILED_CODE at the end of the list when it fails.
     */
    TAXC_SUCCESS_CODE("000000", new MultiLangEnumBridge(ResManager.loadKDString("成功", "TaxcErrorCode_0",
                                                                            "taxc-bdtaxr-base", new Object[0]),
                                                    "TaxcErrorCode_0", "taxc-bdtaxr")),
    /**
     * Carries one %s placeholder for the organization, as do the status and license messages
     * below. getMessage returns the unfilled template, so formatting it with an organization name
     * gives the full sentence, while printing it raw shows the literal %s.
     */
    TAXC_BILLSTATUS_CODE("000001", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】纳税主体信息状态非“已审核”，无法执行当前操作",
                                                                               "TaxcErrorCode_1", "taxc-bdtaxr-base",
                                                                               new Object[0]), "TaxcErrorCode_1",
                                                        "taxc-bdtaxr")),
    TAXC_STATUS_CODE("000002", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】纳税主体信息状态非“可用”，无法执行当前操作",
                                                                               "TaxcErrorCode_2", "taxc-bdtaxr-base",
                                                                               new Object[0]), "TaxcErrorCode_2",
                                                       "taxc-bdtaxr")),

    /**
     * Unlike its neighbors this message has no placeholder, so it can be shown as returned.
     */
    TAXC_PERMISSION_CODE_IS_EMPTY("000003", new MultiLangEnumBridge(ResManager.loadKDString("用户拥有的权限组织为空",
                                                                                            "TaxcErrorCode_3",
                                                                                            "taxc-bdtaxr-base",
                                                                                            new Object[0]),
                                                                    "TaxcErrorCode_3", "taxc-bdtaxr")),
    TAXC_LICENSE_CODE_NOT_ACTIVATE("000004", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】许可尚未激活，请先进行许可激活。",
                                                                                            "TaxcErrorCode_4",
                                                                                            "taxc-bdtaxr-base",
                                                                                            new Object[0]),
                                                                    "TaxcErrorCode_4", "taxc-bdtaxr")),
    TAXC_LICENSE_CODE_CANCELED("000005", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】许可已注销，不能进行相关操作。",
                                                                                        "TaxcErrorCode_5",
                                                                                        "taxc-bdtaxr-base",
                                                                                        new Object[0]),
            "TaxcErrorCode_5", "taxc-bdtaxr")),

    TAXC_LICENSE_CODE_NOT_SAME("000006", new MultiLangEnumBridge(ResManager.loadKDString("组织【%s】统一社会信用代码与授权的不一致。",
                                                                                        "TaxcErrorCode_6",
                                                                                        "taxc-bdtaxr-base",
                                                                                        new Object[0]),
            "TaxcErrorCode_6", "taxc-bdtaxr")),

    /**
     * Code 000007 has no placeholder and covers both a missing organization and one that is not a
     * tax organization, so the code alone does not tell the two cases apart.
     */
    TAXC_LICENSE_CODE_NOT_TAXC_ORG("000007", new MultiLangEnumBridge(ResManager.loadKDString("该组织不存在或该组织不是税务组织。",
                                                                                        "TaxcErrorCode_7",
                                                                                        "taxc-bdtaxr-base",
                                                                                        new Object[0]),
            "TaxcErrorCode_7", "taxc-bdtaxr")),

    /**
     * The codes jump from 000007 to 000090 for the parameter checks, while the resource keys keep
     * counting on from TaxcErrorCode_8, so key numbers do not follow the code values.
     */
    TAXC_ORG_ID_IS_NULL_CODE("000090", new MultiLangEnumBridge(ResManager.loadKDString("组织ID不能为空",
                                                                                            "TaxcErrorCode_8",
                                                                                            "taxc-bdtaxr-base",
                                                                                            new Object[0]),
            "TaxcErrorCode_8", "taxc-bdtaxr")),

    TAXC_APP_ID_IS_NULL_CODE("000091", new MultiLangEnumBridge(ResManager.loadKDString("应用ID不能为空",
                                                                                            "TaxcErrorCode_9",
                                                                                            "taxc-bdtaxr-base",
                                                                                            new Object[0]),
            "TaxcErrorCode_9", "taxc-bdtaxr")),

    /**
     * The %s here names the empty parameter rather than an organization.
     */
    TAXC_PARAM_IS_NULL_CODE("000092", new MultiLangEnumBridge(ResManager.loadKDString("参数【%s】不能为空",
                                                                                            "TaxcErrorCode_10",
                                                                                            "taxc-bdtaxr-base",
                                                                                            new Object[0]),
            "TaxcErrorCode_10", "taxc-bdtaxr")),

    /**
     * The failure code is "-1", outside the six-digit pattern of the others. The trailing comma
     * before the semicolon is legal Java and ends the constant list.
     */
    TAXC_FAILED_CODE("-1", new MultiLangEnumBridge(ResManager.loadKDString("失败", "TaxcErrorCode_11","taxc-bdtaxr-base",
                                                                                                new Object[0]),
            "TaxcErrorCode_11", "taxc-bdtaxr")),;



    /**
     * 返回编码
     */
    private String code;

    /**
     * 返回说明
     */
    private MultiLangEnumBridge message;

    /**
     * 构造函数
     *
     * @param code    编码
     * @param message 说明
     */
    TaxcErrorCode(String code, MultiLangEnumBridge message) {
        // Both fields are assigned only here, once per constant when the enum initializes, so each
        // constant keeps its bridge for the life of the class.
        this.code = code;
        this.message = message;
    }

    /**
     * 获取编码
     *
     * @return 编码
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取说明
     *
     * @return 说明
     */
    public String getMessage() {
        // Delegates to the bridge on every call. The enum stores only the bridge, never a resolved
        // String, so the text is whatever MultiLangEnumBridge.loadKDString produces at call time.
        return message.loadKDString();
    }

}
