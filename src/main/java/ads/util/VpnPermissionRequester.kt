package ads.util

import android.app.Activity
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger
import androidx.activity.ComponentActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.LifecycleController

object VpnPermissionRequester {
    /**
     * Launches an Activity contract under a fresh registry key and suspends until its result arrives.
     *
     * @param context The activity whose result registry is used.
     * @param activityResultContract The contract to launch.
     * @param input The input to forward to the contract.
     * @return The result delivered for the contract.
     */
    suspend fun <I, O> requestActivityResult(
        context: ComponentActivity, activityResultContract: ActivityResultContract<I, O>, input: I,
    ): O {
        return withContext(Dispatchers.Main) {
            // Each call gets a distinct key so overlapping requests never replace one another's
            // registration in the shared registry.
            val key = requestCounter.getAndIncrement().toString()
            LifecycleController().runWithLifecycle { owner, start ->
                suspendCoroutine<O> { continuation ->
                    val launcher = context.activityResultRegistry.register(
                        key, owner, activityResultContract,
                    ) { result -> continuation.resume(result) }
                    start()
                    launcher.launch(input)
                }
            }
        }
    }

    suspend fun requestAndRun(context: ComponentActivity, onPermission: () -> Unit) {
        // prepare returns null when the user has already granted consent. In that case
        // onPermission runs at once and no screen is shown.
        VpnService.prepare(context)?.let {
            requestActivityResult(
                context, ActivityResultContracts.StartActivityForResult(), it,
            ).let { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    onPermission()
                }
            }
        } ?: onPermission()
    }

    /**
     * Shared across all calls. Only its uniqueness matters for the registry keys.
     */
    val requestCounter = AtomicInteger(0)
}
