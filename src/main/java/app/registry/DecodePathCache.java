/*
 * Caches class lists keyed by a data, resource and transcode class triple. Lookups reuse one
 * MultiClassKey held in an AtomicReference instead of allocating a key per get, while put stores a
 * fresh key; map access locks on the map itself.
 */
package app.registry;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

public class DecodePathCache {
    public final AtomicReference<MultiClassKey> keyWrapper = new AtomicReference<>();
    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    public List<Class<?>> get(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {

        // Taking the key with getAndSet(null) means a concurrent get finds null and builds its own
        // key rather than mutating the one in use here.
        MultiClassKey key = keyWrapper.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }
        final List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // The key goes back for the next get only after the lookup, so it is never changed
        // mid-lookup.
        keyWrapper.set(key);

        return result;
    }
    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            List<Class<?>> decodePaths) {
        synchronized (cache) {
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), decodePaths);
        }
    }
}
