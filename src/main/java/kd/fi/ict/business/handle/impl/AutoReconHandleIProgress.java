/*
 * Connects a modal progress form to AutoReconExecuter. showOpBatchForm copies the operation's
 * autoScheme value into the form's custom parameters. After init has supplied the task id and that
 * form's view, getRunnable reads the value back as a list of scheme strings and builds the
 * executer from it.
 */
package kd.fi.ict.business.handle.impl;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.operate.FormOperate;
import kd.fi.ict.business.handle.IProgressExecuter;

/**
 * 自动勾稽进度条
 */
public class AutoReconHandleIProgress implements IProgressExecuter {

    private String taskId;
    private IFormView formView;

    @Override
    public void init(String taskId, IFormView formView) {
        this.taskId = taskId;
        this.formView = formView;
    }

    /**
     * 参数
     */
    @Override
    public Runnable getRunnable() {
        // The key must match the one written in showOpBatchForm. The JSON is deserialized as a raw
        // List and cast, so its elements are taken to be scheme strings.
        String autoScheme =  (String) formView.getFormShowParameter().getCustomParam("autoScheme");
        List<String> paramList = (List<String>) SerializationUtils.fromJsonString(autoScheme, List.class);
        return new AutoReconExecuter(taskId,  paramList);
    }

    /**
     * 弹出自动勾稽动态条
     *
     * @param view 当前
     */
    public static void showOpBatchForm(IFormView view, FormOperate formOperate, CloseCallBack closeCallBack) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ict_bizhandleprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.getCustomParams().put("autoScheme",  formOperate.getOption().getVariableValue("autoScheme"));
        // The class name is stored as a plain string, so moving or renaming this class does not
        // update it.
        showParameter.getCustomParams().put("regionplugin", "kd.fi.ict.business.handle.impl.AutoReconHandleIProgress");
        showParameter.setCloseCallBack(closeCallBack);
        String appId = view.getFormShowParameter().getServiceAppId();
        // The caller's service app id is passed on only when it is non-blank and not bos in any
        // letter case; otherwise no app id is set on the parameter.
        if (StringUtils.isNotBlank(appId) && !StringUtils.equalsIgnoreCase("bos", appId)) {
            showParameter.setAppId(appId);
        }
        view.showForm(showParameter);
    }
}
