/*
 * Caches LoadChain results per triple of classes in a synchronized CompactMap, and can also record
 * that a triple has no chain. get returns null for a triple that was never stored, the shared
 * empty chain for one stored with null, and the stored chain otherwise. Callers use isEmptyResult
 * to tell the last two cases apart.
 */
package cache;

import transcode.IdentityTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import collection.CompactMap;
import key.ClassTripleKey;
import load.DecodeStep;
import load.LoadChain;

public class LoadPathCache {
    // Stored instead of null so a cached miss can be told apart from a missing entry
    private static final LoadChain EMPTY_RESULT = new LoadChain(Object.class, Object.class, Object.class,
            Collections.singletonList(new DecodeStep(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new IdentityTranscoder(), null)), null);
    private final CompactMap cache = new CompactMap();
    // Lookup key kept for reuse so each lookup does not allocate a new one
    private final AtomicReference keyHolder = new AtomicReference();

    /**
     * Takes the spare key if no other thread holds it, and otherwise allocates a new one. The
     * caller must return the key to keyHolder after use, as get does.
     */
    private ClassTripleKey obtainKey(Class firstClass, Class secondClass, Class thirdClass) {
        ClassTripleKey key = (ClassTripleKey) this.keyHolder.getAndSet(null);
        if (key == null) {
            key = new ClassTripleKey();
        }
        key.set(firstClass, secondClass, thirdClass);
        return key;
    }

    public LoadChain get(Class firstClass, Class secondClass, Class thirdClass) {
        LoadChain chain;
        ClassTripleKey key = obtainKey(firstClass, secondClass, thirdClass);
        synchronized (this.cache) {
            chain = (LoadChain) this.cache.get(key);
        }
        this.keyHolder.set(key);
        return chain;
    }

    public boolean isEmptyResult(LoadChain chain) {
        return EMPTY_RESULT.equals(chain);
    }

    public void put(Class firstClass, Class secondClass, Class thirdClass, LoadChain chain) {
        synchronized (this.cache) {
            CompactMap map = this.cache;
            ClassTripleKey key = new ClassTripleKey(firstClass, secondClass, thirdClass);
            // A null chain is recorded as EMPTY_RESULT, so later lookups hit the cache instead of
            // getting null.
            if (chain == null) {
                chain = EMPTY_RESULT;
            }
            map.put(key, chain);
        }
    }
}
