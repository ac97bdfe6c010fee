/*
 * Ties a coroutine in the owner's lifecycleScope to one chosen lifecycle event, so it can be
 * cancelled before the scope itself ends on destroy.
 */
package events

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches coroutines in the owner's scope that are cancelled when the owner reaches cancelOn. */
class LifecycleChannel(private val owner: LifecycleOwner, private val cancelOn: Lifecycle.Event) {

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // addObserver below replays the up-events that brought the owner to its current state, so
        // with cancelOn ON_START on an owner that is already started, the job is cancelled at
        // once.
        val job = owner.lifecycleScope.launch(block = block)
        // Each launch adds its own observer, which removes itself after cancelling so that
        // observers do not pile up.
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == cancelOn) {
                    job.cancel()
                    source.lifecycle.removeObserver(this)
                }
            }
        })
        return job
    }
}
