/*
 * Base of the relation-record jobs. It finds the account books of the filter (each org of the
 * filter that keeps a book of the filter's book type) and runs the job book by book:
 * initRelRecord hands each book, with the enabled verify schemes of the subclass's transaction
 * types, to importBalance; pullDataRelRecord hands each book to pullDataRelRecord(progress, book),
 * whose default here pulls the not-yet-pulled voucher entries through the pull services. Both end
 * by marking the progress context completed with one result, so the progress form returns it and
 * closes; an error ends the job through the exception that DataHandleExecuter turns into the error
 * flag and message. Subclasses give the account or cash-flow values of the hooks.
 */
package kd.fi.ict.business.intertrans.syndata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.ict.accsys.AccSysUtil;
import kd.fi.ict.accsys.AccountBookInfo;
import kd.fi.ict.business.ICTServiceFactory;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.config.ICTConfiguration;
import kd.fi.ict.business.handle.ProcessUtils;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.handle.ProgressResult;
import kd.fi.ict.business.intertrans.syndata.newver.IteratorBatch;
import kd.fi.ict.business.intertrans.syndata.newver.PullRecordProgress;
import kd.fi.ict.business.intertrans.syndata.newver.ctx.AbstractPullRecordContext;
import kd.fi.ict.business.intertrans.utils.PullDataLogUtils;
import kd.fi.ict.business.service.IRelRecordBuildService;
import kd.fi.ict.business.service.IVoucherSyncIdQuery;
import kd.fi.ict.cache.CacheKey;
import kd.fi.ict.cache.DistributeCache;
import kd.fi.ict.enums.VerifyType;
import kd.fi.ict.util.PermissonType;

public abstract class AbstractRelRecord implements IRelRecord {
    protected static final Log log = LogFactory.getLog(AbstractRelRecord.class);
    private static final String PROJECT = "fi-ict-business";

    protected FilterParam filterParam;
    protected final ProgressContext pgsCtx;
    protected AtomicBoolean isException = new AtomicBoolean(false);
    /** Records saved through saveRelRecords(List) by this job. */
    private final AtomicInteger savedCount = new AtomicInteger();

    protected AbstractRelRecord(FilterParam filterParam, ProgressContext pgsCtx) {
        this.filterParam = filterParam;
        this.pgsCtx = pgsCtx;
    }

    protected abstract String getFormKey();

    protected abstract VerifyType getVerifyType();

    protected abstract List<String> getTransactionType();

    protected abstract String getSchemaItemField();

    protected abstract String getVchItemField();

    protected abstract String getVchItemAssgrpField();

    protected abstract String getLogFormKey();

    protected abstract Set<Long> getChildNode(Long orgId, DynamicObject[] verifySchemas);

    protected abstract PermissonType getPermissonType();

    /** Builds the initial records of one book; the init subclasses do the work. */
    protected String importBalance(AccountBookInfo bookInfo, DynamicObject[] verifySchemaLst) {
        return null;
    }

    @Override
    public void initRelRecord() {
        List<AccountBookInfo> books = getBooks();
        String tip = ResManager.loadKDString("正在初始化组织“%1$s”的数据（%2$d/%3$d）。", "AbstractRelRecord_1", PROJECT);
        for (int i = 0; i < books.size(); i++) {
            AccountBookInfo book = books.get(i);
            if (updateProgress(i * 100 / books.size(), String.format(tip, book.getOrgName(), i + 1, books.size()))) {
                return;
            }
            importBalance(book, loadVerifySchemes(book));
        }
        complete(String.format(ResManager.loadKDString("初始化完成：%1$d个账簿，生成%2$d条记录。", "AbstractRelRecord_2", PROJECT),
                books.size(), savedCount.get()));
    }

