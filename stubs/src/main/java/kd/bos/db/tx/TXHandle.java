/*
 * Stand-in for the platform: one transaction scope. close() ends it: the scope that opened the
 * transaction commits, or rolls back when any scope of it called markRollback, then tells the
 * commit listeners. A joined scope only leaves.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class TXHandle implements AutoCloseable {
    final TXHandle root;
    final List<CommitListener> listeners = new ArrayList<>();
    Connection conn;
    private boolean rollback;
    private boolean closed;

    TXHandle(TXHandle outer) {
        root = outer == null ? this : outer.root;
        if (root == this) {
            conn = DB.openConnection();
            try {
                conn.setAutoCommit(false);
            } catch (Exception e) {
                throw new KDException(e, BosErrorCode.sQL, e.getMessage());
            }
        }
    }

    public void markRollback() {
        root.rollback = true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        TX.remove(this);
        if (root != this) {
            return;
        }
        try (Connection c = conn) {
            if (rollback) {
                c.rollback();
            } else {
                c.commit();
            }
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        } finally {
            for (CommitListener listener : listeners) {
                listener.onEnded(rollback);
            }
        }
    }
}
