/*
 * Transaction types of a verify scheme, stored as their code in ict_verifyscheme.transactiontype
 * and carried as the fifth field of a reconciliation scheme string. Only CASH_FLOW is reconciled
 * on cash-flow records; the other types are reconciled on account records.
 */
package kd.fi.ict.enums;

public enum TransactionType {
    //内部往来
    CURRENT_ACCOUNT("1"),
    //内部交易
    TRANSACTION("2"),
    //现金流量
    CASH_FLOW("3");

    private final String transactionType;

    TransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    /**
     * Returns the type with the given code, or null for an unknown or null code.
     */
    public static TransactionType fromType(String type) {
        for (TransactionType value : values()) {
            if (value.transactionType.equals(type)) {
                return value;
            }
        }
        return null;
    }
}
