/* Stand-in for the platform: runs a query per batch of 1000 ids and reads the results as one DataSet. */
package kd.fi.bd.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class BatchProcessUtil {

    public static <E> DataSet batchQueryDataSet(Collection<E> ids, Function<List<E>, DataSet> query) {
        List<E> all = new ArrayList<>(ids);
        List<DataSet> parts = new ArrayList<>();
        for (int i = 0; i < all.size(); i += 1000) {
            parts.add(query.apply(new ArrayList<>(all.subList(i, Math.min(i + 1000, all.size())))));
        }
        return new DataSet() {
            private int part;

            public boolean hasNext() {
                while (part < parts.size() && !parts.get(part).hasNext()) {
                    part++;
                }
                return part < parts.size();
            }

            public Row next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return parts.get(part).next();
            }

            public void close() {
                parts.forEach(DataSet::close);
            }
        };
    }
}
