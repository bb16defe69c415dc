/*
 * Period constants: MAX_PERIOD stands for "the latest period", so a query at it reads the current
 * version of the data.
 */
package kd.fi.ict.util;

public class PeriodUtil {
    public static final long MAX_PERIOD = Long.MAX_VALUE;
}
