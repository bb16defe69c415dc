/*
 * Runs the opening-balance jobs initacct and initcf through DataHandleExecuter on
 * relrecord-data.sql, then checks the relation records and failure logs they write. It also checks
 * the leaf-expansion helpers of the two plug-ins. filter builds the job parameters for org 7001
 * and book type 7010, run gives each job a fresh database, and rows turns query results into
 * comparable text. PullRelRecordTest imports filter, job and rows from here.
 */
package kd.fi.ict.business.intertrans.syndata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.ict.DbFixture;
import kd.fi.ict.business.handle.ProcessUtils;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.handle.impl.DataHandleExecuter;
import kd.fi.ict.business.intertrans.syndata.plugin.InitRelAcctRecord;
import kd.fi.ict.business.intertrans.syndata.plugin.InitRelCFRecord;

/** initacct / initcf on relrecord-data.sql: org 7001 with balances against orgs 7002 and 7003. */
class InitRelRecordTest {

    /**
     * Only a begin date is required; a null end leaves the end date unset. The init tests pass
     * null, and the pull tests pass both ends.
     */
    static FilterParam filter(String begin, String end) {
        FilterParam param = new FilterParam();
        param.setOrgIds(List.of(7001L));
        param.setBookTypeId(7010L);
        param.setBeginBookDate(Date.valueOf(begin));
        param.setEndBookDate(end == null ? null : Date.valueOf(end));
        return param;
    }

    /** Runs the job and returns its final progress context. */
    static ProgressContext job(String taskId, String opKey, FilterParam param) {
        // run executes in the calling thread, so the final progress context can be read from the
        // cache by the same task id right after it returns.
        new DataHandleExecuter(taskId, param, opKey).run();
        return ProcessUtils.getProgressContext(taskId);
    }

    /** Runs the job on a fresh copy of the data. */
    static ProgressContext run(String db, String opKey, String begin, String end) throws Exception {
        // The database name must differ per call, since DbFixture keeps in-memory data per name.
        // The task id is derived from it, e.g. "initacct-task".
        DbFixture.use(db, "relrecord-data.sql");
        return job(db + "-task", opKey, filter(begin, end));
    }

