/*
 * Runs automatic reconciliation on a background thread for a list of scheme strings and reports
 * progress through a ProgressContext that is shared by taskId. The constructor creates and caches
 * the context, so it must run before run(), which reads the context back under the same taskId.
 * run() walks the schemes in order and hands each one to autoReconProcess. That method parses the
 * scheme, takes a shared lock keyed on its dimensions, drives the reconciliation for its
 * transaction type and writes a batch log. run() then records the result and advances the
 * percentage.
 */
package kd.fi.ict.business.handle.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ict.business.autoreconcil.AutoReconciliationFactory;
import kd.fi.ict.business.autoreconcil.IAutoReconciliation;
import kd.fi.ict.business.bean.AutoCondition;
import kd.fi.ict.business.cancelcheck.bean.OperatorLockKey;
import kd.fi.ict.business.handle.ProcessUtils;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.handle.ProgressResult;
import kd.fi.ict.cache.CacheHelper;
import kd.fi.ict.cache.CacheModule;
import kd.fi.ict.cache.DistributeCache;
import kd.fi.ict.lock.LockKey;
import kd.fi.ict.lock.ShareLockHelper;
import kd.fi.ict.util.AppLogHelper;
import kd.fi.ict.util.ICTResManagerUtils;

/**
 * 自动勾稽任务执行者 <br>
 */
public class AutoReconExecuter implements Runnable {
    private static final Log logger = LogFactory.getLog(AutoReconExecuter.class);
    /**
     * 唯一ID
     */
    private String taskId;
    /**
     * 勾稽方案
     */
    private List<String> paramList;

    public AutoReconExecuter(String taskId, List<String> paramList) {
        this.taskId = taskId;
        this.paramList = paramList;
        ProgressContext pgsCtx = new ProgressContext();
        pgsCtx.setTaskId(this.taskId);
        pgsCtx.setAllProgressTip(taskId, ICTResManagerUtils.getPgsAutoReconStart());
        ProcessUtils.cacheProgressContext(taskId, pgsCtx);
    }

