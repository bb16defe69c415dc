/*
 * Builds initial intercompany reconciliation records from the opening balances of the current
 * period. importBalance reads the verification schemes for the book's current account table,
 * groups the configured account long numbers by internal flex field, and expands them to leaf
 * accounts. It then queries balances once per flex field. Each balance row becomes an
 * AcctBalanceVO, and these are flushed in batches of 1000 to saveInitData, which resolves opposing
 * orgs through interAssgrpMap and saves RelAcctRecord objects. A shared failAcctIds set starts
 * with every queried account and loses each account that yields a saved record; whatever remains
 * is logged at the end.
 */
package kd.fi.ict.business.intertrans.syndata.plugin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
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
import kd.bos.ext.fi.accountref.AccountRefUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.fi.bd.business.BDGLServiceFactory;
import kd.fi.bd.interfaces.service.IAccountQueryService;
import kd.fi.bd.util.DebugTrace;
import kd.fi.ict.accsys.AccountBookInfo;
import kd.fi.ict.business.bean.RelAcctRecord;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.business.intertrans.utils.PullDataLogUtils;
import kd.fi.ict.constant.GLField;
import kd.fi.ict.util.PermissonType;
import kd.fi.ict.util.RelTransInitUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 往来账初始勾稽记录
 */
public class InitRelAcctRecord extends AcctRelRecord {

    /**
     * One service instance is shared by all instances of this class and is used only by the static
     * leaf-account query in getChildrenIdsByAcctNumber.
     */
    private static final IAccountQueryService accountService = (IAccountQueryService) BDGLServiceFactory.getService(IAccountQueryService.class);


    /**
     * Passes the filter and progress context straight to the superclass; this class keeps no
     * instance state of its own.
     */
    public InitRelAcctRecord(FilterParam param, ProgressContext dataSynCtx) {
        super(param, dataSynCtx);
    }

    /**
     * Returns null on every path; results leave only through saveRelRecords and the fail log,
     * never through the return value.
     */
    @Override
    protected String importBalance(AccountBookInfo accountBook, DynamicObject[] verifySchemaLst) {
        long orgId = accountBook.getOrgId();
        long bookstypeId = accountBook.getBookTypeId();
        // The period found here fixes the account table, the balance period and the record dates
        // for the whole run.
        DynamicObject periodDyn = getPeriodByDate(accountBook);
        long curPeriodId = periodDyn.getLong("id");
        // 当前会计期间的科目表
        long curAccountTableId = AccountRefUtils.getCurPeriodAccountTableId(orgId, bookstypeId, curPeriodId);

        // 用于保存科目的公允取值方式用于后续取公允的价值来源
        Map<String, DynamicObject> acctLongNumMap = new HashMap<>(16);
        // 当前子系统科目表下的核算项目、核算项目类别、大于1个核算项目
        Map<Pair<Long, String>, Map<String, DynamicObject>> acctTableAndAssgrpGroup = acctTableAndAssgrpGroup(verifySchemaLst, curAccountTableId, acctLongNumMap);

        // 所有核算维度下的所有末级科目
        Map<Long, AccountVO> acctVOMap = getLeafAccountVO(orgId, curPeriodId, curAccountTableId, acctLongNumMap, acctTableAndAssgrpGroup);
        // 组织为取值范围的内部核算维度的核算项目id=科目id。
        // key： 内部核算维度
        // value： 核算维度所勾稽的科目
        Map<String, Set<Long>> flexFieldToAcctIds = acctVOMap.entrySet().stream()
                .collect(Collectors.groupingBy(entry -> entry.getValue().internalFlexField,
                        HashMap::new, Collectors.mapping(Map.Entry::getKey,
                                Collectors.toCollection(() -> new HashSet<>(8)))
                ));

        // The org name loaded here goes into one description string that every record of this run
        // shares.
        DynamicObject orgDyn = BusinessDataServiceHelper.loadSingleFromCache(orgId, "bos_org", "name");
        // 初始化客组织模拟对冲往来账目时，往来库单据摘要
        String description = ResManager.loadKDString("对账初始余额（组织：%1$s；期间：%2$s）。",
                "InitRelAcctRecord_1", "fi-ict-business",
                new Object[]{orgDyn.getString("name"), periodDyn.getString("name")});
        // The lambda is handed to DebugTrace.action; the log line renders both maps through the
        // toString methods of the VOs below.
        DebugTrace.action(() -> log.info("InitRelAcctRecord.importBalance:" +
                        "orgId:{},bookstypeId:{},curAccountTableId:{},curPeriodId:{}, flexFieldToAcctIds:{}, acctVOMap:{}",
                orgId, bookstypeId, curAccountTableId, curPeriodId, flexFieldToAcctIds, acctVOMap));
        // 处理科目余额数据的结果
        Set<Long> failAcctIds = new HashSet<>(10);
        // Each flex field needs its own balance query, because the opposing item is read from a
        // column named after that field.
        for (Map.Entry<String, Set<Long>> entry : flexFieldToAcctIds.entrySet()) {
            String internalFlexField = entry.getKey();
            Set<Long> acctIds = new HashSet<>(entry.getValue());
            // Accounts are marked failed before the query, so an account with no balance row, or
            // with only skipped rows, stays in the set.
            failAcctIds.addAll(acctIds);
            // try-with-resources closes the DataSet even if building or saving records throws.
            try (DataSet dataSet = RelTransInitUtils.queryAcctBalance(orgId, bookstypeId,
                    curAccountTableId, curPeriodId, internalFlexField, acctIds)
            ) {
                batchBuildAcctRecord(dataSet, accountBook, periodDyn, acctVOMap, description, failAcctIds);
            }
        }

        // 处理失败数据
        saveInitFailData(orgId, bookstypeId, acctVOMap, failAcctIds);

        return null;
    }

