/*
 * Boots the app under Robolectric the way a launcher would, then follows each activity the app
 * starts until MainActivity is in front. start first supplies what Robolectric leaves out (an
 * installer, granted permissions, the manifest's providers, binders for its services), opens the
 * launch activity through open, and then loops. In each pass, step advances the main looper 100 ms
 * for every 20 ms of real time, and any activity the app started replaces the current one in
 * Android's lifecycle order. show prints the visible texts through print and writes a numbered PNG
 * of each screen into out.
 */
package app.start

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.measurement.AppMeasurementService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * Starts the app with Robolectric as its host, as a launcher would: the Application named in the
 * manifest, the launcher activity from the package's launch intent, then every activity the app
 * starts itself, until MainActivity is on screen. Prints each screen's texts and writes a PNG of it.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    /**
     * The output folder is the appstart.dir system property, or target/start relative to the
     * working directory.
     */
    private val out = File(System.getProperty("appstart.dir") ?: "target/start")
    /**
     * Counts the screenshots so the files sort in the order the screens appeared.
     */
    private var shot = 0
    /**
     * Total main looper time advanced by step, in ms, so show can print when a screen appeared; 12
     * steps print 1.2 s.
     */
    private var clock = 0L

    @Test
    fun start() {
        // frames follow the main looper's clock, so animations run at their real length
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        println("[start] application ${app.javaClass.name}")
        // installed from a store, as on a device; Robolectric knows no installer until told
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, STORE, STORE)
        // The deprecated setter is called as well, so the older installer query and the newer
        // install source info both report the same installer.
        @Suppress("DEPRECATION") app.packageManager.setInstallerPackageName(app.packageName, STORE)
        val info = app.packageManager.getPackageInfo(app.packageName,
            PackageManager.GET_PROVIDERS or PackageManager.GET_SERVICES or PackageManager.GET_PERMISSIONS)
        // install-time (normal) permissions are granted on install; runtime ones wait for the user
        val normal = info.requestedPermissions.orEmpty().filter { it != Manifest.permission.POST_NOTIFICATIONS }
        shadowOf(app).grantPermissions(*normal.toTypedArray())
        println("[start] granted ${normal.joinToString()}")
        // Android creates the manifest's providers at start (androidx.startup: ProcessLifecycleOwner); Robolectric does not
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
        // Android creates a bound service on bindService(BIND_AUTO_CREATE); Robolectric needs each binder up front,
        // for the intent it is bound with (Firebase binds its measurement service with an action)
        for (service in info.services.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(service.name) as Class<Service>
            val intent = Intent(app, cls)
            if (cls == AppMeasurementService::class.java) intent.action = "com.google.android.gms.measurement.START"
            // The service is created, and its onBind result is registered for exactly this intent,
            // so a later bindService with a matching intent receives that binder.
            val binder = Robolectric.buildService(cls, intent).create().get().onBind(intent)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, binder)
        }
        // The !! fails the run at once if the package has no launch intent.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var current = open(launch)
        // A real-time cap of 120 s ends the loop if MainActivity never comes up; the assert at the
        // end then fails.
        val deadline = System.currentTimeMillis() + 120_000
        while (current.get().javaClass.simpleName != "MainActivity" && System.currentTimeMillis() < deadline) {
            step()
            // nextStartedActivity hands out one pending intent per call, so each pass moves on by
            // at most one activity.
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                // as Android orders it: old onPause, new onCreate..onResume, old onStop (and onDestroy if finished)
                val previous = current.pause()
                current = open(next)
                previous.stop()
                if (previous.get().isFinishing) previous.destroy()
            } else if (current.get().isFinishing) break
        }
        // Twenty more steps give MainActivity 2 s of looper time to settle before its screen is
        // captured.
        repeat(20) { step() }
        show(current.get())
        assertTrue("MainActivity not reached", current.get().javaClass.simpleName == "MainActivity")
    }

    private fun open(intent: Intent): ActivityController<out Activity> {
        // An intent that names its class is used as is; otherwise the package manager resolves
        // which activity would handle it.
        val name = intent.component?.className
            ?: intent.resolveActivity(RuntimeEnvironment.getApplication().packageManager).className
        println("[start] starting $name")
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
        // Five steps give the new screen 500 ms of looper time before it is captured.
        repeat(5) { step() }
        // MainActivity is not captured here, because start captures it once after the extra
        // settling steps.
        if (controller.get().javaClass.simpleName != "MainActivity") show(controller.get())
        return controller
    }

    // main looper time moves on while background threads (network, coroutines) run in real time
    private fun step() {
        Thread.sleep(20)
        // The 20 ms sleep lets background threads progress while idleFor moves the main looper 100
        // ms, so app time runs about five times faster than real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        clock += 100
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        val name = activity.javaClass.simpleName
        println("[screen] $name at %.1f s".format(clock / 1000.0))
        print(root)
        out.mkdirs()
        // A window that was never laid out reports 0 for width and height; it is then measured and
        // laid out at 720 by 1280 so the bitmap has a size and the views have positions.
        val w = root.width.takeIf { it > 0 } ?: 720
        val h = root.height.takeIf { it > 0 } ?: 1280
        if (root.width == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The counter is incremented before formatting, so the first file gets the prefix 01 and
        // the second 02.
        val file = File(out, "%02d-%s.png".format(++shot, name))
        // PNG is lossless, so the quality value of 100 does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[screen] $name -> ${file.absolutePath}")
    }

    private companion object {
        const val STORE = "com.android.vending"
    }

    private fun print(v: View) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.visibility != View.VISIBLE) return
        // Only positive ids are looked up, and runCatching turns a failed lookup into null, so the
        // view is then printed under its class name.
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        when {
            // Only non-blank texts and images with a resource name are printed; a named TextView
            // prints as its id followed by its text.
            v is TextView && v.text.isNotBlank() -> println("  ${id ?: v.javaClass.simpleName}: ${v.text}")
            v is ImageView && id != null -> println("  $id: [image]")
        }
        // Children are visited depth first, in child index order.
        if (v is ViewGroup) for (i in 0 until v.childCount) print(v.getChildAt(i))
    }
}
