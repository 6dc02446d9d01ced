// Stand-in for the host platform's piece DataEntitySerializerOption (what a serialized record holds).
package kd.bos.dataentity.serialization;

public class DataEntitySerializerOption {

    private boolean includeComplexProperty = true;
    private boolean includeCollectionProperty = true;

    /**
     * The flag is dropped in this stub, so serialized output never changes with it, unlike the
     * platform's option, which keeps the setting for the serializer.
     */
    public void setIncludeDataEntityState(boolean includeDataEntityState) {
    }

    /**
     * The flag is dropped here as well, so type information is neither added nor left out because
     * of this call, unlike the platform's option, which keeps it.
     */
    public void setIncludeType(boolean includeType) {
    }

    public boolean isIncludeComplexProperty() {
        return includeComplexProperty;
    }

    public void setIncludeComplexProperty(boolean includeComplexProperty) {
        this.includeComplexProperty = includeComplexProperty;
    }

    public boolean isIncludeCollectionProperty() {
        return includeCollectionProperty;
    }

    public void setIncludeCollectionProperty(boolean includeCollectionProperty) {
        this.includeCollectionProperty = includeCollectionProperty;
    }
}
