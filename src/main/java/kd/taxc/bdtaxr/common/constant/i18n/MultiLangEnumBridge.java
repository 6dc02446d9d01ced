/*
 * Holds a default text with its resource id and system type, so enum labels can be resolved when
 * read rather than when declared.
 */
package kd.taxc.bdtaxr.common.constant.i18n;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接：保存默认文本及资源标识，取值时按当前语言加载
 */
public class MultiLangEnumBridge {

    private String description;
    private String resourceId;
    private String systemType;

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
        this.resourceId = resourceId;
        this.systemType = systemType;
    }

    /**
     * Resolves against the current language on every call, while getDescription returns the stored
     * default text unchanged.
     */
    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, systemType);
    }

    public String getDescription() {
        return description;
    }
}
