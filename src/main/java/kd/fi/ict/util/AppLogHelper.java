/*
 * Operation log of batch jobs: one line per operation, org and outcome, written through the
 * platform log.
 */
package kd.fi.ict.util;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class AppLogHelper {
    private static final Log LOGGER = LogFactory.getLog(AppLogHelper.class);

    public static void addBatchLog(String msg, String opName, long orgId, String entityId) {
        LOGGER.info("[{}] {} org {}: {}", entityId, opName, orgId, msg);
    }
}
