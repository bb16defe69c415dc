/*
 * Reads accounts (bd_accountview, table t_bd_account) visible to the given orgs: those the orgs or
 * the root org created. Accounts carry no period versions, so the periods select nothing.
 */
package kd.fi.ict.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class ReportAccountService implements IReportAccountService {

    @Override
    public DataSet queryAccountData(List<Long> orgIds, Long tableId, long periodId, String fields, String orderBy, QFilter... filters) {
        // The caller's filters are copied into a growable list so the table and org conditions can
        // be appended; periodId takes no part in the query.
        List<QFilter> all = new ArrayList<>(List.of(filters));
        all.add(new QFilter("accounttable", "=", tableId));
        all.add(new QFilter("createorg", "in", visibleOrgs(orgIds)));
        return QueryServiceHelper.queryDataSet("ReportAccountService", "bd_accountview", fields, all.toArray(new QFilter[0]), orderBy);
    }

    @Override
    public DataSet queryHistoryAccount(List<Long> orgIds, Long accTable, long beginPeriodId, long endPeriodId, String fields,
                                       Set<String> longNums, SqlBuilder where) {
        // The parameters must follow the placeholder order: the org ids first, then the table id,
        // then two per long number.
        List<Long> orgs = visibleOrgs(orgIds);
        List<Object> params = new ArrayList<>(orgs);
        params.add(accTable);
        StringBuilder numbers = new StringBuilder();
        for (String longNum : longNums) {
            // For long number 1001 the pair adds "1001" and "1001\_%", so 1001 itself and numbers
            // under it such as 1001_01 are to match.
            numbers.append(numbers.length() == 0 ? "" : " OR ").append("a.flongnumber = ? OR a.flongnumber LIKE ?");
            params.add(longNum);
            params.add(longNum + "\\_%");
        }
        // Without long numbers, AND 1=0 makes the query return no rows instead of leaving empty
        // parentheses; beginPeriodId and endPeriodId are never used.
        String sql = "SELECT " + fields + " FROM t_bd_account a WHERE a.fcreateorgid IN ("
                + String.join(",", Collections.nCopies(orgs.size(), "?")) + ") AND a.faccounttableid = ?"
                + (numbers.length() == 0 ? " AND 1=0" : " AND (" + numbers + ")") + " AND " + where.getSql();
        return DB.queryDataSet("ReportAccountService", DBRoute.of("fi"), sql, params.toArray());
    }

    /**
     * Returns a new list, so the caller's list is left unchanged, with the root org id added; a
     * duplicated root id only repeats a value in the IN list.
     */
    private static List<Long> visibleOrgs(List<Long> orgIds) {
        List<Long> orgs = new ArrayList<>(orgIds);
        orgs.add(OrgUnitServiceHelper.getRootOrgId());
        return orgs;
    }
}
