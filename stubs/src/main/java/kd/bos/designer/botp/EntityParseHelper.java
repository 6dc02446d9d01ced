// Stand-in for the host platform's piece EntityParseHelper: a field's full caption, "<entity>.<field>",
// with "单据头" for the header and the referenced field's caption for a path through a base-data field.
package kd.bos.designer.botp;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.stub.Metadata;

public class EntityParseHelper {

    public static String buildPropFullCaption(MainEntityType type, String path) {
        String[] segments = path.split("\\.");
        IDataEntityProperty property = type.findProperty(segments[0]);
        if (property == null) {
            return "";
        }
        StringBuilder caption = new StringBuilder(buildPropFullCaption((DynamicProperty) property));
        for (int i = 1; i < segments.length && property instanceof DynamicComplexProperty; i++) {
            property = Metadata.entity(((DynamicComplexProperty) property).getBaseEntityId()).findProperty(segments[i]);
            caption.append('.').append(property == null ? segments[i] : property.getDisplayName());
        }
        return caption.toString();
    }

    public static String buildPropFullCaption(DynamicProperty property) {
        String entity = property.getParent() instanceof MainEntityType ? "单据头" : property.getParent().getDisplayName().toString();
        return entity + "." + property.getDisplayName();
    }
}
