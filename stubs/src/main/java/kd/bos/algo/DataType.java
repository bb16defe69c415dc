/* Stand-in for the platform: the column types of built DataSets; a value appended is converted to the column's type. */
package kd.bos.algo;

import java.math.BigDecimal;

public class DataType {
    public static final DataType LongType = new DataType();
    public static final DataType StringType = new DataType();
    public static final DataType BigDecimalType = new DataType();
    public static final DataType DateType = new DataType();
    public static final DataType BooleanType = new DataType();
    public static final DataType IntegerType = new DataType();

    Object convert(Object v) {
        if (v == null || this == DateType) {
            return v;
        }
        String s = v.toString().trim();
        if (this == StringType) {
            return v.toString();
        } else if (this == LongType) {
            return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(s);
        } else if (this == IntegerType) {
            return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(s);
        } else if (this == BigDecimalType) {
            return v instanceof BigDecimal ? v : new BigDecimal(s);
        }
        return v instanceof Boolean ? v : "1".equals(s) || "true".equalsIgnoreCase(s);
    }
}
