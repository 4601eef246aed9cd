/*
 * Lists change-type codes as long numbers and sorts some of them into two static lists that
 * isUpdateRelational and isFailureRelational look up.
 */
package kd.tdc.tdcs.common.perchange;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * @desc：异动类型校验
 *
 */
public enum ChangeTypeEnum {

    //  1010 新员工入职
    HIRE_PEOPLE_ON_BOARD(1010L),

    //  1020 员工离职
    TURNOVER(1020L),

    //  1050 内部调岗
    INTRA_COMPANY_TRANSFER(1050L),

    //  1060 调动
    CROSS_COMPANY_TRANSFER(1060L),

    //  1070 兼职入职
    PART_TIME_JOB(1070L),

    //  1100 兼职异动_离职
    PART_TIME_TERMINATION(1100L),

    //  1130 外派开始
    EXPATRIATE(1130L),

    //  1140 外派结束
    EXPATRIATE_TERMINATE(1140L),

    //  1260 外派异动
    EXPATRIATE_CHANGE(1260L),

    //  1200 员工退休
    RETIRED(1200L);

    /**
     * Codes 1050 and 1060 sit in both lists, so they answer true to both checks; the codes 1130,
     * 1140 and 1260 are in neither.
     */
    private static final List<Long> updateRelationalEnums = Lists.newArrayList(
            HIRE_PEOPLE_ON_BOARD.number, INTRA_COMPANY_TRANSFER.number,
            CROSS_COMPANY_TRANSFER.number, PART_TIME_JOB.number);

    private static final List<Long> failureRelationalEnums = Lists.newArrayList(
            PART_TIME_TERMINATION.number, INTRA_COMPANY_TRANSFER.number,
            CROSS_COMPANY_TRANSFER.number, TURNOVER.number, RETIRED.number);

    private final long number;

    ChangeTypeEnum(long number) {
        this.number = number;
    }

    public long getNumber() {
        return number;
    }

    /**
     * Returns null, not a default, when no constant carries the number.
     */
    public static ChangeTypeEnum getEnumByNumber(long number) {
        return Arrays.stream(values())
                .filter(entity -> entity.getNumber() == number)
                .findFirst()
                .orElse(null);
    }

    /**
     * The long is boxed to Long for contains, which compares by value: isUpdateRelational(1070) is
     * true and isUpdateRelational(1020) is false.
     */
    public static boolean isUpdateRelational(long number) {
        return updateRelationalEnums.contains(number);
    }

    public static boolean isFailureRelational(long number) {
        return failureRelationalEnums.contains(number);
    }
}
