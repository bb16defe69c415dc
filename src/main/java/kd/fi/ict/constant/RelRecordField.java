/*
 * Builds property keys of relation records: id("org") gives the referenced id path "org.id".
 */
package kd.fi.ict.constant;

public class RelRecordField {

    public static String id(String field) {
        return field + ".id";
    }
}
