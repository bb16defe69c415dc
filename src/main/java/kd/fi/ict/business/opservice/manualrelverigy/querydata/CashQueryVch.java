/*
 * Queries the ict_relcfrecord entity for cash records that still await write-off and matching, and
 * turns each row into a map keyed by the names the grid uses. getQFilters builds the shared
 * conditions from autoParam: own and opposite org, book type, period, currency, scheme, open
 * status and bill status, plus any extra filters. getRelRecordIds and compile() use these
 * conditions, while compile(List) and compileSelectRows select by id alone. Rows are mapped either
 * by convertToTableValueList, which also looks up assistant-group text and starts current amounts
 * at zero, or by manualSaveToTableValueList, which carries over the amounts already entered for
 * the selected records.
 */
package kd.fi.ict.business.opservice.manualrelverigy.querydata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ict.entity.RecordManualVo;
import kd.fi.ict.service.BillParamService;

/**
 * 凭证查询
 *
 */
public class CashQueryVch extends AbstractQueryVch {
    private static final Log LOGGER = LogFactory.getLog(CashQueryVch.class);

    /**
     * 现金参与核销与勾对的表字段
     *
     * @return 字段
     */
    private String getRelCashrecordSelectProperties() {
        // Builds the comma-separated column list shared by all three detail queries. Both row
        // converters read these names, so a column dropped here must also be dropped from them.
        // cashflowitem.masterid is read only by manualSaveToTableValueList, and remark only by
        // convertToTableValueList.
        StringBuilder sb = new StringBuilder();
        sb.append("id").append(",");
        sb.append("edescription").append(",");
        sb.append("vouchertype").append(",");
        sb.append("bizdate").append(",");
        sb.append("bookeddate").append(",");
        sb.append("billno").append(",");
        sb.append("voucherid").append(",");
        sb.append("voucherentry").append(",");
        sb.append("vchcreator").append(",");
        sb.append("assgrp").append(",");
        sb.append("period").append(",");
        sb.append("org").append(",");
        sb.append("booktype").append(",");
        sb.append("oporg").append(",");
        sb.append("status").append(",");
        sb.append("createtime").append(",");
        sb.append("lastupdatetime").append(",");
        sb.append("dc").append(",");
        sb.append("baldc").append(",");
        sb.append("commonassgrp").append(",");
        sb.append("currency").append(",");
        sb.append("concurrency").append(",");
        sb.append("cashflowitem").append(",");
        sb.append("cashflowitem.masterid").append(",");
        sb.append("amtbal").append(",");
        sb.append("amt").append(",");
        sb.append("convertamt").append(",");
        sb.append("convertamtbal").append(",");
        sb.append("billstatus").append(",");
        sb.append("sourcesys").append(",");
        sb.append("isnextperiod").append(",");
        sb.append("remark");
        return sb.toString();
    }

