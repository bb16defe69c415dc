/*
 * Runs no-difference reconciliation auditing on a background thread for a list of scheme strings
 * and reports progress through a ProgressContext shared by taskId. The constructor must come
 * first, because it creates and caches the context that run() reads back. For each scheme in
 * order, noDiffAuditProcess parses the string, takes a shared lock keyed on its dimensions and
 * calls the audit service for its transaction type. It then logs the service's own outcome. run()
 * adds each result to the context and advances the percentage.
 */
package kd.fi.ict.business.handle.impl;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ict.business.bean.NoDiffAuditParam;
import kd.fi.ict.business.cancelcheck.bean.OperatorLockKey;
import kd.fi.ict.business.handle.ProcessUtils;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.handle.ProgressResult;
import kd.fi.ict.business.nodiffaudit.INoDiffAuditService;
import kd.fi.ict.business.nodiffaudit.NoDiffAuditFactory;
import kd.fi.ict.cache.CacheHelper;
import kd.fi.ict.cache.CacheModule;
import kd.fi.ict.cache.DistributeCache;
import kd.fi.ict.lock.LockKey;
import kd.fi.ict.lock.ShareLockHelper;
import kd.fi.ict.util.AppLogHelper;
import kd.fi.ict.util.ICTResManagerUtils;

/**
 * 无差异勾稽任务执行者 <br>
 */
public class NoDiffAuditExecuter implements Runnable {
    private static final Log logger = LogFactory.getLog(NoDiffAuditExecuter.class);
    /**
     * 唯一ID
     */
    private String taskId;
    /**
     * 勾稽方案
     */
    private List<String> paramList;

    public NoDiffAuditExecuter(String taskId, List<String> paramList) {
        this.taskId = taskId;
        this.paramList = paramList;
        final ProgressContext pgsCtx = new ProgressContext();
        pgsCtx.setTaskId(this.taskId);
        pgsCtx.setAllProgressTip(taskId, ICTResManagerUtils.getPgsNoDiffAuditStart());
        ProcessUtils.cacheProgressContext(taskId, pgsCtx);
    }

    @Override
    public void run() {
        final ProgressContext pgsCtx = ProcessUtils.getProgressContext(taskId);
        try {
            // The integer per-scheme share: 4 schemes give 25 each. An empty list divides by zero
            // here, so the error is logged and rethrown, and the finally block still closes the
            // task.
            pgsCtx.setWrapSingleProgress(pgsCtx.getTaskId(), 100 / paramList.size());
            int finishCount = 0;
            for (String param : paramList) {
                try {
                    ProgressResult result = this.noDiffAuditProcess(param, pgsCtx);
                    pgsCtx.addResult(result);
                    finishCount++;
                    // Counts only schemes that returned: 3 done of 4 gives 300 / 4 = 75. A
                    // KDException skips the counter and adds a failed result with its message.
                    int percent = finishCount * 100 / paramList.size();
                    pgsCtx.setWrapProgress(pgsCtx.getTaskId(), percent);
                    pgsCtx.setAllProgress(pgsCtx.getTaskId(), percent);
                    pgsCtx.setAllProgressTip(pgsCtx.getTaskId(), String.format(ICTResManagerUtils.getPgsNoDiffAuditStarted(), finishCount, paramList.size()));
                    // Keeps a cancel the form has set in the cached context, and stops after this
                    // scheme when there is one.
                    pgsCtx.setCancel(taskId, ProcessUtils.getProgressContext(taskId).isCancel(taskId));
                    ProcessUtils.cacheProgressContext(taskId, pgsCtx);
                    if (pgsCtx.isCancel(taskId)) {
                        break;
                    }
                } catch (KDException ex) {
                    logger.error(ex);
                    pgsCtx.addResult(new ProgressResult(false, ex.getMessage()));
                }
            }
        } catch (Exception e) {
            logger.error(e);
            throw e;
        } finally {
            // Always marks the task as 100 percent, finished and completed, and stores it, whether
            // the loop ended normally or threw.
            pgsCtx.setAllProgress(pgsCtx.getTaskId(), 100).setFinished(pgsCtx.getTaskId(), true).setCompleted(pgsCtx.getTaskId(), true);
            ProcessUtils.cacheProgressContext(taskId, pgsCtx);
        }
    }

