/*
 * A relation record chosen on the manual reconciliation page, with the original and local amounts
 * chosen for it.
 */
package kd.fi.ict.entity;

import java.math.BigDecimal;

public class RecordManualVo {
    private Long recordId;
    private BigDecimal taoriamount;
    private BigDecimal tlocalcur;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public BigDecimal getTaoriamount() {
        return taoriamount;
    }

    public void setTaoriamount(BigDecimal taoriamount) {
        this.taoriamount = taoriamount;
    }

    public BigDecimal getTlocalcur() {
        return tlocalcur;
    }

    public void setTlocalcur(BigDecimal tlocalcur) {
        this.tlocalcur = tlocalcur;
    }
}
