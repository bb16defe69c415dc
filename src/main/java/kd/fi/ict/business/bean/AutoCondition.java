/*
 * Mutable holder of the filter for an automatic run: org and counterpart-org id lists plus book
 * type, period, scheme and currency ids. BuildCrossRecordUtils.buildHead reads it, using only the
 * first element of each list and not reading currencyId.
 */
package kd.fi.ict.business.bean;

import java.util.List;

public class AutoCondition {
    private List<Long> orgIds;
    private Long bookTypeId;
    private List<Long> opOrgIds;
    private Long periodId;
    private Long schemeId;
    private Long currencyId;

    /**
     * The lists are stored as passed, not copied, so later changes made by the caller show through
     * the getters.
     */
    public AutoCondition(List<Long> orgIds, Long bookTypeId, List<Long> opOrgIds, Long periodId, Long schemeId, Long currencyId) {
        this.orgIds = orgIds;
        this.bookTypeId = bookTypeId;
        this.opOrgIds = opOrgIds;
        this.periodId = periodId;
        this.schemeId = schemeId;
        this.currencyId = currencyId;
    }

    public List<Long> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }

    public Long getBookTypeId() {
        return bookTypeId;
    }

    public void setBookTypeId(Long bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public List<Long> getOpOrgIds() {
        return opOrgIds;
    }

    public void setOpOrgIds(List<Long> opOrgIds) {
        this.opOrgIds = opOrgIds;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }
}
