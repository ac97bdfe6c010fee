/*
 * Tests how DialogManager decides whether to skip each dialog type, by swapping its private config
 * and calling its private shouldSkip through reflection. One test also runs a result screen's
 * connect button end to end. Every test starts as a channel user, because a non-channel user is
 * skipped even with the right flag on.
 */
package app.dialog

import android.os.Looper
import android.view.View
import app.model.AddTimeModel
import app.model.ConnectModel
import app.model.DialogConfigModel
import app.model.SpeedCheckModel
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.activity.STRActivity
import com.draremex.coummi.stable.app.AppInitializer
import com.net.tunnel.core.CoreService
import eventbus.observeEvent
import events.ConnectEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogManagerTest {

    private val manager = DialogManager.getInstance()
    private val types = DialogManager.DialogTypes

    /**
     * flags is a space-separated list of short names; each name present turns on the model field
     * in the matching position.
     */
    private fun configure(flags: String, enabled: Boolean = true) {
        fun on(name: String) = flags.split(" ").contains(name)
        ReflectionHelpers.setField(manager, "config", DialogConfigModel(
            enabled,
            SpeedCheckModel(on("s2"), on("s3"), on("s4")),
            ConnectModel(on("c2"), on("c3"), on("c4")),
            AddTimeModel(on("a1"), on("a2")),
            0
        ))
        // Reset so that checks which allow only one showing start fresh.
        ReflectionHelpers.setField(manager, "hasShownPrompt", false)
    }

    /**
     * shouldSkip takes a primitive int, so the reflective lookup needs int's primitive class.
     */
    private fun skip(type: Int): Boolean =
        ReflectionHelpers.callInstanceMethod(manager, "shouldSkip", ClassParameter.from(Int::class.javaPrimitiveType, type))

    private fun connected(on: Boolean) = ConnectionManager.instance.onStateChanged(
        if (on) CoreService.ConnectionState.Connected else CoreService.ConnectionState.Stopped, 0, false, null
    )

    @Before
    fun setUp() {
        AppInitializer.getInstance().isChannelUser = true
    }

    @Test
    fun connectDialogButtonPostsConnectAndClosesResultScreen() {
        configure("c4")
        val controller = Robolectric.buildActivity(STRActivity::class.java).setup()
        val screen = controller.get()
        val events = mutableListOf<ConnectEvent>()
        // Observes the ChannelConnect channel with the screen as owner, so the observer goes away
        // when the screen is destroyed.
        screen.observeEvent<ConnectEvent>("ChannelConnect") { events += it }
        var button: View? = null
        // Up to 100 rounds of 50 ms of looper time plus a 5 ms sleep, until the dialog's button
        // can be found.
        repeat(100) {
            if (button == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(5)
                button = screen.window.decorView.findViewById(R.id.btn_action)
            }
        }
        button!!.performClick()
        // The click posts on the main thread to an owner already past CREATED, so the event is
        // delivered before performClick returns.
        assertEquals(1, events.size)
        assertTrue(screen.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun eachTypeFollowsItsOwnFlag() {
        val flags = mapOf(types.typeOne to "s3", types.typeTwo to "s2", types.typeFive to "c3",
            types.typeSix to "c4", types.typeSeven to "a1")
        for ((type, flag) in flags) {
            // For each type: every flag but its own leaves it skipped, its own flag alone lets it
            // show, and the master switch off skips it again; removing "s3" leaves a double space
            // whose empty piece matches no name.
            configure("s2 s3 s4 c2 c3 c4 a1 a2".replace(flag, ""))
            assertTrue(skip(type))
            configure(flag)
            assertFalse(skip(type))
            configure(flag, enabled = false)
            assertTrue(skip(type))
        }
        configure("s3")
        AppInitializer.getInstance().isChannelUser = false
        assertTrue(skip(types.typeOne))
    }

    @Test
    fun reportOfferNeedsConnectionAndShowsOnce() {
        configure("s4")
        connected(false)
        // Skipped while disconnected; once connected it shows, and the check right after is
        // skipped, so it is offered only once.
        assertTrue(skip(types.typeThree))
        connected(true)
        assertFalse(skip(types.typeThree))
        assertTrue(skip(types.typeThree))
        // Restores the disconnected state for the tests that follow.
        connected(false)
    }

    @Test
    fun typesFourAndEightWaitPastFirstLaunch() {
        // A fresh Robolectric app is still on its first launch, so both types are skipped even
        // with their flags on.
        assertTrue(AppInitializer.getInstance().isFirstLaunch)
        configure("c2 a2")
        assertTrue(skip(types.typeFour))
        assertTrue(skip(types.typeEight))
    }
}
