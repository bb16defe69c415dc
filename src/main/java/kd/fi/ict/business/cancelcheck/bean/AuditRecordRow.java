/*
 * One audited relation record as the amount logs take it: the id of the record whose values a log
 * row copies.
 */
package kd.fi.ict.business.cancelcheck.bean;

public class AuditRecordRow {
    private final long recordId;

    public AuditRecordRow(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordId() {
        return recordId;
    }
}
