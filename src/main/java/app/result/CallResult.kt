/*
 * Result type returned by SafeRunner and the repositories; callers branch on Success or Failure.
 */
package app.result

/**
 * Outcome of a remote call: the value, or the error it failed with.
 */
sealed class CallResult<out T> {
    data class Success<out T>(val value: T) : CallResult<T>()
    /**
     * Typed as CallResult<Nothing>, so with out variance one Failure fits a result of any type.
     */
    data class Failure(val error: CallError) : CallResult<Nothing>()
}

/**
 * code is the HTTP status, altCode is set for I/O failures, defaultCode for anything else.
 */
data class CallError(
    val code: Int? = null,
    val altCode: Int? = null,
    val defaultCode: Int? = null,
    val cause: Throwable? = null
)
