/*
 * Lock-key prefixes, one per kind of relation record. The name is the prefix of operator lock keys
 * and of the pull lock key, so account and cash-flow work never share a lock.
 */
package kd.fi.ict.lock;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ict.enums.TransactionType;
import kd.fi.ict.enums.VerifyType;

public enum LockKey {
    ICT_ACCT,
    ICT_CF;

    public static LockKey getLockKeyByTransactionType(String transactionType) {
        return TransactionType.CASH_FLOW.getTransactionType().equals(transactionType) ? ICT_CF : ICT_ACCT;
    }

    /**
     * Cash-flow relation records and cash check bills take the cash-flow prefix; every other
     * entity takes the account prefix.
     */
    public static LockKey getLockKeyByDynamicObjectType(DynamicObject dynObj) {
        String name = dynObj.getDataEntityType().getName();
        return "ict_relcfrecord".equals(name) || "ict_check_cash_record".equals(name) ? ICT_CF : ICT_ACCT;
    }

    public static LockKey getLockKeyByVerifyType(VerifyType verifyType) {
        return verifyType == VerifyType.CF ? ICT_CF : ICT_ACCT;
    }
}
