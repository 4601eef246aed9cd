// Stand-in for the host platform's QFilter: a condition that the in-memory store really evaluates.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Evaluates the condition in memory against a row rather than turning it into SQL. test runs this
 * filter's own comparison, then folds in each nested filter from left to right with no precedence,
 * so a.and(b).or(c) means ((a AND b) OR c). A property path may reach several values: positive
 * operators pass when any value matches, while !=, <>, not in and not like pass only when none
 * does.
 */
public class QFilter implements Serializable {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property.trim();
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    /** a simple "prop op ?" or constant expression such as "1=1" */
    public static QFilter of(String expression, Object... params) {
        // Only one comparison is parsed. For example, "1=1" splits into "1", "=" and "1"; testSelf
        // then reads the numeric left side as 1L, which compare finds equal to the text "1".
        String[] parts = expression.trim().split("\\s*(?=(<>|!=|>=|<=|=|<|>))|(?<=(<>|!=|>=|<=|=|<|>))\\s*", 3);
        Object value = parts[2].trim().equals("?") ? params[0] : parts[2].trim();
        return new QFilter(parts[0].trim(), parts[1], value);
    }

    public QFilter and(QFilter other) {
        nests.add(new QFilterNest(" AND ", other));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        nests.add(new QFilterNest(" OR ", other));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    /**
     * includeAll is ignored in this stub.
     */
    public List<QFilterNest> getNests(boolean includeAll) {
        return nests;
    }

    /** evaluates against a row; the resolver gives every value a property path reaches */
    public boolean test(Function<String, List<Object>> resolver) {
        boolean result = testSelf(resolver);
        for (QFilterNest nest : nests) {
            result = nest.isAnd() ? result && nest.getFilter().test(resolver) : result || nest.getFilter().test(resolver);
        }
        return result;
    }

    private boolean testSelf(Function<String, List<Object>> resolver) {
        List<Object> left;
        if (property.matches("-?\\d+")) {
            left = List.of(Long.parseLong(property));
        } else {
            left = resolver.apply(property);
        }
        switch (cp) {
            case "is null":
                return left.stream().allMatch(v -> v == null || "".equals(v) || (v instanceof Number && ((Number) v).longValue() == 0));
            case "is not null":
                return left.stream().anyMatch(v -> v != null && !"".equals(v) && !(v instanceof Number && ((Number) v).longValue() == 0));
            case "not in":
                return left.stream().noneMatch(v -> values().stream().anyMatch(w -> compare(v, w) == 0));
            case "!=":
            case "<>":
                return left.stream().noneMatch(v -> compare(v, value) == 0);
            case "not like":
                return left.stream().noneMatch(v -> like(v, value));
            default:
                return left.stream().anyMatch(this::matches);
        }
    }

    private boolean matches(Object v) {
        switch (cp) {
            case "=":
                return compare(v, value) == 0;
            case "in":
                return values().stream().anyMatch(w -> compare(v, w) == 0);
            case ">":
                return v != null && compare(v, value) > 0;
            case ">=":
                return v != null && compare(v, value) >= 0;
            case "<":
                return v != null && compare(v, value) < 0;
            case "<=":
                return v != null && compare(v, value) <= 0;
            case "like":
                return like(v, value);
            case "ftlike":
                // Here ftlike is a plain substring test once any % signs are dropped, not a
                // full-text search.
                return v != null && value != null && v.toString().contains(value.toString().replace("%", ""));
            default:
                throw new IllegalArgumentException("unknown operator " + cp);
        }
    }

    private List<Object> values() {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value instanceof Object[]) {
            list.addAll(List.of((Object[]) value));
        } else if (value instanceof long[]) {
            for (long l : (long[]) value) {
                list.add(l);
            }
        } else {
            list.add(value);
        }
        return list;
    }

    private static boolean like(Object v, Object pattern) {
        if (v == null || pattern == null) {
            return false;
        }
        String regex = ("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        return v.toString().matches("(?s)" + regex);
    }

    /** compares store values the way the database would: ids, numbers, dates, booleans, text (two texts as text, "00" is not "0") */
    public static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof String && b instanceof String) {
            return a.toString().compareTo(b.toString());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(bool(a), bool(b));
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        return v instanceof Enum ? v.toString() : v;
    }

    private static boolean bool(Object v) {
        return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && ((String) v).trim().matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(((String) v).trim());
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        nests.forEach(nest -> text.append(nest.getOp()).append('(').append(nest.getFilter()).append(')'));
        return text.toString();
    }

    public static class QFilterNest implements Serializable {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }

        public boolean isAnd() {
            return " AND ".equals(op);
        }
    }
}
