/*
 * Keeps a local server up for the whole test run and gives tests helpers that talk to it. The
 * listener runs the server's source file directly with the current JVM's java launcher and polls
 * the port until it opens. When the run ends it destroys only a process it started itself. StandIn
 * reads plain-text replies from fixed paths on a host and polls app-side conditions.
 */
package standin

import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import org.junit.runner.Description
import org.junit.runner.Result
import org.junit.runner.notification.RunListener
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in server (stubs/server) for the test run when nothing answers on 127.0.0.1:443. */
class StandInListener : RunListener() {
    private var process: Process? = null

    override fun testRunStarted(description: Description?) {
        if (isOpen()) return
        val java = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(java, "stubs/server/StandInServer.java")
            .redirectErrorStream(true)
            .redirectOutput(File(System.getProperty("java.io.tmpdir"), "stand-in-server.out"))
            .start()
        process = server
        val end = System.currentTimeMillis() + 60_000
        while (!isOpen()) {
            // Stops waiting with an error if the process has exited or a minute has passed;
            // otherwise it probes again every 200 ms.
            check(server.isAlive && System.currentTimeMillis() < end) { "stand-in server did not start" }
            Thread.sleep(200)
        }
    }

    override fun testRunFinished(result: Result?) {
        process?.destroy()
    }

    private fun isOpen() = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", 443), 500) }
        true
    } catch (e: IOException) {
        false
    }
}

/** The stand-in server's own endpoints (what it recorded, failing a host's next requests), and waiting on the app. */
object StandIn {
    private fun get(host: String, path: String) = URL("https://$host/stand-in/$path").readText()

    fun received(): List<String> = get("events.tracker.example", "received").lines().filter { it.isNotEmpty() }

    fun failNext(host: String, count: Int) {
        get(host, "fail?count=$count")
    }

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs the main looper's queued tasks, so callbacks the app posted there can make the
            // condition true.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
