/*
 * Ordered registry of Encoders by class. find returns the encoder of the first registered entry
 * whose class equals or is a supertype of the queried class, or null if none matches.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

public class EncoderRegistry {
    public final List<ClassEntry> entries = new ArrayList<>();

    public synchronized void register(Class resourceClass, Encoder encoder) {
        entries.add(new ClassEntry(resourceClass, encoder));
    }

    public synchronized Encoder find(Class resourceClass) {
        for (ClassEntry entry : entries) {
            if (entry.handles(resourceClass)) {
                return entry.encoder;
            }
        }
        return null;
    }

    public static final class ClassEntry {
        public final Class dataClass;
        public final Encoder encoder;

        public ClassEntry(Class dataClass, Encoder encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        /**
         * For example, an entry registered for CharSequence handles String, because String is
         * assignable to CharSequence, but not the other way round.
         */
        public boolean handles(Class dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
