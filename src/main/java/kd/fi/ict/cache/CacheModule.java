/*
 * Cache regions: the progress contexts of batch jobs, and the lock messages of reconciliation
 * runs, kept apart for account and cash-flow records.
 */
package kd.fi.ict.cache;

import kd.fi.ict.enums.TransactionType;

public enum CacheModule {
    BATCHEXECUTER,
    RECON_ACCT,
    RECON_CF;

    public static CacheModule getCacheModule(String transactionType) {
        return TransactionType.CASH_FLOW.getTransactionType().equals(transactionType) ? RECON_CF : RECON_ACCT;
    }
}
