package com.draremex.coummi.stable.app

import android.app.Application
import android.content.Intent

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import ads.util.ProcessUtils

import app.cache.UserDataStore

import com.draremex.coummi.stable.activity.StartActivity

import ads.log.AppIconCache

import app.service.ServiceLocator

class BeaverApp : Application() {

    companion object {
        lateinit var instance: BeaverApp
    }

    var returnedFromBackground = false
    var isStartupEnabled = true

    override fun onCreate() {
        super.onCreate()
        // instance is assigned before any initializer runs, so code called from the lines below
        // can already read it.
        instance = this

        UserDataStore.initialize(this)
        ServiceLocator.get().init(this)

        // Store and service setup run in every process. The rest runs only in the main process, so
        // other processes never relaunch the start screen.
        if (ProcessUtils.isMainProcess(this)) {
            AppInitializer.getInstance().init(this)
            AppIconCache.getInstance().initCache()
            registerLifecycleObserver()
        }

    }

    /**
     * Registers a lifecycle observer for the foreground state.
     * When the app returns to the foreground after being in the background,
     * it immediately launches the start screen.
     */
    fun registerLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    super.onStop(owner)
                    // Arms a one-shot relaunch for the next onStart call.
                    returnedFromBackground = true
                }

                override fun onStart(owner: LifecycleOwner) {
                    super.onStart(owner)

                    // Relaunch the start screen immediately after returning to the foreground
                    if (returnedFromBackground) {
                        // Cleared before launching so each onStop call yields at most one relaunch.
                        returnedFromBackground = false

                        val intent = Intent(this@BeaverApp, StartActivity::class.java).apply {
                            // NEW_TASK is required when starting from an Application context.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        startActivity(intent)
                    }
                }
            }
        )
    }

}
