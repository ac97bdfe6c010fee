/*
 * Measures download throughput by fetching a fixed file over HTTP for about five seconds on a
 * background coroutine, then reports bits per second on the main thread. start cancels any earlier
 * run first. measure opens the connection, and readUntil counts bytes until the stream ends or the
 * deadline passes. The result is stored in speed before the callback runs, and cancel disconnects
 * the shared connection so a blocked read can end early.
 */
package speedtest

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import units.ByteCount

class SpeedTester {
    companion object {
        private val instanceLazy: Lazy<SpeedTester> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SpeedTester()
        }

        /**
         * 获取实例
         */
        fun getInstance() = instanceLazy.value
    }

    interface SpeedCallback {
        fun onSpeed(speed: Long)
    }

    // 测速文件地址
    private val url = "https://speedtest.example/files/sample-portable.7z"

    private var callback: SpeedCallback? = null

    private var active = false

    /**
     * SupervisorJob stops one failed run from cancelling the scope, so later start calls can still
     * launch.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var job: Job? = null

    private var connection: HttpURLConnection? = null

    fun start(callback: SpeedCallback) {
        cancel()
        this.callback = callback
        job = scope.launch {
            val start = Calendar.getInstance()
            val finish = Calendar.getInstance()
            // 网络请求时长 5 秒
            finish.add(Calendar.SECOND, 5)
            val bytes = measure(URL(url), finish)
            val elapsed = Calendar.getInstance().timeInMillis - start.timeInMillis
            val size = ByteCount(bytes)
            // Bits per second over the elapsed milliseconds, so 5200 ms counts as 5.2 s. A zero
            // elapsed time throws, and the caught exception leaves speed at 0.
            this@SpeedTester.speed = try { size.value * 8 * 1000 / elapsed; } catch (e: Exception) {0}
            withContext(Dispatchers.Main) {
                callback.onSpeed(this@SpeedTester.speed)
            }
        }
    }

    fun cancel() {
        callback = null
        connection?.disconnect()
        connection = null
        job?.cancel()
    }

    private fun measure(url: URL, time: Calendar): Long {
        var bytesRead = 0L
        // This run works on its own connection; the field only lets cancel() reach it.
        val connection = url.openConnection() as HttpURLConnection
        this.connection = connection
        try {
            //读取超时时长
            connection.readTimeout = 3000
            //连接超时时长
            connection.connectTimeout = 3000
            // Any status other than 200 leaves bytesRead at 0, so the caller sees the same result
            // as a failed request.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                bytesRead = readUntil(connection.inputStream, time)
            }
        } catch (e: Exception) {
            // Exceptions, including a timeout or a disconnect from cancel(), report zero bytes
            // rather than the partial count.
            return 0L
        } finally {
            connection.disconnect()
        }

        return bytesRead
    }

    // 读取数据直到流结束或到达指定时间，返回读取的字节数
    private fun readUntil(inStream: InputStream, time: Calendar): Long {
        try {
            var bytesRead = 0L
            var read: Int
            inStream.use { stream ->
                val buffer = ByteArray(1024 * 10)

                do {
                    read = stream.read(buffer)
                    // read returns -1 at end of stream, and a return of 0 adds nothing.
                    if (read > -1) {
                        bytesRead += read.toLong()
                    }
                } while (read > -1 && Calendar.getInstance() < time)
            }
            return bytesRead
        } catch (e: Exception) {
            // Any failure, even after data arrived, discards the running count and returns 0.
            return 0L
        }
    }

    // 最近一次测速结果
    var speed: Long = 0
}
