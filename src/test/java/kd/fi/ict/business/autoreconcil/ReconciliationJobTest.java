/*
 * Runs automatic reconciliation and no-difference audit end to end. Each test loads recon.sql into
 * its own in-memory H2 database. openForm puts the scheme strings as JSON into the operation
 * option and opens the progress form through the handler's showOpBatchForm. It returns whatever
 * list of ProgressResult reaches the close callback. Results are read by position, one per scheme
 * in the order given, and relation records and check bills are then checked with direct SQL.
 */
package kd.fi.ict.business.autoreconcil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.dlock.DLock;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.operate.FormOperate;
import kd.fi.ict.DbFixture;
import kd.fi.ict.business.cancelcheck.bean.OperatorLockKey;
import kd.fi.ict.business.handle.ProgressResult;
import kd.fi.ict.business.handle.impl.AutoReconHandleIProgress;
import kd.fi.ict.business.handle.impl.NoDiffAuditHandleIProgress;
import kd.fi.ict.cache.CacheHelper;
import kd.fi.ict.cache.CacheModule;
import kd.fi.ict.cache.DistributeCache;
import kd.fi.ict.lock.LockKey;

/** The jobs as the launcher starts them: the progress form runs the executor and returns the results. */
class ReconciliationJobTest {
    /**
     * Route for the direct SQL that the ids, pairs and count helpers run.
     */
    static final DBRoute FI = DBRoute.of("fi");
    /**
     * Each scheme string holds seven comma-separated ids. AA differs from AB only in the second id
     * (9101 for 9102), and AB2 only in the third (9502 for 9501).
     */
    static final String AB = "9101,9102,9501,9001,3,9201,9301";
    static final String AA = "9101,9101,9501,9001,3,9201,9301";
    static final String AB2 = "9101,9102,9502,9001,3,9201,9301";

    /**
     * A static counter, so that each test gets a new database name ("recon0", "recon1", …). With
     * DB_CLOSE_DELAY=-1, reusing a name would keep the previous test's rows.
     */
    static int run;

    @BeforeEach
    void data() throws Exception {
        System.setProperty("progress.interval", "20");
        DbFixture.use("recon" + run++, "recon.sql");
    }

    @Test
    void autoReconPairsMatchingRecordsIntoBills() {
        List<ProgressResult> results = openForm(true, AB, AA);
        assertEquals(2, results.size());
        assertTrue(results.get(0).getResult());
        assertEquals("生成勾对单3张，勾对记录6条。", results.get(0).getMsg());
        assertEquals("生成勾对单0张，勾对记录0条。", results.get(1).getMsg());
        // The six matched records end at status '2' with both open balances zero and an update
        // time set. The six listed next keep status '0'.
        assertEquals("9801,9802,9803,9804,9805,9806", ids("fstatus = '2' and famtbal = 0 and fconvertamtbal = 0 and flastupdatetime is not null"));
        assertEquals("9807,9808,9809,9810,9811,9812", ids("fstatus = '0'"));
        // one bill per pair, numbered from this side's org, holding the pair
        assertEquals("9801:9802,9803:9804,9805:9806", pairs());
        // Three bills under scheme 9501 whose number starts with ORGA, matching the three pairs
        // above.
        assertEquals(3L, count("select count(*) from t_ict_check_cash_record where fbillno like 'ORGA%' and fverifyschemeid = 9501"));
    }

    @Test
    void noDiffAuditClosesOnlyWhatNetsToZero() {
        // partly reconciled before: open balances, not full amounts, decide
        DB.execute(FI, "update t_ict_relcfrecord set fconvertamt = 180, fstatus = '1' where fid = 9812");
        // 9808 keeps its full amount but now has an open balance of only 40. 9812's amount becomes
        // 180. Both move to status '1'.
        DB.execute(FI, "update t_ict_relcfrecord set fconvertamtbal = 40, fstatus = '1' where fid = 9808");
        List<ProgressResult> results = openForm(false, AB2, AB, AA);
        assertTrue(results.get(0).getResult());
        assertFalse(results.get(1).getResult());
        // The second scheme (AB) has seven open records that net to 50, so none are closed. The
        // third (AA) has two that net to -30.
        assertEquals("7条未勾对记录的差额为50，未做无差异勾稽。", results.get(1).getMsg());
        assertEquals("2条未勾对记录的差额为-30，未做无差异勾稽。", results.get(2).getMsg());
        // Only the first scheme closes anything: 9810, 9811 and 9812, all in one bill (next line).
        assertEquals("9810,9811,9812", ids("fstatus = '2'"));
        assertEquals("9810:9811:9812", pairs());
    }

