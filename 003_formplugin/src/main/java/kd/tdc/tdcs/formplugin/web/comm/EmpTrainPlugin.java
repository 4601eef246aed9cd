/*
 * Fills a read-only card list with a person's training records from the external service.
 * afterCreateNewData reads the person id, fetches the records, turns each into a map of display
 * strings, sorts them by start date with the newest first and writes one entry row per record.
 * afterBindData, which runs after that, switches the view to VIEW status and clears the changed
 * flag so the filled rows are not treated as edits.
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
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

public class EmpTrainPlugin extends HRCoreBaseBillList {

    /**
     * Service instance resolved once and shared by every instance of this plugin.
     */
    private static final ExternalService EXTERNAL_SERVICE = ServiceFactory.getService(ExternalService.class);

    private static final String START_DATE = "startdate";
    private static final String END_DATE = "enddate";
    private static final String IS_INNER_TRAINING = "isinnertraining";
    private static final String TRAIN_TYPE = "traintype";
    private static final String TRAIN_MODE = "trainmode";
    private static final String TRAINING_CERTIFICATE = "trainingcertificate";
    private static final String PERIOD = "period";
    private static final String CLASS_HOUR = "classhour";

    /**
     * Keys written to each row; traintype is not among them because its value is stored under
     * isinnertraining.
     */
    private static final List<String> labelList = Arrays.asList(START_DATE, END_DATE, "name", IS_INNER_TRAINING, TRAIN_MODE, TRAINING_CERTIFICATE, PERIOD, CLASS_HOUR);

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // person must be present, because unboxing it to long for showTrainInfo throws
        // NullPointerException when it is null.
        Long personId = (Long)formShowParameter.getCustomParam("person");
        showTrainInfo(personId);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        getView().setStatus(OperationStatus.VIEW);
        getModel().setDataChanged(false);
    }

    private void showTrainInfo(long personId) {
        List<Map<String, String>> list = getTrainInfo(personId);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // yyyy-MM-dd strings compare in date order, so records run newest first and empty start
        // dates come last.
        List<Map<String, String>> sortedList = list.stream().sorted((a, b) -> b.get(START_DATE).compareTo(a.get(START_DATE))).collect(Collectors.toList());
        int[] rowIndex = getModel().batchCreateNewEntryRow("entryentity", sortedList.size());
        for (int i = 0; i < sortedList.size(); i++) {
            for (String s : labelList) {
                // Every key in labelList has a value in each map, so no field is hidden here.
                getModel().setValue(s, sortedList.get(i).get(s), rowIndex[i]);
                // isshowline counts down, e.g. four rows get 3, 2, 1, 0; a single row gets 1.
                int showLineInt = sortedList.size() == 1 ? 1 : sortedList.size() - 1 - i;
                getModel().setValue("isshowline", showLineInt, rowIndex[i]);
            }
        }
    }

    private List<Map<String, String>> getTrainInfo(long personId) {
        List<Map<String, Object>> result = EXTERNAL_SERVICE.getEmpTrainInfo(personId);

        // An empty result gives an empty list, which showTrainInfo treats as nothing to show.
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }

        List<Map<String, String>> list = new ArrayList<>(result.size());
        for (Map<String, Object> resultMap : result) {
            Map<String, String> map = new HashMap<>();

            map.put(START_DATE, resultMap.get(START_DATE) == null ? "" : HRDateTimeUtils.format((Date) resultMap.get(START_DATE), "yyyy-MM-dd"));
            map.put(END_DATE, resultMap.get(END_DATE) == null ? "" : HRDateTimeUtils.format((Date) resultMap.get(END_DATE), "yyyy-MM-dd"));
            map.put("name", resultMap.get("name") == null ? "" : resultMap.get("name").toString());
            // The training type value is copied into isinnertraining; when it is empty the field
            // defaults to "0".
            if (!HRObjectUtils.isEmpty(resultMap.get(TRAIN_TYPE))) {
                map.put(IS_INNER_TRAINING, resultMap.get(TRAIN_TYPE).toString());
            } else {
                map.put(IS_INNER_TRAINING, "0");
            }
            // The remaining fields are converted with toString, so numeric period or class hour
            // values arrive as text; null becomes an empty string.
            map.put(TRAINING_CERTIFICATE, resultMap.get(TRAINING_CERTIFICATE) == null ? "" : resultMap.get(TRAINING_CERTIFICATE).toString());
            map.put(PERIOD, resultMap.get(PERIOD) == null ? "" : resultMap.get(PERIOD).toString());
            map.put(CLASS_HOUR, resultMap.get(CLASS_HOUR) == null ? "" : resultMap.get(CLASS_HOUR).toString());
            map.put(TRAIN_MODE, resultMap.get(TRAIN_MODE) == null ? "" : resultMap.get(TRAIN_MODE).toString());

            list.add(map);
        }
        return list;
    }

}
