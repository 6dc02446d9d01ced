// Stand-in host's plug-in of its validation option form ide_validateopt: a person sets the message and the
// condition (filter grid "condition") of a rule; an edited rule's "Parameter" fills them in.
package kd.bos.stub;

import java.util.Collections;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.FilterGrid;
import kd.bos.metadata.entity.validation.AbstractValidationParamPlugin;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.dataentity.metadata.clr.DataEntityType;

public class ValidateOptPlugin extends AbstractValidationParamPlugin<ConditionValidation> {

    @Override
    @SuppressWarnings("unchecked")
    public void afterCreateNewData(EventObject e) {
        Map<String, Object> parameter = (Map<String, Object>) getView().getFormShowParameter().getCustomParam("Parameter");
        if (parameter != null) {
            ConditionValidation rule = (ConditionValidation) new DcJsonSerializer(Collections.singletonList(
                    DataEntityType.getDataEntityType(ConditionValidation.class))).deserializeFromMap(parameter, null);
            getModel().setValue("message", parameter.get("Message"));
            if (rule.getCondition() != null) {
                ((FilterGrid) getControl("condition")).SetValue(rule.getCondition());
            }
        }
    }

    @Override
    public boolean checkValidation(StringBuilder message) {
        if (StringUtils.isBlank(getModel().getValue("message"))) {
            message.append("请输入提示信息。");
            return false;
        }
        return true;
    }

    @Override
    public ConditionValidation getValidation() {
        ConditionValidation validation = new ConditionValidation();
        validation.setMessage(new LocaleString((String) getModel().getValue("message")));
        validation.setCondition(((FilterGrid) getControl("condition")).getFilterGridState().getFilterCondition());
        return validation;
    }
}
