/*
 * Converts Bouncy Castle ASN.1 values into plain Java forms: a bit string into a boolean array,
 * extension OID arrays into unmodifiable collections, and a GeneralizedTime into a Date. A null
 * Extensions argument yields the shared empty collections instead of null.
 */
package app.crypto.cert;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.DERBitString;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.x509.Extensions;

public abstract class CertExtensions
{
    /**
     * Returned for null Extensions; the unmodifiable wrappers reject any attempt to add to them.
     */
    public static Set    EMPTY_SET = Collections.unmodifiableSet(new HashSet());
    public static List   EMPTY_LIST = Collections.unmodifiableList(new ArrayList());


    public static boolean[] toBooleanArray(
        DERBitString seedBytes)
    {
        if (seedBytes != null)
        {
            byte[]    bytes = seedBytes.getBytes();
            // One boolean per bit with the trailing pad bits dropped; for example, 2 bytes with 3
            // pad bits give 16 - 3 = 13 entries.
            boolean[] bits = new boolean[bytes.length * 8 - seedBytes.getPadBits()];

            for (int i = 0; i != bits.length; i++)
            {
                // Bits are read most significant first: i = 9 reads byte 1 with mask 0x80 >>> 1 =
                // 0x40.
                bits[i] = (bytes[i / 8] & (0x80 >>> (i % 8))) != 0;
            }

            return bits;
        }

        // A null bit string gives null, not an empty array.
        return null;
    }

    public static  Set getCriticalExtensionOids(Extensions extensions){
        if(extensions == null){
            return EMPTY_SET;
        }
        // The set removes duplicate OIDs and keeps no order.
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(extensions.getCriticalExtensionOIDs())));
    }

    public static  List getExtensionOids(Extensions extensions){
        if(extensions == null){
            return EMPTY_LIST;
        }
        // Keeps the order in which getExtensionOIDs reports the extensions.
        return Collections.unmodifiableList(Arrays.asList(extensions.getExtensionOIDs()));
    }
    public static  Set getNonCriticalExtensionOids(Extensions extensions){
        if(extensions == null){
            return EMPTY_SET;
        }
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(extensions.getNonCriticalExtensionOIDs())));
    }

    public static Date recoverDate(
            ASN1GeneralizedTime time)
    {
        try {
            return time.getDate();
        } catch (ParseException e) {
            // Turns the checked ParseException into an unchecked one, so callers need no handling;
            // only the message text is carried over.
            throw new IllegalStateException("unable to recover date: " + e.getMessage());
        }
    }
}
