package netconfig;

/**
 * A network proxy the SDK may be given. NetConfig keeps none, so no member is used.
 */
public class NetProxy {
}
