/*
 * Shows a read-only list of recommendation records for the ids passed in by the opening form.
 * preOpenForm forces view status before the form opens. afterCreateNewData then loads the records
 * through the talent pool application service and writes one entryentity row per record. It hides
 * the reason area on rows without a reason and clears isshowline on the last row.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.common;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.TalentPoolApplicationService;

public class TalentRecommendInfoPlugin extends HRDynamicFormBasePlugin {
    private final TalentPoolApplicationService talentPoolApplicationService = ServiceFactory.getService(TalentPoolApplicationService.class);

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter fsp = args.getFormShowParameter();
        //调整单据状态为查看
        fsp.setStatus(OperationStatus.VIEW);
    }

    /**
     * 构建行数据
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        FormShowParameter fsp = this.getView().getFormShowParameter();

        // The caller must pass the ids as a List under the custom parameter "id". They go straight
        // into the query below.
        List<Long> recommendIds = (List<Long>) fsp.getCustomParam("id");

        // The result maps each record id to its values for the comma-separated field list. Rows
        // are later filled from these value keys, e.g. "recommendreason".
        Map<Long, Map<String, Object>> recommendInfo = talentPoolApplicationService.
                queryRecommendInfoByIds("id," +
                        "recommendemp," +
                        "recommendintopool," +
                        "recommenddate," +
                        "recommendreason", recommendIds);

        if (!CollectionUtils.isEmpty(recommendInfo)) {
            // The keys are copied into a list so that row i can be matched to the i-th key. Rows
            // follow the map's key order, not necessarily the order of the passed ids.
            List<Long> recommendinfoIds = Lists.newArrayList(recommendInfo.keySet());

            // One row is created per returned record. For example, 3 records give three row
            // indexes, each used by setValue below.
            int[] rows = this.getModel().batchCreateNewEntryRow("entryentity",recommendInfo.size());

            for (int i = 0; i < rows.length; i++) {
                Map<String, Object> recommendDyMap = recommendInfo.get(recommendinfoIds.get(i));
                // A record with no field values still keeps its created row, which is left blank.
                if (!CollectionUtils.isEmpty(recommendDyMap)) {
                    this.getModel().setValue("recommenddate", recommendDyMap.get("recommenddate"), rows[i]);
                    this.getModel().setValue("recommendemp", recommendDyMap.get("recommendemp"), rows[i]);
                    this.getModel().setValue("recommendintopool", recommendDyMap.get("recommendintopool"), rows[i]);
                    Object recommendReason = recommendDyMap.get("recommendreason");
                    // A null reason counts as empty, not as the text "null".
                    if (recommendReason != null && HRStringUtils.isNotEmpty(String.valueOf(recommendReason))) {
                        this.getModel().setValue("recommendreason", recommendReason, rows[i]);
                    } else {
                        // Hides the reason area for rows whose reason is null or an empty string.
                        this.getModel().setValue("isshowreason", false, rows[i]);
                    }
                }
                // Only the final row clears isshowline. With 3 rows that is i == 2, whether or not
                // its record had values.
                if (i == rows.length - 1) {
                    this.getModel().setValue("isshowline", false, rows[i]);
                }
            }
        }
    }
}
