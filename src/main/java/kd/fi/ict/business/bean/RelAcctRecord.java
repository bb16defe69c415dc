/*
 * Account relation record persisted to the table named in its annotation; it adds local-currency
 * amounts, balance direction and rate to the shared RelRecord columns. RelRecord's generic item id
 * is bound to the account field, so code working on RelRecord reads and writes the account through
 * getItemId and setItemId.
 */
package kd.fi.ict.business.bean;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

@DataEntityTypeAttribute(
        name = "ict_relacctrecord",
        tableName = "t_ict_relacctrecord",
        dbRouteKey = "fi"
)
public class RelAcctRecord extends RelRecord {


    @Override
    public void setItemId(Long item) {
        setAccount(item);
    }

    /**
     * The account column mapping sits on this override rather than on getAccount, so getAccount
     * and getItemId always return the same value.
     */
    @Override
    @SimplePropertyAttribute(
            name = "account",
            alias = "faccountid"
    )
    public Long getItemId() {
        return getAccount();
    }

    /**
     * Written either directly or through setItemId; both paths reach this one field.
     */
    private Long account;

    private BigDecimal amtballoc;

    private BigDecimal amtloc;

    private Long currencyloc;

    private String baldc;

    private BigDecimal localrate;

    public Long getAccount() {
        return this.account;
    }

    public void setAccount(Long v) {
        this.account = v;
    }

    @SimplePropertyAttribute(
            name = "amtballoc",
            alias = "famtballoc"
    )
    public BigDecimal getAmtballoc() {
        return this.amtballoc;
    }

    public void setAmtballoc(BigDecimal v) {
        this.amtballoc = v;
    }

    @SimplePropertyAttribute(
            name = "amtloc",
            alias = "famtloc"
    )
    public BigDecimal getAmtloc() {
        return this.amtloc;
    }

    public void setAmtloc(BigDecimal v) {
        this.amtloc = v;
    }

    @SimplePropertyAttribute(
            name = "currencyloc",
            alias = "fcurrencylocid"
    )
    public Long getCurrencyloc() {
        return this.currencyloc;
    }

    public void setCurrencyloc(Long v) {
        this.currencyloc = v;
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

    @SimplePropertyAttribute(
            name = "localrate",
            alias = "flocalrate"
    )
    public BigDecimal getLocalrate() {
        return localrate;
    }

    public void setLocalrate(BigDecimal localrate) {
        this.localrate = localrate;
    }
}
