/* Stand-in for the platform: localized texts; returns the given text (formatted when arguments are given). */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project) {
        return text;
    }

    public static String loadKDString(String text, String resId, String project, Object... params) {
        return params == null || params.length == 0 ? text : String.format(text, params);
    }
}
