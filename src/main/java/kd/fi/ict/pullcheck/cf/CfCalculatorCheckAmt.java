/*
 * Cash-flow side of the amount calculators: the amount table T_ICT_CFPUCHAMT and its log table
 * T_ICT_CFPUCHAMT_LOG, a log row as a CfPuchAmtLog and its CfPuchAmtKey, and the select of one
 * key's records (the common columns plus the subclass's getCheckAmtSelectFields). The subclasses
 * supply the log query, the statements and their parameters. The account records keep their
 * amounts in the twin tables T_ICT_ACCTPUCHAMT(_LOG), whose FACCOUNTID stands in place of
 * FCFITEMID, so an account calculator names those instead.
 */
package kd.fi.ict.pullcheck.cf;

import kd.bos.algo.Row;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public abstract class CfCalculatorCheckAmt<D extends AbstractCalculatorPuchAmt.PuchRow, L extends CfPuchAmtLog, K extends CfPuchAmtKey>
        extends AbstractCalculatorPuchAmt<D, L, K> {

    private final String puchTable;
    private final String itemColumn;

    public CfCalculatorCheckAmt(OperationType operationType) {
        this(operationType, "T_ICT_CFPUCHAMT", "FCFITEMID");
    }

    protected CfCalculatorCheckAmt(OperationType operationType, String puchTable, String itemColumn) {
        super(operationType);
        this.puchTable = puchTable;
        this.itemColumn = itemColumn;
    }

    @Override
    protected String getLogTable() {
        return puchTable + "_LOG";
    }

    @Override
    protected String getPuchTable() {
        return puchTable;
    }

    /** The item column of the amount and log tables. */
    protected String getItemColumn() {
        return itemColumn;
    }

    @Override
    protected String getPuchSelectSql(boolean reCal) {
        return String.format("SELECT FID,FPERIODID,FENDPERIODID,%2$s,FORGID,FOPORGID,FBOOKTYPEID,FPYEARAMOUNT,FPAMOUNT,FCURAMOUNT,"
                + getCheckAmtSelectFields(reCal) + " FROM %1$s WHERE FORGID = ? AND FBOOKTYPEID = ? AND FSCHEMEID = ? "
                + "AND %2$s = ? AND FCURRENCYID = ? AND FASSGRPID = ? AND FOPORGID = ? ORDER BY FPERIODID", puchTable, itemColumn);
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
                row.getLong(itemColumn), row.getLong("fcurrencyid"), row.getLong("fassgrpid"), row.getLong("foporgid"));
    }

    @Override
    protected Object[] getKeyValues(K key) {
        return new Object[]{key.orgId(), key.bookTypeId(), key.schemeId(), key.itemId(), key.currencyId(), key.assgrpId(), key.opOrgId()};
    }
}
