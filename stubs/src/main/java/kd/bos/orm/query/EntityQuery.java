/*
 * Stand-in for the platform: turns an entity's property paths into SQL over the declared tables.
 * A dotted path follows references (LEFT JOIN of the referenced table on its fid) and entries
 * (LEFT JOIN of the entry table on the header's fid: one row per entry); "x.id" on a reference
 * is its own column. A select item "path alias" is named alias, else path.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.MemoryDataSet;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class EntityQuery {
    private final MainEntityType root;
    private final StringBuilder from;
    private final Map<String, String> joins = new HashMap<>();
    private final List<Object> params = new ArrayList<>();

    public EntityQuery(String entity) {
        root = EntityMetadataCache.getDataEntityType(entity);
        from = new StringBuilder(root.getAlias() + " t0");
    }

    /** Rows of the selected paths; top <= 0 is no limit. */
    public static DataSet query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        EntityQuery q = new EntityQuery(entity);
        List<String> names = new ArrayList<>();
        List<String> cols = new ArrayList<>();
        List<DynamicProperty> props = new ArrayList<>();
        for (String item : selectFields.split(",")) {
            String[] parts = item.trim().split("\\s+");
            DynamicProperty[] prop = new DynamicProperty[1];
            cols.add(q.column(parts[0], prop));
            props.add(prop[0]);
            names.add(parts[parts.length - 1]);
        }
        String where = q.where(filters);
        StringBuilder order = new StringBuilder();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String item : orderBy.split(",")) {
                String[] parts = item.trim().split("\\s+");
                order.append(order.length() == 0 ? " ORDER BY " : ", ").append(q.column(parts[0], null));
                order.append(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? " DESC" : "");
            }
        }
        if (top > 0) {
            order.append(" LIMIT ?");
            q.params.add(top);
        }
        String sql = "SELECT " + String.join(", ", cols) + " FROM " + q.from + where + order;
        List<Object[]> rows = DB.query(DBRoute.of("fi"), sql, q.params.toArray(), rs -> {
            List<Object[]> list = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[cols.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = props.get(i).fromDb(rs.getObject(i + 1));
                }
                list.add(row);
            }
            return list;
        });
        return new MemoryDataSet(names, rows);
    }

    /** The distinct ids of the entity's objects that match. */
    public static List<Object> ids(String entity, QFilter[] filters) {
        EntityQuery q = new EntityQuery(entity);
        String where = q.where(filters);
        return DB.query(DBRoute.of("fi"), "SELECT DISTINCT t0.fid FROM " + q.from + where + " ORDER BY t0.fid",
                q.params.toArray(), rs -> {
                    List<Object> ids = new ArrayList<>();
                    while (rs.next()) {
                        ids.add(rs.getObject(1));
                    }
                    return ids;
                });
    }

    private String where(QFilter[] filters) {
        List<String> conds = new ArrayList<>();
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    conds.add(f.toSql(path -> column(path, null), params));
                }
            }
        }
        return conds.isEmpty() ? "" : " WHERE " + String.join(" AND ", conds);
    }

    /** The column expression of a path, adding the joins it needs; prop[0] receives its property. */
    private String column(String path, DynamicProperty[] prop) {
        DynamicObjectType type = root;
        String alias = "t0";
        String key = "";
        String[] segs = path.trim().toLowerCase().split("\\.");
        for (int i = 0; i < segs.length; i++) {
            DynamicProperty p = type.getProperty(segs[i]);
            boolean idOfRef = p != null && p.isRef() && i == segs.length - 2 && segs[i + 1].equals("id");
            if (p != null && (i == segs.length - 1 || idOfRef)) {
                if (prop != null) {
                    prop[0] = p;
                }
                return alias + "." + p.getColumn();
            }
            key += "." + segs[i];
            DynamicObjectType entry = type.getEntries().get(segs[i]);
            if (entry != null && i < segs.length - 1) {
                alias = join(key, entry.getAlias(), "fid", alias + ".fid");
                type = entry;
            } else if (p != null && p.isRef()) {
                type = EntityMetadataCache.getDataEntityType(p.getRefEntity());
                alias = join(key, type.getAlias(), "fid", alias + "." + p.getColumn());
            } else {
                break;
            }
        }
        throw new IllegalArgumentException(root.getName() + " has no property path " + path);
    }

    private String join(String key, String table, String column, String on) {
        return joins.computeIfAbsent(key, k -> {
            String alias = "t" + (joins.size() + 1);
            from.append(" LEFT JOIN ").append(table).append(' ').append(alias)
                    .append(" ON ").append(alias).append('.').append(column).append(" = ").append(on);
            return alias;
        });
    }
}
