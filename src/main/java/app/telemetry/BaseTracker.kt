/*
 * Base for repositories: it moves a CallResult-returning call onto the IO dispatcher and catches
 * whatever escapes it.
 */
package app.telemetry

import app.result.CallError
import app.result.CallResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseTracker {
    /**
     * Runs the call on the IO dispatcher; anything it throws becomes a Failure.
     */
    suspend fun <T> runBlockingSafe(block: suspend () -> CallResult<T>): CallResult<T> {
        return try {
            withContext(Dispatchers.IO) { block() }
        } catch (e: Exception) {
            // -3 matches the code SafeRunner gives other failures, so callers see one code for
            // unexpected errors.
            CallResult.Failure(CallError(defaultCode = -3, cause = e))
        }
    }
}
