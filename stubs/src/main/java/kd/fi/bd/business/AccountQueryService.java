/*
 * Stand-in for the platform: the account query service, reading bd_accountview. Accounts carry no
 * period versions here, so the period selects nothing.
 */
package kd.fi.bd.business;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.fi.bd.interfaces.service.IAccountQueryService;

public class AccountQueryService implements IAccountQueryService {

    @Override
    public DataSet queryAccount(Set<Long> orgIds, long periodId, long accountTableId, List<QFilter> filters, String selectFields) {
        List<Long> visibleOrgs = new ArrayList<>(orgIds);
        visibleOrgs.add(OrgUnitServiceHelper.getRootOrgId());
        List<QFilter> all = new ArrayList<>(filters);
        all.add(new QFilter("accounttable", "=", accountTableId));
        all.add(new QFilter("createorg", "in", visibleOrgs));
        return QueryServiceHelper.queryDataSet("AccountQueryService", "bd_accountview", selectFields, all.toArray(new QFilter[0]), null);
    }
}
