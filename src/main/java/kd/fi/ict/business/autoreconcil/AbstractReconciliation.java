/*
 * Base of the automatic reconciliation and the no-difference audit of cash-flow relation records.
 * Both read the open records (status 0/1) of the condition's two sides with the subclass's SQL:
 * getIdSqlSelect, with the condition bound, gives the vouchers, and getBatchExecSql (getSqlSelect
 * plus the voucher ids) their records through queryRelRecord. The automatic run groups the records
 * with queryAmtGroup and lets the rule pair them with checkSingle and compareAmt; the audit takes
 * all of them when their open balances net to zero. Each matched set becomes a check bill
 * (buildRecEntity), and the bills are saved and their records closed (updateRecordSql) in one
 * transaction.
 */
package kd.fi.ict.business.autoreconcil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ict.business.autoreconcil.regulation.OneToOneRule;
import kd.fi.ict.business.autoreconcil.util.BuildCrossRecordUtils;
import kd.fi.ict.business.bean.AutoCondition;
import kd.fi.ict.business.bean.NoDiffAuditParam;
import kd.fi.ict.business.bean.RelCFRecord;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.handle.ProgressResult;
import kd.fi.ict.business.nodiffaudit.INoDiffAuditService;
import kd.fi.ict.common.GenBillNoHelper;

public abstract class AbstractReconciliation implements IAutoReconciliation, INoDiffAuditService {

    private static final DBRoute ROUTE = DBRoute.of("fi");
    private static final int BATCH_SIZE = 1000;

    // Vouchers whose records went into a bill (filled by buildRecEntity).
    protected Set<Long> checkVchIds = new HashSet<>();

    protected ProgressContext dataSynContext;

    private AutoCondition autoCondition;

    @Override
    public void setDataSynContext(ProgressContext progressContext) {
        this.dataSynContext = progressContext;
    }

    public AutoCondition getAutoCondition() {
        return autoCondition;
    }

    @Override
    public ProgressResult autoProcess(AutoCondition autoCondition) {
        this.autoCondition = autoCondition;
        List<RelRecord> thisRecords = new ArrayList<>();
        List<RelRecord> oppRecords = new ArrayList<>();
        queryOpenRecords(thisRecords, oppRecords);
        LinkedHashMap<BigDecimal, List<Long>> thisAmtGroup = new LinkedHashMap<>();
        LinkedHashMap<BigDecimal, List<Long>> oppAmtGroup = new LinkedHashMap<>();
        thisRecords.forEach(r -> queryAmtGroup(r, thisAmtGroup));
        oppRecords.forEach(r -> queryAmtGroup(r, oppAmtGroup));
        Map<String, List<RelRecord>> matched = new OneToOneRule(this).match(thisRecords, oppRecords, thisAmtGroup, oppAmtGroup);
        int closed = saveCheckBills(matched);
        return new ProgressResult(true, ResManager.loadKDString("生成勾对单%1$s张，勾对记录%2$s条。", "AbstractReconciliation_0",
                "fi-ict-business", matched.size(), closed));
    }

    @Override
    public ProgressResult auditProcess(NoDiffAuditParam param) {
        this.autoCondition = new AutoCondition(List.of(param.getOrgId()), param.getBookTypeId(), List.of(param.getOpOrgId()),
                param.getPeriodId(), param.getSchemeId(), param.getCurrencyId());
        List<RelRecord> thisRecords = new ArrayList<>();
        List<RelRecord> oppRecords = new ArrayList<>();
        queryOpenRecords(thisRecords, oppRecords);
        // An org paired with itself reads the same records on both sides: each counts once.
        Map<Long, RelRecord> records = new LinkedHashMap<>();
        BigDecimal diff = BigDecimal.ZERO;
        for (RelRecord record : thisRecords) {
            records.put(record.getId(), record);
            diff = diff.add(signedAmt(record, true));
        }
        for (RelRecord record : oppRecords) {
            if (records.putIfAbsent(record.getId(), record) == null) {
                diff = diff.add(signedAmt(record, false));
            }
        }
        if (records.isEmpty() || diff.signum() != 0) {
            return new ProgressResult(false, ResManager.loadKDString("%1$s条未勾对记录的差额为%2$s，未做无差异勾稽。",
                    "AbstractReconciliation_1", "fi-ict-business", records.size(), diff.stripTrailingZeros().toPlainString()));
        }
        String billNo = GenBillNoHelper.genNumbers(1)[0];
        saveCheckBills(Map.of(billNo, new ArrayList<>(records.values())));
        return new ProgressResult(true, ResManager.loadKDString("%1$s条记录无差异，生成勾对单%2$s。", "AbstractReconciliation_2",
                "fi-ict-business", records.size(), billNo));
    }

