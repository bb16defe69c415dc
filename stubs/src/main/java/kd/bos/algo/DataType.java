/* Stand-in for the platform: the column types of built DataSets; a value appended is converted to the column's type. */
package kd.bos.algo;

import java.math.BigDecimal;

public class DataType {
    public static final DataType LongType = new DataType();
    public static final DataType StringType = new DataType();
    public static final DataType BigDecimalType = new DataType();

    Object convert(Object v) {
        if (v == null || this == StringType) {
            return v == null ? null : v.toString();
        }
        String s = v.toString().trim();
        if (this == LongType) {
            return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(s);
        }
        return v instanceof BigDecimal ? v : new BigDecimal(s);
    }
}
