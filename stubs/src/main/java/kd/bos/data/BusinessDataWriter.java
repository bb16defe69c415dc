/* Stand-in for the platform: inserts annotated objects into their entity's table, one column per annotated getter (null values take the column default). */
package kd.bos.data;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class BusinessDataWriter {

    public static void save(DataEntityType type, Object[] data) {
        for (Object obj : data) {
            List<String> cols = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Map.Entry<String, Method> getter : type.getColumnGetters().entrySet()) {
                Object v;
                try {
                    v = getter.getValue().invoke(obj);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                if (v != null) {
                    cols.add(getter.getKey());
                    values.add(v);
                }
            }
            DB.execute(DBRoute.of("fi"), "INSERT INTO " + type.getAlias() + " (" + String.join(", ", cols) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(cols.size(), "?")) + ")", values.toArray());
        }
    }
}
