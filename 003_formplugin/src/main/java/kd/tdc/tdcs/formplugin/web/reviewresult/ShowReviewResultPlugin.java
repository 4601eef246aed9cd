/*
 * Fills a talent-map custom control with one review result's grid data once the form's data is
 * bound. A review result id is taken from the form's custom parameters, and that record is loaded.
 * Its stored grid-map JSON is parsed, and person details and axis names are added to it. The
 * result is wrapped in a fixed "loadData" event envelope and set on the control. The grid info
 * must be built before it is loaded into the control. When the id is absent or zero, the control
 * still receives the envelope, with null data.
 */
package kd.tdc.tdcs.formplugin.web.reviewresult;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 查看评议结果卡片插件
 *
 */
public class ShowReviewResultPlugin extends HRDynamicFormBasePlugin {

    /**
     * Key of the custom control that receives the grid data.
     */
    private final static String CONTROL_TALENTMAP = "talentmapcontrol";

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // 获取宫格图信息
        Map<String, Object> resultGridInfo = getReviewResultGridInfo();
        // 人才地图加载
        loadReviewResultGridView(resultGridInfo);
    }

    private Map<String, Object> getReviewResultGridInfo() {
        Map<String, Object> reviewResultGridInfo = null;
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        Object reviewResultIdObj = customParams.get("reviewResultId");
        // A non-numeric id makes Long.parseLong throw NumberFormatException. An absent or zero id
        // skips the query, and the method returns null.
        if (reviewResultIdObj != null && Long.parseLong(reviewResultIdObj.toString()) != 0L) {
            Long reviewResultId = Long.valueOf(reviewResultIdObj.toString());
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tdcs_reviewresult");
            // Selecting person lets the person.name and person.headsculpture paths below be read
            // from the same record.
            DynamicObject reviewResult =  serviceHelper.queryOne("person,xdimname,ydimname,positionnumber,reviewposition,gridmap_tag",reviewResultId);

            String positionNumber = reviewResult.getString("positionnumber");
            String personName = reviewResult.getString("person.name");
            String headSculpture = reviewResult.getString("person.headsculpture");
            String gridMapConfig = reviewResult.getString("gridmap_tag");

            String xDimName = reviewResult.getString("xdimname");
            String yDimName = reviewResult.getString("ydimname");

            // The stored JSON is expected to be an object holding xAxisInfo and yAxisInfo maps,
            // which are cast and written to below.
            reviewResultGridInfo = (Map<String, Object>) SerializationUtils.fromJsonString(gridMapConfig, Map.class);
            Map<String, Object> personInfo = new HashMap<>(5);
            personInfo.put("number", positionNumber);
            personInfo.put("personName", personName);
            // The stored head-sculpture path is turned into a full URL by HRImageUrlUtil.
            personInfo.put("headSculpture", HRImageUrlUtil.getImageFullUrl(headSculpture));
            reviewResultGridInfo.put("personInfo", personInfo);

            Map<String, Object> xAxisInfo = (Map<String, Object>) reviewResultGridInfo.get("xAxisInfo");
            Map<String, Object> yAxisInfo = (Map<String, Object>) reviewResultGridInfo.get("yAxisInfo");

            // Axis names come from the record's xdimname and ydimname columns, replacing any name
            // already in the stored JSON.
            xAxisInfo.put("name", xDimName);
            yAxisInfo.put("name", yDimName);
        }
        return reviewResultGridInfo;
    }

    private void loadReviewResultGridView(Map<String, Object> resultGridInfo) {
        CustomControl gridControl = (CustomControl) this.getView().getControl(CONTROL_TALENTMAP);
        Map<String, Object> mapData = this.getCustomEventParams();
        mapData.put("data", resultGridInfo);
        gridControl.setData(mapData);
    }

    /**
     * Builds the event envelope around the data. Times is the current millisecond clock, so each
     * push carries a fresh value.
     */
    private Map<String, Object> getCustomEventParams() {
        Map<String, Object> mapData = Maps.newHashMapWithExpectedSize(10);
        mapData.put("code", 200);
        mapData.put("success", true);
        mapData.put("eventName", "loadData");
        mapData.put("eventStatus", "init");
        mapData.put("times", System.currentTimeMillis());
        return mapData;
    }
}
