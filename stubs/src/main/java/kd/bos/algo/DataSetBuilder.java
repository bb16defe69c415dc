/* Stand-in for the platform: collects rows in memory (each value converted to its column's type) and builds a DataSet. */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSetBuilder {
    private final RowMeta meta;
    private final List<Object[]> rows = new ArrayList<>();

    DataSetBuilder(RowMeta meta) {
        this.meta = meta;
    }

    public DataSetBuilder append(Object[] row) {
        Object[] values = new Object[meta.names.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = meta.types[i].convert(row[i]);
        }
        rows.add(values);
        return this;
    }

    public DataSet build() {
        return new MemoryDataSet(Arrays.asList(meta.names), rows);
    }
}
