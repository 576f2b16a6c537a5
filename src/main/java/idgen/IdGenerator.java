package idgen;

import java.util.UUID;

/**
 * Makes the ids of locally stored records: a random UUID without dashes, unique on this device.
 */
public class IdGenerator {

    public static String getId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
