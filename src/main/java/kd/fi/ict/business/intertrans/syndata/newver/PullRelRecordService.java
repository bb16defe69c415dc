/*
 * Pulls relation records for one account book by a newer path. Under a distributed lock per org
 * and verify type, syncIdQuery supplies iterators of not-yet-synced voucher key pairs grouped by
 * flex field. These are cut into batches, buildService builds RelRecords for each batch, and each
 * batch is saved in its own new transaction. Progress is updated after every batch, and
 * cancellation is checked before each one. After pulling, actual amounts are recalculated
 * synchronously, and each saved batch also triggers an async recalculation. Failures are stored in
 * the distributed cache, not thrown, and the book is always marked finished.
 */
package kd.fi.ict.business.intertrans.syndata.newver;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.CommitListener;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.orm.ORM;
import kd.fi.bd.business.service.dataupgrade.DataUpgradeHelper;
import kd.fi.bd.business.service.dataupgrade.enums.OnlineUpgradeItem;
import kd.fi.ict.accsys.AccountBookInfo;
import kd.fi.ict.business.ICTServiceFactory;
import kd.fi.ict.business.bean.RelRecord;
import kd.fi.ict.business.config.ICTConfiguration;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.business.intertrans.syndata.PullAllRelRecord;
import kd.fi.ict.business.intertrans.syndata.newver.ctx.AbstractPullRecordContext;
import kd.fi.ict.business.intertrans.syndata.plugin.AcctRelRecord;
import kd.fi.ict.business.intertrans.utils.PullDataLogUtils;
import kd.fi.ict.business.service.IRelRecordBuildService;
import kd.fi.ict.business.service.IVoucherSyncIdQuery;
import kd.fi.ict.cache.CacheKey;
import kd.fi.ict.cache.DistributeCache;
import kd.fi.ict.enums.OperationType;
import kd.fi.ict.enums.VerifyType;
import kd.fi.ict.lock.LockKey;
import kd.fi.ict.pullcheck.IPuchAmtLog;
import kd.fi.ict.pullcheck.PuchLogFactory;

public class PullRelRecordService extends PullAllRelRecord {
    /**
     * Both services are looked up once per instance, when the object is built.
     */
    private final IVoucherSyncIdQuery syncIdQuery = ICTServiceFactory.getService(IVoucherSyncIdQuery.class);
    private final IRelRecordBuildService buildService = ICTServiceFactory.getService(IRelRecordBuildService.class);


    public PullRelRecordService(FilterParam param, ProgressContext dataSynCtx, VerifyType verifyType) {
        super(param, dataSynCtx, verifyType);
    }


    @Override
    protected AccountBookInfo pullDataRelRecord(PullRecordProgress progress, final AccountBookInfo bookInfo) {

        // Lock is per org and verify type, not per book type; e.g. orgId 100 gives "100_<verify
        // type key>_pull".
        String key = String.format(PULL_BOOK_LOCK_KEY, bookInfo.getOrgId(), LockKey.getLockKeyByVerifyType(this.getVerifyType()));
        try (DLock dLock = DLock.create(key).fastMode()) {
            // tryLock does not wait: if another pull holds the lock, this org is skipped, logged,
            // and still counted as finished below.
            if (dLock.tryLock()) {
                // The context is closed when this try block ends, whether the pull succeeds or
                // fails.
                try (AbstractPullRecordContext context = AbstractPullRecordContext.create(bookInfo, this.getVerifyType(), this.filterParam)){
                    Map<String, Iterator<Tuple<Long, Long>>> notSyncedPkItr = syncIdQuery.getNotSyncedPkItr(context);

                    // 没有待抽取的凭证
                    if (notSyncedPkItr.values().stream().noneMatch(Iterator::hasNext)) {
                        // 没有未抽取的数据。
                        String msg = ResManager.loadKDString("没有未抽取的数据。", "AbstractRelRecord_3", "fi-ict-business");
                        // No pending voucher in any flex group: only a log entry is written, and
                        // no amount recalculation runs.
                        PullDataLogUtils.insertPullAcctLog(this.getLogFormKey(), context.getUserId(),
                                bookInfo.getOrgId(), bookInfo.getBookTypeId(), msg, "2");

                    } else {
                        notSyncedPkItr.forEach((flex, vchItr) -> {
                            // Batch size is read once per flex group, so a changed setting takes
                            // effect for the next group.
                            int batchSize = ICTConfiguration.RECORD_BATCH_SIZE.getInt();
                            for (List<Tuple<Long, Long>> singleBatchPKs : new IteratorBatch<>(vchItr, batchSize)) {
                                if (progress.isCancel()) {
                                    // This return leaves only the current flex group. The next
                                    // group stops at its first cancel check, and the amount
                                    // recalculation after the loop still runs.
                                    return;
                                }
                                int recordSize = this.pullAndSaveRelRecords(context, flex, singleBatchPKs);
                                progress.updateProgress(bookInfo, recordSize);
                            }
                        });

                        // 更新实际发生额
                        final boolean calculateSync = PullUpdateAmtUtil.calculateSync(context.getOrgId(), context.getBookTypeId(), context.isPullAccData());
                        // A failed recalculation is only logged; the pull itself still counts as
                        // done.
                        if (!calculateSync) {
                            log.error("fail to update amt.");
                        }
                    }
                } catch (Exception e) {
                    // Stores the org name and error message under the user key in the distributed
                    // cache and does not rethrow, so the caller gets the book back as usual.
                    final String cacheKey = CacheKey.getUserKey(bookInfo.getOrgId(), bookInfo.getBookTypeId());
                    final DistributeCache cache = this.getCache();
                    cache.put(cacheKey, bookInfo.getOrgName());
                    cache.put(cacheKey + "_error", e.getMessage());
                    log.error(e);
                }
            } else {
                log.info("try lock fail with " + key);
            }
        }

        // Reached after success, cancellation, failure or a failed lock, so the finished count
        // always grows by one per call.
        progress.finishSingleOrg(bookInfo);
        return bookInfo;
    }

