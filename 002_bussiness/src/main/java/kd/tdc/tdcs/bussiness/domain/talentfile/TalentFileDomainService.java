/*
 * Reads and updates talent file records of "tdcs_talentfile" through one shared static helper.
 * queryTalentFileInfo returns one page of records whose iscurrentversion and datastatus are "1",
 * and it turns each row into a map keyed by the selected field names. The caller passes the last
 * id of one page back in as lastId to get the next page. The two queryTalentFileByEmpIds overloads
 * map employee ids either to a primary file id or to a set of org and position ids. The name and
 * number update methods rewrite only the rows of a person whose value differs, and they save
 * nothing when no row differs.
 */
package kd.tdc.tdcs.bussiness.domain.talentfile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * 人才档案领域服务
 */
public class TalentFileDomainService {

    private static final Log LOG = LogFactory.getLog(TalentFileDomainService.class);
    private static final HRBaseServiceHelper FILE_HELPER = new HRBaseServiceHelper("tdcs_talentfile");
    /**
     * 是否是主人才档案标识
     */
    private static final String IS_PRIMARY = "isPrimary";

    /**
     * 下次查询所基于的上一页最后一条的ID
     */
    private static final String LAST_ID = "lastId";
    
    /**
     * 每次查询数量
     */
    private static final String SIZE = "size";
    

    private static final Integer DEFAULT_SIZE = 1000;

    private static final Integer LIMIT_SIZE = 5000;
    

    /**
     * paramMap may hold isPrimary (Boolean), lastId (anything whose text parses as a long) and
     * size (Integer); a null or missing entry means no filter, the first page or the default size
     * respectively.
     */
    public List<Map<String, Object>> queryTalentFileInfo(List<Long> buIds, List<Long> adminOrgIds, Map<String, Object> paramMap) {
        // Every page, the first one too, is ordered by id so its last id is the cursor for the next call.
        String orderBy = "id asc";
        Boolean isPrimary;
        Long lastId;
        Integer size;
        try {
          // The cast needs a real Boolean; a String such as "true" throws ClassCastException,
          // which the catch below turns into an empty result.
          isPrimary = (Boolean) paramMap.get(IS_PRIMARY);
          // Going through toString accepts a Long, an Integer or a numeric String, for example 42
          // or "42"; non-numeric text throws NumberFormatException.
          lastId = Objects.isNull(paramMap.get(LAST_ID)) ? null : Long.parseLong(paramMap.get(LAST_ID).toString());
          size = (Integer) paramMap.get(SIZE);
          // A missing size becomes 1000, and anything above 5000 is capped, for example 8000
          // becomes 5000.
          if(Objects.isNull(size)) {
              size = DEFAULT_SIZE;
          }else {
              if(size > LIMIT_SIZE) {
                  size = LIMIT_SIZE;
              }
          }
        }catch(Exception exception) {
            // Any parameter error is logged and answered with an empty list, which a caller cannot
            // tell apart from having reached the last page.
            LOG.error("parse-paramMap-exception,paramMap:{}", paramMap, exception);
            return Lists.newArrayList();
        }
        List<QFilter> qFilters = Lists.newArrayList();
        // A null or empty id list adds no condition, so the query is then not limited by that org
        // dimension at all.
        if(!CollectionUtils.isEmpty(adminOrgIds)) {
            qFilters.add(new QFilter("affiliateadminorg", "in", adminOrgIds));
        }
        if(!CollectionUtils.isEmpty(buIds)) {
            qFilters.add(new QFilter("org", "in", buIds));
        }
        // Together with the id ordering, this strict greater-than keeps pages from overlapping: a
        // page ending at id 500 leads to a next query starting after 500.
        if(!Objects.isNull(lastId)) {
            qFilters.add(new QFilter("id", ">", lastId));
        }
        qFilters.add(new QFilter("iscurrentversion", "=", "1"));
        qFilters.add(new QFilter("datastatus", "=", "1"));
        // With isPrimary null, both primary and non-primary files are returned.
        if(!Objects.isNull(isPrimary)) {
            qFilters.add(new QFilter("isprimary", "=", isPrimary ? "1" : "0"));
        }
        String selectFields = "id,name,number,employee,isprimary,org,affiliateadminorg,sourcevid";
        DynamicObjectCollection talentFileInfo = QueryServiceHelper.query("tdcs_talentfile", selectFields, qFilters.toArray(new QFilter[0]), orderBy, size);
        List<Map<String, Object>> resultList = Lists.newArrayListWithCapacity(talentFileInfo.size());
        if(!CollectionUtils.isEmpty(talentFileInfo)) {
            // Each result map has exactly these eight keys, so callers read values by the same
            // names used in the select list.
            String[] split = selectFields.split(",");
            talentFileInfo.forEach(item -> {
                Map<String, Object> talentFileInfoMap = Maps.newHashMap();
                Arrays.stream(split).forEach(fieldName -> {
                    talentFileInfoMap.put(fieldName, item.get(fieldName));
                });
                resultList.add(talentFileInfoMap);
            });
        }
        return resultList;
    }

