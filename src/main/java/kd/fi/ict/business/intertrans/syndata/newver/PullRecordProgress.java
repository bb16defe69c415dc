/*
 * Tracks and publishes how far a pull across the books of one book type has got. While an org is
 * pulling, updateProgress adds to its counter. It writes the overall percentage and a text summary
 * into the ProgressContext and caches that context by task id. finishSingleOrg counts the org as
 * done and drops its line from the summary. isCancel reads the cached context by task id, so a
 * cancel set elsewhere is seen on the next check.
 */
package kd.fi.ict.business.intertrans.syndata.newver;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.bd.util.DebugTrace;
import kd.fi.ict.accsys.AccountBookInfo;
import kd.fi.ict.business.handle.ProcessUtils;
import kd.fi.ict.business.handle.ProgressContext;

public class PullRecordProgress {
    private final static Log log = LogFactory.getLog(PullRecordProgress.class);
    private final ProgressContext pgsCtx;
    private final Map<AccountBookInfo, SingleOrgProgress> book2ProgressMap;
    private final int orgTotal;
    private final AtomicInteger orgFinished;
    private final String btName;

    public PullRecordProgress(ProgressContext pgsCtx, List<AccountBookInfo> books, String btName) {
        this.btName = btName;
        // Sorted by org name, so the summary lists orgs alphabetically. Two books whose org names
        // compare equal share one entry and one counter.
        this.book2ProgressMap = new TreeMap<>(Comparator.comparing(AccountBookInfo::getOrgName));
        this.orgTotal = books.size();
        this.orgFinished = new AtomicInteger(0);
        this.pgsCtx = pgsCtx;
    }

    public static PullRecordProgress createProgress(ProgressContext pgsCtx, List<AccountBookInfo> books) {
        // The book type name comes from the first book only; an empty list gives "".
        String btName = (books.size() > 0) ?
                BusinessDataServiceHelper.loadSingle(books.get(0).getBookTypeId(), "bd_accountbookstype", "name").getLocaleString("name").getLocaleValue()
                : "";

        return new PullRecordProgress(pgsCtx, books, btName);
    }

    private final String progressMsg = ResManager.loadKDString("正在抽取“账簿类型：%1$s”的数据，共%2$d个组织，已同步%3$d个组织。", "PullRecordProgress_1", "fi-ict-business");
    private final String orgProgressMsg = ResManager.loadKDString("组织“%1$s”已同步%2$d条记录。", "PullRecordProgress_2", "fi-ict-business");


    int getOrgPercent() {
        // Share of finished orgs as a percent, capped at 99: 3 of 4 gives 75, and 4 of 4 gives 99.
        // With orgTotal 0 the division is NaN, which casts to 0.
        return Math.min((int) ((double) this.orgFinished.get() / orgTotal * 100.0), 99);
    }


    public void finishSingleOrg(AccountBookInfo bookInfo) {
        this.orgFinished.addAndGet(1);
        // Removed so that a finished org no longer shows a line in getProgressMsg.
        this.book2ProgressMap.remove(bookInfo);
    }

    public SingleOrgProgress getOrgProgress(AccountBookInfo bookInfo) {
        // Each org's counter is created lazily on first use.
        return this.book2ProgressMap.computeIfAbsent(bookInfo, (b) -> new SingleOrgProgress(b.getOrgName()));
    }

    public String getProgressMsg() {
        StringBuilder msg = new StringBuilder();

        // One header line with the totals, followed by one line per org that is still unfinished.
        msg.append(String.format(progressMsg, btName, orgTotal, orgFinished.get())).append("\r\n");
        this.book2ProgressMap.forEach((b, progress) -> msg.append(progress.toString()).append("\r\n"));
        return msg.toString();
    }

    public void updateProgress(AccountBookInfo bookInfo, int pulledRecordSize) {
        SingleOrgProgress singleOrgProgress = this.getOrgProgress(bookInfo);
        singleOrgProgress.addSyncedRecordCount(pulledRecordSize);
        // 判断是否取消 (是否手动取消) 并更新进度信息
        if (ProcessUtils.getProgressContext(this.pgsCtx.getTaskId()).isCancel("")) {
            // Copies a cancel flag set on the cached context onto this one, so the context cached
            // below still carries the cancel request.
            this.pgsCtx.setCancel("", true);
        }
        ProgressContext pgsCtx = this.getPgsCtx();
        pgsCtx.setAllProgress("", this.getOrgPercent());
        pgsCtx.setAllProgressTip("", this.getProgressMsg());
        // The cached copy is what isCancel and other readers of this task id see.
        ProcessUtils.cacheProgressContext(pgsCtx.getTaskId(), pgsCtx);
        DebugTrace.action(() -> log.info("AbstractRelRecord.pullDataRelRecord:pgsCtx:{}", pgsCtx));
    }

    public ProgressContext getPgsCtx() {
        return pgsCtx;
    }

    public boolean isCancel() {
        // Reads the cached context on each call instead of keeping a local flag.
        boolean cancel = ProcessUtils.getProgressContext(this.pgsCtx.getTaskId()).isCancel("");
        if (cancel) {
            log.info("Canceled, current progress:"+getProgressMsg());
        }
        return cancel;
    }

    /**
     * Inner class so toString can use the outer orgProgressMsg template; the count is a plain int
     * with no synchronisation of its own.
     */
    public class SingleOrgProgress {
        private final String orgName;

        private int syncedRecordCount = 0;

        public SingleOrgProgress(String orgName) {
            this.orgName = orgName;
        }

        public void addSyncedRecordCount(int syncedRecordCount) {
            this.syncedRecordCount += syncedRecordCount;
        }

        @Override
        public String toString() {
            return String.format(orgProgressMsg, this.orgName, syncedRecordCount);
        }

        public String getOrgName() {
            return orgName;
        }

        public int getSyncedRecordCount() {
            return syncedRecordCount;
        }
    }
}
