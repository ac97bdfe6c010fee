// Stand-in for the v2ray engine library (libv2ray): the callbacks the engine calls on its VPN host.
package libv2ray;

public interface V2RayVPNServiceSupportsSet {
    boolean protect(long fd);

    long onEmitStatus(long code, String message);
}
