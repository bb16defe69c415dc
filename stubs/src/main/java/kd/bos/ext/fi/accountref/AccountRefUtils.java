/*
 * Stand-in for the platform: the account table an org's book uses, read from gl_accountbook. Books
 * keep one account table here, so the period selects nothing.
 */
package kd.bos.ext.fi.accountref;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AccountRefUtils {

    /** The account table of the org's book of the book type; 0 when there is no such book. */
    public static long getCurPeriodAccountTableId(long orgId, long bookTypeId, long periodId) {
        DynamicObjectCollection books = QueryServiceHelper.query("gl_accountbook", "accounttable",
                new QFilter[]{new QFilter("org", "=", orgId), new QFilter("booktype", "=", bookTypeId)});
        return books.isEmpty() ? 0L : books.get(0).getLong("accounttable");
    }
}
