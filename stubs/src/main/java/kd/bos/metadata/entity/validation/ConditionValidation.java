// Stand-in for the host platform's piece ConditionValidation: a validation rule whose condition every
// bill of the operation must meet; bills that do not get its message.
package kd.bos.metadata.entity.validation;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.filter.FilterCondition;

public class ConditionValidation {

    private String id;
    private LocaleString description;
    private LocaleString message;
    private boolean enabled;
    private String ruleType;
    private String preCondition;
    private String levelId;
    private FilterCondition condition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LocaleString getDescription() {
        return description;
    }

    public void setDescription(LocaleString description) {
        this.description = description;
    }

    public LocaleString getMessage() {
        return message;
    }

    public void setMessage(LocaleString message) {
        this.message = message;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getPreCondition() {
        return preCondition;
    }

    public void setPreCondition(String preCondition) {
        this.preCondition = preCondition;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public FilterCondition getCondition() {
        return condition;
    }

    public void setCondition(FilterCondition condition) {
        this.condition = condition;
    }

    /** The runtime rule that a ConditionValidator checks. */
    public ConditionValidation createValidate() {
        return this;
    }
}
