/*
 * One row of T_ICT_ACCTPUCHAMT_LOG as the pull-amount calculator uses it: its id, the period whose
 * record it changes, the operation and the amount.
 */
package kd.fi.ict.pullcheck.acct;

import java.math.BigDecimal;

import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public class AcctPuchAmtLog implements AbstractCalculatorPuchAmt.LogRow {
    private final long fid;
    private final long curPeriodId;
    private final String operation;
    private final BigDecimal amount;

    public AcctPuchAmtLog(long fid, long curPeriodId, String operation, BigDecimal amount) {
        this.fid = fid;
        this.curPeriodId = curPeriodId;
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

    @Override
    public String getOperation() {
        return operation;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
