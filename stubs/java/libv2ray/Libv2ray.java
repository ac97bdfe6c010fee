// Stand-in for the v2ray engine library (libv2ray): keeps the asset path and makes points that only check and hold a config.
package libv2ray;

public abstract class Libv2ray {
    static String envPath;

    public static void initV2Env(String path) {
        envPath = path;
    }

    public static V2RayPoint newV2RayPoint(V2RayVPNServiceSupportsSet supportSet, boolean adns) {
        return new V2RayPoint(supportSet);
    }
}
