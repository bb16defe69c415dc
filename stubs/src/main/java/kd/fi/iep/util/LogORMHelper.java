/* Stand-in for the platform: the log store; its entities (the *_log twins) live in the same database. */
package kd.fi.iep.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class LogORMHelper {
    public static void insert(List<DynamicObject> rows) {
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
    }
}
