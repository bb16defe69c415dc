/*
 * Supplies the SQL text, row mapping and parameter lists that AcctCalculatorCheckAmt needs to apply
 * pull, import and delete logs to the pull amounts in T_ICT_ACCTPUCHAMT: FPAMOUNT for the period
 * and the year-to-date FPYEARAMOUNT. A log adds its signed amount (a delete log carries a negative
 * one) to both columns of its period's record; a new record takes the previous record's year
 * totals plus the log. dealNext adds the amount to the year-to-date amount of every later record of
 * the key, since the records hold no year of their own.
 */
package kd.fi.ict.pullcheck.acct;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.Row;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public class AcctCalculatorPullAmt extends AcctCalculatorCheckAmt<AcctPuchData, AcctPuchAmtLog, AcctPuchAmtKey> {

    private static final String LOG_SQL = "SELECT FID, FSCHEMEID, FORGID, FBOOKTYPEID, FPERIODID FCURPERIODID, " +
                "FCURRENCYID, FASSGRPID, FOPERATION, FOPORGID, FACCOUNTID, FAMOUNT FROM T_ICT_ACCTPUCHAMT_LOG WHERE FORGID = ? " +
                "AND FBOOKTYPEID = ? AND FCHECKAMTCALED = '0' AND FOPERATION IN ('PULLDATA','IMPORTDATA','DELETE') " +
                "ORDER BY FPERIODID,FACCOUNTID,FCURRENCYID,FASSGRPID";
    private static final String INSERT_SQL = "INSERT INTO T_ICT_ACCTPUCHAMT (FID,FORGID,FBOOKTYPEID,FPERIODID,FENDPERIODID," +
                "FSCHEMEID,FACCOUNTID,FCURRENCYID,FASSGRPID,FOPORGID,FPYEARAMOUNT,FCYEARAMOUNT,FPAMOUNT) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String ADD_SQL = "UPDATE T_ICT_ACCTPUCHAMT SET FPAMOUNT = FPAMOUNT + ?, FPYEARAMOUNT = FPYEARAMOUNT + ? WHERE FID = ?";
    private static final String SUB_SQL = "UPDATE T_ICT_ACCTPUCHAMT SET FPAMOUNT = FPAMOUNT - ?, FPYEARAMOUNT = FPYEARAMOUNT - ? WHERE FID = ?";
    private static final String NEXT_SQL = "UPDATE T_ICT_ACCTPUCHAMT SET FPYEARAMOUNT = FPYEARAMOUNT + ? WHERE FID = ?";

    public AcctCalculatorPullAmt(OperationType operationType) {
        super(operationType);
    }

    @Override
    protected String getLogSql() {
        return LOG_SQL;
    }

    @Override
    protected String getUpdateLogCaledSql() {
        return " UPDATE %S SET FCHECKAMTCALED='1' WHERE FOPERATION IN ('PULLDATA','IMPORTDATA','DELETE') AND FID ";
    }

    @Override
    protected String getInsertPuchSql() {
        return INSERT_SQL;
    }

    @Override
    protected String getUpdateNoCheckSubAmtSql() {
        return SUB_SQL;
    }

    @Override
    protected String getUpdateNoCheckAddAmtSql() {
        return ADD_SQL;
    }

    @Override
    protected String getCheckAmtSelectFields(boolean reCal) {
        return "FCYEARAMOUNT";
    }

    @Override
    protected AcctPuchData getPuchData(Row rs, boolean reCal) {
        return new AcctPuchData(rs.getLong("fid"), rs.getLong("fperiodid"), rs.getBigDecimal("fpyearamount"),
                rs.getBigDecimal("fcyearamount"));
    }

    @Override
    protected List<BigDecimal> getNewPuchAmtParam(AcctPuchAmtKey pk, long periodId, AcctPuchAmtLog logData, AcctPuchData prePuchAmt, boolean reCal) {
        // FPYEARAMOUNT, FCYEARAMOUNT, FPAMOUNT
        BigDecimal amount = logData.getAmount();
        if (prePuchAmt == null) {
            return List.of(amount, BigDecimal.ZERO, amount);
        }
        return List.of(prePuchAmt.getPullYearAmount().add(amount), prePuchAmt.getCheckYearAmount(), amount);
    }

    @Override
    protected List<BigDecimal> getUpdatePuchAmtParam(long periodId, AcctPuchAmtLog logData, AcctPuchData puchData, AcctPuchData prePuchData, boolean reCal) {
        return List.of(logData.getAmount(), logData.getAmount());
    }

    @Override
    protected void dealNext(long periodId, AcctPuchAmtLog logData, Iterator<AcctPuchData> puchIt, AbstractCalculatorPuchAmt<AcctPuchData, AcctPuchAmtLog, AcctPuchAmtKey>.Params params, AcctPuchData prePuch) {
        while (puchIt.hasNext()) {
            params.add(NEXT_SQL, List.of(logData.getAmount(), puchIt.next().getFid()));
        }
    }

    @Override
    protected void recalDealNext(long periodId, AcctPuchAmtLog logData, Iterator<AcctPuchData> balIt, AbstractCalculatorPuchAmt<AcctPuchData, AcctPuchAmtLog, AcctPuchAmtKey>.Params params, AcctPuchData prePuchData) {
    }

    @Override
    protected boolean isPuchZero(AcctPuchData checkAmtData, AcctPuchAmtLog logData, boolean reCal) {
        // Only cancel-next-period logs subtract; pull logs never reach this test.
        return false;
    }
}
