/*
 * Updates the pull amounts of one account book after a pull: the book's pending pull logs (account
 * or cash-flow side) are applied through IPuchAmtLog.updateAmt, either at once, reporting whether
 * that succeeded, or on a worker thread.
 */
package kd.fi.ict.business.intertrans.syndata.newver;

import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.ext.fi.thread.TaskType;
import kd.bos.ext.fi.thread.ThreadService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.BookKey;
import kd.fi.ict.pullcheck.PuchLogFactory;

public class PullUpdateAmtUtil {
    private static final Log log = LogFactory.getLog(PullUpdateAmtUtil.class);

    public static boolean calculateSync(Long orgId, Long bookTypeId, boolean isPullAccData) {
        try {
            PuchLogFactory.getPuchLog(isPullAccData ? "ict_relacctrecord" : "ict_relcfrecord")
                    .updateAmt(Set.of(new BookKey(orgId, bookTypeId)), OperationType.PULLDATA);
            return true;
        } catch (RuntimeException e) {
            log.error(e);
            return false;
        }
    }

    public static void calculateAsync(Long orgId, Long bookTypeId, boolean isPullAccData) {
        ThreadService.execute(() -> calculateSync(orgId, bookTypeId, isPullAccData), TaskType.ICT_SYNDATA_PUCLLDATA, RequestContext.get());
    }
}