    /**
     * 获取现金记录Id
     *
     * @return 现金记录Id
     */
    @Override
    public List<Long> getRelRecordIds() {
        // Only ids are fetched. Ordering by voucherid and then id, both descending, keeps the
        // entries of one voucher next to each other with the highest voucher id first, which is
        // the same order compile() and compile(List) return rows in.
        List<Long> vchIds = new ArrayList<>(16);
        List<QFilter> qFilters = getQFilters();
        // 按凭证排序
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), "ict_relcfrecord", "id",
                qFilters.toArray(new QFilter[0]), "voucherid desc, id desc")) {
            while (ds.hasNext()) {
                Row next = ds.next();
                vchIds.add(next.getLong("id"));
            }
        }
        return vchIds;
    }

    /**
     * 核销中 查出所有数据的建模
     *
     * @return 表格数据
     */
    @Override
    public List<Map<String, Object>> compile() {
        List<QFilter> qFilters = getQFilters();
        // The row count is capped at this threshold. With a threshold of 500 and 800 matching
        // records, only the first 500 in voucherid-then-id descending order are returned.
        int top = BillParamService.manualCheckEntryThresholdSize();
        try (DataSet ds = QueryServiceHelper.queryDataSet("", "ict_relcfrecord", getRelCashrecordSelectProperties(),
                qFilters.toArray(new QFilter[0]), "voucherid desc, id desc", top)) {
            return convertToTableValueList(ds);
        }
    }

    /**
     * 核销中 查出所有数据的建模
     *
     * @param relRecordIds 记录Id
     * @return 表格数据
     */
    @Override
    public List<Map<String, Object>> compile(List<Long> relRecordIds) {
        // Selects by id alone, without getQFilters, so the status and bill-status conditions are
        // not applied here. The rows come back sorted by voucher and id, not in the order of
        // relRecordIds.
        QFilter qfIds = new QFilter("id", "in", relRecordIds);
        try (DataSet ds = QueryServiceHelper.queryDataSet("", "ict_relcfrecord", getRelCashrecordSelectProperties(),
                qfIds.toArray(), "voucherid desc, id desc")) {
            return convertToTableValueList(ds);
        }
    }

    /**
     * 1.现金参与核销与勾对记录界面中选中的记录查询 主要为了初始化选中的分录。
     *
     * @param recordList 现金参与核销与勾对记录集合
     */
    @Override
    public List<Map<String, Object>> compileSelectRows(List<RecordManualVo> recordList) {
        LOGGER.info("开始查询ICT_RELACCTRECORD表, recordList:{}", SerializationUtils.toJsonString(recordList));
        // Record ids are taken from the selected VOs, and the amounts entered for each are matched
        // back by id in manualSaveToTableValueList. Sorting here is by voucherid only, with no id
        // tie-break.
        List<Long> relRecordIds = recordList.stream().map(RecordManualVo::getRecordId).collect(Collectors.toList());
        QFilter qfIds = new QFilter("id", "in", relRecordIds);
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), "ict_relcfrecord",
                getRelCashrecordSelectProperties(), qfIds.toArray(), "voucherid desc")) {
            return manualSaveToTableValueList(ds, recordList);
        }
    }

    /**
     * 查询待核销与勾对记录，并带出选中记录的勾对金额
     *
     * @param ds 查询结果集
     * @param recordList 选中的记录
     * @return 表格数据
     */
    private List<Map<String, Object>> manualSaveToTableValueList(DataSet ds, List<RecordManualVo> recordList) {
        List<Map<String, Object>> tableValueList = new ArrayList<>(10);
        // Builds one map per row with the same keys as convertToTableValueList, except that the
        // assistant group goes under assgrp instead of assgrp_cf, the cash flow item's masterid is
        // added, and remark and assgrp_txt are left out.
        for (Row row : ds) {
            Map<String, Object> tableValueMap = new HashMap<>(18);
            tableValueMap.put("sourcesys", row.getString("sourcesys"));
            tableValueMap.put("billno", row.getString("billno"));
            tableValueMap.put("bizdate", row.getDate("bizdate"));
            tableValueMap.put("vchdate", row.getDate("bookeddate"));
            tableValueMap.put("vchtype", row.getLong("vouchertype"));
            tableValueMap.put("vchdesc", row.getString("edescription"));
            tableValueMap.put("vchcreator", row.getString("vchcreator"));
            tableValueMap.put("relacctrecordid", row.getLong("id"));
            tableValueMap.put("voucherid", row.getLong("voucherid"));
            tableValueMap.put("voucherentry", row.getLong("voucherentry"));
            tableValueMap.put("vchperiod", row.getLong("period"));
            tableValueMap.put("assgrp", row.getLong("assgrp"));
            tableValueMap.put("cfitem", row.getLong("cashflowitem"));
            tableValueMap.put("entry_cash_dc", row.getString("dc"));
            tableValueMap.put("baldc", row.getString("baldc"));
            // The grid key currency holds the record's concurrency column and currencyloc holds
            // its currency column. getQFilters matches the chosen currency against concurrency
            // too.
            tableValueMap.put("currency", row.getLong("concurrency"));
            tableValueMap.put("currencyloc", row.getLong("currency"));
            tableValueMap.put("isnextperiod", row.getBoolean("isnextperiod"));
            tableValueMap.put("billstatus", row.getString("billstatus"));
            tableValueMap.put("masterid", row.getLong("cashflowitem.masterid"));
            // 待核销与勾对记录的原币、本位币金额
            BigDecimal amt = row.getBigDecimal("convertamt");
            BigDecimal amtloc = row.getBigDecimal("amt");
            BigDecimal amtbal = row.getBigDecimal("convertamtbal");
            BigDecimal amtballoc = row.getBigDecimal("amtbal");
            tableValueMap.put("oriamount", amt);
            tableValueMap.put("localcur", amtloc);
            tableValueMap.put("aoriamount", amt.subtract(amtbal));
            tableValueMap.put("alocalcur", amtloc.subtract(amtballoc));
            tableValueMap.put("noriamount", amtbal);
            tableValueMap.put("nlocalcur", amtballoc);
            // 初始化选中的分录
            for (RecordManualVo recordManualVo : recordList) {
                if (recordManualVo.getRecordId().equals(row.getLong("id"))) {
                    tableValueMap.put("taoriamount", recordManualVo.getTaoriamount());
                    tableValueMap.put("tlocalcur", recordManualVo.getTlocalcur());
                }
            }
            tableValueList.add(tableValueMap);
        }
        return tableValueList;
    }

    /**
     * 过滤条件
     *
     * @return 过滤条件
     */
    private List<QFilter> getQFilters() {
        // Each autoParam id goes through Long.valueOf before it is compared with its column, and
        // the list is passed to the query as one filter array.
        List<QFilter> qFilters = new ArrayList<>(4);
        qFilters.add(new QFilter("org", "=", Long.valueOf(autoParam.getOwnorgId())));
        qFilters.add(new QFilter("oporg", "=", Long.valueOf(autoParam.getOppoorgId())));
        qFilters.add(new QFilter("booktype", "=", Long.valueOf(autoParam.getBooktypeId())));
        qFilters.add(new QFilter("period", "=", Long.valueOf(autoParam.getPeriodId())));
        qFilters.add(new QFilter("concurrency", "=", Long.valueOf(autoParam.getCurrencyId())));
        qFilters.add(new QFilter("reconscheme", "=", Long.valueOf(autoParam.getSchemeId())));
        // 待核销与勾对
        qFilters.add(new QFilter("status", "in", new String[]{"0", "1"}));
        qFilters.add(new QFilter("billstatus", "in", new String[]{"A", "B"}));
        // 附加过滤条件
        if (autoParam.getExtFilters().size() > 0) {
            qFilters.addAll(autoParam.getExtFilters());
        }
        return qFilters;
    }

    /**
     * 转行勾对预览返回体
     *
     * @param dataSet 查询结果集
     * @return 表格数据
     */
    private List<Map<String, Object>> convertToTableValueList(DataSet dataSet) {
        // 需要查 辅助项
        Set<Long> assgrpIds = new HashSet<>(10);
        // The assistant group ids are collected while the rows are built, so their text can be
        // fetched in one lookup after the loop rather than once per row.
        List<Map<String, Object>> tableValueList = new ArrayList<>(10);
        for (Row row : dataSet) {
            Map<String, Object> tableValueMap = new HashMap<>(18);
            tableValueMap.put("sourcesys", row.getString("sourcesys"));
            tableValueMap.put("billno", row.getString("billno"));
            tableValueMap.put("bizdate", row.getDate("bizdate"));
            tableValueMap.put("vchdate", row.getDate("bookeddate"));
            tableValueMap.put("vchtype", row.getLong("vouchertype"));
            tableValueMap.put("vchdesc", row.getString("edescription"));
            tableValueMap.put("vchcreator", row.getString("vchcreator"));
            tableValueMap.put("relacctrecordid", row.getLong("id"));
            tableValueMap.put("voucherid", row.getLong("voucherid"));
            tableValueMap.put("voucherentry", row.getLong("voucherentry"));
            tableValueMap.put("vchperiod", row.getLong("period"));
            tableValueMap.put("assgrp_cf", row.getLong("assgrp"));
            tableValueMap.put("cfitem", row.getLong("cashflowitem"));
            tableValueMap.put("entry_cash_dc", row.getString("dc"));
            tableValueMap.put("baldc", row.getString("baldc"));
            tableValueMap.put("currency", row.getLong("concurrency"));
            tableValueMap.put("currencyloc", row.getLong("currency"));
            tableValueMap.put("isnextperiod", row.getBoolean("isnextperiod"));
            tableValueMap.put("billstatus", row.getString("billstatus"));
            // 待核销与勾对记录的原币、本位币金额
            BigDecimal amt = row.getBigDecimal("convertamt");
            BigDecimal amtloc = row.getBigDecimal("amt");
            BigDecimal amtbal = row.getBigDecimal("convertamtbal");
            BigDecimal amtballoc = row.getBigDecimal("amtbal");
            tableValueMap.put("oriamount", amt);
            tableValueMap.put("localcur", amtloc);
            tableValueMap.put("aoriamount", amt.subtract(amtbal));
            tableValueMap.put("alocalcur", amtloc.subtract(amtballoc));
            tableValueMap.put("noriamount", amtbal);
            tableValueMap.put("nlocalcur", amtballoc);
            // 当前勾对金额初始为零
            tableValueMap.put("taoriamount", BigDecimal.ZERO);
            tableValueMap.put("tlocalcur", BigDecimal.ZERO);
            tableValueMap.put("remark", row.getString("remark"));
            tableValueList.add(tableValueMap);
            // Duplicate ids collapse in the set, so ten rows sharing one group add a single entry
            // to the lookup.
            assgrpIds.add(row.getLong("assgrp"));
        }
        // 辅助项 文本
        Map<Long, String> assgrpDescByAssgrpId = getAssgrpDescByAssgrpId(assgrpIds);
        for (Map<String, Object> map : tableValueList) {
            map.put("assgrp_txt", assgrpDescByAssgrpId.get(map.get("assgrp_cf")));
        }
        return tableValueList;
    }
}
