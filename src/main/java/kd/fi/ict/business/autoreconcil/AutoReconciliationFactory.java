/*
 * Makes the reconciliation of a transaction type (the code stored on the verify scheme). Only
 * cash-flow records have one; any other type is refused with a KDBizException naming it.
 */
package kd.fi.ict.business.autoreconcil;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.ict.business.autoreconcil.impl.CashItemReconciliationImp;
import kd.fi.ict.enums.TransactionType;

public class AutoReconciliationFactory {

    public static IAutoReconciliation getReconciliation(String transactionType) {
        if (TransactionType.fromType(transactionType) == TransactionType.CASH_FLOW) {
            return new CashItemReconciliationImp();
        }
        throw new KDBizException(ResManager.loadKDString("不支持交易类型“%1$s”的勾稽。", "AutoReconciliationFactory_0",
                "fi-ict-business", transactionType));
    }
}
