/*
 * Queries ict_relacctrecord rows within the manual relation parameters and turns each row into a
 * map of table values for display or matching. getQFilters builds the shared scope filter from
 * autoParam, so init must have run first. getRelRecordIds returns only ids, compile() returns a
 * capped set of full rows, compile(ids) reloads given ids, and compileSelectRows merges amounts
 * chosen on selected rows. Every row passes through toTableValueMap, which renames columns and
 * derives related and unrelated amounts. The two compile methods also add assist-group text
 * through the base class helper.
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
 * 查询关联服务记账表
 */
public class AccountQueryVch extends AbstractQueryVch {
    private static final Log logger = LogFactory.getLog(AccountQueryVch.class);

    /**
     * 获取查询关联服务记账表所有 字段
     */
    private String getRelAcctrecordSelectProperties() {

        // Column list shared by every full-row query. toTableValueMap reads these exact names,
        // including account.masterid, so a column dropped here leaves that read without data.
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
        sb.append("accounttable").append(",");
        sb.append("oporg").append(",");
        sb.append("status").append(",");
        sb.append("createtime").append(",");
        sb.append("lastupdatetime").append(",");
        sb.append("dc").append(",");
        sb.append("baldc").append(",");
        sb.append("commonassgrp").append(",");
        sb.append("currency").append(",");
        sb.append("account").append(",");
        sb.append("account.masterid").append(",");
        sb.append("amtbal").append(",");
        sb.append("amtballoc").append(",");
        sb.append("amt").append(",");
        sb.append("amtloc").append(",");
        sb.append("currencyloc").append(",");
        sb.append("isnextperiod").append(",");
        sb.append("billstatus").append(",");
        sb.append("sourcesys").append(",");
        sb.append("localrate").append(",");
        sb.append("remark");
        return sb.toString();
    }

