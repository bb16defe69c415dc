/* Stand-in for the platform: one row of a DataSet; typed getters convert the value held. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class Row {
    private final Map<String, Integer> index;
    private final Object[] values;

    Row(Map<String, Integer> index, Object[] values) {
        this.index = index;
        this.values = values;
    }

    public Object get(String col) {
        Integer i = index.get(col.toLowerCase());
        if (i == null) {
            throw new IllegalArgumentException("No column " + col + " in " + index.keySet());
        }
        return values[i];
    }

    public String getString(String col) {
        Object v = get(col);
        return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
    }

    public Long getLong(String col) {
        Object v = get(col);
        if (v == null || v instanceof Long) {
            return (Long) v;
        }
        return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
    }

    public BigDecimal getBigDecimal(String col) {
        Object v = get(col);
        if (v == null || v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        return new BigDecimal(v.toString().trim());
    }

    public Date getDate(String col) {
        return (Date) get(col);
    }

    /** Booleans, and the '1'/'0' (or "true"/"false") text the database holds for them. */
    public Boolean getBoolean(String col) {
        Object v = get(col);
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }
}