    /**
     * Each row becomes one comma-joined string of its columns. Null values appear as "null".
     */
    static List<String> rows(String sql) {
        return DB.query(DBRoute.of("fi"), sql, rs -> {
            List<String> rows = new ArrayList<>();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    // BigDecimal values lose trailing zeros and print without an exponent, so
                    // 100.0000 and 1E+2 both read "100". The expected strings then do not depend
                    // on column scale.
                    row.append(i > 1 ? "," : "").append(v instanceof java.math.BigDecimal d ? d.stripTrailingZeros().toPlainString() : v);
                }
                rows.add(row.toString());
            }
            return rows;
        });
    }

    @Test
    void initAcctJob() throws Exception {
        ProgressContext ctx = run("initacct", "initacct", "2026-01-15", null);
        assertTrue(ctx.isCompleted(null));
        assertEquals("初始化完成：1个账簿，生成2条记录。", ctx.getResults().get(0).getMsg());
        // Two opening records from account 7101, against orgs 7002 and 7003, both marked as
        // initial and at status 0. The second shows amount 10 in currency 7031 with local amount
        // 70 at rate 7.
        assertEquals(List.of("7101,7002,7030,100,100,1,1,1,7050,7050,2026-01-01,7600,1,0",
                        "7101,7003,7031,10,70,7,1,1,7050,7050,2026-01-01,7600,1,0"),
                rows("SELECT faccountid, foporgid, fcurrencyid, famt, famtloc, flocalrate, fdc, fisinitrecord, fperiodid, foriperiodid,"
                        + " CAST(fbookeddate AS DATE), fschemeid, frelevancetype, fstatus FROM t_ict_relacctrecord WHERE forgid = 7001 ORDER BY foporgid"));
    }

    @Test
    void initCfJob() throws Exception {
        ProgressContext ctx = run("initcf", "initcf", "2026-01-15", null);
        assertTrue(ctx.isCompleted(null));
        // Cash-flow opening records carry equal amount and converted amount, direction "i", scheme
        // 7610 and relevance type 3.
        assertEquals(List.of("7501,7002,380,380,i,1,7050,7610,3", "7501,7003,300,300,i,1,7050,7610,3"),
                rows("SELECT fcashflowitemid, foporgid, famt, fconvertamt, fdc, fisinitrecord, fperiodid, fschemeid, frelevancetype"
                        + " FROM t_ict_relcfrecord WHERE forgid = 7001 ORDER BY foporgid"));
    }

    /** Account 1122_02 has only a zero and an own-org balance, item 0102 a zero and an external one. */
    @Test
    void zeroOwnOrgAndExternalBalancesSkipped() throws Exception {
        // Each job runs on its own database ("skipacct", "skipcf"), so the cash-flow run does not
        // see the account run's records.
        run("skipacct", "initacct", "2026-01-15", null);
        assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM t_ict_relacctrecord WHERE faccountid = 7102"));
        run("skipcf", "initcf", "2026-01-15", null);
        assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM t_ict_relcfrecord WHERE fcashflowitemid = 7502"));
    }

    /** 1122_01 and 2202_01 end alike; 1122 stands under both flex fields: each leaf keeps its own entry. */
    @Test
    void leavesKeepTheEntryOfTheirOwnNumberAndFlexField() throws Exception {
        DbFixture.use("ownentry", "relrecord-data.sql");
        // Adds a second account tree: 2202 and its leaf 2202_01 (7106). It also adds scheme 7620,
        // whose entries put 7106 under assist group 7200 and account 7100 under 7201, and a
        // balance of 40 on 7106.
        DB.execute(DBRoute.of("fi"), "INSERT INTO t_bd_account (fid, fnumber, fname, flongnumber, fmasterid, faccounttableid, fisleaf, fdc, fcreateorgid)"
                + " VALUES (7105, '2202', '应付账款', '2202', 7105, 7020, '0', '-1', 7001), (7106, '01', '应付-内部', '2202_01', 7106, 7020, '1', '-1', 7001);"
                + " INSERT INTO t_ict_verifyscheme (fid, fnumber, fname, fmasterid, fenable, fbooktypeid, ftransactiontype, fcreateorgid)"
                + " VALUES (7620, 'S3', '应付方案', 7620, '1', 7010, '1', 7001);"
                + " INSERT INTO t_ict_verifyschemeentry (fentryid, fid, faccounttableid, faccountid, fcashflowitemid, finteriorassgrpid)"
                + " VALUES (7621, 7620, 7020, 7106, 0, 7200), (7622, 7620, 7020, 7100, 0, 7201);"
                + " INSERT INTO t_gl_balance (fid, forgid, fbooktypeid, faccounttableid, fperiodid, faccountid, fassgrpid, fcurrencyid, fbeginfor, fbeginlocal)"
                + " VALUES (7704, 7001, 7010, 7020, 7050, 7106, 7400, 7030, 40, 40)");
        // Each requested number maps to its own leaves by id and name. 2202_01 gives only 7106 and
        // 1122_01 only 7101, although the two numbers end alike.
        Map<String, Map<Long, String>> accts = InitRelAcctRecord.getChildrenIdsByAcctNumber(7001L, 7020L, Set.of("1122_01", "2202_01"), 7050L);
        assertEquals(Map.of("1122_01", Map.of(7101L, "应收-内部"), "2202_01", Map.of(7106L, "应付-内部")), accts);
        job("ownentry-task", "initacct", filter("2026-01-15", null));
        // 7106 gets one record under the new scheme 7620, against 7002. 7101 keeps its two records
        // under 7600.
        assertEquals(List.of("7101,7002,7600", "7101,7003,7600", "7106,7002,7620"),
                rows("SELECT faccountid, foporgid, fschemeid FROM t_ict_relacctrecord WHERE forgid = 7001 ORDER BY faccountid, foporgid"));
    }

    @Test
    void leafExpansionByLongNumber() throws Exception {
        DbFixture.use("leaves", "relrecord-data.sql");
        // A parent number expands to all of its leaves: 1122 gives 7101 and 7102, and cash-flow
        // item number "01" gives 7501 and 7502.
        Map<String, Map<Long, String>> accts = InitRelAcctRecord.getChildrenIdsByAcctNumber(7001L, 7020L, Set.of("1122"), 7050L);
        assertEquals(Map.of("1122", Map.of(7101L, "应收-内部", 7102L, "应收-其他")), accts);
        Map<String, Map<Long, String>> items = InitRelCFRecord.getChildrenIdsByCfItemNumber(7001L, 7050L, Set.of("01"));
        assertEquals(Map.of("01", Map.of(7501L, "销售收款", 7502L, "采购付款")), items);
    }

    @Test
    void failureLogForItemsWithoutRecord() throws Exception {
        run("failacct", "initacct", "2026-01-15", null);
        // The account job writes one failure row, for the zero-balance leaf, with status 2. The
        // cash-flow log names the item and the period in its text.
        assertEquals(List.of("甲公司,主账簿,[应收-其他]科目当前期间下，该科目余额为0。,2"),
                rows("SELECT forg, fbooktype, fexecdetail, fstatus FROM t_ict_pullacctdetail_log"));
        run("failcf", "initcf", "2026-01-15", null);
        assertEquals(List.of("甲公司,现金流量项目余额为0（现金流量项目名称：采购付款；期间：2026年1期）。"),
                rows("SELECT forg, fexecdetail FROM t_ict_pullcfdetail_log"));
    }
}
