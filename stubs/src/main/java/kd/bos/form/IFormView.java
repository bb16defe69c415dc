/* Stand-in for the platform: an open form (view) as its plug-ins and openers see it. */
package kd.bos.form;

import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    /** Opens the form with this view as its parent; returns when that form closes. */
    void showForm(FormShowParameter param);

    <T extends Control> T getControl(String key);

    void returnDataToParent(Object data);

    void sendFormAction(IFormView view);

    IFormView getParentView();

    void close();

    IPageCache getPageCache();
}
