// Stand-in for the host platform's piece QFilter: a condition (path, operator, value) joined by and/or,
// matched in memory against the values that a path gives (see kd.bos.stub.Store).
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null, null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, QCP.is_notnull, null);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** The parts joined by and: this condition and each one joined to it (the whole filter when an or joins). */
    public QFilter[] recombine() {
        List<QFilter> parts = new ArrayList<>();
        parts.add(new QFilter(property, cp, value));
        for (Object[] nest : nests) {
            if (!"and".equals(nest[0])) {
                return new QFilter[]{this};
            }
            parts.addAll(Arrays.asList(((QFilter) nest[1]).recombine()));
        }
        return parts.toArray(new QFilter[0]);
    }

    public String toSerializedString() {
        return toString();
    }

    /** Whether the values that each path gives meet the filter (a number stands for itself, as in 1 = 1); nested filters join left to right. */
    public boolean matches(Function<String, List<Object>> valuesOf) {
        boolean result = false;
        for (Object v : property.matches("\\d+") ? Collections.<Object>singletonList(property) : valuesOf.apply(property)) {
            if (test(v)) {
                result = true;
                break;
            }
        }
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).matches(valuesOf);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean test(Object v) {
        switch (cp) {
            case QCP.equals: return eq(v, value);
            case QCP.not_equals:
            case "<>": return !eq(v, value);
            case QCP.in: return in(v);
            case QCP.not_in: return !in(v);
            case QCP.large_than: return v != null && compare(v, value) > 0;
            case QCP.large_equals: return v != null && compare(v, value) >= 0;
            case QCP.less_than: return v != null && compare(v, value) < 0;
            case QCP.less_equals: return v != null && compare(v, value) <= 0;
            // The pattern is turned into a Java regular expression, so in this stub any regex
            // character in it, such as a dot, a bracket or a plus, also acts as a pattern
            // character, and the whole text must match. SQL LIKE treats only % and _ as wildcards.
            case QCP.like: return v != null && v.toString().matches(value.toString().replace("%", ".*").replace("_", "."));
            case QCP.ftlike: return v != null && v.toString().contains(value.toString());
            case QCP.is_null: return v == null || "".equals(v.toString().trim());
            case QCP.is_notnull: return v != null && !"".equals(v.toString().trim());
            default: throw new IllegalArgumentException("不支持的比较符 " + cp);
        }
    }

    private boolean in(Object v) {
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
        for (Object one : values) {
            if (eq(v, one)) {
                return true;
            }
        }
        return false;
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        return v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v;
    }

    private static boolean eq(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return (a == null ? "" : a.toString()).equals(b == null ? "" : b.toString());
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return a.equals(b) || a.toString().equals(b.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a instanceof Number || b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return ((Comparable) a.toString()).compareTo(b.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(" + property + " " + cp + " " + value + ")");
        for (Object[] nest : nests) {
            sb.append(' ').append(nest[0]).append(' ').append(nest[1]);
        }
        return sb.toString();
    }
}