    /**
     * Streams the balance DataSet and buffers rows, flushing every 1000 to saveInitData so memory
     * stays bounded. interAssgrpMap is replaced after each flush, so each batch resolves only the
     * items it holds.
     */
    private void batchBuildAcctRecord(DataSet dataSet,
                                      AccountBookInfo bookInfo, DynamicObject periodDyn,
                                      Map<Long, AccountVO> acctVOMap, String description,
                                      Set<Long> failAcctIds) {
        Map<String, Map<Long, Long>> interAssgrpMap = new HashMap<>(32);
        List<AcctBalanceVO> acctBalanceVOList = new ArrayList<>(32);
        while (dataSet.hasNext()) {
            Row row = dataSet.next();
            Long acctId = row.getLong("account");
            AccountVO accountVO = acctVOMap.get(acctId);
            // The column name is the account's internal flex field, so the value read is the
            // internal item id that later maps to the opposing org.
            Long interAssgrpValue = row.getLong(accountVO.internalFlexField);

            // Values are left null as placeholders; saveInitData fills them through
            // completeInterAssgrpMap before reading them. Repeated item ids collapse into one key
            // per value source.
            interAssgrpMap.computeIfAbsent(accountVO.valueSource, x -> new HashMap<>(32))
                    .put(interAssgrpValue, null);
            acctBalanceVOList.add(
                    AcctBalanceVO.of(
                            acctId, row.getString("account.dc"), row.getLong("currency"),
                            row.getBigDecimal("beginfor"), row.getBigDecimal("beginlocal"),
                            accountVO, interAssgrpValue
                    ));
            // Example: 2500 rows flush at 1000 and at 2000, and the remaining 500 go out after the
            // loop.
            if (acctBalanceVOList.size() >= 1000) {
                saveInitData(acctBalanceVOList, interAssgrpMap, bookInfo, periodDyn, description,
                        failAcctIds);
                acctBalanceVOList.clear();
                interAssgrpMap = new HashMap<>(32);
            }
        }
        // Flushes the final batch of fewer than 1000 rows; skipped when the DataSet had no rows at
        // all.
        if (acctBalanceVOList.size() > 0) {
            saveInitData(acctBalanceVOList, interAssgrpMap, bookInfo, periodDyn, description,
                    failAcctIds);
            acctBalanceVOList.clear();
        }
    }


