package app.registry;

import java.util.ArrayList;
import java.util.List;

import v8.d_2;

/**
 * Entries are kept in registration order, and find returns the first entry that matches.
 */
public class EncoderRegistry {
    public final List<ClassEntry> entries = new ArrayList<>();

    public synchronized void register(Class resourceClass, d_2 encoder) {
        entries.add(new ClassEntry(resourceClass, encoder));
    }

    /**
     * A registration for a supertype also matches its subclasses. Returns null when nothing
     * matches.
     */
    public synchronized d_2 find(Class resourceClass) {
        for (ClassEntry entry : entries) {
            if (entry.handles(resourceClass)) {
                return entry.encoder;
            }
        }
        return null;
    }

    public static final class ClassEntry {
        public final Class dataClass;
        public final d_2 encoder;

        public ClassEntry(Class dataClass, d_2 encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        /**
         * True when the registered class is the given class or one of its supertypes.
         */
        public boolean handles(Class dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
