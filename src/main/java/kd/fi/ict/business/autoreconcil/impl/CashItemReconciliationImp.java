/*
 * Reconciles cash-flow-item records stored in t_ict_relcfrecord. The inherited reconciliation flow
 * takes its SQL from getIdSqlSelect and getSqlSelect, and queryRelRecord loads the rows as
 * RelCFRecord objects. Those records are grouped by converted balance and candidate pairs are
 * checked with checkSingle and compareAmt. buildRecEntity turns a matched set into an
 * ict_check_cash_record bill and collects the record ids, and updateRecordSql closes those
 * records. Every RelRecord handed to these methods is cast to RelCFRecord, so only records built
 * by queryRelRecord may pass through.
 */
package kd.fi.ict.business.autoreconcil.impl;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ict.business.autoreconcil.AbstractReconciliation;
import kd.fi.ict.business.autoreconcil.util.BuildCrossRecordUtils;
import kd.fi.ict.business.bean.AutoCondition;
import kd.fi.ict.business.bean.RelCFRecord;
import kd.fi.ict.business.bean.RelRecord;

public class CashItemReconciliationImp extends AbstractReconciliation {

    private static final Log logger = LogFactory.getLog(CashItemReconciliationImp.class);

    @Override
    protected void queryAmtGroup(RelRecord relRecord, HashMap<BigDecimal, List<Long>> amtGroup) {
        // The cast assumes the record came from queryRelRecord; any other RelRecord subtype throws
        // ClassCastException here.
        RelCFRecord relCfRecord = (RelCFRecord) relRecord;
        // BigDecimal map keys compare with equals, and equals includes scale, so 100.0 and 100.00
        // land in separate groups. Entries with an equal converted balance collect their voucher
        // entry ids in one shared list.
        List<Long> vchEntryIds = amtGroup.get(relCfRecord.getConvertamtbal());
        if (Objects.nonNull(vchEntryIds)) {
            vchEntryIds.add(relRecord.getVoucherEntryId());
        } else {
            vchEntryIds = new ArrayList<>(1);
            vchEntryIds.add(relRecord.getVoucherEntryId());
            amtGroup.put(relCfRecord.getConvertamtbal(), vchEntryIds);
        }
    }

    @Override
    protected List<RelRecord> queryRelRecord(List<Object> relRecordIds) {
        // Rows are read with the inherited getBatchExecSql for the given ids. A SQLException while
        // reading is rethrown as a KDException with the SQL error code, so the caller never
        // receives a partial list.
        return DB.query(DBRoute.of("fi"), getBatchExecSql(relRecordIds), rs -> {
            List<RelRecord> records = new ArrayList<>();
            try {
                while (rs.next()) {
                    RelCFRecord record = new RelCFRecord();
                    // JDBC getLong yields 0 for a SQL NULL column, while the getBigDecimal amount
                    // columns yield null.
                    record.setId(rs.getLong("fid"));
                    record.setVoucherEntryId(rs.getLong("fvoucherentry"));
                    record.setVoucherId(rs.getLong("fvoucherid"));
                    record.setBillno(rs.getString("fnumber"));
                    record.setCashFlowItem(rs.getLong("fcashflowitemid"));
                    record.setAccounttable(rs.getLong("faccounttableid"));
                    record.setAssgrp(rs.getLong("fassgrpid"));
                    record.setCommonAssgrp(rs.getString("fcommonassgrp"));
                    record.setConvertamt(rs.getBigDecimal("fconvertamt"));
                    record.setConvertamtbal(rs.getBigDecimal("fconvertamtbal"));
                    record.setConcurrency(rs.getLong("fconcurrencyid"));
                    record.setCurrency(rs.getLong("fcurrencyid"));
                    record.setAmt(rs.getBigDecimal("famt"));
                    record.setAmtbal(rs.getBigDecimal("famtbal"));
                    record.setPeriod(rs.getLong("fperiodid"));
                    record.setOrg(rs.getLong("forgid"));
                    record.setOporg(rs.getLong("foporgid"));
                    record.setDc(rs.getString("fdc"));
                    record.setBaldc(rs.getString("fbaldc"));
                    record.setBookedate(rs.getDate("fbookeddate"));
                    record.setEdescription(rs.getString("fedescription"));
                    record.setReconscheme(rs.getLong("fschemeid"));
                    Date date = rs.getDate("fbizdate");
                    record.setBizdate(date);
                    // The business date is kept both as a Date and as the long value from
                    // BuildCrossRecordUtils.toLongByDate.
                    record.setBizDateInt(BuildCrossRecordUtils.toLongByDate(date));
                    records.add(record);
                }
                return records;
            } catch (SQLException e) {
                throw new KDException(e, BosErrorCode.sQL, String.format("Error:%s", e.getMessage()));
            }
        });
    }

    /**
     * <p>同一组织时校验双方现金流量项目是否一致</p>
     *
     * @param thisDyObj 本方
     * @param oppoDyObj 对方
     * @return 是否通过校验
     */
    @Override
    public boolean checkSingle(RelRecord thisDyObj, RelRecord oppoDyObj) {
        // Records from different organizations always pass. Only when both sides share an org must
        // their cash flow item ids be equal; for example, org 10 against org 10 with items 5 and 6
        // fails.
        if (thisDyObj.getOrg().equals(oppoDyObj.getOrg())) {
            return ((RelCFRecord) thisDyObj).getCashFlowItem().equals(((RelCFRecord) oppoDyObj).getCashFlowItem());
        }
        return true;
    }