    /**
     * Turns one batch of balances into RelAcctRecord objects and saves them. Rows with a zero
     * foreign balance, or without a usable opposing org, are skipped and leave their account in
     * failAcctIds.
     */
    private void saveInitData(List<AcctBalanceVO> acctBalanceVOList,
                              Map<String, Map<Long, Long>> interAssgrpMap,
                              AccountBookInfo bookInfo, DynamicObject periodDyn,
                              String description, Set<Long> failAcctIds) {
        // Must run before the loop, because the opposing org lookup below reads the values this
        // call fills in.
        completeInterAssgrpMap(interAssgrpMap);

        List<RelRecord> recordLst = new ArrayList<>(32);
        Date createTime = TimeServiceHelper.now();
        // The records carry the period's account table, the one whose accounts and balances were
        // read.
        long curAccountTableId = AccountRefUtils.getCurPeriodAccountTableId(bookInfo.getOrgId(),
                bookInfo.getBookTypeId(), periodDyn.getLong("id"));
        // One id per row is reserved up front and picked by index, so the ids of skipped rows go
        // unused; the same id serves as both voucher id and voucher entry id.
        long[] ids = DB.genLongIds("t_ict_relacctrecord", acctBalanceVOList.size());
        for (int i = 0; i < acctBalanceVOList.size(); i++) {
            AcctBalanceVO acctBalanceVO = acctBalanceVOList.get(i);
            RelAcctRecord record = new RelAcctRecord();
            AccountVO accountVO = acctBalanceVO.accountVO;
            Long opOrg = interAssgrpMap.get(accountVO.valueSource)
                    .get(acctBalanceVO.interAssgrpValue);
            // Org and opposing org must be set before validator, which compares them.
            record.setOporg(opOrg);
            record.setOrg(bookInfo.getOrgId());
            // 原币金额
            BigDecimal beginFor = acctBalanceVO.beginFor.multiply(
                    new BigDecimal(acctBalanceVO.acctDc));
            // When the amount is non-zero, validator also writes amt and amtbal, and the rate
            // below reads amt.
            boolean validator = validator(beginFor, record);
            if (!validator) {
                continue;
            }
            long vchId = ids[i];
            record.setVoucherId(vchId);
            record.setVoucherEntryId(vchId);
            // 本位币金额
            BigDecimal beginLocal = acctBalanceVO.beginLocal.multiply(
                    new BigDecimal(acctBalanceVO.acctDc));
            record.setAmtloc(beginLocal);
            record.setAmtballoc(beginLocal);
            // 汇率  直接反算， 可能存在精度问题
            BigDecimal rate = record.getAmt().compareTo(BigDecimal.ZERO) != 0 ?
                    record.getAmtloc().divide(record.getAmt(), 10, RoundingMode.HALF_UP) : BigDecimal.ONE;
            record.setLocalrate(rate);
            record.setDc(acctBalanceVO.acctDc);
            record.setBaldc(acctBalanceVO.acctDc);
            record.setBooktype(bookInfo.getBookTypeId());
            record.setCreatetime(createTime);
            record.setAccounttable(curAccountTableId);
            record.setCurrency(acctBalanceVO.currencyId);
            record.setCurrencyloc(bookInfo.getBaseCurrencyId());
            record.setAccount(acctBalanceVO.acctId);
            // 期间
            Long curPeriodId = periodDyn.getLong("id");
            record.setPeriod(curPeriodId);
            record.setOri_period(curPeriodId);
            // Booking and business dates both take the period's begin date, so every initial
            // record sits at the start of the period.
            Date date = periodDyn.getDate("begindate");
            record.setBookedate(date);
            record.setBizdate(date);
            // 业务状态
            record.setStatus("0");
            // 是否初始数据 : 1-是
            record.setIsinitrecord("1");
            // 备注
            record.setEdescription(description);
            // 往来账目关联的核算项目类别的业务类型
            record.setRelevanceType(accountVO.transactionType);
            // 业务配置的对账范围
            record.setReconscheme(accountVO.verifySchemaMasterId);

            recordLst.add(record);
            // Only a record that was actually built clears its account, and one built record among
            // several currency rows is enough to clear it.
            failAcctIds.remove(acctBalanceVO.acctId);
        }
        // 记录中有可能由于科目本期科目期初为0而所有跳过，则这里的lst可能为空
        saveRelRecords(recordLst);
        recordLst.clear();
    }

