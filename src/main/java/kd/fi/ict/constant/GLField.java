/*
 * Builds property keys of general-ledger style objects: id("org") gives the referenced id path
 * "org.id", id_("org") the reference id property "org_id".
 */
package kd.fi.ict.constant;

public class GLField {

    public static String id(String field) {
        return field + ".id";
    }

    public static String id_(String field) {
        return field + "_id";
    }
}
