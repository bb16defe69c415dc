/*
 * Job run by the progress form: init is called first, then getRunnable's result runs on a worker
 * thread.
 */
package kd.fi.ict.business.handle;

import kd.bos.form.IFormView;

//异步执行接口，实现具体任务处理
public interface IProgressExecuter {

    /**
     * 进度条执行之前，初始化
     *
     * @param taskId 任务缓存id
     * @param view   视图view
     */
    void init(String taskId, IFormView view);

    Runnable getRunnable();
}
