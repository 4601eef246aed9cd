// Stand-in for the host platform's SystemParamServiceHelper: application parameters kept in memory.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamOperationResult;

/**
 * Parameters are kept per application and org; viewType and actBookId are ignored, and each load
 * returns a copy.
 */
public class SystemParamServiceHelper {
    private static final Map<String, Map<String, Object>> PARAMS = new ConcurrentHashMap<>();

    private static String key(String appId, Long orgId) {
        return appId + "/" + orgId;
    }

    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        return new HashMap<>(PARAMS.getOrDefault(key(param.getAppId(), param.getOrgId()), new HashMap<>()));
    }

    public static Object loadAppParameterFromCache(AppParam param, String paramKey) {
        return loadAppParameterFromCache(param).get(paramKey);
    }

    public static ParamOperationResult saveAppParameter(String viewType, Long orgId, long actBookId, String appId, Map<String, Object> param) {
        PARAMS.computeIfAbsent(key(appId, orgId), k -> new ConcurrentHashMap<>()).putAll(param);
        return new ParamOperationResult(true);
    }
}
