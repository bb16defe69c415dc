/* Stand-in for the platform: a form operation and its option (variables). */
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class FormOperate {
    private final OperateOption option = OperateOption.create();

    public OperateOption getOption() {
        return option;
    }
}
