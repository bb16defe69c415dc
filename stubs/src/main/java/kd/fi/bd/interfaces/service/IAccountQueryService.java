/* Stand-in for the platform: the account query service of the finance base-data app. */
package kd.fi.bd.interfaces.service;

import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

public interface IAccountQueryService {

    /** The accounts of the table visible to the orgs, as of the period, that match the filters. */
    DataSet queryAccount(Set<Long> orgIds, long periodId, long accountTableId, List<QFilter> filters, String selectFields);
}
