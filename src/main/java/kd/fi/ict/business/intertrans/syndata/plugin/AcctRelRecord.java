/*
 * Account side of the relation-record jobs: account records (ict_relacctrecord) built from the
 * account entries of vouchers and from account balances, for every transaction type except cash
 * flow, logged to ict_pullacctdetaillog.
 */
package kd.fi.ict.business.intertrans.syndata.plugin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.AbstractRelRecord;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.enums.TransactionType;
import kd.fi.ict.enums.VerifyType;

/**
 * Left abstract: subclasses such as PullRelAcctRecord supply the permission type the base class
 * asks for.
 */
public abstract class AcctRelRecord extends AbstractRelRecord {

    public AcctRelRecord(FilterParam param, ProgressContext dataSynCtx) {
        super(param, dataSynCtx);
    }

    @Override
    protected String getFormKey() {
        return "ict_relacctrecord";
    }

    @Override
    protected VerifyType getVerifyType() {
        return VerifyType.ACCT;
    }

    /**
     * Takes every enum constant except CASH_FLOW, as codes. With the constants shown this gives
     * "1" and "2", and any constant added to the enum later joins the account side automatically.
     */
    @Override
    protected List<String> getTransactionType() {
        return Arrays.stream(TransactionType.values()).filter(t -> t != TransactionType.CASH_FLOW)
                .map(TransactionType::getTransactionType).toList();
    }

    @Override
    protected String getSchemaItemField() {
        return "account";
    }

    /**
     * The voucher item field and its assist group go in pairs, entries.account with
     * entries.assgrp, matching the account branch of RelRecordBuildService.assgrpField.
     */
    @Override
    protected String getVchItemField() {
        return "entries.account";
    }

    @Override
    protected String getVchItemAssgrpField() {
        return "entries.assgrp";
    }

    @Override
    protected String getLogFormKey() {
        return "ict_pullacctdetaillog";
    }

    /**
     * Returns a new empty set whatever org and verify schemes it is given.
     */
    @Override
    protected Set<Long> getChildNode(Long orgId, DynamicObject[] verifySchemas) {
        return new HashSet<>(0);
    }
}
