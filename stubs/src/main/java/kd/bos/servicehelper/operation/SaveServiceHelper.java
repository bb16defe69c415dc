/*
 * Stand-in for the platform: saves entity objects (header row merged by id, entry rows rewritten),
 * giving a fresh id to every object and entry row whose id is 0. Returns the objects.
 */
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Saves objects by writing SQL MERGE statements keyed on the id column, always on the fi route,
 * unlike the platform, which saves through its ORM on the route the entity's metadata names.
 */
public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            DynamicObjectType type = obj.getDynamicObjectType();
            Object id = saveRow(type, obj, null);
            for (DynamicObjectType entry : type.getEntries().values()) {
                DB.execute(DBRoute.of("fi"), "DELETE FROM " + entry.getAlias() + " WHERE fid = ?", new Object[]{id});
                for (DynamicObject row : obj.getDynamicObjectCollection(entry.getName())) {
                    saveRow(entry, row, id);
                }
            }
        }
        return objs;
    }

    private static Object saveRow(DynamicObjectType type, DynamicObject obj, Object headerId) {
        DynamicProperty pk = type.getProperty("id");
        Object id = obj.getPkValue();
        if (id == null || id instanceof Number && ((Number) id).longValue() == 0) {
            id = DB.genLongId(type.getAlias());
            obj.set("id", id);
        }
        Map<String, Object> cols = new LinkedHashMap<>();
        for (DynamicProperty p : type.getProperties().values()) {
            cols.putIfAbsent(p.getColumn().toLowerCase(), p.toDb(obj.get(p.isRef() ? p.getName() + "_id" : p.getName())));
        }
        if (headerId != null) {
            cols.put("fid", headerId);
        }
        DB.execute(DBRoute.of("fi"), "MERGE INTO " + type.getAlias() + " (" + String.join(", ", cols.keySet()) + ") KEY ("
                + pk.getColumn() + ") VALUES (" + String.join(", ", java.util.Collections.nCopies(cols.size(), "?")) + ")",
                cols.values().toArray());
        return id;
    }
}
