/*
 * Keeps one shared controller that opens the progress activity and holds the listeners that screen
 * reports back to. start stores the load type and progress listener before launching, so both are
 * set before the activity can read them. onCompletion forwards to the current completion listener,
 * and clear drops both listeners.
 */
package speedtest

import android.content.Context
import android.content.Intent
import com.draremex.coummi.stable.activity.AniProgressActivity

class SpeedTestController {
    companion object {
        fun getInstance(): SpeedTestController {
            return shared
        }

        val shared: SpeedTestController by lazy {
            SpeedTestController()
        }
    }

    enum class LoadType {
        addTime,
        speedTest
    }

    interface ProgressListener {
        fun onAdDismissed(progressStartTime: Long)
    }
    interface CompletionListener {
        fun onCompletion()
    }

    var progressListener: ProgressListener? = null
    var completionListener: CompletionListener? = null

    var loadType: LoadType = LoadType.addTime

    fun onCompletion() {
        completionListener?.onCompletion()
    }

    fun clear() {
        progressListener = null
        completionListener = null
    }

    // 打开进度页面，页面类型通过 "load_type" 传递
    fun start(context: Context, type: LoadType, l: ProgressListener?) {
        loadType = type
        progressListener = l
        val intent = Intent(context, AniProgressActivity::class.java)
        // The activity receives the ordinal, so reordering the enum changes what existing values
        // mean: addTime is 0 and speedTest is 1.
        intent.putExtra("load_type", type.ordinal)
        context.startActivity(intent)
    }
}
