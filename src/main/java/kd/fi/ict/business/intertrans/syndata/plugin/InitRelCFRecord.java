/*
 * Builds opening cash-flow reconciliation records for one account book from the cash-flow balances
 * of its start period, and logs the cash-flow items that produced no record. importBalance first
 * groups the group reconciliation scheme entries by the internal flex field they use. It expands
 * each configured item into its leaf items, then queries balances once per flex field and streams
 * the rows into batches of up to 1000. Each batch resolves flex-field values to opposing
 * organisations, turns non-zero balances into RelCFRecord rows and saves them. A shared set starts
 * with every queried item and loses an item once a record is saved for it; whatever remains is
 * logged as a failure at the end.
 */
package kd.fi.ict.business.intertrans.syndata.plugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.bd.helper.CashFlowItemHelper;
import kd.fi.bd.util.DebugTrace;
import kd.fi.ict.accsys.AccountBookInfo;
import kd.fi.ict.business.bean.RelCFRecord;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.business.intertrans.utils.PullDataLogUtils;
import kd.fi.ict.util.AccountServiceHelper;
import kd.fi.ict.util.PermissonType;
import kd.fi.ict.util.RelTransInitUtils;

public class InitRelCFRecord extends CFRelRecord {
    /**
     * Immutable description of one leaf cash-flow item as a scheme entry configures it. It is
     * built in getLeafCashFlowItemVO and looked up by item ID when balance rows are read and when
     * failure messages are written.
     */
    static class CashFlowItemVO {
        /**
         * 现金流量项目ID
         */
        private final long cfItemId;
        /**
         * 现金流量项目名称
         */
        private final String cfItemName;
        /**
         * 校验方案ID
         */
        private final long verifySchemaMasterId;
        /**
         * 关联交易类型
         */
        private final String transactionType;
        /**
         * 内部单位辅助属性
         */
        private final String internalFlexField;
        /**
         * 内部单位辅助属性值来源
         */
        private final String valueSource;

        public CashFlowItemVO(long cfItemId, String cfItemName, long verifySchemaMasterId,
                              String transactionType, String internalFlexField, String valueSource) {
            this.cfItemId = cfItemId;
            this.cfItemName = cfItemName;
            this.verifySchemaMasterId = verifySchemaMasterId;
            this.transactionType = transactionType;
            this.internalFlexField = internalFlexField;
            this.valueSource = valueSource;
        }

        static CashFlowItemVO of(long cfItemId, String cfItemName, long verifySchemaMasterId,
                                 String transactionType, String internalFlexField,
                                 String valueSource) {
            return new CashFlowItemVO(cfItemId, cfItemName, verifySchemaMasterId,
                    transactionType, internalFlexField, valueSource);
        }
    }

    /**
     * Immutable holder for one balance row. It carries the two amounts whose difference is the
     * opening balance, and the flex-field value that later resolves to the opposing organisation.
     */
    static class CfItemBalanceVO {
        /**
         * 现金流量项目ID
         */
        private final long cfItemId;
        /**
         * 现金流量项目借贷方向
         */
        private final String cfItemDc;
        /**
         * 币别
         */
        private final long currencyId;
        /**
         * 本年累计金额
         */
        private final BigDecimal yearAmount;
        /**
         * 本期发生额
         */
        private final BigDecimal amount;
        /**
         * 现金流量项目VO
         */
        private final CashFlowItemVO cfItemVO;
        /**
         * 内部辅助单位值
         */
        private final long interAssgrpValue;


        public CfItemBalanceVO(long cfItemId, String cfItemDc, long currencyId,
                               BigDecimal yearAmount, BigDecimal amount,
                               CashFlowItemVO cfItemVO, long interAssgrpValue) {
            this.cfItemId = cfItemId;
            this.cfItemDc = cfItemDc;
            this.currencyId = currencyId;
            this.yearAmount = yearAmount;
            this.amount = amount;
            this.cfItemVO = cfItemVO;
            this.interAssgrpValue = interAssgrpValue;
        }

