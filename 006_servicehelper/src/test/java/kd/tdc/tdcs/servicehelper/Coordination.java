/*
 * Builds the shared coordination fixtures for the consumer and task tests. It stores a publisher
 * and subscriber pair, encodes a message body, stores an employee in a certification group with a
 * change record that points at that employee, and reads back rows the tests check.
 */
package kd.tdc.tdcs.servicehelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.host.Store;

/** coordination rows shared by the J16 and J38 tests */
final class Coordination {
    private Coordination() {
    }

    /** publisher P1 and an active subscriber of it whose consumer is tdcs's service.method */
    static DynamicObject subscriber(String service, String method) {
        // The publisher and the subscriber share one cloud and app row, and msgsubno "P1" on the
        // subscriber equals the publisher's number.
        DynamicObject cloud = Store.put("bos_devportal_bizcloud", "number", "TDC");
        DynamicObject app = Store.put("bos_devportal_bizapp", "number", "TDCS");
        Store.put("tdcs_coordpublisher", "number", "P1", "actioncloud", cloud, "actionapp", app);
        return Store.put("tdcs_coordsubscriber", "msgsubno", "P1", "status", "C", "enable", "1", "substatus", "1",
                "consumercloud", cloud, "consumerapp", app, "consumerservice", service, "consumermethod", method);
    }

    /**
     * Both ids go into a map that is serialized to Base64, which is the form the msgcontent field
     * carries. A null category id is kept as a null entry.
     */
    static String content(Object recordId, Object chgCategoryId) {
        Map<String, Object> content = new HashMap<>();
        content.put("recordId", recordId);
        content.put("chgcategoryId", chgCategoryId);
        return SerializationUtils.serializeToBase64(content);
    }

    /** an employee in a certification group, and a change record saying the employee left */
    static DynamicObject leavingEmployee(long recordId) {
        DynamicObject emp = Store.put("hrpi_employee", "name", "e");
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        // The member row starts with userstatus "1", so a consumer that handles the leave can be
        // seen changing it.
        DynamicObject row = group.getDynamicObjectCollection("certcentry").addNew();
        row.set("person", emp);
        row.set("userstatus", "1");
        Store.save(group);
        DynamicObject record = Store.newObject("hpfs_chgrecord");
        // The record takes the caller's id so that the recordId in a message's content can point
        // at it. Its entry refers to the employee by entity name and pk.
        record.setPkValue(recordId);
        DynamicObject entry = record.getDynamicObjectCollection("entryentity").addNew();
        entry.set("entity", "hrpi_employee");
        entry.set("boid", emp.getPkValue());
        Store.save(record);
        return emp;
    }

    static String memberStatus() {
        // Reads the first row of the first stored group. Calling it before leavingEmployee has
        // stored a group throws IndexOutOfBoundsException.
        return Store.load("tdcs_certificationgroup", null, null).get(0).getDynamicObjectCollection("certcentry").get(0).getString("userstatus");
    }

    static List<DynamicObject> rows(String entity) {
        // With no filter and no order, this returns every stored row of the entity.
        return Store.load(entity, null, null);
    }
}
