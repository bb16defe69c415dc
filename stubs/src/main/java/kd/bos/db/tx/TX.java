/*
 * Stand-in for the platform: transactions per thread. requiresNew opens a transaction on a
 * connection of its own and suspends the outer one until it ends. DB calls on the thread use the connection of the innermost transaction.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.Deque;

public class TX {
    private static final ThreadLocal<Deque<TXHandle>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    public static TXHandle requiresNew() {
        return push(new TXHandle());
    }

    public static TXHandle requiresNew(String name) {
        return requiresNew();
    }

    /** Registers the listener on the current transaction; with none, it is told at once. */
    public static void addCommitListener(CommitListener listener) {
        TXHandle current = STACK.get().peek();
        if (current == null) {
            listener.onEnded(false);
        } else {
            current.listeners.add(listener);
        }
    }

    /** The connection of the current transaction of this thread, or null outside one. */
    public static Connection connection() {
        TXHandle current = STACK.get().peek();
        return current == null ? null : current.conn;
    }

    private static TXHandle push(TXHandle handle) {
        STACK.get().push(handle);
        return handle;
    }

    static void remove(TXHandle handle) {
        STACK.get().remove(handle);
    }
}