    /**
     * 日志记录没有科目期初的科目
     *
     * @param orgId           组织id
     * @param acctBookTypeId  账簿类型id
     * @param acctVOMap       科目vo的map
     * @param failAcctIds    没有科目期初的科目
     */
    private void saveInitFailData(long orgId, long acctBookTypeId,
                                  Map<Long, AccountVO> acctVOMap, Set<Long> failAcctIds) {
        // Writes one message per remaining account, in chunks of 1000, tagged with the current
        // user id; nothing is written when the set is empty.
        List<String> failMsgs = new ArrayList<>(failAcctIds.size());
        for (Long failAcctId : failAcctIds) {
            // Every id in failAcctIds came from the keys of acctVOMap, so this lookup always finds
            // an entry.
            AccountVO accountVO = acctVOMap.get(failAcctId);
            String failMsg = ResManager.loadKDString("[%s]科目当前期间下，该科目余额为0。",
                    "InitRelAcctRecord_0", "fi-ict-business",
                    new Object[]{accountVO.acctName});
            failMsgs.add(failMsg);
            if (failMsgs.size() >= 1000) {
                PullDataLogUtils.insertPullAcctLog(getLogFormKey(),
                        Long.valueOf(RequestContext.get().getUserId()), orgId, acctBookTypeId,
                        "", "2", failMsgs);
                failMsgs.clear();
            }
        }
        // Writes the final chunk of fewer than 1000 messages.
        if (failMsgs.size() > 0) {
            PullDataLogUtils.insertPullAcctLog(getLogFormKey(),
                    Long.valueOf(RequestContext.get().getUserId()), orgId, acctBookTypeId,
                    "", "2", failMsgs);
            failMsgs.clear();
        }
    }

    /**
     * 获取符合往来核算勾稽方案的末级科目vo.保存其价值来源、核算项目，用于查询余额
     *
     * @param orgId                    组织id
     * @param curPeriodId              期间
     * @param curAccountTableId        科目表
     * @param acctLongNumMap           科目编码&科目勾稽的勾稽配置明细
     * @param acctTableAndAssgrpGroup  科目表/内部核算维度/以及勾稽科目编码，勾稽配置明细
     * @return key：科目id
     */
    private static Map<Long, AccountVO> getLeafAccountVO(long orgId,
                                                         long curPeriodId,
                                                         long curAccountTableId,
                                                         Map<String, DynamicObject> acctLongNumMap,
                                                         Map<Pair<Long, String>, Map<String, DynamicObject>> acctTableAndAssgrpGroup) {
        // 所有核算维度下的所有末级科目vo集合
        Map<Long, AccountVO> acctVOMap = new HashMap<>(32);
        // For each (table, flex field) group, expands its configured long numbers to leaf accounts
        // and builds one AccountVO per leaf. An account reached from several groups keeps only the
        // AccountVO put last.
        for (Map.Entry<Pair<Long, String>, Map<String, DynamicObject>> pairMapEntry : acctTableAndAssgrpGroup
                .entrySet()) {
            // 根据科目编码集合，查询被勾稽科目的本级及其下级科目ids
            Set<String> longnumbers = pairMapEntry.getValue().keySet();
            // 各级往来核算科目编码到其对应的末级科目map
            Map<String, Map<Long, String>> rootAcctNumToLeafAcct =
                    getChildrenIdsByAcctNumber(orgId, curAccountTableId, longnumbers, curPeriodId);

            for (Map.Entry<String, Map<Long, String>> mapEntry : rootAcctNumToLeafAcct.entrySet()) {
                for (Map.Entry<Long, String> entry : mapEntry.getValue().entrySet()) {
                    Long acctId = entry.getKey();
                    String acctName = entry.getValue();
                    // The flex field comes from the group key, not from the verify entry.
                    String internalFlexField = pairMapEntry.getKey().getValue();
                    // 科目取公允的值来源
                    // The verify entry comes from this flex field's group.
                    DynamicObject verifySchEntryDyn = pairMapEntry.getValue().get(mapEntry.getKey());
                    String valueSource = verifySchEntryDyn
                            .getString("interiorassgrp.valuesource.number");
                    // The verify entry's parent is the scheme document, which supplies the master
                    // id and the transaction type.
                    DynamicObject verifySchemaDyn = (DynamicObject) verifySchEntryDyn.getParent();
                    long verifySchMasterId = verifySchemaDyn.getLong("masterid");
                    acctVOMap.put(acctId, AccountVO.of(
                            acctId, acctName, verifySchMasterId,
                            verifySchemaDyn.getString("transactiontype"), internalFlexField,
                            valueSource));
                }
            }
        }
        return acctVOMap;
    }

