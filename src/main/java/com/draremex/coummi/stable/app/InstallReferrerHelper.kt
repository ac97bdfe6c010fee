package com.draremex.coummi.stable.app

import android.app.Application
import android.os.Handler
import android.os.HandlerThread

import app.cache.UserDataStore
import app.dialog.EventTracker

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

class InstallReferrerHelper {

    // 安装来源客户端
    private lateinit var referrerClient: InstallReferrerClient
    var callback: ReferrerCallback? = null

    // 专用线程与 Handler，避免在主线程重连
    private var handlerThread: HandlerThread? = HandlerThread("InstallReferrerReconnectThread").apply { start() }
    /**
     * Bound to the dedicated thread's looper, so reconnectTask runs off the main thread.
     */
    private var handler: Handler? = handlerThread?.looper?.let { Handler(it) }

    private val listener = ReferrerStateListener()

    // 重连逻辑，固定 10 秒后尝试重连
    private val reconnectTask = Runnable {
        // Runs 10 s after a service disconnect. It does nothing once appIEventComplete is set.
        connect()
    }

    interface ReferrerCallback {
        fun onReferrerReceived(referrer: String?)
    }

    fun initialize(application: Application, callback: ReferrerCallback) {
        this.callback = callback
        // Must run before connect or disconnect, since referrerClient is lateinit and throws if
        // read unset.
        referrerClient = InstallReferrerClient.newBuilder(application).build()
        connect()
    }

    // 对第三方服务发起连接
    fun connect() {
        // 如果已经上报过，跳过
        if (UserDataStore.appIEventComplete) return

        // Skips starting a second connection while one is already ready.
        if (!referrerClient.isReady) {
            referrerClient.startConnection(listener)
        }
    }

    private fun reportInstallReferrer() {
        if (referrerClient.isReady) {
            try {
                val response = referrerClient.installReferrer
                // A null referrer becomes an empty string and a null version becomes the text
                // "null".
                val referrer = response.installReferrer ?: ""
                val referrerVersion = response.installVersion ?: "null"

                // 如果有回调用额外逻辑
                callback?.onReferrerReceived(referrer)

                EventTracker.instance.reportInstall(
                    referrer,
                    referrerVersion,
                    response.referrerClickTimestampSeconds,
                    response.installBeginTimestampSeconds,
                    response.referrerClickTimestampServerSeconds,
                    response.installBeginTimestampServerSeconds,
                    response.googlePlayInstantParam,
                )
            } catch (e: Exception) {
                // 读取失败时忽略
            }
        }
    }

    // ---- 核心监听器 ----
    private inner class ReferrerStateListener : InstallReferrerStateListener {
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            // Every code ends the connection; non-OK codes are not retried. Only a service
            // disconnect schedules a retry.
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                reportInstallReferrer()
            }
            disconnect()
        }

        override fun onInstallReferrerServiceDisconnected() {
            // 如果被服务断开需要在 handler 线程延迟重连
            handler?.postDelayed(reconnectTask, 10_000L)
        }
    }

    // ---- 断开并清理 ----
    fun disconnect() {
        referrerClient.endConnection()
        handler?.removeCallbacksAndMessages(null)
        // After this the handler is null, so later disconnect callbacks post no reconnect.
        handlerThread?.quit()
        handlerThread = null
        handler = null
    }
}