    @Test
    void busySchemeGetsTheHoldersMessage() {
        // Builds the key the job itself would compute for scheme AB. Holding a DLock on it and
        // putting a message into the RECON_CF cache under the same key makes the scheme busy. The
        // job returns the cached text as its failure message and reconciles nothing.
        String key = new OperatorLockKey(LockKey.ICT_CF, 9102L, 9301L, 9101L, 9001L, 9501L).getLockKey();
        DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.RECON_CF);
        List<ProgressResult> results;
        try (DLock lock = DLock.create(key)) {
            assertTrue(lock.tryLock());
            cache.put(key, "用户“张三”正在执行自动勾稽操作，请稍后再试。");
            results = openForm(true, AB);
        } finally {
            // The cache entry is removed in finally so that later tests do not find a busy
            // message. The lock is released by the try-with-resources.
            cache.remove(key);
        }
        assertFalse(results.get(0).getResult());
        assertEquals("用户“张三”正在执行自动勾稽操作，请稍后再试。", results.get(0).getMsg());
        assertEquals("", ids("fstatus = '2'"));
    }

    @Test
    void failedSchemeIsReturnedAsFailure() {
        // Replacing the fifth id 3 with 1 makes the first scheme fail; the message names "1" as
        // the transaction type. The second scheme still runs and succeeds.
        List<ProgressResult> results = openForm(true, AB.replace(",3,", ",1,"), AB2);
        assertFalse(results.get(0).getResult());
        assertEquals("不支持交易类型“1”的勾稽。", results.get(0).getMsg());
        assertTrue(results.get(1).getResult());
    }

    @Test
    void emptySchemeListReturnsNothing() {
        // With no schemes the callback receives nothing, so openForm returns null rather than an
        // empty list.
        assertNull(openForm(true));
    }

    @SuppressWarnings("unchecked")
    static List<ProgressResult> openForm(boolean auto, String... schemes) {
        FormOperate op = new FormOperate();
        // The option variable depends on the job: "autoScheme" for automatic reconciliation,
        // "nodiffparam" for no-difference audit. Either way the schemes are serialized as a JSON
        // array of strings.
        op.getOption().setVariableValue(auto ? "autoScheme" : "nodiffparam", JSON.toJSONString(schemes));
        // The anonymous callback cannot assign a local variable, so the closed data is passed out
        // through an AtomicReference.
        AtomicReference<Object> returned = new AtomicReference<>();
        CloseCallBack callBack = new CloseCallBack() {
            @Override
            public void closedCallBack(Object data) {
                returned.set(data);
            }
        };
        FormView opener = new FormView(new FormShowParameter());
        if (auto) {
            AutoReconHandleIProgress.showOpBatchForm(opener, op, callBack);
        } else {
            NoDiffAuditHandleIProgress.showOpBatchForm(opener, op, callBack);
        }
        // The unchecked cast assumes the form closes with a List of ProgressResult. A form that
        // never closes leaves null here.
        return (List<ProgressResult>) returned.get();
    }

    /**
     * Comma-joined ids, in ascending order, of relation records of orgs 9101 and 9102 that match
     * the where clause. It gives "" when no record matches, since listagg then yields null.
     */
    static String ids(String where) {
        return DB.query(FI, "select listagg(fid, ',') within group (order by fid) from t_ict_relcfrecord where forgid in (9101, 9102) and "
                + where, rs -> rs.next() && rs.getString(1) != null ? rs.getString(1) : "");
    }

    // the record ids of each bill, bills in order of their first record
    static String pairs() {
        // Only bills whose fcurorgid is 9101 are listed. Within a bill, the record ids are joined
        // with ':' in ascending order.
        return DB.query(FI, "select listagg(e.frelrecordid, ':') within group (order by e.frelrecordid) from t_ict_check_cash_record h"
                + " join t_ict_check_cash_recordentry e on e.fid = h.fid where h.fcurorgid = 9101 group by h.fid order by min(e.frelrecordid)", rs -> {
            List<String> bills = new ArrayList<>();
            while (rs.next()) {
                bills.add(rs.getString(1));
            }
            return String.join(",", bills);
        });
    }

    static long count(String sql) {
        // Returns 0 when the query returns no row.
        return DB.query(FI, sql, rs -> rs.next() ? rs.getLong(1) : 0L);
    }
}
