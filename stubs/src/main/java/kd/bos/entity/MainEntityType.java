/* Stand-in for the platform: the type of an entity declared in the metadata (metadata/*.json). */
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    private final String displayName;

    public MainEntityType(String name, String table, String displayName) {
        super(name, table);
        this.displayName = displayName;
    }

    public LocaleString getDisplayName() {
        return new LocaleString(displayName);
    }
}