    /**
     * The SQL of getSqlSelect for the open records of the given vouchers; the ids are written into
     * the text, because queryRelRecord runs it without parameters.
     */
    protected String getBatchExecSql(List<Object> ids) {
        return getSqlSelect() + "where fstatus in ('0','1') and fvoucherid in (" + Joiner.on(',').join(ids) + ")";
    }

    // Splits the open records of the condition into this side (org -> opposite org) and the other.
    private void queryOpenRecords(List<RelRecord> thisRecords, List<RelRecord> oppRecords) {
        AutoCondition cond = autoCondition;
        List<Object> params = new ArrayList<>(List.of(cond.getBookTypeId(), cond.getPeriodId(), cond.getSchemeId(), cond.getCurrencyId()));
        String thisSide = "forgid in (" + marks(cond.getOrgIds(), params) + ") and foporgid in (" + marks(cond.getOpOrgIds(), params) + ")";
        String oppSide = "forgid in (" + marks(cond.getOpOrgIds(), params) + ") and foporgid in (" + marks(cond.getOrgIds(), params) + ")";
        // Cash-flow records hold the scheme's currency in fconcurrencyid.
        String sql = getIdSqlSelect() + " where fbooktypeid = ? and fperiodid = ? and fschemeid = ? and fconcurrencyid = ?"
                + " and fstatus in ('0','1') and ((" + thisSide + ") or (" + oppSide + "))";
        List<Object> vchIds = DB.query(ROUTE, sql, params.toArray(), rs -> {
            List<Object> ids = new ArrayList<>();
            try {
                while (rs.next()) {
                    ids.add(rs.getLong(1));
                }
            } catch (SQLException e) {
                throw new KDException(e, BosErrorCode.sQL, e.getMessage());
            }
            return ids;
        });
        for (List<Object> batch : Lists.partition(vchIds, BATCH_SIZE)) {
            for (RelRecord record : queryRelRecord(batch)) {
                // A voucher may also hold records of other org pairs, schemes or currencies.
                if (!cond.getPeriodId().equals(record.getPeriod()) || !cond.getSchemeId().equals(record.getReconscheme())
                        || !cond.getCurrencyId().equals(((RelCFRecord) record).getConcurrency())) {
                    continue;
                }
                if (cond.getOrgIds().contains(record.getOrg()) && cond.getOpOrgIds().contains(record.getOporg())) {
                    thisRecords.add(record);
                }
                if (cond.getOpOrgIds().contains(record.getOrg()) && cond.getOrgIds().contains(record.getOporg())) {
                    oppRecords.add(record);
                }
            }
        }
    }

    private static String marks(List<Long> values, List<Object> params) {
        params.addAll(values);
        return String.join(",", Collections.nCopies(values.size(), "?"));
    }

    // The open converted balance, which the bill verifies and closes, times its direction sign as
    // compareAmt counts it: 'b' is + on this side and - on the other.
    private static BigDecimal signedAmt(RelRecord record, boolean thisSide) {
        RelCFRecord cf = (RelCFRecord) record;
        String dc = cf.getDc();
        if ("i".equals(dc)) {
            dc = "1";
        } else if ("o".equals(dc)) {
            dc = "-1";
        } else if ("b".equals(dc)) {
            dc = thisSide ? "1" : "-1";
        }
        return cf.getConvertamtbal().multiply(BuildCrossRecordUtils.toBigDecimalByDc(dc));
    }

    // Builds one bill per set, then saves the bills and closes their records together.
    private int saveCheckBills(Map<String, List<RelRecord>> sets) {
        List<DynamicObject> bills = new ArrayList<>(sets.size());
        List<Long> recordIds = new ArrayList<>();
        sets.forEach((billNo, records) -> bills.add(buildRecEntity(records, billNo, autoCondition, recordIds)));
        if (bills.isEmpty()) {
            return 0;
        }
        try (TXHandle tx = TX.requiresNew()) {
            try {
                SaveServiceHelper.save(bills.toArray(new DynamicObject[0]));
                DB.execute(ROUTE, updateRecordSql(Joiner.on(',').join(recordIds)), new Object[]{new Timestamp(System.currentTimeMillis())});
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
        return recordIds.size();
    }

    protected abstract void queryAmtGroup(RelRecord relRecord, HashMap<BigDecimal, List<Long>> amtGroup);

    protected abstract List<RelRecord> queryRelRecord(List<Object> relRecordIds);

    public abstract boolean checkSingle(RelRecord thisDyObj, RelRecord oppoDyObj);

    public abstract boolean compareAmt(RelRecord thisDyObj, RelRecord oppoDyObj);

    protected abstract String getIdSqlSelect();

    protected abstract String getSqlSelect();

    protected abstract String updateRecordSql(String ids);

    public abstract String getNotifyRelationTable();

    public abstract String getOppNotifyRelationTable();

    protected abstract DynamicObject buildRecEntity(List<RelRecord> record, String billNo, AutoCondition autoCondition, List<Long> recordParam);
}
