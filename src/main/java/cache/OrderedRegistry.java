/*
 * Groups ResultDecoder registrations into named buckets. Queries walk the buckets in a
 * configurable order, then each bucket in registration order. Every method synchronizes on the
 * registry, so the order list and the bucket map change together.
 */
package cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import codec.ResultDecoder;

public class OrderedRegistry {
    private final List order = new ArrayList();
    private final Map registry = new HashMap();

    /**
     * Adds the name to the end of the order the first time it is seen, then returns its bucket,
     * creating an empty one if none exists.
     */
    private synchronized List getOrCreateBucket(String str) {
        List list;
        if (!this.order.contains(str)) {
            this.order.add(str);
        }
        list = (List) this.registry.get(str);
        if (list == null) {
            list = new ArrayList();
            this.registry.put(str, list);
        }
        return list;
    }

    public synchronized void register(String str, ResultDecoder decoder, Class dataClass, Class resultClass) {
        getOrCreateBucket(str).add(new Registration(dataClass, resultClass, decoder));
    }

    /**
     * Collects handlers whose data type is the given data class or one of its supertypes and whose
     * result type is the requested result class or one of its subtypes. For example, a decoder
     * registered for Object to String matches a query for Integer to CharSequence.
     */
    public synchronized List getMatching(Class dataClass, Class resultClass) {
        List arrayList;
        arrayList = new ArrayList();
        for (String str : (List<String>) this.order) {
            List<Registration> list = (List) this.registry.get(str);
            // reorder can put a name into the order before it has a bucket, so a missing bucket is
            // skipped.
            if (list == null) {
            } else {
                for (Registration registration : list) {
                    if (registration.matches(dataClass, resultClass)) {
                        arrayList.add(registration.handler);
                    }
                }
            }
        }
        return arrayList;
    }

    public synchronized List getUniqueMatching(Class dataClass, Class resultClass) {
        List arrayList;
        arrayList = new ArrayList();
        for (String str : (List<String>) this.order) {
            List<Registration> list = (List) this.registry.get(str);
            if (list != null) {
                for (Registration registration : list) {
                    // Result types are checked with contains, so each type appears once, at the
                    // position of its first match.
                    if (registration.matches(dataClass, resultClass) && !arrayList.contains(registration.resultType)) {
                        arrayList.add(registration.resultType);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Listed names go first, in the given order, followed by previously known names that are not
     * in the list, in their old order: order a, b, c with list c, x gives c, x, a, b.
     */
    public synchronized void reorder(List list) {
        List arrayList = new ArrayList(this.order);
        this.order.clear();
        this.order.addAll(list);
        for (String str : (List<String>) arrayList) {
            if (!list.contains(str)) {
                this.order.add(str);
            }
        }
    }

    private static class Registration {
        private final Class dataType;
        final Class resultType;
        final ResultDecoder handler;

        public Registration(Class dataClass, Class resultClass, ResultDecoder decoder) {
            this.dataType = dataClass;
            this.resultType = resultClass;
            this.handler = decoder;
        }

        public boolean matches(Class dataClass, Class resultClass) {
            return this.dataType.isAssignableFrom(dataClass) && resultClass.isAssignableFrom(this.resultType);
        }
    }
}
