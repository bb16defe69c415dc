/*
 * Connects a modal progress form to DataHandleExecuter. showOpBatchForm serializes the FilterParam
 * to JSON and stores it, with the operation key, in the form's custom parameters. Once init has
 * given it the task id and that form's view, getRunnable deserializes both values and builds a new
 * executer. init must be called first, since getRunnable reads the stored view.
 */
package kd.fi.ict.business.handle.impl;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.fi.ict.business.handle.IProgressExecuter;
import kd.fi.ict.business.intertrans.syndata.FilterParam;

public class DataPullHandelIProgress implements IProgressExecuter{

    private String taskId;
    private IFormView formView;

    @Override
    public void init(String taskId, IFormView formView) {
        this.taskId = taskId;
        this.formView = formView;
    }

    @Override
    public Runnable getRunnable() {
        // The filterparam and operatekey keys must match the ones written in showOpBatchForm,
        // which is what carries the values from the opening form to this one.
        FilterParam filterparam = SerializationUtils
                .fromJsonString((String) this.formView.getFormShowParameter()
                        .getCustomParam("filterparam"), FilterParam.class);
        String operatekey =(String)formView
                .getFormShowParameter().getCustomParam("operatekey");
        return new DataHandleExecuter(taskId,filterparam,operatekey);
    }

    /**
     * 弹出数据拉取/初始化动态条
     *
     * @param view 当前
     */
    public static void showOpBatchForm(IFormView view, FilterParam param,String operateKey, CloseCallBack closeCallBack) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ict_bizhandleprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.getCustomParams().put("filterparam", SerializationUtils.toJsonString(param));
        showParameter.getCustomParams().put("operatekey",operateKey);
        // Stored as a plain string, so a rename or move of this class is not reflected here.
        showParameter.getCustomParams().put("regionplugin", "kd.fi.ict.business.handle.impl.DataPullHandelIProgress");
        showParameter.setCloseCallBack(closeCallBack);
        String appId = view.getFormShowParameter().getServiceAppId();
        // appId is forwarded only when it is non-blank and not bos, compared without regard to
        // case.
        if (StringUtils.isNotBlank(appId) && !StringUtils.equalsIgnoreCase("bos", appId)) {
            showParameter.setAppId(appId);
        }
        view.showForm(showParameter);
    }
}
