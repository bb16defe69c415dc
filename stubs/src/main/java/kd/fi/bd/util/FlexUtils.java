/* Stand-in for the platform: a flex (assist) field's metadata, read from bd_asstacttype by flexfield; null if none. */
package kd.fi.bd.util;

import kd.bos.algo.DataSet;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class FlexUtils {
    public static FlexProperty getFlexProperty(String flexField) {
        try (DataSet ds = QueryServiceHelper.queryDataSet("FlexUtils", "bd_asstacttype", "valuesource",
                new QFilter("flexfield", "=", flexField).toArray(), null, 1)) {
            return ds.hasNext() ? new FlexProperty(ds.next().getString("valuesource")) : null;
        }
    }
}
