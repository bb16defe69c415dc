/* Stand-in for the platform: rows held in memory, read as a cursor (hasNext/next) or as an Iterable. */
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    boolean hasNext();

    Row next();

    @Override
    void close();

    /** Iterating consumes the same cursor as hasNext/next. */
    @Override
    default Iterator<Row> iterator() {
        return new Iterator<>() {
            public boolean hasNext() {
                return DataSet.this.hasNext();
            }

            public Row next() {
                return DataSet.this.next();
            }
        };
    }
}
