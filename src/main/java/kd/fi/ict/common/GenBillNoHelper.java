/*
 * Numbers for check bills: fresh unique numbers from the id generator of the bill table, and the
 * org numbers that cross numbers start with.
 */
package kd.fi.ict.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class GenBillNoHelper {

    public static String[] genNumbers(int size) {
        long[] ids = DB.genLongIds("t_ict_check_cash_record", size);
        String[] numbers = new String[size];
        for (int i = 0; i < size; i++) {
            numbers[i] = String.valueOf(ids[i]);
        }
        return numbers;
    }

    /**
     * The number of each of the given orgs, by org id.
     */
    public static Map<Long, String> getOrgIdByNumber(List<Long> orgIds) {
        Map<Long, String> numbers = new HashMap<>(orgIds.size());
        try (DataSet rows = QueryServiceHelper.queryDataSet(GenBillNoHelper.class.getName(), "bos_org", "id,number",
                new QFilter("id", "in", orgIds).toArray(), null)) {
            for (Row row : rows) {
                numbers.put(row.getLong("id"), row.getString("number"));
            }
        }
        return numbers;
    }
}
