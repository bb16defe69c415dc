/*
 * Runs the pull jobs pullacct and pullcf over a one-month range of relrecord-data.sql. The new
 * pull path is switched on or off through a system property. The tests check the pulled relation
 * records, detail logs and amount logs, and that both paths write the same rows. They also check
 * that entries outside the range, the own org or the schemes are left out, that a second run pulls
 * nothing, and that a cancel flag set before the run stops it.
 */
package kd.fi.ict.business.intertrans.syndata;

import static kd.fi.ict.business.intertrans.syndata.InitRelRecordTest.filter;
import static kd.fi.ict.business.intertrans.syndata.InitRelRecordTest.job;
import static kd.fi.ict.business.intertrans.syndata.InitRelRecordTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.fi.ict.DbFixture;
import kd.fi.ict.accsys.AccSysUtil;
import kd.fi.ict.business.ICTServiceFactory;
import kd.fi.ict.business.handle.ProcessUtils;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.handle.impl.DataHandleExecuter;
import kd.fi.ict.business.intertrans.syndata.newver.ctx.AbstractPullRecordContext;
import kd.fi.ict.business.service.IVoucherSyncIdQuery;
import kd.fi.ict.enums.VerifyType;

/** pullacct / pullcf on relrecord-data.sql, February: voucher 7900 (entries 7901-7904), 7910 in March. */
class PullRelRecordTest {
    /**
     * Columns in the order of the expected strings, sorted by voucher entry so that the compared
     * lists keep a fixed order.
     */
    static final String ACCT = "SELECT forgid, foporgid, faccountid, faccounttableid, fvoucherid, fvoucherentry, fnumber, fcurrencyid, famt,"
            + " famtloc, flocalrate, fcurrencylocid, fdc, fbaldc, fperiodid, fschemeid, frelevancetype, fstatus, fassgrpid, fisinitrecord"
            + " FROM t_ict_relacctrecord ORDER BY fvoucherentry";
    static final String CF = "SELECT forgid, foporgid, fcashflowitemid, fvoucherid, fvoucherentry, famt, fconvertamt, fconcurrencyid, fdc,"
            + " fperiodid, fschemeid, frelevancetype, fassgrpid FROM t_ict_relcfrecord ORDER BY fvoucherentry";

    /** Runs the pull with the new path on or off on the current database. */
    static ProgressContext pull(String taskId, String opKey, boolean newPath) {
        // The property picks the path for this run only. It is cleared in finally so that the next
        // job reads the default again.
        System.setProperty("fi.ict.pulldata.newVersion", String.valueOf(newPath));
        try {
            return job(taskId, opKey, filter("2026-02-01", "2026-02-28"));
        } finally {
            System.clearProperty("fi.ict.pulldata.newVersion");
        }
    }

    @Test
    void pullAcctJob() throws Exception {
        DbFixture.use("pullacct", "relrecord-data.sql");
        ProgressContext ctx = pull("pullacct", "pullacct", false);
        assertTrue(ctx.isCompleted(null));
        assertEquals("抽取完成：1个账簿。", ctx.getResults().get(0).getMsg());
        // Entry 7901 gives a record against 7002 of 200 in currency 7030. Entry 7902 gives one
        // against 7003 of 30 foreign, 210 local at rate 7. Both are in period 7051 under scheme
        // 7600.
        assertEquals(List.of("7001,7002,7101,7020,7900,7901,V001,7030,200,200,1,7030,1,1,7051,7600,1,0,7400,0",
                "7001,7003,7102,7020,7900,7902,V001,7031,30,210,7,7030,1,1,7051,7600,1,0,7401,0"), rows(ACCT));
        assertEquals(List.of("执行成功,1", "执行成功,1"), rows("SELECT fexecdetail, fstatus FROM t_ict_pullacctdetail_log"));
    }

