package app.telemetry

import app.result.CallError
import app.result.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseTracker {
    /**
     * Runs the call on the IO dispatcher; anything it throws becomes a Failure.
     */
    suspend fun <T> runBlockingSafe(block: suspend () -> Result2<T>): Result2<T> {
        return try {
            withContext(Dispatchers.IO) { block() }
        } catch (e: Exception) {
            Result2.Failure(CallError(defaultCode = -3, cause = e))
        }
    }
}