    @Override
    public boolean compareAmt(RelRecord thisDyObj, RelRecord oppoDyObj) {

        // Direction is read from the dc field, not from baldc. The code 'i' becomes '1' and 'o'
        // becomes '-1', and any other code is left unchanged.
        long thisConCurrencyId = ((RelCFRecord) thisDyObj).getConcurrency();
        BigDecimal thisConAmt = ((RelCFRecord) thisDyObj).getConvertamt();
        String thisBalDc = ((RelCFRecord) thisDyObj).getDc();
        if ("i".equals(thisBalDc)) {
            thisBalDc = "1";
        } else if ("o".equals(thisBalDc)) {
            thisBalDc = "-1";
        }
        long oppoConCurrencyId = ((RelCFRecord) oppoDyObj).getConcurrency();
        BigDecimal oppoConAmt = ((RelCFRecord) oppoDyObj).getConvertamt();
        String oppoBalDc = ((RelCFRecord) oppoDyObj).getDc();
        if ("i".equals(oppoBalDc)) {
            oppoBalDc = "1";
        }
        if ("o".equals(oppoBalDc)) {
            oppoBalDc = "-1";
        }
        // 借贷方符号相反，按正负进行重新赋值
        if ("b".equals(thisBalDc) && "b".equals(oppoBalDc)) {
            thisBalDc = "1";
            oppoBalDc = "-1";
        } else if ("b".equals(thisBalDc) || "b".equals(oppoBalDc)) {
            return false;
        }
        // Each converted amount is multiplied by the factor that toBigDecimalByDc returns for its
        // direction code, so a matching pair has to cancel out.
        BigDecimal thisConBal = thisConAmt.multiply(BuildCrossRecordUtils.toBigDecimalByDc(thisBalDc));
        BigDecimal oppoConBal = oppoConAmt.multiply(BuildCrossRecordUtils.toBigDecimalByDc(oppoBalDc));

        //所选查询数据币别都相同&&金额不等于0&&同币别同方向的数据的差为0，则可以生成勾对单
        if (thisConCurrencyId == oppoConCurrencyId && thisConBal.compareTo(BigDecimal.ZERO) != 0 && thisConBal.add(oppoConBal).compareTo(BigDecimal.ZERO) == 0) {
            return true;
        }
        return false;
    }


    @Override
    protected String getIdSqlSelect() {
        // Selects each voucher id once; this statement carries no where clause of its own.
        return "select distinct fvoucherid from t_ict_relcfrecord";
    }

    @Override
    protected String getSqlSelect() {
        // The column names must stay in step with the ones read in queryRelRecord. The trailing
        // space keeps any text appended directly after the table name separated from it.
        return "select fid,fvoucherentry,fvoucherid,fnumber,fcashflowitemid " +
                ",faccounttableid,fassgrpid,fcommonassgrp," +
                "fconvertamt,fconvertamtbal," +
                "fconcurrencyid,famt,famtbal,fcurrencyid," +
                "fperiodid,forgid,foporgid,fdc,fbaldc," +
                "fbookeddate,fbizdate,fedescription,fschemeid from t_ict_relcfrecord ";
    }


    @Override
    protected String updateRecordSql(String ids) {
        // Closes the listed records by setting status '2' and zeroing both balances. The ids are
        // spliced into the in list as text, and the caller must bind the single placeholder for
        // the update time.
        return String.format("update t_ict_relcfrecord set fstatus = '2', flastupdatetime=?, famtbal=0, fconvertamtbal=0 where fid in (%s)", ids);
    }


    @Override
    public String getNotifyRelationTable() {
        return "t_gl_cfnotice_logentry";
    }

    @Override
    public String getOppNotifyRelationTable() {
        return "t_gl_cfnotice_oplogentry";
    }

    @Override
    protected DynamicObject buildRecEntity(List<RelRecord> record, String billNo, AutoCondition autoCondition, List<Long> recordParam) {
        // Builds one bill head of type ict_check_cash_record, then adds one entry per record in
        // list order.
        DynamicObject dt = BuildCrossRecordUtils.buildHead("ict_check_cash_record", autoCondition, billNo);
        DynamicObjectCollection entries = dt.getDynamicObjectCollection("entryentity");
        DynamicObjectType entryType = entries.getDynamicObjectType();
        for (int i = 0; i < record.size(); i++) {
            RelCFRecord re = (RelCFRecord) record.get(i);
            DynamicObject entry = new DynamicObject(entryType);
            entry.set("relrecordid", re.getId());
            entry.set("desc", re.getEdescription());
            entry.set("org", re.getOrg());
            entry.set("voucherentry", re.getVoucherEntryId());
            entry.set("voucherid", re.getVoucherId());
            // Each voucher id is also added to the inherited checkVchIds, so building a bill has
            // this side effect beyond the object it returns.
            checkVchIds.add(re.getVoucherId());
            entry.set("voucherno", re.getBillno());
            entry.set("concurrency", re.getConcurrency());
            entry.set("cashflowitem", re.getCashFlowItem());
            entry.set("convertamt", re.getConvertamt());
            entry.set("assgrp", re.getAssgrp());
            entry.set("dc", re.getDc());
            entry.set("bookeddate", re.getBookedate());
            entry.set("opporg", re.getOporg());
            // The still-open balances are copied into the verify fields and the entry balances are
            // set to zero, matching what updateRecordSql writes to the source rows.
            entry.set("convertamtverify", re.getConvertamtbal());
            entry.set("convertamtbal", BigDecimal.ZERO);
            entry.set("amtverify",re.getAmtbal());
            entry.set("amt",re.getAmt());
            entry.set("amtbal",BigDecimal.ZERO);
            entry.set("currency",re.getCurrency());
            entries.add(entry);
            // recordParam is an output list: the caller gets back every record id placed in the
            // bill.
            recordParam.add(re.getId());
        }
        return dt;
    }
}
