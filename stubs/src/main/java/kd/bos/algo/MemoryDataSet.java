/* Stand-in for the platform: the DataSet of rows held in a list, with named columns (looked up case-insensitively). */
package kd.bos.algo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class MemoryDataSet implements DataSet {
    private final Map<String, Integer> index = new HashMap<>();
    private final List<Object[]> rows;
    private int pos;

    public MemoryDataSet(List<String> names, List<Object[]> rows) {
        for (int i = 0; i < names.size(); i++) {
            index.put(names.get(i).toLowerCase(), i);
        }
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return pos < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new Row(index, rows.get(pos++));
    }

    @Override
    public void close() {
    }
}
