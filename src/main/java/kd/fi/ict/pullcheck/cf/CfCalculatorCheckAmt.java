/*
 * Cash-flow side of the amount calculators: the amount table T_ICT_CFPUCHAMT and its log table
 * T_ICT_CFPUCHAMT_LOG, a log row as a CfPuchAmtLog and its CfPuchAmtKey, and the select of one
 * key's records (the common columns plus the subclass's getCheckAmtSelectFields). The subclasses
 * supply the log query, the statements and their parameters.
 */
package kd.fi.ict.pullcheck.cf;

import kd.bos.algo.Row;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public abstract class CfCalculatorCheckAmt<D extends AbstractCalculatorPuchAmt.PuchRow, L extends CfPuchAmtLog, K extends CfPuchAmtKey>
        extends AbstractCalculatorPuchAmt<D, L, K> {

    public CfCalculatorCheckAmt(OperationType operationType) {
        super(operationType);
    }

    @Override
    protected String getLogTable() {
        return "T_ICT_CFPUCHAMT_LOG";
    }

    @Override
    protected String getPuchTable() {
        return "T_ICT_CFPUCHAMT";
    }

    @Override
    protected String getPuchSelectSql(boolean reCal) {
        return "SELECT FID,FPERIODID,FENDPERIODID,FCFITEMID,FORGID,FOPORGID,FBOOKTYPEID,FPYEARAMOUNT,FPAMOUNT,FCURAMOUNT,"
                + getCheckAmtSelectFields(reCal) + " FROM T_ICT_CFPUCHAMT WHERE FORGID = ? AND FBOOKTYPEID = ? AND FSCHEMEID = ? "
                + "AND FCFITEMID = ? AND FCURRENCYID = ? AND FASSGRPID = ? AND FOPORGID = ? ORDER BY FPERIODID";
    }

    // The subclasses all use CfPuchAmtLog and CfPuchAmtKey themselves.
    @SuppressWarnings("unchecked")
    @Override
    protected L getLogData(Row row) {
        return (L) new CfPuchAmtLog(row.getLong("fid"), row.getLong("fcurperiodid"), row.getLong("foriperiodid"),
                row.getString("foperation"), row.getBigDecimal("famount"));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K getKey(Row row) {
        return (K) new CfPuchAmtKey(row.getLong("forgid"), row.getLong("fbooktypeid"), row.getLong("fschemeid"),
                row.getLong("fcfitemid"), row.getLong("fcurrencyid"), row.getLong("fassgrpid"), row.getLong("foporgid"));
    }

    @Override
    protected Object[] getKeyValues(K key) {
        return new Object[]{key.orgId(), key.bookTypeId(), key.schemeId(), key.cfitemId(), key.currencyId(), key.assgrpId(), key.opOrgId()};
    }
}
