/* Stand-in for the platform: the root org is the bos_org row without parent (lowest id); 0 if none. */
package kd.bos.servicehelper.org;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {
    public static long getRootOrgId() {
        try (DataSet ds = QueryServiceHelper.queryDataSet("OrgUnitServiceHelper", "bos_org", "id",
                new QFilter("parent", "=", 0L).toArray(), "id", 1)) {
            return ds.hasNext() ? ds.next().getLong("id") : 0L;
        }
    }
}
