/*
 * Reads the current request context.
 */
package kd.fi.ict.util;

import kd.bos.context.RequestContext;

public class ContextUtil {

    public static Long getUserId() {
        return Long.valueOf(RequestContext.get().getUserId());
    }
}
