/*
 * Wraps one suspend API call and turns every outcome into a CallResult.
 */
package app.result

import java.io.IOException
import retrofit2.HttpException

object SafeRunner {
    /**
     * A null body counts as a failure, as does any exception the call throws.
     */
    suspend fun <T> safeApiCall(call: suspend () -> T?): CallResult<T> {
        return try {
            // The call's value becomes a Success; a null result becomes Failure with defaultCode
            // -1.
            call()?.let { CallResult.Success(it) } ?: CallResult.Failure(CallError(defaultCode = -1))
        } catch (e: HttpException) {
            // The HTTP status code is kept, with the exception as its cause.
            CallResult.Failure(CallError(code = e.code(), cause = e))
        } catch (e: IOException) {
            // Any I/O failure gets altCode -2.
            CallResult.Failure(CallError(altCode = -2, cause = e))
        } catch (e: Exception) {
            // Everything else gets defaultCode -3, the same code BaseTracker uses.
            CallResult.Failure(CallError(defaultCode = -3, cause = e))
        }
    }
}
