/*
 * Runs the app's screens end to end under Robolectric: splash to main, server pick, speed test,
 * add time, per-app proxy, icon cache, settings links and the return from background. Activities
 * opened through open are kept in screens and torn down newest first after each test. collect
 * drains started intents into started, and waitFor advances the main looper in small slices while
 * sleeping briefly in real time, so background work can finish. waitForStart combines the two to
 * wait for a given activity class. mainScreen registers a created VTService's binder before
 * opening MainActivity, so MainActivity's bind finds a service.
 */
package com.draremex.coummi.stable.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import ads.log.AppIconCache
import app.cache.UserDataStore
import app.dialog.AppRoutingManager
import app.dialog.ConnectionManager
import app.dialog.ServerList
import com.draremex.coummi.stable.R
import com.net.tunnel.core.CoreService
import com.net.tunnel.core.VTService
import eventbus.EventLogger
import eventbus.observeEvent
import events.AddTimeEvent
import events.ConnectEvent
import events.SpeedTestEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import speedtest.SpeedTester
import util.SpeedFormatter
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenFlowsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every intent started so far, in order; the list is kept across waits so waitForStart still
     * finds an intent that an earlier poll drained.
     */
    private val started = mutableListOf<Intent>()
    private val screens = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }

    @After
    fun closeScreens() = screens.reversed().forEach { it.pause().stop().destroy() }

    private fun collect() {
        // Each call removes and returns the oldest pending intent; the loop stops at the first
        // null.
        while (true) started += shadowOf(app).nextStartedActivity ?: return
    }

    private fun waitFor(timeoutMs: Long, step: Long = 50, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // The real sleep is 5 ms for slices over 10 ms and equals the slice otherwise: a step
            // of 50 moves looper time 50 ms per 5 ms of sleep, and a step of 10 moves it 10 ms per
            // 10 ms.
            Thread.sleep(if (step > 10) 5 else step)
        }
        // The condition is checked once more after the loop, so running out of time fails with
        // "timed out" instead of passing.
        assertTrue("timed out", done())
    }

    private fun <T : Activity> waitForStart(cls: Class<T>, timeoutMs: Long = 30_000, step: Long = 50, tick: () -> Unit = {}): Intent {
        // tick runs before each collect, so a caller can act on the screen in every poll; the
        // first matching intent is returned so it can be passed to open.
        waitFor(timeoutMs, step) { tick(); collect(); started.any { it.component?.className == cls.name } }
        return started.first { it.component?.className == cls.name }
    }

    private lateinit var service: VTService

    private fun mainScreen(): ActivityController<MainActivity> {
        // With the choreographer paused, frames follow the main looper's clock, so waitFor's
        // looper slices also drive animations.
        ShadowChoreographer.setPaused(true)
        service = Robolectric.buildService(VTService::class.java).create().get()
        // The binder is registered for VTService's component, so a bindService from MainActivity
        // receives this instance; service is kept so addTime can read its limit field.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VTService::class.java), service.onBind(Intent(app, VTService::class.java))
        )
        return open(MainActivity::class.java)
    }

    private fun clickRow(list: RecyclerView, index: Int) {
        // measure(0, 0) gives unspecified specs, and the 1080 by 1920 layout makes the
        // RecyclerView create holders for the visible rows; for a row that was not laid out,
        // findViewHolderForAdapterPosition returns null and the !! fails the test.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    @Test
    fun splashReachesMain() {
        val splash = open(StartActivity::class.java)
        val bar = splash.get().findViewById<ProgressBar>(R.id.progress_bar)!!
        var resumed = false
        // A shown splash ad covers the screen; coming back to the full bar opens MainActivity.
        waitForStart(MainActivity::class.java) {
            // When the bar first reaches 100, a single pause and resume stands in for coming back
            // from the splash ad described above.
            if (bar.progress >= 100 && !resumed) { resumed = true; splash.pause().resume() }
        }
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun serverPickSavesNodeAndPostsConnect() {
        // Nodes are refreshed first so SlActivity's list has rows to click.
        ServerList.instance.refreshNodes()
        val grid = open(SlActivity::class.java).get()
        val events = mutableListOf<ConnectEvent>()
        grid.observeEvent<ConnectEvent>("ChannelConnect") { events += it }
        clickRow(grid.findViewById(R.id.recycle_service)!!, 1)
        // Tapping row 1 must select nodes[1], store its address in cNode, post exactly one
        // ConnectEvent on ChannelConnect and finish the grid.
        assertEquals(ServerList.instance.nodes[1].id, ServerList.instance.selectedNode.id)
        assertTrue(UserDataStore.cNode!!.contains(ServerList.instance.nodes[1].address))
        assertEquals(1, events.size)
        assertTrue(grid.isFinishing)
    }

    @Test
    fun speedTestEndsOnResultWithSpeeds() {
        mainScreen()
        EventLogger.post(SpeedTestEvent(0), "ChannelSpeedTest")
        val progress = open(AniProgressActivity::class.java, waitForStart(AniProgressActivity::class.java))
        // The result screen is awaited with 10 ms slices inside a 12 s budget, the same budget the
        // callback test gives the measurement.
        val result = open(STRActivity::class.java, waitForStart(STRActivity::class.java, 12_000, step = 10)).get()
        assertTrue(progress.get().isFinishing)
        val speed = SpeedTester.getInstance().speed
        assertNotEquals(0L, speed)
        // Download shows the measured speed and upload a third of it (integer division), both
        // formatted by SpeedFormatter; a speed of 9000 shows an upload of 3000.
        assertEquals(SpeedFormatter.format(result, speed, true), result.findViewById<TextView>(R.id.tv_download_value)!!.text.toString())
        assertEquals(SpeedFormatter.format(result, speed / 3, true), result.findViewById<TextView>(R.id.tv_upload_value)!!.text.toString())
    }

    @Test
    fun speedCallbackGetsTheMeasuredSpeed() {
        var reported: Long? = null
        SpeedTester.getInstance().start(object : SpeedTester.SpeedCallback {
            override fun onSpeed(speed: Long) { reported = speed }
        })
        // reported stays null until onSpeed runs, and the value it gets must equal the tester's
        // stored speed.
        waitFor(12_000) { reported != null }
        assertEquals(SpeedTester.getInstance().speed, reported)
    }

    @Test
    fun addTimeEndsOnAddTimeResult() {
        mainScreen()
        // The connection is put into Connected before time is requested and set back to Stopped at
        // the end of the test.
        ConnectionManager.instance.onStateChanged(CoreService.ConnectionState.Connected, 0, true, null)
        // The private limit field is read through reflection on every call, so before and after
        // give two separate readings.
        val limit = { ReflectionHelpers.getField<Int>(service, "limit") }
        val before = limit()
        // the add-time page's "Get 10 more minutes" and the add-time dialog post AddTimeEvent()
        EventLogger.post(AddTimeEvent(), "ChannelAddTime")
        val progress = open(AniProgressActivity::class.java, waitForStart(AniProgressActivity::class.java))
        waitForStart(ATimeRActivity::class.java, step = 10)
        assertTrue(progress.get().isFinishing)
        // Ten minutes are added in seconds, so a limit of 1200 becomes 1800.
        assertEquals(before + 10 * 60, limit())
        ConnectionManager.instance.onStateChanged(CoreService.ConnectionState.Stopped, 0, true, null)
    }

    @Test
    fun appProxySavesChosenPackagesAndMode() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.example.mail"
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.mail" }
        })
        // The saved selection is cleared first, so the chosen package ends up as the only active
        // entry.
        AppRoutingManager.instance.saveSelectedPackages(emptyList())
        val screen = open(AppProxyActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.recycle_apps)!!
        waitFor(5_000) { (list.adapter?.itemCount ?: 0) > 0 }
        // opened again, the list still holds each installed app once
        AppRoutingManager.instance.load(screen)
        waitFor(5_000) { !ReflectionHelpers.getField<Boolean>(AppRoutingManager.instance, "loading") }
        assertEquals(1, AppRoutingManager.instance.installedApps.count { it.pkgName == "org.example.mail" })
        // Switching to per-app mode before picking a row makes btn_complete save both the mode and
        // the chosen packages.
        screen.findViewById<View>(R.id.layout_mode_apps)!!.performClick()
        // The package's index in installedApps is used as its adapter position in the list.
        val index = AppRoutingManager.instance.installedApps.indexOfFirst { it.pkgName == "org.example.mail" }
        clickRow(list, index)
        screen.findViewById<View>(R.id.btn_complete)!!.performClick()
        assertEquals(AppRoutingManager.RoutingMode.Apps.ordinal, UserDataStore.proxyMode)
        assertEquals(listOf("org.example.mail"), AppRoutingManager.instance.getActivePackages())
        assertTrue(UserDataStore.appsProxy!!.contains("org.example.mail"))
    }

    @Test
    fun appIconShowsTheLatestPackage() {
        val cache = AppIconCache.getInstance()
        for (pkg in listOf("org.example.a", "org.example.b")) shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        val icon = ImageView(app)
        // b is loaded first and waited for until it is in the cache.
        cache.loadInto(icon, "org.example.b")
        waitFor(5_000) { cache.getCachedIcon("org.example.b") != null }
        // a row rebound to a cached package before the first package's icon has arrived
        cache.loadInto(icon, "org.example.a")
        cache.loadInto(icon, "org.example.b")
        waitFor(5_000) { cache.getCachedIcon("org.example.a") != null }
        // Once a's icon has arrived, the view must still show b's cached drawable; a's late load
        // does not overwrite the newer binding.
        assertSame(cache.getCachedIcon("org.example.b"), icon.drawable)
    }

    @Test
    fun settingsRowsSendTheirIntents() {
        val screen = open(StActivity::class.java).get()
        // tap clicks a row and returns the intent the settings screen started; if nothing was
        // started it returns null, and the dereferences that follow fail.
        fun tap(id: Int): Intent {
            screen.findViewById<View>(id)!!.performClick()
            return shadowOf(screen).nextStartedActivity
        }
        assertEquals("market://details?id=${app.packageName}", tap(R.id.action_rate).dataString)
        val share = tap(R.id.action_share)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=${app.packageName}"))
        assertEquals(Intent.ACTION_VIEW, tap(R.id.action_privacy_policy).action)
        assertEquals(AppProxyActivity::class.java.name, tap(R.id.btn_bypass).component!!.className)
        assertEquals("v1.0.2", screen.findViewById<TextView>(R.id.tv_version)!!.text.toString())
    }

    @Test
    fun returnFromBackgroundReopensSplash() {
        // The cast lets the test push process lifecycle events by hand.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // A first start followed by a stop puts the app in the background; the splash must not be
        // started yet.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        collect()
        assertFalse(started.any { it.component?.className == StartActivity::class.java.name })
        // The second ON_START is the return to the foreground, which must start StartActivity.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        collect()
        assertTrue(started.any { it.component?.className == StartActivity::class.java.name })
        // the splash then starts MainActivity: Android hands that intent to the existing main screen
        val main = app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0)
        // MainActivity's singleTask launch mode, read from the manifest, is what lets that intent
        // reach the existing main screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.launchMode)
    }
}