        static CfItemBalanceVO of(long cfItemId, String cfItemDc, long currencyId,
                                  BigDecimal yearAmount, BigDecimal amount,
                                  CashFlowItemVO cfItemVO, long interAssgrpValue) {
            return new CfItemBalanceVO(cfItemId, cfItemDc, currencyId, yearAmount, amount, cfItemVO, interAssgrpValue);
        }
    }

    public InitRelCFRecord(FilterParam param, ProgressContext dataSynCtx) {
        super(param, dataSynCtx);
    }

    @Override
    protected String importBalance(AccountBookInfo accountBook, DynamicObject[] verifySchemaLst) {
        long orgId = accountBook.getOrgId();
        long bookstypeId = accountBook.getBookTypeId();
        // The period's ID selects the item version in the leaf lookup and the balance period in
        // the query, and its name and begin date go onto the records and messages.
        DynamicObject periodDyn = getPeriodByDate(accountBook);
        long curPeriodId = periodDyn.getLong("id");
        // 根据辅助属性分组
        Map<String, DynamicObject> cfItemLongNumMap = new HashMap<>(16);
        Map<String, Map<String, DynamicObject>> assgrpGroup
                = assgrpGroup(verifySchemaLst, cfItemLongNumMap);
        // 查询叶子现金流量项目数据
        Map<Long, CashFlowItemVO> cfItemVOMap = getLeafCashFlowItemVO(orgId,
                curPeriodId, cfItemLongNumMap, assgrpGroup);
        // <辅助属性字段, Set<现金流量项目ID>>
        Map<String, Set<Long>> flexFieldToCfItemIds = cfItemVOMap.entrySet().stream()
                .collect(Collectors.groupingBy(entry -> entry.getValue().internalFlexField,
                        HashMap::new,
                        Collectors.mapping(Map.Entry::getKey,
                                Collectors.toCollection(() -> new HashSet<>(8)))));

        DynamicObject orgDyn = BusinessDataServiceHelper.loadSingleFromCache(orgId,
                "bos_org", "name");
        // 对账初始余额(组织：%1$s；期间：%2$s)。
        String description = ResManager.loadKDString("对账初始余额(组织：%1$s；期间：%2$s)。",
                "InitRelCFRecord_1", "fi-ict-business",
                orgDyn.getString("name"), periodDyn.getString("name"));
        Set<Long> failCfItemIds = new HashSet<>(10);
        for (Map.Entry<String, Set<Long>> entry : flexFieldToCfItemIds.entrySet()) {
            String internalFlexField = entry.getKey();
            Set<Long> cfItemIds = new HashSet<>(entry.getValue());
            // Every item is counted as failed until saveInitData writes at least one record for it
            // and removes it from this set.
            failCfItemIds.addAll(cfItemIds);
            // 查询现金流量余额
            try (DataSet dataSet = RelTransInitUtils.queryCFBalance(orgId,
                    bookstypeId, curPeriodId, internalFlexField, cfItemIds)) {
                batchBuildCfItemRecord(dataSet, accountBook, periodDyn, cfItemVOMap,
                        description, failCfItemIds);
            }
        }
        // This runs only after every field is processed, so an item saved under any field is
        // excluded and only items with no saved row are logged.
        saveInitFailData(orgId, bookstypeId, cfItemVOMap, failCfItemIds, periodDyn.getString("name"));
        // Always returns null here; results are reported only through the saved records and the
        // pull log.
        return null;
    }

