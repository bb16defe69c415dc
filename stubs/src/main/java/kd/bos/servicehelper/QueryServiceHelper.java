/*
 * Stand-in for the platform: queries entities by property paths (see EntityQuery): select items
 * "path [alias]", filters AND-ed, orderBy "path [desc], ...". query() returns flat rows whose
 * properties are the selected names.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.EntityQuery;
import kd.bos.orm.query.QFilter;

/**
 * Queries entities through EntityQuery; the algoKey argument is ignored in this stub, while the
 * platform uses it to name the DataSet a query returns.
 */
public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        return EntityQuery.query(entity, selectFields, filters, orderBy, -1);
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        return EntityQuery.query(entity, selectFields, filters, orderBy, top);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return query(entity, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectType rowType = new DynamicObjectType(entity, null);
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        List<String> names = new ArrayList<>();
        for (String item : selectFields.split(",")) {
            String[] parts = item.trim().split("\\s+");
            names.add(parts[parts.length - 1]);
        }
        try (DataSet ds = EntityQuery.query(entity, selectFields, filters, orderBy, -1)) {
            for (Row r : ds) {
                DynamicObject row = new DynamicObject(rowType);
                for (String name : names) {
                    row.set(name, r.get(name));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
