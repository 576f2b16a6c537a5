/*
 * Caches LoadPath results per data, resource and transcode class triple. A null result is stored
 * as the shared EMPTY marker, so get returns null only for triples never stored, and isEmptyResult
 * tells a cached miss apart. Lookup keys are recycled through keyRef: getKey takes one out and get
 * puts it back after reading. put always inserts a new key, because a key already inside the map
 * must not be mutated later.
 */
package app.registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class TranscodeCache {
    public final ArrayMap<MultiClassKey, LoadPath> cache =
            new ArrayMap<>();
    public final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();
    /**
     * One decode path from Object to Object with no decoders and a unit transcoder, used only as a
     * marker value for cached misses.
     */
    public static final LoadPath EMPTY =
            new LoadPath(Object.class, Object.class, Object.class,
                    Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new UnitTranscoder(),
                            null)), null);

    public LoadPath get(Class dataClass, Class resourceClass, Class transcodeClass) {
        LoadPath result;
        MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
        synchronized (cache) {
            result = cache.get(key);
        }
        keyRef.set(key);
        return result;
    }

    public final MultiClassKey getKey(Class dataClass, Class resourceClass, Class transcodeClass) {
        MultiClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public boolean isEmptyResult(LoadPath result) {
        return EMPTY.equals(result);
    }

    /** Cache the result of a transcode call. */
    public void put(
            Class dataClass,
            Class resourceClass,
            Class transcodeClass,
            LoadPath result) {
        synchronized (cache) {
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    result == null ? EMPTY : result);
        }
    }
}
