/*
 * Stores ProgressContext objects as serialized strings in the BATCHEXECUTER distributed cache,
 * keyed by task id, so the worker thread and the form plugin share progress state.
 */
package kd.fi.ict.business.handle;

import kd.bos.util.StringUtils;
import kd.fi.ict.cache.CacheHelper;
import kd.fi.ict.cache.CacheModule;
import kd.fi.ict.cache.DistributeCache;
import kd.fi.ict.util.ICTUtils;

public class ProcessUtils {

	public static DistributeCache getDistributeCache() {
		return CacheHelper.getDistributeCache(CacheModule.BATCHEXECUTER);
	}

	public static void cacheProgressContext(String taskId, ProgressContext pgsCtx) {
		getDistributeCache().put(taskId, ICTUtils.toSerializedString(pgsCtx));
	}

	public static void removeProgressContext(String taskId) {
		getDistributeCache().remove(taskId);
	}

	public static ProgressContext getProgressContext(String taskId) {
		String pgsCtxStr = getDistributeCache().get(taskId);
		// A missing or blank entry yields a fresh ProgressContext with every flag false and no
		// results, so this method never returns null.
		return pgsCtxStr == null||StringUtils.isBlank(pgsCtxStr) ? new ProgressContext() : (ProgressContext)ICTUtils.fromSerializedString(pgsCtxStr);
	}
}
