/*
 * Runs the real VTService under Robolectric and drives ConnectionManager against it. setUp binds
 * the built service, starts the manager with a listener that collects state codes, and clears any
 * start requests made so far. deliverStart hands each start request the manager makes to the
 * service by hand. The tunnel's V2RayPoint engine is read by reflection to check what was
 * configured. A shadow of VpnService.Builder records which packages are allowed through the
 * tunnel.
 */
package app.dialog

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import app.cache.UserDataStore
import app.model.ServerNode
import app.service.ServiceLocator
import app.vpn.VpnActions
import com.google.firebase.FirebaseApp
import com.net.tunnel.core.CoreService
import com.net.tunnel.core.ServiceConnector
import com.net.tunnel.core.VTService
import libv2ray.V2RayPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ConnectionManagerTest.RecordingBuilder::class])
class ConnectionManagerTest {

    /**
     * Only addAllowedApplication is replaced: it records the package and returns the real builder,
     * so the rest of the build runs normally.
     */
    @Implements(VpnService.Builder::class)
    class RecordingBuilder {
        @RealObject
        lateinit var real: VpnService.Builder

        @Implementation
        fun addAllowedApplication(packageName: String): VpnService.Builder {
            allowedApps += packageName
            return real
        }

        companion object {
            /**
             * Static, so the shadow instance Robolectric creates and the test share one list;
             * setUp clears it.
             */
            val allowedApps = mutableListOf<String>()
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager = ConnectionManager.instance
    private lateinit var service: ServiceController<VTService>
    private val codes = mutableListOf<Int>()
    private val listener = object : ConnectionManager.StateListener {
        override fun onStateChanged(state: ConnectionManager.ConnectionState, success: Boolean, code: Int) {
            codes += code
        }
    }

    @Before
    fun setUp() {
        // FirebaseApp is initialized only if none exists yet, because setUp runs before every
        // test.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        UserDataStore.initialize(app)
        ServiceLocator.init(app)
        RecordingBuilder.allowedApps.clear()
        // Tests look for this node's address and port in the engine config.
        ServerList.instance.selectedNode = ServerNode("Test", "192.0.2.7", 8388, "secret", "aes-256-gcm", "xx")
        service = Robolectric.buildService(VTService::class.java).create()
        // Binding to VTService returns the built service's binder, so the manager talks to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VTService::class.java), service.get().onBind(Intent(app, VTService::class.java))
        )
        manager.start(app)
        manager.addCallback(listener)
        idle()
        // Drops start requests made during setup, so deliverStart picks up only the one the test
        // triggers.
        shadowOf(app).clearStartedServices()
    }

    @After
    fun tearDown() {
        manager.removeCallback(listener)
        manager.release(app)
        service.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms, idling the main looper each time, and gives up silently after 5 s;
     * callers assert afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Reads the service's private tunnel field and that object's point field; both names must
     * match the service's fields.
     */
    private fun engine(): V2RayPoint =
        ReflectionHelpers.getField(ReflectionHelpers.getField<Any>(service.get(), "tunnel"), "point")

    /** Delivers the service start the app asked for, as the system would. */
    private fun deliverStart(): Intent {
        // The start request is awaited because it may not have been made yet when the calling step
        // returns.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        val intent = shadowOf(app).nextStartedService
        // startCommand with flags 0 and start id 1 runs onStartCommand on the built service with
        // the requested intent.
        service.withIntent(intent).startCommand(0, 1)
        idle()
        return intent
    }

    private fun connect() {
        manager.connect(false)
        deliverStart()
    }

    @Test
    fun connectBringsTunnelUpOnChosenNode() {
        connect()

        assertTrue(manager.isConnected())
        assertTrue(engine().isRunning)
        // The node's address must appear in the generated engine config, and domainName joins
        // address and port.
        assertTrue(engine().configureFileContent.contains("\"address\": \"192.0.2.7\""))
        assertEquals("192.0.2.7:8388", engine().domainName)
    }

    @Test
    fun reconnectWhileConnectedReloadsOnNewNode() {
        connect()
        ServerList.instance.selectedNode = ServerNode("Next", "192.0.2.8", 8389, "secret", "aes-256-gcm", "yy")
        // A reconnect while connected must send the reload action rather than a fresh start, after
        // which the engine points at the new node.
        manager.reconnect()

        assertEquals(VpnActions.reloadAction, deliverStart().action)
        assertTrue(manager.isConnected())
        assertEquals("192.0.2.8:8389", engine().domainName)
    }

    @Test
    fun stopTunnelStopsEngineAndService() {
        connect()
        manager.disconnect()
        // After both calls the engine must be stopped and the service must have stopped itself.
        manager.stopTunnel()
        idle()

        assertTrue(manager.isDisconnected())
        assertFalse(engine().isRunning)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun addedTimeRaisesLimitAndTimeUpStops() {
        connect()
        val before = manager.elapsedSeconds.value!!
        // Adds 600 s; once two more seconds have elapsed, remaining must equal 1800 minus elapsed,
        // so with 5 s elapsed it reads 1795.
        manager.addTime(600)
        waitFor { manager.elapsedSeconds.value!! >= before + 2 }
        assertEquals(1800 - manager.elapsedSeconds.value!!, manager.remainingSeconds.value)

        // Taking away 1800 s drops the remaining time to zero or below, which must stop the tunnel
        // and leave CMD_STOP as the last reported code.
        manager.addTime(-1800)
        waitFor { manager.isDisconnected() }
        assertTrue(manager.isDisconnected())
        assertEquals(CoreService.CommandCode.CMD_STOP, codes.last())
    }

    @Test
    fun appsModePackagesReachBuilder() {
        AppRoutingManager.instance.updateMode(AppRoutingManager.RoutingMode.Apps)
        AppRoutingManager.instance.saveSelectedPackages(listOf("org.example.browser"))
        // Global mode is restored even if connect throws, because AppRoutingManager is shared with
        // the other tests.
        try {
            connect()
        } finally {
            AppRoutingManager.instance.updateMode(AppRoutingManager.RoutingMode.Global)
        }

        assertTrue(manager.isConnected())
        assertEquals(listOf("org.example.browser"), RecordingBuilder.allowedApps)
    }

    @Test
    fun missingServerEndsStoppedWithProfileError() {
        val messages = mutableListOf<String?>()
        // Records only client-side callbacks, as state and message joined by a colon.
        val relay = object : ServiceConnector.Callback {
            override fun onStateChanged(
                state: CoreService.ConnectionState, cmd: Int, client: Boolean, msg: String?
            ) { if (client) messages += "$state:$msg" }
            override fun onProgress(state: Int, cur: Int) {}
        }
        val connector = ServiceConnector()
        connector.bind(app, relay)
        idle()
        // Clearing the locator's server field means the next start has no profile to use.
        ReflectionHelpers.setField(ServiceLocator.service(), "server", null)

        // Starts the service directly with an action-less intent, without going through the
        // manager.
        service.withIntent(Intent(app, VTService::class.java)).startCommand(0, 1)
        idle()
        connector.unbind(app)

        // The last client message must report Stopped with the profile error text.
        assertEquals("Stopped:Profile is error", messages.last())
    }
}
