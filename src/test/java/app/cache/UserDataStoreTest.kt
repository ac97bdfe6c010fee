/*
 * Checks that values set through UserDataStore persist, by initializing it again on the same
 * application and reading them back.
 */
package app.cache

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserDataStoreTest {

    @Test
    fun valueWrittenSurvivesNewStoreInstance() {
        val app = RuntimeEnvironment.getApplication()
        UserDataStore.initialize(app)
        UserDataStore.appLaunchTimes = 3
        UserDataStore.instance.cNode = "{\"name\":\"node\"}"
        // Setting cNode to null must not clear the stored node, because the assertion below still
        // expects the earlier JSON.
        UserDataStore.instance.cNode = null

        UserDataStore.initialize(app)

        assertEquals(3, UserDataStore.appLaunchTimes)
        assertEquals("{\"name\":\"node\"}", UserDataStore.instance.cNode)
    }
}
