/* Stand-in for the platform: told when the transaction it was registered on ends. */
package kd.bos.db.tx;

public interface CommitListener {
    default void onEnded(boolean rollbacked) {
    }
}
