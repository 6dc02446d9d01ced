package kd.taxc.bdtaxr.common.enums.prescripted;

/**
 * 预置脚本文件类型 (entry filetype). Entries of any other type carry a data file.
 */
public enum FileTypeEnum {

    // 插件
    PLUGIN("2");

    private String value;

    private FileTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