    @Override
    public void pullDataRelRecord() {
        List<AccountBookInfo> books = getBooks();
        PullRecordProgress progress = PullRecordProgress.createProgress(pgsCtx, books);
        int pulled = 0;
        for (AccountBookInfo book : books) {
            if (progress.isCancel()) {
                break;
            }
            pullDataRelRecord(progress, book);
            pulled++;
        }
        // A book that failed left its org name and message under its user key.
        DistributeCache cache = getCache();
        String error = null;
        for (AccountBookInfo book : books) {
            String key = CacheKey.getUserKey(book.getOrgId(), book.getBookTypeId());
            String msg = cache.get(key + "_error");
            if (msg != null && error == null) {
                error = String.format(ResManager.loadKDString("组织“%1$s”：%2$s", "AbstractRelRecord_4", PROJECT), cache.get(key), msg);
            }
            cache.remove(key);
            cache.remove(key + "_error");
        }
        if (error != null) {
            throw new KDBizException(error);
        }
        complete(String.format(ResManager.loadKDString("抽取完成：%1$d个账簿。", "AbstractRelRecord_5", PROJECT), pulled));
    }

    /**
     * The default pull of one book: the voucher entries not yet pulled, batch by batch, become
     * records saved with their success log. The book is always counted as finished; an error is
     * left in the cache for pullDataRelRecord() to report.
     */
    protected AccountBookInfo pullDataRelRecord(PullRecordProgress progress, AccountBookInfo bookInfo) {
        IVoucherSyncIdQuery syncIdQuery = ICTServiceFactory.getService(IVoucherSyncIdQuery.class);
        IRelRecordBuildService buildService = ICTServiceFactory.getService(IRelRecordBuildService.class);
        try (AbstractPullRecordContext context = AbstractPullRecordContext.create(bookInfo, getVerifyType(), filterParam)) {
            Map<String, Iterator<Tuple<Long, Long>>> notSyncedPkItr = syncIdQuery.getNotSyncedPkItr(context);
            if (notSyncedPkItr.values().stream().noneMatch(Iterator::hasNext)) {
                PullDataLogUtils.insertPullAcctLog(getLogFormKey(), context.getUserId(), bookInfo.getOrgId(), bookInfo.getBookTypeId(),
                        ResManager.loadKDString("没有未抽取的数据。", "AbstractRelRecord_3", PROJECT), "2");
            }
            int batchSize = ICTConfiguration.RECORD_BATCH_SIZE.getInt();
            for (Map.Entry<String, Iterator<Tuple<Long, Long>>> entry : notSyncedPkItr.entrySet()) {
                for (List<Tuple<Long, Long>> pks : new IteratorBatch<>(entry.getValue(), batchSize)) {
                    if (progress.isCancel()) {
                        break;
                    }
                    List<RelRecord> records = buildService.pullVoucher(entry.getKey(), pks, context);
                    if (!records.isEmpty()) {
                        saveRelRecords(records);
                        PullDataLogUtils.insertPullAcctLog(getLogFormKey(), records);
                    }
                    progress.updateProgress(bookInfo, records.size());
                }
            }
        } catch (RuntimeException e) {
            isException.set(true);
            String key = CacheKey.getUserKey(bookInfo.getOrgId(), bookInfo.getBookTypeId());
            getCache().put(key, bookInfo.getOrgName());
            getCache().put(key + "_error", String.valueOf(e.getMessage()));
            log.error(e);
        }
        progress.finishSingleOrg(bookInfo);
        return bookInfo;
    }

    /** Gives the records their ids and saves them into their table. */
    protected void saveRelRecords(List<RelRecord> records) {
        if (records.isEmpty()) {
            return;
        }
        DataEntityType dt = (DataEntityType) DataEntityType.getDataEntityType(records.get(0).getClass());
        long[] ids = ORM.create().genLongIds(dt, records.size());
        for (int i = 0; i < ids.length; i++) {
            records.get(i).setId(ids[i]);
        }
        BusinessDataWriter.save(dt, records.toArray(new RelRecord[0]));
        savedCount.addAndGet(records.size());
    }

