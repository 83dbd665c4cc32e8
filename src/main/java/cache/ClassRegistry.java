/*
 * Keeps SourceEncoder registrations in a synchronized list and finds one for a class by scanning
 * in registration order.
 */
package cache;

import java.util.ArrayList;
import java.util.List;

import codec.SourceEncoder;

public class ClassRegistry {
    private final List entries = new ArrayList();

    public synchronized void register(Class cls, SourceEncoder encoder) {
        entries.add(new Entry(cls, encoder));
    }

    public synchronized SourceEncoder find(Class cls) {
        for (Entry entry : (List<Entry>) this.entries) {
            if (entry.accepts(cls)) {
                return entry.value;
            }
        }
        return null;
    }

    private static final class Entry {
        private final Class type;
        final SourceEncoder value;

        Entry(Class cls, SourceEncoder encoder) {
            this.type = cls;
            this.value = encoder;
        }

        /**
         * True when the registered type equals the queried class or is one of its superclasses or
         * interfaces; find returns the earliest such entry.
         */
        boolean accepts(Class cls) {
            return this.type.isAssignableFrom(cls);
        }
    }
}
