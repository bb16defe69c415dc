/*
 * Cash-flow relation record persisted to the table named in its annotation. It binds RelRecord's
 * generic item id to a cash-flow item and adds balance direction plus converted-currency fields.
 * The conversion fields start at zero and a zero currency id, so an unconverted record reads back
 * 0 and ZERO rather than null.
 */
package kd.fi.ict.business.bean;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 现金流量相关数据
 */
@DataEntityTypeAttribute(
        name = "ict_relcfrecord",
        tableName = "t_ict_relcfrecord",
        dbRouteKey = "fi"
)
public class RelCFRecord extends RelRecord {

    /**
     * Not annotated itself; its column mapping comes from getItemId, which returns this field.
     */
    private Long cashFlowItem;

    private String baldc;

    /**
     * 是否为转换项
     */
    private boolean convert = false;

    /**
     * Defaults to 0L, so getConcurrency returns 0 until set, though setConcurrency can still store
     * null.
     */
    private Long concurrency=0L;

    private BigDecimal convertamt=BigDecimal.ZERO;

    private BigDecimal convertamtbal=BigDecimal.ZERO;

    @SimplePropertyAttribute(
            name = "concurrency",
            alias = "fconcurrencyid"
    )
    public Long getConcurrency() {
        return concurrency;
    }

    public void setConcurrency(Long concurrency) {
        this.concurrency = concurrency;
    }
    @SimplePropertyAttribute(
            name = "convertamt",
            alias = "fconvertamt"
    )
    public BigDecimal getConvertamt() {
        return convertamt;
    }

    public void setConvertamt(BigDecimal convertamt) {
        this.convertamt = convertamt;
    }

    @SimplePropertyAttribute(
            name = "convertamtbal",
            alias = "fconvertamtbal"
    )
    public BigDecimal getConvertamtbal() {
        return convertamtbal;
    }

    public void setConvertamtbal(BigDecimal convertamtbal) {
        this.convertamtbal = convertamtbal;
    }

    public Long getCashFlowItem() {
        return cashFlowItem;
    }

    public void setCashFlowItem(Long cashFlowItem) {
        this.cashFlowItem = cashFlowItem;
    }

    @SimplePropertyAttribute(
            name = "baldc",
            alias = "fbaldc"
    )
    public String getBaldc() {
        return this.baldc;
    }

    public void setBaldc(String v) {
        this.baldc = v;
    }

    @Override
    public void setItemId(Long item) {
        setCashFlowItem(item);
    }

    @Override
    @SimplePropertyAttribute(
            name = "cashflowitem",
            alias = "fcashflowitemid"
    )
    public Long getItemId() {
        return getCashFlowItem();
    }

    /**
     * Declared with dbType 1, unlike the other properties, and false until setConvert is called.
     */
    @SimplePropertyAttribute(
            name = "isconvert",
            alias = "fisconvert",
            dbType = 1
    )
    public boolean isConvert() {
        return convert;
    }

    public void setConvert(boolean convert) {
        this.convert = convert;
    }
}
