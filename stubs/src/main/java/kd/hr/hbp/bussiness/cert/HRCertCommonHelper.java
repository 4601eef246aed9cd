// Stand-in for the host platform's licence service HRCertCommonHelper: it always refuses (FORBIDDEN).
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

public class HRCertCommonHelper {
    /**
     * Every check answers FORBIDDEN whatever the arguments, where the host checks the real
     * licence.
     */
    private static Map<String, String> forbidden() {
        Map<String, String> answer = new HashMap<>();
        answer.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        answer.put("msg", "no licence");
        return answer;
    }

    public static Map<String, String> verifyCertCount(String bizAppId, String bizObjId) {
        return forbidden();
    }

    public static Map<String, String> verifyCertCount(String bizAppId, String bizObjId, int count) {
        return forbidden();
    }

    public static Map<String, String> verifyCertCount(String groupId) {
        return forbidden();
    }

    public static Map<String, String> updateUsedCertCount(String bizAppId, String bizObjId, int count) {
        return forbidden();
    }

    public static String getGroupIdByBizObjID(String bizAppId, String bizObjId) {
        return bizAppId + "/" + bizObjId;
    }

    public static String getGroupName(String groupId) {
        return groupId;
    }
}
