/*
 * One record of T_ICT_ACCTPUCHAMT with the year-to-date pull and check amounts a new record of a
 * later period starts from.
 */
package kd.fi.ict.pullcheck.acct;

import java.math.BigDecimal;

import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

public class AcctPuchData implements AbstractCalculatorPuchAmt.PuchRow {
    private final long fid;
    private final long periodId;
    private final BigDecimal pullYearAmount;
    private final BigDecimal checkYearAmount;

    public AcctPuchData(long fid, long periodId, BigDecimal pullYearAmount, BigDecimal checkYearAmount) {
        this.fid = fid;
        this.periodId = periodId;
        this.pullYearAmount = pullYearAmount;
        this.checkYearAmount = checkYearAmount;
    }

    @Override
    public long getFid() {
        return fid;
    }

    @Override
    public long getPeriodId() {
        return periodId;
    }

    public BigDecimal getPullYearAmount() {
        return pullYearAmount;
    }

    public BigDecimal getCheckYearAmount() {
        return checkYearAmount;
    }
}
