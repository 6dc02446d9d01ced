// Stand-in for the host platform's piece ConditionValidator: checks a rule's condition on each bill
// and reports the rule's message for the bills that fail it.
package kd.bos.service.operation.validate;

import java.util.Collections;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class ConditionValidator extends AbstractValidator {

    private ConditionValidation validation;

    public void setValidation(ConditionValidation validation) {
        this.validation = validation;
    }

    @Override
    public void validate() {
        if (validation.getCondition() == null) {
            return;
        }
        FilterBuilder builder = new FilterBuilder(EntityMetadataCache.getDataEntityType(getEntityKey()), validation.getCondition());
        builder.buildFilter();
        QFilter filter = builder.getQFilter();
        Object message = validation.getMessage() != null ? validation.getMessage() : validation.getDescription();
        for (ExtendedDataEntity data : dataEntities) {
            if (filter != null && !filter.matches(path -> Store.values(data.getDataEntity(), path, Collections.emptyMap()))) {
                addMessage(data, String.valueOf(message));
            }
        }
    }
}