    /** The period of the book's period type that contains the filter's begin date. */
    protected DynamicObject getPeriodByDate(AccountBookInfo bookInfo) {
        DynamicObjectCollection periods = QueryServiceHelper.query("bd_period", "id,name,begindate",
                new QFilter[]{new QFilter("periodtype", "=", AccSysUtil.getPeriodTypeId(bookInfo.getOrgId(), bookInfo.getBookTypeId())),
                        new QFilter("begindate", "<=", filterParam.getBeginBookDate()),
                        new QFilter("enddate", ">=", filterParam.getBeginBookDate())}, "begindate");
        if (periods.isEmpty()) {
            throw new KDBizException(String.format(ResManager.loadKDString("组织“%1$s”的账簿没有包含日期%2$tF的期间。", "AbstractRelRecord_6", PROJECT),
                    bookInfo.getOrgName(), filterParam.getBeginBookDate()));
        }
        return periods.get(0);
    }

    /**
     * Fills, per value source, the opposing org of each assist value: for bos_org the value is
     * the org itself, otherwise the value-source record's internal company (left null if none).
     */
    protected void completeInterAssgrpMap(Map<String, Map<Long, Long>> interAssgrpMap) {
        interAssgrpMap.forEach((valueSource, value2Org) -> {
            if ("bos_org".equals(valueSource)) {
                value2Org.replaceAll((value, org) -> value);
                return;
            }
            for (DynamicObject row : QueryServiceHelper.query(valueSource, "id,internal_company",
                    new QFilter("id", "in", new ArrayList<>(value2Org.keySet())).toArray(), null)) {
                value2Org.put(row.getLong("id"), row.getLong("internal_company"));
            }
        });
    }

    protected DistributeCache getCache() {
        return ProcessUtils.getDistributeCache();
    }

    /** The books of the filter's orgs that keep a book of the filter's book type. */
    private List<AccountBookInfo> getBooks() {
        List<AccountBookInfo> books = new ArrayList<>();
        for (Long orgId : filterParam.getOrgIds()) {
            AccountBookInfo book = AccSysUtil.getAccountBookInfo(orgId, filterParam.getBookTypeId());
            if (book != null) {
                books.add(book);
            }
        }
        return books;
    }

    /** The enabled schemes of the book's org and type whose transaction type is this job's, with their entries. */
    private DynamicObject[] loadVerifySchemes(AccountBookInfo bookInfo) {
        return BusinessDataServiceHelper.load("ict_verifyscheme",
                "masterid,transactiontype,entryentity.e_accounttable,entryentity.interiorassgrp,entryentity." + getSchemaItemField(),
                new QFilter[]{BaseDataServiceHelper.getBaseDataFilter("ict_verifyscheme", bookInfo.getOrgId()),
                        new QFilter("booktype", "=", bookInfo.getBookTypeId()), new QFilter("enable", "=", true),
                        new QFilter("transactiontype", "in", getTransactionType())});
    }

    /**
     * Publishes the progress, keeping a cancel the form has set in the cached context; true when
     * the job was cancelled.
     */
    private boolean updateProgress(int progress, String tip) {
        String taskId = pgsCtx.getTaskId();
        boolean cancel = ProcessUtils.getProgressContext(taskId).isCancel(taskId);
        pgsCtx.setCancel(taskId, cancel).setAllProgress(taskId, progress).setAllProgressTip(taskId, tip);
        ProcessUtils.cacheProgressContext(taskId, pgsCtx);
        return cancel;
    }

    private void complete(String msg) {
        String taskId = pgsCtx.getTaskId();
        pgsCtx.addResult(new ProgressResult(true, msg));
        pgsCtx.setCompleted(taskId, true).setAllProgressTip(taskId, msg);
        ProcessUtils.cacheProgressContext(taskId, pgsCtx);
    }
}
