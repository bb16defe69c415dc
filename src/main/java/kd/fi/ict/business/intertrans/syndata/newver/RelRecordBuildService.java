/*
 * Turns voucher entries into relation records. An entry gives a record when the value its assist
 * group holds for the flex field resolves to an internal org other than the book's org, and its
 * item (account or main cash-flow item) falls under a scheme of that field. The record carries the
 * voucher's data, the scheme and the amounts the context names: for accounts the original and
 * local amounts, rate, local currency and entry direction; for cash flow the amount, unconverted,
 * and the item's direction ('i'/'o').
 */
package kd.fi.ict.business.intertrans.syndata.newver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.Tuple;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.fi.ict.business.bean.IntraTransScheme;
import kd.fi.ict.business.bean.RelAcctRecord;
import kd.fi.ict.business.bean.RelCFRecord;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.intertrans.syndata.newver.ctx.AbstractPullRecordContext;
import kd.fi.ict.business.intertrans.syndata.newver.ctx.AccountPullContext;
import kd.fi.ict.business.service.IRelRecordBuildService;

/**
 * Holds no state; every setting, lookup and amount key comes from the context passed in, so one
 * instance can serve any book or side.
 */
public class RelRecordBuildService implements IRelRecordBuildService {

    /**
     * Only the entry id of each pair (item2) reaches the query. Entries whose counter org resolves
     * to 0 or that match no scheme are dropped, so the list can be shorter than the pairs and
     * follows voucher id, then entry id order.
     */
    @Override
    public List<RelRecord> pullVoucher(String flex, List<Tuple<Long, Long>> pks, AbstractPullRecordContext context) {
        boolean isAcct = context.isPullAccData();
        // The same assist-group path gives both the group's id, under the context's alias, and its
        // assvals JSON, read by getOpOrg.
        String assgrp = assgrpField(context);
        List<String> amtKeys = context.getVoucherAmtItemKeys();
        // Each amount key is aliased to itself so row.getBigDecimal(key) can read it back. The
        // item is aliased "item" whichever side is pulled, and the cash-flow direction is selected
        // on both sides but read only for cash flow.
        String select = "id,billno,vouchertype,creator,billstatus,sourcesys,sourcetype,bookeddate,bizdate,period,localcur,"
                + "entries.id eid,entries.edescription edescription,entries.currency currency,entries.entrydc entrydc,"
                + "entries.oriamount oriamount,entries.localrate localrate,entries.maincfitem.direction direction,"
                + context.getVoucherItemKey() + " item," + assgrp + " " + context.getVoucherAssistAlias() + "," + assgrp + ".assvals assvals,"
                + String.join(",", amtKeys.stream().map(k -> "entries." + k + " " + k).toList());
        QFilter filter = new QFilter("entries.id", "in", pks.stream().map(pk -> pk.item2).toList());
        List<RelRecord> records = new ArrayList<>(pks.size());
        // One timestamp is taken for the whole call, so every record built here has the same
        // create time.
        Date now = TimeServiceHelper.now();
        try (DataSet entries = QueryServiceHelper.queryDataSet(getClass().getName(), "gl_voucher", select, filter.toArray(), "id,entries.id")) {
            for (Row row : entries) {
                // A result of 0 covers both an assist value that is missing or maps to no internal
                // org and one that maps to the book's own org; either way the entry is skipped.
                Long opOrg = getOpOrg(context, flex, row.getString("assvals"));
                if (opOrg == 0L) {
                    continue;
                }
                // The item and, for accounts, the account table are set before the scheme lookup,
                // because that lookup is handed this record.
                RelRecord record = isAcct ? new RelAcctRecord() : new RelCFRecord();
                Long itemId = row.getLong("item");
                record.setItemId(itemId);
                if (isAcct) {
                    record.setAccounttable(((AccountPullContext) context).getAccTable(itemId));
                }
                Optional<IntraTransScheme> scheme = context.getSchemeOfRelRecord(flex, record);
                if (scheme.isEmpty()) {
                    continue;
                }
                // Sums the context's amount keys and skips nulls. For example, keys with 30 and 20
                // give 50, keys with 100 and null give 100, and all nulls give 0.
                BigDecimal amt = BigDecimal.ZERO;
                for (String key : amtKeys) {
                    amt = row.getBigDecimal(key) == null ? amt : amt.add(row.getBigDecimal(key));
                }
                if (isAcct) {
                    RelAcctRecord acct = (RelAcctRecord) record;
                    // Each balance starts equal to its amount and the balance direction equals the
                    // entry direction. The original amount comes straight from oriamount, while
                    // the local amount is the summed value.
                    acct.setAmt(row.getBigDecimal("oriamount"));
                    acct.setAmtbal(row.getBigDecimal("oriamount"));
                    acct.setAmtloc(amt);
                    acct.setAmtballoc(amt);
                    acct.setLocalrate(row.getBigDecimal("localrate"));
                    acct.setCurrencyloc(row.getLong("localcur"));
                    acct.setDc(row.getString("entrydc"));
                    acct.setBaldc(row.getString("entrydc"));
                } else {
                    RelCFRecord cf = (RelCFRecord) record;
                    // The summed amount fills the amount, the converted amount and both balances
                    // unchanged, with the entry currency as the converted currency.
                    cf.setAmt(amt);
                    cf.setAmtbal(amt);
                    cf.setConvertamt(amt);
                    cf.setConvertamtbal(amt);
                    cf.setConcurrency(row.getLong("currency"));
                    cf.setDc(row.getString("direction"));
                }
                // The org and book type come from the context, not from the voucher row.
                record.setOrg(context.getOrgId());
                record.setOporg(opOrg);
                record.setBooktype(context.getBookTypeId());
                // The current period and the original period both start as the voucher's period.
                record.setPeriod(row.getLong("period"));
                record.setOri_period(row.getLong("period"));
                record.setVoucherId(row.getLong("id"));
                record.setVoucherEntryId(row.getLong("eid"));
                record.setBillno(row.getString("billno"));
                record.setVouchertype(row.getLong("vouchertype"));
                record.setVchcreator(row.getLong("creator"));
                record.setBillstatus(row.getString("billstatus"));
                record.setSourcesys(row.getString("sourcesys"));
                record.setSourcetype(row.getString("sourcetype"));
                record.setBookedate(row.getDate("bookeddate"));
                record.setBizdate(row.getDate("bizdate"));
                record.setEdescription(row.getString("edescription"));
                record.setCurrency(row.getLong("currency"));
                record.setAssgrp(row.getLong(context.getVoucherAssistAlias()));
                // The record keeps the scheme's master id and the code of its transaction type.
                record.setReconscheme(scheme.get().getMasterId());
                record.setRelevanceType(scheme.get().getTransactionType().getTransactionType());
                // Every new record starts with status "0".
                record.setStatus("0");
                record.setCreatetime(now);
                records.add(record);
            }
        }
        return records;
    }

    /** The voucher entry's assist group of the context's side. */
    static String assgrpField(AbstractPullRecordContext context) {
        // VoucherSyncIdQuery calls this too, so finding entries and building records read the same
        // assist group.
        return context.isPullAccData() ? "entries.assgrp" : "entries.maincfassgrp";
    }

    /**
     * The internal org the flex field's value in the assist values resolves to, or 0 when there is
     * none or it is the book's own org.
     */
    static Long getOpOrg(AbstractPullRecordContext context, String flex, String assvals) {
        // The assvals JSON is keyed by flex field. A null assvals, or a missing key, gives a null
        // value, which becomes 0 on the next line.
        Long assistValue = assvals == null ? null : JSONObject.parseObject(assvals).getLong(flex);
        Long opOrg = assistValue == null ? 0L : context.getInternalBizOrg(flex, assistValue);
        // equals compares the boxed Long values, whereas == would compare references. For example,
        // with book org 100, a resolved org of 100 gives 0 and 200 gives 200.
        return opOrg.equals(context.getOrgId()) ? 0L : opOrg;
    }
}
