package app.appset

import android.content.Context
import androidx.annotation.DoNotInline
import androidx.privacysandbox.ads.adservices.appsetid.AppSetId
import androidx.privacysandbox.ads.adservices.appsetid.AppSetIdManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture

abstract class AppSetIdProvider {

    companion object {

        /** Returns an [AppSetIdProvider] instance or `null` if no manager is available for the [context]. */
        @JvmStatic
        fun getInstance(context: Context): AppSetIdProvider? {
            // No manager for this context yields null instead of a provider.
            val manager = AppSetIdManager.obtain(context) ?: return null
            return AppSetIdProviderImpl(manager)
        }
    }

    /** Returns a future that resolves to the value fetched from the underlying manager. */
    abstract fun getAppSetId(): ListenableFuture<AppSetId>

    class AppSetIdProviderImpl(
        private val mAppSetIdManager: AppSetIdManager,
    ) : AppSetIdProvider() {
        // Each call builds a new scope and task, so nothing is cached between calls.
        @DoNotInline
        override fun getAppSetId(): ListenableFuture<AppSetId> {
            val scope = CoroutineScope(Dispatchers.Default)
            val task = scope.async {
                mAppSetIdManager.getAppSetId()
            }
            return task.asListenableFuture()
        }
    }
}
