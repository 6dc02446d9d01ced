/*
 * Immutable extension parameter that subclasses the platform's MethodParameter, keeping its own
 * name, type, value text and description.
 */
package kd.taxc.bdtaxr.common.pojo;

/**
 * 扩展参数：参数名称、参数类型、参数值（JSON 文本）和描述，按 name/type/val/description 序列化
 */
public class MethodParameter extends kd.bos.entity.plugin.support.core.MethodParameter {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String type;
    private final String val;
    private final String description;

    /**
     * All four values are stored as given, nulls included. No setters exist, so an instance never
     * changes after construction.
     */
    public MethodParameter(String name, String type, String val, String description) {
        this.name = name;
        this.type = type;
        this.val = val;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getVal() {
        return val;
    }

    public String getDescription() {
        return description;
    }
}
