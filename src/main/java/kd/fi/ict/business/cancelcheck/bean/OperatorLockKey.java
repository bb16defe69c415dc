/*
 * Builds a lock key for an organisation pair, a currency and a scheme under a LockKey prefix. The
 * values come either from the header of a record of one of two record types, or from the
 * voucher-like object's first entry row, or they are passed in directly. getLockKey puts the
 * smaller organisation id first, so the org-to-op-org and op-org-to-org directions produce the
 * same string. equals and hashCode compare only that string, so two keys that differ in direction
 * or in book type are equal.
 */
package kd.fi.ict.business.cancelcheck.bean;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.fi.ict.constant.GLField;
import kd.fi.ict.constant.RelRecordField;
import kd.fi.ict.lock.LockKey;

public class OperatorLockKey {
    private final LockKey prefixLockKey;
    private final long orgId;
    private final long bookTypeId;
    private final long opOrgId;
    private final long currencyId;
    private final long schemeId;
    
    public OperatorLockKey(DynamicObject dynObj) {
        //处理前缀
        this.prefixLockKey = LockKey.getLockKeyByDynamicObjectType(dynObj);
        // Records of these two entity types carry every id on the header; any other type is read
        // from its "entryentity" rows instead.
        if (Arrays.asList("ict_relacctrecord", "ict_relcfrecord").contains(dynObj.getDataEntityType().getName())) {
            this.orgId = dynObj.getLong(RelRecordField.id("org"));
            this.bookTypeId = dynObj.getLong(RelRecordField.id("booktype"));
            this.opOrgId = dynObj.getLong(RelRecordField.id("oporg"));
            this.currencyId = dynObj.getLong(RelRecordField.id("currency"));
            this.schemeId = dynObj.getLong(RelRecordField.id("reconscheme"));
        } else {
            DynamicObjectCollection entries = dynObj.getDynamicObjectCollection("entryentity");
            // At least one entry row is a precondition, because get(0) on an empty collection
            // throws; only the first row's org, op-org and currency are used.
            DynamicObject entry = entries.get(0);
            this.orgId = entry.getLong(GLField.id_("org"));
            // Book type is read from the header in both branches and kept for callers, but
            // getLockKey leaves it out.
            this.bookTypeId = dynObj.getLong(GLField.id("booktype"));
            this.opOrgId = entry.getLong(GLField.id_("opporg"));
            this.currencyId = entry.getLong(GLField.id_("currency"));
            this.schemeId = dynObj.getLong(GLField.id_("verifyscheme"));
        }
    }
    
    /**
     * The boxed arguments are unboxed into long fields, so passing null for any id throws
     * NullPointerException here.
     */
    public OperatorLockKey(LockKey prefixLockKey, Long orgId, Long bookTypeId, Long opOrgId, Long currencyId,
                           Long schemeId) {
        this.prefixLockKey = prefixLockKey;
        this.orgId = orgId;
        this.bookTypeId = bookTypeId;
        this.opOrgId = opOrgId;
        this.currencyId = currencyId;
        this.schemeId = schemeId;
    }
    
    public long getOrgId() {
        return this.orgId;
    }
    
    public long getOpOrgId() {
        return this.opOrgId;
    }
    
    public long getCurrencyId() {
        return currencyId;
    }
    
    public long getSchemeId() {
        return schemeId;
    }
    
    public String getLockKey() {
        String orgPairKey;
        // Orders the pair so that org 5 with op-org 3 and org 3 with op-org 5 both give "3-5".
        if (this.orgId >= this.opOrgId) {
            orgPairKey = StringUtils.join(new Long[]{this.opOrgId, this.orgId}, "-");
        } else {
            orgPairKey = StringUtils.join(new Long[]{this.orgId, this.opOrgId}, "-");
        }
        // Example: with prefix name P, orgs 3 and 5, currency 7 and scheme 9, the key is
        // "P-3-5-7-9".
        return StringUtils.join(new Object[]{this.prefixLockKey.name(), orgPairKey, this.currencyId, this.schemeId}, "-");
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OperatorLockKey that = (OperatorLockKey) o;
        // Equality rests entirely on the derived key string, which keeps it consistent with
        // hashCode below.
        return Objects.equals(this.getLockKey(), that.getLockKey());
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(this.getLockKey());
    }
}
