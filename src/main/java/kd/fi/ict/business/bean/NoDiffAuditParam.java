/*
 * Mutable parameter bundle naming one org, one counterpart org, book type, period, scheme and
 * currency; unlike AutoCondition, which holds lists of orgs, each org here is a single id.
 */
package kd.fi.ict.business.bean;

public class NoDiffAuditParam {

    private Long orgId;
    private Long bookTypeId;
    private Long opOrgId;
    private Long periodId;
    private Long schemeId;
    private Long currencyId;

    /**
     * No argument is checked, so any of the six may be null; the order matches the AutoCondition
     * constructor, with single org ids in place of lists.
     */
    public NoDiffAuditParam(Long orgId, Long bookTypeId, Long opOrgId, Long periodId, Long schemeId, Long currencyId) {
        this.orgId = orgId;
        this.bookTypeId = bookTypeId;
        this.opOrgId = opOrgId;
        this.periodId = periodId;
        this.schemeId = schemeId;
        this.currencyId = currencyId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getBookTypeId() {
        return bookTypeId;
    }

    public void setBookTypeId(Long bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public Long getOpOrgId() {
        return opOrgId;
    }

    public void setOpOrgId(Long opOrgId) {
        this.opOrgId = opOrgId;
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
