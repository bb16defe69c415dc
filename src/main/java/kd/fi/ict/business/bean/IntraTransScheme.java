/*
 * Immutable description of one scheme line: master id, transaction type, account table, item long
 * number and the internal and common flex fields, all fixed at construction and exposed through
 * getters only.
 */
package kd.fi.ict.business.bean;

import java.util.Set;

import kd.fi.ict.enums.TransactionType;

public class IntraTransScheme {
    private final long masterId;
    private final TransactionType transactionType;
    private final long acctTable;
    private final String itemLongNum;
    private final String internalFlexField;
    /**
     * The field is final only as a reference; the set is kept as passed, so its contents can still
     * change through the caller's handle or the getter.
     */
    private final Set<String> commonFlexField;

    public IntraTransScheme(long masterId, TransactionType transactionType, long acctTable, String itemLongNum, String internalFlexField, Set<String> commonFlexField) {
        this.masterId = masterId;
        this.transactionType = transactionType;
        this.acctTable = acctTable;
        this.itemLongNum = itemLongNum;
        this.internalFlexField = internalFlexField;
        this.commonFlexField = commonFlexField;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public String getItemLongNum() {
        return itemLongNum;
    }

    public String getInternalFlexField() {
        return internalFlexField;
    }

    public Set<String> getCommonFlexField() {
        return commonFlexField;
    }

    public long getAcctTable() {
        return acctTable;
    }

    public long getMasterId() {
        return masterId;
    }
}
