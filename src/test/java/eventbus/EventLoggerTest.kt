/*
 * Checks EventLogger's delivery rules using hand-driven lifecycles on a plain Application. log
 * reaches only observers registered on the same channel name whose owners are not destroyed.
 * observeEventWhenActive holds an event posted while its owner is only CREATED and delivers it
 * once the owner reaches STARTED.
 */
package eventbus

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import events.ConnectEvent
import events.ConnectToBackEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventLoggerTest {

    /**
     * Owner exposes a LifecycleRegistry whose state the test sets directly, so it can move owners
     * between states without an activity.
     */
    private class Owner(state: Lifecycle.State) : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = state }
    }

    @Test
    fun postReachesOnlyLiveObserversOfItsChannel() {
        val live = Owner(Lifecycle.State.RESUMED)
        val destroyed = Owner(Lifecycle.State.RESUMED)
        val got = mutableListOf<String>()
        live.observeEvent<ConnectEvent>("ChannelConnect") { got += "live" }
        live.observeEvent<ConnectEvent>("ChannelSpeedTest") { got += "other channel" }
        destroyed.observeEvent<ConnectEvent>("ChannelConnect") { got += "destroyed" }
        // The owner is destroyed after it registers, so the posted event must skip it.
        destroyed.lifecycle.currentState = Lifecycle.State.DESTROYED

        EventLogger.log(ConnectEvent(0), "ChannelConnect")

        assertEquals(listOf("live"), got)
    }

    @Test
    fun whenActiveObserverGetsEventPostedWhileStoppedOnStart() {
        val owner = Owner(Lifecycle.State.CREATED)
        var count = 0
        owner.observeEventWhenActive<ConnectToBackEvent>("ChannelConnectToBack") { count++ }

        EventLogger.log(ConnectToBackEvent(0), "ChannelConnectToBack")
        // CREATED does not count as active; moving to STARTED delivers the held event once, giving
        // a count of 1.
        assertEquals(0, count)
        owner.lifecycle.currentState = Lifecycle.State.STARTED
        assertEquals(1, count)
    }
}