    /**
     * 无差异勾稽处理
     */
    private ProgressResult noDiffAuditProcess(String param, ProgressContext progressContext) {
        logger.info("开始执行无差异勾稽任务:方案:{}", param);

        // Expects seven comma-separated fields: orgId, oppOrgId, schemeId, currencyId,
        // transactionType, periodId, bookTypeId. Missing fields or non-numeric ids throw before
        // any lock is taken.
        final String[] reconStr = param.split(",");
        final String orgId = reconStr[0];
        final String oppOrgId = reconStr[1];
        final String schemeId = reconStr[2];
        final String currencyId = reconStr[3];
        final String transactionType = reconStr[4];
        final long period_id = Long.parseLong(reconStr[5]);
        final String bookTypeId = reconStr[6];

        // 缓存
        DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.getCacheModule(transactionType));
        // The key leaves out the period, so audits of the same org pair, book type, currency and
        // scheme in different periods compete for one lock.
        OperatorLockKey operatorLockKey = new OperatorLockKey(LockKey.getLockKeyByTransactionType(transactionType),
                Long.parseLong(orgId), Long.parseLong(bookTypeId), Long.parseLong(oppOrgId),
                Long.parseLong(currencyId), Long.parseLong(schemeId));

        String lockKey = operatorLockKey.getLockKey();
        AtomicReference<ProgressResult> result = new AtomicReference<>();
        // Inside the lambda, a message naming the current user is kept in the cache under the lock
        // key for as long as the audit runs. The service result goes into the AtomicReference
        // because a lambda cannot assign a local variable.
        boolean hasLock = ShareLockHelper.requireLock(lockKey, false, () -> {
            // 1.增加用户操作锁
            cache.put(lockKey, ResManager.loadKDString("用户“%1$s”正在执行无差异勾稽操作，请稍后再试。", "NoDiffAuditExecuter_1", "fi-ict-business",
                    new Object[]{RequestContext.get().getUserName()}));
            long now = System.currentTimeMillis();
            try {
                // 2.拼装无差异勾稽审核参数
                NoDiffAuditParam auditParam = new NoDiffAuditParam(Long.valueOf(orgId), Long.parseLong(bookTypeId),
                        Long.valueOf(oppOrgId), period_id, Long.valueOf(schemeId), Long.valueOf(currencyId));
                INoDiffAuditService auditService = NoDiffAuditFactory.getNoDiffAuditService(transactionType);
                auditService.setDataSynContext(progressContext);
                // 3.执行无差异勾稽审核
                result.set(auditService.auditProcess(auditParam));
            } finally {
                // 4.执行完移除用户锁
                cache.remove(lockKey);
            }
            logger.info("==NoDiffAuditExecuter==无差异勾稽总耗时:{}", System.currentTimeMillis() - now);
        });
        String opName = ResManager.loadKDString("无差异勾稽", "NoDiffAuditExecuter_3", "fi-ict-business");
        String entityId = "ict_auto_reconc_report";
        if (!hasLock) {
            AppLogHelper.addBatchLog(ResManager.loadKDString("“无差异勾稽”失败。", "NoDiffAuditExecuter_4", "fi-ict-business"), opName, Long.parseLong(orgId), entityId);
            // When the lock was not obtained, the cached message written by the holder of the key
            // is preferred over the generic busy message.
            if (Objects.nonNull(cache.get(lockKey))) {
                return new ProgressResult(false, cache.get(lockKey));
            }
            return new ProgressResult(false, ResManager.loadKDString("有其他方案正在执行“无差异勾稽”操作，请稍后再试。", "NoDiffAuditExecuter_0", "fi-ict-business"));
        } else {
            ProgressResult progressResult = result.get();
            // The success log is written only when the service returned a result whose flag is
            // true. A false result logs the service's own message, and a null result writes no log
            // at all.
            if (Objects.nonNull(progressResult) && progressResult.getResult()) {
                AppLogHelper.addBatchLog(ResManager.loadKDString("“无差异勾稽”成功。", "NoDiffAuditExecuter_2", "fi-ict-business"), opName, Long.parseLong(orgId), entityId);
            } else if (Objects.nonNull(progressResult)){
                AppLogHelper.addBatchLog(progressResult.getMsg(), opName, Long.parseLong(orgId), entityId);
            }
        }

        return result.get();
    }
}
