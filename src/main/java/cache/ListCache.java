/*
 * Caches lists keyed by a triple of classes, storing them in a CompactMap that is guarded by its
 * own monitor.
 */
package cache;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import collection.CompactMap;
import key.ClassTripleKey;

public class ListCache {
    // Lookup key kept for reuse so each lookup does not allocate a new one
    private final AtomicReference keyHolder = new AtomicReference();
    private final CompactMap cache = new CompactMap();

    public List get(Class firstClass, Class secondClass, Class thirdClass) {
        List list;
        // getAndSet(null) gives the spare key to one caller at a time. A concurrent caller finds
        // null and allocates its own key, and the key is put back after the lookup.
        ClassTripleKey key = (ClassTripleKey) this.keyHolder.getAndSet(null);
        if (key == null) {
            key = new ClassTripleKey(firstClass, secondClass, thirdClass);
        } else {
            key.set(firstClass, secondClass, thirdClass);
        }
        synchronized (this.cache) {
            list = (List) this.cache.get(key);
        }
        this.keyHolder.set(key);
        return list;
    }

    public void put(Class firstClass, Class secondClass, Class thirdClass, List list) {
        synchronized (this.cache) {
            // A new key is stored here because the spare lookup key is mutated on later calls.
            this.cache.put(new ClassTripleKey(firstClass, secondClass, thirdClass), list);
        }
    }
}
