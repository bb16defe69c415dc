/*
 * A string store shared by every thread of the process, one per CacheModule. The worker threads
 * and the progress form exchange progress and lock messages through it.
 */
package kd.fi.ict.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeCache {
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