    /**
     * 获取当前子系统科目表下的核算项目、核算项目类别、大于1个核算项目；
     *
     * @param verifySchemaLst 当前子系统往来核算方案的主单据
     * @param curAccountTableId 当前会计期间的科目表
     * @param acctLongNumMap 结果输出：保存科目的价值来源，用于后续获取公允的价值
     * @return acctTableAndAssgrpGroup
     */
    private Map<Pair<Long, String>, Map<String, DynamicObject>> acctTableAndAssgrpGroup(
            DynamicObject[] verifySchemaLst,
            long curAccountTableId, Map<String, DynamicObject> acctLongNumMap) {

        // Entries whose account table differs from the current period's are dropped, so every key
        // shares curAccountTableId and the grouping is in effect by flex field.
        Map<Pair<Long, String>, Map<String, DynamicObject>> acctTableAndAssgrpGroup = new HashMap<>(16);

        for (DynamicObject verifyScheme : verifySchemaLst) {
            // 勾稽方案 -> 核算项目类别勾稽明细子单据
            DynamicObjectCollection verifyEntitys = verifyScheme.getDynamicObjectCollection("entryentity");
            for (DynamicObject verifyEntity : verifyEntitys) {
                // 科目表
                long eAccountTableId = verifyEntity.getLong(GLField.id("e_accounttable"));
                if (curAccountTableId != eAccountTableId) {
                    continue;
                }
                DynamicObject interiorAssgrp = verifyEntity.getDynamicObject("interiorassgrp");
                // 核算项目
                String flexField = interiorAssgrp.getString("flexfield");
                // 科目选择器
                DynamicObject item = verifyEntity.getDynamicObject(getSchemaItemField());

                // If the same long number appears twice under one flex field, the later verify
                // entry replaces the earlier one.
                acctTableAndAssgrpGroup.computeIfAbsent(
                                Pair.of(eAccountTableId, flexField), x -> new HashMap<>(16))
                        .put(item.getString("longnumber"), verifyEntity);
                // Filled as a side effect for the caller; getLeafAccountVO reads value source and
                // scheme from the group above, since one long number may stand under several flex
                // fields.
                acctLongNumMap.put(item.getString("longnumber"), verifyEntity);
            }
        }
        return acctTableAndAssgrpGroup;
    }


