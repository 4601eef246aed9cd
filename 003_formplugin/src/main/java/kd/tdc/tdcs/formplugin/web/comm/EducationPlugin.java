/*
 * Shows a person's education history read-only in an entry grid. On new data, the person id from
 * the caller's parameters is used to fetch education attachment records from the HR personnel
 * service. These records are converted to string maps, sorted with the newest admission first, and
 * written row by row; afterBindData then locks the form in view status.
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
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * 学历展示
 **/
public class EducationPlugin extends HRCoreBaseBillList {

    private static final String EDUCATION = "education";
    private static final String DEGREE = "degree";
    private static final String MAJOR = "major";
    private static final String IS_FULL_TIME = "isfulltime";
    private static final String IS_HIGHEST_DEGREE = "ishighestdegree";
    private static final String ADMISSION_DATE = "admissiondate";
    private static final String GRADUATION_DATE = "gradutiondate";
    private static final String GRADUATE_SCHOOL = "graduateschool";
    private static final String FORM_PLUGIN = "tdc-tdcs-formplugin";
    private static final Log logger = LogFactory.getLog(EducationPlugin.class);

    /**
     * Field keys copied from each converted map into every entry row; each key is also the key
     * read from the service result.
     */
    private static final List<String> labelList = Arrays.asList(ADMISSION_DATE, GRADUATION_DATE, GRADUATE_SCHOOL, IS_HIGHEST_DEGREE, IS_FULL_TIME, MAJOR, EDUCATION, DEGREE);

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Long personId = (Long) formShowParameter.getCustomParam("person");
        // 展示学历信息
        showEducationInfo(personId);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        getView().setStatus(OperationStatus.VIEW);
        // Clearing the changed flag stops the rows written in afterCreateNewData from counting as
        // user edits.
        this.getModel().setDataChanged(false);
    }

    private void showEducationInfo(long personId) {
        List<Map<String, String>> list = getEducationInfo(personId);
        // 没有数据时则返回
        if(CollectionUtils.isEmpty(list)) {
            return;
        }
        // 根据入学时间进行降序排列
        List<Map<String, String>> sortedList = list.stream().sorted((a, b) -> b.get(ADMISSION_DATE).compareTo(a.get(ADMISSION_DATE))).collect(Collectors.toList());
        // 批量增加行
        int[] rowIndex = getModel().batchCreateNewEntryRow("entryentity", sortedList.size());
        for (int i = 0; i < sortedList.size(); i++) {
            for(String s : labelList) {
                // 遍历属性进行赋值
                getModel().setValue(s, sortedList.get(i).get(s), rowIndex[i]);
                // 给是否显示线赋值
                int showLineInt = (sortedList.size() == 1 ? 1 : sortedList.size() - 1 - i);
                getModel().setValue("isshowline", showLineInt, rowIndex[i]);
            }
        }
    }

    private List<Map<String, String>> getEducationInfo(long personId) {
        // Queries the hrpi_pereduexp attachments of the person through the IHRPIPersonService
        // listPersonAttachs call; an empty or null result yields an empty list.
        List<Map<String, Object>> result =  (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "listPersonAttachs", new Object[]{personId, "hrpi_pereduexp"});
        logger.info("hrpi-->IHRPIPersonService-->listPersonAttachs,personId:{},result:{}", personId, result);
        // 没有数据时则返回
        if(CollectionUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        List<Map<String, String>> list = new ArrayList<>(result.size());
        for (Map<String, Object> resultMap : result) {
            Map<String, String> map = new HashMap<>();
            // Every value becomes a string: dates are formatted as yyyy-MM-dd and missing values
            // become "".
            map.put(ADMISSION_DATE, resultMap.get(ADMISSION_DATE) == null ? "" : HRDateTimeUtils.format((Date) resultMap.get(ADMISSION_DATE), "yyyy-MM-dd"));
            map.put(GRADUATION_DATE, resultMap.get(GRADUATION_DATE) == null ? "" : HRDateTimeUtils.format((Date) resultMap.get(GRADUATION_DATE), "yyyy-MM-dd"));
            map.put(GRADUATE_SCHOOL, resultMap.get(GRADUATE_SCHOOL) == null ? "" : resultMap.get(GRADUATE_SCHOOL).toString());
            // The flags are compared with the string "1". A match stores the localized label, and
            // anything else stores "0".
            if ("1".equals(resultMap.get(IS_HIGHEST_DEGREE))) {
                map.put(IS_HIGHEST_DEGREE, ResManager.loadKDString("最高学历", "EducationPlugin_0", FORM_PLUGIN, new Object[0]));
            } else {
                map.put(IS_HIGHEST_DEGREE, "0");
            }
            if ("1".equals(resultMap.get(IS_FULL_TIME))) {
                map.put(IS_FULL_TIME, ResManager.loadKDString("全日制", "EducationPlugin_1", FORM_PLUGIN, new Object[0]));
            } else {
                map.put(IS_FULL_TIME, "0");
            }
            map.put(MAJOR, resultMap.get(MAJOR) == null ? "" : resultMap.get(MAJOR).toString());
            map.put(EDUCATION, resultMap.get(EDUCATION) == null ? "" : resultMap.get(EDUCATION).toString());
            map.put(DEGREE, resultMap.get(DEGREE) == null ? "" : resultMap.get(DEGREE).toString());
            list.add(map);
        }
        return list;
    }

}
