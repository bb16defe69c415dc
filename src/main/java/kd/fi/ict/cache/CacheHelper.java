/*
 * Hands out the one DistributeCache of each CacheModule.
 */
package kd.fi.ict.cache;

import java.util.EnumMap;
import java.util.Map;

public class CacheHelper {
    private static final Map<CacheModule, DistributeCache> CACHES = new EnumMap<>(CacheModule.class);

    public static synchronized DistributeCache getDistributeCache(CacheModule module) {
        return CACHES.computeIfAbsent(module, m -> new DistributeCache());
    }
}
