/*
 * Appeal result codes as the strings 10, 20 and 30. APPEALRESULT_VALID_LIST holds only 10 and 20,
 * so contains("30") is false.
 */
package kd.tdc.tdcs.common.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface JobGradeAssessConstants {

    //申诉结果:通过
    String APPEALRESULT_PASS = "10";

    //申诉结果:未通过
    String APPEALRESULT_NOPASS = "20";

    //申诉结果:无效
    String APPEALRESULT_INVALID = "30";

    //申诉结果有效值列表
    List<String> APPEALRESULT_VALID_LIST = new ArrayList<>(Arrays.asList(APPEALRESULT_PASS, APPEALRESULT_NOPASS));

}
