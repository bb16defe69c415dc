/* Stand-in for the platform: base data an org may use: the rows created by that org or by the root org. */
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entity, long orgId) {
        return new QFilter("createorg", "in", new Long[]{orgId, OrgUnitServiceHelper.getRootOrgId()});
    }

    public static DynamicObjectCollection queryBaseData(String entity, Long orgId, QFilter filter, String selectFields) {
        QFilter visible = getBaseDataFilter(entity, orgId);
        return QueryServiceHelper.query(entity, selectFields, filter == null ? visible.toArray() : new QFilter[]{visible, filter});
    }
}
