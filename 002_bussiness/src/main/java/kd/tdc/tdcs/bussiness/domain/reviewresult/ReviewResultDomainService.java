/*
 * Keeps tdcs_reviewresult in step with incoming talent review data, where each item is a map of
 * field name to raw value. queryReviewResultDBData pulls the talent file and activity ids out of
 * the maps and loads the stored rows for them; callers then pass those rows with the same maps to
 * addNewReviewResult and updateReviewResult. Both methods key maps and stored rows by talent file
 * id, activity id and mapkey joined with "_". They insert maps whose key has no stored row and
 * overwrite stored rows whose key matches. All reads and writes go through one static helper bound
 * to tdcs_reviewresult.
 */
package kd.tdc.tdcs.bussiness.domain.reviewresult;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;

public class ReviewResultDomainService {

    private static final Log logger = LogFactory.getLog(ReviewResultDomainService.class);

    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("tdcs_reviewresult");

    /**
     * Ids that are missing or 0 are dropped and duplicates are kept; the two lists are matched
     * independently, and exact pairing happens later through the map keys.
     */
    public DynamicObject[] queryReviewResultDBData(List<Map<String, Object>> talentReviewData) {
        List<Long> talentFileIds = this.getTalentFileId(talentReviewData);
        List<Long> activityIds = this.getActivityId(talentReviewData);
        logger.info("ReviewResultDomainService.queryReviewResultDBData params: talentFileIds = {}, activityIds = {}", SerializationUtils.toJsonString(talentFileIds), SerializationUtils.toJsonString(activityIds));
        return this.queryReviewResult(talentFileIds, activityIds);
    }

    /**
     * Selects every stored result for the employee whose actual finish date is on or before
     * actFinishDate; unlike queryReviewResult it does not select mapkey, modifytime or modifier.
     */
    public DynamicObject[] queryReviewResultByEmployeeId(Long employeeId, Date actFinishDate) {
        QFilter employeeIdFilter = new QFilter("employee", "=", employeeId);
        QFilter finishDateFilter = new QFilter("actfinishdate", "<=", actFinishDate);
        return REPOSITORY.query("id,person,employee,talentfile,activityid,activitynumber,activityname,sessionid,reviewtypename,actfinishdate,xdimname,ydimname,positionnumber,reviewposition,gridmap_tag", new QFilter[]{employeeIdFilter, finishDateFilter});
    }

    /**
     * Both filters apply together, so a row matches when its talent file is in the first list and
     * its activity is in the second, even if that pair never occurred in the input; mapkey is
     * selected because the add and update key building reads it.
     */
    public DynamicObject[] queryReviewResult(List<Long> talentFileIds, List<Long> activityIds) {
        QFilter fileIdFilter = new QFilter("talentfile", "in", talentFileIds);
        QFilter actIdFilter = new QFilter("activityid", "in", activityIds);
        return REPOSITORY.query("id,person,employee,talentfile,activityid,sessionid,activitynumber,activityname,mapkey,reviewtypename,actfinishdate,xdimname,ydimname,positionnumber,reviewposition,gridmap_tag,modifytime,modifier", new QFilter[]{fileIdFilter, actIdFilter});
    }

    /**
     * Inserts a new row for each distinct incoming key that has no match among reviewResultDBData.
     */
    public void addNewReviewResult(List<Map<String, Object>> talentReviewData, DynamicObject[] reviewResultDBData) {
        Map<String, Map<String, Object>> talentReviewDataMap = this.getTalentReviewDataMap(talentReviewData);
        Map<String, DynamicObject> reviewResultDBDataMap = this.getReviewResultDBDataMap(reviewResultDBData);
        List<Map<String, Object>> addNewTalentReviewData = this.filterAddNewTalentReviewData(talentReviewDataMap, reviewResultDBDataMap);
        List<DynamicObject> reviewResultList = Lists.newArrayListWithExpectedSize(addNewTalentReviewData.size());
        Iterator iterator = addNewTalentReviewData.iterator();

        while(iterator.hasNext()) {
            Map<String, Object> reviewDataMap = (Map)iterator.next();
            DynamicObject resultObj = REPOSITORY.generateEmptyDynamicObject();
            // setBizField fails for maps without a usable talent file id or activity id; those
            // maps are skipped instead of stopping the batch.
            boolean setFieldSuccess = this.setBizField(reviewDataMap, resultObj);
            if (!setFieldSuccess) {
                continue;
            }

            // New rows get system fields from setSysField, while updated rows only get modify
            // fields.
            HRBaseUtils.setSysField(resultObj);
            reviewResultList.add(resultObj);
        }

        REPOSITORY.save(reviewResultList.toArray(new DynamicObject[0]));
    }

