/*
 * Stand-in for the platform: cash-flow items by number, read from gl_cashflowitem among the items
 * the org may use. Items carry no period versions here, so the period selects nothing.
 */
package kd.fi.bd.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.bd.business.vo.CashFlowItemVO;

public class CashFlowItemHelper {

    /** The items with these numbers, keyed by number. */
    public static Map<String, CashFlowItemVO> loadForVersion(String[] numbers, long orgId, long periodId) {
        Map<String, CashFlowItemVO> items = new HashMap<>();
        for (DynamicObject item : BaseDataServiceHelper.queryBaseData("gl_cashflowitem", orgId,
                new QFilter("number", "in", numbers), "id,number,longnumber,name")) {
            items.put(item.getString("number"), new CashFlowItemVO(item.getLong("id"), item.getString("longnumber"), item.getString("name")));
        }
        return items;
    }
}
