// Stand-in for the network library bundled in Umeng push (anet.channel), not served by any registry.
package anet.channel.bytes;

/** A received data buffer; the app only names the type (app.network.ResponseCallback). */
public class ByteArray {
}
