/*
 * Stand-in for the platform: new entity objects, and objects loaded whole by id (header and
 * entries; references load when read).
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.EntityQuery;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    public static DynamicObject newDynamicObject(String entity, boolean useDefault, OperateOption option) {
        // useDefault and option are ignored in this stub, so the object never gets the default
        // values the platform fills in when useDefault is true.
        return newDynamicObject(entity);
    }

    /** Loads the objects the references of the given objects point to. */
    public static void loadRefence(Object[] objs, DynamicObjectType type) {
        for (Object obj : objs) {
            for (DynamicProperty p : type.getProperties().values()) {
                if (p.isRef()) {
                    ((DynamicObject) obj).getDynamicObject(p.getName());
                }
            }
        }
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        List<DynamicObject> objs = load(EntityMetadataCache.getDataEntityType(entity), Collections.singletonList(pk));
        return objs.isEmpty() ? null : objs.get(0);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String selectProps) {
        // selectProps is ignored in this stub: the whole object is loaded, while the platform
        // loads only the listed properties.
        return loadSingle(pk, entity);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String selectProps) {
        // This stub neither reads nor fills a cache and ignores selectProps, so each call queries
        // the database, unlike the platform.
        return loadSingle(pk, entity);
    }

    public static DynamicObject[] load(String entity, String selectProps, QFilter[] filters) {
        // selectProps is ignored here, so every property and entry row is loaded, not only the
        // selected ones as on the platform.
        return load(EntityMetadataCache.getDataEntityType(entity), EntityQuery.ids(entity, filters)).toArray(new DynamicObject[0]);
    }

    /** The objects with these ids, in id order, with their entry rows. */
    private static List<DynamicObject> load(DynamicObjectType type, List<Object> ids) {
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        String in = " IN (" + String.join(",", Collections.nCopies(ids.size(), "?")) + ")";
        Map<Object, DynamicObject> byId = new LinkedHashMap<>();
        DB.query(DBRoute.of("fi"), "SELECT * FROM " + type.getAlias() + " WHERE fid" + in + " ORDER BY fid", ids.toArray(), rs -> {
            while (rs.next()) {
                DynamicObject obj = new DynamicObject(type);
                for (DynamicProperty p : type.getProperties().values()) {
                    obj.set(p.getName(), p.fromDb(rs.getObject(p.getColumn())));
                }
                byId.put(obj.getPkValue(), obj);
            }
            return null;
        });
        for (DynamicObjectType entry : type.getEntries().values()) {
            DB.query(DBRoute.of("fi"), "SELECT * FROM " + entry.getAlias() + " WHERE fid" + in + " ORDER BY fentryid", ids.toArray(), rs -> {
                while (rs.next()) {
                    DynamicObject row = byId.get(rs.getObject("fid")).getDynamicObjectCollection(entry.getName()).addNew();
                    for (DynamicProperty p : entry.getProperties().values()) {
                        row.set(p.getName(), p.fromDb(rs.getObject(p.getColumn())));
                    }
                }
                return null;
            });
        }
        return new ArrayList<>(byId.values());
    }
}