    @Test
    void pullCfJob() throws Exception {
        DbFixture.use("pullcf", "relrecord-data.sql");
        assertTrue(pull("pullcf", "pullcf", true).isCompleted(null));
        // Pulled with the new path: entry 7901 to item 7501 with direction "i", and 7902 to item
        // 7502 with direction "o", both under scheme 7610.
        assertEquals(List.of("7001,7002,7501,7900,7901,200,200,7030,i,7051,7610,3,7410",
                "7001,7003,7502,7900,7902,210,210,7031,o,7051,7610,3,7411"), rows(CF));
        // the amount logs were written and applied to the pull amounts
        assertEquals(List.of("7501,7002,200", "7502,7003,210"), rows("SELECT fcfitemid, foporgid, fpamount FROM t_ict_cfpuchamt ORDER BY fcfitemid"));
    }

    @Test
    void bothPathsGiveTheSameRecords() throws Exception {
        List<List<String>> records = new ArrayList<>();
        // Each path pulls into its own fresh database, so records holds the account and cash-flow
        // lists of the old path followed by those of the new path. The first two must equal the
        // last two.
        for (boolean newPath : new boolean[]{false, true}) {
            DbFixture.use("paths" + newPath, "relrecord-data.sql");
            pull("paths-acct" + newPath, "pullacct", newPath);
            pull("paths-cf" + newPath, "pullcf", newPath);
            records.add(rows(ACCT));
            records.add(rows(CF));
        }
        assertEquals(records.subList(0, 2), records.subList(2, 4));
    }

    /** 7903 goes to the own org (and an external customer), 7904 to items outside the schemes, 7911 is in March. */
    @Test
    void ownOrgUnschemedAndOutOfRangeEntriesSkipped() throws Exception {
        DbFixture.use("sync", "relrecord-data.sql");
        // Asks the sync-id query directly, for each verify type, which voucher entries are not yet
        // pulled. Each context is built for book 7001/7010 with the same range and closed by the
        // try-with-resources.
        IVoucherSyncIdQuery query = ICTServiceFactory.getService(IVoucherSyncIdQuery.class);
        for (VerifyType type : VerifyType.values()) {
            try (AbstractPullRecordContext ctx = AbstractPullRecordContext.create(AccSysUtil.getAccountBookInfo(7001L, 7010L), type,
                    filter("2026-02-01", "2026-02-28"))) {
                List<String> found = new ArrayList<>();
                // The result maps each flex field to an iterator of keys. Each key is written as
                // field:item1/item2, e.g. "f7001:7900/7901".
                query.getNotSyncedPkItr(ctx).forEach((flex, pks) -> pks.forEachRemaining(pk -> found.add(flex + ":" + pk.item1 + "/" + pk.item2)));
                String flex = type == VerifyType.ACCT ? "f7001" : "f7002";
                // Only entries 7901 and 7902 of voucher 7900 remain for either type.
                assertEquals(List.of(flex + ":7900/7901", flex + ":7900/7902"), found);
            }
        }
    }

    @Test
    void alreadyPulledEntriesNotPulledTwice() throws Exception {
        for (boolean newPath : new boolean[]{false, true}) {
            DbFixture.use("twice" + newPath, "relrecord-data.sql");
            pull("twice1" + newPath, "pullacct", newPath);
            // The second run on the same database finds nothing new. Each entry still appears
            // once, and the run logs a single status-2 row saying there is no unpulled data. Both
            // paths are checked.
            pull("twice2" + newPath, "pullacct", newPath);
            assertEquals(List.of("7901", "7902"), rows("SELECT fvoucherentry FROM t_ict_relacctrecord ORDER BY fvoucherentry"));
            assertEquals(List.of("没有未抽取的数据。,2"), rows("SELECT fexecdetail, fstatus FROM t_ict_pullacctdetail_log WHERE fstatus = '2'"));
        }
    }

    @Test
    void cancelStopsThePull() throws Exception {
        DbFixture.use("cancel", "relrecord-data.sql");
        DataHandleExecuter executer = new DataHandleExecuter("cancel", filter("2026-02-01", "2026-02-28"), "pullacct");
        // setCancel returns the context, so the cancel flag is stored in the cache before run
        // starts.
        ProcessUtils.cacheProgressContext("cancel", ProcessUtils.getProgressContext("cancel").setCancel("cancel", true));
        executer.run();
        // The cancelled job still finishes with a result, reporting 0 books, and writes no
        // records.
        assertEquals("抽取完成：0个账簿。", ProcessUtils.getProgressContext("cancel").getResults().get(0).getMsg());
        assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM t_ict_relacctrecord"));
    }
}
