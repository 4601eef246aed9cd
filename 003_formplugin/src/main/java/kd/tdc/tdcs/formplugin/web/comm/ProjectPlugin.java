/*
 * Fills the "entryentity" grid of a read-only bill list with a person's project experience.
 * afterCreateNewData reads the "person" custom parameter and calls showProjectInfo. That method
 * asks ExternalService for the person's "hrpi_empproexp" records and turns each one into a map of
 * strings. It then sorts the maps by start date, newest first, and writes them into new entry rows
 * with an isshowline value. afterBindData puts the view in VIEW status and resets the changed
 * flag.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

public class ProjectPlugin extends HRCoreBaseBillList {
    private static final ExternalService EXTERNAL_SERVICE = ServiceFactory.getService(ExternalService.class);

    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";
    private static final String AREA = "area";

    private static final String PROJECT_TYPE = "projecttype";

    private static final String ROLE = "role";
    private static final String CERTIFIER = "certifier";
    private static final String DUTY = "duty";
    private static final String DESCRIPTION = "description";

    /**
     * Each entry is both a key in the maps built by getProjectInfo and a field of the entry grid;
     * values are set in this order.
     */
    private static final List<String> labelList = Arrays.asList(START_DATE,END_DATE,"name",AREA,PROJECT_TYPE,ROLE,CERTIFIER,DUTY,DESCRIPTION);

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter=this.getView().getFormShowParameter();
        Long personId=(Long)formShowParameter.getCustomParam("person");
        showProjectInfo(personId);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.getView().setStatus(OperationStatus.VIEW);
        this.getModel().setDataChanged(false);
    }

    /**
     * 显示项目信息
     *
     */
    private void showProjectInfo(long personId) {
        List<Map<String,String>> list = getProjectInfo(personId);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Dates are "yyyy-MM-dd" strings, which sort like the dates themselves; a record without a
        // start date maps to "" and sorts last.
        List<Map<String,String>> sortedList = list.stream()
                .sorted((a, b) -> b.get(START_DATE).compareTo(a.get(START_DATE)))
                .collect(Collectors.toList());

        // Returns the indexes of the new rows, used so the i-th sorted map lands in its own row.
        int[] rowIndex = getModel().batchCreateNewEntryRow("entryentity", sortedList.size());

        for (int i=0; i<sortedList.size(); i++) {
            for (String s : labelList) {
                getModel().setValue(s, sortedList.get(i).get(s), rowIndex[i]);
                // Counts down to zero: with three rows the values are 2, 1 and 0, while a single
                // row gets 1.
                int showLineInt=(sortedList.size() == 1) ? 1 : (sortedList.size() - 1 - i);
                getModel().setValue("isshowline", showLineInt, rowIndex[i]);
            }
        }
    }

    /**
     * 获取人员的项目经历
     *
     */
    private List<Map<String, String>> getProjectInfo(long personId) {
        // 根据人员ID获取项目经历
        List<Map<String, Object>> result = EXTERNAL_SERVICE.listPersonAttachs(personId,"hrpi_empproexp");
        // Returns an empty list when there is no result, so showProjectInfo stops at its isEmpty
        // check.
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }

        List<Map<String, String>> list = new ArrayList<>(result.size());
        for (Map<String,Object> resultMap : result) {
            Map<String, String> map = new HashMap<>();
            // Missing values become "", so no map holds null and the start-date comparator never
            // gets a null.
            map.put(START_DATE, resultMap.get(START_DATE) == null ? "" : HRDateTimeUtils.format((Date) resultMap.get(START_DATE), "yyyy-MM-dd"));
            map.put(END_DATE, resultMap.get(END_DATE) == null ? "" : HRDateTimeUtils.format((Date) resultMap.get(END_DATE), "yyyy-MM-dd"));
            map.put("name", resultMap.get("name") == null ? "" : resultMap.get("name").toString());
            map.put(CERTIFIER, resultMap.get(CERTIFIER) == null ? "" : resultMap.get(CERTIFIER).toString());
            map.put(DUTY, resultMap.get(DUTY) == null ? "" : resultMap.get(DUTY).toString());
            map.put(DESCRIPTION, resultMap.get(DESCRIPTION) == null ? "" : resultMap.get(DESCRIPTION).toString());
            map.put(AREA, resultMap.get(AREA) == null ? "" : resultMap.get(AREA).toString());
            map.put(PROJECT_TYPE, resultMap.get(PROJECT_TYPE) == null ? "" : resultMap.get(PROJECT_TYPE).toString());
            map.put(ROLE, resultMap.get(ROLE) == null ? "" : resultMap.get(ROLE).toString());
            list.add(map);
        }
        return list;
    }
}
