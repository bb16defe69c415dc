/* Stand-in for the platform: what an opener is told when the form it opened closes; override closedCallBack to receive the returned data. */
package kd.bos.form;

public class CloseCallBack {

    /** Called once when the opened form closes, with the data it gave to returnDataToParent (null if none). */
    public void closedCallBack(Object returnData) {
    }
}
