package app.result

/**
 * Outcome of a remote call: the value, or the error it failed with.
 */
sealed class Result2<out T> {
    data class Success<out T>(val value: T) : Result2<T>()
    data class Failure(val error: CallError) : Result2<Nothing>()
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
