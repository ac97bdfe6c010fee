package app.appset

import android.content.Context
import g4.c
import i.u_2
import se.b1_2
import sj.a
import sj.b
import sj.k1_2
import x3.h_2

abstract class AppSetIdProvider {

    companion object {

        /** Returns an [AppSetIdProvider] instance or `null` if no manager is available for the [context]. */
        @JvmStatic
        fun getInstance(context: Context): AppSetIdProvider? {
            // No manager for this context yields null instead of a provider.
            val manager = h_2.a.a(context) ?: return null
            return AppSetIdProviderImpl(manager)
        }
    }

    /** Returns a future that resolves to the value fetched from the underlying manager. */
    abstract fun getAppSetId(): b1_2<x3.a_2>

    class AppSetIdProviderImpl(
        private val mAppSetIdManager: h_2,
    ) : AppSetIdProvider() {
        // Each call builds a new scope and task, so nothing is cached between calls.
        @u_2
        override fun getAppSetId(): b1_2<x3.a_2> {
            val scope = a(k1_2.a())
            val task = scope.b {
                mAppSetIdManager.a()
            }
            return task.c()
        }
    }
}
