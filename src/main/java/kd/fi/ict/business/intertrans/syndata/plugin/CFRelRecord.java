/*
 * Cash-flow side of the relation-record jobs: cash-flow records (ict_relcfrecord) built from the
 * main cash-flow items of voucher entries and from cash-flow balances, for the cash-flow
 * transaction type, logged to ict_pullcfdetaillog.
 */
package kd.fi.ict.business.intertrans.syndata.plugin;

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
 * Left abstract: subclasses such as PullRelCFRecord supply the permission type.
 */
public abstract class CFRelRecord extends AbstractRelRecord {

    public CFRelRecord(FilterParam param, ProgressContext dataSynCtx) {
        super(param, dataSynCtx);
    }

    @Override
    protected String getFormKey() {
        return "ict_relcfrecord";
    }

    @Override
    protected VerifyType getVerifyType() {
        return VerifyType.CF;
    }

    /**
     * Takes a single code, CASH_FLOW's "3", the complement of the account side's list.
     */
    @Override
    protected List<String> getTransactionType() {
        return List.of(TransactionType.CASH_FLOW.getTransactionType());
    }

    @Override
    protected String getSchemaItemField() {
        return "cashflowitem";
    }

    /**
     * The main cash-flow item is read with its own assist group, entries.maincfassgrp, matching
     * the cash-flow branch of RelRecordBuildService.assgrpField.
     */
    @Override
    protected String getVchItemField() {
        return "entries.maincfitem";
    }

    @Override
    protected String getVchItemAssgrpField() {
        return "entries.maincfassgrp";
    }

    @Override
    protected String getLogFormKey() {
        return "ict_pullcfdetaillog";
    }

    /**
     * Returns a new empty set whatever org and verify schemes it is given, just as on the account
     * side.
     */
    @Override
    protected Set<Long> getChildNode(Long orgId, DynamicObject[] verifySchemas) {
        return new HashSet<>(0);
    }
}
