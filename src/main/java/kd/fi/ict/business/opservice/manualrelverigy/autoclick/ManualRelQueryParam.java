/*
 * Scope of a manual reconciliation query: own and opposite org, book type, currency, period and
 * scheme, plus extra filters that are appended unchanged (never null).
 */
package kd.fi.ict.business.opservice.manualrelverigy.autoclick;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * All ids are boxed Longs, so any that was never set reads as null.
 */
public class ManualRelQueryParam {
    private Long ownorgId;
    private Long oppoorgId;
    private Long booktypeId;
    private Long currencyId;
    private Long periodId;
    private Long schemeId;
    /**
     * Starts as an empty list and has no setter, so callers add filters to the list that
     * getExtFilters returns.
     */
    private List<QFilter> extFilters = new ArrayList<>();

    public Long getOwnorgId() {
        return ownorgId;
    }

    public void setOwnorgId(Long ownorgId) {
        this.ownorgId = ownorgId;
    }

    public Long getOppoorgId() {
        return oppoorgId;
    }

    public void setOppoorgId(Long oppoorgId) {
        this.oppoorgId = oppoorgId;
    }

    public Long getBooktypeId() {
        return booktypeId;
    }

    public void setBooktypeId(Long booktypeId) {
        this.booktypeId = booktypeId;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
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

    /**
     * Hands out the field itself, not a copy, so adding to the returned list changes this param.
     */
    public List<QFilter> getExtFilters() {
        return extFilters;
    }
}
