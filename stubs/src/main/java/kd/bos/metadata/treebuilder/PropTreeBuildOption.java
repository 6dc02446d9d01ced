// Stand-in for the host platform's piece PropTreeBuildOption: which properties a property tree offers.
package kd.bos.metadata.treebuilder;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class PropTreeBuildOption {

    private final List<Class<?>> matchedClassTypes = new ArrayList<>();
    private boolean includeParentEntity;
    private boolean includeChildEntity;
    private boolean includePKField;

    public PropTreeBuildOption(Object entityType, Class<?> matchedClassType) {
        matchedClassTypes.add(matchedClassType);
    }

    public PropTreeBuildOption(Object entityType, IDataEntityProperty matchedProperty) {
        this(entityType, matchedProperty.getClass());
    }

    public List<Class<?>> getMatchedClassTypes() {
        return matchedClassTypes;
    }

    public void addMatchedClassTypes(Class<?> type) {
        matchedClassTypes.add(type);
    }

    public boolean isIncludeParentEntity() {
        return includeParentEntity;
    }

    public void setIncludeParentEntity(boolean includeParentEntity) {
        this.includeParentEntity = includeParentEntity;
    }

    public boolean isIncludeChildEntity() {
        return includeChildEntity;
    }

    public void setIncludeChildEntity(boolean includeChildEntity) {
        this.includeChildEntity = includeChildEntity;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }
}
