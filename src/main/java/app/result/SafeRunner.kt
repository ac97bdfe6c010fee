package app.result

import java.io.IOException
import retrofit2.HttpException

object SafeRunner {
    /**
     * A null body counts as a failure, as does any exception the call throws.
     */
    suspend fun <T> safeApiCall(call: suspend () -> T?): Result2<T> {
        return try {
            call()?.let { Result2.Success(it) } ?: Result2.Failure(CallError(defaultCode = -1))
        } catch (e: HttpException) {
            Result2.Failure(CallError(code = e.code(), cause = e))
        } catch (e: IOException) {
            Result2.Failure(CallError(altCode = -2, cause = e))
        } catch (e: Exception) {
            Result2.Failure(CallError(defaultCode = -3, cause = e))
        }
    }
}
