/*
 * Cache keys. A user key names one book (org and book type) of the current user, so a job can
 * leave the book's error for the user who started it.
 */
package kd.fi.ict.cache;

import kd.bos.context.RequestContext;

public class CacheKey {

    public static String getUserKey(long orgId, long bookTypeId) {
        return String.format("%s_%s_%s", RequestContext.get().getUserId(), orgId, bookTypeId);
    }
}
