package app.progress

import ads.model.AdConfig.AdModeFlag
import ads.model.AdConfig.AdStateFlag
import ads.AdManager
import ads.AdManager.AdEvent
import ads.AdManager.AdEvent.EventType.EventCodes
import ads.AdManager.AdCallback
import android.animation.ValueAnimator
import android.content.Intent
import android.widget.ProgressBar
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.appcompat.app.AppCompatActivity
import channel.ChannelEvent
import com.draremex.coummi.stable.activity.MainActivity
import com.draremex.coummi.stable.app.AppInitializer
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import eventbus.EventLogger
import events.LifecycleChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 开屏页
 */
class SplashScreen(
    val activity: AppCompatActivity,
    private val lifecycleScope: CoroutineScope,
    private val progressBar: ProgressBar,
    val startCode: Int,
    val callback: SplashCallback
) : AdCallback, DefaultLifecycleObserver {
    /**
     * Full run time of the progress animation in milliseconds; it applies when no ad result has
     * shortened the run, and the time already used is subtracted once an earlier run has set
     * startTime.
     */
    private val timeoutMillis = 18000L
    private var progressAnimator: ValueAnimator? = null
    /**
     * Zero means no animation has started since the last full reset, so startProgressAnimation
     * uses a fixed duration instead of measuring elapsed time.
     */
    private var startTime: Long = 0
    /**
     * startProgress and remainingProgress let a restarted animation continue from the current bar
     * value: starting at 40 leaves 60 to fill, so fraction 0.5 gives 40 + 30 = 70.
     */
    private var startProgress: Int = 0
    private var remainingProgress: Int = 0
    private var wasPaused = false
    private var loadJob: Job? = null
    /**
     * While this is 1, startLoading returns at once, so the five-second wait is never restarted;
     * cancelling the wait puts it back to 0. Once it is 2, channel completion events are ignored.
     */
    private var loadState: Int = 0 // 0=init, 1=waiting, 2=ready
    /**
     * Set on both consent success and failure; until then startLoading does nothing, so the first
     * onResume call has no effect.
     */
    private var consentReady: Boolean = false
    private var adRequested = false
    private var adReady = false
    private var skipAd = false

    /**
     * Assigned in requestConsentInfo, which onCreate calls, so it is set before any other use.
     */
    private lateinit var consentInformation: ConsentInformation

    /**
     * 启动初始化完成的回调
     */
    interface SplashCallback {
        fun onSplashFinished()
    }

    /**
     * 请求用户协议并监听通道完成事件
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // 请求用户协议
        requestConsentInfo()

        // Every event with a ChannelEvent payload and this name calls onEventChannelComplete; only
        // the first one acts, because that call sets loadState to 2.
        val eventNames = arrayOf("ChannelRemComplete")
        LifecycleChannel(activity, Lifecycle.Event.ON_DESTROY).launch {
            for (message in EventLogger.getInstance().events()) {
                if (message.payload is ChannelEvent &&
                    (eventNames.isEmpty() || eventNames.contains(message.name))
                ) {
                    onEventChannelComplete()
                }
            }
        }
    }

    /**
     * 首次进入时开始加载; 从后台返回时进度已满则直接跳转
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Set by onPause, so only a return from the background takes this branch; the first resume
        // goes to startLoading.
        if (wasPaused) {
            wasPaused = false
            // 从后台返回,检查进度
            if (progressBar.progress >= 100) {
                // 已经满格,立即跳转
                openMainActivity(false)
            }
        } else {
            // 首次启动
            startLoading()
        }
    }

    /**
     * 标记已进入后台
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Also read by showSplashAd, which does not restart the animation for a loaded ad while
        // this is set.
        wasPaused = true
    }

    /**
     * 取消等待中的加载任务
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Resetting state 1 to 0 clears the guard in startLoading, which otherwise returns while
        // the wait is pending.
        loadJob?.cancel()
        loadJob = null
        if (loadState == 1) loadState = 0
    }

    /**
     * 释放进度条动画并移除广告监听
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        // The listeners are removed before cancel so the cancelled animator cannot drive
        // onAnimationUpdate to its end logic.
        progressAnimator?.removeAllUpdateListeners()
        progressAnimator?.cancel()
        progressAnimator = null

        // After this, ad events no longer reach onAdEvent.
        AdManager.getInstance().removeCallback(this)
    }

    /**
     * 监听启动广告位事件
     */
    override fun onAdEvent(adEvent: AdEvent) {
        // Events from other ad positions are ignored.
        if (adEvent.position != "SPLASH") return
        when (adEvent.event) {
            EventCodes.LOADED -> {
                // 广告已加载
                showSplashAd(true)
            }

            // Only a final failure, flagged failedComplete, is handled; it passes complete=true,
            // so skipAd becomes true and the report path changes later.
            EventCodes.FAILED -> {
                // 广告仍在加载中时忽略
                if (adEvent.errorCode == AdStateFlag.AdStateValues.stateLoading) return
                // 全部加载失败时才处理
                if (adEvent.failedComplete) {
                    showSplashAd(false, true)
                }
            }

            EventCodes.SHOW_FAILED -> {
                // 广告显示失败
                showSplashAd(false)
            }

            else -> {}
        }
    }

    /**
     * 事件通道已完成
     */
    private fun onEventChannelComplete() {
        // A completion that arrives during the five-second wait cancels the wait and restarts
        // loading with a full reset of the progress.
        if (loadState == 2) return

        loadState = 2
        loadJob?.cancel()
        loadJob = null

        startLoading()
    }


    /**
     * 用户协议信息请求成功
     */
    private fun onConsentReady() {
        // quick=true keeps the current progress, so the bar does not jump back to zero when
        // consent arrives.
        consentReady = true
        startLoading(true)
    }

    /**
     * 用户协议信息请求失败
     */
    private fun onConsentFailed(error: FormError) {
        // A failed consent request still unblocks loading, the same way success does.
        consentReady = true
        startLoading(true)
    }


    /**
     * 申请用户协议
     */
    private fun requestConsentInfo() {
        // 设置请求参数
        val params = ConsentRequestParameters.Builder().build()
        // 调用协议请求
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // Exactly one of the two callbacks below runs; both lead to startLoading(true).
        consentInformation.requestConsentInfoUpdate(
            // 必填: 调用上下文
            activity,
            // 必填: 协议内容
            params,
            // 必填: 请求成功回调
            {
                onConsentReady()
            },
            // 必填: 请求失败回调
            { formError ->
                onConsentFailed(formError)
            }
        )
    }

    /**
     * 开始加载
     */
    private fun startLoading(quick: Boolean = false) {
        // 用户协议请求未完成前不开始加载
        if (!consentReady) {
            return
        }

        // 还在等待中,不要重启动画和广告加载
        if (loadState == 1) return

        // 非快速加载时重置进度
        if (!quick) {
            // Non-quick loads clear startTime, so the next animation gets the full or 3000 ms
            // duration rather than what is left of the old one.
            startTime = 0
            startProgress = 0
            remainingProgress = 0
            progressBar.progress = 0
        }

        // 初始化广告状态
        adRequested = false
        adReady = false
        skipAd = false

        // 检查是否已有可展示的广告
        var needStartup = true
        val adManager = AdManager.getInstance()
        // An ad that is already available skips the startup sequence; the animation then runs in
        // shortened mode and shows the ad when it ends.
        if (adManager.isAdAvailable("SPLASH")) {
            adRequested = true
            adReady = true
            needStartup = false
        }
        // 开始启动动画
        startProgressAnimation(adRequested, adReady, skipAd)
        adManager.prepareAds()
        // 没有可展示的广告时执行启动流程
        if (needStartup) {
            runStartupSequence()
        }
    }

    /**
     * 进度条开始加载动画
     * @param overHalf 是否缩短动画时间
     */
    private fun startProgressAnimation(
        overHalf: Boolean = false, adNotVip: Boolean = false, skipAd: Boolean = false
    ) {
        progressAnimator?.removeAllUpdateListeners()
        progressAnimator?.cancel()

        // Example: with overHalf, 1200 ms elapsed leaves 1800 ms and 5000 ms elapsed leaves 500
        // ms; without it, 5000 ms elapsed leaves 18000 − 5000 = 13000 ms.
        val durationMillis = if (startTime != 0L) {
            val elapsedTime = System.currentTimeMillis() - startTime
            // 计算剩余的动画时间
            val remainingTime = timeoutMillis - elapsedTime
            // 缩短时:总时长不足 3 秒补满 3 秒,否则只剩 500 毫秒
            if (overHalf) {
                if (elapsedTime >= 3000) 500L else 3000 - elapsedTime
            } else {
                remainingTime
            }
        } else if (overHalf) {
            3000L
        } else {
            timeoutMillis
        }

        // The new run fills from the current bar value up to 100.
        startProgress = progressBar.progress
        remainingProgress = 100 - startProgress

        progressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMillis
            addUpdateListener { animation ->
                onAnimationUpdate(animation, adNotVip, skipAd)
            }
        }
        // Reset at every start, so elapsed time counts from the latest restart, not from the first
        // run.
        startTime = System.currentTimeMillis()
        progressAnimator?.start()
    }

    /**
     * 进度条动画步进回调
     * @param adNotVip 动画结束时是否尝试展示广告
     */
    private fun onAnimationUpdate(animation: ValueAnimator, adNotVip: Boolean, skipAd: Boolean) {
        // A missing value counts as finished, so the end logic still runs.
        val fraction = (animation.animatedValue as? Float) ?: 1f
        val currentProgress = (remainingProgress * fraction).toInt()
        val totalProgress = (startProgress + currentProgress)
        progressBar.progress = totalProgress
        // 动画结束
        if (fraction >= 1f) {
            // 进度条置满
            progressBar.progress = 100
            // A splash ad that is still loading when the bar fills is not shown; navigation goes
            // ahead and the report uses the skip path.
            val nowSkip = AdManager.getInstance().isLoading("SPLASH")
            // 通知初始化结束
            callback.onSplashFinished()
            if (adNotVip && !nowSkip) {
                // 展示启动广告
                AdManager.getInstance().showSplash(activity, startCode)
            } else {
                // 直接跳转 MainActivity
                openMainActivity(true, skipAd, nowSkip)
            }
        }
    }

    /**
     * 打开主界面
     */
    private fun openMainActivity(
        forceReport: Boolean, adNotVip: Boolean = false, adSkip: Boolean = false
    ) {
        // 检查是否做上报操作
        if (forceReport) {
            // The argument here is skipAd from onAnimationUpdate, which is true when every splash
            // load failed; that case reports modeSplashOnly.
            if (adNotVip) {
                AdManager.getInstance().reportShowResult(
                    "SPLASH",
                    AdModeFlag.AdModeValues.modeSplashOnly,
                    null, null
                )
            } else if (adSkip) {
                // Still-loading case: reports modeBanner and then destroys the splash loader.
                val adManager = AdManager.getInstance()
                // 上报后删除该加载器
                adManager.reportShowResult(
                    "SPLASH",
                    AdModeFlag.AdModeValues.modeBanner, null,
                    ""
                )
                adManager.destroyAdLoader("SPLASH")
                // 其他情况
            } else {
                AdManager.getInstance().reportShowResult(
                    "SPLASH",
                    AdModeFlag.AdModeValues.modeNone, null,
                    ""
                )
            }
        }
        // 跳转到 MainActivity
        val intent = Intent(activity, MainActivity::class.java)
        // The same start code that was passed to the ad calls is forwarded to MainActivity.
        intent.putExtra("start_code", startCode)
        activity.startActivity(intent)
        // Finishing removes the splash screen from the back stack.
        activity.finish()
    }

    /**
     * 根据广告结果重新启动进度条动画
     */
    private fun showSplashAd(loaded: Boolean, complete: Boolean = false) {
        // The current ad result replaces skipAd before the animation restarts with shortened
        // timing.
        adRequested = true
        skipAd = complete
        if (loaded) {
            // 处于后台时不处理
            if (wasPaused) {
                return
            }
            // adNotVip=true makes the end of the animation show the splash ad, unless it is still
            // loading.
            startProgressAnimation(true, true, skipAd)
        } else {
            // Failure restarts with adNotVip=false, so the end of the animation goes straight to
            // MainActivity.
            startProgressAnimation(true, false, skipAd)
        }
    }

    /**
     * 执行启动逻辑和更新逻辑
     */
    private fun runStartupSequence() {
        val appInitializer = AppInitializer.getInstance()
        // 如果是第一次启动且远程配置未完成, 先等待5秒
        if (appInitializer.isFirstLaunch && !appInitializer.remoteDone) {
            // loadState is 1 during the wait, which blocks startLoading; onDestroy and
            // onEventChannelComplete cancel this job.
            loadJob = lifecycleScope.launch {
                loadState = 1
                // 延迟5秒
                withContext(Dispatchers.Default) {
                    // Only the delay runs on Dispatchers.Default; registerAndLoadAd runs back in
                    // lifecycleScope's context.
                    delay(5000)
                }
                loadState = 2
                registerAndLoadAd()
            }
        } else {
            loadState = 2
            registerAndLoadAd()
        }
    }

    /**
     * 注册广告监听并加载启动广告
     */
    private fun registerAndLoadAd() {
        val adManager = AdManager.getInstance()
        // The callback is registered before the load starts, so early LOADED or FAILED events
        // reach onAdEvent.
        adManager.addCallback(this)
        adManager.loadSplash(startCode)
    }

    /**
     * Runs a non-quick load that resets progress to zero; it does nothing before consent is ready
     * or during the five-second wait.
     */
    fun restartLoading() {
        startLoading()
    }
}