    /**
     * 查询待匹配记录的所有ID
     *
     * @return 待匹配记录的ID
     */
    @Override
    public List<Long> getRelRecordIds() {
        // Unlike compile(), no row cap is applied, so every id in scope is returned, ordered by
        // voucherid descending.
        List<Long> vchIds = new ArrayList<>(16);
        List<QFilter> qFilters = getQFilters();


        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(),
                "ict_relacctrecord", "id", qFilters.toArray(new QFilter[]{}), "voucherid desc")) {

            while (ds.hasNext()) {
                Row next = ds.next();
                vchIds.add(next.getLong("id"));
            }

        }

        return vchIds;
    }

    /**
     * 查询待匹配的服务记账表，只查询前n条
     *
     * @return 关联服务记账表记录集合
     */
    @Override
    public List<Map<String, Object>> compile() {

        List<QFilter> qFilters = getQFilters();
        // Row cap read from the bill parameters; matching rows beyond it are not loaded, and the
        // descending voucherid order decides which rows are kept.
        int top = BillParamService.manualCheckEntryThresholdSize();

        // 查询数据
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(),
                "ict_relacctrecord", getRelAcctrecordSelectProperties(), qFilters.toArray(new QFilter[]{}), "voucherid desc", top)) {

            // Conversion happens inside the try block so that all rows are read before the dataset
            // is closed.
            return convertToTableValueList(ds);

        }

    }

    /**
     * 查询待进行自动匹配操作的关联服务记账表记录TableValueList
     *
     * @param relRecordIds 参与自动匹配的关联服务记账表的Id
     * @return 待匹配记录的TableValueList 列表
     */
    @Override
    public List<Map<String, Object>> compile(List<Long> relRecordIds) {
        logger.info("开始查询ICT_RELACCTRECORD联查GL_VOUCHER, orgId:{}", autoParam.getOwnorgId());
        // Filters on the given ids only; the scope conditions of getQFilters are not applied here,
        // so each given id is loaded whatever its org, period or status.
        QFilter qfIds = new QFilter("id", "in", relRecordIds);
        // 查询数据
        List<Map<String, Object>> tableValueList;

        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(),
                "ict_relacctrecord", getRelAcctrecordSelectProperties(),
                qfIds.toArray(), "voucherid desc"
        )) {
            tableValueList = convertToTableValueList(ds);
        }

        logger.info("查询ICT_RELACCTRECORD联查GL_VOUCHER完毕 , orgId:{}", autoParam.getOwnorgId());
        return tableValueList;
    }

    /**
     * 查询选中行关联服务记账表数据
     *
     * @param recordList 选中行记录
     * @return 待匹配记录的TableValueList 列表
     */
    @Override
    public List<Map<String, Object>> compileSelectRows(List<RecordManualVo> recordList) {
        logger.info("开始查询ICT_RELACCTRECORD表, recordList:{}", SerializationUtils.toJsonString(recordList));

        // Only the ids go into the query. The chosen amounts stay on the RecordManualVo objects
        // and are merged back by id after the rows are read.
        List<Long> relRecordIds = recordList.stream().map(RecordManualVo::getRecordId).collect(Collectors.toList());
        QFilter qfIds = new QFilter("id", "in", relRecordIds);
        // 查询数据
        List<Map<String, Object>> tableValueList;
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(),
                "ict_relacctrecord", getRelAcctrecordSelectProperties(),
                qfIds.toArray(), "voucherid desc")) {
            // Unlike convertToTableValueList, this path adds no assgrp_txt, and rows start without
            // zeroed selected amounts.
            tableValueList = manualSaveToTableValueList(ds, recordList);
        }
        logger.info("完成查询ICT_RELACCTRECORD表, recordList:{}", SerializationUtils.toJsonString(recordList));
        return tableValueList;
    }

    /**
     * 手动保存列表数据
     *
     * @return List<Map < String Object>>
     */
    private List<Map<String, Object>> manualSaveToTableValueList(DataSet ds, List<RecordManualVo> recordList) {
        // Every row is compared against every selected record. A row whose id has no matching
        // record gets no taoriamount or tlocalcur entry at all.
        List<Map<String, Object>> tableValueList = new ArrayList<>(10);
        for (Row row : ds) {
            Map<String, Object> tableValueMap = toTableValueMap(row);

            for (RecordManualVo recordManualVo : recordList) {
                // Compares the record id with the row's Long id by equals; if two records share an
                // id, the later one's amounts overwrite the earlier.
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
     * 参数转化
     *
     * @return Map<String, Object>
     */
    private Map<String, Object> toTableValueMap(Row row) {
        // Renames source columns to the table's keys; for example, bookeddate becomes vchdate,
        // edescription becomes vchdesc, dc becomes entrydc, period becomes vchperiod and id
        // becomes relacctrecordid.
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
        tableValueMap.put("account", row.getLong("account"));
        tableValueMap.put("entrydc", row.getString("dc"));
        tableValueMap.put("baldc", row.getString("baldc"));
        tableValueMap.put("currency", row.getLong("currency"));
        tableValueMap.put("currencyloc", row.getLong("currencyloc"));
        tableValueMap.put("isnextperiod", row.getBoolean("isnextperiod"));
        tableValueMap.put("localrate", row.getBigDecimal("localrate"));
        tableValueMap.put("billstatus", row.getString("billstatus"));
        tableValueMap.put("masterid", row.getLong("account.masterid"));

        BigDecimal amt = row.getBigDecimal("amt");
        BigDecimal amtloc = row.getBigDecimal("amtloc");

        BigDecimal amtbal = row.getBigDecimal("amtbal");
        BigDecimal amtballoc = row.getBigDecimal("amtballoc");

        // 原始金额 | 本位币金额 | 已关联原始金额 | 已关联本位币金额 | 未关联原始金额 | 未关联本位币金额
        tableValueMap.put("oriamount", amt);
        tableValueMap.put("localcur", amtloc);
        // Related amounts are the total minus the open balance. For example, amt 100 and amtbal 30
        // give oriamount 100, aoriamount 70 and noriamount 30; the local-currency trio is derived
        // the same way from amtloc and amtballoc.
        tableValueMap.put("aoriamount", amt.subtract(amtbal));
        tableValueMap.put("alocalcur", amtloc.subtract(amtballoc));
        tableValueMap.put("noriamount", amtbal);
        tableValueMap.put("nlocalcur", amtballoc);
        tableValueMap.put("remark", row.getString("remark"));
        return tableValueMap;
    }

    /**
     * 查询条件
     *
     * @return List<QFilter>
     */
    private List<QFilter> getQFilters() {
        // Each condition is added as a separate filter, so all must hold: own and opposite org,
        // book type, currency, period and scheme from autoParam, plus the fixed status and
        // billstatus sets.
        List<QFilter> qFilters = new ArrayList<>(4);
        qFilters.add(new QFilter("org", "=", autoParam.getOwnorgId()));
        qFilters.add(new QFilter("oporg", "=", autoParam.getOppoorgId()));
        qFilters.add(new QFilter("booktype", "=", autoParam.getBooktypeId()));
        qFilters.add(new QFilter("currency", "=", autoParam.getCurrencyId()));
        qFilters.add(new QFilter("period", "=", autoParam.getPeriodId()));
        qFilters.add(new QFilter("reconscheme", "=", autoParam.getSchemeId()));
        qFilters.add(new QFilter("status", "in", new String[]{"0", "1"}));
        qFilters.add(new QFilter("billstatus", "in", new String[]{"A", "B"}));
        // Extra filters are appended unchanged. size() is called on the result of getExtFilters,
        // so it must never return null.
        if (autoParam.getExtFilters().size() > 0) {
            qFilters.addAll(autoParam.getExtFilters());
        }
        return qFilters;
    }

    /**
     * 将查询结果转为列表数据，并补充核算维度描述
     */
    private List<Map<String, Object>> convertToTableValueList(DataSet dataSet) {
        List<Map<String, Object>> tableValueList = new ArrayList<>(10);
        // A set, so each group id is passed to the description lookup only once, however many rows
        // share it.
        Set<Long> assgrpIds = new HashSet<>(10);
        for (Row row : dataSet) {
            Map<String, Object> tableValueMap = toTableValueMap(row);
            // Freshly queried rows start with zero selected amounts; compileSelectRows fills these
            // from the chosen records instead.
            tableValueMap.put("taoriamount", BigDecimal.ZERO);
            tableValueMap.put("tlocalcur", BigDecimal.ZERO);
            tableValueList.add(tableValueMap);
            assgrpIds.add(row.getLong("assgrp"));
        }
        // assgrpId - assgrpName
        Map<Long, String> assgrpDescByAssgrpId = getAssgrpDescByAssgrpId(assgrpIds);
        for (Map<String, Object> map : tableValueList) {
            // 取得核算维度描述
            map.put("assgrp_txt", assgrpDescByAssgrpId.get(map.get("assgrp")));
        }
        return tableValueList;
    }
}
