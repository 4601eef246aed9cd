package kd.tdc.tdcs.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 人才档案服务
 */
public interface ITalentFileService {

    /**
     * 按业务单元、行政组织及参数查询人才档案信息
     */
    List<Map<String, Object>> queryTalentFileInfo(List<Long> buIds, List<Long> adminOrgIds,
            Map<String, Object> paramMap);
}