    /**
     * 分批构建现金流量对账初始化数据&保存现金流量对账初始化数据
     * @param dataSet 现金流量余额查询结果
     * @param bookInfo 账簿
     * @param periodDyn 启用期间
     * @param cfItemVOMap 现金流量项目VO
     * @param description 描述
     * @param failCfItemIds 对账失败的数据
     */
    private void batchBuildCfItemRecord(DataSet dataSet, AccountBookInfo bookInfo,
                                        DynamicObject periodDyn,
                                        Map<Long, CashFlowItemVO> cfItemVOMap,
                                        String description,
                                        Set<Long> failCfItemIds) {
        // <辅助属性值来源, Map<辅助属性值, 对方组织>>
        Map<String, Map<Long, Long>> interAssgrpMap = new HashMap<>(32);
        List<CfItemBalanceVO> cfBalanceVOList = new ArrayList<>(32);
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            // Every returned cfitem must be a key of cfItemVOMap, because the next line
            // dereferences the VO without a check.
            long cfItemId = Long.parseLong(row.get("cfitem").toString());
            CashFlowItemVO cfItemVO = cfItemVOMap.get(cfItemId);
            // The flex field name also serves as the column name holding the internal-unit value
            // for this row.
            long interAssgrpValue = Long.parseLong(row.get(cfItemVO.internalFlexField).toString());

            // The opposing organisation is left null as a placeholder. Values are grouped by value
            // source so that completeInterAssgrpMap can resolve each source's values together
            // before any record is built.
            interAssgrpMap.computeIfAbsent(cfItemVO.valueSource, x -> new HashMap<>(32))
                    .put(interAssgrpValue, null);

            cfBalanceVOList.add(CfItemBalanceVO.of(cfItemId, (String) row.get("cfitem.direction"),
                    Long.parseLong(String.valueOf(row.get("currency"))),
                    new BigDecimal(row.get("yearamount").toString()),
                    new BigDecimal(row.get("amount").toString()), cfItemVO, interAssgrpValue));
            // Saves every 1000 rows to bound memory. Both the list and the map are reset so that
            // each batch resolves only its own flex-field values.
            if (cfBalanceVOList.size() >= 1000) {
                saveInitData(cfBalanceVOList, interAssgrpMap, bookInfo, periodDyn,
                        description, failCfItemIds);
                cfBalanceVOList.clear();
                interAssgrpMap = new HashMap<>(32);
            }
        }
        // Flushes the last partial batch; an empty dataset saves nothing.
        if (cfBalanceVOList.size() > 0) {
            saveInitData(cfBalanceVOList, interAssgrpMap, bookInfo, periodDyn,
                    description, failCfItemIds);
            cfBalanceVOList.clear();
        }
    }

    /**
     * 保存现金流量对账初始化数据
     */
    private void saveInitData(List<CfItemBalanceVO> cfBalanceVOList,
                              Map<String, Map<Long, Long>> interAssgrpMap,
                              AccountBookInfo bookInfo, DynamicObject periodDyn,
                              String description, Set<Long> failCfItemIds) {
        // 补充辅助属性值对应基础资料信息
        completeInterAssgrpMap(interAssgrpMap);
        List<RelRecord> recordLst = new ArrayList<>(32);
        Date createTime = TimeServiceHelper.now();
        // One ID is generated per balance row and picked by position. Rows skipped below leave
        // their IDs unused.
        long[] ids = DB.genLongIds("t_ict_relcfrecord", cfBalanceVOList.size());
        for (int i = 0; i < cfBalanceVOList.size(); i++) {
            CfItemBalanceVO cfBalanceVO = cfBalanceVOList.get(i);
            RelCFRecord record = new RelCFRecord();
            CashFlowItemVO cfItemVO = cfBalanceVO.cfItemVO;
            // This is null when completeInterAssgrpMap found no organisation for the value; the
            // check below then skips the row.
            Long opOrg = interAssgrpMap.get(cfItemVO.valueSource)
                    .get(cfBalanceVO.interAssgrpValue);
            record.setOporg(opOrg);
            record.setOrg(bookInfo.getOrgId());
            // The opening balance is the year-to-date amount minus the current-period amount. For
            // example, a yearamount of 500 and an amount of 120 give 380 carried into the period.
            BigDecimal beginAmt = cfBalanceVO.yearAmount.subtract(cfBalanceVO.amount);
            // A row is dropped when its opening balance is zero, when it has no opposing
            // organisation (null or 0), or when the opposing organisation is the book's own
            // organisation. Dropped rows keep their item in failCfItemIds.
            if (beginAmt.compareTo(BigDecimal.ZERO) == 0
                    || null == record.getOporg()
                    || record.getOporg() == 0L
                    || record.getOrg().equals(record.getOporg())) {
                continue;
            }
            // The single generated ID fills both the voucher ID and the voucher entry ID.
            long vchId = ids[i];
            record.setVoucherId(vchId);
            record.setVoucherEntryId(vchId);
            record.setDc(cfBalanceVO.cfItemDc);
            record.setAmt(beginAmt);
            record.setAmtbal(beginAmt);
            record.setConcurrency(cfBalanceVO.currencyId);
            // The record is not converted, so the converted amount and the converted balance equal
            // the original amount.
            record.setConvert(false);
            record.setConvertamt(beginAmt);
            record.setConvertamtbal(beginAmt);
            record.setOrg(bookInfo.getOrgId());
            record.setBooktype(bookInfo.getBookTypeId());
            record.setCreatetime(createTime);
            record.setAccounttable(bookInfo.getAccountTableId());
            record.setCurrency(cfBalanceVO.currencyId);
            record.setCashFlowItem(cfItemVO.cfItemId);
            // The period and the original period are both the start period, and both dates are its
            // begin date.
            Long curPeriodId = periodDyn.getLong("id");
            record.setPeriod(curPeriodId);
            record.setOri_period(curPeriodId);
            Date date = periodDyn.getDate("begindate");
            record.setBookedate(date);
            record.setBizdate(date);
            record.setStatus("0");
            record.setIsinitrecord("1");
            record.setEdescription(description);
            record.setRelevanceType(cfItemVO.transactionType);
            record.setReconscheme(cfItemVO.verifySchemaMasterId);
            recordLst.add(record);
            // One saved row is enough to clear an item, even if its other currencies or
            // counterparties were skipped.
            failCfItemIds.remove(cfItemVO.cfItemId);
        }
        // Only rows that passed the filter are saved; a batch where every row was skipped passes
        // an empty list.
        saveRelRecords(recordLst);
        recordLst.clear();
    }

    /**
     * 保存对账初始化失败异常
     */
    private void saveInitFailData(long orgId, long booksTypeId,
                                  Map<Long, CashFlowItemVO> cfItemVOMap,
                                  Set<Long> failCfItemIds, String periodName) {
        List<String> failMsgs = new ArrayList<>(failCfItemIds.size());
        for (Long failCfItemId : failCfItemIds) {
            // Every failed ID came from the keys of cfItemVOMap, so this lookup always finds a VO.
            CashFlowItemVO cfItemVO = cfItemVOMap.get(failCfItemId);
            // The same message is used for every leftover item, including items whose rows were
            // skipped only because the counterparty was unresolved or was the own organisation.
            String failMsg = ResManager.loadKDString("现金流量项目余额为0（现金流量项目名称：%1$s；期间：%2$s）。",
                    "InitRelCFRecord_0", "fi-ict-business", cfItemVO.cfItemName, periodName);
            failMsgs.add(failMsg);

            // Messages are written to the pull log in chunks of 1000, under the current user, with
            // an empty string and "2" as the fixed arguments.
            if (failMsgs.size() >= 1000) {
                PullDataLogUtils.insertPullAcctLog(getLogFormKey(),
                        Long.valueOf(RequestContext.get().getUserId()), orgId,
                        booksTypeId, "", "2", failMsgs);
                failMsgs.clear();
            }
        }
        if (failMsgs.size() > 0) {
            PullDataLogUtils.insertPullAcctLog(getLogFormKey(),
                    Long.valueOf(RequestContext.get().getUserId()), orgId,
                    booksTypeId, "", "2", failMsgs);
            failMsgs.clear();
        }
    }

    /**
     * 获取当前数据启用期间下所有现金流量项目叶子节点
     * @param orgId 组织
     * @param curPeriodId 启用期间ID
     * @param cfItemLongNumMap <现金流量项目长编码, 校验方案分录>
     * @param assgrpGroup <辅助属性, <现金流量项目长编码, 分录实体>>
     * @return <现金流量项目ID, 现金流量项目VO>
     */
    private static Map<Long, CashFlowItemVO> getLeafCashFlowItemVO(long orgId,
            long curPeriodId, Map<String, DynamicObject> cfItemLongNumMap,
                                                                   Map<String, Map<String, DynamicObject>> assgrpGroup) {
        DebugTrace.action(() -> log.info("AbstractRelCFRecord.getLeafCashFlowItemVO:cfItemLongNumMap:{}, assgrpGroup:{}",
                    cfItemLongNumMap, assgrpGroup));
        Map<Long, CashFlowItemVO> cfItemVOMap = new HashMap<>(32);
        // Leaf items are looked up once per flex field, using only the long numbers configured
        // under that field.
        for (Map.Entry<String, Map<String, DynamicObject>> assgrpMapEntry : assgrpGroup.entrySet()) {
            Set<String> longnumbers = assgrpMapEntry.getValue().keySet();
            // <现金流量项目根节点编码, Map<现金流量项目ID, 现金流量项目名称>>
            Map<String, Map<Long, String>> rootCfItemNumToAcct =
                    getChildrenIdsByCfItemNumber(orgId, curPeriodId, longnumbers);
            DebugTrace.action(() -> log.info("AbstractRelCFRecord.getLeafCashFlowItemVO:rootCfItemNumToAcct:{}",
                    rootCfItemNumToAcct));
            for (Map.Entry<String, Map<Long, String>> mapEntry : rootCfItemNumToAcct.entrySet()) {
                for (Map.Entry<Long, String> entry : mapEntry.getValue().entrySet()) {
                    Long cfItemId = entry.getKey();
                    String cfItemName = entry.getValue();
                    String internalFlexField = assgrpMapEntry.getKey();
                    // 集团校验方案分录信息
                    DynamicObject verifySchEntryDyn = cfItemLongNumMap.get(mapEntry.getKey());
                    String valueSource = verifySchEntryDyn.getString("interiorassgrp.valuesource.number");
                    // The entry's parent is the scheme itself, which supplies the master ID and
                    // the transaction type.
                    DynamicObject verifySchemaDyn = (DynamicObject) verifySchEntryDyn.getParent();
                    long verifySchMasterId = verifySchemaDyn.getLong("masterid");
                    DebugTrace.action(() -> log.info("AbstractRelCFRecord.getLeafCashFlowItemVO:cfItemVOMap:{}",
                            cfItemVOMap));
                    // A leaf reached from two flex-field groups or two roots keeps whichever VO is
                    // put last.
                    cfItemVOMap.put(cfItemId,
                            CashFlowItemVO.of(cfItemId, cfItemName, verifySchMasterId,
                                    verifySchemaDyn.getString("transactiontype"),
                                    internalFlexField,valueSource));
                }
            }
        }
        DebugTrace.action(() -> log.info("AbstractRelCFRecord.getLeafCashFlowItemVO:cfItemVOMap:{}", cfItemVOMap));
        return cfItemVOMap;
    }

    /**
     * 辅助属性分组
     * @param verifySchemaLst 集团校验方案
     * @param cfItemLongNumMap 收集<现金流量项目长编码, 校验方案分录>
     */
    private Map<String, Map<String, DynamicObject>> assgrpGroup(DynamicObject[] verifySchemaLst,
                                                                Map<String, DynamicObject> cfItemLongNumMap) {
        // <辅助属性, <现金流量项目长编码, 分录实体>>
        Map<String, Map<String, DynamicObject>> assgrpGroup
                = new HashMap<>(16);

        for (DynamicObject verifyScheme : verifySchemaLst) {
            // Only scheme entries are read here; the scheme header is reached later through
            // getParent.
            DynamicObjectCollection verifyEntitys = verifyScheme.getDynamicObjectCollection("entryentity");
            for (DynamicObject verifyEntity : verifyEntitys) {
                // The entry field comes from getSchemaItemField. Entries with no item selected are
                // skipped and never produce records.
                DynamicObject item = verifyEntity.getDynamicObject(getSchemaItemField());
                if (Objects.isNull(item)) {
                    continue;
                }
                DynamicObject interiorassgrp = verifyEntity.getDynamicObject("interiorassgrp");
                // Entries are grouped by the flex field of their internal assistant group, which
                // also names the balance column read later.
                String flexfield = interiorassgrp.getString("flexfield");

                // If two entries configure the same long number, the later one wins here and in
                // cfItemLongNumMap.
                assgrpGroup.computeIfAbsent(flexfield, x -> new HashMap<>(8))
                        .put(item.getString("longnumber"), verifyEntity);
                cfItemLongNumMap.put(item.getString("longnumber"), verifyEntity);
            }
        }
        return assgrpGroup;
    }

    /**
     * 获取现金流量项目记录
     *
     * @param orgId        组织
     * @param curPeriodId  当前期间
     * @param cfItemLongNums 现金流量项目长编码
     */
    public static Map<String, Map<Long, String>> getChildrenIdsByCfItemNumber(
            long orgId, long curPeriodId, Set<String> cfItemLongNums) {
        // Restricts the query to cash-flow items visible to the organisation, and then to leaves
        // only.
        QFilter filters = BaseDataServiceHelper.getBaseDataFilter("gl_cashflowitem", orgId);
        //叶子节点
        filters.and(new QFilter("isleaf", "=", true));
        // Up to 30 long numbers become an OR of prefix filters. Above that, no long-number filter
        // is added, every leaf of the organisation is read, and non-matching leaves are dropped by
        // the segment match below.
        boolean largeNumSelected = cfItemLongNums.size() > 30;
        if (!largeNumSelected) {
            cfItemLongNums.stream()
                    .map(num -> new QFilter("longnumber", "like", num + "%"))
                    .reduce(QFilter::or)
                    .ifPresent(filters::and);
        }
        // Maps each configured item's own number, the last "@" segment, to its full long number.
        // For example, "01@0102" is keyed by "0102".
        Map<String, String> cfItemNumMap = new HashMap<>(cfItemLongNums.size());
        for (String cfItemLongNum : cfItemLongNums) {
            String[] split = cfItemLongNum.split("@");
            cfItemNumMap.put(split[split.length - 1], cfItemLongNum);
        }
        Set<String> subNumbers = new HashSet<>(cfItemLongNums.size());
        // <现金流量项目根节点编码, Map<现金流量项目ID, 现金流量项目名称>>
        Map<String, Map<Long, String>> rootCfItemNumToAcct = new HashMap<>(10);
        // Only the numbers of matching leaves are collected; names and IDs come from the versioned
        // load that follows.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(AccountServiceHelper.class.getName(), "gl_cashflowitem", "id,number,name", filters.toArray(), null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                String number = row.getString("number");
                subNumbers.add(number);
            }
        }
        // Loads the item versions valid for the organisation and period, so the IDs and names
        // match the start period.
        Map<String, kd.fi.bd.business.vo.CashFlowItemVO> longNumberItemVOMap = CashFlowItemHelper.loadForVersion(subNumbers.toArray(new String[0]), orgId, curPeriodId);
        for (Map.Entry<String, kd.fi.bd.business.vo.CashFlowItemVO> itemVOEntry : longNumberItemVOMap.entrySet()) {
            kd.fi.bd.business.vo.CashFlowItemVO flowItemVO = itemVOEntry.getValue();
            // The leaf's long number is walked from the root down, segment by segment. For
            // example, with "01" and "01@0102" both configured, the leaf "01@0102@010201" matches
            // "01" first.
            String[] cfItemNums = flowItemVO.getLongNumber().split("@");
            for (String cfItemNum : cfItemNums) {
                String prefixCfItemNum = cfItemNumMap.get(cfItemNum);
                if (Objects.nonNull(prefixCfItemNum)) {
                    rootCfItemNumToAcct.computeIfAbsent(prefixCfItemNum, x -> new HashMap<>(16))
                            .put(flowItemVO.getId(), flowItemVO.getName());
                    // Only the first, outermost configured ancestor claims the leaf, so a leaf is
                    // filed under one root at most.
                    break;
                }
            }
        }
        return rootCfItemNumToAcct;
    }


    @Override
    protected PermissonType getPermissonType() {
        return PermissonType.JTNBJYINIT;
    }

}
