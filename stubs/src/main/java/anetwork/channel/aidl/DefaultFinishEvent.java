// Stand-in for the network library bundled in Umeng push (anetwork.channel), not served by any registry.
package anetwork.channel.aidl;

/** The end of a request; the app only names the type (app.network.ResponseCallback). */
public class DefaultFinishEvent {
}
