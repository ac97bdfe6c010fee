// Stand-in for the Go mobile runtime (go.Seq) of the v2ray engine: holds the application context it is given.
package go;

public abstract class Seq {
    private static Object context;

    public static void setContext(Object ctx) {
        context = ctx;
    }
}