    /**
     * Returns false for a zero foreign amount before touching the record. Otherwise it stores the
     * amount in amt and amtbal, then passes only when the opposing org is present, non-zero and
     * different from the org.
     */
    private boolean validator(BigDecimal beginFor, RelRecord record) {
        if (beginFor.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        record.setAmt(beginFor);
        record.setAmtbal(beginFor);
        return null != record.getOporg() && record.getOporg() != 0
                && !record.getOrg().equals(
                record.getOporg());
    }


    /**
     * 根据科目编码查询被勾稽科目的本级及其下级科目ids
     *
     * @param orgId             组织
     * @param accountTableId    科目表
     * @param acctLongNumRange  父科目
     * @param endPeriodId       结束期间
     * @return                  key: 各级往来核算科目编码  value：其下末级科目id到科目名称的map
     */
    public static Map<String, Map<Long, String>> getChildrenIdsByAcctNumber(long orgId,
                                                                            long accountTableId,
                                                                            Set<String> acctLongNumRange, long endPeriodId) {
        // A null or empty range returns an empty map without querying.
        if (Objects.isNull(acctLongNumRange) || acctLongNumRange.size() == 0) {
            return new HashMap<>(0);
        }
        QFilter filters = new QFilter("accounttable", "=", accountTableId);
        filters.and(new QFilter("isleaf", "=", true));
        // 如果大于该阈值之后就只按照组织、科目表、末级过滤
        boolean largeNumSelected = acctLongNumRange.size() > 30;
        // Up to 30 numbers become an OR of prefix LIKE filters such as "1122_01%". Above 30, only
        // the table and leaf filters apply, and the in-memory long-number match below narrows the
        // rows.
        if (!largeNumSelected) {
            QFilter numF = null;
            for (String num : acctLongNumRange) {
                QFilter likeF = new QFilter("longnumber", "like", num + "%");
                numF = numF == null ? likeF : numF.or(likeF);
            }
            filters.and(numF);
        }


        Map<String, Map<Long, String>> rootAcctNumToAcct = new HashMap<>(10);
        // Queries leaf accounts of the table as of endPeriodId, returning only long number, name
        // and id.
        try (DataSet dataSet = accountService.queryAccount(
                Collections.singleton(orgId), endPeriodId,
                accountTableId, Collections.singletonList(filters), "longnumber, name, id")) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                String longnumber = row.getString("longnumber");
                String[] acctNums = longnumber.split("_");
                // The leaf's own parent long numbers are checked from root to leaf and the first
                // match wins, so nested configured numbers resolve to the outer one. With "1122"
                // and "1122_01" configured, leaf "1122_01_003" lands under "1122". Rows under no
                // configured number are dropped.
                String parentNum = null;
                for (String acctNum : acctNums) {
                    parentNum = parentNum == null ? acctNum : parentNum + "_" + acctNum;
                    if (acctLongNumRange.contains(parentNum)) {
                        rootAcctNumToAcct.computeIfAbsent(
                                parentNum, x -> new HashMap<>(16)
                        ).put(row.getLong("id"), row.getString("name"));
                        break;
                    }
                }
            }
        }
        return rootAcctNumToAcct;
    }

    @Override
    protected PermissonType getPermissonType() {
        return PermissonType.JTNBJYINIT;
    }

    /**
     * 当前核算维度科目的信息
     */
    static class AccountVO {
        /**
         * 科目id
         */
        private final long acctId;
        /**
         * 科目名称
         */
        private final String acctName;
        /**
         * 往来勾稽方案主数据master_id
         */
        private final long verifySchemaMasterId;
        /**
         * 往来核算方案单据中核算项目类别中勾稽类型的编码
         */
        private final String transactionType;

        /**
         * 核算项目关联的核算项目类别的内部核算维度的字段
         */
        private final String internalFlexField;
        /**
         * 内部核算维度的公允价值取值方式编码
         */
        private final String valueSource;

        /**
         * Stores the values as given, with no checks; of() is the shorthand used by
         * getLeafAccountVO.
         */
        public AccountVO(long acctId, String acctName,
                         long verifySchemaMasterId, String transactionType,
                         String internalFlexField, String valueSource) {
            this.acctId = acctId;
            this.acctName = acctName;
            this.verifySchemaMasterId = verifySchemaMasterId;
            this.transactionType = transactionType;
            this.internalFlexField = internalFlexField;
            this.valueSource = valueSource;
        }

        public static AccountVO of(long acctId, String acctName, long verifySchemaMasterId,
                                   String transactionType, String internalFlexField, String valueSource) {
            return new AccountVO(acctId, acctName, verifySchemaMasterId, transactionType,
                    internalFlexField, valueSource);
        }

        /**
         * Reached through the debug log in importBalance, which prints acctVOMap.
         */
        @Override
        public String toString() {
            return "AccountVO{" +
                    "acctId=" + acctId +
                    ", acctName='" + acctName + '\'' +
                    ", verifySchemaMasterId=" + verifySchemaMasterId +
                    ", transactionType='" + transactionType + '\'' +
                    ", internalFlexField='" + internalFlexField + '\'' +
                    ", valueSource='" + valueSource + '\'' +
                    '}';
        }
    }

    /**
     * 科目余额信息
     */
    static class AcctBalanceVO {
        /**
         * 科目id
         */
        private final long acctId;
        /**
         * 科目借贷方向
         */
        private final String acctDc;
        /**
         * 币种
         */
        private final long currencyId;
        /**
         * 原币期初余额
         */
        private final BigDecimal beginFor;
        /**
         * 本位币期初余额
         */
        private final BigDecimal beginLocal;
        /**
         * 核算维度信息
         */
        private final AccountVO accountVO;
        /**
         * 内部核算项目的id
         */
        private final long interAssgrpValue;

        /**
         * currencyId and interAssgrpValue are primitives, so the Long values read from the balance
         * row are unboxed when passed in through of().
         */
        public AcctBalanceVO(long acctId, String acctDc, long currencyId, BigDecimal beginFor, BigDecimal beginLocal,
                             AccountVO accountVO, long interAssgrpValue) {
            this.acctId = acctId;
            this.acctDc = acctDc;
            this.currencyId = currencyId;
            this.beginFor = beginFor;
            this.beginLocal = beginLocal;
            this.accountVO = accountVO;
            this.interAssgrpValue = interAssgrpValue;
        }

        static AcctBalanceVO of(long acctId, String acctDc, long currencyId, BigDecimal beginFor, BigDecimal beginLocal,
                                AccountVO accountVO, long interAssgrpValue) {
            return new AcctBalanceVO(acctId, acctDc, currencyId, beginFor, beginLocal, accountVO, interAssgrpValue);
        }

        /**
         * Embeds the full AccountVO text, so each line also repeats the account's scheme details.
         */
        @Override
        public String toString() {
            return "AcctBalanceVO{" +
                    "acctId=" + acctId +
                    ", acctDc='" + acctDc + '\'' +
                    ", currencyId=" + currencyId +
                    ", beginFor=" + beginFor +
                    ", beginLocal=" + beginLocal +
                    ", accountVO=" + accountVO +
                    ", interAssgrpValue=" + interAssgrpValue +
                    '}';
        }
    }
}
