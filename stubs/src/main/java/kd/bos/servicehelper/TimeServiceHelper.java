/* Stand-in for the platform: the current time. */
package kd.bos.servicehelper;

import java.sql.Timestamp;
import java.util.Date;

public class TimeServiceHelper {
    public static Date now() {
        return new Date();
    }

    public static Timestamp getTimeStamp() {
        return new Timestamp(System.currentTimeMillis());
    }
}