    /**
     * Overwrites each stored row whose key also appears in talentReviewData with that map's
     * values, then writes them all in one update call.
     */
    public void updateReviewResult(List<Map<String, Object>> talentReviewData, DynamicObject[] reviewResultDBData) {
        Map<String, Map<String, Object>> talentReviewDataMap = this.getTalentReviewDataMap(talentReviewData);
        Map<String, DynamicObject> reviewResultDBDataMap = this.getReviewResultDBDataMap(reviewResultDBData);
        Set<String> updateReviewDataKeySet = this.filterUpdateTalentReviewData(talentReviewDataMap, reviewResultDBDataMap);
        List<DynamicObject> reviewResultList = Lists.newArrayListWithExpectedSize(updateReviewDataKeySet.size());
        Iterator iterator = updateReviewDataKeySet.iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            Map<String, Object> reviewDataMap = talentReviewDataMap.get(key);
            DynamicObject resultDBData = reviewResultDBDataMap.get(key);
            // The stored finish date is captured before setBizField overwrites it and put back
            // right after, so an update keeps the stored actfinishdate; without this the date
            // would come from the input or fall back to the current time.
            Date actFinishDate = resultDBData.getDate("actfinishdate");
            boolean setFieldSuccess = this.setBizField(reviewDataMap, resultDBData);
            resultDBData.set("actfinishdate", actFinishDate);
            // A failed map returned before changing anything, so the row is left out of the update
            // list.
            if (!setFieldSuccess) {
                continue;
            }

            HRBaseUtils.setModifyField(resultDBData);
            reviewResultList.add(resultDBData);
        }

