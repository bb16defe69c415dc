/*
 * Runs an action while holding the shared lock of a key (a DLock), only if no one else holds it;
 * the lock is released when the action ends, normally or not.
 */
package kd.fi.ict.lock;

import kd.bos.dlock.DLock;

public class ShareLockHelper {

    /**
     * @return false, without running the action, when the lock is held elsewhere
     */
    public static boolean requireLock(String key, boolean fastMode, Runnable action) {
        try (DLock lock = DLock.create(key)) {
            if (fastMode) {
                lock.fastMode();
            }
            if (!lock.tryLock()) {
                return false;
            }
            action.run();
            return true;
        }
    }
}
