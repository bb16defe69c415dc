/*
 * Stand-in for the platform: the type of a DynamicObject: an entity header, an entry (its
 * collection in the header; table keyed by fentryid, header link fid) or a flat query row (no
 * declared properties). Property names are lower case; "id" is the primary key.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.clr.DataEntityType;

public class DynamicObjectType extends DataEntityType {
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name, String table) {
        super(name, table);
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name.toLowerCase());
    }

    public Map<String, DynamicProperty> getProperties() {
        return properties;
    }

    /** Entry name -> type of its rows. */
    public Map<String, DynamicObjectType> getEntries() {
        return entries;
    }
}
