/*
 * Stand-in for the platform: an entity's name and table (alias). Built from a class's annotations,
 * it also holds the annotated getters by column, which BusinessDataWriter reads.
 */
package kd.bos.dataentity.metadata.clr;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class DataEntityType {
    private static final Map<Class<?>, DataEntityType> BY_CLASS = new ConcurrentHashMap<>();
    private final String name;
    private final String alias;
    private final Map<String, Method> columnGetters = new LinkedHashMap<>();

    public DataEntityType(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public static DataEntityType getDataEntityType(Class<?> cls) {
        return BY_CLASS.computeIfAbsent(cls, c -> {
            DataEntityTypeAttribute entity = c.getAnnotation(DataEntityTypeAttribute.class);
            DataEntityType type = new DataEntityType(entity.name(), entity.tableName());
            for (Method m : c.getMethods()) {
                SimplePropertyAttribute prop = m.getAnnotation(SimplePropertyAttribute.class);
                if (prop != null) {
                    type.columnGetters.put(prop.alias(), m);
                }
            }
            return type;
        });
    }

    public String getName() {
        return name;
    }

    /** The table. */
    public String getAlias() {
        return alias;
    }

    /** Column -> annotated getter (types built from a class only). */
    public Map<String, Method> getColumnGetters() {
        return columnGetters;
    }
}
