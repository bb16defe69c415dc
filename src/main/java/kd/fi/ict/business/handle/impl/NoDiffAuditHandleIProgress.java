/*
 * Connects a modal progress form to NoDiffAuditExecuter. showOpBatchForm carries the operation's
 * nodiffparam value into the form's custom parameters. getRunnable, after init has stored the task
 * id and that form's view, reads the value back as a list of scheme strings and builds the
 * executer.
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
 * 无差异勾稽进度条
 */
public class NoDiffAuditHandleIProgress implements IProgressExecuter {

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
        // Must use the same key that showOpBatchForm writes. The raw List from the JSON is cast
        // unchecked, so its entries are taken to be the comma-separated scheme strings the
        // executer parses.
        String nodiffparam =  (String) formView.getFormShowParameter().getCustomParam("nodiffparam");
        List<String> paramList = (List<String>) SerializationUtils.fromJsonString(nodiffparam, List.class);
        return new NoDiffAuditExecuter(taskId,  paramList);
    }

    /**
     * 弹出无差异勾稽动态条
     *
     * @param view 当前
     */
    public static void showOpBatchForm(IFormView view, FormOperate formOperate, CloseCallBack closeCallBack) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ict_bizhandleprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.getCustomParams().put("nodiffparam",  formOperate.getOption().getVariableValue("nodiffparam"));
        // A plain-string class name, which is not updated if this class is renamed or moved.
        showParameter.getCustomParams().put("regionplugin", "kd.fi.ict.business.handle.impl.NoDiffAuditHandleIProgress");
        showParameter.setCloseCallBack(closeCallBack);
        String appId = view.getFormShowParameter().getServiceAppId();
        // The service app id is copied only when it is non-blank and differs from bos without
        // regard to case; otherwise the parameter gets no app id.
        if (StringUtils.isNotBlank(appId) && !StringUtils.equalsIgnoreCase("bos", appId)) {
            showParameter.setAppId(appId);
        }
        view.showForm(showParameter);
    }
}
