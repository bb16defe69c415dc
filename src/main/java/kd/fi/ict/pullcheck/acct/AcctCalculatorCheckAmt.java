/*
 * Account side of the amount calculators: the amount table T_ICT_ACCTPUCHAMT and its log table
 * T_ICT_ACCTPUCHAMT_LOG, a log row as an AcctPuchAmtLog and its AcctPuchAmtKey, and the select of
 * one key's records (the common columns plus the subclass's getCheckAmtSelectFields). The
 * subclasses supply the log query, the statements and their parameters.
 */
package kd.fi.ict.pullcheck.acct;

import kd.bos.algo.Row;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public abstract class AcctCalculatorCheckAmt<D extends AbstractCalculatorPuchAmt.PuchRow, L extends AcctPuchAmtLog, K extends AcctPuchAmtKey>
        extends AbstractCalculatorPuchAmt<D, L, K> {

    public AcctCalculatorCheckAmt(OperationType operationType) {
        super(operationType);
    }

    @Override
    protected String getLogTable() {
        return "T_ICT_ACCTPUCHAMT_LOG";
    }

    @Override
    protected String getPuchTable() {
        return "T_ICT_ACCTPUCHAMT";
    }

    @Override
    protected String getPuchSelectSql(boolean reCal) {
        return "SELECT FID,FPERIODID,FENDPERIODID,FACCOUNTID,FORGID,FOPORGID,FBOOKTYPEID,FPYEARAMOUNT,FPAMOUNT,FCURAMOUNT,"
                + getCheckAmtSelectFields(reCal) + " FROM T_ICT_ACCTPUCHAMT WHERE FORGID = ? AND FBOOKTYPEID = ? AND FSCHEMEID = ? "
                + "AND FACCOUNTID = ? AND FCURRENCYID = ? AND FASSGRPID = ? AND FOPORGID = ? ORDER BY FPERIODID";
    }

    // The subclasses all use AcctPuchAmtLog and AcctPuchAmtKey themselves.
    @SuppressWarnings("unchecked")
    @Override
    protected L getLogData(Row row) {
        return (L) new AcctPuchAmtLog(row.getLong("fid"), row.getLong("fcurperiodid"), row.getString("foperation"),
                row.getBigDecimal("famount"));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K getKey(Row row) {
        return (K) new AcctPuchAmtKey(row.getLong("forgid"), row.getLong("fbooktypeid"), row.getLong("fschemeid"),
                row.getLong("faccountid"), row.getLong("fcurrencyid"), row.getLong("fassgrpid"), row.getLong("foporgid"));
    }

    @Override
    protected Object[] getKeyValues(K key) {
        return new Object[]{key.orgId(), key.bookTypeId(), key.schemeId(), key.accountId(), key.currencyId(), key.assgrpId(), key.opOrgId()};
    }
}
