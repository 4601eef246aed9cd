/*
 * Collects the lowercase component keys, such as the inheritance path, the list control, card and
 * flex panels, labels, and the fields for qualifications, titles, patents, certifications, awards
 * and validity dates. Each key is a compile-time constant, so it is inlined wherever it is used.
 */
package kd.tdc.tdcs.common.workbench;

/**
 * @desc: 组件常量key
 */

public interface MetaDataKeyConstants {

    // 组件继承路径
    String INHERIT_PATH= "inheritpath";
    // 列表组件标识
    String BILL_LIST_AP = "billlistap";

    String CARD_FORM_NAME = "cardformname";

    String INTEREST = "interest";
    String HOBBY = "hobby";
    String EMPTY_FLEX = "emptyflex";
    String DATA_FLEX = "dataflex";
    String LABEL_1 = "label1";
    String LABEL_2 = "label2";
    String LABEL_3 = "label3";
    String MORE_PRO_TI = "moreproti";
    String AWARD_TIME = "awardtime";
    String MORE_PRO_QUA = "moreproqua";
    String IS_NO_FIXED_TERM = "isnofixedterm";
    String EXPIRATION_DATE = "expirationdate";

    String GET_TIME = "gettime";

    String MORE_PATENT = "morepatent";

    String PT_START_DATE = "ptstartdate";

    String SKILL_1 = "skill1";

    String SKILL_2 = "skill2";

    String OMIT = "omit";

    String CER_STAND_TXT = "cerstandtxt";
    String CER_LEVEL_TXT = "cerleveltxt";

    String CER_RESULT = "cerresult";

    String CER_OPINION = "ceropinion";

    String ENABLE_DATE = "enabledate";

    /**
     * The value is "disenabledate", not "disableddate". Code must rely on the value, not on how
     * the constant is named.
     */
    String DISABLED_DATE = "disenabledate";

    String IS_ENABLE = "isenable";

    String MSD = "msd";

    String IQN = "iqn";

    String PASSED = "passed";

    String CER_EVALUATE = "cerevaluate";

    String PRO_QUA_1 = "proqua1";

    String PRO_QUA_2 = "proqua2";

    String PRO_TI_1 = "proti1";

    String PRO_TI_2 = "proti2";

    String REVOCATION = "revocation";

    String REWARD_DATE = "rewarddate";

    String TYPE = "type";

    String LEVEL = "level";

    String FLAG = "flag";

    String CONTENT = "content";

    String CONTENT_TEXT = "contenttext";

    /**
     * This value is all lowercase, "formnum", while KeyConstants.FORM_NUM is "formNum". Importing
     * the wrong interface produces a key that differs only in case.
     */
    String FORM_NUM = "formnum";

    String TIPS = "tips";

}
