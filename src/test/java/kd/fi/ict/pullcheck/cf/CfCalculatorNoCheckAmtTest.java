/*
 * Tests CfCalculatorNoCheckAmt, which applies pending cash-flow logs of one book to the amounts in
 * t_ict_cfpuchamt. The class also provides rows, the query-to-strings helper the pull-check tests
 * share. The first test loads the "amt_nocheck" fixture and runs calculate(1, 1) twice, expecting
 * the second run to find nothing. The second test calls getUpdatePuchAmtParam and isPuchZero on a
 * log and a record built in the test.
 */
package kd.fi.ict.pullcheck.cf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.ict.DbFixture;
import kd.fi.ict.enums.OperationType;

/**
 * Public so that PuchAmtLogTest can statically import rows.
 */
public class CfCalculatorNoCheckAmtTest {

    /** The nocheckamt job on nocheckamt.sql: insert, add, subtract with remainder, delete of an emptied record. */
    @Test
    void appliesThePendingNextPeriodLogsOfOneBook() throws Exception {
        // The fixture is loaded inside this test, not in @BeforeAll, because the other test here
        // does not use the database tables.
        DbFixture.use("amt_nocheck", "nocheckamt.sql");
        // The first run is expected to return 4; the rerun at the end returns 0.
        assertEquals(4, new CfCalculatorNoCheckAmt(OperationType.CFRNEXTPERIOD).calculate(1, 1));
        // Columns map to the format as item, period-endperiod, pyear/cyear, then no-check and
        // current amounts. For example, item 502 has year amounts 0/0 and 30 for both of the
        // others.
        assertEquals(List.of(
                "501 202601-202601 500/200 nocheck 40 curn 40",
                "501 202602-202602 500/200 nocheck 100 curn 0",
                "502 202602-202602 0/0 nocheck 30 curn 30"), rows(
                "SELECT fcfitemid, fperiodid, fendperiodid, fpyearamount, fcyearamount, fnocheckamount, fcurnamount"
                        + " FROM t_ict_cfpuchamt WHERE forgid = 1 ORDER BY fcfitemid, fperiodid",
                "%s %s-%s %s/%s nocheck %s curn %s"));
        // All five logs are marked applied, which is why the rerun below finds nothing.
        assertEquals(List.of("11 1", "12 1", "13 1", "14 1", "15 1"),
                rows("SELECT fid, fcheckamtcaled FROM t_ict_cfpuchamt_log ORDER BY fid", "%s %s"));
        // nothing left to apply
        assertEquals(0, new CfCalculatorNoCheckAmt(OperationType.CFRNEXTPERIOD).calculate(1, 1));
    }

    /** The original-period rule: the current-period no-check amount moves only for a log of the record's own original period. */
    @Test
    void currentPeriodAmountFollowsTheOriginalPeriod() {
        CfCalculatorNoCheckAmt calc = new CfCalculatorNoCheckAmt(OperationType.CANNEXTPERIOD);
        CfPuchAmtLog own = new CfPuchAmtLog(1, 202602, 202602, "CANNEXTPERIOD", BigDecimal.TEN);
        // This log differs from own only in its third argument, 202601 instead of 202602. The
        // record built next has period 202602.
        CfPuchAmtLog moved = new CfPuchAmtLog(2, 202602, 202601, "CANNEXTPERIOD", BigDecimal.TEN);
        CfPuchNoCheckData rec = new CfPuchNoCheckData(5);
        rec.setPeriodId(202602);
        rec.setPullAmount(BigDecimal.ZERO);
        rec.setCheckAmount(BigDecimal.ZERO);
        rec.setCurAmount(BigDecimal.ZERO);
        rec.setCurnAmount(BigDecimal.TEN);
        rec.setNoCheckAmt(BigDecimal.TEN);
        // The first element is 10 for both logs. The second is 10 for own and 0 for moved, the
        // amount the record's current-period value of 10 is expected to change by.
        assertEquals(List.of(BigDecimal.TEN, BigDecimal.TEN), calc.getUpdatePuchAmtParam(202602, own, rec, null, false));
        assertEquals(List.of(BigDecimal.TEN, BigDecimal.ZERO), calc.getUpdatePuchAmtParam(202602, moved, rec, null, false));
        // Only own counts as bringing the record to zero; after moved, the current-period 10
        // remains.
        assertTrue(calc.isPuchZero(rec, own, false));
        assertFalse(calc.isPuchZero(rec, moved, false));
    }

    /** Each row formatted with the given pattern, numbers without trailing zeros. */
    public static List<String> rows(String sql, String format) {
        // DB.query passes the result set to the lambda and returns its result, the list built
        // here.
        return DB.query(DBRoute.of("fi"), sql, rs -> {
            List<String> out = new ArrayList<>();
            while (rs.next()) {
                // The array is sized from the result set's column count, so the format needs one
                // %s per selected column.
                Object[] v = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < v.length; i++) {
                    // JDBC columns are numbered from 1.
                    Object o = rs.getObject(i + 1);
                    // For example, 100.00 becomes 100: stripTrailingZeros alone gives 1E+2, and
                    // toPlainString prints it as "100".
                    v[i] = o instanceof BigDecimal ? ((BigDecimal) o).stripTrailingZeros().toPlainString() : o;
                }
                // String.format ignores extra values but throws if the pattern has more specifiers
                // than columns.
                out.add(String.format(format, v));
            }
            return out;
        });
    }
}
