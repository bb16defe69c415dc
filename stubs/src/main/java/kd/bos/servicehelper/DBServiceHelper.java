/* Stand-in for the platform: fresh ids from the database sequence. */
package kd.bos.servicehelper;

import kd.bos.db.DB;

public class DBServiceHelper {
    public static String genStringId() {
        return String.valueOf(DB.genLongId(""));
    }
}
