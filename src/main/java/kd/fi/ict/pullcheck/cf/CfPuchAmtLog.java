/*
 * One row of T_ICT_CFPUCHAMT_LOG as the calculators use it: its id, the period whose record it
 * changes, the record's original period, the operation and the amount.
 */
package kd.fi.ict.pullcheck.cf;

import java.math.BigDecimal;

import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public class CfPuchAmtLog implements AbstractCalculatorPuchAmt.LogRow {
    private final long fid;
    private final long curPeriodId;
    private final long oriPeriodId;
    private final String operation;
    private final BigDecimal amount;

    public CfPuchAmtLog(long fid, long curPeriodId, long oriPeriodId, String operation, BigDecimal amount) {
        this.fid = fid;
        this.curPeriodId = curPeriodId;
        this.oriPeriodId = oriPeriodId;
        this.operation = operation;
        this.amount = amount;
    }

    @Override
    public long getFid() {
        return fid;
    }

    @Override
    public long getCurPeriodId() {
        return curPeriodId;
    }

    public long getOriPeriodId() {
        return oriPeriodId;
    }

    @Override
    public String getOperation() {
        return operation;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
