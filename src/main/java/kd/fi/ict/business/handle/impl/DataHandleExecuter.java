/*
 * Runs either a relation-record initialization or a data pull for one FilterParam on a background
 * thread, chosen by the operation key. It reports through a ProgressContext that the constructor
 * caches under taskId and run() reads back. Failures are not rethrown: they become an error flag
 * and a tip on the context, and progress always ends at 100 and is stored back.
 */
package kd.fi.ict.business.handle.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ict.business.handle.ProcessUtils;
import kd.fi.ict.business.handle.ProgressContext;
import kd.fi.ict.business.intertrans.syndata.FilterParam;
import kd.fi.ict.business.intertrans.syndata.RelRecordFactory;
import kd.fi.ict.util.ICTResManagerUtils;

public class DataHandleExecuter implements Runnable {
    private static final Log LOGGER = LogFactory.getLog(DataHandleExecuter.class);
    /**
     * Indexes 0 and 2 select initRelRecord, and indexes 1 and 3 select pullDataRelRecord. Any
     * other key runs nothing but still reaches 100 percent.
     */
    protected List<String> OP_KEY = Arrays.asList("initacct", "pullacct", "initcf", "pullcf");
    /**
     * 唯一ID
     */
    private String taskId;
    private FilterParam filterParam;
    private String operatekey;

    public DataHandleExecuter(String taskId, FilterParam filterparam, String operatekey) {
        this.taskId = taskId;
        this.filterParam = filterparam;
        this.operatekey = operatekey;
        final ProgressContext pgsCtx = new ProgressContext();
        pgsCtx.setTaskId(this.taskId);
        pgsCtx.setAllProgressTip(taskId, ICTResManagerUtils.getPgsDataPullStart());
        ProcessUtils.cacheProgressContext(taskId, pgsCtx);
    }

    public void run() {
        ProgressContext dataSynCtx = ProcessUtils.getProgressContext(taskId);
        try {
            if (this.operatekey.equals(OP_KEY.get(0)) || this.operatekey.equals(OP_KEY.get(2))) {
                RelRecordFactory.getRelRecordFactory(this.filterParam, this.operatekey, dataSynCtx).initRelRecord();
            }

            if (this.operatekey.equals(OP_KEY.get(1)) || this.operatekey.equals(OP_KEY.get(3))) {
                RelRecordFactory.getRelRecordFactory(this.filterParam, this.operatekey, dataSynCtx).pullDataRelRecord();
            }
        } catch (Exception e) {
            dataSynCtx.setError(taskId, true);
            dataSynCtx.setAllProgressTip(taskId, e.getMessage());
            LOGGER.error(e);
        } finally {
            dataSynCtx.setAllProgress(taskId, 100);
            ProcessUtils.cacheProgressContext(taskId, dataSynCtx);
        }
    }
}
