/*
 * Amount log of the account or the cash-flow relation records. Every set*Log call copies, for each
 * record id, the record's scheme, org, book type, period, original period, currency, assist group,
 * opposing org, item and amount into one unprocessed row of the log table, under the given
 * operation. The method names give the sign (Add: as stored, Deduct: negated), the amount (Check:
 * the checked part, amount less open balance; otherwise the whole amount) and, for DisableCheck,
 * rows written as already calculated. An account record logs its currency and amount, a cash-flow
 * record its reconciliation currency and converted amount (fconcurrencyid, fconvertamt), the pair
 * its reconciliation works with. updateAmt applies the pending logs of the books with the calculator
 * of the operation: next-period logs (cash flow only) with CfCalculatorNoCheckAmt, pull logs with
 * the pull-amount calculator of the side.
 */
package kd.fi.ict.pullcheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.ict.business.cancelcheck.bean.AuditRecordRow;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.acct.AcctCalculatorPullAmt;
import kd.fi.ict.pullcheck.cf.CfCalculatorNoCheckAmt;
import kd.fi.ict.pullcheck.cf.CfCalculatorPullAmt;

public class RelRecordPuchAmtLog implements IPuchAmtLog {
    private static final DBRoute ROUTE = DBRoute.of("fi");
    /** Log table, log item column, record currency, record item, amount expression, record table. */
    private static final String INSERT_SQL = "INSERT INTO %s (FID,FSCHEMEID,FORGID,FBOOKTYPEID,FORIPERIODID,FPERIODID,FCURRENCYID," +
            "FASSGRPID,FRELRECORDID,FOPORGID,%s,FOPERATION,FCHECKAMTCALED,FCREATETIME,FAMOUNT) SELECT ?,FSCHEMEID,FORGID," +
            "FBOOKTYPEID,FORIPERIODID,FPERIODID,%s,FASSGRPID,FID,FOPORGID,%s,?,?,CURRENT_TIMESTAMP,%s FROM %s WHERE FID = ?";

    private final boolean acct;
    private final String logTable;

    RelRecordPuchAmtLog(boolean acct) {
        this.acct = acct;
        this.logTable = acct ? "T_ICT_ACCTPUCHAMT_LOG" : "T_ICT_CFPUCHAMT_LOG";
    }

    @Override
    public void setAddLog(long[] ids, OperationType operation, boolean checked) {
        write(ids, operation, checked, false, "0");
    }

    @Override
    public void setDeductLog(DynamicObject[] relRecords, OperationType operation) {
        write(ids(relRecords), operation, false, true, "0");
    }

    @Override
    public void setDeductCheckLog(DynamicObject[] relRecords, OperationType operation) {
        write(ids(relRecords), operation, true, true, "0");
    }

    @Override
    public void setDeductCheckLog(List<AuditRecordRow> rows, OperationType operation) {
        write(ids(rows), operation, true, true, "0");
    }

    @Override
    public void setAddCheckLog(DynamicObject[] relRecords, OperationType operation) {
        write(ids(relRecords), operation, true, false, "0");
    }

    /** Returns the ids of the log rows written. */
    @Override
    public List<Object> setAddDisableCheckLog(List<AuditRecordRow> rows, OperationType operation) {
        return write(ids(rows), operation, true, false, "1");
    }

    @Override
    public void storeLog(LogList otherlog, OperationType operation) {
        write(otherlog.stream().mapToLong(Long::longValue).toArray(), operation, false, false, "0");
    }

    /** Applies the pending logs of every book that has some of this operation. */
    @Override
    public void updateAmt(OperationType operation) {
        Set<BookKey> books = DB.query(ROUTE, "SELECT DISTINCT FORGID, FBOOKTYPEID FROM " + logTable
                + " WHERE FCHECKAMTCALED = '0' AND FOPERATION = ?", new Object[]{operation.name()}, rs -> {
            Set<BookKey> set = new LinkedHashSet<>();
            while (rs.next()) {
                set.add(new BookKey(rs.getLong(1), rs.getLong(2)));
            }
            return set;
        });
        updateAmt(books, operation);
    }

    /** Check operations have no calculator yet, nor next-period logs of account records: nothing is applied for them. */
    @Override
    public void updateAmt(Set<BookKey> books, OperationType operation) {
        AbstractCalculatorPuchAmt<?, ?, ?> calculator = null;
        if (isNextPeriod(operation) && !acct) {
            calculator = new CfCalculatorNoCheckAmt(operation);
        } else if (isUpdatePullAmt(operation)) {
            calculator = acct ? new AcctCalculatorPullAmt(operation) : new CfCalculatorPullAmt(operation);
        }
        if (calculator != null) {
            for (BookKey book : books) {
                calculator.calculate(book.orgId(), book.bookTypeId());
            }
        }
    }

    private List<Object> write(long[] ids, OperationType operation, boolean checked, boolean deduct, String caled) {
        String amount = acct ? "FAMT" : "FCONVERTAMT";
        if (checked) {
            amount = "(" + amount + " - " + (acct ? "FAMTBAL" : "FCONVERTAMTBAL") + ")";
        }
        String sql = String.format(INSERT_SQL, logTable, acct ? "FACCOUNTID" : "FCFITEMID", acct ? "FCURRENCYID" : "FCONCURRENCYID",
                acct ? "FACCOUNTID" : "FCASHFLOWITEMID", deduct ? "-" + amount : amount, acct ? "t_ict_relacctrecord" : "t_ict_relcfrecord");
        long[] fids = DB.genLongIds(logTable, ids.length);
        List<Object[]> params = new ArrayList<>(ids.length);
        List<Object> logIds = new ArrayList<>(ids.length);
        for (int i = 0; i < ids.length; i++) {
            params.add(new Object[]{fids[i], operation.name(), caled, ids[i]});
            logIds.add(fids[i]);
        }
        if (!params.isEmpty()) {
            DB.executeBatch(ROUTE, sql, params);
        }
        return logIds;
    }

    private static long[] ids(DynamicObject[] relRecords) {
        return Arrays.stream(relRecords).mapToLong(v -> v.getLong("id")).toArray();
    }

    private static long[] ids(List<AuditRecordRow> rows) {
        return rows.stream().mapToLong(AuditRecordRow::getRecordId).toArray();
    }
}
