/*
 * Abstract base for relation records that tie a voucher entry to an org, counterpart org, book
 * type, period and scheme, and carry amounts, balances and source details. Each annotated getter
 * declares a persisted property and its column alias, while the setters are plain assignments with
 * no checks. Subclasses supply the item column through the abstract setItemId and getItemId pair:
 * RelAcctRecord stores an account and RelCFRecord a cash-flow item. Generic code can therefore
 * fill in the item without knowing which kind of record it has.
 */
package kd.fi.ict.business.bean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public abstract class RelRecord {

    private Long id;

    private Long voucherId;

    private Long voucherEntryId;

    /**
     * Stored as a Long id, whereas commonAssgrp is a string, so the two are not interchangeable.
     */
    private Long assgrp;

    private Long org;

    private Long booktype;

    /**
     * Defaults to 0L rather than null, so getAccounttable returns 0 for a record whose account
     * table was never set.
     */
    private Long accounttable = 0L;

    private Long oporg;

    private String status;

    private Date createtime;

    private Date lastupdatetime;

    private String dc;

    private String commonAssgrp;

    /**
     * The deprecated fields keep getters and setters, but neither getter carries a
     * SimplePropertyAttribute, so they sit outside the declared column set.
     */
    @Deprecated
    private String oppValueSource;

    /**
     * Typed as Object, so callers must cast whatever they read back.
     */
    @Deprecated
    private Object oppFlexItemId;

    private Long currency;

    private String relevanceType;  //关联类型

    /**
     * 过账日期
     */
    private Date bookedate;

    /**
     * 会计期间
     */
    private Long period;

    /**
     * 原始关联记录期间
     */
    private Long ori_period;

    /**
     * 是否期初关联
     */
    private String isinitrecord="0";

    /**
     * 勾兑方案
     */
    private Long reconscheme;
    /**
     * 业务日期
     */
    private Date bizdate;

    /**
     * 分录摘要
     */
    private String edescription;

    /**
     * 单据编号
     */
    private String billno;

    /**
     * 源单类型
     */
    private String sourcetype;

    /**
     * 来源系统
     */
    private String sourcesys;

    /**
     * 凭证字组Id
     */
    private Long vouchertype;

    /**
     * 本位币原币
     */
    private BigDecimal amt;

    /**
     * 组织本位币余额
     */
    private BigDecimal amtbal;

    /**
     * 凭证创建人
     */
    private Long vchcreator;

    /**
     * 凭证状态
     */
    private String billstatus;


    /**
     * bizdateInt
     */
    private long bizDateInt;

    /**
     * The only property flagged as primary key; id stays null until assigned, so the record has no
     * key before setId.
     */
    @SimplePropertyAttribute(
            name = "id",
            alias = "fid",
            isPrimaryKey = true
    )
    public Long getId() {
        return this.id;
    }

    public void setId(Long v) {
        this.id = v;
    }

    @SimplePropertyAttribute(
            name = "voucherid",
            alias = "fvoucherid"
    )
    public Long getVoucherId() {
        return this.voucherId;
    }

    public void setVoucherId(Long v) {
        this.voucherId = v;
    }

    @SimplePropertyAttribute(
            name = "voucherentry",
            alias = "fvoucherentry"
    )
    public Long getVoucherEntryId() {
        return this.voucherEntryId;
    }

    public void setVoucherEntryId(Long v) {
        this.voucherEntryId = v;
    }


    @SimplePropertyAttribute(
            name = "assgrp",
            alias = "fassgrpid"
    )
    public Long getAssgrp() {
        return this.assgrp;
    }

    public void setAssgrp(Long v) {
        this.assgrp = v;
    }

    @SimplePropertyAttribute(
            name = "org",
            alias = "forgid"
    )
    public Long getOrg() {
        return this.org;
    }

    public void setOrg(Long v) {
        this.org = v;
    }

    @SimplePropertyAttribute(
            name = "booktype",
            alias = "fbooktypeid"
    )
    public Long getBooktype() {
        return this.booktype;
    }

    public void setBooktype(Long v) {
        this.booktype = v;
    }

    @SimplePropertyAttribute(
            name = "accounttable",
            alias = "faccounttableid"
    )
    public Long getAccounttable() {
        return this.accounttable;
    }

    public void setAccounttable(Long v) {
        this.accounttable = v;
    }

    @SimplePropertyAttribute(
            name = "oporg",
            alias = "foporgid"
    )
    public Long getOporg() {
        return this.oporg;
    }

    public void setOporg(Long v) {
        this.oporg = v;
    }

    @SimplePropertyAttribute(
            name = "status",
            alias = "fstatus"
    )
    public String getStatus() {
        return this.status;
    }

    public void setStatus(String v) {
        this.status = v;
    }

    /**
     * Neither time field is filled in here; callers must set createtime and lastupdatetime
     * themselves.
     */
    @SimplePropertyAttribute(
            name = "createtime",
            alias = "fcreatetime"
    )
    public Date getCreatetime() {
        return this.createtime;
    }

    public void setCreatetime(Date v) {
        this.createtime = v;
    }

    @SimplePropertyAttribute(
            name = "lastupdatetime",
            alias = "flastupdatetime"
    )
    public Date getLastupdatetime() {
        return this.lastupdatetime;
    }

    public void setLastupdatetime(Date v) {
        this.lastupdatetime = v;
    }

    @SimplePropertyAttribute(
            name = "dc",
            alias = "fdc"
    )
    public String getDc() {
        return this.dc;
    }

    public void setDc(String v) {
        this.dc = v;
    }

    @SimplePropertyAttribute(
            name = "commonassgrp",
            alias = "fcommonassgrp"
    )
    public String getCommonAssgrp() {
        return commonAssgrp;
    }

    public void setCommonAssgrp(String commonAssgrp) {
        this.commonAssgrp = commonAssgrp;
    }

    public String getOppValueSource() {
        return oppValueSource;
    }

    public void setOppValueSource(String oppValueSource) {
        this.oppValueSource = oppValueSource;
    }

    public Object getOppFlexItemId() {
        return oppFlexItemId;
    }

    public void setOppFlexItemId(Object oppFlexItemId) {
        this.oppFlexItemId = oppFlexItemId;
    }

    /**
     * Kept apart from RelAcctRecord's currencyloc and RelCFRecord's concurrency, which map to
     * their own columns.
     */
    @SimplePropertyAttribute(
            name = "currency",
            alias = "fcurrencyid"
    )
    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    @SimplePropertyAttribute(
            name = "relevancetype",
            alias = "frelevancetype"
    )
    public String getRelevanceType() {
        return relevanceType;
    }

    public void setRelevanceType(String relevanceType) {
        this.relevanceType = relevanceType;
    }

    /**
     * Unlike the other properties, the declared name here equals the column alias, fbookeddate, so
     * lookups by property name must use that string rather than bookedate.
     */
    @SimplePropertyAttribute(
            name = "fbookeddate",
            alias = "fbookeddate"
    )
    public Date getBookedate() {
        return bookedate;
    }

    public void setBookedate(Date bookedate) {
        this.bookedate = bookedate;
    }

    @SimplePropertyAttribute(
            name = "period",
            alias = "fperiodid"
    )
    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }

    /**
     * The Java accessor keeps the underscore, but the declared property name is oriperiod.
     */
    @SimplePropertyAttribute(
            name = "oriperiod",
            alias = "foriperiodid"
    )
    public Long getOri_period() {
        return ori_period;
    }

    public void setOri_period(Long ori_period) {
        this.ori_period = ori_period;
    }

    /**
     * Returns the raw string, "0" by default; this getter is not annotated, so the persisted
     * isinitrecord value comes from getIsinitrecord2 instead.
     */
    public String getIsinitrecord() {
        return isinitrecord;
    }
    /**
     * Exposes the flag as a boolean that is true only when the string is exactly "1"; "0", null or
     * any other text gives false, so a value such as "true" would persist as false.
     */
    @SimplePropertyAttribute(
            name = "isinitrecord",
            alias = "fisinitrecord"
    )
    public boolean getIsinitrecord2() {
        return Objects.equals("1", isinitrecord);
    }

    /**
     * Accepts any string, including null; only "1" later reads as true through getIsinitrecord2.
     */
    public void setIsinitrecord(String isinitrecord) {
        this.isinitrecord = isinitrecord;
    }

    /**
     * Property reconscheme is stored under alias fschemeid, so the column name does not follow the
     * field name.
     */
    @SimplePropertyAttribute(
            name = "reconscheme",
            alias = "fschemeid"
    )
    public Long getReconscheme() {
        return reconscheme;
    }

    public void setReconscheme(Long reconscheme) {
        this.reconscheme = reconscheme;
    }

    @SimplePropertyAttribute(
            name = "bizdate",
            alias = "fbizdate"
    )
    public Date getBizdate() {
        return bizdate;
    }

    public void setBizdate(Date bizdate) {
        this.bizdate = bizdate;
    }

    @SimplePropertyAttribute(
            name = "edescription",
            alias = "fedescription"
    )
    public String getEdescription() {
        return edescription;
    }

    public void setEdescription(String edescription) {
        this.edescription = edescription;
    }

    /**
     * Property billno maps to the fnumber alias, not to an fbillno column.
     */
    @SimplePropertyAttribute(
            name = "billno",
            alias = "fnumber"
    )
    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }
    @SimplePropertyAttribute(
            name = "sourcetype",
            alias = "fsourcetype"
    )
    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    @SimplePropertyAttribute(
            name = "sourcesys",
            alias = "fsourcesys"
    )
    public String getSourcesys() {
        return sourcesys;
    }

    public void setSourcesys(String sourcesys) {
        this.sourcesys = sourcesys;
    }

    /**
     * Holds a Long id, yet its alias fvouchertype lacks the id suffix that most Long columns here
     * carry.
     */
    @SimplePropertyAttribute(
            name = "vouchertype",
            alias = "fvouchertype"
    )
    public Long getVouchertype() {
        return vouchertype;
    }

    public void setVouchertype(Long vouchertype) {
        this.vouchertype = vouchertype;
    }

    /**
     * amt and amtbal are on every subclass; RelAcctRecord adds its own amtloc and amtballoc
     * columns alongside them.
     */
    @SimplePropertyAttribute(
            name = "amt",
            alias = "famt"
    )
    public BigDecimal getAmt() {
        return amt;
    }

    public void setAmt(BigDecimal amt) {
        this.amt = amt;
    }

    @SimplePropertyAttribute(
            name = "amtbal",
            alias = "famtbal"
    )
    public BigDecimal getAmtbal() {
        return amtbal;
    }

    public void setAmtbal(BigDecimal amtbal) {
        this.amtbal = amtbal;
    }

    @SimplePropertyAttribute(
            name = "vchcreator",
            alias = "fvchcreatorid"
    )
    public Long getVchcreator() {
        return vchcreator;
    }

    public void setVchcreator(Long vchcreator) {
        this.vchcreator = vchcreator;
    }

    @SimplePropertyAttribute(
            name = "billstatus",
            alias = "fbillstatus"
    )
    public String getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    /**
     * Primitive and unannotated, so it starts at 0 and has no declared column; nothing here
     * derives it from bizdate, so the two values are set separately.
     */
    public long getBizDateInt() {
        return bizDateInt;
    }

    public void setBizDateInt(long bizDateInt) {
        this.bizDateInt = bizDateInt;
    }

    /**
     * Each subclass routes this to its own item field and maps the column on its getItemId
     * override; a null item is stored as is.
     */
    public abstract void setItemId(Long item);

    /**
     * Returns the same value as the subclass's own item getter, so either call reads one field.
     */
    public abstract Long getItemId();
}
