/*
 * Mutable holder, with no annotations, for one verify scheme line. It holds a back reference to
 * its VerifyScheme, an account id, a cash-flow item id, the child item keys, the interior and
 * common assgrp fields, and a transaction type kept as a string. Every field starts as null, and
 * the sets are stored as passed, not copied.
 */
package kd.fi.ict.business.bean;

import java.util.Set;

import kd.fi.ict.business.intertrans.syndata.AcctOrCfItemGroupKey;

public class VerifySchemeEntry {
    private VerifyScheme scheme;
    private Long accountId;
    private Long cashflowitemId;
    private Set<AcctOrCfItemGroupKey> childItemIds;
    private String interiorAssgrp;
    private Set<String> commonAssgrps;
    /**
     * Held as a plain string, while IntraTransScheme keeps its transaction type as a
     * TransactionType enum.
     */
    private String transactionType;

    public VerifyScheme getScheme() {
        return scheme;
    }

    public void setScheme(VerifyScheme scheme) {
        this.scheme = scheme;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCashflowitemId() {
        return cashflowitemId;
    }

    public void setCashflowitemId(Long cashflowitemId) {
        this.cashflowitemId = cashflowitemId;
    }

    public Set<AcctOrCfItemGroupKey> getChildItemIds() {
        return childItemIds;
    }

    public void setChildItemIds(Set<AcctOrCfItemGroupKey> childItemIds) {
        this.childItemIds = childItemIds;
    }

    public String getInteriorAssgrp() {
        return interiorAssgrp;
    }

    public void setInteriorAssgrp(String interiorAssgrp) {
        this.interiorAssgrp = interiorAssgrp;
    }

    public Set<String> getCommonAssgrps() {
        return commonAssgrps;
    }

    public void setCommonAssgrps(Set<String> commonAssgrps) {
        this.commonAssgrps = commonAssgrps;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
