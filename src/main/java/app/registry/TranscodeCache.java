package app.registry;

import androidx.collection.ArrayMap;

import j9.g_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import x8.i_2;
import x8.t_2;

/**
 * Looks up by class triple. A stored null result becomes EMPTY, so a cached "no result" can be
 * told apart from a miss.
 */
public class TranscodeCache {
    public final ArrayMap<q9.i_2, t_2> cache =
            new ArrayMap<>();
    public final AtomicReference<q9.i_2> keyRef = new AtomicReference<>();
    public static final t_2 EMPTY =
            new t_2(Object.class, Object.class, Object.class,
                    Collections.singletonList(new i_2(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new g_2(),
                            null)), null);

    public t_2 get(Class dataClass, Class resourceClass, Class transcodeClass) {
        t_2 result;
        // Reuses the key that the previous get released, which avoids an allocation per lookup.
        q9.i_2 key = getKey(dataClass, resourceClass, transcodeClass);
        synchronized (cache) {
            result = cache.get(key);
        }
        // Hands the key back for the next lookup. This is safe because put always stores its own
        // new key object.
        keyRef.set(key);
        return result;
    }

    public final q9.i_2 getKey(Class dataClass, Class resourceClass, Class transcodeClass) {
        // getAndSet(null) gives the pooled key to one caller only. Concurrent callers get null and
        // allocate a fresh key.
        q9.i_2 key = keyRef.getAndSet(null);
        if (key == null) {
            key = new q9.i_2();
        }
        key.a(dataClass, resourceClass, transcodeClass);
        return key;
    }

    /**
     * Compares by equals against the shared EMPTY instance stored by put.
     */
    public boolean isEmptyResult(t_2 result) {
        return EMPTY.equals(result);
    }

    /** Cache the result of a transcode call. */
    public void put(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            t_2 result) {
        // A fresh key is stored so the pooled instance that get reuses never ends up inside the
        // map.
        synchronized (cache) {
            cache.put(new q9.i_2(dataClass, resourceClass, transcodeClass),
                    result == null ? EMPTY : result);
        }
    }
}
