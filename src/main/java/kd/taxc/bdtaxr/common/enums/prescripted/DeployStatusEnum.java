package kd.taxc.bdtaxr.common.enums.prescripted;

/**
 * 预置脚本部署状态：header deploystatus and entry deploystatus_entry share these combo values.
 */
public enum DeployStatusEnum {

    // 未部署
    UNDEPLOY("0"),
    // 部署中
    DEPLOYING("1"),
    // 已部署
    DEPLOYED("2");

    private String value;

    private DeployStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
