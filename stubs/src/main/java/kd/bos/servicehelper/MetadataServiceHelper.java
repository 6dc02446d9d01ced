// Stand-in for the host platform's piece MetadataServiceHelper (entity types from metadata/<number>.json).
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.stub.Metadata;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String number) {
        return Metadata.entity(number);
    }
}
