/*
 * Copies property values from one DynamicObject to another according to a configured field-map
 * record. getFieldCollectionByFieldMap loads the map by id, picks the entry row whose source and
 * target entity numbers match the two objects' type names, and returns that row's field pairs.
 * mapByFieldMap then copies each sourcefield value into its targetfield, skipping and logging any
 * pair whose property is missing on either type. A missing map or missing entry row yields an
 * empty collection, so nothing is copied. One eagerly created instance is shared through
 * getInstance.
 */
package kd.tdc.tdcs.bussiness.application;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.domain.fieldmap.FieldMapDomainService;

public class FieldMapMangerApplicationService {

    /**
     * Eagerly created single instance; the class keeps no mutable state, so sharing it needs no
     * locking.
     */
    private static final FieldMapMangerApplicationService FIELD_MAP_MANGER_APPLICATION_SERVICE = new FieldMapMangerApplicationService();

    private static final Log LOGGER = LogFactory.getLog(FieldMapMangerApplicationService.class);

    public static FieldMapMangerApplicationService getInstance() {
        return FIELD_MAP_MANGER_APPLICATION_SERVICE;
    }

    /**
     * Takes the entity names from the two objects' types, loads the matching field pairs by map
     * id, and then copies them.
     */
    public void copyByFieldMap(DynamicObject source, DynamicObject target, long fieldMapId) {
        String entitySource = source.getDynamicObjectType().getName();
        String entityTarget = target.getDynamicObjectType().getName();
        DynamicObjectCollection fieldMapCollection = getFieldCollectionByFieldMap(entitySource, entityTarget, fieldMapId);
        mapByFieldMap(source, target, fieldMapCollection, entitySource, entityTarget);
    }

    /**
     * Overload for callers that already hold the pair rows, which avoids loading the field map
     * again for each object copied with the same map.
     */
    public void copyByFieldMap(DynamicObject source, DynamicObject target, DynamicObjectCollection fieldMapCollection) {
        String entitySource = source.getDynamicObjectType().getName();
        String entityTarget = target.getDynamicObjectType().getName();
        mapByFieldMap(source, target, fieldMapCollection, entitySource, entityTarget);
    }

    private void mapByFieldMap(DynamicObject source, DynamicObject target, DynamicObjectCollection fieldMapCollection, String entitySource, String entityTarget) {
        DataEntityPropertyCollection propertiesSource = source.getDynamicObjectType().getProperties();
        DataEntityPropertyCollection propertiesTarget = target.getDynamicObjectType().getProperties();
        fieldMapCollection.forEach(map -> {
            String sourceField = map.getString("sourcefield");
            String targetField = map.getString("targetfield");
            // A pair is skipped, not failed, when either property is absent from its type, so a
            // stale map entry only produces an error log line.
            if (propertiesSource.get(sourceField) == null || propertiesTarget.get(targetField) == null) {
                LOGGER.error("copyByFieldMap.sourceField-or-targetField-not-existed,entitySource:{},sourceField:{},entityTarget:{},targetField:{}", entitySource, sourceField, entityTarget, targetField);
                return;
            }
            // Copies the raw value without conversion; if two pairs name the same targetfield, the
            // later pair overwrites the earlier one.
            target.set(targetField, source.get(sourceField));
        });
    }

    public DynamicObjectCollection getFieldCollectionByFieldMap(String entitySource, String entityTarget, long fieldMapId) {
        QFilter qFilter = new QFilter("id", "=", fieldMapId);
        // Loads the field-map record by its id.
        DynamicObject fieldMap = FieldMapDomainService.queryOne("", new QFilter[]{qFilter});
        if (HRObjectUtils.isEmpty(fieldMap)) {
            LOGGER.warn("copyByFieldMap.fieldMap_is_empty");
            // An empty collection lets the caller's forEach run zero times instead of needing a
            // null check.
            return new DynamicObjectCollection();
        }
        DynamicObjectCollection tableCollection = fieldMap.getDynamicObjectCollection("entryentity");
        // Takes the first entry row whose sourceentity.number and targetentity.number equal the
        // two type names. For a source type "a" and target type "b", only the first a-to-b row is
        // used and any later duplicates are ignored.
        DynamicObject tableMap = tableCollection.stream().filter(row -> HRStringUtils.equals(entitySource, row.getString("sourceentity.number")) &&
                HRStringUtils.equals(entityTarget, row.getString("targetentity.number"))).findFirst().orElse(null);
        if (tableMap == null) {
            LOGGER.warn("copyByFieldMap.tableMap_is_empty");
            return new DynamicObjectCollection();
        }
        return tableMap.getDynamicObjectCollection("subentryentity");
    }

}