    /**
     * 根据人员ID 查询 主人才档案ID
     */
    public Map<Long, Long> queryTalentFileByEmpIds(List<Long> empIds) {

        // Only current, status "1", primary files of the given employees are fetched.
        DynamicObject[] talentFileInfo = FILE_HELPER.queryOriginalArray(
                "id,employee",
                new QFilter[]{
                        new QFilter("employee", "in", empIds),
                        new QFilter("iscurrentversion", "=", "1"),
                        new QFilter("datastatus", "=", "1"),
                        new QFilter("isprimary", "=", "1")});
        // If one employee has more than one matching row, the first id found is kept; employees
        // with no file are absent from the map.
        return Arrays.stream(talentFileInfo).collect(Collectors.toMap(item -> item.getLong("employee"), item -> item.getLong("id"), (v1, v2) -> v1));
    }

    /**
     * 查询人才档案信息
     */
    public Map<Long, Map<String, Long>> queryTalentFileByEmpIds(Long orgId, List<Long> empIds) {
        // Returns employee id to a map with the keys id, org, adminorg, position, stdposition and
        // job.
        List<QFilter> qFilters = Lists.newArrayList();
        // A non-null, non-zero orgId selects the employee's files in that org whether primary or
        // not; a null or 0 org falls back to the primary file only.
        if (!Objects.isNull(orgId) && orgId != 0) {
            qFilters.add(new QFilter("org", "=", orgId));
            qFilters.add(new QFilter("employee", "in", empIds));
        } else {
            qFilters.add(new QFilter("employee", "in", empIds));
            qFilters.add(new QFilter("isprimary", "=", "1"));
        }
        qFilters.add(new QFilter("iscurrentversion", "=", "1"));
        qFilters.add(new QFilter("datastatus", "=", "1"));

        DynamicObject[] talentFileInfo = FILE_HELPER.queryOriginalArray(
                "id,employee,org,adminorg,position,stdposition,job",
                qFilters.toArray(new QFilter[0]));
        // An empty result gives a new empty map rather than null, so callers can look up keys
        // directly.
        if (HRArrayUtils.isEmpty(talentFileInfo)) {
            return Maps.newHashMap();
        }

        Map<Long, Map<String, Long>> resultMap = Maps.newHashMapWithExpectedSize(talentFileInfo.length);
        Arrays.stream(talentFileInfo).forEach(item -> {
            Map<String, Long> idMapping = Maps.newHashMap();
            idMapping.put("id", item.getLong("id"));
            idMapping.put("org", item.getLong("org"));
            idMapping.put("adminorg", item.getLong("adminorg"));
            idMapping.put("position", item.getLong("position"));
            idMapping.put("stdposition", item.getLong("stdposition"));
            idMapping.put("job", item.getLong("job"));
            // put overwrites, so when an employee has several files in the org, the last row
            // returned wins.
            resultMap.put(item.getLong("employee"), idMapping);
        });
        return resultMap;
    }

    /**
     * Matches every record of the person, in any version, whose number differs from the new one,
     * so rows already holding it are neither loaded nor saved.
     */
    public void updateTalentFileNumberByPersonId(String number, Long personId) {
        QFilter idQFilter = new QFilter("person.id", "=", personId);
        QFilter diffNumberQFilter = new QFilter("number", "!=", number);
        DynamicObject[] result = FILE_HELPER.query("id,person.id,number",
                new QFilter[]{
                        idQFilter,
                        diffNumberQFilter
                });
        // Saving happens only when at least one record needs the change.
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("number", number));
            FILE_HELPER.save(result);
        }
    }

    /**
     * Same pattern as the number update, applied to the name field.
     */
    public void updateTalentFileNameByPersonId(String name, Long personId) {
        QFilter idQFilter = new QFilter("person.id", "=", personId);
        QFilter diffNameQFilter = new QFilter("name", "!=", name);
        DynamicObject[] result = FILE_HELPER.query("id,person.id,name",
                new QFilter[]{idQFilter, diffNameQFilter});

        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("name", name));
            FILE_HELPER.save(result);
        }
    }


    /**
     * Passes the select list and filters straight to the talent file helper, with no version or
     * status filter added.
     */
    public DynamicObject[] query(String selectProperties, QFilter[] qFilters) {
        return FILE_HELPER.query(selectProperties, qFilters);
    }
}
