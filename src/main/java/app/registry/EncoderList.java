/*
 * Ordered registry of ResourceEncoders by data class. find scans entries in registration order and
 * returns the first whose class equals or is a supertype of the queried class, or null when none
 * matches.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class EncoderList {

    public final List<Entry> entries = new ArrayList<>();

    public synchronized void register(Class dataClass, ResourceEncoder encoder) {
        entries.add(new Entry(dataClass, encoder));
    }

    public synchronized ResourceEncoder find(Class dataClass) {
        for (Entry entry : entries) {
            if (entry.matches(dataClass)) {
                return entry.encoder;
            }
        }

        return null;
    }

    public static final class Entry {
        public final Class dataClass;
        public final ResourceEncoder encoder;

        public Entry(Class dataClass, ResourceEncoder encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        /**
         * An entry for Object matches every class, so registering it early hides any more specific
         * entry added later.
         */
        public boolean matches(Class dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
