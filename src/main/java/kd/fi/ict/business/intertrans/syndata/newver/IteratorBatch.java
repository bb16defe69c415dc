/*
 * Turns an iterator into one that yields consecutive lists of at most batchSize elements, the last
 * possibly shorter. For example, five elements with batchSize 2 give [a,b], [c,d], [e]. The batch
 * iterator is created once in the constructor, so the Iterable can be walked through only once.
 */
package kd.fi.ict.business.intertrans.syndata.newver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IteratorBatch<R> implements Iterable<List<R>> {
    private final Iterator<List<R>> batchItr;

    public IteratorBatch(Iterator<R> innerItr, int batchSize) {
        batchItr = new Iterator<List<R>>() {
            private final List<R> curBatch = new ArrayList<>(batchSize / 2);

            @Override
            public boolean hasNext() {
                // hasNext does the filling, so calling it again before next reads nothing more. A
                // batchSize of 0 or less never fills, so no batch is produced.
                while (curBatch.size() < batchSize && innerItr.hasNext()) {
                    curBatch.add(innerItr.next());
                }
                return !curBatch.isEmpty();
            }

            @Override
            public List<R> next() {
                if (this.hasNext()) {
                    // The batch is copied before the buffer is cleared, so the returned list is
                    // not changed by later batches.
                    List<R> res = new ArrayList<>(curBatch);
                    curBatch.clear();
                    return res;
                }
                return null;
            }
        };
    }

    @Override
    public Iterator<List<R>> iterator() {
        return this.batchItr;
    }
}
