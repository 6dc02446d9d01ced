// Stand-in for the host platform's piece EntityMetadataCache (entity types from metadata/<number>.json).
package kd.bos.entity;

import kd.bos.stub.Metadata;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String number) {
        return Metadata.entity(number);
    }
}
