/*
 * Supplies the SQL text, row mapping and parameter lists that CfCalculatorCheckAmt needs to apply
 * confirm-next-period and cancel-next-period logs to the no-check amount in T_ICT_CFPUCHAMT.
 * Unprocessed log rows are read per org and book type and then flagged as calculated. Each row
 * either inserts a new amount record for its key and period or adds to or subtracts from an
 * existing one. The cascade hooks do nothing here, so a log changes only the record it is applied
 * to.
 */
package kd.fi.ict.pullcheck.cf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.bos.algo.Row;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public class CfCalculatorNoCheckAmt extends CfCalculatorCheckAmt<CfPuchNoCheckData, CfPuchAmtLog, CfPuchAmtKey> {

    /**
     * Picks only logs with FCHECKAMTCALED '0' for the two next-period operations and sorts them by
     * period, then cash-flow item, currency and assist group, so logs for the same key arrive
     * together in period order. FPERIODID is also returned under the name FCURPERIODID.
     */
    private static final String LOG_SQL = "SELECT FID, FSCHEMEID, FORGID, FBOOKTYPEID, FORIPERIODID, FPERIODID," +
                "FPERIODID FCURPERIODID, FCURRENCYID, FASSGRPID, FOPERATION, FRELRECORDID, FCHECKAMTCALED, FOPORGID, " +
                "FCREATETIME, FCFITEMID, FAMOUNT FROM T_ICT_CFPUCHAMT_LOG WHERE FORGID = ? AND FBOOKTYPEID = ? " +
                "AND FCHECKAMTCALED = '0' AND FOPERATION IN ('CFRNEXTPERIOD','CANNEXTPERIOD') " +
                "ORDER BY FPERIODID,FCFITEMID,FCURRENCYID,FASSGRPID;";
    /**
     * Parameter order is the no-check delta, then the current-period delta, then FID, which
     * matches the two amounts built by getUpdatePuchAmtParam.
     */
    private static final String UPD_PUCH_NoCheckAMT_SUB_SQL = "UPDATE T_ICT_CFPUCHAMT SET FNOCHECKAMOUNT = FNOCHECKAMOUNT - ?, " +
                "FCURNAMOUNT = FCURNAMOUNT - ? WHERE FID = ? ;";
    private static final String INSERT_PUCH_NoCheckAMT_SQL = "INSERT INTO T_ICT_CFPUCHAMT (FID,FORGID,FBOOKTYPEID,FPERIODID," +
                "FENDPERIODID,FSCHEMEID,FCFITEMID,FCURRENCYID,FASSGRPID,FOPORGID,FPYEARAMOUNT,FCYEARAMOUNT,FNOCHECKAMOUNT) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?);";
    /**
     * Same parameter order as the subtract statement, but the deltas are added.
     */
    private static final String UPD_PUCH_NoCheckAMT_ADD_SQL = "UPDATE T_ICT_CFPUCHAMT SET FNOCHECKAMOUNT = FNOCHECKAMOUNT + ?, " +
                "FCURNAMOUNT = FCURNAMOUNT + ? WHERE FID = ? ;";


    public CfCalculatorNoCheckAmt(OperationType operationType) {
        super(operationType);
    }

    @Override
    protected String getLogSql() {
        return CfCalculatorNoCheckAmt.LOG_SQL;
    }

    @Override
    protected String getUpdateLogCaledSql(){
        // %S is a String.format slot for the table name, and the caller must append the FID
        // condition after the trailing "FID ". The operation filter keeps the flag change limited
        // to next-period log rows.
        return " UPDATE %S SET FCHECKAMTCALED='1' WHERE (FOPERATION = 'CFRNEXTPERIOD' OR FOPERATION = 'CANNEXTPERIOD') AND FID ";
    }

    @Override
    protected String getInsertPuchSql() {
        return CfCalculatorNoCheckAmt.INSERT_PUCH_NoCheckAMT_SQL;
    }
    @Override
    protected String getUpdateNoCheckSubAmtSql() {
        return UPD_PUCH_NoCheckAMT_SUB_SQL;
    }
    @Override
    protected String getUpdateNoCheckAddAmtSql() {
        return UPD_PUCH_NoCheckAMT_ADD_SQL;
    }

    @Override
    protected String getCheckAmtSelectFields(boolean reCal) {
        // reCal is ignored, so recalculation reads the same four amount columns as a normal run.
        return "FCAMOUNT,FCYEARAMOUNT,FCURNAMOUNT,FNOCHECKAMOUNT";
    }

    @Override
    protected CfPuchNoCheckData getPuchData(Row rs, boolean reCal) {
        // Every amount column is read into the data object, including the pull, check and current
        // amounts, because isPuchZero needs all of them.
        CfPuchNoCheckData data = new CfPuchNoCheckData(rs.getLong("fid"));
        data.setPeriodId(rs.getLong("fperiodid"));
        data.setEndPeriodId(rs.getLong("fendperiodid"));
        data.setCfitemId(rs.getLong("fcfitemid"));
        data.setOrgId(rs.getLong("forgid"));
        data.setOpOrgId(rs.getLong("foporgid"));
        data.setBookTypeId(rs.getLong("fbooktypeid"));
        data.setPullYearAmount(rs.getBigDecimal("fpyearamount"));
        data.setCheckYearAmount(rs.getBigDecimal("fcyearamount"));
        data.setPullAmount(rs.getBigDecimal("fpamount"));
        data.setCheckAmount(rs.getBigDecimal("fcamount"));
        data.setCurAmount(rs.getBigDecimal("fcuramount"));
        data.setCurnAmount(rs.getBigDecimal("fcurnamount"));
        data.setNoCheckAmt(rs.getBigDecimal("fnocheckamount"));
        return data;
    }

    @Override
    protected List<BigDecimal> getNewPuchAmtParam(CfPuchAmtKey pk, long periodId, CfPuchAmtLog logData, CfPuchNoCheckData prePuchAmt,boolean reCal) {
        // The three values fill the last three insert slots: FPYEARAMOUNT, FCYEARAMOUNT,
        // FNOCHECKAMOUNT. For example, with no previous record and a log amount of 100, they are
        // 0, 0, 100, while a previous record passes its year totals through unchanged.
        List<BigDecimal> param = new ArrayList<>(4);
        // 新增时累计金额沿用上期的累计金额

        param.add(Objects.isNull(prePuchAmt) ? BigDecimal.ZERO : prePuchAmt.getPullYearAmount());
        param.add(Objects.isNull(prePuchAmt) ? BigDecimal.ZERO : prePuchAmt.getCheckYearAmount());
        param.add(logData.getAmount());
        return param;
    }

    @Override
    protected List<BigDecimal> getUpdatePuchAmtParam(long periodId,CfPuchAmtLog logData, CfPuchNoCheckData puchData, CfPuchNoCheckData prePuchData, boolean reCal) {
        // The current-period delta is applied only when the record's period is the log's original
        // period. For example, a log of 50 gives 50, 50 in that period and 50, 0 in any other.
        List<BigDecimal> param = new ArrayList<>(18);
        // NoCheckAmt是直接更新的
        param.add(logData.getAmount());
        // 与原始期间相同时，同时更新本期的CurnAmount
        if (logData.getOriPeriodId() == puchData.getPeriodId()) {
            param.add(logData.getAmount());
        }else {
            param.add(BigDecimal.ZERO);
        }
        return param;
    }

    @Override
    protected void dealNext(long periodId, CfPuchAmtLog logData, Iterator<CfPuchNoCheckData> puchIt, AbstractCalculatorPuchAmt<CfPuchNoCheckData, CfPuchAmtLog, CfPuchAmtKey>.Params params, CfPuchNoCheckData prePuch) {

    }

    @Override
    protected void recalDealNext(long periodId, CfPuchAmtLog logData, Iterator<CfPuchNoCheckData> balIt, AbstractCalculatorPuchAmt<CfPuchNoCheckData, CfPuchAmtLog, CfPuchAmtKey>.Params params, CfPuchNoCheckData prePuchData) {

    }

    @Override
    protected boolean isPuchZero(CfPuchNoCheckData checkAmtData, CfPuchAmtLog logData, boolean reCal) {
        // 本期金额代表为0
        // This mirrors getUpdatePuchAmtParam: only a log from the record's own original period
        // counts toward the current-period amount.
        BigDecimal curnAmt = BigDecimal.ZERO;
        if (logData.getOriPeriodId() == checkAmtData.getPeriodId()) {
            curnAmt = logData.getAmount();
        }
        // The result is true when the record holds nothing except this log's share. For example, a
        // log of 30 in its original period, against a record with curn 30, no-check 30 and all
        // else zero, gives true. compareTo ignores scale, so 0.00 counts as zero.
        return checkAmtData.getPullAmount().compareTo(BigDecimal.ZERO) == 0
                    && checkAmtData.getCheckAmount().compareTo(BigDecimal.ZERO) == 0
                    && checkAmtData.getCurAmount().compareTo(BigDecimal.ZERO) == 0
                    && checkAmtData.getCurnAmount().subtract(curnAmt).compareTo(BigDecimal.ZERO) == 0
                    && checkAmtData.getNoCheckAmt().subtract(logData.getAmount()).compareTo(BigDecimal.ZERO) == 0;

    }


}