        REPOSITORY.update(reviewResultList.toArray(new DynamicObject[0]));
    }

    /**
     * Copies the review fields from the map onto resultObj and returns false, touching nothing,
     * when the talent file or activity id is null or 0. Ids must be numbers or numeric text, since
     * Long.valueOf throws NumberFormatException otherwise; missing strings become empty text,
     * missing names empty locale strings and a missing finish date the current time.
     */
    private boolean setBizField(Map<String, Object> talentReviewDataMap, DynamicObject resultObj) {
        Long personId = this.getLongValueOrNull(talentReviewDataMap.get("person"));
        Long employeeId = this.getLongValueOrNull(talentReviewDataMap.get("employee"));
        Long talentFileId = this.getLongValueOrNull(talentReviewDataMap.get("talentfile"));
        Long activityId = this.getLongValueOrNull(talentReviewDataMap.get("activityid"));
        Long sessionId = this.getLongValueOrNull(talentReviewDataMap.get("sessionid"));
        if (talentFileId == null || talentFileId == 0L || activityId == null || activityId == 0L) {
            logger.error("ReviewResultService.setBizField: talentFileId is null or activityId is null, talentFileId={}, activityId={}", talentFileId, activityId);
            return false;
        } else {
            String activityNumber = this.getStringValue(talentReviewDataMap.get("activitynumber"));
            ILocaleString activityName = this.getLocaleStringValue(talentReviewDataMap.get("activityname"));
            ILocaleString reviewTypeName = this.getLocaleStringValue(talentReviewDataMap.get("reviewtypename"));
            Date activityFinishDate = this.getDateValue(talentReviewDataMap.get("actfinishdate"));
            ILocaleString xDimName = this.getLocaleStringValue(talentReviewDataMap.get("xdimname"));
            ILocaleString yDimName = this.getLocaleStringValue(talentReviewDataMap.get("ydimname"));
            String positionNumber = this.getStringValue(talentReviewDataMap.get("positionnumber"));
            String reviewPosition = this.getStringValue(talentReviewDataMap.get("reviewposition"));
            String gridMap = this.getStringValue(talentReviewDataMap.get("gridmap_tag"));
            String mapKey = this.getStringValue(talentReviewDataMap.get("mapkey"));
            // Zero ids are not written, so on update a stored id is kept when the input carries 0,
            // while a null id is written and clears it.
            this.setPropertyValue(resultObj, "person", personId);
            this.setPropertyValue(resultObj, "employee", employeeId);
            this.setPropertyValue(resultObj, "talentfile", talentFileId);
            this.setPropertyValue(resultObj, "activityid", activityId);
            this.setPropertyValue(resultObj, "sessionid", sessionId);
            this.setPropertyValue(resultObj, "activitynumber", activityNumber);
            this.setPropertyValue(resultObj, "activityname", activityName);
            this.setPropertyValue(resultObj, "reviewtypename", reviewTypeName);
            this.setPropertyValue(resultObj, "actfinishdate", activityFinishDate);
            this.setPropertyValue(resultObj, "xdimname", xDimName);
            this.setPropertyValue(resultObj, "ydimname", yDimName);
            this.setPropertyValue(resultObj, "positionnumber", positionNumber);
            this.setPropertyValue(resultObj, "reviewposition", reviewPosition);
            this.setPropertyValue(resultObj, "gridmap_tag", gridMap);
            this.setPropertyValue(resultObj, "mapkey", mapKey);
            return true;
        }
    }

    /**
     * Missing activity ids become 0 through getLongValue and are filtered out; order and
     * duplicates follow the input.
     */
    private List<Long> getActivityId(List<Map<String, Object>> talentReviewData) {
        return talentReviewData.stream().map((dataMap) -> {
            return this.getLongValue(dataMap.get("activityid"));
        }).filter((activityId) -> {
            return !activityId.equals(0L);
        }).collect(Collectors.toList());
    }

    private List<Long> getTalentFileId(List<Map<String, Object>> talentReviewData) {
        return talentReviewData.stream().map((dataMap) -> {
            return this.getLongValue(dataMap.get("talentfile"));
        }).filter((fileId) -> {
            return !fileId.equals(0L);
        }).collect(Collectors.toList());
    }

    /**
     * Writes only properties defined on the object's type; any other name is ignored without
     * error.
     */
    private void setPropertyValue(DynamicObject dyObject, String propertyName, Object value) {
        if (dyObject.getDynamicObjectType().getProperties().containsKey(propertyName)) {
            // A Long of 0 counts as no value and leaves the current property as it is.
            if (value instanceof Long && (Long)value == 0L) {
                return;
            }

            dyObject.set(propertyName, value);
        }

    }

    private String getStringValue(Object value) {
        return value == null ? "" : value.toString();
    }

    private Long getLongValue(Object value) {
        return value == null ? 0L : Long.valueOf(value.toString());
    }

    /**
     * Unlike getLongValue, keeps null apart from 0 so setBizField can write null ids; both throw
     * NumberFormatException on non-numeric text.
     */
    private Long getLongValueOrNull(Object value) {
        return value == null ? null : Long.valueOf(value.toString());
    }

    /**
     * Dates pass through; other values are parsed as "yyyy-MM-dd HH:mm:ss" text, and both a null
     * value and a parse failure yield the current time, the failure also being logged.
     */
    private Date getDateValue(Object value) {
        if (value == null) {
            return new Date();
        } else if (value instanceof Date) {
            return (Date)value;
        } else {
            Date date = new Date();

            try {
                date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(value.toString());
            } catch (ParseException exception) {
                logger.error("ReviewResultService.getDateValue: parse date error.", exception);
            }

            return date;
        }
    }

    /**
     * Null gives an empty LocaleString and an ILocaleString is returned as is; any other value is
     * read as a JSON object of locale to text, so {"en":"Mid-year review"} becomes a LocaleString
     * with one en item.
     */
    private ILocaleString getLocaleStringValue(Object value) {
        if (null == value) {
            return new LocaleString();
        } else if (value instanceof ILocaleString) {
            return (ILocaleString)value;
        } else {
            Map<String, String> valueMap = SerializationUtils.fromJsonString(value.toString(), Map.class);
            LocaleString localeString = new LocaleString();
            Iterator iterator = valueMap.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry)iterator.next();
                localeString.setItem(entry.getKey(), entry.getValue());
            }

            return localeString;
        }
    }

    /**
     * Keys each stored row by talent file id + activity id + mapkey, joined as text with "_" so
     * that file 12, activity 345 ("12_345_a") and file 123, activity 45 ("123_45_a") differ. When
     * keys collide, the first row is kept.
     */
    private Map<String, DynamicObject> getReviewResultDBDataMap(DynamicObject[] reviewResultDBData) {
        return Arrays.stream(reviewResultDBData).collect(Collectors.toMap((resultData) -> {
            return resultData.getString("talentfile.id") + "_" + resultData.getString("activityid") + "_" + resultData.getString("mapkey");
        }, (resultData) -> {
            return resultData;
        }, (v1, v2) -> {
            return v1;
        }));
    }

    /**
     * Keys each incoming map the way getReviewResultDBDataMap keys stored rows, so the two sides
     * can be matched: talentfile 12, activityid 345 and no mapkey give "12_345_". A missing id
     * becomes 0 in the key; duplicate keys keep the first map.
     */
    private Map<String, Map<String, Object>> getTalentReviewDataMap(List<Map<String, Object>> talentReviewData) {
        return talentReviewData.stream().collect(Collectors.toMap((dataMap) -> {
            return this.getLongValue(dataMap.get("talentfile")) + "_" + this.getLongValue(dataMap.get("activityid")) + "_" + this.getStringValue(dataMap.get("mapkey"));
        }, (dataMap) -> {
            return dataMap;
        }, (v1, v2) -> {
            return v1;
        }));
    }

    /**
     * Returns the incoming maps whose key has no stored row. keySet is a live view, so removeAll
     * also deletes the matched entries from talentReviewDataMap itself; this works because each
     * public method builds its own map and afterwards reads only the remaining keys.
     */
    private List<Map<String, Object>> filterAddNewTalentReviewData(Map<String, Map<String, Object>> talentReviewDataMap, Map<String, DynamicObject> reviewResultDBDataMap) {
        Set<String> reviewDataKeySet = talentReviewDataMap.keySet();
        Set<String> resultDBDataKeySet = reviewResultDBDataMap.keySet();
        reviewDataKeySet.removeAll(resultDBDataKeySet);
        List<Map<String, Object>> addNewTalentReviewData = Lists.newArrayListWithExpectedSize(reviewDataKeySet.size());
        reviewDataKeySet.forEach((key) -> {
            addNewTalentReviewData.add(talentReviewDataMap.get(key));
        });
        return addNewTalentReviewData;
    }

    /**
     * Returns the keys present on both sides. retainAll on the live keySet also drops unmatched
     * entries from talentReviewDataMap, which updateReviewResult then reads only for the returned
     * keys.
     */
    private Set<String> filterUpdateTalentReviewData(Map<String, Map<String, Object>> talentReviewDataMap, Map<String, DynamicObject> reviewResultDBDataMap) {
        Set<String> reviewDataKeySet = talentReviewDataMap.keySet();
        Set<String> resultDBDataKeySet = reviewResultDBDataMap.keySet();
        reviewDataKeySet.retainAll(resultDBDataKeySet);
        return reviewDataKeySet;
    }

}
