/* Stand-in for the platform: hands out fresh ids for an entity's table. */
package kd.bos.orm;

import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.db.DB;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long[] genLongIds(DataEntityType type, int count) {
        return DB.genLongIds(type.getAlias(), count);
    }
}
