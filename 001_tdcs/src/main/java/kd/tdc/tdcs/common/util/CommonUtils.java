/*
 * Static helpers for casting raw objects into typed lists, sets and maps, for date work in the
 * system time zone, and for turning counts into one-decimal ratio and percentage strings. Methods
 * keep no shared state; countPercent builds on substringInteger, and dayDiff on dateToLocalDate.
 * The casting helpers return new collections and throw ClassCastException when an element or key
 * is not of the given class.
 */
package kd.tdc.tdcs.common.util;

import com.google.common.collect.Lists;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.KDDateUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;

public class CommonUtils {

    private static final Log LOG = LogFactory.getLog(CommonUtils.class);

    private static final String YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * List类型强转方法
     *
     * @param obj List对象
     * @return List类型对象
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        // Anything that is not a List, including null, gives an empty list; elements are checked
        // one by one with Class.cast, which lets null elements through.
        List<T> result = new ArrayList<>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return result;
    }

    /**
     * 获取到<T, Object>类型的List集合
     * @param obj List对象
     * @param keyClazz 键类型
     * @param <T> 键类型
     * @return <T, Object>类型的List集合
     */
    @SuppressWarnings("unchecked")
    public static <T> List<Map<T, Object>> castListMap(Object obj, Class<T> keyClazz) {
        List<Map<T, Object>> result = new ArrayList<>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                // Each element goes through the two-argument castMap, so an element that is not a
                // Map becomes an empty map.
                result.add(castMap(o, keyClazz));
            }
        }
        return result;
    }

    /**
     * 获取到<T, Object>类型的HashMap
     * @param obj Map对象
     * @param keyClazz 键类型
     * @param <T> 键类型
     * @return <T, Object>类型的HashMap
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<T, Object> castMap(Object obj, Class<T> keyClazz) {
        // Only keys are checked; values are copied unchanged into a new HashMap, so the source's
        // entry order is not kept.
        Map<T, Object> maps = new HashMap<>(16);
        if (obj instanceof Map<?, ?>) {
            ((Map<?, ?>) obj).forEach((key, val) -> maps.put(keyClazz.cast(key), val));
        }
        return maps;
    }


    /**
     * 根据Object创建出<T, E>类型的Map
     * @param obj      Map对象
     * @param clazz    T类型
     * @param eClass   E类型
     * @param <T>      T类型
     * @param <E>      E类型
     * @return         创建后的<T, E>类型的Map
     */
    @SuppressWarnings("unchecked")
    public static <T, E> Map<T, E> castMap(Object obj, Class<T> clazz, Class<E> eClass) {
        Map<T, E> maps = new HashMap<>(16);
        if (obj instanceof Map<?, ?>) {
            ((Map<?, ?>) obj).forEach((key, val) -> maps.put(clazz.cast(key), eClass.cast(val)));
        }
        return maps;
    }

    /**
     * Set类型强转方法
     *
     * @param obj Set对象
     * @return Set类型对象
     */
    @SuppressWarnings("unchecked")
    public static <T> Set<T> castSet(Object obj, Class<T> clazz) {
        Set<T> set = new HashSet<>();
        // Only a Set is accepted, so a List with the same elements gives an empty set.
        if (obj instanceof Set<?>) {
            for (Object o : (Set<?>) obj) {
                set.add(clazz.cast(o));
            }
        }
        return set;
    }

    /**
     * 获取时间（截取到日）
     *
     * @param date 当前时间
     * @return Date
     */
    public static Date truncateDate(Date date) {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day; on a parse failure the
        // error is logged and the input date is returned unchanged.
        String format = HRDateTimeUtils.format(date, YYYY_MM_DD);
        try {
            date = HRDateTimeUtils.parseDate(format, YYYY_MM_DD);
        } catch (ParseException exc) {
            LOG.error("date,truncateDate simpleDateFormat error:{},{}", date, exc);
        }
        return date;
    }

    /**
     * Date转换LocalDate
     *
     * @param date 需要转换的日期
     * @return LocalDateTime
     */
    public static LocalDateTime dateToLocalDate(Date date) {
        // Despite the name, the result is a LocalDateTime in the system time zone and keeps the
        // time of day.
        return date.toInstant().atZone(KDDateUtils.getSysTimeZone().toZoneId()).toLocalDateTime();
    }


    /**
     * 获取相差天数
     *
     * @param date1 开始时间
     * @param date2 结束时间
     * @return 相差天数
     */
    public static long dayDiff(Date date1, Date date2) {
        // toDays truncates toward zero, so dates 47 hours apart give 1, and date2 before date1
        // gives a negative count.
        Duration between = Duration.between(CommonUtils.dateToLocalDate(date1), CommonUtils.dateToLocalDate(date2));
        return between.toDays();
    }

    /**
     * 计算dividend/divisor的结果, 保留一位小数, 小数为0时去掉
     *
     * @param dividend 被除数
     * @param divisor 除数
     * @return 成功返回正常结果，除数为0返回0
     */
    public static String substringInteger(int dividend, int divisor) {
        // The quotient is formatted to one decimal and a trailing ".0" is cut: 7/2 gives "3.5",
        // 6/3 gives "2", 2/3 gives "0.7", and a zero divisor gives "0".
        if (divisor == 0) {
            return String.valueOf(0);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            float result = (float) dividend / divisor;
            String formatResult = decimalFormat.format(result);
            return formatResult.endsWith(".0") ? formatResult.substring(0, formatResult.length() - 2) : formatResult;
        }
    }

    /**
     * 计算dividend/divisor的结果, 保留一位小数, 小数为0时去掉
     *
     * @param dividend 被除数
     * @param divisor 除数
     * @return 成功返回正常结果，除数为0返回0
     */
    public static String substringInteger(double dividend, int divisor) {
        if (divisor == 0) {
            return String.valueOf(0);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // The dividend is turned into a float before dividing, and the same rounding and ".0"
            // trimming as the int version apply.
            float result = (float) dividend / divisor;
            String formatResult = decimalFormat.format(result);
            return formatResult.endsWith(".0") ? formatResult.substring(0, formatResult.length() - 2) : formatResult;
        }
    }

    /**
     * 统计百分比,  百分比总和是100%
     *
     * @param numList 数量集合
     * @return 获取数量集合的百分比
     */
    public static List<String> countPercent(List<Integer> numList) {
        // An empty list sums to 0 and comes back empty.
        int sum = numList.stream().mapToInt(item -> item).sum();
        List<String> result = Lists.newArrayListWithExpectedSize(numList.size());
        // 求和是0, 直接返回0%
        if (sum == 0) {
            numList.forEach((item) -> {
                result.add("0%");
            });
            return result;
        }
        // 如果只有一个, 如10/10, 直接返回100%
        if (numList.size() == 1) {
            numList.forEach((item) -> {
                result.add("100%");
            });
            return result;
        }
        // 正常计算百分比
        for (Integer integer : numList) {
            // Shares are computed without the % sign, using integer * 100 as the dividend, so each
            // is a one-decimal percent string.
            String num = substringInteger(integer * 100, sum);
            result.add(num);
        }
        // 最后一项计算, 保证总和是100%
        List<String> resultWithoutLast = result.subList(0, result.size() - 1);
        // For [1, 1, 1] each share is 33.3, the first two add to 66.6, and the last is replaced by
        // 100 - 66.6, formatted as 33.4.
        double countSum = resultWithoutLast.stream().mapToDouble(Double::parseDouble).sum();
        double lastNum = 100 - countSum;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String formatResult = decimalFormat.format(lastNum);
        formatResult = formatResult.endsWith(".0") ? formatResult.substring(0, formatResult.length() - 2) : formatResult;
        List<String> finalResult = Lists.newArrayListWithExpectedSize(numList.size());
        // Percent signs are added while copying; the loop returns at the last index, which exists
        // because at least two entries reach this point.
        for (int i = 0; i < result.size(); i++) {
            if (i == (result.size() - 1)) {
                finalResult.add(formatResult+"%");
                return finalResult;
            }
            finalResult.add(result.get(i)+"%");
        }
        return result;
    }

    /**
     * Date降序比较器
     *
     * @return 比较器
     */
    public static Comparator<Date> dateComparator() {
        // Sorts newer dates first and places nulls after every date, with two nulls counted as
        // equal.
        return (o1, o2) -> {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return 1;
            }
            if (o2 == null) {
                return -1;
            }
            return o2.compareTo(o1);
        };
    }

    /**
     * 判断两个Set元素是否相同
     * @param set1 Set1
     * @param set2 Set2
     * @return 是否相同
     * @param <V> 具体的Set类型
     */
    public static <V> boolean isSameElement(Set<V> set1, Set<V> set2) {
        if (set1 == null || set2 == null) {
            // Two nulls count as the same, one null does not.
            return set1 == null && set2 == null;
        }
        if (set1.size() != set2.size()) {
            return false;
        }
        // With equal sizes, the two filters look for elements missing on either side using each
        // set's own contains; both lists empty means the sets hold the same elements.
        List<V> set1HaveSet2Not = set1.stream().filter(v -> !set2.contains(v)).collect(Collectors.toList());
        List<V> set2HaveSet1Not = set2.stream().filter(v -> !set1.contains(v)).collect(Collectors.toList());
        return HRCollUtil.isEmpty(set1HaveSet2Not) && HRCollUtil.isEmpty(set2HaveSet1Not);
    }

}
