/*
 * Drives a progress-bar form for a background job. registerListener subscribes this plugin to the
 * bar, and afterBindData starts the bar. The first progress tick finds no task id in the page
 * cache, so it creates one, instantiates the executor class named by the "regionplugin" custom
 * parameter, calls init, runs its Runnable on ThreadService and stores the id. Later ticks read
 * the shared ProgressContext through ProcessUtils and either update the bar and tip or close the
 * form. beforeClosed writes a cancel flag back into that context so the worker can see it.
 */
package kd.fi.ict.business.handle;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.fi.thread.TaskType;
import kd.bos.ext.fi.thread.ThreadService;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DBServiceHelper;

public class BizHandleProgressPlugin extends AbstractFormPlugin implements ProgresssListener {
	private static final Log LOGGER = LogFactory.getLog(BizHandleProgressPlugin.class);
	private static final String TASKID = "taskid";
	private static final String PROGRESS_BAR = "progressbar";
	private static final String PROGRESS_TIP = "progresstip";


	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		ProgressBar orgPgsBar = getView().getControl(PROGRESS_BAR);
		orgPgsBar.addProgressListener(this);
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		start();
	}

	@Override
	public void onProgress(ProgressEvent e) {
		String taskId = getTaskId();
		// A blank id marks the first tick; the job is launched exactly once per form because the
		// id is stored right after launch.
		if (StringUtils.isBlank(taskId)) {
			//区分不同的注册插件
			taskId = DBServiceHelper.genStringId();
			String regionplugin = (String) getView().getFormShowParameter().getCustomParams().get("regionplugin");
			//获取根据实现类注册
			IProgressExecuter pgsExecute = getInstance(regionplugin);
			//初始化处理的上下文，缓存进度相关信息
			pgsExecute.init(taskId, getView());
            //执行任务，更新缓存进度相关信息
			Runnable runnable = pgsExecute.getRunnable();
			//RequestContext 调用平台接口需要系统参数
			ThreadService.execute(runnable, TaskType.ICT_SYNDATA_PUCLLDATA, RequestContext.get());
			// The id is stored only after execute, so every later tick takes the polling branch
			// below.
			setTaskId(taskId);
		} else {
			setPgsBarProperty(e, taskId);
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		String taskId = getTaskId();
		//如果任务未结束，取消
		if (!StringUtils.isBlank(taskId)) {
			//取消异步任务
			ProgressContext pgsCtx = ProcessUtils.getProgressContext(taskId);
			if (Objects.nonNull(pgsCtx)) {
				// The flag reaches the worker only through the cache, which is why the context is
				// written back immediately after it is changed.
				pgsCtx.setCancel(taskId,true);
				ProcessUtils.cacheProgressContext(taskId, pgsCtx);
			}
		}
	}

	protected void setPgsBarProperty(ProgressEvent e, String taskId) {
		ProgressBar pgsBar = (ProgressBar) e.getSource();
		ProgressContext ctx = ProcessUtils.getProgressContext(taskId);
		if (Objects.nonNull(ctx)) {
			boolean completed = ctx.isCompleted(taskId);
			boolean finished = ctx.isFinished(taskId);
			boolean isError = ctx.isError(taskId);
			// Completion is checked before error and finished, so a context with both completed
			// and error set is treated as a success.
			if (completed) {
				//后台任务完成
				e.setProgress(100);
				List<ProgressResult> results = ctx.getResults();
				//返回页面回显
				if (results != null && !results.isEmpty()) {
					// Results are returned to the parent before complete() closes this view.
					getView().returnDataToParent(results);
				}
				complete();
				pgsBar.stop();
			} else if (isError) {
				//有异常，关闭窗口，提示异常
				getView().sendFormAction(getView().getParentView());
				getView().close();
				pgsBar.stop();
			} else if (finished) {
				//子任务终止，关闭表单
				getView().close();
				pgsBar.stop();
			} else {
				//处理进度条的数值显示
				//进度值
				int progress = ctx.getAllProgress(taskId);
				//进度提示
				String tip = ctx.getAllProgressTip(taskId);
				// Capped at 99 so that 100 is shown only once the completed flag is set.
				if (progress >= 100) {
					progress = 99;
				}
				e.setProgress(progress);
				if (StringUtils.isNotBlank(tip)) {
					setProgressTip(tip);
				}
			}
		}
	}

	private void start() {
		ProgressBar orgPgsBar = getView().getControl(PROGRESS_BAR);
		orgPgsBar.start();
	}

	//设置提示
	private void setProgressTip(String tip) {
		Label lblTip = getControl(PROGRESS_TIP);
		lblTip.setText(tip);
	}

	//页面数据缓存区间，记录正在执行的任务信息
	protected void setTaskId(String taskId) {
		getView().getPageCache().put(TASKID, taskId);
	}

	/**
	 * The page cache keeps the id per form instance, so each open progress form tracks its own
	 * task.
	 */
	protected String getTaskId() {
		return getView().getPageCache().get(TASKID);
	}

	//通知父页面并关闭当前页面
	private void complete() {
		getView().sendFormAction(getView().getParentView());
		getView().close();
	}

	/***
	 *   反射获取进度条待执行实现类
	 * @param regionplugin 待执行实现类
	 * @return 实现类实例，创建失败时返回null
	 */
	public IProgressExecuter getInstance(String regionplugin) {
		// regionplugin must name a class that implements IProgressExecuter and has an accessible
		// no-argument constructor.
		Class<?> register = TypesContainer.getOrRegister(regionplugin);
		try {
			return (IProgressExecuter) register.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			LOGGER.error(e);
		}
		return null;
	}

}
