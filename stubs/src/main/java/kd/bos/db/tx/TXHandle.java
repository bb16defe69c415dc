/*
 * Stand-in for the platform: one transaction on a connection of its own. close() ends it: it
 * commits, or rolls back after markRollback, then tells the commit listeners.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class TXHandle implements AutoCloseable {
    final List<CommitListener> listeners = new ArrayList<>();
    Connection conn;
    private boolean rollback;
    private boolean closed;

    TXHandle() {
        conn = DB.openConnection();
        try {
            conn.setAutoCommit(false);
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        TX.remove(this);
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
