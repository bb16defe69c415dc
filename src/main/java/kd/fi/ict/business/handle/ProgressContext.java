/*
 * Serializable progress state passed between a background job and the progress form through the
 * distributed cache. The worker sets progress, tips, results and the finished, completed or error
 * flag. The form reads these and sets cancel. A change is visible to the other side only after the
 * whole object is written back with ProcessUtils.cacheProgressContext.
 */
package kd.fi.ict.business.handle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances travel through the cache as serialized strings, so every field type, including the
 * objects held in results, must survive that serialization.
 */
public class ProgressContext implements Serializable {
    /**
     * Set only through setTaskId, independent of the task id arguments the other accessors take.
     */
    private String taskId;
    //子任务进度
    private int wrapSingleProgress;
    //多组织执行进度
    private int wrapProgress;
    //任务总体进度
    private int allProgress;
    private String wrapProgressTip;
    private String allProgressTip;
    //子任务是否执行结束
    private boolean finished;
    //总任务是否执行结束
    private boolean completed;
    //是否取消
    private boolean cancel;
    //是否异常，有异常直接退出
    private boolean error;
    //回显前端数据
    private List<ProgressResult> results;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getWrapSingleProgress(String taskId) {
        return wrapSingleProgress;
    }

    public void setWrapSingleProgress(String taskId, int wrapSingleProgress) {
        this.wrapSingleProgress = wrapSingleProgress;
    }

    public int getWrapProgress(String taskId) {
        return wrapProgress;
    }

    public void setWrapProgress(String taskId, int wrapProgress) {
        this.wrapProgress = wrapProgress;
    }

    /**
     * BizHandleProgressPlugin reads allProgress and allProgressTip for the bar; values of 100 or
     * more are shown as 99 until completed is set.
     */
    public int getAllProgress(String taskId) {
        return allProgress;
    }

    /**
     * Fluent setters return this, so calls chain, for example ctx.setAllProgress(id,
     * 40).setAllProgressTip(id, tip); the wrap setters return void and cannot be chained.
     */
    public ProgressContext setAllProgress(String taskId, int progress) {
        this.allProgress = progress;
        return this;
    }

    public String getWrapProgressTip(String taskId) {
        return wrapProgressTip;
    }

    public void setWrapProgressTip(String taskId, String wrapProgressTip) {
        this.wrapProgressTip = wrapProgressTip;
    }

    public String getAllProgressTip(String taskId) {
        return allProgressTip;
    }

    public ProgressContext setAllProgressTip(String taskId, String allProgressTip) {
        this.allProgressTip = allProgressTip;
        return this;
    }

    public boolean isFinished(String taskId) {
        return finished;
    }

    public ProgressContext setFinished(String taskId, boolean finished) {
        this.finished = finished;
        return this;
    }

    /**
     * The form checks this flag first; once it is set, the form collects the results and closes.
     */
    public boolean isCompleted(String taskId) {
        return completed;
    }

    public ProgressContext setCompleted(String taskId, boolean completed) {
        this.completed = completed;
        return this;
    }

    public boolean isCancel(String taskId) {
        return cancel;
    }

    /**
     * Set by the form when it closes; the job learns of it only by re-reading the context from the
     * cache.
     */
    public ProgressContext setCancel(String taskId, boolean cancel) {
        this.cancel = cancel;
        return this;
    }

    public boolean isError(String taskId) {
        return error;
    }

    /**
     * When set and completed is not, the form notifies its parent and closes without returning
     * results.
     */
    public ProgressContext setError(String taskId, boolean error) {
        this.error = error;
        return this;
    }

    public List<ProgressResult> getResults() {
        return results;
    }

    /**
     * The list is created on the first add, so getResults returns null until then, which is why
     * the form checks for null.
     */
    public void addResult(ProgressResult result) {
        if (this.results == null) {
            this.results = new ArrayList<>(10);
        }
        this.results.add(result);
    }

    @Override
    public String toString() {
        // Includes the results list through its own toString, so the output grows with the number
        // of results.
        return "ProgressContext{" +
                "taskId='" + taskId + '\'' +
                ", wrapSingleProgress=" + wrapSingleProgress +
                ", wrapProgress=" + wrapProgress +
                ", allProgress=" + allProgress +
                ", wrapProgressTip='" + wrapProgressTip + '\'' +
                ", allProgressTip='" + allProgressTip + '\'' +
                ", finished=" + finished +
                ", completed=" + completed +
                ", cancel=" + cancel +
                ", error=" + error +
                ", results=" + results +
                '}';
    }
}
