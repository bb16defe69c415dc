/*
 * Makes the no-difference audit of a transaction type. The reconciliation of a type also serves its
 * audit (AbstractReconciliation implements both), so the same types are served and refused.
 */
package kd.fi.ict.business.nodiffaudit;

import kd.fi.ict.business.autoreconcil.AutoReconciliationFactory;

public class NoDiffAuditFactory {

    public static INoDiffAuditService getNoDiffAuditService(String transactionType) {
        return (INoDiffAuditService) AutoReconciliationFactory.getReconciliation(transactionType);
    }
}
