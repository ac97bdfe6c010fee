/*
 * Gives a coroutine block a LifecycleOwner whose state is driven by hand: CREATED on entry,
 * STARTED then RESUMED when the block calls the supplied callback, and DESTROYED when the block
 * ends.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class LifecycleController: LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    private fun markCreated() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    private fun markDestroyed() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    private fun markStarted() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    suspend fun <T> runWithLifecycle(block: suspend (LifecycleController, () -> Unit) -> T): T {
        return try {
            markCreated()
            block.invoke(this) { markStarted() }
        } finally {
            // NonCancellable lets the move to DESTROYED run even when the block ended by
            // cancellation, so observers still see the destroy event.
            withContext(NonCancellable) { markDestroyed() }
        }
    }
}
