// Stand-in for the host platform's piece AbstractValidationParamPlugin: the plug-in of a form on which a
// person sets up a validation rule.
package kd.bos.metadata.entity.validation;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractValidationParamPlugin<T> extends AbstractFormPlugin {

    /** False, with the reason appended, when the rule set up is not complete. */
    public abstract boolean checkValidation(StringBuilder message);

    public abstract T getValidation();
}
