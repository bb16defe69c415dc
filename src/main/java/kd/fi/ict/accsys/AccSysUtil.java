/*
 * Reads the accounting system's books: the main book type, the orgs that keep an account book and
 * the account book of an org and book type.
 */
package kd.fi.ict.accsys;

import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AccSysUtil {

    /**
     * The book type marked as main book type (accounttype 1), or null when there is none.
     */
    public static DynamicObject getMainBookType() {
        DynamicObjectCollection types = QueryServiceHelper.query("bd_accountbookstype", "id,number,name",
                new QFilter("accounttype", "=", "1").toArray(), "id");
        return types.isEmpty() ? null : types.get(0);
    }

    /**
     * 有账簿的业务组织
     */
    public static Set<Long> getAllBizBookOrgs() {
        Set<Long> orgIds = new HashSet<>();
        try (DataSet books = QueryServiceHelper.queryDataSet("AccSysUtil.getAllBizBookOrgs", "gl_accountbook", "org",
                new QFilter[0], null)) {
            for (Row book : books) {
                orgIds.add(book.getLong("org"));
            }
        }
        return orgIds;
    }

    /**
     * The account book of the org and book type, or null when the org keeps none of that type.
     */
    public static AccountBookInfo getAccountBookInfo(long orgId, long bookTypeId) {
        DynamicObjectCollection books = QueryServiceHelper.query("gl_accountbook", "org,org.name,booktype,accounttable,basecurrency",
                bookFilter(orgId, bookTypeId));
        if (books.isEmpty()) {
            return null;
        }
        DynamicObject book = books.get(0);
        return new AccountBookInfo(orgId, book.getString("org.name"), bookTypeId, book.getLong("accounttable"), book.getLong("basecurrency"));
    }

    /**
     * The period type of the org's account book of the book type (0 when there is no such book).
     */
    public static long getPeriodTypeId(long orgId, long bookTypeId) {
        DynamicObjectCollection books = QueryServiceHelper.query("gl_accountbook", "periodtype", bookFilter(orgId, bookTypeId));
        return books.isEmpty() ? 0L : books.get(0).getLong("periodtype");
    }

    private static QFilter[] bookFilter(long orgId, long bookTypeId) {
        return new QFilter[]{new QFilter("org", "=", orgId), new QFilter("booktype", "=", bookTypeId)};
    }
}
