/*
 * Looks up a running process's name by pid and compares the current process's name with the
 * package name to tell whether it is the main process.
 */
package ads.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtils {
    fun processNameForPid(pid: Int, context: Context): String {
        val processes = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .runningAppProcesses
        if (null != processes) {
            for (process in processes) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
        }
        // Reached when the process list is null or has no entry with this pid.
        return ""
    }

    fun isMainProcess(context: Context): Boolean {
        return processNameForPid(Process.myPid(), context).equals(context.packageName)
    }
}
