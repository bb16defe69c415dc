/* Stand-in for the platform: a named lock held in an in-process table (non-blocking tryLock). */
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DLock implements AutoCloseable {
    private static final Map<String, DLock> HOLDERS = new ConcurrentHashMap<>();
    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    public DLock fastMode() {
        return this;
    }

    /** True if this lock now holds the key; false if another DLock holds it. */
    public boolean tryLock() {
        return HOLDERS.putIfAbsent(key, this) == null || HOLDERS.get(key) == this;
    }

    public void unlock() {
        HOLDERS.remove(key, this);
    }

    @Override
    public void close() {
        unlock();
    }
}
