package kd.tdc.tdcs.mservice.api;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * 职级评定服务
 */
public interface IJobGradeAssessService {

    /**
     * 查询职级评定记录
     */
    List<Map<String, Object>> queryTjgaRecordInfos(Map<String, Object> paramMap) throws ParseException;
}
