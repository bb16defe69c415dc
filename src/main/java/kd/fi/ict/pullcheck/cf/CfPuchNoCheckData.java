/*
 * One record of T_ICT_CFPUCHAMT with its amounts: pull and check year-to-date amounts, pull, check
 * and current amounts, the current-period and total no-check amounts.
 */
package kd.fi.ict.pullcheck.cf;

import java.math.BigDecimal;

import kd.fi.ict.pullcheck.AbstractCalculatorPuchAmt;

/**
 * Only fid is fixed at construction; every other field stays zero or null until a setter runs, and
 * CfCalculatorPullAmt.getPuchData fills just the period and the two year-to-date amounts, so the
 * other amount getters return null on that path.
 */
public class CfPuchNoCheckData implements AbstractCalculatorPuchAmt.PuchRow {
    private final long fid;
    private long periodId;
    private long endPeriodId;
    private long cfitemId;
    private long orgId;
    private long opOrgId;
    private long bookTypeId;
    /**
     * The pull year-to-date amount (FPYEARAMOUNT): a new record after this one starts from it plus
     * the log amount, e.g. 100 + 25 = 125.
     */
    private BigDecimal pullYearAmount;
    /**
     * The check year-to-date amount (FCYEARAMOUNT), copied unchanged into a following new record,
     * e.g. 40 stays 40; a key's first record starts it at zero.
     */
    private BigDecimal checkYearAmount;
    private BigDecimal pullAmount;
    private BigDecimal checkAmount;
    private BigDecimal curAmount;
    private BigDecimal curnAmount;
    private BigDecimal noCheckAmt;

    /**
     * fid is the record's FID, which dealNext passes as the WHERE FID = ? parameter when it raises
     * later records.
     */
    public CfPuchNoCheckData(long fid) {
        this.fid = fid;
    }

    @Override
    public long getFid() {
        return fid;
    }

    /**
     * A key's records arrive in ascending period order, since their select sorts by FPERIODID.
     */
    @Override
    public long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    public void setEndPeriodId(long endPeriodId) {
        this.endPeriodId = endPeriodId;
    }

    public void setCfitemId(long cfitemId) {
        this.cfitemId = cfitemId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setOpOrgId(long opOrgId) {
        this.opOrgId = opOrgId;
    }

    public void setBookTypeId(long bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public BigDecimal getPullYearAmount() {
        return pullYearAmount;
    }

    public void setPullYearAmount(BigDecimal pullYearAmount) {
        this.pullYearAmount = pullYearAmount;
    }

    public BigDecimal getCheckYearAmount() {
        return checkYearAmount;
    }

    public void setCheckYearAmount(BigDecimal checkYearAmount) {
        this.checkYearAmount = checkYearAmount;
    }

    public BigDecimal getPullAmount() {
        return pullAmount;
    }

    public void setPullAmount(BigDecimal pullAmount) {
        this.pullAmount = pullAmount;
    }

    public BigDecimal getCheckAmount() {
        return checkAmount;
    }

    public void setCheckAmount(BigDecimal checkAmount) {
        this.checkAmount = checkAmount;
    }

    public BigDecimal getCurAmount() {
        return curAmount;
    }

    public void setCurAmount(BigDecimal curAmount) {
        this.curAmount = curAmount;
    }

    public BigDecimal getCurnAmount() {
        return curnAmount;
    }

    public void setCurnAmount(BigDecimal curnAmount) {
        this.curnAmount = curnAmount;
    }

    public BigDecimal getNoCheckAmt() {
        return noCheckAmt;
    }

    public void setNoCheckAmt(BigDecimal noCheckAmt) {
        this.noCheckAmt = noCheckAmt;
    }
}
