/*
 * Stand-in for SafeIterableMap of android.arch.core:common, which no registry here serves.
 * Only the members that Room's InvalidationTracker calls. Iteration runs over a copy of the
 * entries, so removing an entry while iterating is safe.
 */
package android.arch.core.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final Map<K, V> mMap = new LinkedHashMap<>();

    /** Returns the value already stored for the key, or null after storing the given one. */
    public V putIfAbsent(K key, V value) {
        return mMap.putIfAbsent(key, value);
    }

    public V remove(K key) {
        return mMap.remove(key);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return new ArrayList<>(mMap.entrySet()).iterator();
    }
}
