/*
 * Shows an employee's current position and organization assignments as read-only cards. When the
 * form binds, afterBindData reads the employee id from the show parameters and queries
 * current-version records with data status 1 from hrpi_empposorgrel. It flattens each record into
 * a map of display strings, sorts the maps by start date with the newest first, and writes one
 * card-entry row per record. A field with no value in the map is hidden on that card instead of
 * being filled. The model is then marked unchanged so the filled rows do not count as edits.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

public class EmpPosOrgRelPlugin extends HRCoreBaseBillList {

    private static final String FORM_PLUGIN = "tdc-tdcs-formplugin";

    private static final String HRPI_EMPPOSORGREL = "hrpi_empposorgrel";
    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";
    private static final String START_PROBATION = "startprobation";
    private static final String END_PROBATION = "endprobation";
    private static final String COMPANY = "company";
    private static final String ADMIN_ORG = "adminorg";
    private static final String POSITION = "position";
    private static final String JOB = "job";
    private static final String WORKPLACE = "workplace";
    private static final String POS_TYPE = "postype";
    private static final String POS_STATUS = "posstatus";
    private static final String IS_PRIMARY = "isprimary";

    /**
     * Field keys copied from each map onto a card row; each key must exist both as a queried field
     * and as a field of the entryentity entry.
     */
    private static final List<String> labelList = Arrays.asList(START_DATE, END_DATE, COMPANY, ADMIN_ORG, POSITION, JOB, IS_PRIMARY, POS_TYPE, POS_STATUS, WORKPLACE, START_PROBATION, END_PROBATION);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The employee custom parameter must be present, because it is unboxed to long when passed
        // to showEmpPosOrgRelInfo and a null would throw NullPointerException.
        Long employeeId = (Long)formShowParameter.getCustomParam("employee");
        getView().setStatus(OperationStatus.VIEW);
        showEmpPosOrgRelInfo(employeeId);
        // Clears the changed flag after the rows were written in code, so these values are not
        // treated as user edits.
        getModel().setDataChanged(false);
    }

    private void showEmpPosOrgRelInfo(long employeeId) {
        List<Map<String, String>> list = getEmpPosOrgRelInfo(employeeId);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Dates are formatted yyyy-MM-dd, so comparing the strings orders them by date. Comparing
        // b to a gives descending order, e.g. 2023-05-01 comes ahead of 2021-03-15, and an empty
        // start date sorts last.
        List<Map<String, String>> sortedList = list.stream().sorted((a, b) -> b.get(START_DATE).compareTo(a.get(START_DATE))).collect(Collectors.toList());
        // Returns the indexes of the new rows, one per sorted record, used below as rowIndex[i].
        int[] rowIndex = getModel().batchCreateNewEntryRow("entryentity", sortedList.size());
        CardEntry cardEntry = (CardEntry) getControl("entryentity");
        for (int i = 0; i < sortedList.size(); i++) {
            for (String s : labelList) {
                // Only isprimary can be missing from a map, since getEmpPosOrgRelInfo puts an
                // empty string for every other field; so for a non-primary assignment the
                // isprimary field is hidden on its card.
                if (sortedList.get(i).get(s) == null) {
                    cardEntry.setChildVisible(false, rowIndex[i], s);
                } else {
                    getModel().setValue(s, sortedList.get(i).get(s), rowIndex[i]);
                }
                // isshowline counts down from size-1 to 0, e.g. three rows get 2, 1, 0, so only
                // the last card gets 0; a single row gets 1 instead.
                int showLineInt = sortedList.size() == 1 ? 1 : sortedList.size() - 1 - i;
                getModel().setValue("isshowline", showLineInt, rowIndex[i]);
            }
        }
        // Refreshes the card entry on the client after the rows and field visibility were changed
        // in the model.
        getView().updateView("entryentity");
    }

    private List<Map<String, String>> getEmpPosOrgRelInfo(long employeeId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(HRPI_EMPPOSORGREL);
        QFilter qFilterPersonId = new QFilter("employee", "=", employeeId);
        // Together with the data status filter, only the current version of each historized record
        // is read.
        QFilter qFilterIsCurrentVersion = new QFilter("iscurrentversion", "=", "1");
        QFilter qFilterDataStatus = new QFilter("datastatus", "=", "1");
        QFilter[] qFilters = new QFilter[] {qFilterPersonId, qFilterIsCurrentVersion, qFilterDataStatus};
        String selectFiled = START_DATE + "," + END_DATE + "," + COMPANY + "," + ADMIN_ORG + "," + POSITION + "," + JOB + "," + IS_PRIMARY + "," + POS_TYPE + "," + POS_STATUS + "," + WORKPLACE + "," + START_PROBATION + "," + END_PROBATION;
        DynamicObject[] result = helper.query(selectFiled, qFilters);
        List<Map<String, String>> list = new ArrayList<>(result.length);
        for (DynamicObject dynamicObject : result) {
            Map<String, String> map = new HashMap<>();

            // Null dates become empty strings, so the sort comparator never receives null.
            map.put(START_DATE, dynamicObject.get(START_DATE) == null ? "" : HRDateTimeUtils.format(dynamicObject.getDate(START_DATE), "yyyy-MM-dd"));
            map.put(END_DATE, dynamicObject.get(END_DATE) == null ? "" : HRDateTimeUtils.format(dynamicObject.getDate(END_DATE), "yyyy-MM-dd"));
            map.put(START_PROBATION, dynamicObject.get(START_PROBATION) == null ? "" : HRDateTimeUtils.format(dynamicObject.getDate(START_PROBATION), "yyyy-MM-dd"));
            map.put(END_PROBATION, dynamicObject.get(END_PROBATION) == null ? "" : HRDateTimeUtils.format(dynamicObject.getDate(END_PROBATION), "yyyy-MM-dd"));

            // Each reference is reduced to its name; a missing reference becomes an empty string,
            // so the field stays visible but blank.
            DynamicObject company = (DynamicObject)dynamicObject.get(COMPANY);
            map.put(COMPANY, company == null ? "" : company.getString("name"));
            DynamicObject adminOrg = (DynamicObject)dynamicObject.get(ADMIN_ORG);
            map.put(ADMIN_ORG, adminOrg == null ? "" : adminOrg.getString("name"));
            DynamicObject position = (DynamicObject)dynamicObject.get(POSITION);
            map.put(POSITION, position == null ? "" : position.getString("name"));
            DynamicObject job = (DynamicObject)dynamicObject.get(JOB);
            map.put(JOB, job == null ? "" : job.getString("name"));
            DynamicObject workplace = (DynamicObject)dynamicObject.get(WORKPLACE);
            map.put(WORKPLACE, workplace == null ? "" : workplace.getString("name"));
            DynamicObject posType = (DynamicObject)dynamicObject.get(POS_TYPE);
            map.put(POS_TYPE, posType == null ? "" : posType.getString("name"));
            DynamicObject posStatus = (DynamicObject)dynamicObject.get(POS_STATUS);
            map.put(POS_STATUS, posStatus == null ? "" : posStatus.getString("name"));
            String isPrimary = dynamicObject.getString(IS_PRIMARY);
            // isprimary is stored only for the value "1", as a localized label; any other value
            // leaves the key absent, which hides the field in showEmpPosOrgRelInfo.
            if ("1".equals(isPrimary)) {
                map.put(IS_PRIMARY, ResManager.loadKDString("主任职", "EmpPosOrgRelPlugin_0", FORM_PLUGIN));
            }
            list.add(map);
        }
        return list;
    }

}
