// Stand-in for the host platform's HRBaseServiceHelper: one entity's rows in the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return Store.newObject(entityName);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    /**
     * selectFields is ignored in this stub, so whole rows come back, where the platform loads only
     * the named fields.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return Store.load(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(Object pk) {
        return Store.loadOne(entityName, pk);
    }

    /**
     * selectFields is ignored here as well, so the whole row is loaded, unlike the platform's
     * field-limited load.
     */
    public DynamicObject queryOne(String selectFields, Object pk) {
        return Store.loadOne(entityName, pk);
    }

    public DynamicObject queryOne(String selectFields, QFilter filter) {
        return queryOne(selectFields, new QFilter[]{filter});
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = Store.load(entityName, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return queryOriginalArray(selectFields, filters, null);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters, String orderBy) {
        return Store.query(entityName, selectFields, filters, orderBy, -1).toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryColl(String selectFields, QFilter[] filters, String orderBy) {
        return Store.query(entityName, selectFields, filters, orderBy, -1);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = Store.query(entityName, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOriginalOne(String selectFields, Object pk) {
        return queryOriginalOne(selectFields, new QFilter[]{new QFilter("id", "=", pk)});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query("", filters);
    }

    public boolean isExists(QFilter filter) {
        return Store.exists(entityName, new QFilter[]{filter});
    }

    public boolean isExists(QFilter[] filters) {
        return Store.exists(entityName, filters);
    }

    public int count(String entityName, QFilter[] filters) {
        return Store.load(entityName, filters, null).size();
    }

    public Object[] save(DynamicObject[] objects) {
        return Arrays.stream(Store.save(objects)).map(DynamicObject::getPkValue).toArray();
    }

    public Object saveOne(DynamicObject object) {
        return Store.save(object)[0].getPkValue();
    }

    public void update(DynamicObject[] objects) {
        Store.save(objects);
    }

    public void updateOne(DynamicObject object) {
        Store.save(object);
    }

    public void updateDatas(DynamicObject[] objects) {
        Store.save(objects);
    }

    public void updateDataOne(DynamicObject object) {
        Store.save(object);
    }

    public void delete(Object[] pks) {
        Store.deleteIds(entityName, pks);
    }

    public void deleteOne(Object pk) {
        Store.deleteIds(entityName, pk);
    }
}
