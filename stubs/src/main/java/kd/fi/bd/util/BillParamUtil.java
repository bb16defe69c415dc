/* Stand-in for the platform: application parameters; the system property named by the key if set, else the default. */
package kd.fi.bd.util;

public class BillParamUtil {

    public static Integer getIntegerValue(String appId, String key, Integer dflt) {
        String v = System.getProperty(key);
        return v == null ? dflt : Integer.valueOf(v.trim());
    }

    public static Long getLongValue(String appId, String key, Long dflt) {
        String v = System.getProperty(key);
        return v == null ? dflt : Long.valueOf(v.trim());
    }

    public static String getStringValue(String appId, String key, String dflt) {
        String v = System.getProperty(key);
        return v == null ? dflt : v;
    }

    public static Boolean getBooleanValue(String appId, String key, Boolean dflt) {
        String v = System.getProperty(key);
        return v == null ? dflt : Boolean.valueOf(v.trim());
    }
}
