/*
 * Result of one unit of a progress-form job: whether it succeeded and its message. It travels
 * inside the serialized ProgressContext and is returned to the form's opener.
 */
package kd.fi.ict.business.handle;

import java.io.Serializable;

public class ProgressResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private final boolean result;
    private final String msg;

    public ProgressResult(boolean result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