    private int pullAndSaveRelRecords(AbstractPullRecordContext context, String flex, List<Tuple<Long, Long>> singleBatchPKs) {
        // The returned size, possibly 0, is what updateProgress adds to this org's count.
        final List<RelRecord> relRecords = buildService.pullVoucher(flex, singleBatchPKs, context);
        this.saveRelRecords(context, relRecords);
        return relRecords.size();
    }

    void saveRelRecords(AbstractPullRecordContext context, List<RelRecord> relRecords) {
        // An empty batch opens no transaction and writes nothing.
        if (relRecords.size() <= 0) {
            return;
        }

        // 保存事务
        try (TXHandle handle = TX.requiresNew(AcctRelRecord.class.getName())) {
            try {
                // 保存数据
                DataEntityType dt = DataEntityType.getDataEntityType(relRecords.get(0).getClass());
                // The entity type comes from the first record's class, so one batch must hold a
                // single record class; one id is generated per record in a single call.
                long[] ids = ORM.create().genLongIds(dt, relRecords.size());

                // Ids are assigned in list order, so ids[i] belongs to relRecords.get(i), and the
                // amount log below uses the same array.
                for (int i = 0; i < ids.length; i++) {
                    relRecords.get(i).setId(ids[i]);
                }
                BusinessDataWriter.save(dt, relRecords.toArray(new RelRecord[0]));

                // 日志入库
                PullDataLogUtils.insertPullAcctLog(this.getLogFormKey(), relRecords);

                // 新增实际发生额
                IPuchAmtLog checkBalLog = PuchLogFactory.getPuchLog(context.isPullAccData() ? "ict_relacctrecord" : "ict_relcfrecord");
                // Adds amount log entries for exactly the saved ids, tagged as a PULLDATA
                // operation.
                checkBalLog.setAddLog(ids, OperationType.PULLDATA, false);
                // onEnded runs whether the transaction commits or rolls back, so the async
                // recalculation is requested either way.
                TX.addCommitListener(new CommitListener() {
                    @Override
                    public void onEnded(boolean rollbacked) {
                        CommitListener.super.onEnded(rollbacked);
                        PullUpdateAmtUtil.calculateAsync(context.getOrgId(), context.getBookTypeId(), context.isPullAccData());
                    }
                });
            } catch (Exception e) {
                // 事务回滚
                handle.markRollback();
                // Sets the inherited exception flag once, then rethrows. The exception leaves the
                // flex loop, which ends this book's remaining batches in the catch of
                // pullDataRelRecord.
                isException.compareAndSet(false, true);
                log.error(e);
                throw e;
            }
        }
    }

    /**
     * Format for the lock key: org id, then the verify type's lock key.
     */
    private static final String PULL_BOOK_LOCK_KEY = "%s_%s_pull";

    // 增加索引
    static {
        // Runs once when the class is first loaded, registering SQL upgrade tasks that add indexes
        // for account and cash-flow relation records.
        DataUpgradeHelper.addSqlUpgradeTask(OnlineUpgradeItem.IDX_ICT_PULL_ACCT_REL);
        DataUpgradeHelper.addSqlUpgradeTask(OnlineUpgradeItem.IDX_ICT_PULL_CF_REL);
    }

}
