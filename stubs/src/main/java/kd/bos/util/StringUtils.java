/* Stand-in for the platform: string helpers. */
package kd.bos.util;

public class StringUtils {

    public static boolean isBlank(String s) {
        return org.apache.commons.lang3.StringUtils.isBlank(s);
    }
}
