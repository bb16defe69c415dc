/*
 * Supplies the SQL text, row mapping and parameter lists that CfCalculatorCheckAmt needs to apply
 * pull, import and delete logs to the pull amounts in T_ICT_CFPUCHAMT: FPAMOUNT for the period and
 * the year-to-date FPYEARAMOUNT. A log adds its signed amount (a delete log carries a negative one)
 * to both columns of its period's record; a new record takes the previous record's year totals
 * plus the log. dealNext adds the amount to the year-to-date amount of every later record of the
 * key, since the records hold no year of their own.
 */
package kd.fi.ict.pullcheck.cf;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.Row;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public class CfCalculatorPullAmt extends CfCalculatorCheckAmt<CfPuchNoCheckData, CfPuchAmtLog, CfPuchAmtKey> {

    /** Statements of the amount table %1$s (its log table %1$s_LOG) whose item column is %2$s. */
    private static final String LOG_SQL = "SELECT FID, FSCHEMEID, FORGID, FBOOKTYPEID, FORIPERIODID, FPERIODID FCURPERIODID, " +
                "FCURRENCYID, FASSGRPID, FOPERATION, FOPORGID, %2$s, FAMOUNT FROM %1$s_LOG WHERE FORGID = ? " +
                "AND FBOOKTYPEID = ? AND FCHECKAMTCALED = '0' AND FOPERATION IN ('PULLDATA','IMPORTDATA','DELETE') " +
                "ORDER BY FPERIODID,%2$s,FCURRENCYID,FASSGRPID";
    private static final String INSERT_SQL = "INSERT INTO %1$s (FID,FORGID,FBOOKTYPEID,FPERIODID,FENDPERIODID," +
                "FSCHEMEID,%2$s,FCURRENCYID,FASSGRPID,FOPORGID,FPYEARAMOUNT,FCYEARAMOUNT,FPAMOUNT) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String ADD_SQL = "UPDATE %1$s SET FPAMOUNT = FPAMOUNT + ?, FPYEARAMOUNT = FPYEARAMOUNT + ? WHERE FID = ?";
    private static final String SUB_SQL = "UPDATE %1$s SET FPAMOUNT = FPAMOUNT - ?, FPYEARAMOUNT = FPYEARAMOUNT - ? WHERE FID = ?";
    private static final String NEXT_SQL = "UPDATE %1$s SET FPYEARAMOUNT = FPYEARAMOUNT + ? WHERE FID = ?";

    public CfCalculatorPullAmt(OperationType operationType) {
        super(operationType);
    }

    protected CfCalculatorPullAmt(OperationType operationType, String puchTable, String itemColumn) {
        super(operationType, puchTable, itemColumn);
    }

    private String sql(String statement) {
        return String.format(statement, getPuchTable(), getItemColumn());
    }

    @Override
    protected String getLogSql() {
        return sql(LOG_SQL);
    }

    @Override
    protected String getUpdateLogCaledSql() {
        return " UPDATE %S SET FCHECKAMTCALED='1' WHERE FOPERATION IN ('PULLDATA','IMPORTDATA','DELETE') AND FID ";
    }

    @Override
    protected String getInsertPuchSql() {
        return sql(INSERT_SQL);
    }

    @Override
    protected String getUpdateNoCheckSubAmtSql() {
        return sql(SUB_SQL);
    }

    @Override
    protected String getUpdateNoCheckAddAmtSql() {
        return sql(ADD_SQL);
    }

    @Override
    protected String getCheckAmtSelectFields(boolean reCal) {
        return "FCYEARAMOUNT";
    }

    @Override
    protected CfPuchNoCheckData getPuchData(Row rs, boolean reCal) {
        CfPuchNoCheckData data = new CfPuchNoCheckData(rs.getLong("fid"));
        data.setPeriodId(rs.getLong("fperiodid"));
        data.setPullYearAmount(rs.getBigDecimal("fpyearamount"));
        data.setCheckYearAmount(rs.getBigDecimal("fcyearamount"));
        return data;
    }

    @Override
    protected List<BigDecimal> getNewPuchAmtParam(CfPuchAmtKey pk, long periodId, CfPuchAmtLog logData, CfPuchNoCheckData prePuchAmt, boolean reCal) {
        // FPYEARAMOUNT, FCYEARAMOUNT, FPAMOUNT
        BigDecimal amount = logData.getAmount();
        if (prePuchAmt == null) {
            return List.of(amount, BigDecimal.ZERO, amount);
        }
        return List.of(prePuchAmt.getPullYearAmount().add(amount), prePuchAmt.getCheckYearAmount(), amount);
    }

    @Override
    protected List<BigDecimal> getUpdatePuchAmtParam(long periodId, CfPuchAmtLog logData, CfPuchNoCheckData puchData, CfPuchNoCheckData prePuchData, boolean reCal) {
        return List.of(logData.getAmount(), logData.getAmount());
    }

    @Override
    protected void dealNext(long periodId, CfPuchAmtLog logData, Iterator<CfPuchNoCheckData> puchIt, AbstractCalculatorPuchAmt<CfPuchNoCheckData, CfPuchAmtLog, CfPuchAmtKey>.Params params, CfPuchNoCheckData prePuch) {
        while (puchIt.hasNext()) {
            params.add(sql(NEXT_SQL), List.of(logData.getAmount(), puchIt.next().getFid()));
        }
    }

    @Override
    protected void recalDealNext(long periodId, CfPuchAmtLog logData, Iterator<CfPuchNoCheckData> balIt, AbstractCalculatorPuchAmt<CfPuchNoCheckData, CfPuchAmtLog, CfPuchAmtKey>.Params params, CfPuchNoCheckData prePuchData) {
    }

    @Override
    protected boolean isPuchZero(CfPuchNoCheckData checkAmtData, CfPuchAmtLog logData, boolean reCal) {
        // Only cancel-next-period logs subtract; pull logs never reach this test.
        return false;
    }
}
