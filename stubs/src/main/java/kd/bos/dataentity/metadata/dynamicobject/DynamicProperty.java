/*
 * Stand-in for the platform: one declared field of an entity or entry: its column, its type
 * (long, int, decimal, text, date, bool, ref) and, for a reference, the entity it points to.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicProperty {
    private final String name;
    private final String column;
    private final String type;
    private final String refEntity;

    public DynamicProperty(String name, String column, String type, String refEntity) {
        this.name = name;
        this.column = column;
        this.type = type;
        this.refEntity = refEntity;
    }

    public String getName() {
        return name;
    }

    public String getColumn() {
        return column;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public boolean isRef() {
        return refEntity != null;
    }

    public String getSqlType() {
        switch (type) {
            case "long":
            case "ref":
                return "BIGINT DEFAULT 0";
            case "int":
                return "INT DEFAULT 0";
            case "decimal":
                return "DECIMAL(23,10) DEFAULT 0";
            case "bool":
                return "CHAR(1) DEFAULT '0'";
            case "date":
                return "TIMESTAMP";
            default:
                return "VARCHAR";
        }
    }

    /** The value of a new object. */
    public Object defaultValue() {
        switch (type) {
            case "long":
            case "ref":
                return 0L;
            case "int":
                return 0;
            case "decimal":
                return BigDecimal.ZERO;
            case "bool":
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    /** A value read from the column ('1'/'0' becomes a Boolean). */
    public Object fromDb(Object v) {
        return "bool".equals(type) ? (Object) "1".equals(v == null ? null : v.toString().trim()) : v;
    }

    /** The value to store: a referenced object by its id, null as the type's default. */
    public Object toDb(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        return v == null ? defaultValue() : v;
    }
}
