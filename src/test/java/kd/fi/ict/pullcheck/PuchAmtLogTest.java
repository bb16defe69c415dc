/*
 * Tests the pull-amount logs from PuchLogFactory for cash-flow and account records, and how they
 * reach the summary tables t_ict_cfpuchamt and t_ict_acctpuchamt. A log is written first with
 * setAddLog or setDeductCheckLog, then applied. The cash-flow side is applied by
 * PullUpdateAmtUtil.calculateSync, the account side by updateAmt. Applied logs are expected to
 * show fcheckamtcaled 1, unapplied ones 0. Results are read back as strings through the rows
 * helper imported from CfCalculatorNoCheckAmtTest, on the "amt_pull" fixture.
 */
package kd.fi.ict.pullcheck;

import static kd.fi.ict.pullcheck.cf.CfCalculatorNoCheckAmtTest.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.fi.ict.DbFixture;
import kd.fi.ict.business.cancelcheck.bean.AuditRecordRow;
import kd.fi.ict.business.intertrans.syndata.newver.PullUpdateAmtUtil;
import kd.fi.ict.enums.OperationType;

class PuchAmtLogTest {

    @BeforeAll
    static void data() throws Exception {
        DbFixture.use("amt_pull", "pullamt.sql");
    }

    /** A pull of cash-flow records: log rows from the records, then the pull amounts after PullUpdateAmtUtil. */
    @Test
    void pulledCashFlowRecordsUpdateThePullAmounts() {
        // The entity key selects the log kind; the account test uses "ict_relacctrecord". The ids
        // are record ids, and each gets one log row below.
        PuchLogFactory.getPuchLog("ict_relcfrecord").setAddLog(new long[]{21, 22}, OperationType.PULLDATA, false);
        // Trace of the first string: record 21, scheme 10, org 3, book type 1, periods
        // 202601/202601, currency 2, assist group 300, opposite org 4, item 501, PULLDATA, not yet
        // applied (0), amount 100.
        assertEquals(List.of("21 10 3 1 202601 202601 2 300 4 501 PULLDATA 0 100", "22 10 3 1 202602 202602 2 300 4 501 PULLDATA 0 50"),
                rows("SELECT frelrecordid, fschemeid, forgid, fbooktypeid, foriperiodid, fperiodid, fcurrencyid, fassgrpid, foporgid,"
                        + " fcfitemid, foperation, fcheckamtcaled, famount FROM t_ict_cfpuchamt_log ORDER BY frelrecordid",
                        "%s %s %s %s %s %s %s %s %s %s %s %s %s"));

        // The arguments match the logs' org 3 and book type 1. The year totals below run
        // cumulatively: 100, then 100 + 50 = 150, then 150 + 10 = 160.
        assertTrue(PullUpdateAmtUtil.calculateSync(3L, 1L, false));
        // new records start from the previous year total; the later record 31 gets both amounts
        assertEquals(List.of("202601 100 100 0", "202602 50 150 0", "202603 10 160 0"), rows(
                "SELECT fperiodid, fpamount, fpyearamount, fcyearamount FROM t_ict_cfpuchamt WHERE forgid = 3 ORDER BY fperiodid",
                "%s %s %s %s"));
        // Both logs written above are now marked applied, so a rerun would not count them again.
        assertEquals(List.of("1", "1"), rows("SELECT fcheckamtcaled FROM t_ict_cfpuchamt_log WHERE forgid = 3", "%s"));
    }

    /** Account side: add log applied by updateAmt in full; a deducted check log takes minus the checked part and is not applied. */
    @Test
    void accountLogsTakeSignAndCheckedAmount() {
        // One log object is used for both operations, with updateAmt called after each write.
        IPuchAmtLog log = PuchLogFactory.getPuchLog("ict_relacctrecord");
        log.setAddLog(new long[]{41}, OperationType.PULLDATA, false);
        log.updateAmt(OperationType.PULLDATA);
        // AuditRecordRow(41) refers to the same record logged at PULLDATA, so the deduction is
        // against its amount.
        log.setDeductCheckLog(List.of(new AuditRecordRow(41)), OperationType.CANCELCHECK);
        log.updateAmt(OperationType.CANCELCHECK);
        // Ordering by fid puts the PULLDATA log first. The CANCELCHECK log holds -50 and stays at
        // 0 after its updateAmt.
        assertEquals(List.of("PULLDATA 1001 1 70 1", "CANCELCHECK 1001 1 -50 0"), rows(
                "SELECT foperation, faccountid, fcurrencyid, famount, fcheckamtcaled FROM t_ict_acctpuchamt_log ORDER BY fid",
                "%s %s %s %s %s"));
        // The summary keeps 70 rather than 70 - 50 = 20, so the deduction log did not reach it.
        assertEquals(List.of("202601 1001 70 70"),
                rows("SELECT fperiodid, faccountid, fpamount, fpyearamount FROM t_ict_acctpuchamt", "%s %s %s %s"));
    }
}
