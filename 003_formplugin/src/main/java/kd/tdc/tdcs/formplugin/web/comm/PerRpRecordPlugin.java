/*
 * Read-only card list of the person's "hrpi_perrprecord" records, with the person id taken from
 * the "person" custom parameter. afterCreateNewData loads the records through ExternalService,
 * turns each one into a map of strings, sorts them by reward date with the newest first and fills
 * the "entryentity" rows. afterBindData then switches the page to VIEW and clears the changed
 * flag, so the filled rows count as neither editable nor unsaved.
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

public class PerRpRecordPlugin extends HRCoreBaseBillList {
    private static final ExternalService EXTERNAL_SERVICE = ServiceFactory.getService(ExternalService.class);
    private static final String REWARD_DATE = "rewarddate";
    private static final String LEVEL = "level";
    private static final String WITNESS = "witness";
    private static final String CONTENT = "content";
    private static final String COMMENT = "comment";
    private static final String UNIT = "unit";
    private static final String TYPE = "type";
    /**
     * Each key is both the key in the converted map and the field name of an entry column, and
     * setValue relies on that match.
     */
    private static final List<String> labelList = Arrays.asList(REWARD_DATE, TYPE, LEVEL, UNIT, WITNESS, CONTENT, COMMENT);

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The cast value is unboxed when passed to showPerRpInfo, so a missing "person" parameter
        // throws.
        Long personId = (Long)formShowParameter.getCustomParam("person");
        this.showPerRpInfo(personId);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.getView().setStatus(OperationStatus.VIEW);
        this.getModel().setDataChanged(false);
    }

    private void showPerRpInfo(long personId) {
        List<Map<String, String>> list = this.getPerRpInfo(personId);
        if (!CollectionUtils.isEmpty(list)) {
            // Dates are stored as yyyy-MM-dd strings, so comparing the strings orders them by
            // date, and the comparison puts later dates first. A missing date is held as the empty
            // string, which sorts after every real date.
            List<Map<String, String>> sortedList = list.stream()
                    .sorted((a, b) -> b.get(REWARD_DATE).compareTo(a.get(REWARD_DATE)))
                    .collect(Collectors.toList());
            int[] rowIndex = this.getModel().batchCreateNewEntryRow("entryentity", sortedList.size());

            for(int i = 0; i < sortedList.size(); ++i) {
                for (String s : labelList) {
                    this.getModel().setValue(s, sortedList.get(i).get(s), rowIndex[i]);
                    // The line flag counts down from the top row. With four records the rows get
                    // 3, 2, 1 and 0. A single record gets 1.
                    int showLineInt = sortedList.size() == 1 ? 1 : sortedList.size() - 1 - i;
                    this.getModel().setValue("isshowline", showLineInt, rowIndex[i]);
                }
            }
        }

    }

    /**
     * Every field is put into the map, even when the source value is null, in which case it is
     * stored as the empty string. Because of this, the sort and setValue never receive a null. An
     * empty or null service result yields an empty list.
     */
    private List<Map<String, String>> getPerRpInfo(long personId) {
        List<Map<String, Object>> result = EXTERNAL_SERVICE.listPersonAttachs(personId, "hrpi_perrprecord");
        if (CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        } else {
            List<Map<String, String>> list = new ArrayList<>(result.size());

            for (Map<String, Object> resultMap : result) {
                Map<String, String> map = new HashMap<>();
                // Only the reward date is formatted; the other fields use their toString form.
                map.put(REWARD_DATE, resultMap.get(REWARD_DATE) == null ? "" : HRDateTimeUtils.format((Date)resultMap.get(REWARD_DATE), "yyyy-MM-dd"));
                map.put(UNIT, resultMap.get(UNIT) == null ? "" : resultMap.get(UNIT).toString());
                map.put(WITNESS, resultMap.get(WITNESS) == null ? "" : resultMap.get(WITNESS).toString());
                map.put(CONTENT, resultMap.get(CONTENT) == null ? "" : resultMap.get(CONTENT).toString());
                map.put(COMMENT, resultMap.get(COMMENT) == null ? "" : resultMap.get(COMMENT).toString());
                map.put(TYPE, resultMap.get(TYPE) == null ? "" : resultMap.get(TYPE).toString());
                map.put(LEVEL, resultMap.get(LEVEL) == null ? "" : resultMap.get(LEVEL).toString());
                list.add(map);
            }

            return list;
        }
    }
}
