// Stand-in for the host platform's EntityMetadataCache: entity types from the shipped metadata.
package kd.bos.entity;

import kd.bos.host.Meta;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String number) {
        return (MainEntityType) Meta.type(number);
    }
}
