/*
 * Stand-in for the platform: a condition on an entity property path (= != <> > >= < <= in
 * "not in" like). and()/or() append to this filter, in order, and return it: a.or(b).and(c) is
 * ((a OR b) AND c). Values are bound as parameters.
 */
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nested = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nested.add(new Object[]{"AND", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nested.add(new Object[]{"OR", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** The SQL condition; column gives the column of a property path, params receives the values. */
    String toSql(Function<String, String> column, List<Object> params) {
        String sql = condition(column, params);
        for (Object[] n : nested) {
            sql = "(" + sql + " " + n[0] + " " + ((QFilter) n[1]).toSql(column, params) + ")";
        }
        return sql;
    }

    private String condition(Function<String, String> column, List<Object> params) {
        String col = column.apply(property);
        String op = cp.trim().toLowerCase();
        if (op.equals("in") || op.equals("not in")) {
            List<Object> values = values();
            if (values.isEmpty()) {
                return op.equals("in") ? "1=0" : "1=1";
            }
            params.addAll(values);
            return col + " " + op.toUpperCase() + " (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        }
        params.add(value);
        return col + " " + (op.equals("!=") ? "<>" : op.toUpperCase()) + " ?";
    }

    private List<Object> values() {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }
}
