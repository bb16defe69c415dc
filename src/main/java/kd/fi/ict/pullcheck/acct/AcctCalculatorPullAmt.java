/*
 * Pull-amount calculator of the account records: the cash-flow one applied to T_ICT_ACCTPUCHAMT
 * and its log table, with the account in place of the cash-flow item.
 */
package kd.fi.ict.pullcheck.acct;

import kd.fi.ict.enums.OperationType;
import kd.fi.ict.pullcheck.cf.CfCalculatorPullAmt;

public class AcctCalculatorPullAmt extends CfCalculatorPullAmt {

    public AcctCalculatorPullAmt(OperationType operationType) {
        super(operationType, "T_ICT_ACCTPUCHAMT", "FACCOUNTID");
    }
}
