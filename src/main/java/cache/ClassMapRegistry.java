/*
 * Maps classes to ResultEncoder instances in registration order, matching a queried class against
 * each registered type and its supertypes. Both methods synchronize on the registry.
 */
package cache;

import java.util.ArrayList;
import java.util.List;

import codec.ResultEncoder;

public class ClassMapRegistry {
    private final List entries = new ArrayList();

    public synchronized void register(Class cls, ResultEncoder encoder) {
        entries.add(new Entry(cls, encoder));
    }

    /**
     * The first match wins: after registering Object and then String, find(String.class) returns
     * the Object encoder. A null result means no entry accepts the class.
     */
    public synchronized ResultEncoder find(Class cls) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            Entry entry = (Entry) this.entries.get(i);
            if (entry.accepts(cls)) {
                ResultEncoder encoder = entry.value;
                return encoder;
            }
        }
        return null;
    }

    private static final class Entry {
        private final Class type;
        final ResultEncoder value;

        Entry(Class cls, ResultEncoder encoder) {
            this.type = cls;
            this.value = encoder;
        }

        boolean accepts(Class cls) {
            return this.type.isAssignableFrom(cls);
        }
    }
}
