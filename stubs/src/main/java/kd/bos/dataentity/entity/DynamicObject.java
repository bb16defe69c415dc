/*
 * Stand-in for the platform: an entity object (header, entry row or flat query row) holding its
 * values by property. A reference holds the id of the object it points to until it is read as an
 * object, then the loaded object. Paths: "x.y" follows reference x, "x.id" and "x_id" give the id
 * of reference x; a flat query row also answers its selected names ("x.y") as they are.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (DynamicProperty p : type.getProperties().values()) {
            values.put(p.getName(), p.defaultValue());
        }
        for (DynamicObjectType entry : type.getEntries().values()) {
            values.put(entry.getName().toLowerCase(), new DynamicObjectCollection(entry, this));
        }
    }

    /** A key "x_id" sets reference x by its id. */
    public void set(String name, Object value) {
        String key = name.toLowerCase();
        if (key.endsWith("_id") && isRef(key.substring(0, key.length() - 3))) {
            key = key.substring(0, key.length() - 3);
        }
        values.put(key, value);
    }

    /** The value; a reference as its object. */
    public Object get(String path) {
        return value(path, true);
    }

    public long getLong(String path) {
        Object v = value(path, false);
        return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
    }

    public int getInt(String path) {
        Object v = value(path, false);
        return v == null ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
    }

    public String getString(String path) {
        Object v = value(path, false);
        return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
    }

    public BigDecimal getBigDecimal(String path) {
        Object v = value(path, false);
        return v == null ? BigDecimal.ZERO : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }

    public boolean getBoolean(String path) {
        Object v = value(path, false);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString().trim()) || "true".equalsIgnoreCase(v.toString().trim()));
    }

    public Date getDate(String path) {
        return (Date) value(path, false);
    }

    public LocaleString getLocaleString(String path) {
        return new LocaleString(getString(path));
    }

    /** The referenced object, loaded on first read; null when the reference is empty. */
    public DynamicObject getDynamicObject(String path) {
        String key = path.toLowerCase();
        if (key.contains(".")) {
            return (DynamicObject) get(key);
        }
        Object v = values.get(key);
        DynamicProperty p = type.getProperty(key);
        if (v instanceof DynamicObject || p == null || !p.isRef()) {
            return (DynamicObject) v;
        }
        if (v == null || "".equals(v) || v instanceof Number && ((Number) v).longValue() == 0) {
            return null;
        }
        DynamicObject ref = BusinessDataServiceHelper.loadSingle(v, p.getRefEntity());
        if (ref != null) {
            values.put(key, ref);
        }
        return ref;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name.toLowerCase());
    }

    /** The header of an entry row. */
    public Object getParent() {
        return parent;
    }

    void setParent(Object parent) {
        this.parent = parent;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    private boolean isRef(String name) {
        DynamicProperty p = type.getProperty(name);
        return p != null && p.isRef();
    }

    private static Object refId(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    /** loadRef: a reference as its object, else as its id. */
    private Object value(String path, boolean loadRef) {
        String key = path.toLowerCase();
        if (values.containsKey(key)) {
            return !isRef(key) ? values.get(key) : loadRef ? getDynamicObject(key) : refId(values.get(key));
        }
        if (key.endsWith("_id") && isRef(key.substring(0, key.length() - 3))) {
            return refId(values.get(key.substring(0, key.length() - 3)));
        }
        int dot = key.indexOf('.');
        if (dot > 0) {
            String head = key.substring(0, dot);
            String rest = key.substring(dot + 1);
            if ("id".equals(rest) && isRef(head)) {
                return refId(values.get(head));
            }
            DynamicObject ref = getDynamicObject(head);
            return ref == null ? null : ref.value(rest, loadRef);
        }
        throw new IllegalArgumentException(type.getName() + " has no property " + path);
    }
}
