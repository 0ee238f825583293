/*
 * Stand-in for android.arch.core's SafeIterableMap, which no registry here serves. Iteration
 * runs over a copy of the entries, so removing one while iterating is safe.
 */
package android.arch.core.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final Map<K, V> mMap = new LinkedHashMap<>();

    public V putIfAbsent(K key, V value) {
        return mMap.putIfAbsent(key, value);
    }

    public V remove(K key) {
        return mMap.remove(key);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Unlike the library, removals mid-iteration still appear.
        return new ArrayList<>(mMap.entrySet()).iterator();
    }
}
