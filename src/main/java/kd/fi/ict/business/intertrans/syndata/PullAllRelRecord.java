/*
 * Adapts one AbstractRelRecord to either the account or the cash-flow pulling setup, chosen by the
 * verify type passed in. The constructor builds both a PullRelCFRecord and a PullRelAcctRecord
 * from the same filter param and progress context. Each getter then forwards to the account
 * delegate when the verify type is ACCT and to the cash-flow delegate otherwise. Subclasses can
 * therefore reuse the plugin classes' form keys, fields, transaction types and permission type
 * without copying them. No child organisations are ever added.
 */
package kd.fi.ict.business.intertrans.syndata;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.plugin.PullRelAcctRecord;
import kd.fi.ict.business.intertrans.syndata.plugin.PullRelCFRecord;
import kd.fi.ict.enums.VerifyType;
import kd.fi.ict.util.PermissonType;

/**
 * 拉取所有
 */
public class PullAllRelRecord extends AbstractRelRecord {

    private final AbstractRelRecord accRelRecord;
    private final AbstractRelRecord cfRelRecord;
    private final VerifyType verifyType;

    public PullAllRelRecord(FilterParam param, ProgressContext pgsCtx, VerifyType verifyType) {
        super(param, pgsCtx);
        this.verifyType = verifyType;
        this.cfRelRecord = new PullRelCFRecord(param, pgsCtx);
        this.accRelRecord = new PullRelAcctRecord(param, pgsCtx);
    }

    @Override
    protected String getFormKey() {
        // Any verify type other than ACCT, including null, falls through to the cash-flow
        // delegate; the same rule holds for every getter below.
        return getVerifyType() == VerifyType.ACCT ? accRelRecord.getFormKey() : cfRelRecord.getFormKey();
    }

    @Override
    protected VerifyType getVerifyType() {
        return verifyType;
    }

    @Override
    protected List<String> getTransactionType() {
        return getVerifyType() == VerifyType.ACCT ? accRelRecord.getTransactionType() : cfRelRecord.getTransactionType();
    }

    @Override
    protected String getSchemaItemField() {
        return getVerifyType() == VerifyType.ACCT ? accRelRecord.getSchemaItemField() : cfRelRecord.getSchemaItemField();
    }

    @Override
    protected String getVchItemField() {
        return getVerifyType() == VerifyType.ACCT ? accRelRecord.getVchItemField() : cfRelRecord.getVchItemField();
    }

    @Override
    protected String getVchItemAssgrpField() {
        return getVerifyType() == VerifyType.ACCT ? accRelRecord.getVchItemAssgrpField() : cfRelRecord.getVchItemAssgrpField();
    }

    @Override
    protected String getLogFormKey() {
        return getVerifyType() == VerifyType.ACCT ? accRelRecord.getLogFormKey() : cfRelRecord.getLogFormKey();
    }

    @Override
    protected Set<Long> getChildNode(Long orgId, DynamicObject[] verifySchemas) {
        // Always returns an empty set whatever orgId and schemas are given, so no child nodes come
        // from this class.
        return new HashSet<>(0);
    }

    @Override
    protected PermissonType getPermissonType() {
        return getVerifyType() == VerifyType.ACCT ? accRelRecord.getPermissonType() : cfRelRecord.getPermissonType();
    }
}