    @Override
    public void run() {
        final ProgressContext pgsCtx = ProcessUtils.getProgressContext(taskId);
        try {
            // Each scheme's share of the bar is the integer 100 / size, so 3 schemes give 33 each.
            // An empty list makes this divide by zero, and the ArithmeticException is logged and
            // rethrown by the outer catch after the finally block has marked the task complete.
            pgsCtx.setWrapSingleProgress(pgsCtx.getTaskId(), 100 / paramList.size());
            int finishCount = 0;
            for (String reconScheme : paramList) {
                try {
                    ProgressResult result = this.autoReconProcess(reconScheme, pgsCtx);
                    pgsCtx.addResult(result);
                    // finishCount grows only for schemes that returned, so a scheme that throws
                    // KDException adds a failed result with its message and leaves the percentage
                    // unchanged.
                    finishCount++;
                    // Integer share of the schemes done: 2 of 3 gives 200 / 3 = 66, and when every
                    // scheme returns, the last one gives exactly 100.
                    int percent = finishCount * 100 / paramList.size();
                    pgsCtx.setWrapProgress(pgsCtx.getTaskId(), percent);
                    pgsCtx.setAllProgress(pgsCtx.getTaskId(), percent);
                    pgsCtx.setAllProgressTip(pgsCtx.getTaskId(), String.format(ICTResManagerUtils.getPgsAutoReconStarted(), finishCount, paramList.size()));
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
            // Runs after success and failure alike: the task is forced to 100, finished and
            // completed, then stored back under taskId.
            pgsCtx.setAllProgress(pgsCtx.getTaskId(), 100).setFinished(pgsCtx.getTaskId(), true).setCompleted(pgsCtx.getTaskId(), true);
            ProcessUtils.cacheProgressContext(taskId, pgsCtx);
        }
    }

    /**
     * 自动勾稽处理
     */
    private ProgressResult autoReconProcess(String reconScheme, ProgressContext progressContext) {
        logger.info("开始执行对账任务:方案:{}", reconScheme);

        final List<Long> orgList = new ArrayList<>();
        final List<Long> oppOrgList = new ArrayList<>();
        // The scheme holds seven comma-separated fields in this order: orgId, oppOrgId, schemeId,
        // currencyId, transactionType, periodId, bookTypeId. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and non-numeric ids throw NumberFormatException.
        final String[] reconStr = reconScheme.split(",");
        final String orgId = reconStr[0];
        final String oppOrgId = reconStr[1];
        final String schemeId = reconStr[2];
        final String currencyId = reconStr[3];
        final String transactionType = reconStr[4];
        final long period_id = Long.parseLong(reconStr[5]);
        final String bookTypeId = reconStr[6];


        orgList.add(Long.valueOf(orgId));
        oppOrgList.add(Long.valueOf(oppOrgId));
        // 缓存
        DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.getCacheModule(transactionType));
        // The key combines the transaction type's lock key with org, book type, opposite org,
        // currency and scheme but not the period, so runs of one scheme for different periods use
        // the same key.
        OperatorLockKey operatorLockKey = new OperatorLockKey(LockKey
                .getLockKeyByTransactionType(transactionType), Long
                .valueOf(orgId), Long.valueOf(bookTypeId), Long
                .valueOf(oppOrgId), Long.valueOf(currencyId), Long
                .valueOf(schemeId));

        String lockKey = operatorLockKey.getLockKey();
        AtomicReference<ProgressResult> result = new AtomicReference<>();
        // Inside the lambda, the cache entry under the same key holds a message naming the current
        // user until the reconciliation returns or throws. The not-obtained branch below shows that
        // message when it finds it.
        boolean hasLock = ShareLockHelper.requireLock(lockKey, false, () -> {
            // 1.增加用户操作锁
            cache.put(lockKey, ResManager.loadKDString("用户“%1$s”正在执行自动勾稽操作，请稍后再试。", "AutoReconExecuter_0", "fi-ict-business",
                    new Object[]{RequestContext.get().getUserName()}));
            long now = System.currentTimeMillis();
            try {
                // 2.拼装自动勾稽参数
                AutoCondition autoCondition = new AutoCondition(orgList, Long.valueOf(bookTypeId), oppOrgList, period_id,
                        Long.valueOf(schemeId), Long.valueOf(currencyId));
                IAutoReconciliation reconciliation = AutoReconciliationFactory.getReconciliation(transactionType);
                reconciliation.setDataSynContext(progressContext);
                // 3.执行自动勾稽
                result.set(reconciliation.autoProcess(autoCondition));
            } finally {
                // 4.执行完移除用户锁
                cache.remove(lockKey);
            }
            logger.info("==AutoReconciliationOp==对账总耗时:{}", System.currentTimeMillis() - now);
        });
        String opName = ResManager.loadKDString("自动对账", "AutoReconExecuter_3", "fi-ict-business");
        String entityId = "ict_auto_reconc_report";
        if (!hasLock) {
            AppLogHelper.addBatchLog(ResManager.loadKDString("“自动勾稽”失败。", "AutoReconExecuter_4", "fi-ict-business"), opName, Long.parseLong(orgId), entityId);
            // A cached entry is the message left by the run that holds this key, so it is returned
            // as the reason; without one, a generic busy message is used.
            if (Objects.nonNull(cache.get(lockKey))) {
                return new ProgressResult(false, cache.get(lockKey));
            }
            return new ProgressResult(false, ResManager.loadKDString("有其他方案正在对账，请稍后再试。", "AutoReconExecuter_1", "fi-ict-business"));
        } else {
            AppLogHelper.addBatchLog(ResManager.loadKDString("“自动勾稽”成功。", "AutoReconExecuter_2", "fi-ict-business"), opName, Long.parseLong(orgId), entityId);
        }

        return result.get();
    }
}
