// Stand-in for the host platform's piece CRPlugin: a registered plug-in (class, enabled, type, description).
package kd.bos.entity.botp;

public class CRPlugin {

    private String className;
    private boolean enabled;
    private int type;
    private String description;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
